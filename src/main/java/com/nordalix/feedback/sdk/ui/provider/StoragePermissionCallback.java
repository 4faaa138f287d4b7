/*
 * Handles the storage permission result when the album is requested directly. A grant records it
 * and opens the album with the pending photos and view. A denial records it and shows the settings
 * dialog.
 */
package com.nordalix.feedback.sdk.ui.provider;

import com.hjq.permissions.OnPermissionCallback;
import com.nordalix.feedback.sdk.ui.view.PicSelectView;
import com.nordalix.feedback.sdk.util.PreferencesUtils;

import java.util.List;

class StoragePermissionCallback implements OnPermissionCallback {

    final FeedbackPicUploadProvider provider;
    final List photos;
    final PicSelectView picSelectView;

    StoragePermissionCallback(FeedbackPicUploadProvider provider, List photos, PicSelectView picSelectView) {
        this.provider = provider;
        this.photos = photos;
        this.picSelectView = picSelectView;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        PreferencesUtils.putBooleanPreferences(provider.mContext, FeedbackPicUploadProvider.FEEDBACK_STORAGE, true);
        provider.selectPicFromAlum(photos, picSelectView);
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // With false stored, later taps skip the explaining dialog and go to the settings dialog.
        PreferencesUtils.putBooleanPreferences(provider.mContext, FeedbackPicUploadProvider.FEEDBACK_STORAGE, false);
        provider.showPermissionDialog(FeedbackPicUploadProvider.PERMISSION_STORAGE);
    }
}
