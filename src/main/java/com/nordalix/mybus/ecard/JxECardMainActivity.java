/*
 * Shows a transport-card screen backed by a card on the phone's SIM, read through the SIMalliance
 * Open Mobile API, and drives top-ups against a remote server. Once the SEService connects,
 * serviceConnected reads balance and card data by sending hex commands over a logical channel,
 * then asks the server on a background thread whether the card has unfinished orders. The server
 * reply reaches the UI thread as a numbered message to mHandler, which shows a toast, opens the
 * order list, or, after a 1000 yuan cap check, shows the confirm dialog that starts payment. The
 * static session, channel and cardInfo are shared by getBalance, getCradInfo and ifCanUseNfc, each
 * of which opens a session only when none is open and closes it when done.
 */
package com.nordalix.mybus.ecard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

@SuppressLint("HandlerLeak") 
public class JxECardMainActivity extends BaseActivityECard implements View.OnClickListener,SEService.CallBack {
	
	private View ll_cardnumber;//卡号布局
	private TextView tv_cardnumber;//卡号
	private View ecard_main;//主界面空白处布局
	private Button btn_recharge;//立即充值
	private Button btn_tsmcard;//OTA一键刷卡
	private Button btn_gofail;//绑定未到账订单
	private Button btn_receive;//激活卡片
	private Button btn_records;//充值记录
	private Button btn_bind;//绑定手机号从银行账户金额
	/**
	 * Static pointer to the latest created instance; mHandler passes it as the Context for
	 * confirmChargeDialog.
	 */
	private static JxECardMainActivity mThis;
	/**
	 * Card balance in yuan, set by getBalance and added to the chosen amount in message 1 to
	 * enforce the cap.
	 */
	private double balance;
	//余额布局
	private View ll_money;
	private TextView tv_balance;
	private TextView tv_text1;
	private TextView tv_nfchelp;
	
	private TextView tv_rechargemoney;//充值金额
	private View view_5;//充值面值5元按钮
	private TextView tv_5;
	private TextView tv_10;//充值面值10元按钮
	private View view_10;
	private View view_20;//充值面值20元按钮
	private TextView tv_20;
	private View view_50;//充值面值50元按钮
	private TextView tv_50;
	private View view_100;//充值面值100元按钮
	private TextView tv_100;
	private View view_200;//充值面值200元按钮
	private TextView tv_200;
	
	/**
	 * Records whether the SIM could be opened when the SE service connected; message 1 and menu
	 * item 2 stop with a toast while it is false.
	 */
	private static boolean flag;
	/**
	 * The hex strings below are turned into bytes by StringUtil.hexStringToBytes; kesiAid picks
	 * the logical channel and the others are commands sent with channel.transmit.
	 */
	private String kesiAid           = "031345465131";
	private String selectApp         = "00A40000023F01";
	private String getBalance        = "805C000204";
	/**
	 * Chosen top-up amount in yuan as a whole-number string, default "5"; the amount tiles
	 * overwrite it and it is sent to the pay screen as "cost".
	 */
	private String edtmoney          = "5";

