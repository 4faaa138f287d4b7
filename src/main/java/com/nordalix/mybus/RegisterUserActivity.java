/*
 * Registers a new user account: it collects phone, user name, sex and password, asks a server to
 * send an SMS verification code, and submits the registration over HTTP on background threads.
 * Click and editor-action listeners call sendRandCode or register, which read the form into static
 * strings, open a cancellable waiting dialog and start a thread. The thread parses the JSON reply
 * and posts a Message to registerHandler unless the static bHasCancel flag is set. The handler
 * closes the dialog and either shows the server message or returns the entered values to the
 * caller with RESULT_OK. The static registerUserActivity must be set by onCreate before
 * requestRegister runs.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordalix.mybus.alipay.Rsa;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;

import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * <p>
 * Title: RegisterUserActivity
 * </p>
 * 
 * <p>
 * Description:用户注册
 * </p>
 * 
 */
public class RegisterUserActivity extends BaseActivity {
	/**
	 * These fields are static so the static worker methods and the handler can read them; they
	 * keep the values last read from the form, and onCreate resets them for each new screen.
	 */
	public static String phone;// 手机号
	public static String username = ""; // 用户名
	public static String sex = "1"; // 性别
	public static String password = ""; // 密码
	public static String redirect = ""; // 跳转
	public static String randcode = "";
	public static String repassword = "";
	private EditText et_phone;
	private EditText et_username;
	private EditText et_randcode;
	private EditText et_password;
	private EditText et_repassword = null;
	private Button registerButton = null;
	private Button cancelButton = null;
	private Button sendRandCodeButton = null;
	private RadioGroup mRadioGroup;
	/**
	 * Set true by the waiting dialog's cancel button and reset to false each time that dialog
	 * opens; the workers and registerHandler both check it, so a cancelled request produces no
	 * toast and no result.
	 */
	private static boolean bHasCancel = false;
	/**
	 * Latest created instance, read by the static requestRegister for the package name and the app
	 * name string.
	 */
	private static RegisterUserActivity registerUserActivity;

