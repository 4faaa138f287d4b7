/*
 * Runs the sign-in screen, with several routes into an account: password login to the token
 * service, SMS verification code, SMS quick login, WeChat authorization, and older password and
 * code services. Input watchers decide when the login button is enabled, and the visibility of the
 * password row decides whether a tap starts a password login or opens the verification screen.
 * Password login fetches a token, then the user profile, and then commits the session into
 * HttpProcessor, saves it through PreParam and posts EventBus refresh events. The older login
 * routes run on background threads, write the public static fields phone, username, sex, sessionid
 * and serverTime, and report back through Handler messages where what 1 means success, 2 means a
 * server-supplied failure and 0 means any other error. The static flag bHasCancel is shared by
 * every worker thread and is set from the waiting dialog, so cancelling stops later results from
 * being delivered.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.alipay.Rsa;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.EncrypAES;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.LoginEntity;
import com.nordalix.mybus.entity.TokenEntity;
import com.nordalix.mybus.entity.UserInfoEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.LoginUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.PhoneUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements OnClickListener itself so that the icon and text views wired in addEvent all share
 * the one onClick switch; the register, repass, cancel and quick-login buttons use their own inner
 * listener classes instead.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	private EditText et_phone, et_password;
	private Button registerButton = null;
	private TextView loginButton = null;
	private Button cancelButton = null;
	private TextView repassButton = null;
	private Button quickLoginButton = null;
	private TextView tv_quickLoginTip = null;
	private int flag;
	/**
	 * Static results of the last login attempt, shared by the instance code, loginHandler and the
	 * static worker threads in loginThreadByCode_XM and loginThread_XM; onCreate resets most of
	 * them so a new screen does not reuse old values.
	 */
	public static String phone, username, sex="1", password = "", regtime = "",
			LastLoginTime = "", sessionid = "";
	/**
	 * Filled only by loginThread_XM from the response's optional serverTime field, and copied into
	 * LastLoginTime when a login is committed.
	 */
	public static String serverTime = "";

	/**
	 * Static cancel flag for every running worker thread; dispalyWaitingDialog clears it and the
	 * dialog's cancel button sets it, and each thread checks it before reporting a result.
	 */
	private static boolean bHasCancel;
	private CustomDialog.Builder waitingDialog = null;

	private RadioGroup mRadioGroup;
	private TextView mTipTextView;

	private static final String APP_ID = CommomFunctionsForCustombus.WEIXIN_APPID;
	private IWXAPI api;

	/**
	 * Redirect target that RegisterUserActivity returns through onActivityResult request 1; after
	 * a successful login it is opened through NotifyHandler.enterUrl when it is not blank.
	 */
	private String redirect = "";

	private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
	
	private TextView tv_User_Agreement,tv_Law_Agreement,tv_phone_psd,tv_Verification,tv_title,tv_tip,tv_register,tv_Error;
	private ImageView iv_wechat,iv_Login_Close,iv_pwd_visiable,iv_pwd_close,iv_logo;
	private View rl_background,view_phone,view_psd;
	private LinearLayout ll_psd,ll_forget;
	private TextView tv_loginInput,tv_passwordInput;
	private CheckBox cb_protocol;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		// A true outHce extra shows the signed-in-elsewhere prompt through againLogin without
		// going home on close; closeBack2Home below shows the same prompt and also makes the close
		// icon return to NewHomePageActivity.
		Boolean hasHce = getIntent().getBooleanExtra("outHce", false);
		if(hasHce) {
			againLogin(this, "你的账号在其它地方登录，请重新登录", false);
		}
		
		closeBack2Home = getIntent().getBooleanExtra("closeBack2Home", false);
		if(closeBack2Home) {
			againLogin(this, "你的账号在其它地方登录，请重新登录", true);
		}
		
		// Finishes at once when CommonFunctions.checkEnvData rejects the environment, so nothing
		// after this point runs on a failed check.
		if(!CommonFunctions.checkEnvData(RegisterActivity.this)) {
			finish();
			return;
		}
		
		showMenuButton(8);
		
		setTitle("");
		
		rl_background = findViewById(R.id.rl_background);
		
		tv_register = ((TextView) findViewById(R.id.tv_register));
		tv_register.setOnClickListener(new registerButton_ClickListener());
		tv_register.setVisibility(View.VISIBLE);

		// Clears the shared static login fields so that values from an earlier attempt or another
		// screen cannot be committed by this screen's handler.
		phone = "";
		username = "";
		sex = "1";
		password = "";
		sessionid = "";
		bHasCancel = false;

		setTitleAndIcon();

		setTopBarVisible(View.GONE);
		setBottomBarVisible(View.GONE);

		tv_loginInput = (TextView) findViewById(R.id.tv_loginInput);
		tv_passwordInput = (TextView) findViewById(R.id.tv_passwordInput);
		et_phone = (EditText) findViewById(R.id.phone);
		setFocusView(et_phone, true);

		// Prefills the phone field with the stored number when a user is already signed in and
		// moves the cursor to the end of the text.
		if (HttpProcessor.checkUserLogin()) {
			et_phone.setText(HttpProcessor.userPhone);
			setCursorLastPos(et_phone);
		}

		et_password = (EditText) findViewById(R.id.password);
		registerButton = (Button) findViewById(R.id.register);
		registerButton.setOnClickListener(new registerButton_ClickListener());
		repassButton = (TextView) findViewById(R.id.repass);
		repassButton.setOnClickListener(new repassButton_ClickListener());
		loginButton = (TextView) findViewById(R.id.login);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new cancelButton_ClickListener());
		quickLoginButton = (Button) findViewById(R.id.quicklogin);
		quickLoginButton.setOnClickListener(new quickLoginButton_ClickListener());

		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		// The wxcs option is checked by default; startLogin sends that option to loginNew and the
		// mybus option to loginThread_MyBus, and this listener enables the register button only
		// for wxcs.
		mRadioGroup.check(R.id.radioButton_wxcs);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (mRadioGroup.getCheckedRadioButtonId() == R.id.radioButton_wxcs) {
							tv_loginInput.setText("手机号：");
							et_phone.setHint("请输入手机号");
							registerButton.setEnabled(true);
						} else if (mRadioGroup.getCheckedRadioButtonId() == R.id.radioButton_mybus) {
							tv_loginInput.setText("手机号：");
							et_phone.setHint("请输入手机号");
							registerButton.setEnabled(false);
						}
					}
				});

		mTipTextView = (TextView) findViewById(R.id.tip_textview);
		
		quickLoginButton = ((Button) findViewById(R.id.quicklogin));
		tv_quickLoginTip = ((TextView) findViewById(R.id.quicklogintip));
		
		// Appends an extra usage note to the quick-login tip only when the current city code
		// starts with "059".
		if (CommonFunctions.CityCode != null
				&& CommonFunctions.CityCode.startsWith("059")) {
			tv_quickLoginTip
					.setText(tv_quickLoginTip.getText() + "（目前该功能仅限福建移动用户使用）");
		} 

		// Tapping the background hides the keyboard for both inputs; returning false lets the
		// touch carry on to normal handling.
		rl_background.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(RegisterActivity.this, et_phone);
				hideKeyboard(RegisterActivity.this, et_password);
				return false;
			}
		});
		
		// initView must run before addEvent, because addEvent and textEvent attach listeners to
		// the views that initView looks up.
		initView();
		initData();
		addEvent();

	}
	
	private void initView() {
		tv_User_Agreement = (TextView) findViewById(R.id.tv_User_Agreement);
		tv_Law_Agreement = (TextView) findViewById(R.id.tv_Law_Agreement);
		tv_phone_psd = (TextView) findViewById(R.id.tv_phone_psd);
		tv_Verification = (TextView) findViewById(R.id.tv_Verification);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_Error = (TextView) findViewById(R.id.tv_Error);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		//关闭页面
		iv_Login_Close = (ImageView) findViewById(R.id.iv_Login_Close);
		iv_pwd_visiable = (ImageView) findViewById(R.id.iv_pwd_visiable);
		//清空密码
		iv_pwd_close = (ImageView) findViewById(R.id.iv_pwd_close);
		iv_logo = (ImageView) findViewById(R.id.iv_log);
		view_phone = findViewById(R.id.view_phone);
		view_psd = findViewById(R.id.view_psd);
		ll_psd = (LinearLayout) findViewById(R.id.ll_psd);
		ll_forget = (LinearLayout) findViewById(R.id.ll_forget);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		
		// For the app variant with this package name, swaps in a dedicated logo; every other
		// package keeps the layout's default image.
		if(getApplication().getPackageName().equals("com.nordalix.mybuslf")) {	//廊坊版使用专用图标
			iv_logo.setImageResource(R.drawable.icon_langfang);
		}
	}
	
	/**
	 * Puts the app name from resources into the title, the tip and the agreement links, and colors
	 * the links with orange_text through an HTML font tag.
	 */
	private void initData() {
		tv_title.setText("欢迎登录"+getResources().getString(R.string.app_name));
		tv_tip.setText("未注册的手机号自动创建"+getResources().getString(R.string.app_name)+"账号");
		tv_User_Agreement.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.orange_text) + ">" +
				getResources().getString(R.string.app_name)+ "用户协议</font>"));
		tv_Law_Agreement.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.orange_text) + ">"
			+"、隐私政策</font>"));
	}

	private void addEvent() {
		tv_phone_psd.setOnClickListener(this);
		tv_Verification.setOnClickListener(this);
		iv_pwd_visiable.setOnClickListener(this);
		iv_pwd_close.setOnClickListener(this);
		tv_User_Agreement.setOnClickListener(this);
		tv_Law_Agreement.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		//整个页面关闭
		iv_Login_Close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Utils_2.doubleClick filters repeated taps; when closeBack2Home was set by the
				// launching intent, the home screen is opened before this screen finishes.
				if (Utils_2.doubleClick()) {
					return;
				}
				if(closeBack2Home) {
					startActivity(new Intent(getApplicationContext(), NewHomePageActivity.class));
				}
				finish();
			}
		});
		textEvent();
	}
	
	//监听输入
	private void textEvent(){
		//清空帐号
		addCloseEvent();
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// In SMS mode the password row is GONE, so a valid phone number alone enables the
				// button; in password mode the password must also be non-empty, although this
				// watcher does not check its length.
				if(StringUtils.isNotEmpty(et_phone.getEditableText().toString()) && PhoneUtils.isPhoneNumber(et_phone.getEditableText().toString())
						&&(ll_psd.getVisibility() == View.GONE || StringUtils.isNotEmpty(et_password.getEditableText().toString()))){
					setBtnEnabled(true);
					tv_Error.setVisibility(View.GONE);
				}else {
					setBtnEnabled(false);
				}
				// The clear icon depends only on whether the phone field has text, so it appears
				// as soon as the user starts typing.
				setPhoneIcon(StringUtils.isNotEmpty(et_phone.getEditableText().toString()));
			}
		});

		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The password watcher needs a valid phone and at least 6 password characters; for
				// example, a valid phone with a 5-character password leaves the button disabled.
				if(StringUtils.isNotEmpty(et_phone.getEditableText().toString()) && PhoneUtils.isPhoneNumber(et_phone.getEditableText().toString())
						&& StringUtils.isNotEmpty(et_password.getEditableText().toString()) && et_password.getEditableText().toString().length() >= 6){
					setBtnEnabled(true);
					tv_Error.setVisibility(View.GONE);
				} else {
					setBtnEnabled(false);
				}
				setPwdIcon(StringUtils.isNotEmpty(et_password.getEditableText().toString()));
			}
		});
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus darkens the field's underline and shows or hides its clear icon; losing
				// focus always hides that icon.
				setLineView(view_phone, hasFocus);
				setPhoneIcon(hasFocus);
			}
		});
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setLineView(view_psd, hasFocus);
				setPwdIcon(hasFocus);
			}
		});
	}
	
	private void setLineView(View view,Boolean isFocus){
		if(isFocus){
			view.setBackgroundColor(getResources().getColor(R.color.black_line_color));
		}else {
			view.setBackgroundColor(getResources().getColor(R.color.gray_line_color));
		}
	}

