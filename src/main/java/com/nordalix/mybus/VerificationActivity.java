/*
 * Shows a four-box screen for entering an SMS code. Opening it asks for a code to be sent to the
 * phone from the intent and runs a 60-second countdown on the resend label. It also listens for
 * incoming SMS so the boxes can fill themselves. Watchers on the boxes move focus forward and
 * spread pasted text. Once all four boxes hold text, numCheck sends the joined code either to an
 * SMS login or to a reset check that opens the password screen. A successful login decrypts the
 * token, fetches user info, posts a login event over EventBus and closes the screen.
 */
package com.nordalix.mybus;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.BaseEntity;
import com.nordalix.mybus.entity.LoginEntity;
import com.nordalix.mybus.entity.TokenEntity;
import com.nordalix.mybus.entity.UserInfoEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.staticData.SMSBroadcastReceiver;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.LoginUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.SendSMSUtil;
import com.nordalix.mybus.utils.SmsObserver;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.utils.Utils_2;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码界面
 */

public class VerificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The Tv verification code.
     */
    private TextView tvVerificationCode;
    private String phoneNum = "";
    private EditText evFour;
    private EditText evThree;
    private EditText evTwo;
    private EditText evOne;
    /**
     * Set only when the intent carries a phone extra. getVerifiction sends it with the SMS
     * request, and numCheck compares it with "login" to choose between login and password reset.
     */
    private String codeType;
    private ImageView ivClose;
    private TextView tv_sms_tip;
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    private String uuid;
    /**
     * Never reassigned here, so oldLoginSystem opens a page only if this holds non-blank text.
     */
    private String redirect = "";
    private SMSBroadcastReceiver mSMSBroadcastReceiver;//广播接收器
    // 短信监听
    private SmsObserver mObserver;
    private String CodeText;//短信内容
    /**
     * Last SMS text handed to the receiver listener, kept so that the same message arriving twice
     * is handled once.
     */
    private String code = "";//短信
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    public static final int MSG_RECEIVED_CODE = 1;
    /**
     * Seconds left on the resend countdown; downTimer lowers it once per tick and sets it back to
     * 60 when it reaches 0.
     */
    private int downTiem = 60;//默认

    /**
     * Called with 0 when the send request reports failure, so the next timer tick ends the
     * countdown and enables the resend label.
     */
    public void setDownTiem(int downTiem) {
        this.downTiem = downTiem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData and addEvent use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_layout);
        initView();
        initData();
        addEvent();
    }

    /**
     * 设置初始化
     */
    private void initView() {
        setBottomBarVisible(View.GONE);
        tvVerificationCode = (TextView) findViewById(R.id.tv_Verification_Code);
        evFour = (EditText) findViewById(R.id.ev_Four);
        evThree = (EditText) findViewById(R.id.ev_Three);
        evTwo = (EditText) findViewById(R.id.ev_Two);
        evOne = (EditText) findViewById(R.id.ev_One);
        ivClose = (ImageView) findViewById(R.id.iv_Close);
        tv_sms_tip = (TextView) findViewById(R.id.tv_sms_tip);
        // The cursor starts in the first box.
        setEvFous(evOne);
    }

    /**
     * 设置点击事件
     */
    private void addEvent() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvVerificationCode.setOnClickListener(this);
        // Each box's watcher hands focus to the next box; the fourth is paired with itself, so
        // focus stays on it.
        addCompleteEvent(evOne, evTwo);
        addCompleteEvent(evTwo, evThree);
        addCompleteEvent(evThree, evFour);
        addCompleteEvent(evFour, evFour);
        // Backspace links run the other way, from box four down to box two; the first box has
        // none.
        deleteEditText(evFour, evThree);
        deleteEditText(evThree, evTwo);
        deleteEditText(evTwo, evOne);
    }

    /**
     * 设置初始化数据
     */
    private void initData() {
        if (getIntent().getStringExtra("phone") != null) {
            phoneNum = getIntent().getStringExtra("phone");
            codeType = getIntent().getStringExtra("codeType");
            // Shows the number the code was sent to. Without a phone extra, phoneNum stays "" and
            // codeType stays unset.
            tv_sms_tip.setText("验证码已发送至：" + phoneNum);
        }
        // A code is requested every time the screen opens, before the SMS receiver is registered.
        getVerifiction();
        initSmsReader();
    }

    /**
     * 获取验证码
     */
    private void getVerifiction() {
        // The countdown starts before the server answers; a failed result only shortens it,
        // through setDownTiem(0).
        downTimer();
        SendSMSUtil.SendSMS(VerificationActivity.this, codeType, phoneNum, "", new SendSMSUtil.ISMSReturn() {
            @Override
            public void returnInfo(BaseEntity baseEntity) {
                // A null entity shows nothing and leaves the countdown running.
                if (baseEntity != null) {
                    showToast(baseEntity.getMessage());
                    if (baseEntity.getResult() != 1) {
                        setDownTiem(0);
                    }
                }
            }

            @Override
            public void returnMsg(String msg) {
                // Only shows the message; the countdown is not stopped here.
                showToast(msg);
            }
        });
    }

    /**
     * 初始化短信读条器
     */
    private void initSmsReader() {
        //通过广播接收器自动填充
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        // Maximum priority asks for this receiver to be offered the SMS broadcast before
        // lower-priority receivers.
        IntentFilter intentFilter = new IntentFilter(SMS_RECEIVED_ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSMSBroadcastReceiver, intentFilter);
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                // code is updated before the length check, so a message of the wrong length is
                // also remembered, and a repeat of it is skipped.
                if (!code.equals(message)) {
                    code = message;
                    // Trimming drops surrounding whitespace, so a message such as " 1234\n" still
                    // counts as four characters.
                    String newMessage = message.trim();
                    String[] codeInfo = newMessage.split("");
                    // The boxes are filled only when the code has four digits, one to each box in
                    // order. Any other length leaves the boxes unchanged.
                    if (codeInfo.length == 4) {
                        // Each setText fires that box's watcher; when the boxes start empty, only
                        // the last one, on evFour, finds all four filled and submits.
                        evOne.setText(codeInfo[0]);
                        evTwo.setText(codeInfo[1]);
                        evThree.setText(codeInfo[2]);
                        evFour.setText(codeInfo[3]);
                    }
                }
            }
        });
    }

    /**
     * 获取验证码倒计时
     */
    private void downTimer() {
        // Each run posts the next one a second later on the label's view. From 60 the label shows
        // 60 down to 1, and at about 61 seconds it switches to the resend text.
        tvVerificationCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (downTiem > 0) {
                    setVerificationCode();
                    downTiem--;
                    downTimer();
                } else {
                    setVerificationCode();
                    // Resetting here lets the next resend count from 60 again.
                    downTiem = 60;//倒计时结束后，初始化设置60秒
                }
            }
        }, 1000);
    }


    /**
     * 设置验证码按钮状态
     */
    private void setVerificationCode() {
        if (downTiem > 0) {
            setVerificationState(true);
        } else {
            setVerificationState(false);
        }
    }


    /**
     * 验证码倒计时状态
     */
    private void setVerificationState(Boolean isOpen) {
        if (isOpen) {
            tvVerificationCode.setText("没收到？" + String.valueOf(downTiem) + "秒后重新获取验证码");
            tvVerificationCode.setTextColor(getResources().getColor(R.color.warning_gray_color));
            // The label is disabled while counting, so a click cannot start a second timer chain.
            tvVerificationCode.setEnabled(false);
        } else {
            tvVerificationCode.setText("重新获取验证码");
            tvVerificationCode.setTextColor(getResources().getColor(R.color.warning_orange_color));
            tvVerificationCode.setEnabled(true);
        }
    }

    /**
     * set complete Method
     *
     * @param eve1 参数1
     * @param eve2 参数2
     */
    private void addCompleteEvent(final EditText eve1, final EditText eve2) {
        eve1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so clearing a box, including the clear inside
                // checkNumLength, does not move focus or submit.
                if (StringUtils.isNotEmpty(eve1.getEditableText().toString())) {
                    // The completeness check runs before any pasted text is spread; the spreading
                    // setText calls fire the watchers again, and those do the submit.
                    numCheck();
                    checkNumLength(eve1, eve2);
                }
            }
        });
    }

    /**
     * check number length
     *
     * @param eve1 来源
     * @param eve2 目标
     */
    private void checkNumLength(EditText eve1, EditText eve2) {
        if (!StringUtils.isEmpty(eve1.getText().toString())) {
            String num = eve1.getText().toString();
            if (num.length() > 1) {
                // The box is cleared before spreading so that it never keeps more than one
                // character.
                eve1.getText().clear();
                inputEvAll(num);
            } else {
                // A single character just moves focus to the paired box.
                setEvFous(eve2);
            }
        }
    }

    /**
     * 当输入值大于1时纠正
     *
     * @param num 输入数字
     */
    private void inputEvAll(String num) {
        // Needs at least two characters, which checkNumLength guarantees. Filling always starts
        // from box one, whichever box received the text. For example, "12345" fills 1,2,3,4 and
        // drops the 5. "123" fills three boxes and leaves box four as it was.
        evOne.setText(num.substring(0, 1));
        evTwo.setText(num.substring(1, 2));
        evTwo.setSelection(evTwo.getText().length());
        if (num.length() > 2) {
            evThree.setText(num.substring(2, 3));
            evThree.setSelection(evThree.getText().length());
        }
        if (num.length() > 3) {
            evFour.setText(num.substring(3, 4));
            evFour.setSelection(evFour.getText().length());
        }
    }

    /**
     * set Focus
     *
     * @param editText 控件
     */
    private void setEvFous(EditText editText) {
        //获取焦点,光标出现
        editText.setFocusable(true);
        // In touch mode a view must be focusable in touch mode, or requestFocus will not give it
        // focus.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * 判断验证码是否填写完整
     */
    private void numCheck() {
        if (StringUtils.isNotEmpty(evOne.getEditableText().toString())
                && StringUtils.isNotEmpty(evTwo.getEditableText().toString())
                && StringUtils.isNotEmpty(evThree.getEditableText().toString())
                && StringUtils.isNotEmpty(evFour.getEditableText().toString())) {
            // "login" leads to SMS login; any other codeType leads to the reset check.
            if (codeType.equals("login")) {
                smsLogin();
            } else {
                settingPwd();
            }
        }
    }

    /**
     * 登录
     */
    private void smsLogin() {
        LoginEntity loginEntity = new LoginEntity();
        loginEntity.setMobile(phoneNum);
        loginEntity.setLoginType("sms");
        // The code is the four box texts joined in order, e.g. boxes 5,0,1,9 give "5019".
        loginEntity.setRandCode(evOne.getEditableText().toString() + evTwo.getEditableText().toString()
                + evThree.getEditableText().toString() + evFour.getEditableText().toString());
        LoginUtil.login(VerificationActivity.this, loginEntity, new LoginUtil.IUniversalReturn() {
            @Override
            public void returnInfo(String result) {
                TokenEntity entity = new Gson().fromJson(result, TokenEntity.class);
                if (entity != null) {
                    if (entity.getResult() == 1) {
                        // On result 1 the data field is DES text decrypted with StaticData.ENKEY
                        // into a DataBean that carries the access token.
                        String decryptData = DesCbcUtil.decryptDES(entity.getData(), StaticData.ENKEY);
                        TokenEntity.DataBean data = new Gson().fromJson(decryptData, TokenEntity.DataBean.class);
                        // An empty token leaves the screen open and shows nothing.
                        if (StringUtils.isNotEmpty(data.getAccess_token())) {
                            getUserInfo(data.getAccess_token());
                            HttpProcessor.userToken = data.getAccess_token();
                            SelectCityActivity.reReadAllNews();
                        }
                    } else {
                        // Every result other than 1 is shown as a wrong code; the boxes are not
                        // cleared.
                        showToast("验证码错误,请重新输入");
                    }
                }
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }


    /**
     * 重置密码
     */
    private void settingPwd() {
        // This local code hides the SMS field of the same name.
        final String code = evOne.getEditableText().toString() + evTwo.getEditableText().toString()
                + evThree.getEditableText().toString() + evFour.getEditableText().toString();
        SendSMSUtil.SendSMS(this, "resetCheck", phoneNum, code, new SendSMSUtil.ISMSReturn() {
            @Override
            public void returnInfo(BaseEntity baseEntity) {
                if (baseEntity != null) {
                    // Only result 1 opens the password screen, passing the phone and code along,
                    // and closes this one; other results show nothing here.
                    if (baseEntity.getResult() == 1) {
                        Intent intent = new Intent(VerificationActivity.this, SetttingPwdActivity.class);
                        intent.putExtra("type", "forget_pwd");
                        intent.putExtra("phone", phoneNum);
                        intent.putExtra("verification_code", code);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String token) {
        UniversalHttpUtil uniHttpUtil = new UniversalHttpUtil();
        uniHttpUtil.getUserInfo(VerificationActivity.this
                , token, true, new UniversalHttpUtil.IUniversalReturn() {
                    @Override
                    public void returnInfo(String result) {
                        // The screen closes whenever returnInfo runs, even when the entity is
                        // null, but not on returnMsg.
                        UserInfoEntity entity = new Gson().fromJson(result, UserInfoEntity.class);
                        if (entity != null) {
                            if (entity.getResult() == 1) {
                                // Each follow-up step has its own try, so a failure in the
                                // home-page step does not skip the old-platform login or the
                                // success toast.
                                try {
                                    if (NewHomePageActivity.activity != null && !NewHomePageActivity.activity.isDestroyed() && !NewHomePageActivity.activity.isFinishing()) {
                                        HomePageActivity.loginHce(NewHomePageActivity.activity);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    //同时登录老平台
                                    oldLoginSystem();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                showToast("登录成功");
                            } else {
                                // A failed user-info result clears the saved login time before the
                                // failure toast.
                                oldLoginFailure();
                                showToast("登录失败");
                            }
                        }
                        finish();
                    }

                    @Override
                    public void returnMsg(String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the resend label uses this listener, and it is clickable only after the
            // countdown ends.
            case R.id.tv_Verification_Code:
                getVerifiction();
                break;
            default:
                break;
        }
    }

    /**
     * delete Editiext method
     *
     * @param eve1 参数1
     * @param eve2 参数2
     */
    private void deleteEditText(final EditText eve1, final EditText eve2) {
        eve1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Backspace in an empty box moves focus back and clears the previous box.
                // Returning false leaves the key event to the box's default handling.
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN && StringUtils.isEmpty(eve1.getEditableText().toString())) {
                    setEvFous(eve2);
                    eve2.setText("");
                }
                return false;
            }
        });
    }

    //登录老平台
    private void oldLoginSystem() {
        // Clears the prelogin counter and saves it before posting the login event, then opens
        // redirect if it has text.
        CommonFunctions.use_count_prelogin = 0;
        PreParam.Save(VerificationActivity.this);
        //发消息通知首页
        EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasGetUserID_Broadcast));
        if (redirect != null && !redirect.trim().isEmpty()) {
            NotifyHandler.enterUrl(VerificationActivity.this, redirect, true, true, false, false, "", false, false, false, "");
        }
    }

    /**
     * 老平台登录失败
     */
    private void oldLoginFailure() {
        RegisterActivity.LastLoginTime = "";
        PreParam.Save(VerificationActivity.this);
        // Posts the same event as the success path after saving the cleared login time.
        EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasGetUserID_Broadcast));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSMSBroadcastReceiver != null) {
            // Set to null after unregistering so the receiver is unregistered only once.
            unregisterReceiver(mSMSBroadcastReceiver);
            mSMSBroadcastReceiver = null;
        }
        Utils_2.receiveTHTlogin = false;
    }
}