	private String seleteDF          = "00A40000023F00";
	private String getMessage        = "00B0850000";
	@SuppressWarnings("unused")
	private boolean bWantJoinCampaign   = false;
	/**
	 * Filled from the "isenro" or "userstate" field of the type 2 or 3 replies, together with
	 * message, and read by messages 8 and 9.
	 */
	private boolean ifJoin = false;
	private boolean ifhasjoin = true;
	/**
	 * Static, so every instance reuses one session and channel; the card methods open them only
	 * when session is null or closed.
	 */
	private static Channel channel;
	private static Session session;
	/**
	 * Static holder of the last card read; getCradInfo fills it, and its card flag and card code
	 * gate recharge and build the order query.
	 */
	private static JxCardInfoEntity cardInfo;
	private byte[] logicalChannel;
	private SEService seService;
	private String message = "";
	/**
	 * 1 after the recharge button, 2 after the unfinished-orders button; with no pending orders it
	 * picks message 1 (go on to recharge) or 10 (nothing to resend).
	 */
	public int btnType = 0;
	/**
	 * Only binds views and listeners; card reading waits for serviceConnected and onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jx_ecard_mainlayout);
		super.onCreate(savedInstanceState);

		showMenuButton();
		setBottomBarVisible(View.GONE);
		setBusCollectionMenuVisibility(false);
		mThis=this;
		
		cardInfo = new JxCardInfoEntity();
		view_5 = findViewById(R.id.view_5);
		view_10 = findViewById(R.id.view_10);
		view_20 = findViewById(R.id.view_20);
		view_50 = findViewById(R.id.view_50);
		view_100 = findViewById(R.id.view_100);
		view_200 = findViewById(R.id.view_200);
		
		view_5.setOnClickListener(this);
		view_10.setOnClickListener(this);
		view_20.setOnClickListener(this);
		view_50.setOnClickListener(this);
		view_100.setOnClickListener(this);
		view_200.setOnClickListener(this);
		
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_10 = (TextView) findViewById(R.id.tv_10);
		tv_20 = (TextView) findViewById(R.id.tv_20);
		tv_50 = (TextView) findViewById(R.id.tv_50);
		tv_100 = (TextView) findViewById(R.id.tv_100);
		tv_200 = (TextView) findViewById(R.id.tv_200);
		
		tv_rechargemoney = (TextView) findViewById(R.id.tv_rechargemoney);
		
		ll_cardnumber = findViewById(R.id.ll_cardnumber);
		tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
		ecard_main = findViewById(R.id.ecard_main);
		ecard_main.setOnClickListener(this);
		
		btn_tsmcard = (Button) findViewById(R.id.btn_tsmcard);
		btn_tsmcard.setOnClickListener(this);
		btn_gofail = (Button) findViewById(R.id.btn_gofail);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		// Hidden at start; serviceConnected shows it, relabelled, when the card flag is not "01",
		// and onResume hides it again once the flag reads "01".
		btn_receive.setVisibility(View.GONE);
		btn_records = (Button) findViewById(R.id.btn_records);
		ll_money = findViewById(R.id.ll_money);
		ll_money.setOnClickListener(this);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setVisibility(View.GONE);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_text1 = (TextView) findViewById(R.id.text1);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		
		
		// Placeholder text until getBalance and getCradInfo replace it with real values.
		tv_balance.setText("使用USIM卡获取信息");
		tv_cardnumber.setText("使用USIM卡获取信息");
		
		//监听
		btn_recharge.setOnClickListener(this);
		btn_receive.setOnClickListener(this);
		btn_records.setOnClickListener(this);
		btn_gofail.setOnClickListener(this);
		tv_nfchelp = (TextView) findViewById(R.id.tv_nfchelp);
		tv_nfchelp.setVisibility(View.VISIBLE);
		tv_nfchelp.setText("如充值未到账，可点击“未到账补充”，详询10086\n");
	}
	/**
	 * Calls onResume directly, so the recharge-button styling and a fresh card read are redone on
	 * demand.
	 */
	public void init(Context context) {
		onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Recharge path: checkCanRecharge sets rechargeFlag, and when it is set only the notice
		// dialog shows; otherwise the SIM is probed, and only a card whose flag is "01" gets a
		// type 1 order query, whose empty reply leads on to message 1 and the confirm dialog.
		case R.id.btn_recharge:
			CommomFunctionsForECard.checkCanRecharge();
			if (CommomFunctionsForECard.rechargeFlag) {
				CommomFunctionsForECard.showRechargeDialog(this);
				return;
			}
			// Clearing ifFirstFindFailOrder makes the type 1 reply act on the result (open the
			// order list or move on) rather than only warn; bHasCancel is reset so mHandler does
			// not drop the reply.
			ifFirstFindFailOrder = false;
			btnType = 1;
			bHasCancel = false;
			if (!ifCanUseNfc()) {
				showToast(getResources().getString(R.string.notsupport_nfcsim));
				return;
			}
			// The card flag comes from the last getCradInfo read; any value other than "01" gets
			// the not-sold toast.
			if ("01".equals(cardInfo.getCardFlag())) {
				displayWaitingDialog(false, getResources().getString(
						R.string.is_reading_data));
			getConnect(
							CommonFunctions.Jx_Ecard_Charge_ServerPort
									+ "/api?optype=04&mobile="
									+ HttpProcessor.userPhone + "&cardid="
									+ cardInfo.getCardCode(), 1);
				
			}else{
				showToast(getResources().getString(R.string.cardnosell));
			}
			
			break;

		case R.id.btn_receive:
			
			Intent intent = new Intent(this , JxJiHuoKaActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;

		case R.id.btn_records:
			
			if (!ifCanUseNfc()) {
				showToast(getResources().getString(R.string.notsupport_nfcsim));
				return;
			}
			startActivity(new Intent(this, JxNotesActivity.class));
			break;
		// Same checks and query as recharge, but btnType 2 turns an empty order list into the "no
		// pending orders" toast (message 10) instead of a recharge.
		case R.id.btn_gofail:
			CommomFunctionsForECard.checkCanRecharge();
			if (CommomFunctionsForECard.rechargeFlag) {
				CommomFunctionsForECard.showRechargeDialog(this);
				return;
			}
			ifFirstFindFailOrder = false;
			btnType = 2;
			bHasCancel = false;
			if (!ifCanUseNfc()) {
				showToast(getResources().getString(R.string.notsupport_nfcsim));
				return;
			}
			if ("01".equals(cardInfo.getCardFlag())) {
				displayWaitingDialog(false, getResources().getString(
						R.string.is_reading_data));
			getConnect(
							CommonFunctions.Jx_Ecard_Charge_ServerPort
									+ "/api?optype=04&mobile="
									+ HttpProcessor.userPhone + "&cardid="
									+ cardInfo.getCardCode(), 1);
				
			}else{
				showToast(getResources().getString(R.string.cardnosell));
			}
			
			
			break;

		// Each amount tile stores its value, shows it in tv_rechargemoney, and marks itself with
		// the pressed shape and tomato text while resetting the other five tiles, so only one
		// looks selected.
		case R.id.view_5:// 5元按钮
			edtmoney = "5";
			tv_rechargemoney.setText(edtmoney+"元");

			view_5.setBackgroundResource(R.drawable.shape_ecard_press);
			view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
			
			tv_5.setTextColor(getResources().getColor(R.color.tomato));
			tv_10.setTextColor(getResources().getColor(R.color.lightgray));
			tv_20.setTextColor(getResources().getColor(R.color.lightgray));
			tv_50.setTextColor(getResources().getColor(R.color.lightgray));
			tv_100.setTextColor(getResources().getColor(R.color.lightgray));
			tv_200.setTextColor(getResources().getColor(R.color.lightgray));
			break;

		case R.id.view_10:// 10元按钮
			edtmoney = "10";
			tv_rechargemoney.setText(edtmoney+"元");

			view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_10.setBackgroundResource(R.drawable.shape_ecard_press);
			view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
			
			tv_5.setTextColor(getResources().getColor(R.color.lightgray));
			tv_10.setTextColor(getResources().getColor(R.color.tomato));
			tv_20.setTextColor(getResources().getColor(R.color.lightgray));
			tv_50.setTextColor(getResources().getColor(R.color.lightgray));
			tv_100.setTextColor(getResources().getColor(R.color.lightgray));
			tv_200.setTextColor(getResources().getColor(R.color.lightgray));
			break;

		case R.id.view_20:// 20元按钮
			edtmoney = "20";
			tv_rechargemoney.setText(edtmoney+"元");

			view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_20.setBackgroundResource(R.drawable.shape_ecard_press);
			view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
			
			tv_5.setTextColor(getResources().getColor(R.color.lightgray));
			tv_10.setTextColor(getResources().getColor(R.color.lightgray));
			tv_20.setTextColor(getResources().getColor(R.color.tomato));
			tv_50.setTextColor(getResources().getColor(R.color.lightgray));
			tv_100.setTextColor(getResources().getColor(R.color.lightgray));
			tv_200.setTextColor(getResources().getColor(R.color.lightgray));
			break;

		case R.id.view_50:// 50元按钮
			edtmoney = "50";
			tv_rechargemoney.setText(edtmoney+"元");

			view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_50.setBackgroundResource(R.drawable.shape_ecard_press);
			view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
			
			tv_5.setTextColor(getResources().getColor(R.color.lightgray));
			tv_10.setTextColor(getResources().getColor(R.color.lightgray));
			tv_20.setTextColor(getResources().getColor(R.color.lightgray));
			tv_50.setTextColor(getResources().getColor(R.color.tomato));
			tv_100.setTextColor(getResources().getColor(R.color.lightgray));
			tv_200.setTextColor(getResources().getColor(R.color.lightgray));
			break;

		case R.id.view_100:// 100元按钮
			edtmoney = "100";
			tv_rechargemoney.setText(edtmoney+"元");

			view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_100.setBackgroundResource(R.drawable.shape_ecard_press);
			view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
			
			tv_5.setTextColor(getResources().getColor(R.color.lightgray));
			tv_10.setTextColor(getResources().getColor(R.color.lightgray));
			tv_20.setTextColor(getResources().getColor(R.color.lightgray));
			tv_50.setTextColor(getResources().getColor(R.color.lightgray));
			tv_100.setTextColor(getResources().getColor(R.color.tomato));
			tv_200.setTextColor(getResources().getColor(R.color.lightgray));
			break;

		case R.id.view_200:// 200元按钮
			edtmoney = "200";
			tv_rechargemoney.setText(edtmoney+"元");

			view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
			view_200.setBackgroundResource(R.drawable.shape_ecard_press);
			
			tv_5.setTextColor(getResources().getColor(R.color.lightgray));
			tv_10.setTextColor(getResources().getColor(R.color.lightgray));
			tv_20.setTextColor(getResources().getColor(R.color.lightgray));
			tv_50.setTextColor(getResources().getColor(R.color.lightgray));
			tv_100.setTextColor(getResources().getColor(R.color.lightgray));
			tv_200.setTextColor(getResources().getColor(R.color.tomato));
			break;
		default:
			break;
		}
	}
	