//清空手机号
	private void addCloseEvent() {
		et_phone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable, which setPhoneIcon
				// installs only while the field has focus and text, so taps do nothing when no
				// icon is shown.
				Drawable drawable = et_phone.getCompoundDrawables()[2];
				if (drawable == null)
					return false;
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// A release counts as a tap on the clear icon only inside the icon's strip at the
				// right edge; for example, with width 600, right padding 20 and a 40-wide icon,
				// any x above 540 clears the text.
				if (event.getX() > et_phone.getWidth() - et_phone.getPaddingRight() - drawable.getIntrinsicWidth()) {
					et_phone.setText("");
				}
				// Returns false even after clearing, so the EditText still handles the touch for
				// focus and cursor placement.
				return false;
			}
		});
	}

	/**
	 * Shows the password clear icon only while the field has focus and contains text; INVISIBLE,
	 * not GONE, keeps the row's layout steady.
	 */
	private void setPwdIcon(boolean isFous){
		if (isFous){
			if(StringUtils.isNotEmpty(et_password.getEditableText().toString())){
				iv_pwd_close.setVisibility(View.VISIBLE);
			}else {
				iv_pwd_close.setVisibility(View.INVISIBLE);
			}
		}else{
			iv_pwd_close.setVisibility(View.INVISIBLE);
		}
	}
