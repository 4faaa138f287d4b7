/*
 * Runs an identity check over two screens by starting this activity twice: first in front mode for
 * the portrait side of the ID card, then in back mode for the emblem side, as chosen by the
 * OCR_INTENT_TYPE extra. In each mode, a tap on the picture asks for camera permission if needed,
 * runs OCR, fills the form and saves the picture as a JPEG in the app cache directory. The confirm
 * button then uploads that file with SJPX00. The front screen passes what it gathered to the back
 * screen in an UploadIDcardModel. After the back upload, the code captures a live face and sends
 * an identity check and then a face-model check, handing the result model to
 * CcbUploadIDcardHelper.INSTANCE, whose settings also shape the title, colours and request fields.
 */
package com.symetor.framework.signcontract;

import android.Manifest;
import android.app.Activity;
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

public class CcbUploadIDcardAct extends SimpleTitleActivity {
    /**
     * Extra key for the OpenSuccessCustomInfoBean read in front mode with getSerializableExtra.
     */
    public final static String SUCCESS_INFO_BEAN = "success_custom_info_bean";
    /**
     * Cache directory path under which getFileName places every captured JPEG. The model keeps
     * only bare file names, and the readers rebuild full paths by prefixing this path and a slash,
     * so writers and readers must keep using the same directory.
     */
    private final String IMAGE_STOR_PATH = CcbApplication.getInstance().getCacheDir().getPath();
    /**
     * Extra key whose value, one of the two type codes below, selects front or back mode in
     * onCreate, initView and initListener.
     */
    public final static String OCR_INTENT_TYPE = "Ocr_type";
    public final static String OCR_TYPE_CODE_IDCARD_SIDE_FRONT = "type_idcard_side_front";
    public final static String OCR_TYPE_CODE_IDCARD_SIDE_BACK = "type_idcard_side_back";
    private final static String TAG = CcbUploadIDcardAct.class.getSimpleName();
    /**
     * Extra key for the UploadIDcardModel that goNextUpload hands from the front screen to the
     * back screen.
     */
    public final static String OCR_INTENT_MODEL = "MODEL";
    /**
     * Card data for the back screen. In front mode it stays null until goNextUpload builds it
     * after the front upload. In back mode it arrives in the intent, and the back upload adds the
     * authority, the validity dates and the back picture name to it.
     */
    private UploadIDcardModel mUploadIDcardModel;
    /**
     * Customer data for front mode; it is null when the activity is started through the overload
     * that takes no bean.
     */
    private OpenSuccessCustomInfoBean successCustomInfoBean;
    private CcbButtonGroupLinearLayout btng_upload_IDcard;
    private CcbSubTitleRelativeLayout st_upload_IDcard_pic;
    private CcbRelativeLayout rly_upload_IDcard_pic;
    private CcbImageView iv_upload_IDcard;
    private CcbLinearLayout rly_upload_IDcard_data_front;
    private CcbAutoLinearLayout upload_IDcard_name;
    private CcbAutoLinearLayout upload_IDcard_sex;
    private CcbAutoLinearLayout upload_IDcard_nation;
    private CcbAutoLinearLayout upload_IDcard_birthday;
    private CcbAutoLinearLayout upload_IDcard_address;
    private CcbAutoLinearLayout upload_IDcard_number;
    private CcbLinearLayout rly_upload_IDcard_data_back;
    private CcbAutoLinearLayout upload_IDcard_office;
    private CcbAutoLinearLayout upload_IDcard_begin_time;
    private CcbAutoLinearLayout upload_IDcard_end_time;
    private CcbBottomSelector mHeaderImageBottomSelector;

