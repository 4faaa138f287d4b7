/*
 * Activates an e-card on the SIM card and binds the holder's real name to it, as a chain of steps
 * driven by Handler messages. onCreate reads phone, name, ID type and ID number from the intent,
 * shows a waiting dialog and calls JiHuoKa. JiHuoKa checks these inputs. It then reads card files
 * 0005 and 0015 on a worker thread and either sends an activation request, if the card is not yet
 * active, or posts message 6 to go straight to binding. handler, which is also given to
 * RechargeManager, runs the steps: 1 and 6 request a MAC, 4 and 7 write it to the card and send
 * the confirmation, 3 ends in success and 104 in failure. myHandler does the toasts and dialog
 * work. _request carries the MAC request from step 1 or 6 to the updateFile call in step 4 or 7.
 */
package com.nordalix.mybus.ecard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.bluetoothapi.ISEService;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.MyActivity;
import com.nordalix.mybus.utils.ToastUtil;
import com.pelriro.sjwht.CustomDialogJIhuoka;
import com.pelriro.sjwht.beans.request.ActiveConfirmRequest_;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.beans.request.ActiveRequest_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一卡通激活主界面
 */
public class BlueToouchJiHuoMainActivity extends MyActivity {


	public static final String TAG = "ActiveActivity";
	/**
	 * Created while the activity is built, so it runs on the main thread; every step that touches
	 * the card or the network is started on a new Thread so blocking I/O stays off that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

				case 1:
					// 获取激活MAC
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Replaces the shared request; the updateFile call in case 4 writes
							// with this object.
							_request = new ActiveGetMacRequest_();
							String card0015 = commonCardApduManager.getCard15file("031345465131");
							_request.setData0005(commonCardApduManager.getCard05file("031345465131"));
							_request.setData0015(card0015);
							String cardNo = csn;//物理卡号
							_request.setCardCsn(cardNo);
							_request.setAts(ats);
							manager.getActiveGetMac(phone, _request, card0015);
						}
					}).start();
					break;

				case 3:
					myHandler.sendEmptyMessage(1);
					myHandler.sendEmptyMessage(2);
					finish();
					break;

				case 4: {
					// 写卡成功后上送激活售卡确认
					final JSONObject json = (JSONObject) msg.obj;
					new Thread(new Runnable() {
						@Override
						public void run() {
							String mac = null;
							try {
								mac = json.getString("DicMAC");
								// A MAC shorter than 8 characters fails; otherwise only its first
								// 8 characters are used, e.g. "A1B2C3D4E5F6" gives "A1B2C3D4".
								if (TextUtils.isEmpty(mac) || mac.length() < 8) {
									handler.sendEmptyMessage(104);
									return;
								}
								mac = mac.substring(0, 8);
								String fileResult = manager.updateFile(mac, _request);

								// A result ending in "9000", the ISO 7816 success status word,
								// counts as a good write; any other ending goes to message 104.
								if (fileResult.endsWith("9000")) {
									String authSeq = json.getString("AuthSeq");
									String limitedAuthSeq = json.getString("LimitedAuthSeq");
									ActiveConfirmRequest_ request = new ActiveConfirmRequest_();
									request.setAuthSeq(authSeq);
									request.setLimitedAuthSeql(limitedAuthSeq);
									// Files are read again after the write, so the confirmation
									// carries the updated contents.
									request.setData0005(commonCardApduManager.getCard05file("031345465131"));
									request.setData0015(commonCardApduManager.getCard15file("031345465131"));
									manager.sendActiveSaleConfirm(request);
								} else {
									handler.sendEmptyMessage(104);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(104);
							}
						}
					}).start();
					break;
				}

				case 6:
					ToastUtil.show("激活售卡上送成功");

					// 获取实名制绑定MAC
					new Thread(new Runnable() {
						@Override
						public void run() {
							_request = new ActiveGetMacRequest_();
							_request.setData0005(commonCardApduManager.getCard05file("031345465131"));
							_request.setData0015(commonCardApduManager.getCard15file("031345465131"));

							String cardNo = csn;//物理卡号
							_request.setCardCsn(cardNo);

							_request.setAts(ats);
							//{"01", "01", 姓名, 证件号码, 证件类型}
							String str[] = new String[5];
							str[0] = "01";
							str[1] = "01";
							// Name and ID number are sent as hex of their bytes in the platform
							// default charset, through bytesToHex.
							str[2] = bytesToHex(name.getBytes());
							str[3] = bytesToHex(code.getBytes());
							str[4] = type;
							String card16file = commonCardApduManager.getCard16file("031345465131");
							manager.getActiveGetMac_0016(phone, _request, card16file, str);
						}
					}).start();
					break;

				case 7: {
					// 写卡成功后上送实名制绑定确认
					final JSONObject json = (JSONObject) msg.obj;
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "实名制绑定 =" + json.toString());
							String mac = null;
							try {
								mac = json.getString("DicMAC");
								if (TextUtils.isEmpty(mac) || mac.length() < 8) {
									handler.sendEmptyMessage(104);
									return;
								}
								mac = mac.substring(0, 8);
								String fileResult = manager.updateFile(mac, _request);

								if (fileResult.endsWith("9000")) {
									ActiveConfirmRequest_ request = new ActiveConfirmRequest_();
									request.setData0005(commonCardApduManager.getCard05file("031345465131"));
									request.setData0015(commonCardApduManager.getCard15file("031345465131"));
									request.setCodeType(type);
									request.setCodeId(code);
									name = name;
									request.setName(bytesToHex(name.getBytes()));
									Log.d(TAG, "实名制绑定 上送" + request.toString());
									manager.sendActive16Confirm(request);
								} else {
									handler.sendEmptyMessage(104);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(104);
							}
						}
					}).start();
					break;
				}

				case 8:
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The results of these reads are not kept; this case only performs the
							// reads.
							commonCardApduManager.getCard05file("031345465131");
							commonCardApduManager.getCard15file("031345465131");
							commonCardApduManager.getCard16file("031345465131");
							commonCardApduManager.getCardFile15Random("031345465131");
							commonCardApduManager.getCardFile16Random("031345465131");
						}
					}).start();
					break;

				case 104: {
					// 失败：关闭等待框并提示
					myHandler.sendEmptyMessage(1);
					// A new Message is built because msg is still being dispatched and is recycled
					// afterwards; msg.obj is shown as the toast text by myHandler case 3, and the
					// 104 messages sent from this class carry no obj.
					Message msg2 = new Message();
					msg2.what = 3;
					msg2.obj = msg.obj;
					myHandler.sendMessage(msg2);
					finish();
					break;
				}

				default:
					break;
			}

		}
	};

	/**
	 * Plain handleMessage on the main thread: 1 closes the dialog, 2 to 5 show fixed toasts or
	 * msg.obj, and 6 opens the waiting dialog.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					closeWaitingDialog();
					break;

				case 2:
					ToastUtil.show("激活售卡，实名制绑定成功，您可以体验客户端了！");
					break;

				case 3:
					ToastUtil.show((String) msg.obj);
					break;

				case 4:
					ToastUtil.show("开始售卡激活");
					break;

				case 5:
					ToastUtil.show("开始记名信息绑定");
					break;

				case 6:
					displayWaitingDialog(true, "激活中", "取消");
					break;
				default:
					break;
			}
		};
	};



	/**
	 * Copied from JxLaKaLaActivity in onCreate.
	 */
	public static ISEService seService;