//切换密码是否可见
	private void setPsdIcon(){
		// Switches between the visible-password and hidden-password input types, keeping the
		// transformation method and the eye icon in step with each other.
		if(et_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
			et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv_pwd_visiable.setImageResource(R.drawable.all_btn_hide);
		}else{
			et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv_pwd_visiable.setImageResource(R.drawable.all_btn_open);
		}
		// Changing the input type can move the cursor, so it is put back at the end of the text.
		et_password.setSelection(et_password.getEditableText().toString().length());
	}

	private void setPhoneIcon(boolean isFous){
		if (isFous){
			if (StringUtils.isNotEmpty(et_phone.getEditableText().toString())) {
				Drawable drawable_x = getResources().getDrawable(R.drawable.input_close);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size first.
				drawable_x.setBounds(0, 0, drawable_x.getMinimumWidth(), drawable_x.getMinimumHeight());
				et_phone.setCompoundDrawables(null, null, drawable_x, null);
			}else {
				et_phone.setCompoundDrawables(null, null, null, null);
			}
		}else {
			et_phone.setCompoundDrawables(null, null, null, null);
		}
	}


//控制按钮亮暗
	private void setBtnEnabled(Boolean enabled){
		// The button is a TextView with no listener at first; each enable attaches a new
		// loginButton_ClickListener, and disabling only changes the look because setEnabled(false)
		// already blocks clicks.
		loginButton.setEnabled(enabled);
		if(enabled){
			loginButton.setOnClickListener(new loginButton_ClickListener());
			loginButton.setBackground(getResources().getDrawable(R.drawable.circle_orange_draw));
			loginButton.setTextColor(getResources().getColor(R.color.white));
		}else {
			loginButton.setBackground(getResources().getDrawable(R.drawable.circle_gray_draw));
			loginButton.setTextColor(getResources().getColor(R.color.login_text_gray));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			//密码是否可见
			case R.id.iv_pwd_visiable:
				setPsdIcon();
				break;
			//清空密码
			case R.id.iv_pwd_close:
				et_password.setText("");
				break;
			case R.id. iv_wechat:
				WXLogin();
				break;
			//隐私政策
			case R.id. tv_Law_Agreement:
				openPrivacyAgreement(this);
				break;
			//用户协议
			case R.id. tv_User_Agreement:
				openLawAgreement(this);
				break;
			//获取短信验证码
			case R.id. tv_Verification:
				gotoPhoneMSM();
				break;
			case R.id. tv_phone_psd:
				//选择登陆方式
				gotoPhonePsd();
				break;
			default:
				break;
		}
	}

	/**
	 * Static so other screens can open the same page; the web page address comes from
	 * MyApplication.getLawHtmlAddress.
	 */
	public static void openLawAgreement(Context context){
		//用户协议
		Intent intent = new Intent(context,AboutUsWebviewActivity.class);
		intent.putExtra("title", "用户协议");
		intent.putExtra("url", MyApplication.getLawHtmlAddress(context));
		context.startActivity(intent);
	}
	public static void openPrivacyAgreement(Context context){
		//隐私政策
		Intent intent = new Intent(context,AboutUsWebviewActivity.class);
		intent.putExtra("title", "隐私政策");
		intent.putExtra("url", MyApplication.getPrivacyHtmlAddress(context));
		context.startActivity(intent);
	}

	//获取验证码
	private void gotoPhoneMSM(){
		// Switches to SMS-code mode: hides the password row and the forgot-password row, and
		// enables the button on any non-empty phone; the number is checked only when the button is
		// tapped, in gotoVerification.
		tv_tip.setVisibility(View.VISIBLE);
		ll_psd.setVisibility(View.GONE);
		loginButton.setText("获取短信验证码");
		tv_Error.setVisibility(View.GONE);
		ll_forget.setVisibility(View.GONE);
		tv_phone_psd.setVisibility(View.VISIBLE);
		if (StringUtils.isNotEmpty(et_phone.getEditableText().toString())){
			setBtnEnabled(true);
		}else {
			setBtnEnabled(false);
		}
	}
	//手机号密码登陆
	private void gotoPhonePsd(){
		// Switches to password mode: shows the password row and the forgot link, and enables the
		// button only when both fields have text.
		tv_tip.setVisibility(View.GONE);
		ll_psd.setVisibility(View.VISIBLE);
		loginButton.setText("登录");
		tv_Error.setVisibility(View.GONE);
		ll_forget.setVisibility(View.VISIBLE);
		tv_phone_psd.setVisibility(View.GONE);
		if (StringUtils.isNotEmpty(et_phone.getEditableText().toString()) && StringUtils.isNotEmpty(et_password.getEditableText().toString())){
			setBtnEnabled(true);
		}else {
			setBtnEnabled(false);
		}
	}


	private class registerButton_ClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (Utils_2.doubleClick()) {
				return;
			}
			register(RegisterActivity.this);
		}
	}

	/**
	 * Opens RegisterUserActivity with request code 1; onActivityResult then fills in the returned
	 * phone and password and starts a login.
	 */
	public void register(final Context context) {
		Intent intent = new Intent();
		intent.setClass(this, RegisterUserActivity.class);
		startActivityForResult(intent, 1);
	}


	public static void changePassword(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FindPWDActivity.class);
		context.startActivity(intent);
	}

	private class repassButton_ClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (Utils_2.doubleClick()) {
				return;
			}
			repass(RegisterActivity.this);
		}
	}

	/**
	 * Passes the typed phone number to the password recovery screen and finishes this one.
	 */
	public void repass(final Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FindPWDActivity.class);
		intent.putExtra("phone", et_phone.getEditableText().toString());
		context.startActivity(intent);
		finish();
	}

	private class cancelButton_ClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (Utils_2.doubleClick()) {
				return;
			}
			finish();
		}
	}

	// 短信快捷登录：发送短信后轮询收件箱中的回复
	private class quickLoginButton_ClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (Utils_2.doubleClick()) {
				return;
			}
			// The outgoing message is a 6-character random value joined to the app name with "#";
			// the reply is found by looking for "#" plus the app name plus "#" in its body.
			String smsContent = CommonFunctions.generate6Random() + "#"
					+ getString(R.string.app_name);
			SmsManager.getDefault().sendTextMessage("10650000000", null, smsContent,
					PendingIntent.getBroadcast(RegisterActivity.this, 0, new Intent(), 0), null);
			dispalyWaitingDialog();
			// Polls up to 200 times at 100 ms, about 20 seconds in all, and stops early when the
			// waiting dialog's cancel flag is set.
			new Thread(new Runnable() {
				@Override
				public void run() {
					long startTime = System.currentTimeMillis();
					for (int i = 0; i < 200 && !bHasCancel; i++) {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						String[] projection = {"_id", "address", "person", "body", "date", "type"};
						// Matches only inbox messages from the same number that arrived after the
						// send started, newest first, whose body contains the app-name marker.
						Cursor cursor = managedQuery(Uri.parse("content://sms/inbox"), projection,
								"address=? and date > ? and body like ?",
								new String[]{"10650000000", "" + startTime,
										"%#" + getString(R.string.app_name) + "#%"},
								"date desc");
						if (cursor != null) {
							int bodyIndex = cursor.getColumnIndex("body");
							if (cursor.moveToNext()) {
								// Splits the body on "#" and uses the second field as both phone
								// and user name; for a body "A#B#C", parts[1] is "B".
								String[] parts = cursor.getString(bodyIndex).split("#");
								phone = parts[1];
								HttpProcessor.userPhone = phone == null ? HttpProcessor.UserPhone_Null
										: phone;
								username = parts[1];
								HttpProcessor.userName = username == null ? "" : username;
								Message message = new Message();
								message.what = 1;
								loginHandler.sendMessage(message);
								// Setting i above 200 ends the loop once the reply has been
								// handled, and the cursor is still closed below.
								i = 201;
							}
							cursor.close();
						}
					}
					closeWaitingDialog();
				}
			}).start();
		}
	}

	
	/**
	 * Set when this screen hands off to VerificationActivity, so that onDestroy leaves
	 * Utils_2.receiveTHTlogin untouched in that case.
	 */
	private boolean ifGetVer = false;
	private class loginButton_ClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The keyboard is hidden before the double-click check, so even a filtered second tap
			// closes it.
			hideKeyboard(RegisterActivity.this, et_password);
			if(Utils_2.doubleClick()) return;
			// Nothing proceeds until the agreement checkbox is ticked; the visibility of the
			// password row then chooses password login or the SMS verification screen.
			if (cb_protocol.isChecked()){
				if(ll_psd.getVisibility() == View.VISIBLE){
					startLogin();
				}else {
					gotoVerification();
				}
			}else {
				showToast("请先阅读并同意协议");
			}
		}
		private void gotoVerification(){
		// Passes the phone number and the code type "login" to VerificationActivity, and finishes
		// this screen only after the number passes PhoneUtils.isPhoneNumber.
		if (PhoneUtils.isPhoneNumber(et_phone.getEditableText().toString())){
			Intent intent = new Intent(RegisterActivity.this, VerificationActivity.class);
			intent.putExtra("phone", et_phone.getEditableText().toString());
			intent.putExtra("codeType","login");
			startActivity(intent);
			ifGetVer = true;
			finish();

		}else {
			tv_Error.setText("手机号码不合法");
			tv_Error.setVisibility(View.VISIBLE);
		}
		}
	}
	//验证手机号和密码
	private void startLogin() {
		// 获取用户名和密码
		phone = et_phone.getText().toString().trim();
		// Stores the trimmed input in the static phone and password fields, which
		// loginThread_MyBus and loginHandler read later.
		password = et_password.getText().toString().trim();

		// The empty-field checks apply only while the field is visible, so a hidden password row
		// is never reported as missing.
		if (et_phone.getVisibility() == View.VISIBLE && phone.trim().equals("")) {
			tv_Error.setText("请输入手机号");
			tv_Error.setVisibility(View.VISIBLE);
			return;
		}

		if (et_password.getVisibility() == View.VISIBLE
				&& password.trim().equals("")) {
			tv_Error.setText("请输入密码");
			tv_Error.setVisibility(View.VISIBLE);
			return;
		}
		if (mRadioGroup.getCheckedRadioButtonId() == R.id.radioButton_wxcs) {
			loginNew();
		} else if (mRadioGroup.getCheckedRadioButtonId() == R.id.radioButton_mybus) {
			loginThread_MyBus();
		}
	}
