/*
 * Runs a card activation and real-name binding screen for a SIM card reached through
 * SwpSimCardManager. onCreate reads the phone, name, document type and document code from the
 * Intent, shows a waiting dialog, and runs JiHuoKa() three seconds later. JiHuoKa() checks the
 * input, then either sends an activation request for an inactive card or goes straight to binding
 * by sending message 6. The Handler passed to RechargeManager moves the flow forward by message
 * code: it builds MAC requests (1, 6), writes the returned DicMAC to the card and sends
 * confirmations (4, 7), and ends the screen on success (3) or failure (104). activeRequest is
 * shared between these steps, so a reply handled in case 4 or 7 needs the request built earlier in
 * case 1 or 6.
 */
package com.pelriro.sjwht;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nordalix.mybus.jihuoka.R;
import com.pelriro.sjwht.beans.request.ActiveConfirmRequest_;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.beans.request.ActiveRequest_;
import com.pelriro.sjwht.biz.CommonCardApduManager;
import com.pelriro.sjwht.biz.RechargeManager;
import com.pelriro.sjwht.sim.SwpSimCardManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 激活售卡实名制登陆
 * 
 */
public class JiHuoMainActivity extends Activity {
	public static final String TAG = "ActiveActivity";
	/**
	 * Assigned fixed values at the start of JiHuoKa() and copied into every MAC request built in
	 * cases 1 and 6.
	 */
	private String ats;
	private String csn;

	private String name;// 名称
	private String type;// 类型
	private String code;// 编号

	/**
	 * Static and written in onCreate; it is passed to both MAC requests and is not checked by
	 * JiHuoKa().
	 */
	public  static String phone;

	private RechargeManager manager;
	private CommonCardApduManager commonCardApduManager;

	public static Context appContext;

