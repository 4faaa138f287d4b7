/*
 * Lets a logged-in user whose phone SIM holds the transit card join a campaign and load a bonus
 * amount onto that card. Once the SEService connection reports back through serviceConnected, the
 * card is read over an OpenMobileAPI logical channel, and getConnect queries the campaign server
 * on a worker thread. Its JSON results land in fields and are turned into UI changes by mHandler
 * on the main thread. A claim runs in a fixed order: a server drawing request, initializeForLoad
 * on the card, a server MAC request, then recharge on the same still-open channel, followed by a
 * report back to the server.
 */
package com.nordalix.mybus.ecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.StringUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

/**
 * 启用NFC的手机才可以参与活动并领取赠费
 */
public class JxCampaignActivity extends BaseActivity implements
		View.OnClickListener, SEService.CallBack {
	// 卡应用AID
	private String kesiAid = "031345465131";
	/**
	 * Hex command strings are turned into bytes by StringUtil.hexStringToBytes and sent unchanged;
	 * initializeForLoad and recharge are rebuilt for each claim, so their initial values are
	 * overwritten before every use.
	 */
	private String selectApp = "00A40000023F01";
	private String getBalance = "805C000204";
	private String initializeForLoad = "805000020B010000271073000000000110";
	private String verifyPin = "00200000021234";
	private String seleteDF = "00A40000023F00";
	private String getMessage = "00B0850000";
	private static String recharge = "805200000B20141208142925";
	private String cost = "0";
	/**
	 * Card balance in currency units as a decimal string, written by getBalance; it stays "0" if
	 * the read fails, and the type 2 server result adds the claimable amount to it to check the
	 * 1000 cap.
	 */
	private String balance = "0";
	/**
	 * txnAmt and origAmt both receive the claim amount in initializeForLoad and are reused when
	 * the failure report URL is built in mHandler.
	 */
	private static String txnAmt;
	private static String origAmt;
	private static String mac2;
	private String macresult;
	private static String tac;
	private static String befBalance;
	private byte[] logicalChannel;
	/**
	 * Gates the receive button: while false, a click only shows the server message instead of
	 * starting a claim; the type 2 result sets it.
	 */
	private boolean ifphonecardflag = false;
	private static HttpURLConnection urlConnection = null;
	/**
	 * The session and channel are static and shared by every card method; each method opens them
	 * when the session is null or closed, and closes them after a successful read, except
	 * initializeForLoad, which leaves them open so that recharge can send its command on the same
	 * channel.
	 */
	private static Session session;
	/**
	 * Amount in cents as returned by the server, for example "250", which the type 2 branch of
	 * mHandler shows as 2.50元.
	 */
	private static String drawer;// 可领取的金额
	private static boolean ifJoin;
	private static String macUrl = "";
	/**
	 * Cleared when the card balance plus the claimable amount would exceed 1000; once false, the
	 * receive button only shows the limit message.
	 */
	private boolean bCanRecharge = true;
	private static String reqtime;
	private static String posseq;
	private static String termSsn;
	private static Channel channel;
	private SEService seService;
	/**
	 * Filled field by field from the card responses in getCradInfo and read for the card code,
	 * flag, rfu and effective date in every server URL.
	 */
	private static JxCardInfoEntity cardInfo;
	private static JxInitializeForLoadEntity initEntity;
	private View layout_join;
	private View layout_getcoin;
	private Button btn_joinactivity;
	private ImageView btn_receive;
	private TextView tv_balmoney;
	private View linearLayout_join;
	private View linearLayout_yingyet;
	private View linearLayout_get;
	private Button btn_gorecharge;
	private Button btn_gz;
	private ImageView img_yinyeting;
	/**
	 * Holds this activity so that mHandler can start activities and call finish on it.
	 */
	private JxCampaignActivity cam;
	/**
	 * The server's msg text; an empty value in the type 2 result means the amount can be claimed,
	 * otherwise the text is shown and the amount displays as 0.00元.
	 */
	private String message = ""; // 是否可领取,用于获取充值费用显示

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jx_activity_campaign);
		super.onCreate(savedInstanceState);
		cam = this;
		cardInfo = new JxCardInfoEntity();
		tv_balmoney = (TextView) findViewById(R.id.tv_balmoney);
		btn_joinactivity = (Button) findViewById(R.id.btn_joinactivity);
		btn_receive = (ImageView) findViewById(R.id.btn_receive);
		btn_joinactivity.setOnClickListener(this);
		btn_receive.setOnClickListener(this);
		layout_join = findViewById(R.id.layout_join);
		layout_getcoin = findViewById(R.id.layout_getcoin);
		linearLayout_get = findViewById(R.id.linearLayout_get);
		linearLayout_join = findViewById(R.id.linearLayout_join);
		linearLayout_join.setOnClickListener(this);
		linearLayout_yingyet = findViewById(R.id.linearLayout_yingyet);
		linearLayout_yingyet.setOnClickListener(this);
		btn_gorecharge = (Button) findViewById(R.id.btn_gorecharge);
		// The button label is "进入" followed by the city e-card name from MaintTabUtil.
		btn_gorecharge.setText("进入"
				+ MaintTabUtil.getCityECardName(JxCampaignActivity.this));
		btn_gorecharge.setOnClickListener(this);
		btn_gz = (Button) findViewById(R.id.btn_gz);
		btn_gz.setOnClickListener(this);
		// 打开读卡-
		session = null;
		try {
			// This activity is the callback, so serviceConnected runs later and starts the card
			// reads; construction errors are only logged, leaving seService null.
			seService = new SEService(this, this);
		} catch (Exception e) {
			Log.e("SES", "Exception: " + e.getMessage());
		}
		// A user who is not logged in is sent to register or log in and this screen closes;
		// otherwise the first NFC check normally runs before the service has connected and hides
		// the claim area.
		if (HttpProcessor.checkUserLogin()) {
			if (ifCanUseNfc()) {
			} else {
				setTitle("绿色出行");
				linearLayout_get.setVisibility(View.INVISIBLE);
			}
		} else {
			CommonFunctions.dispalyRegisterAndLogin(this);
			finish();
		}
	}

	/**
	 * Returns true only if a session on the first reader can open a logical channel for kesiAid.
	 * It then closes both, so later card methods always reopen them. Any exception, no readers, or
	 * a service that is not ready gives false.
	 */
	public boolean ifCanUseNfc() {
		try {
			if (session == null || session.isClosed()) {
				Reader[] readers;
				try {
					readers = seService.getReaders();
				} catch (IllegalStateException e) {
					return false;
				} catch (Exception e) {
					return false;
				}
				if (readers == null || readers.length < 1) {
					return false;
				}
				try {
					session = readers[0].openSession();
					logicalChannel = StringUtil.hexStringToBytes(kesiAid);
					channel = session.openLogicalChannel(logicalChannel);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			session.close();
			channel.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void serviceConnected(SEService paramSEService) {
		// Hides the unsupported-phone layout, reads the balance first so that the type 2 cap check
		// has it, then reads the card; the enrollment query is sent only when getCradInfo returns
		// 0.
		if (ifCanUseNfc()) {
			linearLayout_yingyet.setVisibility(View.GONE);
			displayWaitingDialog(false, getResources().getString(
					R.string.is_reading_data));
			getBalance();
			if (getCradInfo() == 0) {// 判断用户是否已参加过活动
				getConnect(CommonFunctions.Jx_Ecard_Charge_ServerPort
						+ "/MyBusActivityInterface?isdo=isenro" + "&phone="
						+ HttpProcessor.userPhone + "&cardno="
						+ cardInfo.getCardCode(), "2");
			} else {
				closeWaitingDialog();
			}
		} else {
			linearLayout_yingyet.setVisibility(View.VISIBLE);
		}
	}

	public static void displayCampaignDialog(Context con, String content) {
		displayCampaignDialogWithTitle(con, "提示", content);
	}

	public static void displayCampaignDialogWithTitle(Context con,
			String title, String content) {
		// The dialog cannot be cancelled, and its single button has an empty listener; exceptions
		// from show are swallowed.
		Dialog selectedDialog = new CustomDialog.Builder(con)
				.setTitle(title)
				.setMessage(content)
				.setContentCenter(false)
				.setPositiveButton("知道了",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCancelable(false).create();
		try {
			selectedDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Resets the cancel flag so that mHandler does not drop the result of the request started
		// by this click.
		bHasCancel = false;
		switch (v.getId()) {
		case R.id.btn_joinactivity:
		case R.id.linearLayout_join:
			if (ifCanUseNfc()) {
				// Enrollment requires card flag "01", which getCradInfo reads from the selectApp
				// response.
				if ("01".equals(cardInfo.getCardFlag())) {// 正常状态下才能参加活动
					displayWaitingDialog(false, getResources().getString(
							R.string.is_reading_data));
					getConnect(CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/MyBusActivityInterface?isdo=enroll&phone="
							+ HttpProcessor.userPhone + "&cardno="
							+ cardInfo.getCardCode(), "3");
				} else {
					showToast(getResources().getString(R.string.cardnosell));
				}
			} else {
				showToast(getResources().getString(R.string.notsupport_nfcsim));
			}
			break;

		case R.id.btn_gorecharge:
			MaintTabUtil.enterECard(this, null);
			finish();
			break;
		case R.id.btn_receive:
			// The receive path checks in turn: claim allowed by the server, NFC available, under
			// the balance cap, a non-zero amount, NFC again and card flag "01"; only then is a
			// type 4 drawing request sent.
			if (!ifphonecardflag) {
				showToast(message);
			} else {
				if (ifCanUseNfc()) {
					if (bCanRecharge) {
						if (!"0".equals(drawer)) {
							if (ifCanUseNfc()) {
								if ("01".equals(cardInfo.getCardFlag())) {// 领取金额
									displayWaitingDialogNoButton(false,
											getResources().getString(
													R.string.is_reading_data));
									getConnect(CommonFunctions.Jx_Ecard_Charge_ServerPort
											+ "/MyBusActivityInterface?isdo=drawing&phone="
											+ HttpProcessor.userPhone
											+ "&cardno="
											+ cardInfo.getCardCode(), "4");
								} else {
									showToast(getResources().getString(
											R.string.cardnosell));
								}
							} else {
								showToast(getResources().getString(
										R.string.notsupport_nfcsim));
							}
						} else {
							showToast("无可领取金额");
						}
					} else {
						showToast("本机卡总金额上限为1000元，请先消费后再来领取");
					}
				} else {
					showToast(getResources().getString(
							R.string.notsupport_nfcsim));
				}
			}
			break;
		default:
			break;
		}
	}

	static String getMac2() {
		return mac2;
	}

	/**
	 * Runs on the main thread and handles the message codes posted by getConnect: 1 finishes the
	 * load on the card, 2 and 3 update the enrollment UI, 4 and 6 show toasts, and 7 ends the
	 * claim. Code 0 has no branch and only closes the waiting dialog.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			closeWaitingDialog();
			// When bHasCancel is set, the result is discarded after the dialog closes.
			if (bHasCancel)
				return;
			if (msg.what == 1) {
				// recharge sends mac2 and reqtime from the type 1 server response on the channel
				// that initializeForLoad left open; it returns 1 on any failure.
				int retc = recharge(JxCampaignActivity.getMac2(), reqtime);
				if (retc == 1) {
					// 充值失败
					macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?" + "optype="
							+ "02" + "&cardid=" + cardInfo.getCardCode()
							+ "&cardseq="
							+ StringUtil.padLeft(initEntity.getTransactionNo(), 6)
							+ "&amt="
							+ StringUtil.padLeft(String.valueOf(Integer
									.parseInt(cardInfo.getRfu(), 16)), 8)
							+ StringUtil.padLeft(origAmt, 8)
							+ StringUtil.padLeft(txnAmt, 8) + befBalance
							+ "&ka=" + initEntity.getKeyNo()
							+ initEntity.getAlgorithmID()
							+ "&rand=" + initEntity.getRandomNum()
							+ "&mac1=" + initEntity.getMac1()
							+ "&cardvaldate=" + cardInfo.getEffectiveDate()
							+ "&orderid=" + termSsn
							+ "&posseq=" + posseq;
					JxCampaignActivity.sendRechargeReport(macUrl, "02");
					showToast("赠费领取成功,将在三分钟内为您到账");
					Intent intent = new Intent(JxCampaignActivity.this, JxFailNoteActivity.class);
					startActivity(intent);
					if (seService != null && seService.isConnected()) {
						try {
							seService.shutdown();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					cam.finish();
				} else {
					// On success, reports optype 03 with the TAC read from the card's response.
					JxCampaignActivity.sendRechargeReport(CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/api?" + "optype=" + "03" + "&orderid="
							+ termSsn +"&posseq=" + 
							posseq + "&cardid=" + cardInfo.getCardCode() + "&cardseq="
							+ StringUtil.padLeft(initEntity.getTransactionNo(), 6)
							+ "&tac=" + tac, "03");
					showToast("充值成功");
				}
				if (seService != null && seService.isConnected()) {
					try {
						seService.shutdown();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				session = null;
				cam.finish();
			} else if (msg.what == 2) {
				if (ifJoin) {
					layout_getcoin.setVisibility(View.VISIBLE);
					layout_join.setVisibility(View.GONE);
					JxCampaignActivity.this.linearLayout_get
							.setVisibility(View.VISIBLE);

					if (!"".equals(message)) {
						// 不能领取金额
						showToast(message);
						tv_balmoney.setText("0.00元");
						ifphonecardflag = false;
					} else {
						// Example: a drawer of "250" gives 2.5, formatted as "2.50元"; a
						// non-numeric drawer would throw here on the main thread.
						double d = Integer.parseInt(drawer) / 100d;
						// 2位小数点
						DecimalFormat df = new DecimalFormat("0.00");
						tv_balmoney.setText(df.format(d) + "元");
						ifphonecardflag = true;
					}
					setTitle(getResources().getString(R.string.acquiremoney));
				} else {
					layout_getcoin.setVisibility(View.GONE);
					layout_join.setVisibility(View.VISIBLE);
					JxCampaignActivity.this.linearLayout_get
							.setVisibility(View.INVISIBLE);
					setTitle("参与活动");
					// A user who has not joined yet gets the flag set, so that after joining the
					// receive button can start a claim without another status query.
					ifphonecardflag = true;
				}
			} else if (msg.what == 3) {
				if (ifJoin) {
					layout_getcoin.setVisibility(View.VISIBLE);
					layout_join.setVisibility(View.GONE);
					JxCampaignActivity.this.linearLayout_get
							.setVisibility(View.VISIBLE);
					setTitle(getResources().getString(R.string.acquiremoney));
					tv_balmoney.setText("0.00元");
					showToast(message);
				} else {
					showToast(message);
				}
			} else if (msg.what == 4) {
				showToast("暂无可领取的金额");
			} else if (msg.what == 6) {
				showToast("连接超时");
			} else if (msg.what == 7) {
				showToast("赠费领取成功,将在三分钟内为您到账");
				// Sends a recharge with fixed arguments, then opens JxFailNoteActivity with the
				// card code and closes this screen.
				recharge("11111111", "20141216101332");

				Intent intent = new Intent(cam, JxFailNoteActivity.class);
				intent.putExtra("cardid", cardInfo.getCardCode());
				cam.startActivity(intent);
				if (seService != null && seService.isConnected()) {
					try {
						seService.shutdown();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cam.finish();
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Shuts the SE service down only if it was created and is still connected; errors are only
		// logged.
		if (seService != null && seService.isConnected()) {
			try {
				seService.shutdown();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Returns 0 after reading the card's issuer data and application data into cardInfo, and 1 on
	 * any failure. The seleteDF reply must be at least 10 hex characters and the getMessage reply
	 * at least 60, because fields are cut at fixed hex offsets. A selectApp reply of fewer than
	 * 100 hex characters makes the date substrings throw, and the outer catch turns that into 1.
	 */
	public int getCradInfo() {
		try {
			if (session == null || session.isClosed()) {
				Reader[] readers = null;
				try {
					readers = seService.getReaders();
					if (readers.length < 1) {
						return 1;
					}
				} catch (Exception e) {
					return 1;
				}
				try {
					session = readers[0].openSession();
					logicalChannel = StringUtil.hexStringToBytes(kesiAid);
					channel = session.openLogicalChannel(logicalChannel);
				} catch (Exception e1) {
					e1.printStackTrace();
					return 1;
				}
			}
			if (session == null || session.isClosed() || channel == null) {
				return 1;
			} else {
				byte[] sendCardInfo;
				byte[] sendinfo = null;
				sendinfo = StringUtil.hexStringToBytes(seleteDF);
				try {
					sendinfo = channel.transmit(sendinfo);
				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}
				if (StringUtil.bytesToHexString(sendinfo).length() < 10) {
					return 1;
				} else {
					String msg = StringUtil.bytesToHexString(sendinfo);
					sendCardInfo = StringUtil.hexStringToBytes(getMessage);
					try {
						sendCardInfo = channel.transmit(sendCardInfo);
					} catch (Exception e) {
						e.printStackTrace();
						return 1;
					}
					if (StringUtil.bytesToHexString(sendCardInfo).length() < 60) {
						return 1;
					} else {
						msg = StringUtil.bytesToHexString(sendCardInfo);
						cardInfo.setCardIssuers(msg.substring(0, 4));
						cardInfo.setCityCode(msg.substring(4, 8));
						cardInfo.setIndustryCode(msg.substring(8, 12));
						cardInfo.setRfu(msg.substring(14, 16));
						// The card code joins hex characters 16 to 24 with the decimal value of
						// hex 24 to 32, left-padded to 8; for example, "000004D2" becomes 1234
						// before padding.
						cardInfo.setCardCode(msg.substring(16, 24)
								+ StringUtil.padLeft(String.valueOf(Integer
										.parseInt(msg.substring(24, 32), 16)), 8));
						cardInfo.setCardMainType(msg.substring(32, 34));
						cardInfo.setCardSecondaryType(msg.substring(34, 36));
						cardInfo.setIssueDate(msg.substring(36, 44));
						cardInfo.setEquipmentInfo(msg.substring(44, 56));
						cardInfo.setVersion(msg.substring(56, 60));
						byte[] sendinfo3 = null;
						sendinfo3 = StringUtil.hexStringToBytes(selectApp);
						try {
							sendinfo3 = channel.transmit(sendinfo3);
						} catch (Exception e) {
							e.printStackTrace();
							return 1;
						}
						msg = StringUtil.bytesToHexString(sendinfo3);
						if (msg.length() < 60) {
							return 1;
						} else {
							cardInfo.setEffectiveDate(msg.substring(92, 100));
							cardInfo.setStartTime(msg.substring(84, 92));
							cardInfo.setCardFlag(msg.substring(60, 62));

							// The session and channel are closed on success only, so an early
							// return leaves them open for the next open check to reuse.
							session.close();
							channel.close();
						}
					}
				}
				return 0;
			}
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Prepares the card for a load of sAmt cents and then asks the server for mac2 through a type
	 * 1 request. The channel stays open for recharge. The return value is 0 when the request was
	 * started and 1 when a card step failed.
	 */
	public int initializeForLoad(String sAmt, String termSsn) {
		try {
			if (session == null || session.isClosed()) {
				Reader[] readers = null;
				try {
					readers = seService.getReaders();
					if (readers.length < 1) {
						return 1;
					}
				} catch (Exception e) {
					return 1;
				}
				try {
					session = readers[0].openSession();
					logicalChannel = StringUtil.hexStringToBytes(kesiAid);
					channel = session.openLogicalChannel(logicalChannel);
				} catch (Exception e1) {
					e1.printStackTrace();
					return 1;
				}
			}
			if (session == null || session.isClosed() || channel == null) {
				return 1;
			} else {
				byte[] sendCardInfo;
				byte[] sendinfo = null;
				sendinfo = StringUtil.hexStringToBytes(selectApp);
				try {
					sendinfo = channel.transmit(sendinfo);
				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}
				if (StringUtil.bytesToHexString(sendinfo).length() < 60) {
					return 1;
				} else {
					sendCardInfo = StringUtil.hexStringToBytes(getBalance);
					try {
						sendCardInfo = channel.transmit(sendCardInfo);
					} catch (Exception e) {
						e.printStackTrace();
						return 1;
					}
					if (StringUtil.bytesToHexString(sendCardInfo).length() < 10) {
						return 1;
					} else {
						// The first 8 hex characters of the balance reply are parsed as an integer
						// and padded to 8 digits for the amt parameter.
						befBalance = String.valueOf(Integer.parseInt(StringUtil
								.bytesToHexString(sendCardInfo).substring(0, 8), 16));
						befBalance = StringUtil.padLeft(befBalance, 8);
						sendCardInfo = StringUtil.hexStringToBytes(verifyPin);
						try {
							sendCardInfo = channel.transmit(sendCardInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only an exact "9000" reply lets the load continue.
						if (!StringUtil.bytesToHexString(sendCardInfo).equals(
								"9000")) {
							return 1;
						}
						origAmt = String.valueOf(Integer.parseInt(sAmt));
						txnAmt = String.valueOf(Integer.parseInt(sAmt));
						// The amount goes in as hex padded to 8 characters; for example, sAmt
						// "500" becomes "1f4", then padLeft to 8.
						initializeForLoad = "805000020B01"
								+ StringUtil.padLeft(Integer
										.toHexString(Integer.parseInt(sAmt)), 8)
								+ "73" + "000000000110";
						byte[] sendiL = StringUtil
								.hexStringToBytes(initializeForLoad);
						try {
							sendiL = channel.transmit(sendiL);
						} catch (Exception e) {
							e.printStackTrace();
							return 1;
						}
						// The reply is split at fixed offsets into balance, transaction number
						// (hex to decimal), key number, algorithm id, random number and MAC1,
						// which the server needs to compute mac2.
						if (StringUtil.bytesToHexString(sendiL).length() < 30) {
							return 1;
						}
						String msg = StringUtil.bytesToHexString(sendiL);
						initEntity = new JxInitializeForLoadEntity();
						initEntity.setEpBalance(String.valueOf(Integer
								.parseInt(msg.substring(0, 8), 16)));
						initEntity.setTransactionNo(String.valueOf(Integer
								.parseInt(msg.substring(8, 12), 16)));
						initEntity.setKeyNo(msg.substring(12, 14));
						initEntity.setAlgorithmID(msg.substring(14, 16));
						initEntity.setRandomNum(msg.substring(16, 24));
						initEntity.setMac1(msg.substring(24, 32));
						// 发给后台
						macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?"
								+ "optype=" + "01" + "&cardid="
								+ cardInfo.getCardCode() + "&cardseq="
								+ StringUtil.padLeft(initEntity.getTransactionNo(), 6)
								+ "&amt="
								+ StringUtil.padLeft(String.valueOf(Integer
										.parseInt(cardInfo.getRfu(), 16)), 8)
								+ StringUtil.padLeft(origAmt, 8)
								+ StringUtil.padLeft(txnAmt, 8) + befBalance
								+ "&ka=" + initEntity.getKeyNo()
								+ initEntity.getAlgorithmID()
								+ "&rand=" + initEntity.getRandomNum()
								+ "&mac1=" + initEntity.getMac1()
								+ "&cardvaldate=" + cardInfo.getEffectiveDate()
								+ "&orderid=" + termSsn;
						getConnect(macUrl, "1");
					}
				}
				return 0;
			}
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Sends the load command built from date and mac2 on the static channel and keeps the first 8
	 * hex characters of the reply as the TAC. It returns 0 when the reply is at least 8 hex
	 * characters long, after which the session and channel are closed, and 1 otherwise.
	 */
	public static int recharge(String mac2, String date) {
		try {
			recharge = "805200000B" + date + mac2 + "00";
			byte[] sendCardInfo = StringUtil.hexStringToBytes(recharge);
			try {
				sendCardInfo = channel.transmit(sendCardInfo);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			if (StringUtil.bytesToHexString(sendCardInfo).length() < 8) {
				return 1;
			} else {
				String msg = StringUtil.bytesToHexString(sendCardInfo);
				tac = msg.substring(0, 8);
				session.close();
				channel.close();
			}
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}

	private static String readInStream(InputStream inStream) {
		// The \A delimiter makes the whole stream a single token, and an empty stream gives "".
		Scanner s = new Scanner(inStream).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Runs the GET on a new thread with 15-second connect and read timeouts, then parses the body
	 * according to type: 1 is the MAC reply, 2 the enrollment status, 3 the enroll reply, 4 the
	 * drawing reply. Results go to fields first and then to mHandler, so the handler reads them
	 * only after they are written.
	 */
	public void getConnect(final String url, final String type) {
		new Thread() {
			@Override
			public void run() {
				// 此处进行http请求
				HttpURLConnection urlConnection = null;
				try {

					urlConnection = (HttpURLConnection) new URL(url)
							.openConnection();
					urlConnection.setConnectTimeout(15 * 1000);
					urlConnection.setReadTimeout(15 * 1000);

					InputStream in = new BufferedInputStream(
							urlConnection.getInputStream());

					String result = readInStream(in);
					Log.i("MyBus", "url" + result);
					JSONTokener jsonParser = new JSONTokener(result);

					if ("1".equals(type)) {
						try {
							// 此时的是任意json对象
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							mac2 = jsonObject.getString("mac2");
							macresult = jsonObject.getString("result");
							reqtime = jsonObject.getString("reqtime");
							posseq = jsonObject.getString("posseq");
							Log.i("MyBus", "mac2=" + mac2 + "macresult="
									+ macresult + "reqtime=" + reqtime);
							// A result other than "1" shows a toast straight from this worker
							// thread and posts no message, so the waiting dialog stays open.
							if (!"".equals(macresult) && "1".equals(macresult)) {
								mHandler.sendEmptyMessage(1);
							} else {
								showToast("无效的订单");
							}
						} catch (JSONException ex) {
							mHandler.sendEmptyMessage(7);
							ex.printStackTrace();
						}
					} else if ("2".equals(type)) {
						try {
							// 此时的是任意json对象
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							String ifenro = jsonObject.getString("isenro");
							String temp = jsonObject.getString("drawer");
							message = jsonObject.getString("msg");
							drawer = temp;
							// Example: a balance of 995.0 plus a drawer of "600" (6.0) gives 1001,
							// which is over 1000, so claiming is blocked.
							if ((Double.parseDouble(balance) + Integer
									.parseInt(drawer) / 100d) > 1000)
								bCanRecharge = false;
							if ("true".equals(ifenro)) {
								ifJoin = true;
							} else {
								ifJoin = false;
							}
							mHandler.sendEmptyMessage(2);
						} catch (Exception ex) {
							mHandler.sendEmptyMessage(6);
						}
					} else if ("3".equals(type)) {
						try {
							// 此时的是任意json对象
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							String ifenro = jsonObject.getString("userstate");
							message = jsonObject.getString("msg");
							if ("true".equals(ifenro)) {
								ifJoin = true;
							} else {
								ifJoin = false;
							}
							mHandler.sendEmptyMessage(3);
						} catch (Exception ex) {
							mHandler.sendEmptyMessage(6);
						}
					} else if ("4".equals(type)) {
						try {
							// 此时的是任意json对象
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							drawer = jsonObject.getString("drawer");
							termSsn = jsonObject.getString("orderno");
							// Only a positive amount starts the card load; a failed card step
							// posts code 0, which mHandler handles only by closing the dialog.
							if (Integer.parseInt(drawer) > 0) {
								if (initializeForLoad(drawer, termSsn) != 0) {
									mHandler.sendEmptyMessage(0);
								}
							} else {
								mHandler.sendEmptyMessage(4);
							}
						} catch (Exception ex) {
							mHandler.sendEmptyMessage(6);
						}
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(6);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(6);
				} finally {
					urlConnection.disconnect();
				}
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		// Shuts the service down and clears the static session so that a new screen reopens it;
		// this skips the base back handling and simply finishes.
		if (seService != null && seService.isConnected()) {
			try {
				seService.shutdown();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		session = null;
		finish();
	}

	/**
	 * Sends a GET whose body is read and discarded on a new thread; no timeouts are set and errors
	 * are only logged.
	 */
	public static void sendRechargeReport(final String url, final String optype) {
		new Thread() {
			@Override
			public void run() {
				// 此处进行http请求
				HttpURLConnection urlConnection = null;
				try {
					urlConnection = (HttpURLConnection) new URL(url)
							.openConnection();
					InputStream in = new BufferedInputStream(
							urlConnection.getInputStream());
					readInStream(in);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					urlConnection.disconnect();
				}
			}
		}.start();
	}

	/**
	 * Stores the card balance in currency units; for example, a reply starting "000003E8" gives
	 * 1000 cents, stored as "10.0". It returns 0 on success and 1 on any failure, leaving balance
	 * unchanged.
	 */
	public int getBalance() {
		try {
			if (session == null || session.isClosed()) {
				Reader[] readers = null;
				try {
					readers = seService.getReaders();
					if (readers.length < 1) {
						return 1;
					}
				} catch (Exception e) {
					return 1;
				}
				try {
					session = readers[0].openSession();
					logicalChannel = StringUtil.hexStringToBytes(kesiAid);
					channel = session.openLogicalChannel(logicalChannel);
				} catch (Exception e1) {
					e1.printStackTrace();
					return 1;
				}
			}
			if (session == null || session.isClosed() || channel == null) {
				return 1;
			} else {
				byte[] sendCardInfo;
				byte[] sendinfo = null;
				sendinfo = StringUtil.hexStringToBytes(selectApp);
				try {
					sendinfo = channel.transmit(sendinfo);
				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}
				if (StringUtil.bytesToHexString(sendinfo).length() < 60) {
					return 1;
				} else {
					sendCardInfo = StringUtil.hexStringToBytes(getBalance);
					try {
						sendCardInfo = channel.transmit(sendCardInfo);
					} catch (Exception e) {
						e.printStackTrace();
						return 1;
					}
					if (StringUtil.bytesToHexString(sendCardInfo).length() < 10) {
						return 1;
					} else {
						balance = String.valueOf(Integer.parseInt(StringUtil
								.bytesToHexString(sendCardInfo)
								.substring(0, 8), 16) / 100d);
						session.close();
						channel.close();
					}
				}
				return 0;
			}
		} catch (Exception e) {
		}
		return 1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single item with id 1; onOptionsItemSelected takes no action for it beyond the
		// base handling.
		menu.add(Menu.NONE, 1, Menu.NONE, "活动规则");
		return super.onCreateOptionsMenu(menu);
	}

	// 响应菜单选项
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
} /* end of class JxCampaignActivity */