// 微信登录
	public void WXLogin() {
		// The API object is created once and reused, but the app is registered again on every tap
		// before the authorization request is sent.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		}
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state value is sent back with the authorization response, which lets the receiver
		// tell this login request apart from others.
		req.state = "wx_login_duzun";// 该参数用于第三方自定义
		api.sendReq(req);
	}
// 新密码登陆
	private void loginNew() {
		LoginEntity entity = new LoginEntity();
		entity.setMobile(et_phone.getEditableText().toString());
		// Sends the raw, untrimmed field text, unlike startLogin, which trims the values it stores
		// in the static fields.
		entity.setPassword(et_password.getEditableText().toString());
		entity.setLoginType("account");
		// Disables the button while the request is in flight; each failure path turns it back on
		// through setLoginEnable.
		setBtnEnabled(false);
		LoginUtil.login(this, entity, new LoginUtil.IUniversalReturn() {
					@Override
					public void returnInfo(String info) {
						TokenEntity tokenEntity = new Gson().fromJson(info, TokenEntity.class);
						if (tokenEntity != null) {
							if (tokenEntity.getResult() == 1) {
								// On result 1 the data field is DES-decrypted with
								// StaticData.ENKEY and parsed as a DataBean; a non-empty access
								// token starts getUserInfo, which receives the token directly
								// rather than reading HttpProcessor.userToken.
								TokenEntity.DataBean dataBean = new Gson().fromJson(DesCbcUtil.decryptDES(tokenEntity.getData(), StaticData.ENKEY), TokenEntity.DataBean.class);
								if (StringUtils.isNotEmpty(dataBean.getAccess_token())) {
									getUserInfo(dataBean.getAccess_token());
									HttpProcessor.userToken = dataBean.getAccess_token();
									SelectCityActivity.reReadAllNews();
								}
							} else {
								showToast(tokenEntity.getMessage());
								setLoginEnable(true);
							}
						}
					}

					@Override
					public void returnMsg(String msg) {
						showToast(msg);
						setLoginEnable(true);
					}
				});
	}
