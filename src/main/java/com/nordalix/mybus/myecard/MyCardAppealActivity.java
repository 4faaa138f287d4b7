/*
 * Collects an appeal for a card (recent bus line, ride date and, in the two-step mode, a bus
 * photo) and posts it to the card service. appealNum from the launching intent picks the flow: "0"
 * sends at once, "1" adds a photo step that uploads through TXCloudUtil first, and any other value
 * hides the form. The upload result comes back through uploadSuccess, which then calls appeal. A
 * successful "0" appeal opens the bind-card dialog. pushType makes onResume reopen that dialog
 * until switching push on returns 1, and ifXYB lets the back key and top back button step back
 * from the photo step.
 */
package com.nordalix.mybus.myecard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCardAppealActivity extends MyCardBaseActivity implements View.OnClickListener, TXCloudCallBack {
    // 申诉
    private TextView tv_cardcode, tv_tip, tv_t, tv_time;
    /**
     * time is the confirmed ride date and is sent with the appeal. tempTime holds the picker's
     * pending value until the dialog's confirm button copies it into time. Both are dash-separated
     * year-month-day strings, which displayDatePicker splits and parses.
     */
    private String time = "", tempTime = "";
    private View view_time, view_cardno, view_photo, view_nonums;
    private EditText edt_busname;
    private Button btn_send;
    /**
     * Filled from the launching intent in init. appealNum must be present there, since init calls
     * equals on it.
     */
    private String cardName = "", cardNo = "", realName = "", identityCard = "", phone = "", appealNum = "", ifRecord = "";

    //腾讯云上传
    private TXCloudUtil txCloudUtil;
    //拍照
    private ImageView img_photo;
    /**
     * Set only after the picked or shot image decodes in onActivityResult. This is the Uri that
     * the photo step uploads.
     */
    private Uri imageUri;
    /**
     * True while the photo step is shown, after "下一步" was pressed. Both back handlers check it to
     * return to the card-number step instead of leaving.
     */
    private boolean ifXYB = false;
    private String[] menuList = {"拍照", "相册"};
    private boolean hasImg = false;//是否有照片
    /**
     * Stays empty until an upload succeeds, so the direct "0" appeal sends an empty card image.
     */
    private String uploadImage = "";
    private boolean pushType = false;//推送未开启成功时，返回页面后重新弹出消费提醒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycard_appeal);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pushType is only set when the dialog's confirm could not switch push on, so coming back
        // to this screen asks again.
        if (pushType) {
            openBindCardTip();
        }
    }

    public void init() {
        showOnlyExit();
        setTitle("申诉");
        txCloudUtil = new TXCloudUtil();
        cardName = getIntent().getStringExtra("cardName");
        cardNo = getIntent().getStringExtra("cardNo");
        realName = getIntent().getStringExtra("realName");
        identityCard = getIntent().getStringExtra("identityCard");
        phone = getIntent().getStringExtra("phone");
        appealNum = getIntent().getStringExtra("appealNum");
        ifRecord = getIntent().getStringExtra("ifRecord");

        view_nonums = findViewById(R.id.view_nonums);
        tv_t = (TextView) findViewById(R.id.tv_t);
        view_cardno = findViewById(R.id.view_cardno);
        view_photo = findViewById(R.id.view_photo);

        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_photo.setOnClickListener(this);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // Only "0" and "1" show the form; the label set here also acts as step state for onClick.
        if (appealNum.equals("0")) {
            btn_send.setText("申诉");
        } else if (appealNum.equals("1")) {
            btn_send.setText("下一步");
        } else {
            tv_t.setVisibility(View.INVISIBLE);
            view_cardno.setVisibility(View.GONE);
            view_nonums.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
        }

        edt_busname = (EditText) findViewById(R.id.edt_busname);

        tv_cardcode = (TextView) findViewById(R.id.tv_cardcode);
        tv_cardcode.setText(cardNo);

        view_time = findViewById(R.id.view_time);
        view_time.setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);

        // Both start as today, so sending without opening the picker uses today, and the first
        // picker opening shows today.
        time = CommomFunctionsForCustombus.getNowDate1();
        tempTime = CommomFunctionsForCustombus.getNowDate1();
    }

    private void displayDatePicker() {
        Calendar c = Calendar.getInstance();

        int mCurrentYear = c.get(Calendar.YEAR);
        int mCurrentMonth = c.get(Calendar.MONTH);
        int mCurrentDay = c.get(Calendar.DAY_OF_MONTH);

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.start_end_datepicker2, null);
        final DatePicker dp = (DatePicker) textEntryView.findViewById(R.id.datePicker1);

        // 选择时间
        if (!time.equals("")) {
            // Expects three numeric parts; the month is turned back to DatePicker's zero-based
            // index, so "03" becomes 2.
            String[] ss = time.split("-");
            mCurrentYear = Integer.parseInt(ss[0]);
            mCurrentMonth = Integer.parseInt(ss[1]) - 1;
            mCurrentDay = Integer.parseInt(ss[2]);
        }

        dp.init(mCurrentYear, mCurrentMonth, mCurrentDay, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // DatePicker reports months from 0. Adding 1 and zero-padding month and day keeps
                // tempTime fixed-width: month index 2 and day 7 give "-03-07". The future-date
                // check depends on that width.
                month += 1;
                String dayText = day >= 10 ? String.valueOf(day) : "0" + day;
                if (month >= 10)
                    tempTime = year + "-" + month + "-" + dayText;
                else
                    tempTime = year + "-" + "0" + month + "-" + dayText;
            }
        });

        new CustomDialog.Builder(this).setView(textEntryView).setTitle("选择乘车时间").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing the dashes turns both dates into eight-digit numbers that order like
                // the dates, so a larger number means a later day. A rejected date leaves time and
                // tv_time unchanged.
                if (Integer.parseInt(tempTime.replace("-", "")) > Integer.parseInt(CommomFunctionsForCustombus.getNowDate1().replace("-", ""))) {
                    showToast("不能选择今天之后的日期");
                    return;
                }
                tv_time.setText(tempTime);
                time = tempTime;
                // The colour marks that a date was explicitly chosen.
                tv_time.setTextColor(getResources().getColor(R.color.tomato));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_time:
                displayDatePicker();
                break;
            case R.id.btn_send:
                // Checks run in order: bus name first, then date. The first one that fails shows a
                // toast and stops the send.
                if ("".equals(edt_busname.getText().toString().trim())) {
                    showToast("请输入最近乘坐的公交车名称");
                    return;
                }
                if ("".equals(time)) {
                    showToast("请选择乘坐公交车的日期");
                    return;
                }
                // Mode "0" sends without a photo. Mode "1" uses the button label to know which
                // step it is on.
                if (appealNum.equals("0")) {// 申诉
                    appeal();
                } else {
                    if (btn_send.getText().toString().equals("下一步")) {
                        // Enter the photo step; the label changes to "申诉", so the next press takes
                        // the upload branch.
                        ifXYB = true;
                        btn_send.setText("申诉");
                        view_cardno.setVisibility(View.GONE);
                        view_photo.setVisibility(View.VISIBLE);
                    } else {
                        if (!hasImg) {
                            showToast("请选择公交车的照片");
                            return;
                        }
                        // 腾讯云图片上传
                        txCloudUtil.upload(this, imageUri);
                    }
                }
                break;
            case R.id.img_photo:// 拍照或从相册选择
                // Nothing is preselected. The user's choice comes back through
                // setSelectedListArray, with index 0 for camera and 1 for album, matching
                // menuList.
                ArrayList<Integer> storageSelectedList = new ArrayList<Integer>();
                List<Map<String, Object>> storageList = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, storageSelectedList, false);

                myListPopup = new MyListPopup(MyCardAppealActivity.this, this, storageList, "请选择", false, "", "", 1);
                myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The hardware back key mirrors onClickTopBackBtn. In the photo step it only returns to the
     * card-number step and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ifXYB) {
                ifXYB = false;
                view_cardno.setVisibility(View.VISIBLE);
                view_photo.setVisibility(View.GONE);
                btn_send.setText("下一步");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickTopBackBtn() {
        if (ifXYB) {
            ifXYB = false;
            view_cardno.setVisibility(View.VISIBLE);
            view_photo.setVisibility(View.GONE);
            btn_send.setText("下一步");
        } else {
            finish();
        }
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> list) {
        // Acts on the first item whose "itemselected" is "1", then stops. The list is read by
        // menuList indexes, so it must have at least that many entries.
        for (int i = 0; i < menuList.length; i++) {
            if (list.get(i).get("itemselected").toString().equals("1")) {
                if (i == 0) {
                    // The camera starts here only if the check passes. Otherwise
                    // onRequestPermissionsResult starts it when request code 1 is granted.
                    if (Utils_2.checkTakePhotoPermissions(MyCardAppealActivity.this)) {
                        cameraPhone("jpg", 1);
                    }
                } else if (i == 1) {
                    choosePhoto();
                }
                break;
            }
        }
        // The base handler runs after the choice has been acted on.
        super.setSelectedListArray(list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first grant result is checked; an empty or null array counts as denied.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPhone("jpg", 1);
                } else {
                    showToast(getResources().getString(R.string.need_open_camera_permission));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 1 is the camera result and reads the image from BaseActivity's imageUri. Code 2
            // is the album pick and takes the Uri from the result Intent.
            case 1:
                if (resultCode == this.RESULT_OK) {
                    try {
                        // The decoded bitmap is discarded. Decoding only proves the image can be
                        // opened, and an exception leaves hasImg and imageUri unchanged. The photo's
                        // address is the one BaseActivity.cameraPhone gave the camera.
                        BitmapFactory.decodeStream(getContentResolver().openInputStream(super.imageUri));
                        imageUri = super.imageUri;
                        hasImg = true;
                        // The cast needs img_photo's layout params to be RelativeLayout params.
                        // MATCH_PARENT makes the preview fill its container.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img_photo.getLayoutParams();
                        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        img_photo.setLayoutParams(lp);
                        txCloudUtil.setPic(img_photo, imageUri);
                    } catch (Exception e) {
                        showToast("程序崩溃");
                    }
                } else {
                    Log.i("tag", "失败");
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri u = data.getData();
                        BitmapFactory.decodeStream(getContentResolver().openInputStream(u));
                        imageUri = u;
                        hasImg = true;
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img_photo.getLayoutParams();
                        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        img_photo.setLayoutParams(lp);
                        txCloudUtil.setPic(img_photo, imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("tag", e.getMessage());
                        showToast("程序崩溃");
                    }
                } else {
                    Log.i("liang", "失败");
                }
                break;
        }
        // The base class still sees every result, after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void uploadSuccess(String s) {
        if (!s.startsWith("http")) {
            s = "https://" + s;
        }
        uploadImage = s;
        appeal();
    }

    @Override
    public void uploadFaild(String error) {
        showToast("图片上传失败，请重试");
    }


    /**
     * Builds an "appeal" request from the intent extras, the typed bus line, time, uploadImage and
     * ifRecord, then sends it through the getCardConfig endpoint.
     */
    public void appeal() {
        // A fresh body per request keeps fields from an earlier request on this screen from
        // carrying over.
        initbody();
        myRequsetBodyEntity.setAccessToken(HttpProcessor.userToken);
        myRequsetBodyEntity.setCityCode(CommonFunctions.CityCode);
        myRequsetBodyEntity.setOpType("appeal");
        myRequsetBodyEntity.setCardNo(cardNo);
        myRequsetBodyEntity.setCardName(cardName);
        myRequsetBodyEntity.setPhone(phone);
        myRequsetBodyEntity.setRealName(realName);
        myRequsetBodyEntity.setIdentityCard(identityCard);

        myRequsetBodyEntity.setLineNo(edt_busname.getText().toString().trim());
        myRequsetBodyEntity.setUseTime(time);
        myRequsetBodyEntity.setCardImg(uploadImage);
        myRequsetBodyEntity.setIfRecord(ifRecord);
        // The work runs on the io scheduler and results are observed on the main thread, so the
        // callbacks can show toasts, dialogs and finish.
        MyCardRetorfitUtil.getInstance().create(MyCardInferface.class).getCardConfig(myRequsetBodyEntity)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MyCardConfigListEntitiy>() {
            @Override
            public void onCompleted() {
                System.out.print("asd");
            }

            @Override
            public void onError(Throwable e) {
                System.out.print("asd");
                showToast("申诉失败，请检查网络");
            }

            @Override
            public void onNext(MyCardConfigListEntitiy entity) {
                if (entity != null) {
                    // Result "1" is success: mode "0" goes on to the bind-card dialog, and other
                    // modes show the server message and close. Any other result shows the message,
                    // and "1002" also opens the login prompt.
                    if ("1".equals(entity.getResult())) {
                        if (appealNum.equals("0")) {
                            showToast("申诉成功");
                            openBindCardTip();
                        } else {
                            showToast(entity.getMessage());
                            finish();
                        }
                    } else {
                        showToast(entity.getMessage());
                        if (entity.getResult().equals("1002")) {
                            CommonFunctions.dispalyRegisterAndLogin(MyCardAppealActivity.this);
                        }
                    }
                }
            }
        });
    }


    /**
     * Sends a "notify" request with notifyState set to type; the dialog's "关闭提醒" passes 0. The
     * response is ignored, and only an error closes the screen.
     */
    public void changeMessageType(int type) {
        initbody();
        myRequsetBodyEntity.setAccessToken(HttpProcessor.userToken);
        myRequsetBodyEntity.setCityCode(CommonFunctions.CityCode);
        myRequsetBodyEntity.setOpType("notify");
        myRequsetBodyEntity.setCardNo(cardNo);
        myRequsetBodyEntity.setNotifyState(type);
        MyCardRetorfitUtil.getInstance().create(MyCardInferface.class).changeMessageType(myRequsetBodyEntity)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MyCardGeneralEntity>() {
            @Override
            public void onCompleted() {
                System.out.print("asd");
            }

            @Override
            public void onError(Throwable e) {
                System.out.print("asd");
                finish();
            }

            @Override
            public void onNext(MyCardGeneralEntity entity) {

            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons.
     */
    public void openBindCardTip() {
        new CustomDialog.Builder(this).setTitle("绑定成功").setMessage("已为此卡开启消费提醒，第一时间为您推送消费信息").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A return of 1 counts as push switched on and closes the screen. Any other value
                // sets pushType, so onResume shows this dialog again.
                if (Utils_2.switchPushOn(MyCardAppealActivity.this, true, "", "") == 1) {
                    pushType = false;
                    finish();
                } else {
                    pushType = true;
                }
            }
        }).setNegativeButton("关闭提醒", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is started and the screen is finished at once, without waiting for
                // the response.
                changeMessageType(0);
                finish();
            }

        }).setCancelable(false).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MessageEvent event) {
        // Runs on the main thread. Only a "canclepush" message reopens the bind-card dialog; other
        // messages are ignored.
        if (event.getMessage().equals("canclepush")){
            openBindCardTip();
        }
    }
}