	public SwpSimCardManager cardManager;
	private RechargeManager manager;
	private CommonCardApduManager commonCardApduManager;
	private String name;//姓名
	private String type;//证件类型
	private String code;//证件号码
	public static String phone;
	/**
	 * Written and read from different worker threads across the steps.
	 */
	private ActiveGetMacRequest_ _request;

	private String csn;
	private String ats;



	/**
	 * Each byte is masked to 0..255 and written as two lowercase hex digits, with a leading zero
	 * below 0x10; e.g. {0x05, (byte) 0xAB} gives "05ab". A null array gives "".
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) return "";

		StringBuffer sb = new StringBuffer();

		for (int i = 0, len = bytes.length; i < len; i++) {
			if ((bytes[i] & 0xff) < 0x10) sb.append('0');
			sb.append(Integer.toHexString(bytes[i] & 0xff));
		}
		return sb.toString();
	}



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When bNormalOpen is false the screen stops here, without a layout or card setup.
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName() + "不再往下走");
			return;
		}
		setContentView(R.layout.activity_active);

		// initCardManager runs first so the static CommonCardApduManager.cardManager is set before
		// any card read is started.
		seService = JxLaKaLaActivity.seService;
		initCardManager();
		initLayout();
		try {
			phone = getIntent().getStringExtra("phone");
			name = getIntent().getStringExtra("name");
			type = getIntent().getStringExtra("type");
			code = getIntent().getStringExtra("code");

			// The dialog opens before validation; if JiHuoKa rejects the input it returns without
			// closing it.
			myHandler.sendEmptyMessage(6);

			JiHuoKa();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initLayout() {
		// handler goes to RechargeManager, so the manager has the handler that runs the step
		// messages.
		manager = new RechargeManager(this, handler);

		commonCardApduManager = new CommonCardApduManager();
	}



	/**
	 * 初始化充值卡管理者
	 */
	public void initCardManager() {
		cardManager = SwpSimCardManager.getSwpSimCardManager(getApplicationContext());
		cardManager.initCard();
		CommonCardApduManager.cardManager = cardManager;
	}