	private String urlType = "01";
	/**
	 * Starts true so the automatic query from serviceConnected only warns about pending orders;
	 * the button handlers set it false before querying.
	 */
	private boolean ifFirstFindFailOrder = true;
	/**
	 * Runs the GET request on a new thread and reports through mHandler, so the network call does
	 * not block the UI thread; requestType 1 parses the unfinished-order list, 2 and 3 parse
	 * status replies into ifJoin and message.
	 */
	public void getConnect(final String urlString, final int requestType) {
		Thread getThread = new Thread() {
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					URL url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					// Both connect and read give up after 15 seconds; the resulting IOException is
					// reported as message 6.
					urlConnection.setConnectTimeout(15000);
					urlConnection.setReadTimeout(15000);
					InputStream in = new BufferedInputStream(
							urlConnection.getInputStream());
					String s = readInStream(in);
					Log.i("MyBus", "url" + s);
					JSONTokener jsonParser = new JSONTokener(s);
					// Reply shape for type 1: an object with an "orders" array, each entry
					// carrying string fields recharged, createdate, orderid, cost and cardid; a
					// missing field throws JSONException and is reported as message 6.
					if (1 == requestType) {
						// 未到账订单接口返回的json串
						try {
							JSONObject order = new JSONObject(s);
							JSONArray array = order.getJSONArray("orders");// 转换为JSONArray
							for (int i = 0; i < array.length(); i++) {
								JxFailNoteEntity noteEntity = new JxFailNoteEntity();

								JSONObject orderjson = (JSONObject) new JSONTokener(
										array.getJSONObject(i).toString())
										.nextValue();
								String recharged = orderjson
										.getString("recharged");
								String createdate = orderjson
										.getString("createdate");
								String orderid = orderjson
										.getString("orderid");
								String cost = orderjson.getString("cost");
								String cardid = orderjson.getString("cardid");
								noteEntity.setCardid(cardid);
								noteEntity.setCost(cost);
								noteEntity.setCreatedate(createdate);
								noteEntity.setOrderid(orderid);
								noteEntity.setRecharged(recharged);
							}
							// Empty list: the automatic check stays silent, while a button press
							// sends 10 for btnType 2 or 1 otherwise, e.g. recharge with no pending
							// orders continues to the cap check.
							if (array.length() == 0) {// 没有需补充订单
								if (!ifFirstFindFailOrder) {
									if (btnType == 2) {
										mHandler.sendEmptyMessage(10);
									} else {
										mHandler.sendEmptyMessage(1);
									}
								}
							} else {// 有需补充订单
								// The first automatic check with pending orders only shows the
								// message 12 warning and flips the flag, so a later reply on the
								// same instance opens the list instead.
								if (ifFirstFindFailOrder) {
									mHandler.sendEmptyMessage(12);
									ifFirstFindFailOrder = false;
								} else {
									// Message 7 does nothing in mHandler beyond the dialog close
									// that every message gets, so sending it here closes the
									// waiting dialog.
									Intent intent = new Intent(
											JxECardMainActivity.this,
											JxFailNoteActivity.class);
									startActivity(intent);
									mHandler.sendEmptyMessage(7);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							// 服务器异常或者连接超时
							mHandler.sendEmptyMessage(6);
						}
					} else if (2 == requestType) {
						// Reads "isenro" and "msg" and requires a "drawer" field, then sends
						// message 9; any error here is swallowed and no message is sent, so the
						// waiting dialog stays up.
						try {
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							String isenro = jsonObject.getString("isenro");
							jsonObject.getString("drawer");
							message = jsonObject.getString("msg");
							if ("true".equals(isenro)) {
								ifJoin = true;
							} else {
								ifJoin = false;
							}
							mHandler.sendEmptyMessage(9);
						} catch (Exception e) {

						}
					} else if (3 == requestType) {
						// Reads "userstate" and "msg" and reports through message 8; on any error
						// no message is sent.
						try {
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							String userstate = jsonObject
									.getString("userstate");
							message = jsonObject.getString("msg");

							if ("true".equals(userstate)) {
								ifJoin = true;
							} else {
								ifJoin = false;
							}
							mHandler.sendEmptyMessage(8);
						} catch (Exception e) {

						}

					}

				} catch (MalformedURLException e) {
					// 服务器异常或者连接超时
					mHandler.sendEmptyMessage(6);
					e.printStackTrace();
				} catch (IOException e) {
					// 服务器异常或者连接超时
					mHandler.sendEmptyMessage(6);
					e.printStackTrace();
				} finally {
					// urlConnection is local to this request, so each request disconnects only its
					// own connection.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		};
		getThread.start();
	}
	/**
	 * The "\\A" delimiter matches only at the start of input, so the Scanner returns the whole
	 * stream as a single token; an empty stream gives "".
	 */
	private static String readInStream(InputStream in) {
		Scanner s = new Scanner(in).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	/**
	 * 获得卡信息
	 */
	public int getCradInfo() {

		// Returns 0 on success and 1 on any failure: no reader, session or channel not opened, a
		// transmit that throws, or a reply too short; fields already copied into cardInfo stay set
		// when a later step fails.
		try {
			Reader[] readers = null;
			try {
				// Reuses the shared session when it is open; otherwise opens one on the first
				// reader and a logical channel for kesiAid. A null seService throws here and is
				// caught, returning 1.
				if (session == null || session.isClosed()) {
					readers = seService.getReaders();
					if (readers.length < 1) {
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
			} catch (Exception e) {
				return 1;
			}
			// Covers the case where an open session was reused but channel was never set.
			if (session == null || session.isClosed() || channel == null) {
				return 1;
			}

			byte[] df = StringUtil.hexStringToBytes(seleteDF);
			byte[] dfBytes = null;
			try {
				dfBytes = channel.transmit(df);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}

			// Replies are compared by hex length, two characters per byte, so 10 means at least
			// five bytes.
			if (StringUtil.bytesToHexString(dfBytes).length() < 10)
				return 1;

			byte[] message = StringUtil.hexStringToBytes(getMessage);
			byte[] messageBytes = null;
			try {
				messageBytes = channel.transmit(message);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}

			String st = StringUtil.bytesToHexString(messageBytes);
			// The reply must hold at least 30 bytes, since the fields below read hex characters 0
			// to 59.
			if (st.length() < 60)
				return 1;
			
			// Offsets count hex characters, e.g. chars 0–3 are the first two bytes; chars 12–13
			// are not stored.
			cardInfo.setCardIssuers(st.substring(0, 4));// 发卡单位
			cardInfo.setCityCode(st.substring(4, 8));// 城市代码
			cardInfo.setIndustryCode(st.substring(8, 12));// 行业代码
			cardInfo.setRfu(st.substring(14, 16));// RFU
			// Card code is hex chars 16–23 as they are, followed by chars 24–31 read as a base-16
			// number, written in decimal and passed to StringUtil.padLeft with width 8; e.g.
			// "0000007B" gives 123.
			cardInfo.setCardCode(st.substring(16, 24)
					+ StringUtil.padLeft(String.valueOf(Integer.parseInt(
							st.substring(24, 32), 16)), 8));
			cardInfo.setCardMainType(st.substring(32, 34));// 卡主类型
			cardInfo.setCardSecondaryType(st.substring(34, 36));// 卡副类型
			cardInfo.setIssueDate(st.substring(36, 44));// 发行日期
			cardInfo.setEquipmentInfo(st.substring(44, 56));// 设备信息
			cardInfo.setVersion(st.substring(56, 60));// 版本
			
			
			// 电子钱包或存储信息的应用
			byte[] app = StringUtil.hexStringToBytes(selectApp);
			
			try {
				// Shows the second half of the card code, i.e. the decimal part built above, once
				// getCardCode returns a non-empty string.
				if (!cardInfo.getCardCode().equals("")) {
					tv_cardnumber.setText(cardInfo.getCardCode().substring(8, 16));
					ll_cardnumber.setVisibility(View.VISIBLE);
					tv_cardnumber.setTextColor(getResources().getColor(R.color.lightgray));
					tv_cardnumber.setTextSize(16);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			byte[] appBytes = null;
			try {
				appBytes = channel.transmit(app);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			String strApp = StringUtil.bytesToHexString(appBytes);

			// Only 60 hex chars are checked, but the substrings below read up to char 99; a
			// shorter reply throws, the outer catch returns 1, and the card flag keeps its earlier
			// value.
			if (strApp.length() < 60)
				return 1;

			cardInfo.setEffectiveDate(strApp.substring(92, 100));
			cardInfo.setStartTime(strApp.substring(84, 92));
			cardInfo.setCardFlag(strApp.substring(60, 62));
			// Closing here means the next card call opens a fresh session and channel.
			session.close();
			channel.close();
		} catch (Exception e) {
			return 1;
		}

		return 0;
	}
	/**
	 * Builds the confirm dialog from jx_charge_confirm with the amount in edtmoney; its checkbox
	 * is hidden, so bWantJoinCampaign keeps its default false.
	 */
	public void confirmChargeDialog(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.jx_charge_confirm, null);
		CheckBox cb = (CheckBox) layout.findViewById(R.id.checkBox1);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				bWantJoinCampaign = isChecked;
			}
		});
		TextView tipText = (TextView) layout.findViewById(R.id.chargetip);
		tipText.setText("您确认要充值  "
				+ edtmoney + "（元）  到本机卡吗？");
		cb.setVisibility(View.GONE);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setView(layout)

		.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sets currentSelectedListType 0, which setSelectedListArray checks, then starts
				// JxECardHePayActivity with the chosen amount and payType "2".
				currentSelectedListType = 0;
				String[] payItems = new String[] { "移动和包",};
				CommonFunctions.getHashMapDataArrayFrmStrings(
						payItems, new ArrayList(), false);
				Intent intent = new Intent(JxECardMainActivity.this, JxECardHePayActivity.class);
				intent.putExtra("cost", edtmoney);
				intent.putExtra("payType", "2");
				startActivity(intent);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		}).setCancelable(true).create().show();
	}
	/**
	 * Called once the SE service is bound; seService must be set before any card method can
	 * succeed, as all three read readers from it.
	 */
	@Override
	public void serviceConnected(SEService paramSEService) {
		seService = paramSEService;
		if (ifCanUseNfc()) {//开启了NFCSim卡
			flag = true;
			// Each of these calls opens and closes its own session, since the previous one closed
			// it; getCradInfo must come before the query because the URL carries cardInfo's card
			// code.
			getBalance();
			getCradInfo();
			if (!"01".equals(cardInfo.getCardFlag())) {
				btn_receive.setText("卡片实名认证");
				btn_receive.setVisibility(View.VISIBLE);
			}
			// Marks this as the automatic check, so pending orders only produce the message 12
			// warning.
			ifFirstFindFailOrder = true;
			getConnect(
					CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/api?optype=04&mobile="
							+ HttpProcessor.userPhone + "&cardid="
							+ cardInfo.getCardCode(), 1);
		}else{
			flag = false;
		}
	};
	
	/**
	 * 获得余额
	 */
	public  int getBalance() {

		// Reads the balance: opens or reuses the session like getCradInfo, sends selectApp, then
		// getBalance; returns 0 on success and 1 on failure, leaving balance unchanged on failure.
		try {

			Reader[] readers = null;

			try {
				if (session == null || session.isClosed()) {
					readers = seService.getReaders();
					if (readers.length < 1)
					{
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
			} catch (Exception e) {
				return 1;
			}

			if (session == null || session.isClosed() || channel == null) {
				return 1;
			}

			// 电子钱包或存储信息的应用
			byte[] app = StringUtil.hexStringToBytes(selectApp);
			byte[] appBytes = null;
			try {
				appBytes = channel.transmit(app);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			String strApp = StringUtil.bytesToHexString(appBytes);

			if (strApp.length() < 60)
				return 1;

			// GET_BALANCE
			byte[] balanceCommand = StringUtil.hexStringToBytes(getBalance);
			byte[] balanceBytes = null;
			try {
				balanceBytes = channel.transmit(balanceCommand);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}

			if (StringUtil.bytesToHexString(balanceBytes).length() < 10)
				return 1;

			// Balance is the first four reply bytes as a big-endian count of hundredths, divided
			// by 100; e.g. "00000064" is 100, shown as "1.00" and stored as 1.0. A value above the
			// int range throws and returns 1.
			String strMoney = StringUtil.bytesToHexString(balanceBytes)
					.substring(0, 8);
			double Money = (double) Integer.parseInt(strMoney, 16) / 100;
			DecimalFormat df = new DecimalFormat("0.00");
			tv_balance.setText(df.format(Money));
			tv_balance.setTextColor(getResources().getColor(R.color.lightgray));
			tv_balance.setTextSize(16);
			balance = Integer.parseInt(strMoney, 16) / (double) 100;
			session.close();
			channel.close();
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Shuts down the SE service only while it is still connected; an exception from shutdown is
	 * only logged.
	 */
	@Override
	protected void onDestroy() {
		if (seService != null && seService.isConnected()) {
			try {
				seService.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * Probes the SIM by opening a session and logical channel, then closes both; returns false on
	 * any failure, including a null seService, and true otherwise.
	 */
	public  boolean ifCanUseNfc(){
		
		
		try {
			Reader[] readers = null;

			try {
				if (session == null || session.isClosed()) {
					readers = seService.getReaders();
					if (readers.length < 1) {
						return false;
					}

					try {
						session = readers[0].openSession();

						logicalChannel = StringUtil.hexStringToBytes(kesiAid);

						channel = session.openLogicalChannel(logicalChannel);
					} catch (Exception e1) {
						
						e1.printStackTrace();
						return false;
					}
				}
			} catch (Exception e) {
				return false;
			}
			
			// Reached even when an open session was reused; closing it makes the next card call
			// reopen.
			session.close();
			channel.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there; every reply from getConnect is routed
	 * through it.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// The waiting dialog is always closed first, then nothing more is done once bHasCancel
			// is set.
			closeWaitingDialog();
			if (bHasCancel) {
				return;
			}
			if (msg.what == 1) {
				// The top-up is refused when the current balance plus the chosen amount exceeds
				// 1000, e.g. 995.50 + 5 = 1000.50 is refused and 995 + 5 = 1000 is accepted.
				// edtmoney must stay a whole-number string for this parse.
				if (balance + Integer.parseInt(edtmoney) >1000d) {
					showToast("本机卡总金额上限为1000元");
					return;
				}
			// When the SE service found no usable SIM, the confirm dialog is not shown.
			boolean	isUse = true;
			if (!flag) {
				isUse = false;
				showToast(getResources().getString(
						R.string.notsupport_nfcsim));
			}
			
			if(isUse){
				confirmChargeDialog(mThis);
			}
			
			} else if (msg.what == 6) {
				showToast("连接超时");
			} else if (msg.what == 7) {
			} else if (msg.what == 8) {
				showToast(message);
			} else if (msg.what == 9) {
				// When ifJoin is set, only a non-empty server message is shown.
				if (ifJoin) {
					if (!"".equals(message)) {
						showToast(message);
					}

				} else {
					String url = CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/MyBusActivityInterface?isdo=enroll&phone="
							+ HttpProcessor.userPhone + "&cardno="
							+ cardInfo.getCardCode();

				}
			}else if(msg.what ==10){
				showToast("没有未到账清单");
			}else if(msg.what ==12){
				showToast("有未完成的订单，请点击“未到账补充”充值");
			}
		};

	};
	
	/**
	 * Re-reads rechargeFlag on each resume to grey out or restore both recharge buttons and the
	 * recharge label.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CommomFunctionsForECard.checkCanRecharge();
		if (CommomFunctionsForECard.rechargeFlag) {
			btn_recharge.setBackground(getResources().getDrawable(R.drawable.button_bg_lightgrey2grey));
			btn_gofail.setBackground(getResources().getDrawable(R.drawable.button_bg_lightgrey2grey));
			btn_recharge.setText("系统开小差啦");
		}else{
			btn_recharge.setBackground(getResources().getDrawable(R.drawable.btn_color));
			btn_gofail.setBackground(getResources().getDrawable(R.drawable.btn_color));
			btn_recharge.setText("充值");
		}
		// The static session is closed and cleared so getCradInfo opens a new one and reads
		// current card data.
		if (session != null) {
			try {
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		session = null;
		
		// Before serviceConnected sets seService, getCradInfo returns 1 and the card flag stays as
		// before.
		try {
			getCradInfo();
			if ("01".equals(cardInfo.getCardFlag())) {
				btn_receive.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shuts down the SE service and clears the static session so that a later instance opens its
	 * own.
	 */
	@Override
	public void onBackPressed() {
		if (seService != null && seService.isConnected()) {
			try {
				seService.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		session = null;
		finish();
	};
	
	/**
	 * The help item (id 1) is added only when MaintTabUtil.mNfcAdapter is not null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if (MaintTabUtil.mNfcAdapter != null) {
			menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Item 2 opens the records list only when flag is set; item 1 opens the help screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			if (!flag) {
				showToast(getResources().getString(
						R.string.notsupport_nfcsim));
			} else {
				startActivity(new Intent(this, JxNotesActivity.class));
			}
			break;
		// getHelpInfo and getHelpIcon each give three entries, matched by index for
		// GeneralHelpActivity.
		case 1:
			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this, GeneralHelpActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private  String[] getHelpInfo(){
		String CityECardName    = MaintTabUtil.getCityECardName(this);
		String[] str = new String[]{
				getResources().getString(R.string.local_nfcsim_card)+"：是指手机中的NFCSim卡，该卡也可以同时作为"+CityECardName+"，可在手机上直接对其充值或查询",
				getResources().getString(R.string.outside_nfcsim_card)+"：是指支持NFC的"+CityECardName+"，将其靠近手机，可通过手机对其充值或查询",
				"可输入"+CityECardName+"卡号查询其交易记录及余额等信息；或当手机NFC处于开启状态时，将手机靠近支持NFC的"+CityECardName+"卡片，系统将自动显示该卡的交易记录及余额等信息"
		};
		return str ;
	}
	private  int[]    getHelpIcon(){
		int[] drawables = new int[]{R.drawable.icon_route_list_distance,R.drawable.icon_route_list_time,R.drawable.icon_class_hospital};
		return drawables ;
	}
	
	/**
	 * For list type 0, finds the first item whose "itemselected" is "1"; index 0 starts payment
	 * with payType "2", index 1 with "1", then the base class handles the list.
	 */
	@Override
	public void setSelectedListArray(List<Map<String, Object>> list) {
		if(currentSelectedListType == 0){
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> item = (HashMap<String, Object>) list.get(i);
				if(item.get("itemselected").toString().equals("1")){
					if(i == 0){
						Intent intent = new Intent(JxECardMainActivity.this, JxECardHePayActivity.class);
						intent.putExtra("cost", edtmoney);
						intent.putExtra("payType", "2");
						startActivity(intent);
					}else if(i == 1){
						Intent intent = new Intent(JxECardMainActivity.this, JxECardHePayActivity.class);
						intent.putExtra("cost", edtmoney);
						intent.putExtra("payType", "1");
						startActivity(intent);
					}
					break;
				}
			}
		}
		super.setSelectedListArray(list);
	}
}
