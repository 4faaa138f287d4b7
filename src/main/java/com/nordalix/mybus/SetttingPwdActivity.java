/*
 * Lets the user set, change or reset a password, with the screen mode chosen by the "type" intent
 * extra. Every edit in any of the three fields reruns editViewChange, which shows an error tip and
 * enables the save button only when the whole form passes. Each field has a clear icon and an eye
 * icon that toggles masking. Save builds a ModifyUserInfo and sends it through ModifyUserInfoUtil:
 * "forget_pwd" goes to resetPwd with the phone and verification code from the intent, and every
 * other type goes to addOrModifyPwd. On success the reply data is DES-decrypted, its access token
 * goes into HttpProcessor.userToken, and the screen closes (in the reset case, after a user-info
 * fetch).
 */
package com.nordalix.mybus;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.ModifyReturnEntity;
import com.nordalix.mybus.entity.ModifyUserInfo;
import com.nordalix.mybus.entity.TokenEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.ModifyUserInfoUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UniversalHttpUtil;

public class SetttingPwdActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llSurePwd;
    private LinearLayout llNewPwd;
    private LinearLayout llOldPwd;
    private View viewSurePwd;
    private View viewNewPwd;
    private View viewOldPwd;
    private EditText evSurePwd;
    private EditText evNewPwd;
    private EditText evOldPwd;
    private TextView tvSurePwd;
    private TextView tvNewPwd;
    private TextView tvOldPwd;
    private TextView tvSave;
    /**
     * Tip line that setTipText writes to and then shows or hides.
     */
    private TextView tv_Tip;
    //数据
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    //标题栏
    private ImageView iv_title_left;
    private TextView tv_title;
    //传递信息
    private String randCode;
    private String mobile;
    private String pwdType;
    //提示信息
    private TextView tv_tip;
    private ImageView iv_old_close;
    private ImageView iv_old_visiable;
    private ImageView iv_new_close;
    private ImageView iv_new_visiable;
    private ImageView iv_sure_close;
    private ImageView iv_sure_visiable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);
        //1.初始化控件
        initView();
        //2.初始化数据
        initData();
        //3.添加事件
        addEvent();
    }

    private void initView() {

        setBottomBarVisible(View.GONE);

        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_Tip = (TextView) findViewById(R.id.tv_Tip);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tvSave = (TextView) findViewById(R.id.tv_Save);
        //确认密码
        llSurePwd = (LinearLayout) findViewById(R.id.ll_Sure_Pwd);
        viewSurePwd = findViewById(R.id.view_Sure_Pwd);
        evSurePwd = (EditText) findViewById(R.id.ev_Sure_Pwd);
        tvSurePwd = (TextView) findViewById(R.id.tv_Sure_Pwd);
        //新密码
        llNewPwd = (LinearLayout) findViewById(R.id.ll_New_Pwd);
        viewNewPwd = findViewById(R.id.view_New_Pwd);
        evNewPwd = (EditText) findViewById(R.id.ev_New_Pwd);
        tvNewPwd = (TextView) findViewById(R.id.tv_New_Pwd);
        //旧密码
        llOldPwd = (LinearLayout) findViewById(R.id.ll_Old_Pwd);
        viewOldPwd = findViewById(R.id.view_Old_Pwd);
        evOldPwd = (EditText) findViewById(R.id.ev_Old_Pwd);
        tvOldPwd = (TextView) findViewById(R.id.tv_Old_Pwd);
        //提示信息
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        iv_old_close = (ImageView) findViewById(R.id.iv_old_close);
        iv_old_visiable = (ImageView) findViewById(R.id.iv_old_visiable);
        iv_new_close = (ImageView) findViewById(R.id.iv_new_close);
        iv_new_visiable = (ImageView) findViewById(R.id.iv_new_visiable);
        iv_sure_close = (ImageView) findViewById(R.id.iv_sure_close);
        iv_sure_visiable = (ImageView) findViewById(R.id.iv_sure_visiable);
    }

    private void initData() {
        pwdType = getIntent().getStringExtra("type");
        mobile = getIntent().getStringExtra("phone");
        randCode = getIntent().getStringExtra("verification_code");
        // With no "type" extra, the title and old-password row stay as the layout defines them; an
        // unknown type does the same, since the switch has no default.
        if (pwdType == null) {
            return;
        }
        switch (pwdType) {
            case "forget_pwd":  //忘记密码
                tv_title.setText("重置密码");
                // Resetting by verification code needs no old password, so the row is hidden;
                // editViewChange then skips the old-password check because it tests this row's
                // visibility.
                llOldPwd.setVisibility(View.GONE);
                break;
            case "modify_pwd": //修改密码
                tv_title.setText("修改密码");
                llOldPwd.setVisibility(View.VISIBLE);
                break;
            case "new_pwd": //新密码
                tv_title.setText("新增密码");
                llOldPwd.setVisibility(View.GONE);
                break;
        }
    }

    private void addEvent() {
        tvSave.setOnClickListener(this);

        iv_title_left.setOnClickListener(this);
        textEvent();
    }

    //编辑框改变
    public void editViewChange() {
        // Rechecks the whole form after any edit. Save is enabled only if the new password has at
        // least 6 chars and passes isLetterDigit, the confirmation is non-empty, at least as long
        // and equal, and the old-password row is hidden or holds at least 6 chars; any failing
        // step disables it.
        String strs1 = evNewPwd.getEditableText().toString();
        if (strs1.length() >= 6) {
            boolean b = isLetterDigit(evNewPwd.getEditableText().toString());
            if (b) {
                setTipText("", StaticData.NORMAL_TYPE);
                if (StringUtils.isNotEmpty(evNewPwd.getEditableText().toString()) && StringUtils.isNotEmpty(evSurePwd.getEditableText().toString())) {
                    setTipText("", StaticData.NORMAL_TYPE);
                    String str = evSurePwd.getEditableText().toString();
                    // The mismatch tip waits until the confirmation is as long as the new
                    // password, so no error flashes while typing: new "abc123" with confirm "abc"
                    // only disables save, while confirm "abc124" shows the mismatch tip.
                    if (str.length() >= evNewPwd.getEditableText().length()) {
                        setTipText("", StaticData.NORMAL_TYPE);
                        String strs = evNewPwd.getEditableText().toString();
                        String strg = evSurePwd.getEditableText().toString();
                        if (strs.equals(strg)) {
                            setTipText("", StaticData.NORMAL_TYPE);
                            if ((llOldPwd.getVisibility() == View.GONE) || (StringUtils.isNotEmpty(evOldPwd.getEditableText().toString()) && evOldPwd.getEditableText().toString().length() >= 6)) {
                                setTipText("", StaticData.NORMAL_TYPE);
                                setBtnEnabled(true);
                            } else {
                                setBtnEnabled(false);
                            }
                        } else {
                            setTipText("两次密码输入不一致", StaticData.ERROR_TYPE);
                            setBtnEnabled(false);
                        }
                    } else {
                        setBtnEnabled(false);
                    }
                } else {
                    setBtnEnabled(false);
                }
            } else {
                setTipText("新密码不符合规范", StaticData.ERROR_TYPE);
                setBtnEnabled(false);
            }
        } else {
            // Under 6 chars the tip is cleared rather than turned into an error, so a short new
            // password only disables save.
            setTipText("", StaticData.NORMAL_TYPE);
            setBtnEnabled(false);
        }
    }

    /**
     * Returns true only for 6 to 20 ASCII letters and digits with at least one of each: "abc123"
     * passes, "123456" and "abcdef" fail, and "abc12!" fails because the character class has no
     * symbols.
     */
    public boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {
                isDigit = true;//当前字符为数字
            } else if (Character.isLetter(str.charAt(i))) {    //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        // The lookaheads reject strings made only of digits or only of letters; the loop flags
        // above also count non-ASCII letters, but the regex rejects those, so both checks must
        // hold.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[a-zA-Z0-9]{6,20}";
        return isDigit && isLetter && str.matches(regex);
    }


    //其他信息
    private void setTipText(String txt, Boolean areVisible) {
        // The flag picks the style: true shows the text in the error color, and false hides the
        // line with the tip color, so an empty string with false just clears the tip.
        tv_Tip.setText(txt);
        if (areVisible) {
            tv_Tip.setTextColor(getResources().getColor(R.color.error_color));
            tv_Tip.setVisibility(View.VISIBLE);
        } else {
            tv_Tip.setTextColor(getResources().getColor(R.color.tip_color));
            tv_Tip.setVisibility(View.GONE);
        }
    }

    //设置按钮是否可点击
    private void setBtnEnabled(Boolean btnEnbale) {
        // Disabling relies on setEnabled alone to block clicks, and the colors only mirror that
        // state; enabling also registers this activity as the click listener again.
        tvSave.setEnabled(btnEnbale);
        if (btnEnbale) {
            tvSave.setOnClickListener(this);
            tvSave.setBackground(getResources().getDrawable(R.drawable.circle_orange_draw));
            tvSave.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvSave.setBackground(getResources().getDrawable(R.drawable.circle_gray_draw));
            tvSave.setTextColor(getResources().getColor(R.color.login_text_gray));
        }
    }

    private void textEvent() {
        // All three fields get the same wiring: focus and clear handling through addCloseEvent,
        // plus a watcher that revalidates the whole form.
        textChangeEvent(evNewPwd, iv_new_close, iv_new_visiable, viewNewPwd);
        textChangeEvent(evOldPwd, iv_old_close, iv_old_visiable, viewOldPwd);
        textChangeEvent(evSurePwd, iv_sure_close, iv_sure_visiable, viewSurePwd);
    }

    private void textChangeEvent(final EditText editText, final ImageView closeView, final ImageView visibleView, final View lineView) {
        addCloseEvent(editText, closeView, visibleView, lineView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //验证数据
                editViewChange();
                // The clear icon follows the field's content: shown while it has text, and
                // INVISIBLE (keeping its space) when empty. editViewChange runs first on every
                // change, so emptying any field also disables save again.
                if (StringUtils.isNotEmpty(editText.getEditableText().toString())) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            // Only the "forget_pwd" type takes the reset path with phone and code; "modify_pwd",
            // "new_pwd" and any other type go to addOrModifyPwd.
            case R.id.tv_Save:
                //修改密码
                if (pwdType.equals("forget_pwd")) {
                    resetPwd();
                } else {
                    addOrModifyPwd();
                }

                break;
        }
    }

    //新增修改密码
    private void addOrModifyPwd() {
        //修改密码
        ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
        modifyUserInfo.setUpdateType("password");
        // Read even when the old-password row is hidden, so in new_pwd mode whatever text the
        // field holds, normally none, is sent.
        modifyUserInfo.setOldPassword(evOldPwd.getEditableText().toString());
        String pwdNew = evNewPwd.getEditableText().toString();
        modifyUserInfo.setNewPassword(pwdNew);
        ModifyUserInfoUtil.upDataUserInfo(this, modifyUserInfo, new ModifyUserInfoUtil.IModifyReturn() {
            @Override
            public void returnInfo(ModifyReturnEntity entity) {
                // The server message is toasted for any non-null reply; only result 1 counts as
                // success.
                if (entity != null) {
                    showToast(entity.getMessage());
                    if (entity.getResult() == 1) {
                        // The data field is DES-decrypted with StaticData.ENKEY and parsed as
                        // TokenEntity.DataBean JSON; a non-empty access token replaces
                        // HttpProcessor.userToken, and then PreParam.Save is called with this
                        // activity.
                        String des = DesCbcUtil.decryptDES(entity.getData(), StaticData.ENKEY);
                        TokenEntity.DataBean dataBean = new Gson().fromJson(des, TokenEntity.DataBean.class);
                        //保存Token
                        if (StringUtils.isNotEmpty(dataBean.getAccess_token())) {
                            HttpProcessor.userToken = dataBean.getAccess_token();
                            PreParam.Save(SetttingPwdActivity.this);
                        }
                        // On success the screen closes whether or not a token came back; on any
                        // other result it stays open for another try.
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

    //重置密码
    private void resetPwd() {
        // Resets by the phone number and verification code from the intent, with no old password;
        // the reply is handled as in addOrModifyPwd except for what follows the token step.
        ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
        modifyUserInfo.setUpdateType("resetPassword");
        modifyUserInfo.setNewPassword(evNewPwd.getEditableText().toString());
        modifyUserInfo.setRandCode(randCode);
        modifyUserInfo.setMobile(mobile);
        ModifyUserInfoUtil.upDataUserInfo(this, modifyUserInfo, new ModifyUserInfoUtil.IModifyReturn() {
            @Override
            public void returnInfo(ModifyReturnEntity entity) {
                if (entity != null) {
                    showToast(entity.getMessage());
                    if (entity.getResult() == 1) {
                        String des = DesCbcUtil.decryptDES(entity.getData(), StaticData.ENKEY);
                        TokenEntity.DataBean dataBean = new Gson().fromJson(des, TokenEntity.DataBean.class);
                        //保存Token
                        if (StringUtils.isNotEmpty(dataBean.getAccess_token())) {
                            HttpProcessor.userToken = dataBean.getAccess_token();
                            PreParam.Save(SetttingPwdActivity.this);
                            // Closing is left to getUserInfo, which finishes the screen only once
                            // the user info has come back.
                            getUserInfo(dataBean.getAccess_token());
                        } else {
                            // With no token in the reply, the screen stays open and
                            // CommonFunctions.dispalyRegisterAndLogin is called with this
                            // activity.
                            CommonFunctions.dispalyRegisterAndLogin(SetttingPwdActivity.this);
                        }

                    }
                }
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }

    private void getUserInfo(String token) {
        UniversalHttpUtil universalHttpUtil = new UniversalHttpUtil();
        // The returned string is not read; its arrival only closes the screen, while an error
        // shows a toast and keeps the screen open.
        universalHttpUtil.getUserInfo(SetttingPwdActivity.this, token, true, new UniversalHttpUtil.IUniversalReturn() {
            @Override
            public void returnInfo(String entity) {
                finish();
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }

    private void addCloseEvent(final EditText editText, final ImageView closeView, final ImageView visibleView, final View lineView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // While focused, the clear icon follows whether the field has text; losing focus
                // always hides it, and setLineView switches the underline either way.
                if (b) {
                    if (StringUtils.isNotEmpty(editText.getEditableText().toString())) {
                        closeView.setVisibility(View.VISIBLE);
                    } else {
                        closeView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    closeView.setVisibility(View.INVISIBLE);
                }
                setLineView(lineView, b);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the TextWatcher, so the form is revalidated and the clear icon is
                // hidden.
                editText.setText("");
            }
        });

        visibleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input type serves as the visibility state: the exact visible-password
                // combination means shown, so a tap masks it; any other type, including the one
                // from the layout, counts as hidden and is unmasked.
                if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibleView.setImageResource(R.drawable.all_btn_hide);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibleView.setImageResource(R.drawable.all_btn_open);
                }
                // Puts the cursor at the end of the text after the switch.
                editText.setSelection(editText.getEditableText().toString().length());
            }
        });
    }

    private void setLineView(View lineView, Boolean type) {
        // Focused fields get the black underline and unfocused ones the gray.
        if (type) {
            lineView.setBackgroundColor(getResources().getColor(R.color.black_line_color));
        } else {
            lineView.setBackgroundColor(getResources().getColor(R.color.gray_line_color));
        }
    }
}