	public boolean cardConnected() {
		return cardManager.cardConnected();
	}

	public SwpSimCardManager getCardManager() {
		return cardManager;
	}



	private CustomDialogJIhuoka.Builder alertDialog = null;
	/**
	 * When bQuitOnDismiss is true the button also finishes the screen; exceptions while building
	 * are swallowed and alertDialog keeps its old value.
	 */
	public void displayWaitingDialog(final boolean bQuitOnDismiss, String strMsg, String strPositive) {
		try {
			alertDialog = new CustomDialogJIhuoka.Builder(this)
					.setMessage(strMsg)
					.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int whichButton) {
							if (bQuitOnDismiss) {
								finish();
							}
						}
					})
					.setCancelable(false)
					.show();
		} catch (Exception e) {
		}
	}
	public void closeWaitingDialog() {
		if (alertDialog != null) {
			// dismiss is skipped once the activity is destroyed, but the reference is cleared
			// either way, so a second call does nothing.
			if (!isDestroyed()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}
	}

	/**
	 * 立即激活卡
	 */
	public void JiHuoKa() {

		// Cases 1 and 6 put these csn and ats values into the MAC request.
		csn = "123456789987456123";
		ats = "123456789987456123";


		// Name must be non-empty, type exactly 2 characters and code exactly 18 characters; e.g.
		// type "01" and an 18-character code pass. Each failure shows the same toast and stops.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show("激活参数补充完整");
			return;
		}
		if (TextUtils.isEmpty(type)) {
			ToastUtil.show("激活参数补充完整");
			return;
		}
		if (type.length() != 2) {
			ToastUtil.show("激活参数补充完整");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show("激活参数补充完整");
			return;
		}


		if (code.length() != 18) {

			ToastUtil.show("激活参数补充完整");
			return;
		}


		ToastUtil.show("正在激活，请稍候");
		final ActiveRequest_ request = new ActiveRequest_();
		new Thread(new Runnable() {
			@Override
			public void run() {
				request.setData0005(commonCardApduManager.getCard05file("031345465131"));
				request.setData0015(commonCardApduManager.getCard15file("031345465131"));
				String s = bytesToHex(name.getBytes());
				request.setName(s);
				request.setCodeType(type);
				request.setCodeId(code);
				request.setAppflag("01");

				// An inactive card goes through sale activation first; an active one skips to the
				// binding step via message 6.
				if (!commonCardApduManager.cardIsActive("031345465131")) {
					// 卡未激活：先售卡激活
					myHandler.sendEmptyMessage(4);
					manager.sendActiveRequest("", request);
				} else {
					// 卡已激活：直接实名制绑定
					myHandler.sendEmptyMessage(5);
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}

}
