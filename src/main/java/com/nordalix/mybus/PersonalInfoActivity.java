/*
 * Shows the signed-in user's profile (avatar, nickname, gender, masked mobile number, birthday and
 * whether a password is set) and lets the user change each item. onCreate finds the views, fills
 * them through initData and registers click listeners. Each onResume fetches fresh user data,
 * decrypts it into userInfo and reruns initData on the UI thread, unless the screen is returning
 * from the avatar popup. Edits are sent as ModifyUserInfo requests through ModifyUserInfoUtil; on
 * result 1 the view, the static HttpProcessor fields and PreParam.Save storage are updated. Avatar
 * changes run from gallery or camera through onActivityResult and the TXCloudUtil upload to
 * uploadSuccess and then upDataServer.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.ModifyReturnEntity;
import com.nordalix.mybus.entity.ModifyUserInfo;
import com.nordalix.mybus.entity.UserInfoEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.ModifyUserInfoUtil;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.GlideCircleWithBorder;
import com.nordalix.mybus.view.PopPhoto;
import com.nordalix.mybus.view.PopSex;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity implements all four listener interfaces itself, so the same instance receives view
 * clicks, upload callbacks, the photo-source choice and the gender choice.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, TXCloudCallBack, PopPhoto.OnItemClickListener, PopSex.OnSexClickListener {
    private TextView tv_title, tvmobile, tvNikeName, tvsex, tvPwd, tvOutLogin, tv_birthday;
    private LinearLayout llUserHeader, llsex, llPwd, llmobile,ll_birthday;
    private LinearLayout llUserVip, llNikeName;
    private TextView tv_vip_label_valid, tv_vip_label_invalid;
    private View llUserVipline;
    private ImageView ivUserHeader, iv_title_left;
    /**
     * Stays null until getUserInfo succeeds; while it is null, initData falls back to the static
     * session fields in HttpProcessor.
     */
    private UserInfoEntity.DataBean userInfo;
    private AlertDialog outLoginAd;
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    private Bitmap bitmap;
    private String imgName;
    private TXCloudUtil txCloudUtil;
    /**
     * Set to true when the avatar popup opens so that the next onResume skips one refetch and
     * clears the flag; dialogSex resets it to false.
     */
    private Boolean popoBool=false;
    private DatePickerDialog datePickerDialog;
    /**
     * An empty value means no birthday is known, and modifyBirthday then starts the picker at
     * today's date.
     */
    private String birthdayStr="";
    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        setTopBarVisible(View.GONE);
        setBottomBarVisible(View.GONE);
        // Views must be found before initData writes to them and before addEvent attaches
        // listeners to them.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        txCloudUtil = new TXCloudUtil();
        tvOutLogin = findViewById(R.id.tv_Out_Login);//退出登录
        llmobile=findViewById(R.id.ll_mobile);//手机号
        tvmobile=findViewById(R.id.tv_mobile);
        llPwd=findViewById(R.id.ll_Pwd);//设置密码
        tvPwd=findViewById(R.id.tv_Pwd);
        llsex=findViewById(R.id.ll_sex);//性别
        tv_title = findViewById(R.id.tv_title);
        //生日
        ll_birthday=findViewById(R.id.ll_birthday);//生日
        tv_birthday=findViewById(R.id.tv_birthday);

         tvsex=findViewById(R.id.tv_sex);
        llNikeName = findViewById(R.id.ll_NikeName);
        tvNikeName = findViewById(R.id.tv_NikeName);
        llUserVip = findViewById(R.id.ll_User_vip);
        tv_vip_label_valid = findViewById(R.id.tv_vip_label_valid);
        tv_vip_label_invalid = findViewById(R.id.tv_vip_label_invalid);
        llUserVipline = findViewById(R.id.ll_User_vip_line);
        llUserHeader = findViewById(R.id.ll_User_Header);
        ivUserHeader = findViewById(R.id.iv_User_Header);
        iv_title_left = findViewById(R.id.iv_title_left);
    }

    /**
     * Runs once at creation, when userInfo is usually still null, and again after every successful
     * fetch, so each branch must set every label it owns.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        tv_title.setText("个人资料");
        llUserVip.setVisibility(View.GONE);
        llUserVipline.setVisibility(View.GONE);
        if (userInfo != null) {
            tvNikeName.setText(userInfo.getNickName());
            setUserHeader(userInfo.getProfile());
            tvsex.setText(StaticData.getSexString(userInfo.getGender() + ""));
            llmobile.setOnClickListener(this);
            if (StringUtils.isNotEmpty(userInfo.getMobile())){
                // Keeps the first three characters and everything from index 7 on, so 13812345678
                // becomes 138****5678; the number needs at least seven characters.
                tvmobile.setText(userInfo.getMobile().substring(0, 3) + "****" + userInfo.getMobile().substring(7, userInfo.getMobile().length()));
                tvmobile.setTextColor(getResources().getColor(R.color.gray_text_color));
            }else{
                tvmobile.setText("去设置");
                tvmobile.setTextColor(getResources().getColor(R.color.blue_light));
            }
//生日
            if (StringUtils.isNotEmpty(userInfo.getBirthday())&&!"0000-00-00".equals(userInfo.getBirthday())){
                // An all-zero date from the server is handled like an empty one, so birthdayStr
                // stays empty and the picker opens at today.
                birthdayStr=userInfo.getBirthday();
                tv_birthday.setText(birthdayStr);
                tv_birthday.setTextColor(getResources().getColor(R.color.gray_text_color));

            }else{
                tv_birthday.setText("去设置");
                tv_birthday.setTextColor(getResources().getColor(R.color.blue_light));
            }
//密码
                if(userInfo.getHasPassword() == 1){
                    // A hasPassword value of 1 means a password exists; the same test in onClick
                    // chooses between "modify_pwd" and "new_pwd".
                    tvPwd.setText("修改");
                tvPwd.setTextColor(getResources().getColor(R.color.gray_text_color));
                }else{
                    tvPwd.setText("去设置");
                    tvPwd.setTextColor(getResources().getColor(R.color.blue_light));
                }

        } else {
            // The fallback reads the values cached in HttpProcessor and masks the phone number the
            // same way as the branch above.
            if(HttpProcessor.checkUserLogin()){
                setUserHeader(HttpProcessor.userHeader);
                tvmobile.setText(HttpProcessor.userPhone.substring(0, 3) + "****" + HttpProcessor.userPhone.substring(7, HttpProcessor.userPhone.length()));
                tvmobile.setTextColor(getResources().getColor(R.color.gray_text_color));
                tvNikeName.setText(HttpProcessor.userName);
                if (StringUtils.isNotEmpty(HttpProcessor.sex))
                    tvsex.setText(StaticData.getSexString(HttpProcessor.sex));
                else
                    tvsex.setText("保密");
                if (StringUtils.isNotEmpty(HttpProcessor.birthday))
                    tv_birthday.setText(HttpProcessor.birthday);
            }else{
                // With no session, only the placeholder avatar is drawn.
                setUserHeader("");
            }
        }
    }

    /**
     * 在应用图片目录下创建图片文件
     */
    private File createOriImageFile() throws IOException {
        // The timestamp is only a prefix; File.createTempFile adds its own unique part, so two
        // calls in the same second still get different files.
        String timeStamp = "bus_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The directory lies under the app-specific external pictures folder and is created on
        // first use.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");
        if (!file.exists()) {
            file.mkdirs();
        }
        return File.createTempFile(timeStamp, ".png", file);
    }

    /**
     * 设置头像
     */
    private void setUserHeader(String profileUrl) {
        // The options make a 100x100 circular image with a 1-width light gray border, and show the
        // default photo drawable while loading.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6)).override(100, 100).circleCrop()
                .placeholder(R.drawable.my_img_photo).transform(new GlideCircleWithBorder(this, 1, Color.parseColor("#ededed")));
        // Glide.with throws for a destroyed activity, and this method is also reached from a
        // posted runnable after a server reply.
        if (isDestroyed() || isFinishing()) {
            return;
        } else {
            if (StringUtils.isNotEmpty(profileUrl)) {
                Glide.with(this).load(profileUrl).apply(options).into(ivUserHeader);
            } else {
                // An empty URL loads the local default drawable through the same options, so it
                // gets the same circle and border.
                Glide.with(this).load(getResources().getDrawable(R.drawable.my_img_photo)).apply(options).into(ivUserHeader);
            }
        }
    }

    private void addEvent() {
        llNikeName.setOnClickListener(this);
        iv_title_left.setOnClickListener(this);
        tvOutLogin.setOnClickListener(this);
        llUserHeader.setOnClickListener(this);
        llUserVip.setOnClickListener(this);
        llsex.setOnClickListener(this);
        llPwd.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // When Utils_2.doubleClick reports a repeated tap, the click is dropped, so the same
        // screen or popup is not opened twice.
        if (Utils_2.doubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.ll_NikeName://昵称
                Intent intent = new Intent(this, ModifyNickNameActivity.class);
                // The current nickname is passed only once userInfo has been fetched.
                if(userInfo!=null){
                    intent.putExtra("nickName",userInfo.getNickName());
                }
                startActivity(intent);
                break;
            case R.id.ll_mobile:
                // Account details open only when a mobile number exists, and the whole userInfo
                // object travels as an extra.
                if (StringUtils.isNotEmpty(userInfo.getMobile())){
                    Intent intent1=new Intent(this, AccountDetailsActivity.class);
                    intent1.putExtra("userInfo",userInfo );
                    startActivity(intent1);
                }
                break;
            case R.id.ll_Pwd://修改密码
                // Before userInfo is loaded, tapping the password row does nothing.
                if(userInfo!=null){
                    if(userInfo.getHasPassword() == 1){
                        modifyOrAddPwd("modify_pwd");
                    }else{
                        modifyOrAddPwd("new_pwd");
                    }
                }
                break;
            case R.id.ll_sex:
                dialogSex(v);
                break;
            case R.id.tv_Out_Login:
            //退出登录
                if (HttpProcessor.checkUserLogin()) {
                    sureOutLogin();
                }
                break;
            case R.id.ll_User_Header://头像
                popHeadImage(v);
                break;
            case R.id.ll_User_vip:
                PersonalCenterFragment.openVip();
                break;
            case R.id.tv_birthday:
                modifyBirthday();
                break;
        }

    }

    /**
     * 弹出日期选择窗口
     */
    private void modifyBirthday() {
        // Starts from the shown birthday when one is known, otherwise from today's date; either
        // way the string must hold three dash-separated numbers for openDatePicker.
        if (StringUtils.isNotEmpty(birthdayStr)){
            openDatePicker(tv_birthday.getText().toString());
        }else{
            openDatePicker(DateTimeUtil.getNowDay());
        }
    }

    /**
     *
     * 打开日期选择器
     * */
    private void openDatePicker(String oldDate) {
        // Prevents stacking a second picker over one that is already open.
        if (datePickerDialog != null && datePickerDialog.isShowing())
            return;
        // For example, "1990-05-07" splits into 1990, 5 and 7; fewer than three parts or a
        // non-numeric part makes the parsing throw.
        String[] str = oldDate.split("-");
        datePickerDialog = DateTimeUtil.showDatePickerDialog(this,0, "选择生日", strToInt(str[0]), strToInt(str[1]), strToInt(str[2]), new DateTimeUtil.OnDatePickerListener() {
            @Override
            public void onConfirm(int year, int month, int day) {
                String nowDay = DateTimeUtil.getNowDay();
                String monthStr=month+"";
                String dayStr=day+"";
                // Pads single digits to two, so month 5 and day 7 become "05" and "07" for parsing
                // and comparison.
                DecimalFormat df = new DecimalFormat("00");
                if (month<10)monthStr=df.format(month);
                if (day<10)dayStr=df.format(day);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date dateBegin = null;
                Date dateEnd = null;
                try {
                    // Both dates are parsed with the same day-only pattern, so the comparison
                    // below ignores the time of day.
                    dateBegin = format.parse(nowDay); // 获取当前时间
                    dateEnd = format.parse(year+"-"+monthStr+"-"+dayStr);//设置的时间
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The old date may be padded ("1990-05-07") or unpadded ("1990-5-7", as saved
                // below), so both forms count as "no change".
                if(oldDate.equals(year+"-"+monthStr+"-"+dayStr)||oldDate.equals(year+"-"+month+"-"+day)){
                    showToast("您未选择新的日期！");
                    return;
                }
                // Only a day after today is rejected; choosing today passes because after() is
                // false for an equal date.
                if (dateEnd.after(dateBegin) ) {
                    showToast("修改失败，您不能选择未来的日期");
                } else {
                    // The value sent and stored is unpadded, for example 1990-5-7, which is why
                    // the equality check above also tests the unpadded form.
                    String s = year + "-" + month + "-" + day;
                    ModifyUserInfo modifyUserInfo=new ModifyUserInfo();
                    modifyUserInfo.setUpdateType("birthday");
                    modifyUserInfo.setBirthday(s);
                    ModifyUserInfoUtil.upDataUserInfo(PersonalInfoActivity.this, modifyUserInfo, new ModifyUserInfoUtil.IModifyReturn() {
                        @Override
                        public void returnInfo(ModifyReturnEntity modifyReturnEntity) {
                            showToast(modifyReturnEntity.getMessage());
                            if (modifyReturnEntity.getResult()==1){
                                birthdayStr=s;
                                // The label update is posted to the UI thread because the reply
                                // callback may run on another thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_birthday.setText(birthdayStr);
                                        tv_birthday.setTextColor(getResources().getColor(R.color.gray_text_color));
                                    }
                                });
                                // Updating the static cache and saving it lets the fallback branch
                                // of initData and later launches show the new birthday.
                                HttpProcessor.birthday = s;
                                PreParam.Save(PersonalInfoActivity.this);
                            }
                        }
                        @Override
                        public void returnMsg(String msg) {
                            showToast(msg);
                        }
                    });
                }
            }
                @Override
                public void onCancel () {
                }
            });
        }
        /**
         * Throws NumberFormatException for non-numeric text, for example an empty part from a
         * malformed date.
         */
        private Integer strToInt (String str){
            return Integer.parseInt(str);
        }

    private void modifyOrAddPwd(String type) {
        // SetttingPwdActivity receives "modify_pwd" or "new_pwd" under the key "type".
        Intent intent = new Intent(this, SetttingPwdActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);

    }

    private void dialogSex(View v) {
        // Clears any flag left by an avatar popup that was closed without a choice, so the next
        // onResume still refreshes.
        popoBool=false;
        PopSex popSex = new PopSex(this, true);
        popSex.setOnItemClickListener(this);
        popSex.showAsDropDown(v);
    }

    private void popHeadImage(View v) {
        // Set before the popup opens so that returning from the gallery or camera does not trigger
        // a refetch.
        popoBool=true;
        // When external storage is not mounted, no popup is shown and nothing else happens.
        if (ExistSDCard()) {
            PopPhoto popPhoto = new PopPhoto(this);
            popPhoto.setOnItemClickListener(this);
            popPhoto.showAsDropDown(v);
        }
    }

    private boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else return false;
    }

    /**
     * 退出登陆
     */
    private void sureOutLogin() {
        // Logout runs from onClickNegativeButton while onClickPositiveButton does nothing; which
        // labeled button maps to which callback is decided inside CommonFunctions.myDialog.
        CommonFunctions.myDialog(this, "", "确定退出登录吗？", null, "", "取消", "确定", new IDialogActivityCallBack() {
            @Override
            public void onClickPositiveButton(boolean arg0, boolean arg1, int arg3, Object dialogActivity) {

            }

            @Override
            public void onClickNegativeButton(boolean arg0, boolean arg1, int arg3, Object dialogActivity) {
                outLogin();
            }
        }, true, -1, null, true);
    }

    /**
     * 退出登陆
     */
    private void outLogin() {
        // Tells the server, hands off to againLogin with the home activity and a message, then
        // closes this screen.
        UniversalHttpUtil.outLoginToService();//退出登录接口
        againLogin(NewHomePageActivity.activity, "成功退出登录", false);
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from onClickGallery and 102 from the camera paths; 101 is handled
        // like 102, and both read imageUri, a field inherited from BaseActivity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        // The gallery returns the picked image's content URI in the result intent.
                        Uri uri = data.getData();
                        if (uri != null) {
                            uploadHeader(uri);
                        }
                    }
                    break;
                case 101:
                    uploadHeader(imageUri);
                    break;
                case 102:
                    uploadHeader(imageUri);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeader(Uri uri) {
        boolean isNetWorkAvailable = NetworkUtils.isNetWorkAvailable(this);
        if (isNetWorkAvailable) {
            // Uploads only when userInfo is loaded, because it supplies the user id and the
            // current profile URL, and only on KitKat or later; otherwise nothing happens. This
            // activity is passed in as the TXCloudCallBack.
            if (userInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                txCloudUtil.uploadHeader(this, uri, userInfo.getUserId(), userInfo.getProfile());
            }
        } else {
            showToast("无网络状态，请稍后重试");
        }
    }

    //选择相册
    @Override
    public void onClickGallery() {
        // The picker result returns to onActivityResult with request code 100.
        if (Utils_2.checkStoragePermission(this, "进入相册需要存储权限")) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 100);
        }
    }
    /**
     * 拍照
     */
    @Override
    public void onClickPhoto() {
        // The photo returns to onActivityResult with request code 102.
        if (Utils_2.checkTakePhotoPermissions(this)) {
            cameraPhone("png", 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Only the first grant result is checked; when it is granted, the camera opens
                // again with the same request code.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPhone("png", 102);
                } else {
                    showToast(getResources().getString(R.string.need_open_camera_permission));
                }
                break;
        }
    }

    @Override
    public void uploadSuccess(String profile) {
        // An empty URL from the upload is ignored and no server update is sent.
        if (StringUtils.isNotEmpty(profile)) {
            upDataServer(profile);
        }
    }

    @Override
    public void uploadFaild(String downloadError) {
        showToast("头像上传失败");
    }

    /**更新个人信息*/
    private void upDataServer(String profile) {
        ModifyUserInfo modifyUserInfo=new ModifyUserInfo();
        modifyUserInfo.setUpdateType("profile");
        modifyUserInfo.setProfile(profile);
        ModifyUserInfoUtil.upDataUserInfo(this, modifyUserInfo, new ModifyUserInfoUtil.IModifyReturn() {
            @Override
            public void returnInfo(ModifyReturnEntity modifyReturnEntity) {
                showToast(modifyReturnEntity.getMessage());
                if (modifyReturnEntity.getResult()==1){
                    // With a session, a full refetch reruns initData, which also redraws the
                    // avatar; without one, the avatar is drawn directly on the view's thread.
                    if(HttpProcessor.checkUserLogin()){
                        getUserInfo(HttpProcessor.userToken);
                    }else{
                        ivUserHeader.post(new Runnable() {
                            @Override
                            public void run() {
                                setUserHeader(profile);
                            }
                        });
                    }
                    // The cache and storage are updated in both branches once the server reports
                    // result 1.
                    HttpProcessor.userHeader = profile;
                    PreParam.Save(PersonalInfoActivity.this);
                }
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Makes the same mounted-storage check as ExistSDCard, but as a static method.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onClickSex(int sex) {
        ModifyUserInfo modifyUserInfo=new ModifyUserInfo();
        modifyUserInfo.setUpdateType("gender");
        modifyUserInfo.setGender(sex);
        ModifyUserInfoUtil.upDataUserInfo(this, modifyUserInfo, new ModifyUserInfoUtil.IModifyReturn() {
            @Override
            public void returnInfo(ModifyReturnEntity modifyReturnEntity) {
                // A null reply is ignored; the message is shown in either case, but the label and
                // cache change only on result 1.
                if (modifyReturnEntity != null) {
                    if (modifyReturnEntity.getResult() == 1) {
                        showToast(modifyReturnEntity.getMessage());
                        tvsex.setText(StaticData.getSexString(sex + ""));
                        HttpProcessor.sex = sex+"";
                        PreParam.Save(PersonalInfoActivity.this);
                    } else {
                        showToast(modifyReturnEntity.getMessage());
                    }
                }
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A set flag is consumed here, so exactly one refresh is skipped after the avatar popup
        // opened.
        if(!popoBool){

            if(HttpProcessor.checkUserLogin()){

                getUserInfo(HttpProcessor.userToken);
            }
        }else{
            popoBool=false;
        }

        // The screen closes whenever it resumes without a session, for example after logout.
        if(!HttpProcessor.checkUserLogin()){
            finish();
        }

    }

    private void getUserInfo(String userToken) {
        final UniversalHttpUtil universalHttpUtil = new UniversalHttpUtil();
        universalHttpUtil.getUserInfo(this, userToken, false, new UniversalHttpUtil.IUniversalReturn() {

            @Override
            public void returnInfo(String userInfoData) {
                // The reply is a JSON envelope whose data field holds DES-encrypted JSON,
                // decrypted with StaticData.ENKEY and then parsed into DataBean.
                UserInfoEntity userInfoEntity = new Gson().fromJson(userInfoData, UserInfoEntity.class);
                if (userInfoEntity != null) {
                    if (userInfoEntity.getResult() == 1) {
                        UserInfoEntity.DataBean userInfo = new Gson().fromJson(DesCbcUtil.decryptDES(userInfoEntity.getData(), StaticData.ENKEY), UserInfoEntity.DataBean.class);
                        // The field is assigned before initData is posted, so the rerun takes the
                        // userInfo branch instead of the session fallback.
                        PersonalInfoActivity.this.userInfo = userInfo;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        });
                    } else {
                        showToast(userInfoEntity.getMessage());
                    }
                }
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }


}