	public SwpSimCardManager cardManager;
	private ActiveGetMacRequest_ activeRequest;
	/**
	 * Handles messages in dispatchMessage; the cases run in the order the flow reaches them, not
	 * in numeric order.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				activeRequest = new ActiveGetMacRequest_();
				
				// Read once so the request and the third argument of getActiveGetMac carry the
				// same file 0015 content.
				String data0015= commonCardApduManager.getCard15file("031345465131");
				
				activeRequest.setData0005(commonCardApduManager.getCard05file("031345465131"));
				activeRequest.setData0015(data0015);
				String cardCsn = csn;
				activeRequest.setCardCsn(cardCsn);
				activeRequest.setAts(ats);
				manager.getActiveGetMac( phone,  activeRequest,  data0015);
				
				break;
			case 3:
				closeWaitingDialog();
				Toast.makeText(JiHuoMainActivity.this, "激活售卡，实名制绑定成功，您可以体验客户端了！", Toast.LENGTH_LONG).show();
				JiHuoMainActivity.this.finish();
				break;
			// Reached from JiHuoKa() when the card is already active; it rebuilds activeRequest
			// with the card files and adds the binding fields.
			case 6:
				Toast.makeText(JiHuoMainActivity.this, "激活售卡上送成功" , Toast.LENGTH_LONG).show();
				// 记名信息绑定
				activeRequest = new ActiveGetMacRequest_();
				
				activeRequest.setData0005(commonCardApduManager.getCard05file("031345465131"));
				activeRequest.setData0015(commonCardApduManager.getCard15file("031345465131"));
				String cardCsn2 = csn;
				activeRequest.setCardCsn(cardCsn2);
				activeRequest.setAts(ats);
				// The name and code are hex-encoded with the platform default charset, so, for
				// example, code "123" becomes "313233".
				String bytesToHex17 = bytesToHex(name.getBytes());
				String bytesToHex18 = bytesToHex(code.getBytes());
				System.out.println("result1 = " + bytesToHex18);
				// The binding fields are passed in this fixed order: two "01" values, the hex
				// name, the hex code and the two-character type.
				String cardTip[] ={
						"01",
						"01",
						bytesToHex17,
					bytesToHex18,
					type
				};
			    String data0016 = commonCardApduManager.getCard16file("031345465131");
				manager.getActiveGetMac_0016( phone,  activeRequest,  data0016, cardTip);
				break;
			case 7:
				JSONObject bindReply = (JSONObject) msg.obj;
				Log.d(TAG, "实名制绑定 =" + bindReply.toString());

				try {
					// getString throws a JSONException when DicMAC is missing, and the catch below
					// then sends 104.
					String dicMs = bindReply.getString("DicMAC");
					// A DicMAC shorter than 8 characters is refused through 104. Only the first 8
					// characters are written to the card.
					String substring = dicMs.length() < 8 ? "" : dicMs.substring(0, 8);

					if (!TextUtils.isEmpty(substring)) {
						String updateFile = 
								manager.updateFile(substring,
								activeRequest);
						// The update counts as successful only when its response ends in the ISO
						// 7816 success status word 9000; any other ending sends 104.
						if (updateFile.endsWith("9000")) {
							ActiveConfirmRequest_ confirmRequest = new ActiveConfirmRequest_();
							confirmRequest.setData0005(commonCardApduManager.getCard05file("031345465131"));
							confirmRequest.setData0015(commonCardApduManager.getCard15file("031345465131"));
							// In the binding confirmation the code is sent as plain text and only
							// the name is hex-encoded.
							confirmRequest.setCodeType(type);
							confirmRequest.setCodeId(code);
							String bytesToHex19 = bytesToHex(name.getBytes());
							confirmRequest.setName(bytesToHex19);
							Log.d(TAG,"实名制绑定 上送"+ confirmRequest.toString());
							manager.sendActive16Confirm(confirmRequest);
						}else{
							this.sendEmptyMessage(104);
						}
					} else {

						this.sendEmptyMessage(104);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					this.sendEmptyMessage(104);
				}

				break;
			case 8:
				// Reads the card files and prints file 0016; it does not touch activeRequest or
				// send any further message.
				String card05=commonCardApduManager.getCard05file("031345465131");
				String card15=commonCardApduManager.getCard15file("031345465131");
				String card16=commonCardApduManager.getCard16file("031345465131");
				String cardFile15Random = commonCardApduManager.getCardFile15Random("031345465131");
				String cardFile16Random = commonCardApduManager.getCardFile16Random("031345465131");
				System.out.println("test_0016 = " + card16);
				break;
				
			case 4:
				// Handles the reply to the activation MAC request built in case 1; it needs the
				// DicMAC, AuthSeq and LimitedAuthSeq keys.
				JSONObject activeReply = (JSONObject) msg.obj;
				try {
					String dicMs1 = activeReply.getString("DicMAC");
					// For example, the DicMAC "A1B2C3D4E5F6" gives "A1B2C3D4"; a value of 7 or
					// fewer characters gives "" and leads to 104.
					String substring1 = dicMs1.length() < 8 ? "" : dicMs1.substring(0, 8);
					if(TextUtils.isEmpty(substring1)){
						this.sendEmptyMessage(104);
					}else {
						String fileResult = manager.updateFile(substring1,
								activeRequest);
						if (fileResult.endsWith("9000")) {
							// Both values are read only after the card update succeeded; if either
							// key is missing, the catch sends 104 after the card has already been
							// written.
							String authSeq = activeReply.getString("AuthSeq");
							String limitedAuthSeq = activeReply.getString("LimitedAuthSeq");

							// 激活售卡上送
							ActiveConfirmRequest_ confirmRequest = new ActiveConfirmRequest_();
							confirmRequest.setAuthSeq(authSeq);
							confirmRequest.setLimitedAuthSeql(limitedAuthSeq);
							confirmRequest.setData0005(commonCardApduManager.getCard05file("031345465131"));
							confirmRequest.setData0015(commonCardApduManager.getCard15file("031345465131"));

							manager.sendActiveSaleConfirm(confirmRequest);
						} else {
							this.sendEmptyMessage(104);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					this.sendEmptyMessage(104);
				}
				break;
			// The failure path closes the waiting dialog, shows msg.obj as the toast text and
			// finishes the activity.
			case 104:
				closeWaitingDialog();
				Toast.makeText(JiHuoMainActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				JiHuoMainActivity.this.finish();
                break;
			default:
				break;
			}
		}

	};
	private CustomDialogJIhuoka.Builder alertDialog = null;
	/**
	 * Turns each byte into two lowercase hex digits, so {5, -1} gives "05ff"; a null array gives
	 * "".
	 */
	public static String bytesToHex(byte[] bytes){
	    if(bytes == null)return "";
	    StringBuffer md5str = new StringBuffer();
	    //把数组每一字节换成16进制连成字符串
	    int digital;
	    for (int i = 0; i < bytes.length; i++) {
	        digital = bytes[i];
	        // Java bytes are signed, so adding 256 maps, for example, -1 to 255 before it is
	        // formatted.
	        if (digital < 0) {
	            digital += 256;
	        }
	        // Values below 16 produce a single hex digit, so a leading zero keeps each byte
	        // exactly two characters wide.
	        if (digital < 16) {
	            md5str.append("0");
	        }
	        md5str.append(Integer.toHexString(digital));
	    }
	    return md5str.toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_active);
		appContext = this;
		// The card manager is created and stored in CommonCardApduManager's static field before
		// any card file is read.
		initCardManager();
		initLayout();
		try {
			// Missing extras give null; JiHuoKa() rejects a null name, type or code, but does not
			// check phone.
			phone = getIntent().getStringExtra("phone"); 
			name = getIntent().getStringExtra("name"); 
			type = getIntent().getStringExtra("type"); 
			code = getIntent().getStringExtra("code"); 
			
			displayWaitingDialog(true, "激活中", "取消");
			// This goes to myHandler, which runs JiHuoKa() after 3000 ms whatever the message code
			// is, unless the activity is destroyed first (onDestroy removes it).
			myHandler.sendEmptyMessageDelayed(1, 3000);
            
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the pending delayed message, so JiHuoKa() does not run after the activity is
		// gone.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void initLayout() {

		manager = new RechargeManager(this, handler);
		commonCardApduManager = new CommonCardApduManager();
	}

