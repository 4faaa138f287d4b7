/*
 * Runs one screen of an identity-card upload step: a front-side mode and a back-side mode, chosen
 * by the type extra in the Intent. In front mode the user captures the portrait side by OCR,
 * checks the name and number, and the photo is sent with an SJPX00 request. On that result, a
 * second instance of this activity is started in back mode, with an UploadIDcardModel holding the
 * front-side data. Back mode captures the emblem side and sends it the same way, then runs face
 * capture and two server checks. A passed result goes to
 * CcbUploadIDcardHelper.finishOpenActivitys. Captured bitmaps are saved as JPEG files in the app
 * cache directory, and only their file names travel between steps and requests.
 */
package com.symetor.framework.signcontract;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.UiResultListener;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.signcontract.model.UploadIDcardModel;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.DSBFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.DSBFaceModelVerifyResponse;
import com.symetor.framework.transaction.indentityverify.DSBIdentityVerifyRequest;
import com.symetor.framework.transaction.indentityverify.DSBIdentityVerifyResponse;
import com.symetor.framework.transaction.signContract.EbsSJPX00Request;
import com.symetor.framework.transaction.signContract.EbsSJPX00Response;
import com.symetor.framework.transaction.signContract.EbsSJPX01Request;
import com.symetor.framework.transaction.signContract.EbsSJPX01Response;
import com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyRequest;
import com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyResponse;
import com.symetor.framework.ui.widget.CcbAutoLinearLayout;
import com.symetor.framework.ui.widget.CcbBottomSelector;
import com.symetor.framework.ui.widget.CcbButton;
import com.symetor.framework.ui.widget.CcbButtonGroupLinearLayout;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbDialogUtil;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbSubTitleRelativeLayout;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbDialogUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传身份证
 */
public class CcbUploadIDcardAct2 extends SimpleTitleActivity {

    private final static String TAG = "CcbUploadIDcardAct2";

    /**
     * Mode values stored under OCR_INTENT_TYPE. They drive the switches in onCreate, initView,
     * initListener and UploadData, so a new mode needs a case in each of them.
     */
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_FRONT = "type_idcard_side_front";
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_BACK = "type_idcard_side_back";
    /**
     * Intent extra keys: the mode string, the Parcelable UploadIDcardModel passed to back mode,
     * and the Serializable OpenSuccessCustomInfoBean that front mode may receive.
     */
    public static final String OCR_INTENT_TYPE = "Ocr_type";
    public static final String OCR_INTENT_MODEL = "MODEL";
    public static final String SUCCESS_INFO_BEAN = "success_custom_info_bean";