//老密码登陆
	private void oldLoginSystem() {
		// Commits a completed login: resets the pre-login counter, copies the session and password
		// into HttpProcessor, stamps LastLoginTime with serverTime, saves through PreParam and
		// posts the collection and user-id events before any redirect.
		CommonFunctions.use_count_prelogin = 0;
		HttpProcessor.sessionid = sessionid == null ? "" : sessionid;
		HttpProcessor.password = password;
		LastLoginTime = serverTime;
		PreParam.Save(this);
		EventBus.getDefault().post(new MessageEvent(CommonFunctions.ResetMyCollection_Broadcast));
		EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasGetUserID_Broadcast));

		if (redirect != null && !redirect.trim().isEmpty()) {
			NotifyHandler.enterUrl(this, redirect, true, true, false, false, "",
					false, false, false, "");
		}
	}
//老密码失败
	private void oldLoginFailure() {
		// On failure only the saved login time is cleared; the user-id event is still posted so
		// that listeners refresh their state.
		LastLoginTime = "";
		PreParam.Save(this);
		EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasGetUserID_Broadcast));
	}

	private void setLoginEnable(final Boolean enabled) {
		// Posting to the button runs setBtnEnabled on the UI thread, so the network callbacks can
		// call this from any thread.
		loginButton.post(new Runnable() {
			@Override
			public void run() {
				setBtnEnabled(enabled);
			}
		});
	}

	/**
	 * Both checks always return false whatever their argument, so callers never get a
	 * login-required answer from here.
	 */
	public static boolean NeedLoginUse(Context context) {
		return false;
	}

	public static boolean isNeedTipLogin() {
		return false;
	}

	/**
	 * Read in onCreate and by the close icon; the field initializer runs when the object is built,
	 * before onCreate overwrites it from the intent extra.
	 */
	private boolean closeBack2Home = false;

	public void getUserInfo(String token) {
		new UniversalHttpUtil().getUserInfo(this, token, true, new UniversalHttpUtil.IUniversalReturn() {
					@Override
					public void returnInfo(String info) {
						UserInfoEntity userInfoEntity = new Gson().fromJson(info, UserInfoEntity.class);
						if (userInfoEntity != null) {
							// Only a result of 1 counts as a completed login; the UI work is moved
							// onto the main thread, and finish() comes last, after the session is
							// committed and the refresh events are posted.
							if (userInfoEntity.getResult() == 1) {	//登录成功，页面关闭，刷新数据
								RegisterActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast("登录成功");
										HomePageActivity.loginHce(RegisterActivity.this);
										oldLoginSystem();
										EventBus.getDefault().post(new MessageEvent("refreshpersonalcenter"));
										RemindSdk.getCustomRemindInfo(RegisterActivity.this, HttpProcessor.userPhone, CommonFunctions.getCityCode());
										MaintTabUtil.getGuliGoldNum();
										finish();
									}
								});
							} else {	//登录失败
								oldLoginFailure();
								setLoginEnable(true);
							}
						}
					}

					@Override
					public void returnMsg(String msg) {
						showToast(msg);
						setLoginEnable(true);
					}
				});
	}

	// 在线程里去获取
	private void loginThread_MyBus() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection httpConn = null;
				try {
					String loginCgi = "";
					// The base address comes from the mybus.legacylogin system property, with the
					// default shown here when the property is not set.
					loginCgi = System.getProperty("mybus.legacylogin", "http://mybus.example") + "/MyPhone/LoginClientInterFace";
					String str = loginCgi + "?username=" + URLEncoder.encode(phone, "UTF-8") + "&password"
							+ "=" + URLEncoder.encode(password, "UTF-8");
					httpConn = HttpProcessor
							.getHttpURLConnection(str);
					httpConn.setDoInput(true);// 使用 URL 连接进行输入
					httpConn.setDoOutput(true);
					int result = httpConn.getResponseCode();
					if (result == HttpURLConnection.HTTP_OK) {

						DataInputStream dis = new DataInputStream(httpConn
								.getInputStream());

						String strType;

						// The response is read as three modified-UTF strings in order: a type
						// value that is overwritten without being used, the user name, and a
						// numeric status string that Integer.parseInt turns into flag.
						strType = dis.readUTF();
						String temp;
						temp = dis.readUTF();
						username = temp;

						strType = dis.readUTF();
						flag = Integer.parseInt(strType);
						dis.close();

						// After a cancel the response has already been read, but no message is
						// sent.
						if (bHasCancel) {
							return;
						}

						// 将服务器返回的类型转换为本地消息类型
						if (flag == 5) {
							flag = 1;
						} else if (flag == 4) {
							flag = 3;
						} else if (flag == 3) {
							flag = 2;
						} else if (flag == 2) {
							flag = 4;
						}
						Message message = new Message();
						message.what = flag;
						loginHandler.sendMessage(message);
						return;
					}
				} catch (Exception e) {
					// 错误
					e.printStackTrace();
				} finally {
					if (httpConn != null) {
						httpConn.disconnect();
					}
				}

				// Reached on a non-200 status or any exception, including a failed parseInt;
				// unless cancelled it reports what 0, the generic failure.
				if (bHasCancel) {
					return;
				}

				// 错误
				Message message = new Message();
				message.what = 0;
				loginHandler.sendMessage(message);
			}
		}, "启动登录鉴权线程");

		thread.start();
	}

