/*
 * Screen for topping up a transit e-card over NFC. It reads the card number and balance from a
 * scanned tag, looks up whether the card is bound to the user's phone, and asks a server for
 * unfinished recharge orders before the user picks an amount and confirms payment. Tag intents
 * enter through onNewIntent, which is called from onCreate and getMyIntent and stores the intent
 * in myIntent; button handlers and the payment dialog reuse it. Order queries run on a plain
 * thread in getConnect and report back as numeric codes to mHandler, and the outcome depends on
 * the shared flags btnType and ifFirstFindFailOrder set by whichever path started the query. A
 * local broadcast receiver updates the shown balance when a refresh is sent.
 */
package com.nordalix.mybus.ecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JxECardBigMainActivity extends BaseActivityECard implements
		View.OnClickListener {
	private Button btn_bind, btn_records, btn_recharge, btn_gofail, btn_receive;
	private TextView tv_cardnumber, tv_balance, tv_nfchelp, tv_text1,
			tv_rechargemoney, tv_5, tv_10, tv_20, tv_50, tv_100, tv_200;
	private View ll_cardnumber, ll_money, view_5, view_10, view_20, view_50,
			view_100, view_200;
	/**
	 * Selected recharge amount in whole yuan, as a decimal string. The six amount tiles set it and
	 * it starts at "5". mHandler parses it with Integer.parseInt, so it must stay integer digits.
	 */
	private String edtmoney = "5";
	private String urlType = "01";
	/**
	 * Written by the confirm dialog's checkbox listener and read by that dialog's positive button.
	 */
	private boolean bWantJoinCampaign = false;
	/**
	 * Text shown by mHandler for message 8.
	 */
	private String message = "";
	/**
	 * Card balance in cents, read from the tag in onNewIntent. mHandler parses it for the
	 * 1000-yuan limit check, so a card must have been read before message 1 arrives.
	 */
	private String balance = "";
	/**
	 * Static reference to the most recently created instance, assigned in onCreate. mHandler uses
	 * it as the dialog context.
	 */
	public static JxECardBigMainActivity mThis;
	/**
	 * Intent last carrying an NFC tag. onCreate seeds it with the launch intent and onNewIntent
	 * replaces it on each card read. It is retargeted with setClass to forward the tag's extras to
	 * the next screen, which changes its component in place.
	 */
	private Intent myIntent = null;
	/**
	 * The current confirmation dialog. It is dismissed before a new one is built, so only one is
	 * shown at a time.
	 */
	private Dialog myDialog;
	private View ecard_main;

	private boolean bDisplayTopBar = false;
	/**
	 * Read on the getConnect thread when the order list is empty: 2 produces the
	 * nothing-to-supplement message, anything else proceeds to the charge confirmation.
	 */
	public int btnType = 0; // 0,无操作;1,充值操作;2,补充充值操作
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiverHelper refreshECardBroadcast = null;
	// 是否为首次查询未完成订单
	private boolean ifFirstFindFailOrder = true;
	/**
	 * Overwritten from the launch extra; getStringExtra returns null when the extra is absent.
	 */
	private String whichhost = "0";

	/**
	 * Gate for options item 2. While it is false, that item shows a not-supported toast instead of
	 * opening the notes screen.
	 */
	private static boolean flag;
	/**
	 * Bind state forwarded to the bind screen. code holds the last card number read. type becomes
	 * "2" with name filled when getMyEcard finds the card bound, and "1" for status 2.
	 */
	private String type = "1", code = "", name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.jx_ecard_mainlayout);
		super.onCreate(savedInstanceState);

		showMenuButton();
		setBottomBarVisible(View.GONE);
		setBusCollectionMenuVisibility(false);
		// Published before any card is read so mHandler can open dialogs against this instance.
		mThis = this;

		try {
			whichhost = getIntent().getStringExtra("whichhost");
		} catch (Exception e) {
		}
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

		// With this extra the screen shows the bottom bar, relabels the top-right menu and uses
		// the city card name as title. menuClickHandle and onResume also branch on this flag.
		bDisplayTopBar = getIntent().getBooleanExtra("DisplayTopBar", false);
		if (bDisplayTopBar) {
			setBottomBarVisible(View.VISIBLE);
			setTopRightMenuString("查询");
			setTitle(MaintTabUtil.getCityECardName(this) + "充值");
		}

		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(this);
		ecard_main = findViewById(R.id.ecard_main);
		ecard_main.setOnClickListener(this);
		tv_nfchelp = (TextView) findViewById(R.id.tv_nfchelp);
		tv_nfchelp.setVisibility(View.VISIBLE);
		tv_nfchelp.setText("1.请打开手机NFC功能，并将卡片紧贴手机背面，以便查询、充值"
				+ "\n\n" + "2.如充值未到账，可点击“未到账补充”，详询10086" + "\n\n"
				+ "3.手环请使用“移动手环”界面充值" + "\n");
		btn_gofail = (Button) findViewById(R.id.btn_gofail);
		btn_gofail.setOnClickListener(this);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		// The receive button starts hidden; nothing shown makes it visible again.
		btn_receive.setVisibility(View.GONE);
		btn_receive.setOnClickListener(this);

		ll_cardnumber = findViewById(R.id.ll_cardnumber);
		tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
		btn_records = (Button) findViewById(R.id.btn_records);

		ll_money = findViewById(R.id.ll_money);
		ll_money.setOnClickListener(this);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_text1 = (TextView) findViewById(R.id.text1);

		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		btn_records.setOnClickListener(this);
		// Seeds myIntent with the launch intent and runs tag handling, so a tag that launched the
		// screen is processed at once. onNewIntent already swallows its own exceptions.
		try {
			myIntent = getIntent();
			onNewIntent(getIntent());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			onNewIntent(getIntent());
		} catch (Exception e) {
		}

		// Listens for the refresh action through LocalBroadcastManager, so only broadcasts sent
		// in-process through that manager arrive.
		try {
			refreshECardBroadcast = new BroadcastReceiverHelper(this);
			refreshECardBroadcast
					.registerAction(CommonFunctions.RefreshECard_Broadcast);
		} catch (Exception e) {
		}
	}

	@Override
	public void menuClickHandle() {
		// In top-bar mode the query menu opens the card search screen with both display extras;
		// otherwise the base behaviour applies.
		if (bDisplayTopBar) {
			Intent myIntent = new Intent();
			myIntent.setClass(this, ECardSearchActivity.class);
			myIntent.putExtra("DisplayTopBar", true);
			myIntent.putExtra("DisplayGreenChuXing", true);
			startActivity(myIntent);
		} else {
			super.menuClickHandle();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 取消注册广播
		try {
			// Exceptions are ignored here so that a failed registration in onCreate cannot break
			// teardown.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					refreshECardBroadcast);
		} catch (Exception e) {
		}
	}

	public void init(Context mActivity) {
		// Re-runs the onResume logic: recharge availability, NFC foreground dispatch and the bind
		// lookup. The context argument is not used.
		onResume();
	}

	public void onClick(View v) {
		Intent intent;

		// Dispatches on view id: bind, records, recharge, supplementary recharge, and the six
		// amount tiles.
		switch (v.getId()) {

		case R.id.btn_bind:

			// Passes the bind state last set by getMyEcard, or the defaults type "1" with empty
			// code and name if no lookup has succeeded.
			intent = new Intent(JxECardBigMainActivity.this,
					JxECardBindCardActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("code", code);
			intent.putExtra("name", name);
			startActivity(intent);
			break;

		case R.id.btn_receive:
			startActivity(null);
			break;

		case R.id.btn_records:

			// If the stored intent still yields a readable card, it is retargeted to the notes
			// screen so the tag extras travel with it. Otherwise, or on any exception, a plain
			// intent without card data is used.
			try {
				if (myIntent != null) {
					ECardNfcUtil.getCardCode(myIntent);
				}
				if (ECardNfcUtil.flag) {

					myIntent.setClass(JxECardBigMainActivity.this,
							JxECardBigNotesActivity.class);

					startActivity(myIntent);
				} else {

					startActivity(new Intent(JxECardBigMainActivity.this,

					JxECardBigNotesActivity.class));

				}

			} catch (Exception e) {
				startActivity(new Intent(JxECardBigMainActivity.this,

				JxECardBigNotesActivity.class));
			}

			break;

		case R.id.btn_recharge:
			// Global recharge availability is checked first; when rechargeFlag is set only the
			// explanation dialog is shown.
			CommomFunctionsForECard.checkCanRecharge();
			if (CommomFunctionsForECard.rechargeFlag) {
				CommomFunctionsForECard
						.showRechargeDialog(JxECardBigMainActivity.this);
				return;
			}
			btnType = 1;
			bHasCancel = false;
			// False makes the order query below continue: no pending orders leads to message 1 and
			// the confirmation dialog, pending orders open the pending list.
			ifFirstFindFailOrder = false;
			try {
				// getCardCode sets ECardNfcUtil.flag. Without a readable card in myIntent, the NFC
				// usage dialog replaces any waiting dialog.
				ECardNfcUtil.getCardCode(myIntent);

				if (!ECardNfcUtil.flag) {
					closeWaitingDialog();
					displayWaitingDialog(false,
							this.getResources().getString(R.string.howToUse_nfc),
							false);
					return;
				}
				String cardCode = ECardNfcUtil.cardInfo.getCardFlag();
				// Only card flag "01" can be charged; any other flag shows the not-sold toast.
				if ("01".equals(cardCode)) {
					// Order query for this phone and card, optype 04. The reply is parsed on a
					// background thread in getConnect and routed through mHandler.
					String url = CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/api?optype=04&mobile="
							+ HttpProcessor.userPhone + "&cardid="
							+ ECardNfcUtil.cardInfo.getCardCode();
					closeWaitingDialog();
					displayWaitingDialog(
							false,
							JxECardBigMainActivity.this.getResources()
									.getString(R.string.is_reading_data));
					getConnect(url, 1);
				} else {
					showToast(this.getResources().getString(R.string.cardnosell));
				}

			} catch (Exception e) {
				// Any failure while reading the card, such as no tag in myIntent, ends in the
				// hold-the-card toast.
				e.printStackTrace();

				showToast("请将" + MaintTabUtil.getCityECardName(this) + "紧贴于手机背面");
			}
			break;
		case R.id.btn_gofail:
			// Supplementary recharge: the same checks and query as recharge, but btnType is 2 and
			// ifFirstFindFailOrder is left unchanged.
			CommomFunctionsForECard.checkCanRecharge();
			if (CommomFunctionsForECard.rechargeFlag) {
				CommomFunctionsForECard
						.showRechargeDialog(JxECardBigMainActivity.this);
				return;
			}
			// Right after a scan ifFirstFindFailOrder is true, so a first press with pending
			// orders only shows message 12 and clears the flag, and an empty list sends nothing. A
			// second press then opens the pending list, or shows message 10 if the list is empty.
			btnType = 2;
			bHasCancel = false;
			try {

				ECardNfcUtil.getCardCode(myIntent);

				if (!ECardNfcUtil.flag) {
					closeWaitingDialog();
					displayWaitingDialog(false,
							this.getResources().getString(R.string.howToUse_nfc),
							false);
					return;
				}
				String cardCode = ECardNfcUtil.cardInfo.getCardFlag();
				if ("01".equals(cardCode)) {
					String url = CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/api?optype=04&mobile="
							+ HttpProcessor.userPhone + "&cardid="
							+ ECardNfcUtil.cardInfo.getCardCode();
					closeWaitingDialog();
					displayWaitingDialog(
							false,
							JxECardBigMainActivity.this.getResources()
									.getString(R.string.is_reading_data));
					getConnect(url, 1);

				} else {
					showToast(this.getResources().getString(R.string.cardnosell));
				}

			} catch (Exception e) {
				e.printStackTrace();
				showToast("请将" + MaintTabUtil.getCityECardName(this) + "紧贴于手机背面");
			}
			break;

		// Each tile case sets the amount and label, gives its own tile the pressed background and
		// tomato text, and resets the other five to normal and lightgray. Adding an amount means
		// updating every case.
		case R.id.view_5:
			edtmoney = "5";
			tv_rechargemoney.setText(edtmoney + "元");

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

		case R.id.view_10:
			edtmoney = "10";
			tv_rechargemoney.setText(edtmoney + "元");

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

		case R.id.view_20:
			edtmoney = "20";
			tv_rechargemoney.setText(edtmoney + "元");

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

		case R.id.view_50:
			edtmoney = "50";
			tv_rechargemoney.setText(edtmoney + "元");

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

		case R.id.view_100:
			edtmoney = "100";
			tv_rechargemoney.setText(edtmoney + "元");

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

		case R.id.view_200:
			edtmoney = "200";
			tv_rechargemoney.setText(edtmoney + "元");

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

	/**
	 * Created on the main thread, so messages from the getConnect thread are handled there. Every
	 * message first closes the waiting dialog, and all results are dropped once bHasCancel is set.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			closeWaitingDialog();
			if (bHasCancel) {
				return;
			}

			if (msg.what == 1) {

				// Balance is in cents and the amount in yuan. For example, 95000 gives 950.00 + 50
				// = 1000.0, which passes, while 95100 gives 951.00 + 50 = 1001.0, which is over
				// 1000.0 and only shows the limit toast. Both strings must hold integer digits, or
				// parseInt throws on this handler thread.
				if (Integer.parseInt(balance) / 100.0 + Integer.parseInt(edtmoney) > 1000.0) {

					// 提示超过最大充值额
					showToast("本机卡总金额上限为1000元");

				} else {

					// Within the limit, the charge confirmation opens with mThis as context.
					confirmChargeDialog(mThis);
				}
			} else if (msg.what == 6) {

			} else if (msg.what == 7) {

				// Sent after the pending order list screen has been started.
				showToast("请先处理之前未完成的充值");
			} else if (msg.what == 8) {
				showToast(message);
			} else if (msg.what == 10) {

				// Supplementary recharge found no pending orders.
				showToast("没有未到账清单");

			} else if (msg.what == 12) {

				// The automatic query after a scan found pending orders; the charge flow stops
				// here.
				showToast("有未完成的订单，请点击“未到账补充”充值");
			}
		}
	};

	/**
	 * 启动一个子线程，实现连网操作
	 */
	public void getConnect(final String urlString, final int requestType) {
		// Each call starts a new thread. Results reach the UI only as mHandler messages, except
		// startActivity for the pending list, which is called from this thread.
		new Thread() {

			public void run() {
				HttpURLConnection urlConnection = null;
				try {

					URL url = new URL(urlString);

					urlConnection = (HttpURLConnection) url.openConnection();

					// Both connect and read time out after 15 seconds; a timeout surfaces as an
					// IOException and becomes message 6.
					urlConnection.setConnectTimeout(15000); // 超时时间
					urlConnection.setReadTimeout(15000);
					InputStream in = new BufferedInputStream(
							urlConnection.getInputStream());
					// 读数据
					String rechargeInfo = readInStream(in);
					JSONTokener jsonParser = new JSONTokener("" + rechargeInfo);
					try {
						// The reply must be a JSON object with an "orders" array. A missing key,
						// or any missing field in an order, throws JSONException and the whole
						// result becomes message 6.
						JSONObject jsonObject = new JSONObject(rechargeInfo);
						JSONArray jsonArray = jsonObject
								.getJSONArray("orders");
						// Each order's fields are read with getString, which throws if the field
						// is absent.
						for (int i = 0; i < jsonArray.length(); i++) {

							JxFailNoteEntity failEntity = new JxFailNoteEntity();

							JSONObject jsonInfo = (JSONObject) new JSONTokener(
									jsonArray.getJSONObject(i).toString())
									.nextValue();
							String recharged = jsonInfo
									.getString("recharged");

							String createDate = jsonInfo
									.getString("createdate");

							String oderId = jsonInfo
									.getString("orderid");
							String cost = jsonInfo
									.getString("cost");
							String cardId = jsonInfo
									.getString("cardid");

							failEntity.setCardid(cardId);
							failEntity.setCost(cost);
							failEntity.setCreatedate(createDate);
							failEntity.setOrderid(oderId);
							failEntity.setRecharged(recharged);
						}

						// Decision table. Empty list and not first: message 10 for btnType 2, else
						// 1. Empty and first: nothing is sent. Non-empty and first: message 12 and
						// the flag is cleared. Non-empty and not first: open the pending list and
						// send message 7.
						if (jsonArray.length() == 0) {
							if (!ifFirstFindFailOrder) {
								// 如果是补充充值，走到该地方表示无未完成订单，则提示无账可补充，否则继续充值操作
								if (btnType == 2) {
									mHandler.sendEmptyMessage(10);
								} else {
									mHandler.sendEmptyMessage(1);
								}

							}

						} else {
							// 如果手动查询走到这里则表示有未充值清单，自动跳转至未充值记录，否则提示有未完成充值，且停止后续充值操作
							if (ifFirstFindFailOrder) {
								mHandler.sendEmptyMessage(12);
								// Clearing the flag here means the next query for the same scan
								// opens the pending list instead of warning again.
								ifFirstFindFailOrder = false;

							} else {

								Intent intent;
								try {
									// Reuses the tag intent so the pending list sees the card. If
									// myIntent is null, setClass throws and a plain intent is used
									// instead.
									intent = myIntent;

									intent.setClass(
											JxECardBigMainActivity.this,
											JxECardBigFailNoteActivity.class);
								} catch (Exception e) {
									e.printStackTrace();
									intent = new Intent(
											JxECardBigMainActivity.this,
											JxECardBigFailNoteActivity.class);
								}
								startActivity(intent);
								mHandler.sendEmptyMessage(7);

							}

						}
					} catch (JSONException e) {

						e.printStackTrace();
						mHandler.sendEmptyMessage(6);
					}

				} catch (MalformedURLException e) {
					mHandler.sendEmptyMessage(6);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(6);
					e.printStackTrace();
				} finally {
					// The connection is released on every path, including parse failures.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * 读取流 操作过程中，通过转换流转换为字符串
	 */
	private static String readInStream(InputStream inStream) {

		// The \A delimiter makes the whole stream one token, read in the platform default charset.
		// An empty stream returns "", which then fails JSON parsing and yields message 6.
		Scanner scan = new Scanner(inStream).useDelimiter("\\A");
		return scan.hasNext() ? scan.next() : "";
	}

	/**
	 * 确认是否充值
	 */

	public void confirmChargeDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.jx_charge_confirm, null);
		final CheckBox checkbox = (CheckBox) view
				.findViewById(R.id.checkBox1);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// 设置是否参加充值优惠活动标志
				bWantJoinCampaign = isChecked;

			}
		});
		TextView tv = (TextView) view.findViewById(R.id.chargetip);
		// The prompt embeds edtmoney, so it shows the amount selected at the time the dialog
		// opens.
		tv.setText("您确认要充值  " + edtmoney
				+ "（元）  到该卡吗？"
				+ "\n\n"
				+ "温馨提示：充值后请确认是否到账，如未到账，请重新贴卡，系统将自动进行未到账补充操作，或系统将在两个小时之内自动退款，请及时关注短信。");
		// The campaign checkbox is hidden, so bWantJoinCampaign keeps whatever value it already
		// had.
		checkbox.setVisibility(View.GONE);
		try {
			// Dismisses an earlier confirmation so repeated limit checks don't stack dialogs.
			if (myDialog != null)
				myDialog.dismiss();
		} catch (Exception e) {
		}
		myDialog = new CustomDialog.Builder(context)
				.setView(view)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							// Setting currentSelectedListType to 0 routes a later
							// setSelectedListArray callback to the payment-channel branch. The
							// dialog then goes straight to the payment screen with payType "2".
							public void onClick(DialogInterface dialog,
												int which) {
								// 是否参加充值优惠活动
								if (bWantJoinCampaign) {
									String remark = CommonFunctions.Jx_Ecard_Charge_ServerPort
											+ "/MyBusActivityInterface?isdo=enroll&phone="
											+ HttpProcessor.userPhone
											+ "&cardno="
											+ ECardNfcUtil.cardInfo
											.getCardCode();

								}

								// 进行充值
								currentSelectedListType = 0;
								CommonFunctions
										.getHashMapDataArrayFrmStrings(
												new String[]{
														"移动和包"
												},
												new ArrayList(),
												false);

								try {
									Intent intent;

									// Same tag-forwarding pattern as the records button: myIntent
									// is retargeted when it still holds a readable card, otherwise
									// a plain intent is used.
									try {
										if (myIntent != null) {
											ECardNfcUtil.getCardCode(myIntent);
										}
										if (ECardNfcUtil.flag) {
											intent = myIntent;
											intent.setClass(
													JxECardBigMainActivity.this,
													JxECardBigHePayActivity.class);
										} else {
											intent = new Intent(
													JxECardBigMainActivity.this,
													JxECardBigHePayActivity.class);

										}
										// cost is the amount in yuan as a string, and payType "2"
										// is the channel also used for list index 0 in
										// setSelectedListArray.
										intent.putExtra("cost", edtmoney + "");
										intent.putExtra("payType", 2 + "");
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();

									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {

							}
						}).setCancelable(true).create();
		myDialog.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The tips item with id 1 is added only when an NFC adapter exists.
		if (MaintTabUtil.mNfcAdapter != null) {
			menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
		}
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 2) {
			if (!flag) {
				showToast(getResources().getString(
						R.string.notsupport_nfcsim));
				return super.onOptionsItemSelected(item);
			}
			startActivity(new Intent(JxECardBigMainActivity.this,
					JxNotesActivity.class));

		} else if (item.getItemId() == 1) {
			// The help screen receives two parallel arrays, three texts and three icons, paired by
			// position.
			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(JxECardBigMainActivity.this, GeneralHelpActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Order matters: each entry pairs with the icon at the same index in getHelpIcon.
	 */
	private String[] getHelpInfo() {
		String cityECardName = MaintTabUtil
				.getCityECardName(JxECardBigMainActivity.this);

		return new String[] {
				getResources().getString(R.string.local_nfcsim_card)
						+ "：是指手机中的NFCSim卡，该卡也可以同时作为" + cityECardName + "，可在手机上直接对其充值或查询",
				getResources().getString(R.string.outside_nfcsim_card)
						+ "：是指支持NFC的" + cityECardName + "，将其靠近手机，可通过手机对其充值或查询",
				"可输入" + cityECardName + "卡号查询其交易记录及余额等信息；或当手机NFC处于开启状态时，将手机靠近支持NFC的"
						+ cityECardName + "卡片，系统将自动显示该卡的交易记录及余额等信息" };
	}

	private int[] getHelpIcon() {
		return new int[] { R.drawable.icon_route_list_distance,
				R.drawable.icon_route_list_time,
				R.drawable.icon_class_hospital };
	}

	/**
	 * 获取回调中的集合
	 */
	public void setSelectedListArray(
			List<Map<String, Object>> selectedListArray) {

		// Runs only after the confirm dialog set type 0. It finds the first item whose
		// "itemselected" is "1": index 0 opens the payment screen with payType "2", index 1 the
		// web recharge with payType "1". Every item must carry "itemselected", or toString throws
		// here.
		if (currentSelectedListType == 0) {
			// 方式选择
			for (int index = 0; index < selectedListArray.size(); index++) {
				if (selectedListArray.get(index).get("itemselected")
						.toString().equals("1")) {
					if (index == 0) {
						try {
							Intent intent;

							try {
								if (myIntent != null) {
									ECardNfcUtil.getCardCode(myIntent);
								}
								if (ECardNfcUtil.flag) {
									intent = myIntent;
									intent.setClass(JxECardBigMainActivity.this,
											JxECardBigHePayActivity.class);

								} else {
									intent = new Intent(
											JxECardBigMainActivity.this,
											JxECardBigHePayActivity.class);
								}
								intent.putExtra("cost", edtmoney + "");
								intent.putExtra("payType", 2 + "");
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (index == 1) {
						// 进行充值
						try {
							Intent intent;

							// 调取网页充值
							try {
								if (myIntent != null) {
									ECardNfcUtil.getCardCode(myIntent);
								}
								if (ECardNfcUtil.flag) {
									intent = myIntent;
									intent.setClass(
											JxECardBigMainActivity.this,
											JxECardBigWebRechargeActivity.class);
								} else {
									intent = new Intent(
											JxECardBigMainActivity.this,
											JxECardBigWebRechargeActivity.class);
								}
								// 传递金额、通道
								intent.putExtra("cost", edtmoney + "");
								intent.putExtra("payType", 1 + "");
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
					// Only the first selected item is acted on.
					break;
				}

			}
		}

		// The base class always receives the list, whichever branch ran.
		super.setSelectedListArray(selectedListArray);
	}

	@Override
	protected void onResume() {

		// While recharge is unavailable, both buttons are greyed and relabelled, though they stay
		// clickable; onClick checks the flag again and shows the dialog.
		CommomFunctionsForECard.checkCanRecharge();
		if (CommomFunctionsForECard.rechargeFlag) {
			btn_recharge.setBackground(getResources().getDrawable(
					R.drawable.button_bg_lightgrey2grey));
			btn_gofail.setBackground(getResources().getDrawable(
					R.drawable.button_bg_lightgrey2grey));
			btn_recharge.setText("系统开小差啦");
		} else {
			btn_recharge.setBackground(getResources().getDrawable(
					R.drawable.btn_color));
			btn_gofail.setBackground(getResources().getDrawable(
					R.drawable.btn_color));
			btn_recharge.setText("充值");
		}

		// NFC foreground dispatch is enabled only in top-bar mode. The bind lookup repeats for the
		// last read card on every resume, and all failures here are ignored.
		try {
			if (bDisplayTopBar) {
				ECardNfcUtil.initNFC(this);
				ECardNfcUtil.enableForeground(this);
			}
			if (code != null && !"".equals(code)) {

				getMyEcard(code);
			}
		} catch (Exception e) {
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 重写Activity中接受信息的方法
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Intents without a tag make tag null and throw here; the catch swallows that, as it does
		// any read or parse error below.
		try {
			// 得到标记
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);// 额外的信息：Tag对象，这是一个不需要建立连接就可以发现的标签，在这个对象中包含了一个标签
			if (tag.getTechList() != null && tag.getTechList().length > 0) {
				closeWaitingDialog();
				myIntent = intent;
				// The first call sets ECardNfcUtil.flag, and the second supplies the number that
				// is shown.
				ECardNfcUtil.getCardCode(myIntent);
				if (ECardNfcUtil.flag) {
					tv_cardnumber.setText(ECardNfcUtil.getCardCode(myIntent));
					// The bind lookup runs asynchronously, and its reply may append the bound name
					// to this label.
					getMyEcard(tv_cardnumber.getText().toString());
					code = tv_cardnumber.getText().toString();
					ll_cardnumber.setVisibility(View.VISIBLE);

					// Balance arrives in cents. For example, "12345" becomes 123.45 and is shown
					// as "123.45".
					balance = ECardNfcUtil.getBalance(myIntent);
					double money = Integer.parseInt(balance) / 100.0;
					DecimalFormat df = new DecimalFormat("0.00");
					tv_balance.setText(df.format(money) + "");
					tv_cardnumber.setTextColor(getResources().getColor(
							R.color.lightgray));
					tv_balance.setTextColor(getResources().getColor(
							R.color.lightgray));
					tv_cardnumber.setTextSize(16);
					tv_balance.setTextSize(16);
					// Reset so the automatic query after a scan only warns with message 12 and
					// never reaches the charge confirmation.
					ifFirstFindFailOrder = true;
					String url = CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/api?optype=04&mobile="
							+ HttpProcessor.userPhone + "&cardid="
							+ ECardNfcUtil.cardInfo.getCardCode();
					getConnect(url, 1);
				}

			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void getMyIntent(Intent myIntent2) {
		// Lets other components feed a tag intent through the same handling as a new intent.
		onNewIntent(myIntent2);
	}

	public void initResume(Context mactivity) {
		// Same as init: re-runs the onResume logic, and the argument is ignored.
		onResume();
	}

	/**
	 * Posts FINDBINDCARD with the phone and card number through the base class post helper. Status
	 * 1 marks the card bound, shows the name and sets type "2"; status 2 sets type "1". Any other
	 * status or an unparsable reply leaves the bind state unchanged.
	 */
	public void getMyEcard(final String cardno) {
		String url = CommomFunctionsForECard.SERVICE_ADDRESS;
		initDefaultParams();

		defaultParams.put("cmd", CommomFunctionsForECard.FINDBINDCARD);
		defaultParams.put("phone", CommomFunctionsForECard.getPhone());
		defaultParams.put("cardno", cardno);
		post(url, defaultParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CardBindStatusEntity myEcard = parseJson(responseBody, CardBindStatusEntity.class);
				if (myEcard != null) {
					if (myEcard.getStatus() == 1) {
						tv_cardnumber.setText(cardno + "(" + myEcard.getName() + ")");
						name = myEcard.getName();
						type = "2";
					} else if (myEcard.getStatus() == 2) {
						type = "1";
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the waiting dialog is closed and the bind state is left as it was.
				closeWaitingDialog();
			}

			@Override
			public void onFinish() {
			}
		});

	}

	/**
	 * Inner receiver that updates the balance label from refresh broadcasts.
	 */
	public class BroadcastReceiverHelper extends BroadcastReceiver {
		Context context = null;

		public BroadcastReceiverHelper(Context t_context) {
			context = t_context;
		}

		public void registerAction(String t_action) {
			IntentFilter myIntentFilter = new IntentFilter();

			myIntentFilter.addAction(t_action);
			// Registered with the local manager, so it must be unregistered through the same
			// manager, as onDestroy does.
			LocalBroadcastManager.getInstance(context).registerReceiver(this,
					myIntentFilter);
		}

		@Override
		public void onReceive(Context t_context, Intent intent) {
			// The "Balance" extra is in cents, the same as on the card. A missing or non-numeric
			// value throws and is ignored, leaving the label unchanged. Only the label changes;
			// the balance field used by the limit check keeps the value from the last scan.
			if (intent.getAction().equals(
					CommonFunctions.RefreshECard_Broadcast)) {
				try {
					String mvBalance = intent.getStringExtra("Balance");
					double money = Integer.parseInt(mvBalance) / 100.0;
					DecimalFormat df = new DecimalFormat("0.00");
					tv_balance.setText(df.format(money) + "");
				} catch (Exception e) {

				}
			}
		}
	}
}
