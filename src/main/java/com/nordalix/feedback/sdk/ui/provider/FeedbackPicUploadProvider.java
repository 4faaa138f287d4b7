/*
 * Renders the picture-upload item of a feedback form and keeps the chosen images' paths in the
 * bound bean's value as a comma-separated string. Tapping the PicSelectView opens a source dialog.
 * The camera and album choices first check permissions, and a stored preference decides between an
 * explaining dialog that requests the permission and a dialog that leads to system settings. The
 * permission callbacks in this package call back into selectPicFromAlum and showPermissionDialog,
 * and they set mCameraUri. Each image added through the album, camera or onImage goes into
 * selectPhoto and photoArrayList, and checkSelectData then rewrites the bean value.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.commom.PicSelectBean;
import com.nordalix.feedback.sdk.bean.event.ProviderEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.feedback.sdk.ui.dialog.PicSelectSystemDialog;
import com.nordalix.feedback.sdk.ui.impl.OnPicProviderListener;
import com.nordalix.feedback.sdk.ui.view.PicSelectView;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.PermissionUtil;
import com.nordalix.feedback.sdk.util.PreferencesUtils;
import com.nordalix.feedback.sdk.util.glide.GlideEngine;
import com.nordalix.feedback.sdk.util.oos.TXOOSUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedbackPicUploadProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {
    /**
     * View of the most recently bound item; the listener updates it only when it has been set.
     */
    private PicSelectView mPsvFeedback;
    /**
     * Selected images in order. Their paths make up the submitted value, and its size limits how
     * many more images the album may return.
     */
    private ArrayList<PicSelectBean> selectPhoto = new ArrayList<>();
    /**
     * Photos shown by the PicSelectView; setData is given this whole list after each addition.
     */
    private ArrayList<Photo> photoArrayList = new ArrayList<>();
    /**
     * Bean of the most recently bound item; checkSelectData writes the joined paths into it.
     */
    private FeedbackSubmitBean mData;
    /**
     * Both dialogs are created on first use and then reused, so repeated taps reconfigure one
     * dialog instead of stacking new ones.
     */
    private ConfirmDialog dialog;
    private ConfirmDialog hintPermissionDialog;
    private boolean onLoaded;

    /**
     * Handed to other code through a ProviderEvent in convert. onResult reads the Uri saved by a
     * camera permission callback and resolves it to a file path. onImage takes a ready path and
     * ignores empty ones. Both add the image as the album flow does and then refresh the value.
     */
    private OnPicProviderListener mOnPicProviderListener = new OnPicProviderListener() {
        @Override
        public void onResult() {
            // With no Uri recorded, nothing is added.
            if (mCameraUri != null) {
                String result = TXOOSUtil.getInstance().getRealPathFromUri(mContext, mCameraUri);
                PicSelectBean bean = new PicSelectBean();
                bean.setPath(result);
                selectPhoto.add(bean);
                Photo photo = new Photo("", result, 0, 0, 0, 0, 0, "");
                photoArrayList.add(photo);
                if (mPsvFeedback != null) {
                    mPsvFeedback.setData(photoArrayList);
                }
                checkSelectData();
            }
        }

        @Override
        public void onImage(String path) {
            if (!StringUtils.isEmpty(path)) {
                PicSelectBean bean = new PicSelectBean();
                bean.setPath(path);
                selectPhoto.add(bean);
                Photo photo = new Photo("", path, 0, 0, 0, 0, 0, "");
                photoArrayList.add(photo);
                if (mPsvFeedback != null) {
                    mPsvFeedback.setData(photoArrayList);
                }
                checkSelectData();
            }

        }
    };

    public FeedbackPicUploadProvider() {
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_pic_compnent;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedbackSubmitBean data, int position) {
        // Remembered so that later callbacks, which run after binding, know which bean and view to
        // update.
        mData = data;
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvHint = helper.getView(R.id.tv_hint);
        PicSelectView picSelectView = helper.getView(R.id.psv_feedback);
        mPsvFeedback = picSelectView;
        // A required flag of 1 appends a red asterisk to the title; any other parsed value shows
        // the plain title.
        if (BaseParser.parseInt(data.getRequired()) == 1) {
            tvTitle.setText(new SpanUtils()
                    .append(data.getTitle())
                    .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_666666))
                    .append(" *")
                    .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_fe6161))
                    .create());
        } else {
            tvTitle.setText(data.getTitle());
        }
        // An empty subtitle leaves the hint view's existing text in place.
        if (!TextUtils.isEmpty(data.getSubtitle())) {
            tvHint.setText(data.getSubtitle());
        }
        picSelectView.setOnSelectListener(new PicSelectView.OnSelectListener() {
            @Override
            public void onSelect(List<Photo> photoArrayList) {
                selectPhoto(photoArrayList, picSelectView);
            }

            @Override
            public void onDelete(int deletePosition) {
                // Removes the entry at deletePosition when it is within range; a position outside
                // 0..size-1 removes nothing.
                for (int i = selectPhoto.size() - 1; i >= 0; i--) {
                    if (i == deletePosition) {
                        selectPhoto.remove(i);
                        break;
                    }
                }
                checkSelectData();
            }
        });
        // Posted on every bind, so the receiver of PICTURE_UPLOAD_TYPE events gets the listener
        // that feeds camera results back into this provider.
        EventBus.getDefault().post(new ProviderEvent().setType(FeedbackSubmitAdapter.PICTURE_UPLOAD_TYPE).setOnPicProviderListener(mOnPicProviderListener));

    }

    //选择图片
    private void selectPhoto(List<Photo> photos, PicSelectView picSelectView) {
        PicSelectSystemDialog dialog = new PicSelectSystemDialog(mContext);
        // Dispatches on the tapped view's id. If the permission is not held, a stored preference
        // of true (the default, or the value after a grant) shows the explaining dialog, which
        // requests the permission. A stored false (after a denial) shows the settings dialog
        // instead. If the permission is already held, the request goes straight through so the
        // callback starts the camera or the album.
        dialog.setOnViewClickLisener(v -> {
            int i = v.getId();
            if (i == R.id.tv_pic_take_photo) {
                // 拍照
                if (!XXPermissions.isGranted(mContext, Permission.CAMERA)) {
                    if (PreferencesUtils.getBooleanPreferences(mContext, FEEDBACK_CAMERA, true)) {
                        showPermissionHintDialog(PERMISSION_CAMEAR, photos, picSelectView);
                    } else {
                        showPermissionDialog(PERMISSION_CAMEAR);
                    }
                } else {
                    XXPermissions.with(mContext)
                            .permission(new String[]{Permission.CAMERA})
                            .request(new CameraPermissionCallback(this));
                }
            } else if (i == R.id.tv_pic_select) {
                // 从相册中选择
                if (!XXPermissions.isGranted(mContext, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
                    if (PreferencesUtils.getBooleanPreferences(mContext, FEEDBACK_STORAGE, true)) {
                        showPermissionHintDialog(PERMISSION_STORAGE, photos, picSelectView);
                    } else {
                        showPermissionDialog(PERMISSION_STORAGE);
                    }
                } else {
                    XXPermissions.with(mContext)
                            .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                            .request(new StoragePermissionCallback(this, photos, picSelectView));
                }

            }
        });
        dialog.show();
    }

    final void selectPicFromAlum(List<Photo> photos, PicSelectView picSelectView) {
        // The album may return at most 3 - selectPhoto.size() images; with one already picked, up
        // to two more. Its result adds each returned path as a non-camera entry, appends the
        // returned photos to the shown list and rebuilds the value.
        EasyPhotos.createAlbum((Activity) mContext, false, GlideEngine.getInstance())
                .setFileProviderAuthority(AppUtils.getAppPackageName() + ".picprovider")
                .setCount(3 - selectPhoto.size())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photo, ArrayList<String> path, boolean isOriginal) {
                        // An empty path list adds no beans, but the returned photos are still
                        // shown.
                        if (!CollectionUtils.isEmpty(path)) {
                            for (String onPath : path) {
                                PicSelectBean bean = new PicSelectBean();
                                bean.setCamera(false);
                                bean.setPath(onPath);
                                selectPhoto.add(bean);
                            }
                        }
                        photoArrayList.addAll(photo);
                        picSelectView.setData(photoArrayList);
                        checkSelectData();
                    }
                });
    }

    //检测选择的数据
    private void checkSelectData() {
        // Joins the paths with commas and no trailing separator. Paths a and b give "a,b", a
        // single path gives just that path, and an empty list leaves the value empty.
        StringBuffer sb = new StringBuffer();
        if (!CollectionUtils.isEmpty(selectPhoto)) {
            for (int i = 0; i < selectPhoto.size(); i++) {
                if (i != selectPhoto.size() - 1) {
                    sb.append(selectPhoto.get(i).getPath());
                    sb.append(",");
                } else {
                    sb.append(selectPhoto.get(i).getPath());
                }
            }
        } else {
            sb.delete(0, sb.length());
        }
        // Before any bind, mData is null and the joined string is dropped.
        if (mData != null) {
            mData.setValue(sb.toString());
        }
    }

    /**
     * Set by the camera permission callbacks to the Uri of the capture file, and read later by the
     * listener's onResult.
     */
    Uri mCameraUri;

    /**
     * The dialogs test permissionType against PERMISSION_CAMEAR; any other value means storage.
     */
    public static final int PERMISSION_CAMEAR = 0;
    public static final int PERMISSION_STORAGE = 1;
    //权限提示
    public final static String FEEDBACK_CAMERA = "feedback_camera";
    public final static String FEEDBACK_STORAGE = "feedback_storage";

    /**
     * Reached after a denial. The right button sends the user to the app settings, and both
     * buttons dismiss the dialog. The content text follows permissionType, and the dialog is shown
     * only if it is not already showing.
     */
    final void showPermissionDialog(int permissionType) {
        if (dialog == null) {
            dialog = new ConfirmDialog(mContext);
        }
        dialog.setContent(permissionType == PERMISSION_CAMEAR ? mContext.getString(R.string.feedback_camera_permission_hint)
                : mContext.getString(R.string.feedback_storage_permission_hint));
        dialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        dialog.setTitle("温馨提示");
        dialog.getLeftButton().setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getRightButton().setOnClickListener(v -> {
            // 跳转到SettingAct
            PermissionUtil.GoToSetting((Activity) mContext);
            dialog.dismiss();
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Explains why the permission is needed before asking for it. The right button requests the
     * camera permission, or both storage permissions for any other type. It hands the result to a
     * HintPermissionCallback carrying the pending photos and view, then dismisses. Each call sets
     * the listeners again, so they capture the latest arguments.
     */
    private void showPermissionHintDialog(int permissionType, List<Photo> photos, PicSelectView picSelectView) {
        if (hintPermissionDialog == null) {
            hintPermissionDialog = new ConfirmDialog(mContext);
        }
        hintPermissionDialog.setContent(permissionType == PERMISSION_CAMEAR ? mContext.getString(R.string.feedback_camera_des)
                : mContext.getString(R.string.feedback_storage_des));
        hintPermissionDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        hintPermissionDialog.setTitle("权限申请");
        hintPermissionDialog.getLeftButton().setOnClickListener(v -> {
            hintPermissionDialog.dismiss();
        });
        hintPermissionDialog.getRightButton().setText("申请");
        hintPermissionDialog.getRightButton().setOnClickListener(v -> {
            XXPermissions.with(mContext)
                    .permission(permissionType == PERMISSION_CAMEAR ? new String[]{Permission.CAMERA} : new String[]{Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE})
                    .request(new HintPermissionCallback(this, permissionType, photos, picSelectView));
            hintPermissionDialog.dismiss();
        });
        if (!hintPermissionDialog.isShowing()) {
            hintPermissionDialog.show();
        }
    }

    /**
     * Must match the type the adapter uses for picture items, so that this provider is chosen for
     * them.
     */
    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.PICTURE_UPLOAD_TYPE;
    }

}
