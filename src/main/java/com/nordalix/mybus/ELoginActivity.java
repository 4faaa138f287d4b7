/*
 * Runs a one-tap phone-number login screen on top of the GYManager SDK. onCreate reads the
 * close-back-to-home flag and builds the toolbar, views and listeners. It then hands the number,
 * slogan, button, checkbox and privacy views to eAccountLogin, which reports back through a
 * GyCallBack. A tap on login is gated by the privacy checkbox and starts a loading animation.
 * onSuccess stops that animation and passes the token and gyuid to Utils_2. Every onFailed path,
 * and the "other login" link, switches to RegisterActivity with the same flag and closes this
 * screen.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.Utils_2;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 一键登录
 */
public class ELoginActivity extends BaseActivity {
    /* 标记登录成功后是否关闭回到首页 */
    private boolean closeBack2Home;
    /**
     * Extra key for the flag. It is put on every RegisterActivity intent built here, so the flag
     * carries over when the user changes login method.
     */
    public static final String CLOSE_BACK_TO_HOME = "closeBack2Home";


    private TextView tvPhone, tvSlogan, tvPrivacy, tvOtherLogin;
    private ImageView ivLoading;
    private Button btnLogin;
    private CheckBox cbPrivacy;
    private Animation animation;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity, such as an application context.
     */
    public static void start(Context context, boolean closeBack2Home) {
        Intent intent = new Intent(context, ELoginActivity.class);
        intent.putExtra(CLOSE_BACK_TO_HOME, closeBack2Home);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_login);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to true. If there is no intent at all, the field keeps its
            // Java default of false.
            closeBack2Home = intent.getBooleanExtra(CLOSE_BACK_TO_HOME, true);
        }
        /* 初始化控件details */
        initToolbar();
        initView();
        initListener();
        /* 一键登录 */
        initEloginParams();
    }

    private void initToolbar() {
        ImageView backIv = findViewById(R.id.back);
        // The 10dp top and bottom padding, together with the MATCH_PARENT height set below, scales
        // the back icon inside the full toolbar height.
        backIv.setPadding(0, SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10));
        ViewGroup.LayoutParams layoutParams = backIv.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        backIv.setLayoutParams(layoutParams);
        backIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_btn_back));
        ((TextView)findViewById(R.id.tv_bottom_menu_line)).setVisibility(View.GONE);
        ImageView menuBtn = (ImageView) findViewById(R.id.menu);
        menuBtn.setVisibility(View.INVISIBLE);
        TextView titleTv = (TextView)findViewById(R.id.title);
        titleTv.setText("");
        titleTv.setTextColor(ContextCompat.getColor(this, R.color.black_line_color));
    }

    private void initView() {
        tvPhone = findViewById(R.id.tv_phone);
        ivLoading = findViewById(R.id.iv_loading); //点击登录显示，并执行动画
        /* 选择其他方式登录 */
        tvOtherLogin = findViewById(R.id.tv_other_login);
        /* 一键登录 */
        btnLogin = findViewById(R.id.btn_login);
        /* 登录slogan -> 固定标语String */
        tvSlogan = findViewById(R.id.tv_slogan);
        /* 隐私协议 -> 同意check框 */
        cbPrivacy = findViewById(R.id.cb_privacy);
        /* 隐私协议 -> 多重协议Link */
        tvPrivacy = findViewById(R.id.tv_privacy);
        cbPrivacy.setBackground(ContextCompat.getDrawable(this, R.drawable.login_no));
        initAnim();
        /* 特殊样式的隐私协议String */
        initPrivacyTv(tvPrivacy);
    }

    private void initListener() {
        // The checked look comes from swapping the background drawable on each change, so the
        // initial login_no background set in initView must match the unchecked start state.
        cbPrivacy.setOnCheckedChangeListener((compoundButton, isCheck) ->
                cbPrivacy.setBackground(ContextCompat.getDrawable(ELoginActivity.this, isCheck? R.drawable.login_seleced: R.drawable.login_no)));

        // throttleFirst passes only the first tap in any one-second window, so a double tap opens
        // RegisterActivity once. finish() keeps Back from returning to this screen.
        RxView.clicks(tvOtherLogin).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    Intent intent = new Intent();
                    intent.putExtra(CLOSE_BACK_TO_HOME, closeBack2Home);
                    intent.setClass(ELoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                });
    }

    private void initAnim() {
        animation = AnimationUtils.loadAnimation(this, R.anim.e_login_anim_loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
    }

    private void initPrivacyTv(TextView tvPrivacy) {
        // Adds 8 px of extra spacing between lines with a line-spacing multiplier of 1.
        tvPrivacy.setLineSpacing(8, 1);
        tvPrivacy.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick. The transparent
        // highlight hides the pressed-link background.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // The pre-login result must already exist when this runs, because its name and URL getters
        // are called without a null check.
        GyPreloginResult preLoginResult = GYManager.getInstance().getPreLoginResult();
        tvPrivacy.setText("");
        tvPrivacy.append("");
        // Links are appended in a fixed order: the SDK-supplied privacy policy, the app's law
        // page, then the app's privacy page. Plain text segments are placed between them.
        tvPrivacy.append(generateSpan(preLoginResult.getPrivacyName(), preLoginResult.getPrivacyUrl()));
        tvPrivacy.append("");
        tvPrivacy.append(generateSpan(getResources().getString(R.string.app_name) + "", MyApplication.getLawHtmlAddress(this)));
        tvPrivacy.append("");
        tvPrivacy.append(generateSpan("", MyApplication.getPrivacyHtmlAddress(this)));
    }

    /**
     * Wraps the whole of name, from 0 to its length, in one clickable span. A tap opens
     * AboutUsWebviewActivity with the name as "title" and the URL as "url". An empty name yields a
     * zero-length span.
     */
    private SpannableString generateSpan(String name, final String url) {
        final String title = name;
        SpannableString string = new SpannableString(name);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ELoginActivity.this, AboutUsWebviewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                try {
                    // Draws link text in this opaque ARGB colour with no underline, overriding
                    // ClickableSpan's default link styling.
                    textPaint.setColor(0xFFFF682C);
                    textPaint.setUnderlineText(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        string.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    private void initEloginParams() {
        // Hands the SDK this activity and its views. The SDK is given the number and slogan
        // TextViews and the login button, checkbox and privacy views for its one-tap flow.
        EloginActivityParam phoneParam = new EloginActivityParam()
                .setActivity(this)
                .setNumberTextview(tvPhone)
                .setSloganTextview(tvSlogan)
                .setLoginButton(btnLogin)
                .setPrivacyCheckbox(cbPrivacy)
                .setPrivacyTextview(tvPrivacy)
                //UI或未知异常回调
                .setUiErrorListener(s -> {
                })
                .setLoginOnClickListener(view -> {
                    //判断隐私协议是否已经同意
                    if (!cbPrivacy.isChecked()) {
                        showToast("");
                        return;
                    }
                    startLogin();
                });
        // Starts the SDK login with 5000 as its timeout argument. The callback below stops the
        // loading animation on success and routes each failure to RegisterActivity.
        GYManager.getInstance().eAccountLogin(phoneParam, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse msg) {
                ivLoading.clearAnimation();
                ivLoading.setVisibility(View.GONE);
                // The response is parsed twice. The outer JSON's "data" field is read as a string
                // and parsed again to reach "token", e.g. a data value of {"token":"abc"} gives
                // token abc.
                JSONObject json = JSONObject.parseObject(JSONObject.parseObject(msg.getMsg()).getString("data"));
                String token = json.getString("token");
                String gyuid = msg.getGyuid();
                /* 校验信息判断用户的登录后续操作 */
                Utils_2.checkUserInfoGeTui(ELoginActivity.this, token, gyuid);
                Utils_2.eLogin();
            }

            @Override
            public void onFailed(GYResponse msg) {
                JSONObject json = JSONObject.parseObject(msg.getMsg());
                if (json == null) {
                    Intent intent = new Intent();
                    intent.putExtra(CLOSE_BACK_TO_HOME, closeBack2Home);
                    intent.setClass(ELoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                String ErrorCodex = json.getString("msg");
                if (StringUtils.isEmpty(ErrorCodex)) {
                    Intent intent = new Intent();
                    intent.putExtra(CLOSE_BACK_TO_HOME, closeBack2Home);
                    intent.setClass(ELoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                if (!"".equals(ErrorCodex)) {
                    Intent intent = new Intent();
                    intent.putExtra(CLOSE_BACK_TO_HOME, closeBack2Home);
                    intent.setClass(ELoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    /**
     * Only shows and spins the loading image. The animation runs until onSuccess clears it.
     */
    private void startLogin() {
        ivLoading.setVisibility(View.VISIBLE);
        ivLoading.startAnimation(animation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Closes this screen only when a posted MessageEvent carries exactly this message string.
        // Other messages are ignored.
        if ("finishEloginActivity".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // animation is set in onCreate through initAnim, so the check normally passes and any
        // running spin is stopped as the screen goes away.
        if (animation != null) {
            ivLoading.clearAnimation();
        }
    }
}
