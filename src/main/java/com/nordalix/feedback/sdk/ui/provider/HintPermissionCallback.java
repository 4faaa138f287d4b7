/*
 * Finishes the request made from the explaining dialog. For the camera type it records the grant
 * and starts a capture. For any other type it records the storage grant and opens the album. A
 * denial only records the result.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;
import com.nordalix.feedback.sdk.ui.view.PicSelectView;
import com.nordalix.feedback.sdk.util.CameraPicker;
import com.nordalix.feedback.sdk.util.PreferencesUtils;

import java.io.File;
import java.util.List;

class HintPermissionCallback implements OnPermissionCallback {

    final FeedbackPicUploadProvider provider;
    final int permissionType;
    /**
     * Held only to be passed back to selectPicFromAlum, together with the view, on a storage
     * grant.
     */
    final List photos;
    final PicSelectView picSelectView;

    HintPermissionCallback(FeedbackPicUploadProvider provider, int permissionType, List photos, PicSelectView picSelectView) {
        this.provider = provider;
        this.permissionType = permissionType;
        this.photos = photos;
        this.picSelectView = picSelectView;
    }

    @Override
    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
        if (permissionType == FeedbackPicUploadProvider.PERMISSION_CAMEAR) {
            PreferencesUtils.putBooleanPreferences(provider.mContext, FeedbackPicUploadProvider.FEEDBACK_CAMERA, true);
            File captureFile = new File(provider.mContext.getExternalCacheDir(),
                    System.currentTimeMillis() + ".jpg");
            // The Uri is stored on the provider for its listener's onResult to resolve; the
            // provider's context must be an Activity.
            provider.mCameraUri = CameraPicker.getInstance().pick(captureFile, (Activity) provider.mContext);
        } else {
            PreferencesUtils.putBooleanPreferences(provider.mContext, FeedbackPicUploadProvider.FEEDBACK_STORAGE, true);
            provider.selectPicFromAlum(photos, picSelectView);
        }
    }

    @Override
    public void onDenied(@NonNull List<String> permissions, boolean never) {
        // Storing false makes the next tap show the settings dialog instead of this explaining
        // flow. Unlike the direct callbacks, no dialog is shown now.
        if (permissionType == FeedbackPicUploadProvider.PERMISSION_CAMEAR) {
            PreferencesUtils.putBooleanPreferences(provider.mContext, FeedbackPicUploadProvider.FEEDBACK_CAMERA, false);
        } else {
            PreferencesUtils.putBooleanPreferences(provider.mContext, FeedbackPicUploadProvider.FEEDBACK_STORAGE, false);
        }
    }
}
