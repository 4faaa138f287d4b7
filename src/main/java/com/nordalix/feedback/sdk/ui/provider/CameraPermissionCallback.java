/*
 * Handles the camera permission result for a FeedbackPicUploadProvider. A grant records the choice
 * and starts a capture. A denial records it and shows the settings dialog.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.nordalix.feedback.sdk.util.CameraPicker;
import com.nordalix.feedback.sdk.util.PreferencesUtils;

import java.io.File;
import java.util.List;

class CameraPermissionCallback implements OnPermissionCallback {

    final FeedbackPicUploadProvider provider;

    CameraPermissionCallback(FeedbackPicUploadProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        PreferencesUtils.putBooleanPreferences(provider.mContext, FeedbackPicUploadProvider.FEEDBACK_CAMERA, true);
        File captureFile = new File(provider.mContext.getExternalCacheDir(),
                System.currentTimeMillis() + ".jpg");
        // The capture file is a timestamp-named .jpg in the external cache dir. The returned Uri
        // is kept on the provider so its listener's onResult can turn it into a path later. The
        // provider's context must be an Activity for the cast.
        provider.mCameraUri = CameraPicker.getInstance().pick(captureFile, (Activity) provider.mContext);
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        PreferencesUtils.putBooleanPreferences(provider.mContext, FeedbackPicUploadProvider.FEEDBACK_CAMERA, false);
        provider.showPermissionDialog(FeedbackPicUploadProvider.PERMISSION_CAMEAR);
    }
}