    /**
     * JPEG files written by resetBackViews and resetFrontViews. Each new picture replaces the File
     * with a new time-stamped name, and the confirm button uploads whichever was written last.
     */
    private File IDcard_back;
    private File IDcard_front;
    /**
     * Bare file name of the avatar JPEG cut from the front side by OCR; getAvatarImage reads it
     * back from the cache directory.
     */
    private String IDcard_avatar;
    /**
     * Suffixes that getFileName puts into file names to tell the front, back and avatar pictures
     * apart.
     */
    private String front = "ZM";
    private String back = "FM";
    private String avatar = "avatar";
    /**
     * Mode code taken from the intent; handleBack compares it with the front code.
     */
    private String mUploadType;
    /**
     * Set from the bean or model in onCreate, possibly replaced by OCR in resetFrontViews, and
     * replaced by the form text when the front is confirmed; the later requests send these values.
     */
    private String UserName;        //用户名
    private String UserIDCardNum;    //用户身份证号
    private String mBranchId;
    private String UserID;
    private String UserP6ID;
    /**
     * Card type code sent as Crdt_TpCd by the SJPX01 and ZXQY requests; the DSB requests send a
     * fixed code instead.
     */
    private String mCardType;
    /**
     * Set only when the second ZXQY face-model check passes. Once it is set, the back-mode confirm
     * button hands it to the helper again instead of uploading.
     */
    private SignContractSJPX03Model signContractSJPX03Model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload_idcard);
        // Tints the status bar with the helper's colour string, which must be a value that
        // Color.parseColor accepts.
        CoreStatusBar.setStatusBarColor((Activity) mContext, Color.parseColor(CcbUploadIDcardHelper.INSTANCE.getColorString()));
        mUploadType = getIntent().getStringExtra(OCR_INTENT_TYPE);
        // A switch on a null String throws NullPointerException, so every start must set
        // OCR_INTENT_TYPE; both static starters and startUploadIDcardActToNext do. An unknown code
        // falls to default and leaves all user fields null.
        switch (mUploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK: {
                // In back mode all user data comes from the model built on the front screen,
                // including the name of the avatar file that the front screen saved.
                mUploadIDcardModel = getIntent().getParcelableExtra(OCR_INTENT_MODEL);
                CcbLogger.info(TAG, "UploadIDcardModel:" + (mUploadIDcardModel == null ? "empty" : "set"));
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
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT: {
                // In front mode the bean is optional. Without it the user fields stay null until
                // OCR or the form supplies them.
                successCustomInfoBean = (OpenSuccessCustomInfoBean) getIntent().getSerializableExtra(SUCCESS_INFO_BEAN);
                CcbLogger.info(TAG, "successCustomInfoBean:" + successCustomInfoBean);
                if (successCustomInfoBean != null) {
                    UserName = successCustomInfoBean.getUserName();
                    UserIDCardNum = successCustomInfoBean.getCardId();
                    UserID = successCustomInfoBean.getUserId();
                    UserP6ID = successCustomInfoBean.getEcifNo();
                    mBranchId = successCustomInfoBean.getmBranchId();
                    mCardType = successCustomInfoBean.getCardType();
                }
                // Tags this front screen so that the success dialog in sendDSBFaceModelVerify can
                // return to it through backToTag with the same string.
                setPageTag(mContext.getResources().getString(R.string.open_sign_contract));
                break;
            }
            default:
                break;
        }

        // Views must be bound before initView and initListener, which both use them. Those two
        // repeat the mode switch so each mode gets its own heading, placeholder and listeners.
        bindViews();
        initView(mUploadType);
        initListener(mUploadType);
    }

    /**
     * Starts front mode with the customer bean that fills the user fields.
     */
    public static void startUploadIDcardAct(Context context, OpenSuccessCustomInfoBean customInfoBean) {
        Intent intent = new Intent(context, CcbUploadIDcardAct.class);
        intent.putExtra(CcbUploadIDcardAct.OCR_INTENT_TYPE, CcbUploadIDcardAct.OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        intent.putExtra(CcbUploadIDcardAct.SUCCESS_INFO_BEAN, customInfoBean);
        context.startActivity(intent);
    }

    /**
     * Starts front mode without a bean, so the name, card number, ids and card type start as null.
     */
    public static void startUploadIDcardAct(Context context) {
        Intent intent = new Intent(context, CcbUploadIDcardAct.class);
        intent.putExtra(CcbUploadIDcardAct.OCR_INTENT_TYPE, CcbUploadIDcardAct.OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        context.startActivity(intent);
    }

    /**
     * Opens a second instance in back mode carrying the model, which onCreate reads back with
     * getParcelableExtra. This screen is not finished here.
     */
    private void startUploadIDcardActToNext(UploadIDcardModel UploadIDcardModel) {
        Intent intent = new Intent(mContext, CcbUploadIDcardAct.class);
        intent.putExtra(CcbUploadIDcardAct.OCR_INTENT_TYPE, CcbUploadIDcardAct.OCR_TYPE_CODE_IDCARD_SIDE_BACK);
        intent.putExtra(CcbUploadIDcardAct.OCR_INTENT_MODEL, UploadIDcardModel);
        mContext.startActivity(intent);
    }

    private void bindViews() {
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
        CcbLogger.info(TAG, "bindViews:success");
    }

    @Override
    protected void handleBack() {
        super.handleBack();
        // After the base back handling, only the front screen tells the helper to finish with a
        // false result and no model; the back screen runs just the base handling.
        if (OCR_TYPE_CODE_IDCARD_SIDE_FRONT.equals(mUploadType)) {
            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(false, null);
            CcbLogger.info(TAG, "handleBack:success;" + mUploadType);
        }
    }

    /**
     * Wires the picture tap and the confirm button for the given mode. In both modes the tap
     * starts OCR at once when camera permission is held. Otherwise it requests the permission and
     * starts the same OCR from the success callback, so the two branches must be kept in step.
     */
    private void initListener(String mUploadType) {
        switch (mUploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CcbUtils.hasAppPermission(Manifest.permission.CAMERA)) {
                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                                @Override
                                public void onSuccess(OcrIDCardSideBackEntity data) {
                                    CcbUploadIDcardAct.this.resetBackViews(data);
                                }
                            });
                        } else {
                            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {
                                @Override
                                public void onPermissionRequestSuccess(String... permissions) {
                                    CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                                        @Override
                                        public void onSuccess(OcrIDCardSideBackEntity data) {
                                            CcbUploadIDcardAct.this.resetBackViews(data);
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionRequestFailed(String... permissions) {
                                    // On denial a dialog is shown. Cancelling it in back mode only
                                    // logs, while in front mode it shows a toast.
                                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                        @Override
                                        public void onCancelClick() {
                                            Log.i(TAG, "onCancelClick: 用户取消权限");
                                        }
                                    });
                                }
                            }, Manifest.permission.CAMERA);
                        }
                    }
                });
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A set signContractSJPX03Model means the ZXQY checks already passed on
                        // this screen, so another tap resends it to the helper instead of
                        // uploading the back picture again. Otherwise the last IDcard_back saved
                        // by resetBackViews is uploaded.
                        if (signContractSJPX03Model == null) {
                            UploadData(mUploadType, IDcard_back);
                        } else {
                            Log.w(TAG, "CcbUploadIDcardHelper: Resend SJPX03");
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }
                    }
                });
                CcbLogger.info(TAG, "initListener:success;" + mUploadType);
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CcbUtils.hasAppPermission(Manifest.permission.CAMERA)) {
                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                                @Override
                                public void onSuccess(OcrIDCardSideFrontEntity data) {
                                    CcbUploadIDcardAct.this.resetFrontViews(data);
                                }
                            });
                        } else {
                            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {
                                @Override
                                public void onPermissionRequestSuccess(String... permissions) {
                                    CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                                        @Override
                                        public void onSuccess(OcrIDCardSideFrontEntity data) {
                                            CcbUploadIDcardAct.this.resetFrontViews(data);
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionRequestFailed(String... permissions) {
                                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                        @Override
                                        public void onCancelClick() {
                                            Toast.makeText(mContext, "用户取消权限", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }, Manifest.permission.CAMERA);
                        }
                    }
                });
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Name and card number are required. An empty field shows an error and
                        // returns before any upload.
                        if (TextUtils.isEmpty(upload_IDcard_name.getMiddleEditText())) {
                            CcbDialogUtils.showError("请输入姓名");
                            return;
                        }
                        if (TextUtils.isEmpty(upload_IDcard_number.getMiddleEditText())) {
                            CcbDialogUtils.showError("请输入身份证号");
                            return;
                        }
                        // The form text replaces the values from the bean or from OCR, so what the
                        // user edited is what later requests send and what goNextUpload copies
                        // into the model.
                        UserName = upload_IDcard_name.getMiddleEditText();
                        UserIDCardNum = upload_IDcard_number.getMiddleEditText();
                        // IDcard_front is the last front picture saved by resetFrontViews.
                        UploadData(mUploadType, IDcard_front);
                    }
                });
                CcbLogger.info(TAG, "initListener:success;" + mUploadType);
                break;
            default:
                break;
        }
    }

    private void initView(String mUploadType) {
        useDefaultTitleLeftBackRightAssis("在线身份核查");
        // When the helper has a custom contract title, it becomes the first line of the page
        // title.
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle())) {
            CcbTextView ccb_title_text = getCcb_title_text();
            String titleText = CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle() + "\n在线身份核查";
            SpannableStringBuilder styleTxt = new SpannableStringBuilder(titleText);
            // Both spans cover the text from the newline to the end, so only the second line is
            // drawn in white at alpha 191 of 255 and at the size of the x42 dimension. For a
            // custom title "A" the text is "A\n在线身份核查" and the spans run from index 1 to the end.
            styleTxt.setSpan(new ForegroundColorSpan(Color.argb(191, 255, 255, 255)), titleText.indexOf("\n"), titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 颜色显示，起始位置和终止位置
            styleTxt.setSpan(new AbsoluteSizeSpan(this.getResources().getDimensionPixelSize(R.dimen.x42)), titleText.indexOf("\n"), titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ccb_title_text.setText(styleTxt);
        }
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getColorString())) {
            setTitleColor(CcbUploadIDcardHelper.INSTANCE.getColorString());
        }
        CcbLogger.info(TAG, "initView:success;" + mUploadType);
        // The heading and placeholder picture follow the mode; initListener does the same switch
        // for the handlers.
        switch (mUploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                st_upload_IDcard_pic.setTitleText("请上传二代身份证人像面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_zm);
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                st_upload_IDcard_pic.setTitleText("请上传二代身份证国徽面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_fm);
                break;
            default:
                break;
        }
    }

    /**
     * 向后台发送SJPX00,上传身份证照片
     */
    private void UploadData(final String uploadType, final File file) {
        // Uploads one card picture and continues by mode. Front mode goes on to goNextUpload. Back
        // mode stores the back-side form fields in the model and starts face capture. The next
        // step is chosen by uploadType alone; onResult reads neither data nor error.
        CcbLogger.info(TAG, "UploadData:SJPX00,begin;");
        final EbsSJPX00Request request = new EbsSJPX00Request();
        // The File itself is put on the request, along with the card number and today's date as an
        // eight-digit year, month and day string.
        request.File_Nm = file;
        request.cardId = UserIDCardNum;
        request.File_Date = getSystemTime("yyyyMMdd");
        // The branch code comes from the helper's Sign_OrCd; mBranchId is sent only by sendSJPX01.
        request.BRANCHID = CcbUploadIDcardHelper.INSTANCE.getSign_OrCd();//获取网点码
        request.setShowUi(true);
        MbsLogManager.logD("cardId:" + (TextUtils.isEmpty(UserIDCardNum) ? "empty" : "set"));
        MbsLogManager.logD("File_Date:" + request.File_Date);
        MbsLogManager.logD("BRANCHID:" + request.BRANCHID);
        request.send(new RunUiThreadResultListener<EbsSJPX00Response>(mContext) {
            @Override
            public void onResult(EbsSJPX00Response data, Exception error) {
                CcbLogger.info(TAG, "UploadData:SJPX00,success;" + mUploadType);
                switch (uploadType) {
                    case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                        goNextUpload();
                        break;
                    case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                        // The back-side fields are read from the form at this point, so edits made
                        // after OCR are what the model keeps. Only the back picture's bare name is
                        // stored, and later readers prefix IMAGE_STOR_PATH.
                        mUploadIDcardModel.setIDCardAuthority(upload_IDcard_office.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidBegin(upload_IDcard_begin_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidEnd(upload_IDcard_end_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardBackPicture(IDcard_back.getName());
                        CcbLogger.info("ocr", "UploadIDcardModel back side set");
                        // Starts the DSB chain: live face capture, identity check, then face-model
                        // check.
                        getUserFace();
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void showErrDialog(Context context, String errCode, String errMsg) {
                MbsLogManager.logD("showErrDialog");
                // An error code equal to the transaction code followed by a dot is replaced with
                // that code plus a fixed suffix, together with a server-busy message. Any other
                // code and message reach the base dialog unchanged.
                if ((request.TXCODE + ".").equals(errCode)) {
                    errCode = errCode + "MCLWa00108001";
                    errMsg = "服务器忙，请稍后再试。";
                }
                super.showErrDialog(context, errCode, errMsg);
            }
        });
    }

    /**
     * 向后台发送SJPX01,上传用户信息和用户照片
     */
    private void sendSJPX01() {
        // Sends the customer and card data collected on both screens, with the two picture file
        // names, then starts the first ZXQY face-model check using the returned platform flow
        // number. It reads mUploadIDcardModel, so it needs the back-mode model. Only onSuccess is
        // overridden here.
        final EbsSJPX01Request request = new EbsSJPX01Request();
        request.Cst_Nm = UserName;
        request.Crdt_No = UserIDCardNum;
        request.Crdt_TpCd = mCardType;
        // The contract type comes from the helper, as in the ZXQY request.
        request.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        request.Gnd_Cd = mUploadIDcardModel.getIDCardSex();
        request.Ethnct_Cd = mUploadIDcardModel.getIDCardNation();
        request.Brth_Dt = mUploadIDcardModel.getIDCardBirthday();
        request.AvlDt_Dt = mUploadIDcardModel.getIDCardValidBegin();
        request.AvlDt_EdDt = mUploadIDcardModel.getIDCardValidEnd();
        request.Inst_Chn_FullNm = mUploadIDcardModel.getIDCardAuthority();
        request.Dtl_Adr = mUploadIDcardModel.getIDCardAddress();
        request.Cst_ID = UserP6ID;
        request.CHNL_CUST_NO = UserID;
        request.File_Nm = mUploadIDcardModel.getIDCardPicture();
        request.Upload_FlNm = mUploadIDcardModel.getIDCardBackPicture();
        request.BRANCHID = mBranchId;
        request.USERID = UserID;
        request.send(new UiResultListener<EbsSJPX01Response>() {
            @Override
            protected void onSuccess(EbsSJPX01Response data) {
                CcbLogger.info(TAG, "UploadData:SJPX01,success;");
                sendZXQYFaceModelVerify(data.PLAT_FLOW_NO, 1, null);
            }
        });
    }

    /**
     * Runs the ZXQY face-model check twice in sequence under one platform flow number. Count 1
     * sends the avatar cut from the card by OCR and ignores userAvatar. On a pass it captures a
     * live face, and getUserFace(platFlowNo) calls back here with count 2 and that face. A pass at
     * count 2 stores a new, empty SignContractSJPX03Model and hands it to the helper. A failure
     * shows a dialog whose code and text depend on the count.
     */
    private void sendZXQYFaceModelVerify(final String platFlowNo, final int count, byte[] userAvatar) {
        ZXQYFaceModelVerifyRequest zxqyFaceModelVerifyRequest = new ZXQYFaceModelVerifyRequest();
        zxqyFaceModelVerifyRequest.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        zxqyFaceModelVerifyRequest.Cst_Nm = UserName;
        zxqyFaceModelVerifyRequest.Crdt_TpCd = mCardType;
        zxqyFaceModelVerifyRequest.Crdt_No = UserIDCardNum;
        zxqyFaceModelVerifyRequest.Cst_ID = UserP6ID;
        zxqyFaceModelVerifyRequest.CHNL_CUST_NO = UserID;
        zxqyFaceModelVerifyRequest.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        zxqyFaceModelVerifyRequest.PLAT_FLOW_NO = platFlowNo;
        if (1 == count)
            zxqyFaceModelVerifyRequest.base64_Ecrp_Txn_Inf = getAvatarImage();
        else
            zxqyFaceModelVerifyRequest.base64_Ecrp_Txn_Inf = Base64.Encode(userAvatar);
        zxqyFaceModelVerifyRequest.send(new RunUiThreadResultListener<ZXQYFaceModelVerifyResponse>(mContext) {
            @Override
            public void onResult(ZXQYFaceModelVerifyResponse data, Exception error) {
                // The response body is cast to its text bean. StrUsInd_1 equal to "0" is the only
                // value treated as a pass; any other value, null included, counts as a failure.
                ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean bean = (ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean) data.getSubJsonBean();
                if ("0".equals(bean.StrUsInd_1)) {
                    CcbLogger.info(TAG, "UploadData: ZXQYFaceModel,success;count = " + count);
                    if (1 == count) {
                        getUserFace(platFlowNo);
                    } else {
                        // Keeping the model in the field lets the back-mode confirm button resend
                        // it on a later tap without new requests.
                        signContractSJPX03Model = new SignContractSJPX03Model();
                        CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                    }
                } else {
                    if (1 == count) {
                        // Count 1 compares the card avatar, so its failure reports that the
                        // identity check did not pass; count 2 compares the live face, so its
                        // failure reports a face mismatch.
                        showErrDialog(mContext, "MCLWa00108004", "您的身份核查不通过，请到柜面签约。");
                    } else {
                        showErrDialog(mContext, "MCLWa13012000", "您的脸部信息不匹配。");
                    }
                }
            }
        });
    }

    /**
     * 获取用户人脸照片
     */
    private void getUserFace(final String platFlowNo) {
        // Captures a live face for the second ZXQY check and passes its bytes on with count 2.
        // Only success is overridden, so nothing in this code continues the chain after a failed
        // capture.
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(@NonNull IFaceRecognitionListener.SuccessResult successResult) {
                sendZXQYFaceModelVerify(platFlowNo, 2, successResult.getFaceInfoImgByte());
            }
        });
    }
    /**
     * 获取用户人脸照片
     */
    private void getUserFace() {
        // Face capture for the DSB chain, started after the back upload. Unlike the other
        // overload, it supplies the helper's faceActionParamBean as the initial action parameters,
        // and on success it sends the face bytes to sendIdentityVerifyForDSB.
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(@NonNull IFaceRecognitionListener.SuccessResult successResult) {
                sendIdentityVerifyForDSB(successResult.getFaceInfoImgByte());

            }

            @Override
            public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
                return CcbUploadIDcardHelper.INSTANCE.faceActionParamBean;
            }
        });
    }


    /**
     * 发送身份核查请求
     */
    private void sendIdentityVerifyForDSB(byte[] UserAvatar) {
        MbsLogManager.logI("sendIdentityVerify");
        // The anonymous subclass only calls super.overrideParams, so the request behaves as a
        // plain DSBIdentityVerifyRequest.
        DSBIdentityVerifyRequest dsbIdentityVerifyRequest = new DSBIdentityVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };

        dsbIdentityVerifyRequest.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        // StrUsInd_2 and Crdt_TpCd are fixed here, while the ZXQY and SJPX01 requests take them
        // from the helper and from mCardType.
        dsbIdentityVerifyRequest.StrUsInd_2 = "3";
        dsbIdentityVerifyRequest.Cst_Nm = UserName;
        dsbIdentityVerifyRequest.Crdt_TpCd = "1010";
        dsbIdentityVerifyRequest.Crdt_No = UserIDCardNum;
        dsbIdentityVerifyRequest.Sign_OrCd = CcbUploadIDcardHelper.INSTANCE.getSign_OrCd();
        // The front and back pictures are sent by the names stored in the model; the live face is
        // sent as Base64 text.
        dsbIdentityVerifyRequest.File_Nm = mUploadIDcardModel.getIDCardPicture();
        dsbIdentityVerifyRequest.Upload_FlNm = mUploadIDcardModel.getIDCardBackPicture();
        dsbIdentityVerifyRequest.base64_Ecrp_Txn_Inf = Base64.Encode(UserAvatar);

        dsbIdentityVerifyRequest.send(new RunUiThreadResultListener<DSBIdentityVerifyResponse>(mContext) {
            @Override
            public void onResult(DSBIdentityVerifyResponse data, Exception error) {
                CcbLogger.info(TAG, "sendIdentityVerifyForDSB onResult");

                DSBIdentityVerifyResponse.SubBean bean = (DSBIdentityVerifyResponse.SubBean) data.getSubJsonBean();
                // On a pass, the same face bytes go to the face-model check together with the flow
                // number this response returns; any other value shows a generic failure message.
                if ("0".equals(bean.StrUsInd_1)) {
                    CcbLogger.info(TAG, "IdentityVerify: DSBIdentityVerifyResponse,success");
                    String platFlowNo = bean.PLAT_FLOW_NO;
                    sendDSBFaceModelVerify(platFlowNo,UserAvatar);
                } else {
                    CcbLogger.info(TAG, "IdentityVerify: DSBIdentityVerifyResponse,fail");
                    CcbDialogUtils.showError("身份核查失败");
                }
            }
        });
    }


    /**
     * Second DSB step: sends the same live face with the flow number from the identity check. On a
     * pass it shows a dialog, and only the dialog's button click goes on to return to the tagged
     * front screen and hand a new SignContractSJPX03Model to the helper. On a failure it shows the
     * response's FalRs_Cmnt as the error.
     */
    private void sendDSBFaceModelVerify(final String platFlowNo,byte[] UserAvatar) {
        DSBFaceModelVerifyRequest dsbFaceModelVerifyRequest = new DSBFaceModelVerifyRequest();
        dsbFaceModelVerifyRequest.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        dsbFaceModelVerifyRequest.StrUsInd_2 = "3";
        dsbFaceModelVerifyRequest.Cst_Nm = UserName;
        dsbFaceModelVerifyRequest.Crdt_TpCd = "1010";
        dsbFaceModelVerifyRequest.Crdt_No = UserIDCardNum;
        dsbFaceModelVerifyRequest.base64_Ecrp_Txn_Inf = Base64.Encode(UserAvatar);
        dsbFaceModelVerifyRequest.PLAT_FLOW_NO = platFlowNo;
        dsbFaceModelVerifyRequest.send(new RunUiThreadResultListener<DSBFaceModelVerifyResponse>(mContext) {
            @Override
            public void onResult(DSBFaceModelVerifyResponse response, Exception error) {
                final DSBFaceModelVerifyResponse.SubBean bean = (DSBFaceModelVerifyResponse.SubBean) response.getSubJsonBean();
                if ("0".equals(bean.StrUsInd_1)) {
                    CcbLogger.info(TAG, "UploadData: DSBFaceModel,success");
                    CcbDialogUtil.showConsultCodeDialog(mContext, "", "您的身份核查已通过", "", new CcbDialog.OnClickListenerDelegate() {
                        @Override
                        public void clickDelegate(final Dialog dialog) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            // The tag string is the one the front screen set with setPageTag; the
                            // Bundle passed here is empty.
                            CcbActivityManager.getInstance().backToTag(mContext.getResources().getString(R.string.open_sign_contract), bundle);
                            // This model is local and is not stored in signContractSJPX03Model, so
                            // a later tap of the back-mode confirm button still starts a new
                            // upload.
                            SignContractSJPX03Model model = new SignContractSJPX03Model();
                            model.setStrUsInd_1(bean.StrUsInd_1);
                            model.setFalRs_Cmnt(bean.FalRs_Cmnt);
                            model.setCrdt_TpCd(bean.Crdt_TpCd);
                            model.setPLAT_FLOW_NO(bean.PLAT_FLOW_NO);
                            model.setSignature(bean.Signature);
                            // Name and number come from this activity, so they are the values
                            // confirmed on the front screen rather than values from the response.
                            model.setCrdt_No(UserIDCardNum);
                            model.setCst_Nm(UserName);
                            model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                            model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                            model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                            model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                            model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                            model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                            model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true,model);
                        }
                    });
                } else {
                    CcbDialogUtils.showError(bean.FalRs_Cmnt);
                }
            }
        });
    }

    /**
     * 获取用户头像字符串
     */
    private String getAvatarImage() {
        // Reads the avatar file named by IDcard_avatar from the cache directory into memory and
        // returns it as Base64. If the file cannot be opened or read, the stack trace is printed
        // and data stays null, and that null is what goes to Base64.Encode.
        byte[] data = null;
        try {
            File file = new File(IMAGE_STOR_PATH + "/" + IDcard_avatar);
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            // read returns -1 at the end of the file, and each pass copies only the len bytes
            // actually read, so a short last chunk adds no stale bytes. A 2500-byte file takes
            // three passes of 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }
            inputStream.close();
            baos.close();
            data = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(data);
    }

    /**
     * 获取用户身份证照片字符串
     */
    private String getIDCardFrontImage() {
        // Uses the same read loop as getAvatarImage, for the front picture whose name the model
        // holds, so mUploadIDcardModel must be set.
        byte[] data = null;
        try {
            File file = new File(IMAGE_STOR_PATH + "/" + mUploadIDcardModel.getIDCardPicture());
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }
            inputStream.close();
            baos.close();
            data = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(data);
    }

    /**
     * 获取用户背面照片字符串
     */
    private String getIDCardBackImage() {
        // Uses the same read loop for the back picture, whose name the back upload stores in the
        // model.
        byte[] data = null;
        try {
            File file = new File(IMAGE_STOR_PATH + "/" + mUploadIDcardModel.getIDCardBackPicture());
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }
            inputStream.close();
            baos.close();
            data = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(data);
    }

    /**
     * Builds the back screen's model from the confirmed name and number, the front form fields and
     * the saved file names, then opens back mode. It is called from the front-mode SJPX00 result
     * and needs IDcard_front, which resetFrontViews sets.
     */
    private void goNextUpload() {
        mUploadIDcardModel = new UploadIDcardModel();
        mUploadIDcardModel.setIDCardID(UserIDCardNum);
        mUploadIDcardModel.setIDCardName(UserName);
        mUploadIDcardModel.setIDCardSex(upload_IDcard_sex.getMiddleEditText());
        // Birthday is read from the text view because resetFrontViews writes it with
        // setMiddleTextViewStr; the other fields go through the edit text.
        mUploadIDcardModel.setIDCardBirthday(upload_IDcard_birthday.getTextViewContent());
        mUploadIDcardModel.setIDCardAddress(upload_IDcard_address.getMiddleEditText());
        mUploadIDcardModel.setIDCardNation(upload_IDcard_nation.getMiddleEditText());
        mUploadIDcardModel.setIDCardPicture(IDcard_front.getName());
        mUploadIDcardModel.setUserId(UserID);
        mUploadIDcardModel.setUserP6Id(UserP6ID);
        // Passing IDcard_avatar on lets the back screen still find the avatar file for the first
        // ZXQY check.
        mUploadIDcardModel.setIDCardAvatar(IDcard_avatar);
        mUploadIDcardModel.setBranchId(mBranchId);
        mUploadIDcardModel.setIDcardType(mCardType);
        startUploadIDcardActToNext(mUploadIDcardModel);
    }

    /**
     * Shows the OCR back picture, fills the authority and validity fields and saves the picture as
     * the new IDcard_back. The confirm button is made visible here. An IOException from the save
     * is logged and not rethrown.
     */
    private void resetBackViews(OcrIDCardSideBackEntity OcrIDCardSideBackEntity) {
        //背景置零
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        // Clearing the image resource lets the bitmap set as the background show instead of the
        // placeholder from initView.
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(OcrIDCardSideBackEntity.getIDCardBackPicture()));
        btng_upload_IDcard.setVisibility(View.VISIBLE);
        //显示相关控件/设置焦点
        rly_upload_IDcard_data_back.setVisibility(View.VISIBLE);
        upload_IDcard_office.setMiddleEditTextStr(OcrIDCardSideBackEntity.getIDCardAuthority());
        // The validity text has a "-". "A-B" gives A as the begin date and B as the end
        // date. Text without a "-" leaves no valid[1], and the end field is left empty.
        String[] valid = OcrIDCardSideBackEntity.getIDCardValid().split("-");
        upload_IDcard_begin_time.setMiddleEditTextStr(valid[0]);
        // The date fields switch to numeric input, so later edits come from a digit keyboard.
        upload_IDcard_begin_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);
        upload_IDcard_end_time.setMiddleEditTextStr(valid.length > 1 ? valid[1] : "");
        upload_IDcard_end_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Each call makes a new time-stamped name, so retaking the picture writes a new file
        // instead of overwriting the previous one.
        IDcard_back = new File(getFileName(UserIDCardNum, back));
        try {
            saveBitmapToJPG(OcrIDCardSideBackEntity.getIDCardBackPicture(), IDcard_back);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard back pic error");
            e.printStackTrace();
        }
    }

    /**
     * Overload that takes a bare bitmap. It shows and saves the picture like the other overload
     * but hides the back data panel, so the authority and validity fields are not filled, and the
     * back upload later copies whatever they hold into the model.
     */
    private void resetBackViews(Bitmap OcrIDCardSideBackBitmap) {
        //背景置零
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(OcrIDCardSideBackBitmap));
        btng_upload_IDcard.setVisibility(View.VISIBLE);
        //隐藏背面信息控件
        rly_upload_IDcard_data_back.setVisibility(View.GONE);
        IDcard_back = new File(getFileName(UserIDCardNum, back));
        try {
            saveBitmapToJPG(OcrIDCardSideBackBitmap, IDcard_back);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard back pic error");
            e.printStackTrace();
        }
    }

    /**
     * Shows the OCR front picture, fills the front form, and saves both the front picture and the
     * avatar cut from it.
     */
    private void resetFrontViews(OcrIDCardSideFrontEntity OcrIDCardSideFrontEntity) {
        //对type_sign_contract为"-1"的配置进行处理
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()) && "-1".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
            UserIDCardNum = OcrIDCardSideFrontEntity.getIDCardID();
            UserName = OcrIDCardSideFrontEntity.getIDCardName();
        }
        //背景置零
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(OcrIDCardSideFrontEntity.getIDCardPicture()));
        //显示相关控件/设置焦点
        rly_upload_IDcard_data_front.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()) && "-1".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
            upload_IDcard_name.setMiddleEditTextStr(OcrIDCardSideFrontEntity.getIDCardName());
        } else {
            upload_IDcard_name.setMiddleEditTextStr(UserName);
        }
        // The name goes to both the edit text and the text view of the same row; the confirm
        // button reads the edit text.
        upload_IDcard_name.setMiddleTextViewStr(UserName);
        upload_IDcard_sex.setMiddleEditTextStr(OcrIDCardSideFrontEntity.getIDCardSex());
        upload_IDcard_nation.setMiddleEditTextStr(OcrIDCardSideFrontEntity.getIDCardNation());
        upload_IDcard_birthday.setMiddleTextViewStr(OcrIDCardSideFrontEntity.getIDCardBirthday());
        upload_IDcard_address.setMiddleEditTextStr(OcrIDCardSideFrontEntity.getIDCardAddress());
        // The number field shows UserIDCardNum, which is the OCR value only when the contract type
        // is "-1".
        upload_IDcard_number.setMiddleEditTextStr(UserIDCardNum);
        btng_upload_IDcard.setVisibility(View.VISIBLE);

        // Both names use UserIDCardNum at this point, so for card number "X" they look like
        // <time>_X_ZM.jpg and <time>_X_avatar.jpg. If UserIDCardNum is null, string concatenation
        // puts the text "null" in its place.
        IDcard_front = new File(getFileName(UserIDCardNum, front));
        File avatar_file = new File(getFileName(UserIDCardNum, avatar));
        try {
            saveBitmapToJPG(OcrIDCardSideFrontEntity.getIDCardPicture(), IDcard_front);
            // The two saves share one try block, so an IOException from the front save skips the
            // avatar save; either way IDcard_avatar is set below.
            saveBitmapToJPG(OcrIDCardSideFrontEntity.getIDCardAvatar(), avatar_file);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard front pic error");
            e.printStackTrace();
        }
        IDcard_avatar = avatar_file.getName();
    }

    /**
     * 将bitmap保存为jpg文件
     **/
    private void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {

        // A null bitmap writes no file and returns quietly, which leaves the caller's File with no
        // data on disk.
        if (null == bitmap) {
            return;
        }
        // The picture is first drawn onto a white ARGB_8888 canvas of the same size, so
        // transparent pixels come out white in the JPEG, which has no alpha channel. A 400 x 250
        // bitmap gives a 400 x 250 JPEG.
        Bitmap Finalbitmap = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Finalbitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream outputStream = null;
        outputStream = new FileOutputStream(photo);
        // The JPEG is written at quality 80 of 100. A failure to open or close the file reaches
        // the caller as an IOException.
        Finalbitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        outputStream.close();
    }

    /**
     * Formats the current time with the given pattern, using a new SimpleDateFormat on each call
     * and the device's default locale and time zone.
     */
    private String getSystemTime(String timeFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        return simpleDateFormat.format(date);
    }

    /**
     * Builds a full path in the cache directory from a time stamp, the user number and a type
     * suffix, with a .jpg ending.
     */
    private String getFileName(String userNumber, String type) {
        return IMAGE_STOR_PATH + "/" + getSystemTime("yyyyMMddHHmmSS") + "_" + userNumber + "_" + type + ".jpg";
    }

    /**
     * 清除使用过程中产生的image缓存
     */
    private void clearImageCache() {
        // Deletes each plain file directly in the cache directory whose name contains ".jpg",
        // which covers the pictures named by getFileName. Subdirectories are neither deleted nor
        // searched, and a missing directory does nothing.
        File f = new File(IMAGE_STOR_PATH);
        if (f.exists() && f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    if (file.getName().contains(".jpg"))
                        file.delete();
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void onResult(Object result) {
        // Finishes this screen when handed a Bundle, the same type that sendDSBFaceModelVerify
        // passes to backToTag; any other result is ignored.
        if (result instanceof Bundle) {
            finish();
        }
    }
}
