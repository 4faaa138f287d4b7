/*
 * Edits the signed-in user's phone, display name and sex, gated by an SMS code. buttonClicked
 * dispatches on which button was passed. The code button runs requestRandCode on a worker thread,
 * and the submit button runs submitPersonalInfo on another. Each worker does a blocking HTTP
 * exchange and reports back as a Message to randCodeHandler or modifyInfoHandler on the main
 * thread. A successful submit first copies the values into HttpProcessor's static fields and saves
 * them with PreParam.Save. A waiting dialog opened before each request sets the static flag
 * bHasCancel when cancelled; the workers check it to skip saving and posting.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ModifyPersonalInfoActivity extends BaseActivity
{

	/**
	 * Assigned in onCreate, and submitPersonalInfo reads the package name and app name through it,
	 * so onCreate must have run before a submit.
	 */
	private static ModifyPersonalInfoActivity modifyPersonalInfoActivity;
	private EditText et_phone = null;
	private EditText et_randcode = null;
	private EditText et_username = null;
	private Button btn_sendrandcode = null;
	private Button btn_submit = null;
	private RadioGroup mRadioGroup;
	/**
	 * Shared by both requests. It is reset to false each time dispalyWaitingDialog opens and set
	 * true by that dialog's cancel button.
	 */
	private static boolean bHasCancel;
	private CustomDialog.Builder waitingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinfo);
		modifyPersonalInfoActivity = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setTitleAndIcon();
		setTopBarVisible(View.GONE);
		et_phone = (EditText)findViewById(R.id.phone);
		// The phone is prefilled only for a logged-in user, while the name is always taken from
		// HttpProcessor.userName.
		if (HttpProcessor.checkUserLogin()) {
			et_phone.setText(HttpProcessor.userPhone);
			et_phone.setSelection(et_phone.getText().length());
		}
		et_randcode = (EditText)findViewById(R.id.randcode);
		et_username = (EditText)findViewById(R.id.username);
		et_username.setText(HttpProcessor.userName);
		btn_sendrandcode = (Button)findViewById(R.id.sendrandcode);
		btn_submit = (Button)findViewById(R.id.submit);
		
		mRadioGroup = (RadioGroup)findViewById(R.id.sexGroup);
		// Any value other than "2", including "1", selects male.
		if (HttpProcessor.sex.equals("2")) {
			mRadioGroup.check(R.id.female);
		} else {
			mRadioGroup.check(R.id.male);
		}
	}
	
	public void buttonClicked(View target) {
		// Captured as finals before any thread starts, so each worker uses the values present at
		// click time.
		final String phone = et_phone.getText().toString().trim();
		final String randCode = et_randcode.getText().toString().trim();
		final String userName = et_username.getText().toString().trim();
		
		if (target == btn_sendrandcode) {
			// Only the trimmed length is checked here, not whether the characters are digits.
			if (phone.trim().length() != 11) {
				showToast("请输入11位手机号");
				return;
			}
			// The dialog opens before the thread starts, so bHasCancel is reset before the worker
			// can read it.
			dispalyWaitingDialog("正在获取验证码，请稍等。。。");
			new Thread(new Runnable() {
				@Override
				public void run() {
					requestRandCode(phone, randCodeHandler);
				}
			}, "启动获取验证码线程").start();
		} else if (target == btn_submit) {
			if (phone.trim().equals("")) {
				showToast("请输入手机号");
				return;
			}
			if (randCode.trim().equals("")) {
				showToast("请输入验证码");
				return;
			}
			if (userName.trim().equals("")) {
				showToast("请输入用户名");
				return;
			}
			
			//提交修改个人信息请求
			dispalyWaitingDialog("正在修改个人信息，请稍候。。。");
			new Thread(new Runnable() {
				@Override
				public void run() {
					//获取性别
					String sex = mRadioGroup.getCheckedRadioButtonId() == R.id.male ? "1" : "2";
					
					//发送请求
					submitPersonalInfo(ModifyPersonalInfoActivity.this, phone, randCode, userName, sex, modifyInfoHandler);
				}
			}, "启动修改个人信息线程").start();
		}
	}

	/**
	 * 发送请求，提交修改个人信息
	 */
	protected static void submitPersonalInfo(Context context, String phone, String randCode, String userName, String sex, Handler h)
	{
		// 1 means success and is cleared to 0 on a non-"000000" code or any exception. retMsg
		// keeps the default unless the server's returnMsg was read.
		int returnWhat = 1;
		String retMsg = "修改资料失败！";
		HttpURLConnection conn = null;
		BufferedWriter writer = null;
		InputStreamReader responseReader = null;
		try {
			URL url = null;
			JSONObject requestJson = null;

			// 手机号码Base64编码
			String base64Phone = CommonFunctions.encodeMobile2Base64(phone);

			// 创建连接
			url = new URL(CommonFunctions.USERCENTERURL+ "modifyInfo2"); // 向Server端传送修改个人信息请求
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");// 设置传递json参数
			conn.setDoOutput(true);
			conn.setDoInput(true);

			requestJson = new JSONObject();
			requestJson.put("mobile", base64Phone);
			requestJson.put("cnname", userName);
			requestJson.put("sex", sex);
			requestJson.put("randcode", randCode);
			requestJson.put("version", "2");
			requestJson.put("package", modifyPersonalInfoActivity.getPackageName());
			requestJson.put("appname", modifyPersonalInfoActivity.getResources().getString(R.string.app_name));

			// The JSON text is passed through CommonFunctions.encodeOutputJson before sending, and
			// the reply is decoded with decodeInputJson before parsing.
			String reqStr = CommonFunctions.encodeOutputJson(requestJson.toString());
			writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
			writer.write(reqStr);
			writer.flush();

			// 收到Server端返回的结果
			responseReader = new InputStreamReader(conn.getInputStream(), "UTF-8");

			StringBuffer buffer = new StringBuffer();
			// Reads one char at a time until the stream returns -1.
			for (int c; (c = responseReader.read()) != -1;) {
				buffer.append((char) c);
			}

			reqStr = CommonFunctions.decodeInputJson(buffer.toString());

			JSONObject responseJson = new JSONObject(reqStr);
			String retCode = responseJson.getString("returnCode");
			retMsg = responseJson.getString("returnMsg");

			// Any code other than "000000" counts as failure, and the server's returnMsg is what
			// gets shown.
			if (retCode.equals("000000") == false) {
				returnWhat = 0;
			} else {
				// 保存信息时出错不改变返回结果
				try {
					// 若此时用户已取消，则不作后面的处理
					if (bHasCancel == true) {
						// Returning here still runs the finally block that closes the connection,
						// but skips both saving and posting a result.
						return;
					}

					if (phone == null)
						HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
					else
						HttpProcessor.userPhone  = phone;

					if (userName == null)
						HttpProcessor.userName = "";
					else
						HttpProcessor.userName = userName;
					
					if (sex == null)
						HttpProcessor.sex = "1";
					else
						HttpProcessor.sex = sex;
					
					// Errors while saving are caught by the inner try, so the result already
					// reported as success stays success.
					PreParam.Save(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		catch (Exception e) {
			// Covers network, encoding and JSON errors alike, such as a missing "returnCode" key.
			returnWhat = 0;
			e.printStackTrace();
		}
		finally {
			try { if (writer != null) writer.close(); } catch (Exception e) { }
			try { if (responseReader != null) responseReader.close(); } catch (Exception e) { }
			if (conn != null) conn.disconnect();
		}

		// arg1 = 2 marks this as the submit result, which sends it to the account-summary branch
		// of modifyInfoHandler.
		if (h != null && bHasCancel == false) {
			Message msg = new Message();
			msg.what = returnWhat;
			msg.arg1 = 2;
			msg.obj = retMsg;
			h.sendMessage(msg);
		}
	}
	
	Handler randCodeHandler = new Handler(){
		@Override
		@SuppressLint("WrongConstant") public void handleMessage(Message msg) {
			// The dialog is closed first in every case, and the message text comes from the
			// worker's retMsg.
			closeWaitingDialog(); //关闭等待对话框

			switch (msg.what) {
			case 1: //成功
				showToast("获取验证码成功");
				break;
			case -1: //失败
			case 0:
				showToast(msg.obj.toString());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	protected static void requestRandCode(String phone, Handler h)
	{
		// Stays -1 when the server answers with a non-"000000" code and becomes 0 only on an
		// exception. Either way randCodeHandler shows retMsg.
		int returnWhat = -1;
		String retMsg = "系统异常";
		HttpURLConnection conn = null;
		InputStreamReader responseReader = null;
		try {
			URL url = null;

			// 创建连接
			url = new URL(CommonFunctions.SMS_RAND_URL+"?mobile="+phone+"&type=modify"); //向Server端传送获取申请验证码请求
			conn = (HttpURLConnection) url.openConnection();

			// 收到Server端返回的结果
			responseReader = new InputStreamReader(conn.getInputStream(), "UTF-8");

			StringBuffer buffer = new StringBuffer();
			for (int c; (c = responseReader.read()) != -1;) {
				buffer.append((char) c);
			}

			// Unlike the submit path, this reply is parsed directly without decodeInputJson.
			JSONObject responseJson = new JSONObject(buffer.toString());
			String retCode = responseJson.getString("returnCode");
			retMsg = responseJson.getString("returnMsg");

			if (retCode.equals("000000")) {
				returnWhat = 1;
			}
		}

		catch (Exception e) {
			returnWhat = 0;
			e.printStackTrace();
		}
		finally {
			try { if (responseReader != null) responseReader.close(); } catch (Exception e) { }
			if (conn != null) conn.disconnect();
		}

		if (h != null && bHasCancel == false) {
			Message msg = new Message();
			msg.what = returnWhat;
			msg.obj = retMsg.toString();
			// arg1 = 1 tags a code-request result.
			msg.arg1 = 1;
			h.sendMessage(msg);
		}
	}
	
	Handler modifyInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeWaitingDialog(); //关闭等待对话框
			// A cancelled operation still closes the dialog but shows nothing.
			if (bHasCancel == true) {
				return;
			}

			if (msg.arg1 == 1) {
				String message = null;
				if (msg.obj != null)
					message = msg.obj.toString();
				else
					message = "获取验证码失败!";
				switch (msg.what) {
				case 1:
					// Overrides the message and then falls through to the break.
					message = "发送成功，请注意查收短信";
				case 0:
				default:
					break;
				}

				showToast(message);
			}

			else {
				String message = "修改个人信息失败!";
				if (msg.obj != null)
					message = msg.obj.toString();

				switch (msg.what) {
				case 1:

					String str = "";
					// Built from the HttpProcessor fields the worker just stored, not from the
					// input fields.
					str += "手机号：" + HttpProcessor.userPhone;
					str += "\n" + "用户名：" + HttpProcessor.userName;
					str += "\n" + "性别：" + (HttpProcessor.sex.equals("2") ? "女" : "男");
					CustomDialog.Builder builder = new CustomDialog.Builder(ModifyPersonalInfoActivity.this);
					builder.setTitle("账号信息");
					builder.setContentCenter(false); // 内容居左显示
					builder.setMessage(str);
					builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ModifyPersonalInfoActivity.this.finish();
						}
					});
					Dialog dlg = builder.create();
					// The dialog is shown only while the activity is neither destroyed nor
					// finishing. Its button then closes the screen.
					if (ModifyPersonalInfoActivity.this != null 
							&& !ModifyPersonalInfoActivity.this.isDestroyed() 
							&& !ModifyPersonalInfoActivity.this.isFinishing()) {
						dlg.show();
					}
					// Returning here skips super.handleMessage for the success path.
					return;
				case 0:
				default:
					if (ModifyPersonalInfoActivity.this != null 
							&& !ModifyPersonalInfoActivity.this.isDestroyed() 
							&& !ModifyPersonalInfoActivity.this.isFinishing()) {
						showToast(message);
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Any exception while building or showing the dialog is swallowed, and bHasCancel is still
	 * reset.
	 */
	private void dispalyWaitingDialog(String msg)
	{
		try {
			bHasCancel = false;
			waitingDialog = new CustomDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					bHasCancel = true;
				}
			});
			// With cancelable off, back and outside taps leave the dialog open, so only its button
			// can set bHasCancel.
			waitingDialog.setCancelable(false);
			waitingDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void closeWaitingDialog()
	{
		try {
			if (waitingDialog != null) {
				waitingDialog.hide();
				waitingDialog.dismiss();
				// Nulling the builder makes later calls, from both handlers and onDestroy, no-ops.
				waitingDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes any open waiting dialog so it is not left showing after the activity is gone.
		closeWaitingDialog();
		super.onDestroy();
	}
	
	private void setTitleAndIcon()
	{
		TextView tv = (TextView)findViewById(R.id.title);
		tv.setText("修改账号信息");	
	}
}
