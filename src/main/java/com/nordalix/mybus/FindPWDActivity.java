/*
 * Resets a forgotten password in two steps: send an SMS code to an 11-digit phone, then submit the
 * code with the new password entered twice. Network calls run on plain background threads in
 * static methods, which post results to two main-thread Handlers. A waiting dialog is shown
 * meanwhile. Its Cancel button sets the static bHasCancel flag, so late results are dropped rather
 * than shown. On a successful reset the new password is stored in HttpProcessor and saved through
 * PreParam, and the screen returns RESULT_OK. resetPassword reads the package and app name through
 * the static findPWDActivity, so onCreate must have run first.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordalix.mybus.alipay.Rsa;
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

public class FindPWDActivity extends BaseActivity {

	private EditText et_phone = null;
	private EditText et_randcode = null;
	private EditText et_password = null;
	private EditText et_repassword = null;

	private Button btn_sendrandcode = null;
	private Button btn_submit = null;

	private CustomDialog.Builder waitingDialog = null;

	/**
	 * Static so the static worker methods can see it. Workers and handlers check it before
	 * reporting. It is reset to false whenever the waiting dialog is shown and set true by the
	 * dialog's Cancel button.
	 */
	private static boolean bHasCancel = false;

	/**
	 * Assigned in onCreate. The static resetPassword reads the package name and app name through
	 * it.
	 */
	private static FindPWDActivity findPWDActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		setTitleAndIcon();
		setTopBarVisible(View.GONE);
		findPWDActivity = this;
		
		et_phone = (EditText)findViewById(R.id.phone);
		// Prefills the phone of a logged-in user and moves the cursor to the end of the text.
		if( HttpProcessor.checkUserLogin() ){
			et_phone.setText(HttpProcessor.userPhone);
			et_phone.setSelection(et_phone.getText().length());
		}
		
		et_randcode = (EditText)findViewById(R.id.randcode);
		et_password = (EditText)findViewById(R.id.password);
		et_repassword = (EditText)findViewById(R.id.repassword);
		et_repassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// KEYCODE_UNKNOWN has the value 0, the same as the unspecified IME action id, so
				// Enter on this last field submits. Returning false keeps the default editor
				// handling.
				if( actionId == KeyEvent.KEYCODE_UNKNOWN ){
					changePassword();
					return false;
				}
				
				return false;
			}			
		});
		
		btn_sendrandcode = (Button)findViewById(R.id.sendrandcode);
		btn_submit = (Button)findViewById(R.id.submit);
	}
	
	/**
	 * Chooses the action by comparing the view with the two button fields.
	 */
	public void buttonClicked(View view){
		final String phone = et_phone.getText().toString().trim();
		
		if( view == btn_sendrandcode ){
			// Checks only the trimmed length: 11 characters pass, e.g. a 10-digit number is
			// rejected. The characters themselves are not checked.
			if( phone.trim().length() != 11 ){
				showToast("请输入11位手机号");
				return;
			}

			dispalyWaitingDialog("");
			// The HTTP request runs off the main thread. Its result comes back through
			// sendRandCodeHandler.
			Thread thread = new Thread(new Runnable(){
				public void run() {
					requestRandCode(phone, sendRandCodeHandler);
				}				
			}, "");
			
			thread.start();
		}else if( view == btn_submit ){
			changePassword();
		}
	}

	/**
	 * Checks run in order: phone, code, password non-empty, then password equals repeat. The first
	 * failure shows a toast and stops. Both passwords are trimmed before comparing, so "abc "
	 * matches "abc".
	 */
	public void changePassword(){
		final String phone = et_phone.getText().toString().trim();
		final String randCode = et_randcode.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		final String rePassword = et_repassword.getText().toString().trim();
		
		if( phone.trim().equals("") ){
			showToast("请输入手机号");
			return;
		}
		
		if( randCode.trim().equals("" )){
			showToast("");
			return;
		}
		
		if( password.trim().equals("")){
			showToast("");
			return;
		}
		
		if( !password.equals(rePassword)){
			showToast("2次输入的密码不一致");
			return;
		}
		
		dispalyWaitingDialog("");
		Thread thread = new Thread(new Runnable(){
			public void run() {
				resetPassword(FindPWDActivity.this, phone, password, rePassword, randCode, resetPasswordHandler);
			}				
		}, "启动修改密码线程");
		
		thread.start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler sendRandCodeHandler = new Handler(){
		@SuppressLint("WrongConstant") 
		public void handleMessage(Message msg) {
			closeWaitingDialog();

			switch(msg.what){
			case 1:
				showToast("获取验证码成功");
				break;
			case 0:
				showToast(msg.obj.toString());
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * resetPassword always sends arg1 = 2, so its messages take the else branch. There, what 1
	 * finishes the screen with RESULT_OK, and the early return skips super.handleMessage.
	 */
	Handler resetPasswordHandler = new Handler(){
		public void handleMessage(Message msg) {
			closeWaitingDialog();
			
			// Checked again here because Cancel can be tapped after the worker has already posted
			// its message.
			if( bHasCancel )
				return;

			if( msg.arg1 == 1){
				String str = "";
				
				if( msg.obj != null ){
					str = msg.obj.toString();
				}
				
				showToast(str);
			}else{
				String str = "";

				if( msg.obj != null ){
					str = msg.obj.toString();
				}
				
				if( msg.what == 1 ){
					showToast("修改成功，下次请使用新密码登录!");
				    Intent intent = new Intent();

				    setResult(RESULT_OK, intent); 
				    finish();
				    return;
				}else{
					showToast(str);
				}
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Encodes the phone with encodeMobile2Base64 and hashes both passwords with MD5. It builds a
	 * JSON body, wraps it with encodeOutputJson and POSTs it as text/plain UTF-8. The reply is
	 * unwrapped with decodeInputJson, and returnCode "000000" counts as success.
	 */
	protected static void resetPassword(Context context, String phone, String password, String rePassword, String randCode, Handler handler){
		int ret = 1;
		String returnMsg = "";
		
		try{
			String encodePhone = CommonFunctions.encodeMobile2Base64(phone);
			String encodePassword = Rsa.getMD5(password);
			String encodePassword2 = Rsa.getMD5(rePassword);
			
			URL url = new URL(CommonFunctions.USERCENTERURL+"resetPwd2");
			
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("mobile", encodePhone);
			jsonObject.put("password", encodePassword);
			jsonObject.put("password2", encodePassword2);
			jsonObject.put("randcode", randCode);
			jsonObject.put("version", "2");
			// Reads package and app name through the static activity reference, so this depends on
			// onCreate having set it.
			jsonObject.put("package", findPWDActivity.getPackageName());
			jsonObject.put("appname", findPWDActivity.getResources().getString(R.string.app_name));
			
			String jsonString = CommonFunctions.encodeOutputJson(jsonObject.toString());
			
            HttpURLConnection above = (HttpURLConnection) (url.openConnection());  
            above.setRequestMethod("POST");  
            above.setRequestProperty("Content-Type",  "text/plain;charset=UTF-8");  
            above.setDoOutput(true);  
            above.setDoInput(true);
            
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
	                above.getOutputStream(), "UTF-8"));
	        bw.write(jsonString);
	        bw.flush();

            InputStreamReader in = new InputStreamReader(above.getInputStream(), "UTF-8"); 
            int c;
            StringBuffer sb = new StringBuffer();
            // Reads the reply one char at a time until the stream returns -1.
            while( (c=in.read())!=-1 ){
            	sb.append((char)c);				            	
            }
            
            jsonString = CommonFunctions.decodeInputJson(sb.toString());
            
            JSONObject serverObject = new JSONObject(jsonString);
            
            String returnCode = serverObject.getString("returnCode");
            returnMsg = serverObject.getString("returnMsg");
            
            if( returnCode.equals("000000") ){
            	// On success the plain new password replaces HttpProcessor.password before saving.
            	// A save failure is logged and still reported as success.
            	HttpProcessor.password = password;
            	// A failure to persist does not undo the successful reset
            	try{
            		PreParam.Save(context);
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }else{
    			// The server's own returnMsg is kept for the toast. If an exception happens before
    			// the reply is read, returnMsg stays empty.
    			ret = 0;
            }
		}catch(Exception e){
			ret = 0;
			e.printStackTrace();
		}
		
		// Posts what = 1 or 0, with arg1 = 2 marking a reset reply. Nothing is posted if the user
		// cancelled.
		if( handler != null && !bHasCancel ){
			Message message = new Message();
			message.what = ret;
			message.arg1 = 2;
			message.obj = returnMsg;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Sends a GET with mobile and type=reset query parameters. Unlike resetPassword, the reply is
	 * parsed directly, without decodeInputJson. The default returnMsg remains if the call throws
	 * before a reply is read.
	 */
	protected static void requestRandCode(String phone, Handler handler){
		int ret = 1;
		String returnMsg = "系统异常";
		
		try{
			URL url = new URL(CommonFunctions.SMS_RAND_URL + "?mobile=" + phone + "&type=reset");

            HttpURLConnection above = (HttpURLConnection) (url.openConnection());  
            
            InputStreamReader inputStream = new InputStreamReader(above.getInputStream(), "UTF-8");
			int c;
			StringBuffer sb = new StringBuffer();
			while( (c=inputStream.read())!=-1 ){
				sb.append((char)c);				            	
			}
			
			JSONObject jsonObject = new JSONObject(sb.toString());
			String returnCode = jsonObject.getString("returnCode");
			returnMsg = jsonObject.getString("returnMsg");
			
            if( returnCode.equals("000000") ){
    			ret = 1;
            }else{
    			ret = 0;
            }
		}catch(Exception e){
			ret = 0;
			e.printStackTrace();
		}
		
		if( handler != null && !bHasCancel ){
			Message message = new Message();
			message.what = ret;
			// arg1 = 1 marks a code-request reply.
			message.arg1 = 1;
			message.obj = returnMsg;
			handler.sendMessage(message);
		}
	}
	
    /**
     * Clears bHasCancel before each request so an earlier cancel does not suppress this one.
     * Cancel only sets the flag; the worker thread keeps running. setCancelable(false) blocks
     * Back, and any exception while showing the dialog is swallowed.
     */
    private void dispalyWaitingDialog(String message){
    	try{
    		bHasCancel = false;
    		waitingDialog = new CustomDialog.Builder(this).setMessage(message).setPositiveButton(R.string.cancel,
    				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							bHasCancel = true;
						}
    				}).setCancelable(false).show();
    	}catch(Exception e){    		
    	}
    }
    
    @Override
    public void closeWaitingDialog(){
    	try{
    		if( waitingDialog != null ){
    			waitingDialog.hide();
    			waitingDialog.dismiss();
    			waitingDialog = null;
    		}
    	}catch(Exception e){    		
    	}
    }

    @Override
    protected void onDestroy() {
    	// Dismisses any open waiting dialog before the activity's window is torn down.
    	closeWaitingDialog();
    	
    	super.onDestroy();
    }
    
	/**
	 * The title text is supplied by CommonFunctions.getModifyPasswordStr().
	 */
	private void setTitleAndIcon() {
		String titleStr = CommonFunctions.getModifyPasswordStr();
		((TextView) findViewById(R.id.title)).setText(titleStr);
	}
}