//成功失败跳转
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome first dismisses the waiting dialog; only case 1 returns early, and
			// every other what value ends in the error text below.
			closeWaitingDialog();
			String errorMsg = "登录失败!";

			switch (msg.what) {
			case 1:
				// 登录成功
				// 登录成功后，将该用户信息传递到主窗口
				CommonFunctions.use_count_prelogin = 0;
				// Mirrors oldLoginSystem, but the static fields filled by the worker thread are
				// copied here, with null replaced by HttpProcessor.UserPhone_Null, "" or "1".
				HttpProcessor.userPhone = phone == null ? HttpProcessor.UserPhone_Null
						: phone;
				HttpProcessor.userName = username == null ? "" : username;
				HttpProcessor.sex = sex == null ? "1" : sex;
				HttpProcessor.sessionid = sessionid == null ? "" : sessionid;
				HttpProcessor.password = password;
				LastLoginTime = serverTime;
				PreParam.Save(RegisterActivity.this);
				EventBus.getDefault().post(new MessageEvent(CommonFunctions.ResetMyCollection_Broadcast));
				EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasGetUserID_Broadcast));
				showToast("登录成功");
				// finish() only schedules the close, so the redirect below still runs from this
				// screen's context.
				finish();

				if (redirect != null && !redirect.trim().isEmpty()) {
					NotifyHandler
							.enterUrl(RegisterActivity.this, redirect, true,
									true, false, false, "", false, false, false,
									"");
				}
				return;
			case 2:
				// Case 2 shows the server's text when msg.obj is set; loginThread_MyBus never sets
				// obj, so its code 3 shows the default error text.
				errorMsg = msg.obj != null ? msg.obj.toString() : errorMsg;
				LastLoginTime = "";
				PreParam.Save(RegisterActivity.this);
				break;
			default:
				break;
			}

			displayLoginResultDialog(errorMsg);
			super.handleMessage(msg);
		}

	};

	/**
	 * Code login on a worker thread; when handler is null the result is written straight into
	 * HttpProcessor and saved, and otherwise it is reported as what 1, 2 or 0.
	 */
	public static void loginThreadByCode_XM(final Context context,
			final Handler handler, final String mobile, final String code) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection httpConn = null;
				try {
					URL url = new URL(CommonFunctions.XMAPIURL);
					httpConn = (HttpURLConnection) url
							.openConnection();
					httpConn.setDoInput(true);
					httpConn.setDoOutput(true);
					httpConn.setRequestMethod("POST");
					BufferedWriter out = new BufferedWriter(new OutputStreamWriter(httpConn
							.getOutputStream(), "UTF-8"));

					// Writes the form body before the int code below is declared, so this line
					// uses the String parameter; the local int then hides that parameter for the
					// rest of run.
					out.write("mobile=" + mobile + "&code=" + code
							+ "&format=xml&target=codelogin");
					out.flush();
					out.close();

					int code = httpConn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {

						BufferedReader in = new BufferedReader(new InputStreamReader(
								httpConn.getInputStream(), "UTF-8"));
						String line;
						StringBuffer xmlStrBuffer = new StringBuffer();
						while ((line = in.readLine()) != null) {
							xmlStrBuffer.append(line);
						}
						in.close();

						DocumentBuilderFactory factory = DocumentBuilderFactory
								.newInstance();
						// 禁止 DOCTYPE，防止外部实体注入；解析器不支持该特性时忽略
						try {
							// Turning on disallow-doctype-decl rejects any DOCTYPE; if the parser
							// does not support the feature, the error is logged and parsing goes
							// ahead with only entity expansion turned off.
							factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						}
						factory.setExpandEntityReferences(false);
						Document document;
						Element rootElement;
						ByteArrayInputStream byteArrayInputStream = null;
						byteArrayInputStream = new ByteArrayInputStream(
								xmlStrBuffer.toString().getBytes("UTF-8"));
						DocumentBuilder documentBuilder = factory
								.newDocumentBuilder();
						document = documentBuilder
								.parse(byteArrayInputStream);

						rootElement = document.getDocumentElement();

						// A missing code element throws, which skips to the generic what 0 result.
						String str = rootElement.getElementsByTagName("code")
								.item(0).getFirstChild().getNodeValue();

						Message message = new Message();
						// In the success branch sessionid, username and sex are each optional and
						// keep their old value when missing, except sex, which falls back to "1";
						// mobile is required, and its absence throws into the generic error path.
						if (str.equals("1001")) {// 代表登录成功
							try {
								sessionid = rootElement
										.getElementsByTagName("sessionid")
										.item(0).getFirstChild().getNodeValue();
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								username = rootElement
										.getElementsByTagName("username")
										.item(0).getFirstChild().getNodeValue();
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								sex = rootElement.getElementsByTagName("sex")
										.item(0).getFirstChild().getNodeValue();
							} catch (Exception e) {
								sex = "1";
								e.printStackTrace();
							}

							phone = rootElement.getElementsByTagName("mobile")
									.item(0).getFirstChild().getNodeValue();
							// An empty user name is replaced with a value that
							// CommonFunctions.replaceLastString derives from the phone number with
							// the arguments 4 and "*".
							if (username.equals("")) {
								username = CommonFunctions
										.replaceLastString(phone, 4, "*");
							}

							if (sex.equals("")) {
								sex = "1";
							}

							if (bHasCancel) {
								return;
							}

							// With a handler, the static fields are left for the handler to
							// commit; without one they are committed here, and the thread then
							// falls through to the end without sending a message.
							if (handler != null) {
								message.what = 1;
								handler.sendMessage(message);
								return;
							} else {
								// 登录成功后，将该用户信息传递到主窗口
								CommonFunctions.use_count_prelogin = 0;
								HttpProcessor.userPhone = phone == null ? HttpProcessor.UserPhone_Null
										: phone;
								HttpProcessor.userName = username == null ? ""
										: username;
								HttpProcessor.sessionid = sessionid == null ? "" : sessionid;
								PreParam.Save(context);
							}
						} else {
							if (handler != null) {
								// On failure the detail element's text is sent as what 2, which
								// loginHandler-style handlers show as the error text.
								String detail = rootElement
										.getElementsByTagName("detail").item(0)
										.getFirstChild().getNodeValue();
								message.what = 2;
								message.obj = detail;
								handler.sendMessage(message);
							}
							return;
						}
					}
				} catch (Exception e) {
					// 错误
					e.printStackTrace();
				} finally {
					if (httpConn != null) {
						httpConn.disconnect();
					}
				}

				if (bHasCancel) {
					return;
				}

				if (handler != null) {
					// 错误
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		}, "启动登录鉴权线程");

		thread.start();
	}

	public static void loginThread_XM(final Context context,
			final Handler handler, final String phone, final String password) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection httpConn = null;
				try {
					// The phone is encoded with CommonFunctions.encodeMobile2Base64 and the
					// password hashed with Rsa.getMD5 before the JSON body is built and wrapped by
					// encodeOutputJson.
					String encodePhone = CommonFunctions.encodeMobile2Base64(phone);
					String encodePassword = Rsa.getMD5(password);

					String urlString = CommonFunctions.USERCENTERURL + "login2";
					URL url = new URL(urlString);
					JSONObject inputJsonObject = new JSONObject();
					inputJsonObject.put("mobile", encodePhone);
					inputJsonObject.put("password", encodePassword);
					inputJsonObject.put("signtype", "1");
					String encodeJsonString = CommonFunctions.encodeOutputJson(inputJsonObject.toString());

					httpConn = (HttpURLConnection) url
							.openConnection();
					httpConn.setRequestMethod("POST");
					httpConn.setRequestProperty("Content-Type",
							"text/plain;charset=UTF-8");
					httpConn.setDoOutput(true);
					httpConn.setDoInput(true);

					BufferedWriter out = new BufferedWriter(new OutputStreamWriter(httpConn
							.getOutputStream(), "UTF-8"));
					out.write(encodeJsonString);
					out.flush();
					out.close();

					int code = httpConn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						BufferedReader in = new BufferedReader(new InputStreamReader(
								httpConn.getInputStream(), "UTF-8"));
						String line;
						StringBuffer xmlStrBuffer = new StringBuffer();
						while ((line = in.readLine()) != null) {
							xmlStrBuffer.append(line);
						}
						in.close();
						String returnJsonString = CommonFunctions.decodeInputJson(xmlStrBuffer.toString());
						JSONObject returnJsonObject = new JSONObject(returnJsonString);
						// returnCode and returnMsg are required, so a missing one throws a
						// JSONException and ends in what 0; serverTime is optional and resets to
						// "".
						String returnCode = returnJsonObject.getString("returnCode");
						String returnMsg = returnJsonObject.getString("returnMsg");
						serverTime = "";
						try {
							serverTime = returnJsonObject.getString("serverTime");
						} catch (Exception ex) {
							serverTime = "";
							ex.printStackTrace();
						}
						Message message = new Message();

						if (returnCode.equals("000000")) {// 代表登录成功
							String EntryString = returnJsonObject.getString("sign");
							String dataString = returnJsonObject.getString("data");
							// On success the response's sign field is the key for EncrypAES, which
							// decrypts the data field as a gbk string into the JSON profile.
							EncrypAES myEncrypAES = new EncrypAES(EntryString);
							String outputJsonString = myEncrypAES.Decryptor(
									dataString, "gbk");
							JSONObject outputJsonObject = new JSONObject(outputJsonString);
							// If cnName is missing, username keeps its previous static value; sex
							// falls back to "1" and regtime to "".
							try {
								username = outputJsonObject.getString("cnName");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								sex = outputJsonObject.getString("sex");
							} catch (Exception ex) {
								sex = "1";
								ex.printStackTrace();
							}
							regtime = "";
							try {
								regtime = outputJsonObject.getString("regtime");
							} catch (Exception ex) {
								regtime = "";
								ex.printStackTrace();
							}
							RegisterActivity.phone = outputJsonObject.getString("mobile");
							if (username.equals("")) {
								username = CommonFunctions.replaceLastString(RegisterActivity.phone, 4, "*");
							}
							if (bHasCancel) {
								return;
							}
							if (handler != null) {
								message.what = 1;
								handler.sendMessage(message);
								return;
							} else {
								// 登录成功后，将该用户信息传递到主窗口
								CommonFunctions.use_count_prelogin = 0;
								HttpProcessor.userPhone = RegisterActivity.phone == null ? HttpProcessor.UserPhone_Null
										: RegisterActivity.phone;
								HttpProcessor.userName = username == null ? ""
										: username;
								HttpProcessor.sex = sex == null ? "1" : sex;
								HttpProcessor.sessionid = sessionid == null ? "" : sessionid;
								HttpProcessor.password = password;
								PreParam.Save(context);
							}
						} else {
							// Any other return code sends returnMsg as what 2 when a handler
							// exists and then returns, so no generic error message follows.
							if (handler != null) {
								message.what = 2;
								message.obj = returnMsg;
								handler.sendMessage(message);
							}
							return;
						}

					}
				} catch (Exception e) {
					// 错误
					e.printStackTrace();
				} finally {
					if (httpConn != null) {
						httpConn.disconnect();
					}
				}

				if (bHasCancel) {
					return;
				}

				if (handler != null) {
					// 错误
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		}, "启动登录鉴权线程");

		thread.start();
	}

	private void login_GuangXi() {
		try {
			// Picks the web login address by city code, keeping this default for codes other than
			// 0772 and 0775; CommonFunctions.CityCode must be non-null here, or equals throws and
			// the catch below logs it.
			String HomeUrl = "http://wap.gx.10086.cn/wxcs/component/tongyong/logReturn.jsp"
					+ "?"
					+ "apn=null&areaCode=440100&dirId=3260&url=/wxcs/component/tongyong/searchresoult.3.jsp?areaid=440100&amp;content=%E6%8E%8C%E4%B8%8A%E5%85%AC%E4%BA%A4&amp;page=2&amp;version=3&amp;serurl=/wxcs/nanning/wxcs.3.jsp&appurl=SNN09398890201206211731180289&needVisitP=1";
			if (CommonFunctions.CityCode.equals("0772")) {
				HomeUrl = "http://wap.gx.10086.cn/wxcs/component/tongyong/logReturn.jsp"
						+ "?"
						+ "apn=null&areaCode=440300&dirId=4097&url=/wxcs/component/tongyong/searchresoult.3.jsp?areaid=440300&amp;content=%E6%8E%8C%E4%B8%8A%E5%85%AC%E4%BA%A4%E7%99%BB%E5%BD%95&amp;page=2&amp;version=3&amp;serurl=/wxcs/liuzhou/wxcs.3.jsp&appurl=SLZ12807301201209181940140151&needVisitP=1";
			} else if (CommonFunctions.CityCode.equals("0775")) {
				HomeUrl = "http://wap.gx.10086.cn/wxcs/component/tongyong/logReturn.jsp"
						+ "?"
						+ "apn=null&areaCode=440700&dirId=4564&url=/wxcs/component/tongyong/searchresoult.3.jsp?areaid=440700&amp;content=%E6%8E%8C%E4%B8%8A%E5%85%AC%E4%BA%A4%E7%99%BB%E5%BD%95&amp;page=2&amp;version=3&amp;serurl=/wxcs/yulin/wxcs.3.jsp&appurl=SYL12807330201209181943270992&needVisitP=1";
			}

			Intent intent = new Intent();
			intent.putExtra("HomeUrl", HomeUrl);
			intent.putExtra("GuangXiLogin", true);
			intent.setClass(this, WebViewActivity_X5.class);
			// Request code 0 ties the web view's result to the first branch of onActivityResult.
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTitleAndIcon() {
		String szTitle;
		// The title text is set only for a user who is already signed in; otherwise it is left
		// empty.
		if (!HttpProcessor.checkUserLogin()) {
			szTitle = "";
		} else {
			szTitle = "登录系统";
		}

		TextView titleView = (TextView) findViewById(R.id.title);

		titleView.setText(szTitle);
	}

	private void dispalyWaitingDialog() {
		try {
			// Clears the shared cancel flag before showing the dialog, so the new wait does not
			// inherit an earlier cancel; setCancelable(false) leaves the button as the only way to
			// cancel.
			bHasCancel = false;

			waitingDialog = new CustomDialog.Builder(this)
					.setMessage("正在登录，请稍等。。。")
					.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									bHasCancel = true;
								}
							}).setCancelable(false).show();
		} catch (Exception ex) {
		}
	}

	@Override
	public void closeWaitingDialog() {
		try {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
				// Nulling the reference makes repeated calls from the handler, the polling thread,
				// onActivityResult and onDestroy harmless.
				waitingDialog = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		closeWaitingDialog();

		// Resets Utils_2.receiveTHTlogin unless the screen closed to continue in
		// VerificationActivity.
		if (!ifGetVer) {
			Utils_2.receiveTHTlogin = false;
		}

		super.onDestroy();
	}

	private void displayLoginResultDialog(String text) {
		try {
			tv_Error.setText(text);
			tv_Error.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void displayUserInfo(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ModifyPersonalInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		closeWaitingDialog();

		// Request 0 is the web login: success needs RESULT_OK and a non-empty PhoneNumber extra,
		// and the screen finishes with a toast either way.
		if (requestCode == 0) {
			boolean bSuccess;

			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String phone = bundle.getString("PhoneNumber");
				if (phone != null && !phone.equals("")) {
					bSuccess = true;
					CommonFunctions.use_count_prelogin = 0;
					HttpProcessor.userPhone = phone;
					PreParam.Save(this);
					EventBus.getDefault().post(new MessageEvent(CommonFunctions.ResetMyCollection_Broadcast));
					EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasGetUserID_Broadcast));
				} else {
					bSuccess = false;
				}
			} else {
				bSuccess = false;
			}

			showToast((bSuccess ? "登录成功" : "登录失败"));

			finish();
		} else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String phone = bundle.getString("PhoneNumber");
				String username = bundle.getString("UserName");
				String sex = bundle.getString("Sex");
				String password = bundle.getString("PassWord");
				redirect = bundle.getString("redirect");
				if (phone != null && !phone.equals("") && password != null
						&& !password.equals("")) {
					et_phone.setText(phone);
					et_password.setText(password);
					startLogin();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public static void register2Centre(final String areaCode,
			final String columnId, final String backUrl, final String version) {
		// Sends a page-view request built from the four parameters on a background thread; the
		// body is read line by line but not used.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String urlStr = "http://apps.wap.wxcs.cn/ajax/requestHead.do?areacode="
							+ areaCode
							+ "&columnid="
							+ columnId
							+ "&backurl="
							+ backUrl + "&version=" + version;
					URL url = new URL(urlStr);
					HttpURLConnection httpConn = (HttpURLConnection) url
							.openConnection();
					httpConn.setDoInput(true);
					httpConn.setDoOutput(true);
					int code = httpConn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						BufferedReader in = new BufferedReader(new InputStreamReader(
								httpConn.getInputStream(), "UTF-8"));
						String line;
						StringBuffer xmlStrBuffer = new StringBuffer();
						while ((line = in.readLine()) != null) {
							xmlStrBuffer.append(line);
						}
					}
				} catch (Exception e) {
					// 错误
					e.printStackTrace();
				}
			}
		}, "到中央集中平台的PV自动发送线程");

		thread.start();
	}

	public static void register2Wap(final String url) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// Calling getResponseCode is what actually sends the request; the response
					// itself is not read.
					URL url2 = new URL(url);
					HttpURLConnection httpConn = (HttpURLConnection) url2
							.openConnection();
					httpConn.setDoInput(true);
					httpConn.setDoOutput(true);
					httpConn.getResponseCode();
				} catch (Exception e) {
					// 错误
					e.printStackTrace();
				}
			}
		}, "实现对WAP地址访问线程");

		thread.start();
	}

	public static String getRegister2WapUrl() {
		try {
			if (CommonFunctions.CityCode != null
					&& CommonFunctions.CityCode.startsWith("079")) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String signJson(JSONObject inputJsonObject) {
		// Copies every key into a TreeMap so that sign walks the values in ascending key order.
		Iterator it = inputJsonObject.keys();
		TreeMap<String, Object> inputList = new TreeMap<String, Object>();
		while (it.hasNext()) {
			try {
				String key = (String) it.next();
				inputList.put(key, inputJsonObject.get(key));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return sign(inputList);
	}

	/**
	 * Joins the non-blank String values in key order with "=;" and returns their MD5 from
	 * Rsa.getMD5; non-String values are skipped. For example {a:"1", b:" ", c:3, d:"4"} gives
	 * "1=;4", and a null or empty map hashes an empty string.
	 */
	public static String sign(TreeMap<String, Object> inputList) {
		StringBuffer merString = new StringBuffer();

		if (inputList != null && !inputList.isEmpty()) {
			Set set = inputList.keySet();
			for (Iterator it = set.iterator(); it.hasNext();) {
				String key = (String) it.next();
				Object temp = inputList.get(key);
				if (!(temp instanceof String)) {
					continue;
				}
				String value = temp.toString();
				if (value != null && !value.trim().isEmpty()) {
					if (!merString.toString().isEmpty()) {
						merString.append("=;");
					}
					merString.append(value);
				}
			}
		}

		String signString = merString.toString();
		return Rsa.getMD5(signString);
	}

    /** 显示隐私协议对话框 */
	public void displayLawDialog() {
		// Loads the text of lawservice.txt through CommonFunctions.ReadLawServiceFile and shows it
		// left-aligned; the confirm button does nothing more than close the dialog.
		String text = CommonFunctions.ReadLawServiceFile(this,
				"lawservice.txt");
		new CustomDialog.Builder(this)
				.setTitle("隐私协议")

				.setMessage(text)

				.setContentCenter(false)

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).setCancelable(false).create_new().show();
	}

}