    // ---------------------------- Constant: end -----------------------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect if it is called before any content is added, so
        // it has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload_idcard_2);
        // Switching on a null String throws NullPointerException. The Intents built by the start
        // methods in this class always put this extra, so any other launcher must set it too.
        mUploadType = getIntent().getStringExtra(OCR_INTENT_TYPE);
        switch (mUploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                // The bean is optional: the one-argument starter sends none. In that case the user
                // fields stay null until resetFrontViews or the input fields set them.
                successCustomInfoBean = (OpenSuccessCustomInfoBean) getIntent().getSerializableExtra(SUCCESS_INFO_BEAN);
                CcbLogger.info(TAG,"successCustomInfoBean:"+successCustomInfoBean);
                if (successCustomInfoBean != null) {
                    UserName = successCustomInfoBean.getUserName();
                    UserIDCardNum = successCustomInfoBean.getCardId();
                    UserID = successCustomInfoBean.getUserId();
                    UserP6ID = successCustomInfoBean.getEcifNo();
                    mBranchId  = successCustomInfoBean.getmBranchId();
                    mCardType = successCustomInfoBean.getCardType();
                }
                // Registers the tag that sendDSBFaceModelVerify later passes to
                // CcbActivityManager.backToTag. Only the front-mode instance sets it.
                setPageTag(mContext.getResources().getString(R.string.open_sign_contract));
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                // Back mode copies all user data out of the model built by goNextUpload. The model
                // is kept in mUploadIDcardModel, because the back-side upload result and the later
                // requests read and extend it.
                mUploadIDcardModel = (UploadIDcardModel) getIntent().getParcelableExtra(OCR_INTENT_MODEL);
                CcbLogger.info(TAG,"UploadIDcardModel:"+(mUploadIDcardModel == null ? "empty" : "set"));
                if (mUploadIDcardModel != null) {
                    UserName = mUploadIDcardModel.getIDCardName();
                    UserIDCardNum = mUploadIDcardModel.getIDCardID();
                    UserID = mUploadIDcardModel.getUserId();
                    UserP6ID = mUploadIDcardModel.getUserP6Id();
                    IDcard_avatar = mUploadIDcardModel.getIDCardAvatar();
                    mBranchId = mUploadIDcardModel.getBranchId();
                    mCardType = mUploadIDcardModel.getIDcardType();
                }
                break;
        }
        // bindViews must run first, because initView and initListener use the view fields it fills
        // in.
        bindViews();
        initView(mUploadType);
        initListener(mUploadType);
    }

    /**
     * Starts front mode with the caller's customer bean. onCreate fills the name, number, user
     * ids, branch and card type from it.
     */
    public static void startUploadIDcardAct(Context context, OpenSuccessCustomInfoBean bundle) {
        Intent intent = new Intent(context, CcbUploadIDcardAct2.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        intent.putExtra(SUCCESS_INFO_BEAN, bundle);
        context.startActivity(intent);

    }

    /**
     * Starts front mode with no bean. The user fields then start as null, and resetFrontViews
     * copies name and number from OCR only when the helper's sign-contract type is "-1".
     */
    public static void startUploadIDcardAct(Context context) {
        Intent intent = new Intent(context, CcbUploadIDcardAct2.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        context.startActivity(intent);

    }

    /**
     * Starts a new back-mode instance with the model from the front side. This activity is not
     * finished here, so both instances stay on the stack until finishOpenActivitys or back
     * navigation closes them.
     */
    private void startUploadIDcardActToNext(UploadIDcardModel uploadIDcardModel) {
        Intent intent = new Intent(mContext, CcbUploadIDcardAct2.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_BACK);
        intent.putExtra(OCR_INTENT_MODEL, uploadIDcardModel);
        mContext.startActivity(intent);
    }

    /**
     * The base directory for every saved JPEG and for reading the avatar back. It is read from the
     * application singleton when the activity object is built, so that singleton has to exist
     * before then.
     */
    private final String IMAGE_STOR_PATH = CcbApplication.getInstance().getCacheDir().getPath();
    /**
     * In back mode this is set from the Intent in onCreate. In front mode goNextUpload creates it
     * just before the back step starts.
     */
    private UploadIDcardModel mUploadIDcardModel;
    //控件
    private CcbImageView iv_upload_IDcard;

    private CcbRelativeLayout rly_upload_IDcard_pic;

    private CcbLinearLayout rly_upload_IDcard_data_front;
    private CcbButtonGroupLinearLayout btng_upload_IDcard;
    private CcbButton btng_upload_IDcard_1;
    private CcbSubTitleRelativeLayout st_upload_IDcard_pic;

    private CcbAutoLinearLayout upload_IDcard_name; //姓名
    private CcbAutoLinearLayout upload_IDcard_sex;//性别
    private CcbAutoLinearLayout upload_IDcard_nation;//民族
    private CcbAutoLinearLayout upload_IDcard_birthday;//出生年月
    private CcbAutoLinearLayout upload_IDcard_address;//住址        

    private CcbAutoLinearLayout upload_IDcard_number;//身份证号码

    private CcbLinearLayout rly_upload_IDcard_data_back;

    private CcbAutoLinearLayout upload_IDcard_office;//签发机关
    private CcbAutoLinearLayout upload_IDcard_begin_time;//有效期开始
    private CcbAutoLinearLayout upload_IDcard_end_time;//有效期结束

    private CcbTextView tv_side_tips;

    private CcbBottomSelector mHeaderImageBottomSelector;

    //图片路径
    private File IDcard_front;
    /**
     * Files that resetFrontViews and resetBackViews set for the saved front and back photos.
     * UploadData receives them and their getName() values go into the model, so the upload buttons
     * depend on a capture having run first.
     */
    private File IDcard_back;

    //存图片用的名字
    private String front = "ZM";
    /**
     * Tags that getFileName places in the photo file names for the front, back and avatar images.
     * Here "ZM" marks the front and "FM" the back.
     */
    private String back = "FM";
    private String avatar = "avatar";

    /**
     * Only the avatar file's name, not a path. getAvatarImage joins it to IMAGE_STOR_PATH to read
     * the bytes back.
     */
    private String IDcard_avatar;


    /**
     * Identity data sent in requests. In front mode it comes from the bean, and is then
     * overwritten by OCR or by the input fields when the user submits. In back mode it comes from
     * the model.
     */
    private String UserName;
    private String UserIDCardNum;
    private String UserID;  //账号id
    private String UserP6ID;
    private String mBranchId;
    private String mCardType;

    /**
     * Holds OCR_TYPE_CODE_IDCARD_SIDE_FRONT or OCR_TYPE_CODE_IDCARD_SIDE_BACK, read from the
     * Intent. handleBack compares against it and the log lines print it.
     */
    private String mUploadType;
    private OpenSuccessCustomInfoBean successCustomInfoBean;
    /**
     * Non-null once the two-step face check in sendZXQYFaceModelVerify has passed. The back-side
     * buttons then resend it through finishOpenActivitys instead of uploading again.
     */
    private SignContractSJPX03Model signContractSJPX03Model;

    /**
     * Looks up every view once. The casts assume the layout declares these ids with these widget
     * types; a mismatch throws ClassCastException, and a missing id gives null and fails later on
     * first use.
     */
    private void bindViews() {
        tv_side_tips = (CcbTextView) findViewById(R.id.tv_side_tips);
        btng_upload_IDcard_1 = (CcbButton) findViewById(R.id.btng_upload_IDcard_1);
        btng_upload_IDcard = (CcbButtonGroupLinearLayout) findViewById(R.id.btng_upload_IDcard);
        st_upload_IDcard_pic = (CcbSubTitleRelativeLayout) findViewById(R.id.st_upload_IDcard_pic);
        rly_upload_IDcard_pic = (CcbRelativeLayout) findViewById(R.id.rly_upload_IDcard_pic);

        iv_upload_IDcard = (CcbImageView) findViewById(R.id.iv_upload_IDcard);

        rly_upload_IDcard_data_front = (CcbLinearLayout) findViewById(R.id.rly_upload_IDcard_data_front);

        upload_IDcard_name = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_name);
        upload_IDcard_sex = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_sex);
        upload_IDcard_nation = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_nation);
        upload_IDcard_birthday = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_birthday);
        upload_IDcard_address = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_address);
        upload_IDcard_number = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_number);
        rly_upload_IDcard_data_back = (CcbLinearLayout) findViewById(R.id.rly_upload_IDcard_data_back);
        upload_IDcard_office = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_office);
        upload_IDcard_begin_time = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_begin_time);
        upload_IDcard_end_time = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_end_time);
        CcbLogger.info(TAG,"bindViews:success");
    }

    @Override
    protected void handleBack() {
        // Closing the front-mode instance also calls finishOpenActivitys with false and null. Back
        // mode only does the default back handling, which returns to the front-mode instance below
        // it.
        super.handleBack();
        if (OCR_TYPE_CODE_IDCARD_SIDE_FRONT.equals(mUploadType)) {
            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(false, null);
            CcbLogger.info(TAG,"handleBack:success;" + mUploadType);
        }
    }

    /**
     * Wires the image tap to OCR capture and both submit buttons to the upload. Front and back
     * share the same views but get different listeners, chosen by uploadType.
     */
    private void initListener(final String uploadType) {
        switch (uploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With CAMERA already granted, OCR starts at once. Otherwise the
                        // permission request runs first, and its success callback starts the same
                        // OCR with the same listener body.
                        boolean hasCameraPermission = CcbUtils.hasAppPermission(Manifest.permission.CAMERA);
                        if (hasCameraPermission) {

                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                                @Override
                                public void onSuccess(OcrIDCardSideFrontEntity entity) {
                                    resetFrontViews(entity);
                                }
                            });
                        } else {
                            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {
                                        @Override
                                        public void onPermissionRequestSuccess(final String... args) {
                                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                                                @Override
                                                public void onSuccess(OcrIDCardSideFrontEntity entity) {
                                                    resetFrontViews(entity);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onPermissionRequestFailed(final String... args) {
                                            // On denial, a dialog is shown, and its cancel action
                                            // only shows a toast in front mode (the back-side
                                            // version only logs). Nothing retries the capture, so
                                            // the user has to tap the image again.
                                            CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                                @Override
                                                public void onCancelClick() {
                                                    Toast.makeText(mContext, "用户取消权限", Toast.LENGTH_SHORT).show();
                                                }

                                            });
                                        }
                                    }, Manifest.permission.CAMERA
                            );
                        }
                    }
                });
                // The group's right button and btng_upload_IDcard_1 run the same checks here. A
                // change to one needs the same change in the other.
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The name is checked before the number, so if both are empty only the
                        // name error shows. Typed values replace UserName and UserIDCardNum before
                        // upload, so user edits win over OCR and bean values.
                        if (!TextUtils.isEmpty(upload_IDcard_name.getMiddleEditText())) {
                            if (!TextUtils.isEmpty(upload_IDcard_number.getMiddleEditText())) {
                                UserName = upload_IDcard_name.getMiddleEditText();
                                UserIDCardNum = upload_IDcard_number.getMiddleEditText();
                                // IDcard_front is set only by resetFrontViews. Without a prior
                                // capture it is null when handed to the SJPX00 request.
                                UploadData(uploadType, IDcard_front);
                            } else {
                                CcbDialogUtils.showError("请输入身份证号");
                            }
                        } else {
                            CcbDialogUtils.showError("请输入姓名");
                        }
                    }
                });
                btng_upload_IDcard_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(upload_IDcard_name.getMiddleEditText())) {
                            if (!TextUtils.isEmpty(upload_IDcard_number.getMiddleEditText())) {
                                UserName = upload_IDcard_name.getMiddleEditText();
                                UserIDCardNum = upload_IDcard_number.getMiddleEditText();
                                UploadData(uploadType, IDcard_front);
                            } else {
                                CcbDialogUtils.showError("请输入身份证号");
                            }
                        } else {
                            CcbDialogUtils.showError("请输入姓名");
                        }


                    }
                });

                CcbLogger.info(TAG,"initListener:success;" + mUploadType);
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        boolean hasCameraPermission = CcbUtils.hasAppPermission(Manifest.permission.CAMERA);
                        if (hasCameraPermission) {
                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                                @Override
                                public void onSuccess(OcrIDCardSideBackEntity entity) {
                                    resetBackViews(entity);
                                }
                            });
                        } else {
                            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {
                                        @Override
                                        public void onPermissionRequestSuccess(final String... args) {
                                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                                                @Override
                                                public void onSuccess(OcrIDCardSideBackEntity entity) {
                                                    resetBackViews(entity);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onPermissionRequestFailed(final String... args) {
                                            CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                                @Override
                                                public void onCancelClick() {
                                                    Log.i(TAG, "onCancelClick: 用户取消权限");
                                                }

                                            });
                                        }
                                    }, Manifest.permission.CAMERA
                            );
                        }
                    }
                });
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null model means no passed result yet, so the back photo is uploaded
                        // and the verification chain starts. Once it is set, tapping again only
                        // repeats the finishOpenActivitys call with the stored result.
                        if (signContractSJPX03Model == null) {
                            UploadData(uploadType, IDcard_back);
                        } else { //已核验通过，重新发送结果
                            Log.w(TAG, "CcbUploadIDcardHelper: Resend SJPX03");
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }
                    }
                });
                btng_upload_IDcard_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (signContractSJPX03Model == null) {
                            UploadData(uploadType, IDcard_back);
                        } else { //已核验通过，重新发送结果
                            Log.w(TAG, "CcbUploadIDcardHelper: Resend SJPX03");
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }

                    }
                });

                CcbLogger.info(TAG,"initListener:success;" + mUploadType);
                break;
        }

    }

    /**
     * Sets up the title bar, then the mode-specific prompt and placeholder image.
     */
    private void initView(String uploadType) {
        useDefaultTitleLeftBackRightAssis("在线身份核查");

        // With a custom title, the title text becomes two lines: the custom title, then the fixed
        // text "在线身份核查" (online identity check).
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle())) {
            CcbTextView titleTextView = getCcb_title_text();
            String displayText = CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle() + "\n" + "在线身份核查";
            SpannableStringBuilder builder = new SpannableStringBuilder(displayText);
            // Both spans start at the newline and run to the end, so only the second line is
            // styled. Alpha 191 of 255 gives it about 75% opaque white, and its size is the x42
            // dimension.
            builder.setSpan(new ForegroundColorSpan(Color.argb(191, 255, 255, 255)), displayText.indexOf("\n"), displayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.x42)), displayText.indexOf("\n"), displayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTextView.setText(builder);
        }
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getColorString())) {
            setTitleColor(CcbUploadIDcardHelper.INSTANCE.getColorString());
        }
        // These calls run after the optional custom color on every screen, so the bar is set to
        // white with black title text and a black back icon each time.
        setTitleColor("#ffffff");
        getCcb_title_text().setTextColor(Color.parseColor("#000000"));
        getCcb_title_left_btn().setBackgroundResource(R.mipmap.back_black);
        CcbLogger.info(TAG,"initView:success;" + mUploadType);
        // Only the front and back values have a case. Any other mode leaves the layout's default
        // prompt and image.
        switch (uploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                st_upload_IDcard_pic.setTitleText("请上传二代身份证人像面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_zm_2);
                tv_side_tips.setText("上传身份证（人像面）");
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                st_upload_IDcard_pic.setTitleText("请上传二代身份证国徽面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_fm_2);
                tv_side_tips.setText("上传身份证（国徽面）");
                break;
        }
    }

    /**
     * Sends the captured side as an SJPX00 request. file is the JPEG from resetFrontViews or
     * resetBackViews, and uploadType decides what happens when the result arrives.
     */
    private void UploadData(final String uploadType, File file) {
        CcbLogger.info(TAG,"UploadData:SJPX00,begin;");
        final EbsSJPX00Request request = new EbsSJPX00Request();
        request.File_Nm = file;
        request.cardId = UserIDCardNum;
        // File_Date is today's date as yyyyMMdd in the device's default time zone. The branch code
        // comes from the helper, not from mBranchId.
        request.File_Date = getSystemTime("yyyyMMdd");
        request.BRANCHID = CcbUploadIDcardHelper.INSTANCE.getSign_OrCd();
        request.setShowUi(true);
        MbsLogManager.logD("cardId:" + (TextUtils.isEmpty(UserIDCardNum) ? "empty" : "set"));
        MbsLogManager.logD("File_Date:" + request.File_Date);
        MbsLogManager.logD("BRANCHID:" + request.BRANCHID);
        // RunUiThreadResultListener delivers the result on the UI thread, so the callback can
        // touch views and start activities directly.
        request.send(new RunUiThreadResultListener<EbsSJPX00Response>(mContext) {

            @Override
            public void onResult(EbsSJPX00Response bean, Exception error) {
                CcbLogger.info(TAG,"UploadData:SJPX00,success;" + mUploadType);
                // The front result hands off to goNextUpload. The back result fills in the rest of
                // the model and starts face capture.
                switch (uploadType) {
                    case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                        goNextUpload();
                        break;
                    case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                        // The back-side fields are read when the result arrives, so edits made to
                        // the expiry fields while the request is running are included.
                        mUploadIDcardModel.setIDCardAuthority(upload_IDcard_office.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidBegin(upload_IDcard_begin_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidEnd(upload_IDcard_end_time.getMiddleEditText());
                        // Only the file name is stored. Later requests send names, and
                        // getIDCardBackImage rebuilds the path from IMAGE_STOR_PATH.
                        mUploadIDcardModel.setIDCardBackPicture(IDcard_back.getName());
                        CcbLogger.info("ocr", "UploadIDcardModel back side set");
                        getUserFace();
                        break;


                }
            }

            @Override
            protected void showErrDialog(Context context, String errCode, String errMsg) {
                MbsLogManager.logD("showErrDialog");
                // When the error code is just the transaction code plus a dot (for transaction
                // code T, "T."), a fixed suffix is appended and the message is replaced with
                // "服务器忙，请稍后再试。" (server busy, try again later). Other errors pass through
                // unchanged.
                if ((request.TXCODE + ".").equals(errCode)) {
                    errCode += "MCLWa00108001";
                    errMsg = "服务器忙，请稍后再试。";
                }
                super.showErrDialog(context, errCode, errMsg);
            }
        });
    }

    /**
     * 上送身份证要素信息
     */
    private void sendSJPX01() {
        // Sends the identity fields for SJPX01. It uses the dynamic card type mCardType, and the
        // front and back picture names from the model, so it needs a fully filled
        // mUploadIDcardModel.
        EbsSJPX01Request request = new EbsSJPX01Request();
        request.Cst_Nm = UserName;
        request.Crdt_No = UserIDCardNum;
        request.Crdt_TpCd = mCardType;
        request.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        request.Gnd_Cd = mUploadIDcardModel.getIDCardSex();
        request.Ethnct_Cd = mUploadIDcardModel.getIDCardNation();
        request.Brth_Dt = mUploadIDcardModel.getIDCardBirthday();
        request.AvlDt_Dt = mUploadIDcardModel.getIDCardValidBegin();
        request.AvlDt_EdDt = mUploadIDcardModel.getIDCardValidEnd();
        request.Inst_Chn_FullNm = mUploadIDcardModel.getIDCardAuthority();
        request.Dtl_Adr = mUploadIDcardModel.getIDCardAddress();
        // Cst_ID takes the P6 id, while CHNL_CUST_NO and USERID both take the account id UserID.
        request.Cst_ID = UserP6ID;
        request.CHNL_CUST_NO = UserID;
        request.File_Nm = mUploadIDcardModel.getIDCardPicture();
        request.Upload_FlNm = mUploadIDcardModel.getIDCardBackPicture();
        request.BRANCHID = mBranchId;
        request.USERID = UserID;
        request.send(new UiResultListener<EbsSJPX01Response>() {
            @Override
            protected void onSuccess(EbsSJPX01Response response) {
                CcbLogger.info(TAG,"UploadData:SJPX01,success;");
                // The platform flow number from SJPX01 starts step 1 of the face-model check. No
                // face bytes are needed yet, so null is passed.
                sendZXQYFaceModelVerify(response.PLAT_FLOW_NO, 1, null);
            }
        });
    }

    /**
     * 开户签约人脸模型核验，分两步上送
     */
    private void sendZXQYFaceModelVerify(final String PLAT_FLOW_NO, final int count, byte[] bytes) {
        // Runs in two calls that share one PLAT_FLOW_NO. count 1 sends the saved ID-card avatar,
        // and count 2 sends the live face image from getUserFace(String). A pass on step 1
        // triggers step 2, and a pass on step 2 ends the flow.
        ZXQYFaceModelVerifyRequest request = new ZXQYFaceModelVerifyRequest();
        request.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        request.Cst_Nm = UserName;
        request.Crdt_TpCd = mCardType;
        request.Crdt_No = UserIDCardNum;
        request.Cst_ID = UserP6ID;
        request.CHNL_CUST_NO = UserID;
        request.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        request.PLAT_FLOW_NO = PLAT_FLOW_NO;
        // 第一步使用身份证上识别出的头像图片提交到服务端进行校验
        if (1 == count) {
            // getAvatarImage reads the avatar JPEG written by resetFrontViews, through the name
            // carried in IDcard_avatar.
            request.base64_Ecrp_Txn_Inf = getAvatarImage();
        } else {    //第二步使用本次识别到的人脸信息图片提交到服务端进行校验
            request.base64_Ecrp_Txn_Inf = Base64.Encode(bytes);
        }
        request.send(new RunUiThreadResultListener<ZXQYFaceModelVerifyResponse>(mContext) {

            @Override
            public void onResult(ZXQYFaceModelVerifyResponse response, Exception e) {
                // The response is read through its sub JSON bean, and StrUsInd_1 equal to "0"
                // means passed. Any other value, including null, counts as a failure.
                ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean bean = (ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean) response.getSubJsonBean();
                if ("0".equals(bean.StrUsInd_1)) {
                    CcbLogger.info(TAG,"UploadData: ZXQYFaceModel,success;count = " + count);
                    if (1 == count) {
                        getUserFace(PLAT_FLOW_NO);
                    } else {
                        // This sets the field that the back-side buttons check, so later taps
                        // resend this result instead of uploading again.
                        signContractSJPX03Model = new SignContractSJPX03Model();
                        CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);

                    }
                } else {
                    // Step 1 failing shows "您的身份核查不通过，请到柜面签约。" (identity check failed, sign at a
                    // counter). Step 2 failing shows "您的脸部信息不匹配。" (face does not match). Both use
                    // the listener's own showErrDialog.
                    if (1 == count) {
                        showErrDialog(mContext, "MCLWa00108004", "您的身份核查不通过，请到柜面签约。");
                    } else {
                        showErrDialog(mContext, "MCLWa13012000", "您的脸部信息不匹配。");
                    }
                }
            }

        });
    }

    /**
     * 主动通过人脸
     *
     * @param PLAT_FLOW_NO
     */
    private void getUserFace(final String PLAT_FLOW_NO) {
        // Starts face capture without an action parameter bean and passes the captured image bytes
        // to step 2 of the face-model check under the same flow number.
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(@NonNull IFaceRecognitionListener.SuccessResult result) {
                sendZXQYFaceModelVerify(PLAT_FLOW_NO, 2, result.getFaceInfoImgByte());
            }
        });
    }

    /**
     * 使用带有动作参数的方式获取人脸
     */
    private void getUserFace() {

        // Unlike the overload above, this also supplies the helper's faceActionParamBean as the
        // initial action settings. The captured face goes to the identity check that follows the
        // back-side upload.
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(@NonNull IFaceRecognitionListener.SuccessResult result) {

                sendIdentityVerifyForDSB(result.getFaceInfoImgByte());

            }

            @Override
            public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
                return CcbUploadIDcardHelper.INSTANCE.faceActionParamBean;
            }
        });
    }

    /**
     * 核查身份信息 当前平台流水号：生物活体校验流水号
     */
    private void sendIdentityVerifyForDSB(final byte[] bytes) {
        MbsLogManager.logI("sendIdentityVerify");
        // The anonymous subclass only calls super.overrideParams, so the request behaves like a
        // plain DSBIdentityVerifyRequest.
        DSBIdentityVerifyRequest request = new DSBIdentityVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };
        request.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        request.StrUsInd_2 = "3";
        request.Cst_Nm = UserName;
        // StrUsInd_2 and the credential type code are fixed literals here, unlike sendSJPX01,
        // which sends mCardType and the helper's sign-contract type.
        request.Crdt_TpCd = "1010";
        request.Crdt_No = UserIDCardNum;
        request.Sign_OrCd = CcbUploadIDcardHelper.INSTANCE.getSign_OrCd();
        // Only the saved picture file names are sent, not image bytes. The face image travels
        // Base64-encoded in base64_Ecrp_Txn_Inf.
        request.File_Nm = mUploadIDcardModel.getIDCardPicture();
        request.Upload_FlNm = mUploadIDcardModel.getIDCardBackPicture();
        request.base64_Ecrp_Txn_Inf = Base64.Encode(bytes);
        request.send(new RunUiThreadResultListener<DSBIdentityVerifyResponse>(mContext) {
            @Override
            public void onResult(DSBIdentityVerifyResponse response, Exception e) {

                CcbLogger.info(TAG,"sendIdentityVerifyForDSB onResult");
                DSBIdentityVerifyResponse.SubBean bean = (DSBIdentityVerifyResponse.SubBean) response.getSubJsonBean();
                if ("0".equals(bean.StrUsInd_1)) {
                    CcbLogger.info(TAG,"IdentityVerify: DSBIdentityVerifyResponse,success");
                    // On a "0" status, the face-model check reuses the PLAT_FLOW_NO returned here
                    // and the same face bytes. On failure, a fixed "身份核查失败" (identity check
                    // failed) error is shown and the flow stops.
                    sendDSBFaceModelVerify(bean.PLAT_FLOW_NO, bytes);

                } else {
                    CcbLogger.info(TAG,"IdentityVerify: DSBIdentityVerifyResponse,fail");
                    CcbDialogUtils.showError("身份核查失败");
                }

            }
        });
    }

    /**
     * 国公电e签上传人脸信息
     *
     * @param platFlowNo
     */
    private void sendDSBFaceModelVerify(String platFlowNo, byte[] bytes) {
        // Sends the live face image with the flow number from the identity check. Its result
        // fields become the SignContractSJPX03Model that is handed on.
        DSBFaceModelVerifyRequest request = new DSBFaceModelVerifyRequest();
        request.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        request.StrUsInd_2 = "3";
        request.Cst_Nm = UserName;
        request.Crdt_TpCd = "1010";
        request.Crdt_No = UserIDCardNum;
        request.base64_Ecrp_Txn_Inf = Base64.Encode(bytes);
        request.PLAT_FLOW_NO = platFlowNo;
        request.send(new RunUiThreadResultListener<DSBFaceModelVerifyResponse>(mContext) {
            @Override
            public void onResult(DSBFaceModelVerifyResponse response, Exception error) {
                // The bean is final because the dialog's click callback reads it after this method
                // returns.
                final DSBFaceModelVerifyResponse.SubBean bean = (DSBFaceModelVerifyResponse.SubBean) response.getSubJsonBean();
                if ("0".equals(bean.StrUsInd_1)) {
                    CcbLogger.info(TAG,"UploadData: DSBFaceModel,success");
                    // The model is built and handed on only when the user confirms the "您的身份核查已通过"
                    // (identity check passed) dialog, not as soon as the response arrives.
                    CcbDialogUtil.showConsultCodeDialog(mContext, "", "您的身份核查已通过", "", new CcbDialog.OnClickListenerDelegate() {
                        @Override
                        public void clickDelegate(Dialog dialog) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            // Returns to the activity tagged with open_sign_contract, the tag
                            // front mode registers in onCreate, and passes an empty Bundle.
                            // onResult finishes on receiving a Bundle.
                            CcbActivityManager.getInstance().backToTag(mContext.getResources().getString(R.string.open_sign_contract), bundle);
                            // This local is a separate variable from the field of the same name,
                            // so this path leaves the field as it was.
                            SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                            signContractSJPX03Model.setStrUsInd_1(bean.StrUsInd_1);
                            signContractSJPX03Model.setFalRs_Cmnt(bean.FalRs_Cmnt);
                            signContractSJPX03Model.setCrdt_TpCd(bean.Crdt_TpCd);
                            signContractSJPX03Model.setPLAT_FLOW_NO(bean.PLAT_FLOW_NO);
                            signContractSJPX03Model.setSignature(bean.Signature);
                            signContractSJPX03Model.setCrdt_No(UserIDCardNum);
                            signContractSJPX03Model.setCst_Nm(UserName);
                            signContractSJPX03Model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                            signContractSJPX03Model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                            signContractSJPX03Model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                            signContractSJPX03Model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                            signContractSJPX03Model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                            signContractSJPX03Model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                            signContractSJPX03Model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                            // The flow number, signature and status come from the response. Name
                            // and number come from this screen, and the remaining ID-card fields
                            // come from the model filled across both sides.
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }
                    });
                } else {

                    // On failure, the server's failure comment is shown as the error text.
                    CcbDialogUtils.showError(bean.FalRs_Cmnt);
                }
            }
        });
    }

    /**
     * Any Bundle closes this screen. Other data types are ignored.
     */
    @Override
    public void onResult(Object data) {
        if (data instanceof Bundle) {
            finish();
        }
    }

    /**
     * 获得头像图片，上传服务端接口时需将图片进行base64
     *
     * @return base64编码图片
     */
    private String getAvatarImage() {
        // Reads the avatar file fully into memory and Base64-encodes it. If opening or reading
        // throws, the stack trace is printed and b stays null when it reaches Base64.Encode.
        byte[] b = null;
        try {
            // IDcard_avatar is only a file name, so the path is rebuilt from the cache directory
            // that getFileName also writes into.
            File file = new File(IMAGE_STOR_PATH + "/" + IDcard_avatar);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns -1. Each write uses len, so a short final
            // chunk does not bring stale buffer bytes along.
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();
            b = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Base64.Encode(b);
    }

    /**
     * 获得身份证人像面图片
     *
     * @return base64编码图片
     */
    private String getIDCardFrontImage() {
        // Same read-and-encode steps as getAvatarImage, but for the front photo named in the
        // model. It depends on mUploadIDcardModel being set, which is true in back mode.
        byte[] b = null;
        try {
            File file = new File(IMAGE_STOR_PATH + "/" + mUploadIDcardModel.getIDCardPicture());
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();
            b = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return Base64.Encode(b);
    }

    /**
     * 获得身份证国徽面图片
     *
     * @return base64编码图片
     */
    private String getIDCardBackImage() {
        // Same steps again, for the back photo name that the back-side SJPX00 result stores in the
        // model.
        byte[] b = null;
        try {
            File file = new File(IMAGE_STOR_PATH + "/" + mUploadIDcardModel.getIDCardBackPicture());
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();
            b = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return Base64.Encode(b);
    }

    /**
     * Collects the front-side data into a new model and starts back mode with it. This instance
     * stays open behind the new one.
     */
    private void goNextUpload() {
        mUploadIDcardModel = new UploadIDcardModel();
        mUploadIDcardModel.setIDCardID(UserIDCardNum);
        mUploadIDcardModel.setIDCardName(UserName);
        mUploadIDcardModel.setIDCardSex(upload_IDcard_sex.getMiddleEditText());
        // Birthday is read from the text view, not the edit text, because resetFrontViews writes
        // it with setMiddleTextViewStr. The other OCR fields are read from the edit texts.
        mUploadIDcardModel.setIDCardBirthday(upload_IDcard_birthday.getTextViewContent());
        mUploadIDcardModel.setIDCardAddress(upload_IDcard_address.getMiddleEditText());
        mUploadIDcardModel.setIDCardNation(upload_IDcard_nation.getMiddleEditText());
        // Assumes resetFrontViews has run, because IDcard_front is only assigned there.
        mUploadIDcardModel.setIDCardPicture(IDcard_front.getName());
        mUploadIDcardModel.setUserId(UserID);
        mUploadIDcardModel.setUserP6Id(UserP6ID);
        // Passes on the avatar file name so back mode's getAvatarImage can find the file for
        // face-model step 1.
        mUploadIDcardModel.setIDCardAvatar(IDcard_avatar);
        mUploadIDcardModel.setBranchId(mBranchId);
        mUploadIDcardModel.setIDcardType(mCardType);
        startUploadIDcardActToNext(mUploadIDcardModel);
    }

    /**
     * Shows the OCR back image, fills the authority and validity fields, and saves the image as
     * the back JPEG.
     */
    private void resetBackViews(OcrIDCardSideBackEntity entity) {
        // Clears the placeholder source so the captured bitmap, set as the background, is visible.
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(entity.getIDCardBackPicture()));
        btng_upload_IDcard_1.setVisibility(View.VISIBLE);

        rly_upload_IDcard_data_back.setVisibility(View.VISIBLE);
        upload_IDcard_office.setMiddleEditTextStr(entity.getIDCardAuthority());
        // The OCR validity text has a '-' between start and end, e.g. "X-Y" gives "X" and
        // "Y". Without a '-', ss has one element and the end field is left empty.
        // Any parts after a second '-' are not used.
        String[] ss = entity.getIDCardValid().split("-");
        // For an input without '-', split returns a one-element array holding the whole text, so
        // ss[0] is always safe. Only the end value needs the length check.
        String str1 = ss[0];
        String str2 = ss.length > 1 ? ss[1] : "";
        upload_IDcard_begin_time.setMiddleEditTextStr(str1);
        // Both date fields switch to numeric input after filling, so later edits accept digits
        // only.
        upload_IDcard_begin_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);

        upload_IDcard_end_time.setMiddleEditTextStr(str2);
        upload_IDcard_end_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);


        // The name includes UserIDCardNum, which back mode takes from the model. If saving throws,
        // IDcard_back still points at a path that may hold no file.
        IDcard_back = new File(getFileName(UserIDCardNum, back));
        try {
            saveBitmapToJPG(entity.getIDCardBackPicture(), IDcard_back);
        } catch (IOException e) {
            CcbLogger.info(TAG,"save IDcard back pic error");
            e.printStackTrace();
        }
    }

    /**
     * A variant for a plain bitmap with no OCR data. It hides the back data panel instead of
     * filling it, but saves the file the same way.
     */
    private void resetBackViews(Bitmap bitmap) {
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(bitmap));
        btng_upload_IDcard_1.setVisibility(View.VISIBLE);

        rly_upload_IDcard_data_back.setVisibility(View.GONE);

        IDcard_back = new File(getFileName(UserIDCardNum, back));
        try {
            saveBitmapToJPG(bitmap, IDcard_back);
        } catch (IOException e) {
            CcbLogger.info(TAG,"save IDcard back pic error");
            e.printStackTrace();
        }
    }

    /**
     * Shows the OCR front image, fills the form and saves both the portrait-side photo and the
     * cropped avatar.
     */
    private void resetFrontViews(OcrIDCardSideFrontEntity entity) {
        // Only when the helper's sign-contract type is "-1" do the OCR name and number replace the
        // stored user data. Otherwise the bean's values are kept.
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()) && "-1".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
            UserIDCardNum = entity.getIDCardID();
            UserName = entity.getIDCardName();
        }

        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(entity.getIDCardPicture()));
        rly_upload_IDcard_data_front.setVisibility(View.VISIBLE);
        // The editable name comes from OCR in the "-1" case and from UserName otherwise. The next
        // line always shows UserName in the text view, which in the "-1" case is already the OCR
        // name.
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()) && "-1".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
            upload_IDcard_name.setMiddleEditTextStr(entity.getIDCardName());
        } else {
            upload_IDcard_name.setMiddleEditTextStr(UserName);
        }
        upload_IDcard_name.setMiddleTextViewStr(UserName);
        upload_IDcard_sex.setMiddleEditTextStr(entity.getIDCardSex());
        upload_IDcard_nation.setMiddleEditTextStr(entity.getIDCardNation());
        upload_IDcard_birthday.setMiddleTextViewStr(entity.getIDCardBirthday());
        upload_IDcard_address.setMiddleEditTextStr(entity.getIDCardAddress());
        upload_IDcard_number.setMiddleEditTextStr(UserIDCardNum);
        btng_upload_IDcard_1.setVisibility(View.VISIBLE);

        // Both file names embed UserIDCardNum after the "-1" branch above, so the OCR number is
        // used when that branch applies.
        IDcard_front = new File(getFileName(UserIDCardNum, front));

        File avatarFile = new File(getFileName(UserIDCardNum, avatar));
        // The two saves share one try. If the front save throws, the avatar is not written, yet
        // IDcard_avatar is still set to its name below.
        try {
            saveBitmapToJPG(entity.getIDCardPicture(), IDcard_front);
            saveBitmapToJPG(entity.getIDCardAvatar(), avatarFile);
        } catch (IOException e) {
            CcbLogger.info(TAG,"save IDcard front pic error");
            e.printStackTrace();
        }
        // Only the name is kept. goNextUpload passes it on, and getAvatarImage joins it back to
        // the cache path.
        IDcard_avatar = avatarFile.getName();

    }

    /**
     * Writes a bitmap as JPEG at quality 80. The IOException is left to the callers, and each of
     * them logs it.
     */
    private void saveBitmapToJPG(Bitmap backBitmap, File file) throws IOException {
        // A null bitmap writes nothing and raises nothing, so callers cannot tell a skipped save
        // from a successful one.
        if (backBitmap == null) return;

        // Draws the source onto an opaque white ARGB_8888 copy. JPEG has no alpha, so transparent
        // pixels come out white rather than being left to the encoder.
        Bitmap bitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(backBitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern, in the default locale and
     * time zone. A new formatter is built on each call.
     */
    private String getSystemTime(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /**
     * Builds the full path as cache dir, "/", a time stamp, "_", the card number, "_", the tag and
     * ".jpg". Repeated captures therefore get new names instead of overwriting earlier files, as
     * long as the stamp differs.
     */
    private String getFileName(String IDcardnum, String pictype) {
        return IMAGE_STOR_PATH + "/" + getSystemTime("yyyyMMddHHmmSS") + "_" + IDcardnum + "_" + pictype + ".jpg";
    }

    /**
     * 清除缓存目录中的jpg图片文件
     */
    private void clearImageCache() {

        // Deletes the regular files in the cache directory whose names contain ".jpg" anywhere.
        // That covers every photo getFileName creates, and subdirectories are left alone.
        File file = new File(IMAGE_STOR_PATH);
        if (file.exists() && file.isDirectory()) {
            File[] cacheFiles = file.listFiles();
            for (File moreFile : cacheFiles) {
                if (moreFile.isFile() && moreFile.getName().contains(".jpg")) {
                    moreFile.delete();
                }
            }
        }
    }
}