	public void initCardManager() {
		cardManager = SwpSimCardManager.getSwpSimCardManager(getApplicationContext());
		cardManager.initCard();
		CommonCardApduManager.cardManager = this.cardManager;
	}

	public boolean cardConnected() {
		return cardManager.cardConnected();
	}

	public SwpSimCardManager getCardManager() {
		return cardManager;
	}

	/**
	 * Any exception while building or showing the dialog is caught and ignored, leaving
	 * alertDialog at whatever value was assigned before it.
	 */
	public void displayWaitingDialog( boolean bFinish, String strMsg, String strBtnText) {
		try {
			final boolean finishOnConfirm = bFinish;
			alertDialog = new CustomDialogJIhuoka.Builder( this).setMessage( strMsg )
					.setPositiveButton( strBtnText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The Builder dismisses the dialog after every button click; this flag
							// only decides whether the activity also finishes.
							if (finishOnConfirm) {
                                    JiHuoMainActivity.this.finish();
							}
						}

					}).setCancelable( false ).show();
		} catch ( Exception e ) {

		}
	}

	public void closeWaitingDialog() {
		// Clears the reference after dismissing it, so a second call is a no-op.
		if ( alertDialog != null ) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
	
	/**
	 * 激活卡：校验参数后，未激活的卡先请求激活售卡，已激活的卡直接进行记名信息绑定
	 */
	public void JiHuoKa() {
		// These values go into every later MAC request through cases 1 and 6.
		csn = "123456789987456123";
		ats = "123456789987456123";

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(JiHuoMainActivity.this, "激活参数补充完整", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(type)) {
			Toast.makeText(JiHuoMainActivity.this, "激活参数补充完整", Toast.LENGTH_LONG).show();
			return;
		}
		// type must be exactly 2 characters and code exactly 18; each failed check shows the same
		// toast and returns with the waiting dialog still open.
		if (type.length() != 2) {
			Toast.makeText(JiHuoMainActivity.this, "激活参数补充完整", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(JiHuoMainActivity.this, "激活参数补充完整", Toast.LENGTH_LONG).show();
			return;
		}

		if (code.length() != 18) {
			Toast.makeText(JiHuoMainActivity.this, "激活参数补充完整", Toast.LENGTH_LONG).show();
			return;
		}else{
			Toast.makeText(JiHuoMainActivity.this, "正在激活，请稍候", Toast.LENGTH_LONG).show();
		}
		ActiveRequest_ request = new ActiveRequest_();
		request.setData0005(commonCardApduManager.getCard05file("031345465131"));
		request.setData0015(commonCardApduManager.getCard15file("031345465131"));
		request.setName(bytesToHex(name.getBytes()));
		request.setCodeType(type);
		request.setCodeId(code);
		request.setAppflag("01");

		// An inactive card starts with the activation sale request, whose reply continues the
		// flow; an active card skips straight to binding.
		boolean cardIsActive = commonCardApduManager.cardIsActive("031345465131");
		if (!cardIsActive) {
			Toast.makeText(JiHuoMainActivity.this, "开始售卡激活", Toast.LENGTH_LONG).show();
			manager.sendActiveRequest( "",  request);
		}else{
			Toast.makeText(JiHuoMainActivity.this, "开始记名信息绑定", Toast.LENGTH_LONG).show();
			this.handler.sendEmptyMessage(6);
		}
	}

	/**
	 * Handles every message the same way by calling JiHuoKa(), whatever the message's what value
	 * is.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			JiHuoKa();
		}
	};

}