	/**
	 * Dialog shown while a request runs, null when none is open; closeWaitingDialog dismisses it
	 * and clears the field.
	 */
	private CustomDialog.Builder waitingDialog = null;
	private View backView = null;
	private View homeView = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user);
		// Assigned before the environment check so static code always refers to the newest
		// instance.
		registerUserActivity = this;
		
    	// When checkEnvData returns false the screen closes at once and no views or listeners are
    	// set up.
    	if( !CommonFunctions.checkEnvData(this) )
    	{
    		finish();
    		return;
    	}

		// Statics outlive the previous instance, so without this reset values from an earlier
		// registration would leak into this one.
		phone = "";
		username = "";
		sex = "1";
		password = "";
		randcode = "";
		bHasCancel = false;
		redirect = "";
		setTitleAndIcon();
		// hide top bar
		setTopBarVisible(View.GONE);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_repassword = (EditText) findViewById(R.id.repassword);
		// 重复密码事件
		et_repassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

						// Only IME_NULL, the action id reported when the Enter key fires the
						// editor action, submits the form; returning false still lets the default
						// key handling run.
						if (actionId == EditorInfo.IME_NULL) {
							register(RegisterUserActivity.this);
							return false;
						}

						return false;
					}
				});
		et_randcode = (EditText) findViewById(R.id.et_randcode);
		registerButton = (Button) findViewById(R.id.register);
		registerButton.setOnClickListener(new registerButton_ClickListener());
		sendRandCodeButton = (Button) findViewById(R.id.sendrandcode);
		sendRandCodeButton
				.setOnClickListener(new sendRandCodeButton_ClickListener());
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new cancelButton_ClickListener());
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new back_ClickListener());
		homeView = findViewById(R.id.home);
		homeView.setOnClickListener(new home_ClickListener());

		// 性别
		mRadioGroup = (RadioGroup) findViewById(R.id.sexGroup);
		// Male is preselected, which matches the sex default of "1" set above.
		mRadioGroup.check(R.id.male);
	}

	// 标题与图标
	private void setTitleAndIcon() {
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("");
	}

	// 手机键盘监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so leaving goes through the same confirmation as the cancel
		// button and the back view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果点击的是后退键,重载方法 不调用父类方法，以处理自己的逻辑，结束自己
			exitRegConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 注册确认
	private void exitRegConfirm() {
		// Raw, untrimmed text is compared here, so a field holding only spaces counts as filled
		// and brings up the confirmation dialog.
		if (et_phone.getText().toString().equals("") // 如果输入框中 phone内容为空
				&& et_username.getText().toString().equals("") // 如果输入框中 username内容为空		
				&& et_password.getText().toString().equals("") //如果输入框中 password内容为空
				&& et_repassword.getText().toString().equals("")
				&& et_randcode.getText().toString().equals("")) {// 如果输入框中 randcode内容为空
			finish();
		} else {
			// The positive button finishes the activity; the negative one only closes the dialog
			// and keeps the form.
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder.setMessage("")
					// 是
					.setPositiveButton("",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					// 否
					.setNegativeButton("",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							});
			customBuilder.create().show();
		}
	}

	// 发送验证码
	public void sendRandCode(Context context) {
		// Only the phone number is checked before the code request; the other fields may still be
		// blank.
		phone = et_phone.getText().toString().trim();
		if (phone.trim().equals("")) {
			this.showToast("请输入手机号");
			return;
		}
		dispalyWaitingDialog("");

		// The reply goes to registerHandler, whose arg1 == 1 branch shows the server message as a
		// toast.
		sendRandCodeThread_XM(phone, registerHandler);
	}

	// 注册
	public void register(Context context) {
		// 如果未填写完或是填写格式不对则不予注册
		if (!checkInput())
			return;

		// The dialog opens before the thread starts, so every path that ends in a handler message
		// closes it again.
		dispalyWaitingDialog("");

		// A checked male button gives "1"; any other state, including no selection, gives "2".
		if (mRadioGroup.getCheckedRadioButtonId() == R.id.male)
			sex = "1";// 男
		else
			sex = "2";// 女

		registerThread_XM(phone, username, sex, password, randcode,
				registerHandler);
	}

	// 判断输入
	private boolean checkInput() {
		// All five fields are trimmed into the statics first, so the values later put in the
		// result intent are exactly the validated ones. Checks run in order phone, user name,
		// password, code, then equality; the first failure shows a toast and returns false.
		// Because both passwords are trimmed, "abc " and "abc" count as equal.
		phone = et_phone.getText().toString().trim();
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		repassword = et_repassword.getText().toString().trim();
		randcode = et_randcode.getText().toString().trim();
		// 如果手机号为空，则提示请输入手机号
		if (phone.trim().equals("")) {
			this.showToast("请输入手机号");
			return false;
		}

		// 如果用户名为空，则提示请输入用户名
		if (username.trim().equals("")) {
			this.showToast("请输入用户名");
			return false;
		}
		// 如果密码为空，则提示
		if (password.trim().equals("")) {
			this.showToast("");
			return false;
		}
		// 如果验证码为空，则提示
		if (randcode.trim().equals("")) {
			this.showToast("");
			return false;
		}
		// 如果两次输入的密码不一致，则提醒
		if (!password.equals(repassword)) {
			this.showToast("2次输入的密码不一致");
			return false;
		}

		return true;
	}

	Handler sendRandCodeHandler = new Handler() {
		@SuppressLint("WrongConstant") 
		public void handleMessage(Message msg) {
			closeWaitingDialog();
			switch (msg.what) {
			case 1:
				showToast("获取验证码成功");
				break;
			case -1:
			case 0:
				showToast(msg.obj.toString());
				break;
			}

			super.handleMessage(msg);
		}
	};
	// 注册线程handler
	Handler registerHandler = new Handler() {
		// Created on the main thread, so it runs there. arg1 tells the sources apart: 1 comes from
		// requestRandCode and only toasts, 2 comes from requestRegister. For registration, what ==
		// 1 returns the form values with RESULT_OK and closes; what == -1 toasts the server
		// message; what == 0 (exception) toasts confirmMsg2 as initialised.
		public void handleMessage(Message msg) {
			closeWaitingDialog();
			// The dialog is closed before the cancel check, so a cancelled request still clears
			// any dialog still open.
			if (bHasCancel)
				return;
			switch (msg.arg1) {
			case 1:
				// show sms random code send result
				String confirmMsg1 = msg.obj.toString();
				showToast(confirmMsg1);
				break;
			default:// 注册结果
				String confirmMsg2 = "";
				if( msg.what==1 )
				{
					// The plain password from the static field is returned, not the hashed form
					// sent to the server, and redirect carries the value requestRegister parsed.
					Intent i = new Intent();
					i.putExtra("PhoneNumber", phone);
					i.putExtra("UserName", username);
					i.putExtra("", sex);
					i.putExtra("PassWord", password);
					i.putExtra("redirect", redirect);
					RegisterUserActivity.this.setResult(RESULT_OK, i);
					RegisterUserActivity.this.finish();
					return;
				}
				else if( msg.what==-1 )
				{
					confirmMsg2 = msg.obj.toString();
				}
				showToast(confirmMsg2);
				break;
			}

			super.handleMessage(msg);
		}
	};


	// 发送验证码线程
	public static void sendRandCodeThread_XM(
			final String mobile, final Handler sendRandCodeHandler) {

		// Each call starts a new thread, which keeps the blocking network read off the main
		// thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				requestRandCode(mobile, sendRandCodeHandler);
			}
		}, "");
		thread.start();
	}

	// 请求发送注册线程
	public static void registerThread_XM(
			final String phone, final String username, final String sex, final String password,
			final String randcode, final Handler registerHandler) {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// request to register user
				requestRegister(phone, username, sex, password, randcode, registerHandler);
			}
		}, "启动注册线程");
		thread.start();
	}

	// 业务器发送短信验证码
	protected static void requestRandCode(String mobile,
			Handler sendRandCodeHandler) {
		int ret = 0;
		String confirmMsg = "系统异常";
		// The code request is a GET carrying the mobile number and type=reg as query parameters.
		String url = CommonFunctions.SMS_RAND_URL + "?mobile=" + mobile
				+ "&type=reg";
		StringBuffer buffer = new StringBuffer();
		try {
			URL url1 = new URL(url);// 创建URL对象
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();// 得到连接
			// The whole body is read one char at a time as UTF-8 and parsed as plain JSON, with no
			// decodeInputJson step as in requestRegister.
			InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
			// 创建对象输入流，并封闭了字节流
			int ch;
			while ((ch = isr.read()) != -1) {
				buffer.append((char) ch);
			}
			String returnInfo = buffer.toString(); // 得到服务器的返回数据
			JSONObject jsonObj = new JSONObject(returnInfo);
			String returnCode = jsonObj.getString("returnCode");
			confirmMsg = jsonObj.getString("returnMsg");
			// A returnCode of "000000" gives ret 1, any other code gives -1, and any exception
			// (network error, bad JSON, missing key) gives 0; if it fails before returnMsg is
			// read, confirmMsg keeps its default "系统异常".
			if (returnCode.equals("000000")) {
				ret = 1;
			} else {
				ret = -1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = 0;
		}

		// Cancellation is checked only at send time; a cancel that comes later is caught by the
		// handler's own check.
		if (sendRandCodeHandler != null && !bHasCancel) {

			Message msg = new Message();
			msg.what = ret;
			msg.obj = confirmMsg.toString();
			// arg1 = 1 marks this as a verification code reply, which registerHandler only toasts.
			msg.arg1 = 1;

			sendRandCodeHandler.sendMessage(msg);
		}
	}

	// 向业务器发起注册请求
	protected static void requestRegister(String phone, String username,
			String sex, String password, 
			String randcode, Handler registerHandler) {
		String postStr = "";
		int ret = 0;
		String confirmMsg = "";
		try {
			// The phone goes through encodeMobile2Base64 and the password through Rsa.getMD5
			// before entering the JSON; only the local parameter is replaced, so the static
			// password keeps the plain text.
			String mobile = CommonFunctions.encodeMobile2Base64(phone);
			password = Rsa.getMD5(password);
			URL url = new URL(CommonFunctions.USERCENTERURL + "register2");
			JSONObject content = new JSONObject();
			content.put("mobile", mobile); // 手机号
			content.put("password", password); // 密码
			content.put("cnname", username); // 姓名
			content.put("", sex); // 性别
			content.put("randcode", randcode); // 验证码
			content.put("citycode", CommonFunctions.CityCode ); // 城市代码
			content.put("version", "2"); // 版本号
			// If registerUserActivity is null this throws, the outer catch sets ret to 0, and the
			// handler is still told.
			content.put("package", registerUserActivity.getPackageName() );		// 应用标识
	    	content.put("appname", registerUserActivity.getResources().getString(R.string.app_name) );		// 应用名称
			postStr = content.toString();
			// The request body goes through encodeOutputJson and the reply through
			// decodeInputJson, so this endpoint uses that encoding pair in both directions.
			postStr = CommonFunctions.encodeOutputJson(postStr);
			
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();// 得到连接
			// Sent as a POST with a text/plain body; the writer is flushed so the whole body is
			// sent before getInputStream waits for the reply.
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			/* 把纪录信息写入服务器 */
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					connection.getOutputStream(),"UTF-8"));
			writer.write(postStr);
			writer.flush();
			
			InputStreamReader isr = new InputStreamReader(connection.getInputStream(),"UTF-8");
			StringBuffer buffer = new StringBuffer();
			int ch;
			// 创建对象输入流，并封闭了字节流
			while ((ch = isr.read()) != -1) {
				buffer.append((char) ch);
			}
			// 得到服务器的返回数据
			String  strJson = buffer.toString();
			
			strJson = CommonFunctions.decodeInputJson(strJson);
						
			// 处理服务器返回的数据
			JSONObject jsonObj = new JSONObject(strJson);
			String returnCode = jsonObj.getString("returnCode");
			confirmMsg = jsonObj.getString("returnMsg");
			
			if (returnCode.equals("000000")) {
				ret = 1;
			} else {
				ret = -1;
			}
			
			// The redirect lookup has its own try so that a reply without data.redirect keeps ret
			// and the message; redirect is cleared first so a missing field leaves no earlier
			// value.
			try
			{
				redirect = "";
				redirect  = jsonObj.getJSONObject("data").getString("redirect");
				
			}
			catch(Exception ex )
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = 0;
			
		}

		if (registerHandler != null && !bHasCancel) {

			Message msg = new Message();
			msg.what = ret;
			// arg1 = 2 sends the message to registerHandler's registration branch.
			msg.arg1 = 2;
			msg.obj = confirmMsg;

			registerHandler.sendMessage(msg);
		}
	}

	// 注册结果处理
	private void selectRegisterResulte(String confirmMsg) {
		// Dialog offering to log in with the new account: the positive button returns phone, user
		// name, sex and password with RESULT_OK, without redirect; the negative button only
		// finishes.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle("")
				.setMessage(confirmMsg)
				.setContentCenter(false)
				.setPositiveButton("用该账号登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent();
								i.putExtra("PhoneNumber", phone);
								i.putExtra("UserName", username);
								i.putExtra("", sex);
								i.putExtra("PassWord", password);
								RegisterUserActivity.this.setResult(RESULT_OK,
										i);
								RegisterUserActivity.this.finish();
							}
						}).setNegativeButton("", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								RegisterUserActivity.this.finish();
							}
						});
		customBuilder.create().show();
	}

	private class registerButton_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 注册
			register(RegisterUserActivity.this);
		}
	}

	// 返回
	private class back_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// 返回用户注册
			exitRegConfirm();
		}

	}
	// Home监听
	private class home_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) { // 如果输入框内容都为空
			// Same all-fields-empty test as exitRegConfirm; when nothing was typed it goes home
			// without asking.
			if (et_phone.getText().toString().equals("")
					&& et_username.getText().toString().equals("")
					&& et_password.getText().toString().equals("")
					&& et_repassword.getText().toString().equals("")
					&& et_randcode.getText().toString().equals("")) {
				// 跳转到首页
				Intent i = new Intent(RegisterUserActivity.this,
						NewHomePageActivity.class);
				// REORDER_TO_FRONT brings an existing home activity forward instead of starting a
				// second copy.
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				RegisterUserActivity.this.finish();
			} else {
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(
						RegisterUserActivity.this);
				customBuilder.setMessage("")
						// 是
						.setPositiveButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										Intent i = new Intent(
												RegisterUserActivity.this,
												NewHomePageActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										startActivity(i);
										RegisterUserActivity.this.finish();
									}
								})
						// 否

						.setNegativeButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										return;
									}
								});
				customBuilder.create().show();
			}
		}
	}

	// 发送验证码点击事件
	private class sendRandCodeButton_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			sendRandCode(RegisterUserActivity.this);
		}
	}

	// 取消按钮点击事件
	private class cancelButton_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			exitRegConfirm();
		}

	}

	// 显示圆形等待Dialog
	private void dispalyWaitingDialog(String message) {
		try {
			// Resetting the flag here means an earlier cancel cannot suppress this request's
			// reply. The cancel button only sets the flag; the running thread is not stopped.
			bHasCancel = false;
			waitingDialog = new CustomDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									bHasCancel = true;
								}
							}).setCancelable(false).show();
		} catch (Exception ex) {
		}
	}

	@Override
	public void closeWaitingDialog() {
		try {
			// The field is nulled after dismissing, so a second call (from the handler and later
			// from onDestroy) does nothing.
			if (waitingDialog != null) {
				waitingDialog.hide();
				waitingDialog.dismiss();
				waitingDialog = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any open waiting dialog before the window goes away.
		closeWaitingDialog();
		super.onDestroy();
	}
}
