/*
 * Runs an NFC transit-card top-up screen. The user picks a fixed amount from 5 to 200 yuan,
 * confirms it, chooses Alipay or WeChat Pay and pays; card taps then run a server-mediated read
 * and write chain. Each tap in onNewIntent starts getReadCardCmd, then getReadCardInfo, then
 * queryOrder; when queryOrder reports a pending order, the chain goes on through getChargeCmd,
 * getmac2 and sendResult, and sendResult re-reads the card. At each step the server returns
 * commands, TZECardNfcUtil.getCardCmd runs them on the tapped card, and the card's responses are
 * posted to the next endpoint. The steps share state through the fields myIntent, cardInfoEntity,
 * balance, biz_id and edtmoney, and payment outcomes return through mHandler, onResume or
 * onMessageEvent.
 */
package com.nordalix.mybus.taizhouecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.MyListPopup_Custombus;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.ecard.JxECardBindCardActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.BaseParser;
import com.nordalix.mybus.utils.WeakHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.Header;

/**
 * Relies on BaseActivityTZECard for post, get, getByEncrypt, parseJson, the params field and the
 * message-dialog helpers that every network step uses; as an OnClickListener it receives clicks
 * from every button and amount tile registered in onCreate.
 */
public class TZECardBigMainActivity extends BaseActivityTZECard implements View.OnClickListener {

	/**
	 * Set to the newest instance in onCreate and cleared in onDestroy if it is still that instance.
	 */
	public static TZECardBigMainActivity mThis = null;
	private Button btn_bind;
	private View ecard_main;

	private TextView tv_nfchelp, tv_rechargemoney;
	private View view_10, view_5, view_20, view_50, view_100, view_200;
	private TextView tv_5, tv_10, tv_20, tv_50, tv_100, tv_200;
	/**
	 * Selected top-up amount in whole yuan, kept as a string; the default "5" matches the view_5
	 * tile. getInfo appends "00" to get fen, so it must stay an integer string.
	 */
	private String edtmoney = "5";
	private boolean bDisplayTopBar = false;
	private View ll_money, ll_cardnumber;
	private TextView tv_text1, tv_balance, tv_cardnumber;
	private Button btn_records, btn_receive, btn_gofail, btn_recharge;
	private String whichhost = "0";
	/**
	 * Forwarded unchanged as extras when btn_bind opens the bind-card screen.
	 */
	private String type = "1", code = "", name = "";
	private static boolean flag;
	/**
	 * Card decoded by the last successful getReadCardInfo; it stays null until then, and both
	 * recharge and records refuse to continue while it is null.
	 */
	private TZECardInfoEntity.CardInfoEntity cardInfoEntity;
	private HttpURLConnection urlConnection;
	private Dialog myDialog;
	private String urlType = "01";
	/**
	 * Follows the confirm dialog's checkbox, which confirmChargeDialog hides.
	 */
	private boolean bWantJoinCampaign = false;

	private String message = "";
	/**
	 * Card balance in fen as a string, for example "1234" for 12.34 yuan; it stays empty until a
	 * read, and recharge returns without a message while it is empty.
	 */
	private String balance = "";
	/**
	 * Most recent NFC tap intent from onNewIntent; queryOrder, getmac2 and the re-read after
	 * sendResult reach the card through it, so a new tap changes which card they reach.
	 */
	Intent myIntent = null;
	/**
	 * Order id, set by getInfo on the Alipay path and by queryOrder; sendResult reports under it.
	 */
	private String biz_id;
	private String ord_amt;
	/**
	 * Order matters: setSelectedListArray maps index 0 to payType 1 and index 1 to payType 2.
	 */
	private String[] menuList =  { "支付宝", "微信支付" };
	/**
	 * Set when the WeChat payment page opens; the next onResume clears it and prompts a re-tap
	 * once.
	 */
	private boolean wxPay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tz_ecard_mainlayout);
		super.onCreate(savedInstanceState);
		showMenuButton();
		setBusCollectionMenuVisibility(false);
		mThis = this;
		try {
			// getStringExtra returns null for a missing extra, so whichhost can become null here
			// instead of keeping "0".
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
		// Only when the caller passes DisplayTopBar does the screen show the bottom bar, the "查询"
		// menu label and a city-specific title.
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
		tv_nfchelp
				.setText("1.请打开手机NFC功能，并将卡片紧贴手机NFC感应区，以便查询、充值\n\n2.如充值未到账，请将卡拿起重新置于手机的NFC感应区\n\n3.客服电话：0000-00000000");
		btn_gofail = (Button) findViewById(R.id.btn_gofail);
		btn_gofail.setOnClickListener(this);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		btn_receive.setVisibility(View.VISIBLE);
		btn_receive.setText("未到账查询");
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
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(null);
		if (mThis == this)
			mThis = null;
		// The adapter is static in TZECardNfcUtil; clearing it makes the recharge and records
		// checks treat NFC as not ready.
		TZECardNfcUtil.mAdapter = null;
		super.onDestroy();
	}

	/**
	 * Public hook that reruns onResume's NFC setup; initResume does the same.
	 */
	public void init(Context context) {
		onResume();
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		// Each amount case sets edtmoney and the label, gives its own tile the pressed background
		// and tomato text, and resets the other five, so exactly one tile appears selected.
		switch (v.getId()) {
		case R.id.btn_recharge:
			bHasCancel = false;
			// The guards run in order: NFC hardware, adapter ready, card read, then balance and
			// amount present; the first that fails ends the click.
			if(!TZECardNfcUtil.ifCanUseNfc(this)) {
				showMessageDialog("该设备不支持NFC功能",false);
				return;
			}
			if(TZECardNfcUtil.mAdapter == null){
				hideMessageDialog();
				showMessageDialog(getResources().getString(R.string.howToUse_nfc), false);
				return;
			}
			// cardInfoEntity is set only by a successful getReadCardInfo, so the user must tap the
			// card before recharging.
			if (this.cardInfoEntity == null) {
				showMessageDialog("请将公交卡紧贴于手机NFC感应区读取卡片信息", false);
				return;
			}
			if (balance==null || balance.equals("") || edtmoney==null || edtmoney.equals("")) {
				return;
			}
			// balance is in fen and the amount in yuan, hence the factor 100: balance 95000
			// (950.00) plus 50 yuan makes 100000 and is refused, while 20 yuan makes 97000 and
			// proceeds.
			if (Integer.parseInt(balance) + Integer.parseInt(edtmoney) * 100 >= 100000) {
				showToast("卡金额最大不能超过1000");
				return;
			}
			// No card command is sent here; payment starts from this dialog and the charge is
			// written on a later tap.
			confirmChargeDialog(this);
			break;
		case R.id.btn_bind:
			Intent bindIntent = new Intent(this, JxECardBindCardActivity.class);
			bindIntent.putExtra("type", type);
			bindIntent.putExtra("code", code);
			bindIntent.putExtra("name", name);
			startActivity(bindIntent);
			break;
		case R.id.btn_records:
			if(!TZECardNfcUtil.ifCanUseNfc(this)) {
				showMessageDialog("该设备不支持NFC功能",false);
				return;
			}
			if(TZECardNfcUtil.mAdapter == null){
				showMessageDialog(getResources().getString(R.string.howToUse_nfc), false);
				return;
			}
			if(this.cardInfoEntity == null){
				showMessageDialog("请将公交卡紧贴于手机NFC感应区读取卡片信息", false);
				return;
			}
			if (cardInfoEntity != null) {
				// Reuses the last tap intent, retargets it at the notes screen and adds the card
				// number.
				myIntent.setClass(this, TZECardBigNotesActivity.class);
				myIntent.putExtra("cardNo", this.cardInfoEntity.getCardno());
				startActivity(myIntent);
			}
			break;
		// Opens the list of failed top-ups without needing NFC or a card read.
		case R.id.btn_receive: {
			Class<?> class1 = null;
			class1 = TZECardBigFailNoteActivity.class;
			Intent myIntent = new Intent(this, class1);
			startActivity(myIntent);
		}
			break;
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
		}
	}

	/**
	 * With the \A delimiter (start of input), Scanner returns the whole stream as one token; an
	 * empty stream yields "".
	 */
	private static String readInStream(InputStream inStream) {
		Scanner s = new Scanner(inStream).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Confirming opens a bottom popup of payment methods, and the choice comes back through
	 * setSelectedListArray. Declining only closes the dialog.
	 */
	public void confirmChargeDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View textEntryView = inflater.inflate(R.layout.jx_charge_confirm, null);
		CheckBox cbJoinCampaign = (CheckBox) textEntryView.findViewById(R.id.checkBox1);
		cbJoinCampaign
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						bWantJoinCampaign = isChecked;
					}
				});
		TextView textview = (TextView) textEntryView.findViewById(R.id.chargetip);
		textview.setText("您确认要充值  " + edtmoney + "（元）  到该卡吗？\n\n温馨提示：充值后请确认该卡是否到账，如余额未变化，请重新贴卡，系统将自动进行未到账补充操作。");
		cbJoinCampaign.setVisibility(View.GONE);
		// Dismisses any earlier dialog so only one confirmation is on screen; an error during
		// dismissal is ignored.
		try {
			if (myDialog != null)
				myDialog.dismiss();
		} catch (Exception e) {
		}
		myDialog = new CustomDialog.Builder(context)
				.setView(textEntryView)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// No row is preselected, so both payment rows start with itemselected
							// "0".
							ArrayList<Integer> selectedListItems = new ArrayList<Integer>();
							List<Map<String, Object>> myMapDataArray = getHashMapDataArrayFrmStrings(
									menuList, selectedListItems, false);
							currentSelectedListType = 1;
							MyListPopup_Custombus listPopup = new MyListPopup_Custombus(
									TZECardBigMainActivity.this,
									TZECardBigMainActivity.this, myMapDataArray,
									"请选择支付方式", false, "", "", 3);
							// The popup is anchored at the bottom of view_ry; any exception while
							// building or showing it is swallowed, and then no popup appears.
							listPopup.showAtLocation(
									(View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
									0);
						} catch (Exception e) {

						}

					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setCancelable(true).create();
		myDialog.show();
	}

	private int[] getHelpIcon() {
		return new int[] { R.drawable.icon_route_list_distance,
				R.drawable.icon_route_list_time, R.drawable.icon_class_hospital };
	}

	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedList) {
		for (int i = 0; i < selectedList.size(); i++) {
			String isSelected = ((HashMap<String, Object>) selectedList.get(i)).get("itemselected").toString();
			if (isSelected.equals("1")) {
				showMessageDialog(getString(R.string.is_reading_data),true);
				if (i == 0) {
					getInfo(1);
				} else if (i == 1) {
					getInfo(2);
				}

				break;
			}
		}
		super.setSelectedListArray(selectedList);
	}

	@Override
	public void menuClickHandle() {
	}

	@Override
	protected void onResume() {
		try {
			TZECardNfcUtil.initNFC(this);
			TZECardNfcUtil.enableForeground(this);
			// The flag is cleared before prompting, so the prompt appears once per WeChat return,
			// and only when a card was read and a tap intent is stored.
			if (wxPay) {
				wxPay = false;
				if (cardInfoEntity != null && myIntent != null) {
					showMessageDialog("请重新将公交卡紧贴于手机NFC感应区以完成充值操作", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops foreground dispatch while the screen is hidden; onResume enables it again.
		TZECardNfcUtil.disableForeground(this);
		super.onPause();
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onNewIntent(Intent intent) {
		try {
			hideMessageDialog();
			Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (myTag.getTechList() != null && myTag.getTechList().length > 0) {
				myIntent = intent;
				showMessageDialog("正在进行读卡操作，请勿移动公交卡避免读卡失败",true);
				getReadCardCmd(intent);
			}
		} catch (Exception e) {
			hideMessageDialog();
		}
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Lets outside code pass a tag intent into the same handling as a real tap.
	 */
	public void getMyIntent(Intent intent) {
		onNewIntent(intent);
	}

	public void initResume(Context context) {
		onResume();
	}

	/**
	 * 生成订单
	 *
	 * @param payType 1:支付宝支付   2:微信支付
	 */
	public void getInfo(final int payType) {
		String url = CommomFunctionsForTZECard.ALIPAYADDRESS;
		params = new HashMap<String, Object>();
		params.put("account", HttpProcessor.userPhone);
		// Yuan to fen by string append: edtmoney "50" becomes ord_amt "5000".
		params.put("ord_amt", edtmoney + "00");
		// Card fields go in only after a read; the recharge guards already require one.
		if (cardInfoEntity != null){
			params.put("card_no", this.cardInfoEntity.getCardno());
			params.put("card_type", this.cardInfoEntity.getCardtype());
		}
		params.put("card_balance", this.balance);
		params.put("device_id", HttpProcessor.userPhone + "0");
		params.put("payType", payType);
		params.put("clientType", "Android_tz");
		params.put("versionCode", AppUtils.getAppVersionCode());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					// msg "1" means the order was created; for any other value the only effect is
					// hiding the dialog further down.
					final TZInfoEntity entity = BaseActivityTZECard.parseJson(bytes, TZInfoEntity.class);
					if (entity.getMsg().equals("1")) {

						// payV2 blocks until the payment flow ends, so it runs on a new thread and
						// posts its result map to mHandler under SDK_PAY_FLAG.
						if (payType == 1) {
							biz_id = entity.getBiz_id();
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									PayTask alipay = new PayTask(TZECardBigMainActivity.this);
									Map<String, String> result = alipay.payV2(entity.getInfo(), true);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							new Thread(payRunnable).start();
						} else {
							// For WeChat Pay, info is opened as a page in the web activity, and
							// wxPay makes the next onResume prompt for a re-tap.
							Intent mIntent = new Intent(TZECardBigMainActivity.this, WebViewActivity_X5.class);
							mIntent.putExtra("HomeUrl", entity.getInfo());
							mIntent.putExtra("duibaUrl",true);
							mIntent.putExtra("wyc",true);
							mIntent.putExtra("wxPay",true);
							startActivity(mIntent);
							wxPay = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success and after a parse error alike, so the reading dialog
				// closes once the order response arrives.
				hideMessageDialog();
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				hideMessageDialog();
			}
		});
	}

	/**
	 * First step of every tap: fetch the read commands, run them on the tapped card with
	 * getCardCmd(intent, info, true), and send the card's responses to getReadCardInfo. Each
	 * failure hides the dialog and asks for a re-tap; a transport failure shows the throwable's
	 * message instead.
	 */
	public void getReadCardCmd(final Intent intent) {
		String url = CommomFunctionsForTZECard.GETCARDCMD;
		params = new HashMap<String, Object>();
		params.put("clientType", "Android_tz");
		params.put("versionCode", AppUtils.getAppVersionCode());
		get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					TZInfoEntity entity = BaseActivityTZECard.parseJson(bytes, TZInfoEntity.class);
					if (entity != null) {
						if (Integer.parseInt(entity.getMsg()) == 1 && !StringUtils.isEmpty(entity.getInfo())) {
							String apduList = TZECardNfcUtil.getCardCmd(intent, entity.getInfo(), true);
							if (!StringUtils.isEmpty(apduList)) {
								getReadCardInfo(apduList);
							} else {
								hideMessageDialog();
								showToast("卡片信息获取失败，请重新贴卡读取");
							}
						} else {
							hideMessageDialog();
							showToast("卡片信息获取失败，请重新贴卡读取");
						}
					} else {
						hideMessageDialog();
						showToast("卡片信息获取失败，请重新贴卡读取");
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideMessageDialog();
					showToast("卡片信息获取失败，请重新贴卡读取");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				showToast(throwable.getMessage());
				hideMessageDialog();
			}
		});
	}

	/**
	 * Posts the card's responses for decoding. On msg 1 the decoded card becomes cardInfoEntity,
	 * its number and balance are shown, and queryOrder checks for a paid order; the dialog stays
	 * open because the chain continues.
	 */
	public void getReadCardInfo(String apdulist) {
		String url = CommomFunctionsForTZECard.GETCARDINFO;
		params = new HashMap<String, Object>();
		params.put("apdulist", apdulist);
		params.put("clientType", "Android_tz");
		params.put("versionCode", AppUtils.getAppVersionCode());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					TZECardInfoEntity entity = BaseActivityTZECard.parseJson(bytes, TZECardInfoEntity.class);
					if (entity != null) {
						if (BaseParser.parseInt(entity.getMsg()) == 1) {
							cardInfoEntity = entity.getInfo();
							if (cardInfoEntity != null) {
								tv_cardnumber.setText(cardInfoEntity.getCardno());
								ll_cardnumber.setVisibility(View.VISIBLE);
								balance = cardInfoEntity.getCardbal();
								// Fen to yuan: "1234" is shown as "12.34" and "5" as "0.05". A
								// non-numeric balance throws and ends in the failure toast.
								double ba = (double) Integer.parseInt(balance) / 100;
								DecimalFormat df = new DecimalFormat("0.00");
								tv_balance.setText(df.format(ba));
								tv_cardnumber.setTextColor(getResources().getColor(R.color.lightgray));
								tv_balance.setTextColor(getResources().getColor(R.color.lightgray));
								tv_cardnumber.setTextSize(16);
								tv_balance.setTextSize(16);
								queryOrder(cardInfoEntity);
							}
							else {
								hideMessageDialog();
								showToast("卡片信息获取失败，请重新贴卡读取");
							}
						} else {
							hideMessageDialog();
							showToast("卡片信息获取失败，请重新贴卡读取");
						}
					} else {
						hideMessageDialog();
						showToast("卡片信息获取失败，请重新贴卡读取");
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideMessageDialog();
					showToast("卡片信息获取失败，请重新贴卡读取");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				showToast(throwable.getMessage());
				hideMessageDialog();
			}
		});
	}

	/**
	 * Only msg "-1" continues to writing, with info carrying the order amount in fen and biz_id
	 * the order id; any other reply ends the chain after a read. The write steps use the stored
	 * myIntent, not the intent passed to getReadCardCmd.
	 */
	public void queryOrder(final TZECardInfoEntity.CardInfoEntity cardInfo) {
		String url = CommomFunctionsForTZECard.QUERYORDER;
		params = new HashMap<String, Object>();
		params.put("account", HttpProcessor.userPhone);
		params.put("card_no", cardInfo.getCardno());
		params.put("clientType", "Android_tz");
		params.put("versionCode", AppUtils.getAppVersionCode());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					TZInfoEntity tzInfoEntity = BaseActivityTZECard.parseJson(bytes, TZInfoEntity.class);
					if (tzInfoEntity != null && "-1".equals(tzInfoEntity.getMsg())) {
						setDialogMessage("正在进行写卡操作，请勿移动公交卡避免写卡失败");
						biz_id = tzInfoEntity.getBiz_id();
						ord_amt = tzInfoEntity.getInfo();
						getChargeCmd(myIntent, ord_amt, cardInfo.getCardno());
					} else {
						hideMessageDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideMessageDialog();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				hideMessageDialog();
			}
		});
	}

	/**
	 * Fetches write-preparation commands through getByEncrypt, runs them on the card with
	 * getCardCmd(intent, info, false), and passes the responses and the fen amount to getmac2. If
	 * running them yields nothing, closeIsoDep ends the card connection before the re-tap toast.
	 */
	public void getChargeCmd(final Intent intent, final String ord_amt, String card_no) {
		String url = CommomFunctionsForTZECard.GETCHARGECMD;
		params = new HashMap<String, Object>();
		params.put("ord_amt", ord_amt);
		params.put("clientType", "Android_tz");
		params.put("card_no", card_no);
		params.put("versionCode", AppUtils.getAppVersionCode());
		getByEncrypt(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					TZInfoEntity entity = BaseActivityTZECard.parseJson(bytes, TZInfoEntity.class);
					if (entity != null) {
						if (BaseParser.parseInt(entity.getMsg()) == 1 && !StringUtils.isEmpty(entity.getInfo())) {
							String apduList = TZECardNfcUtil.getCardCmd(intent, entity.getInfo(), false);
							if (!StringUtils.isEmpty(apduList)) {
								getmac2(apduList, ord_amt);
							} else {
								TZECardNfcUtil.closeIsoDep();
								hideMessageDialog();
								showToast("卡片信息获取失败，请重新贴卡读取");
							}
						} else {
							hideMessageDialog();
							showToast("卡片信息获取失败，请重新贴卡读取");
						}
					} else {
						hideMessageDialog();
						showToast("卡片信息获取失败，请重新贴卡读取");
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideMessageDialog();
					showToast("卡片信息获取失败，请重新贴卡读取");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				showToast(throwable.getMessage());
				hideMessageDialog();
			}
		});
	}

	/**
	 * Posts the card's responses with the card number and the balance from before the top-up. On
	 * msg 1 the returned info is run on the card through myIntent and the result goes to
	 * sendResult; every failure path calls closeIsoDep and shows a retry dialog.
	 */
	public void getmac2(final String apdulistA, final String amount) {
		String url = CommomFunctionsForTZECard.GETMACV2;
		params = new HashMap<String, Object>();
		if (cardInfoEntity != null) {
			params.put("card_no", this.cardInfoEntity.getCardno());
			params.put("card_balance", this.balance);
		}

		params.put("apdulist", apdulistA);
		params.put("clientType", "Android_tz");
		params.put("versionCode", AppUtils.getAppVersionCode());
		post(url, params, new AsyncHttpResponseHandler() {
			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					TZInfoEntity entity = BaseActivityTZECard.parseJson(bytes, TZInfoEntity.class);
					if (entity != null && "1".equals(entity.getMsg())) {
						String info = entity.getInfo();
						if (!StringUtils.isEmpty(info)) {
							String apduList = TZECardNfcUtil.getCardCmd(myIntent, info, true);
							// amount is in fen, so "5000" becomes "50.00" for the success text.
							double ba = (double) Integer.parseInt(amount) / 100;
							DecimalFormat df = new DecimalFormat("0.00");
							sendResult(apduList, df.format(ba));
						} else {
							TZECardNfcUtil.closeIsoDep();
							showMessageDialog("发起充值请求失败，请稍后再试！", false);
						}
					} else {
						TZECardNfcUtil.closeIsoDep();
						showMessageDialog("发起充值请求失败，请稍后再试！", false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					TZECardNfcUtil.closeIsoDep();
					showMessageDialog("发起充值请求失败，请稍后再试！", false);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				TZECardNfcUtil.closeIsoDep();
				showMessageDialog("发起充值请求失败，请稍后再试！", false);
			}
		});

	}

	/**
	 * Reports the write result under biz_id. On msg 1 it shows the success text and reads the card
	 * again through myIntent, which refreshes the shown balance and runs queryOrder again.
	 */
	public void sendResult(String apdulist, final String amount) {
		String url = CommomFunctionsForTZECard.SENDRESULTV2;
		params = new HashMap<String, Object>();
		params.put("biz_id", biz_id);
		if (cardInfoEntity != null) {
			params.put("card_no", this.cardInfoEntity.getCardno());
			params.put("card_type", this.cardInfoEntity.getCardtype());
		}

		params.put("apdulist", apdulist);
		params.put("clientType", "Android_tz");
		params.put("versionCode", AppUtils.getAppVersionCode());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				TZInfoEntity entity = BaseActivityTZECard.parseJson(bytes, TZInfoEntity.class);
				if (entity != null && BaseParser.parseInt(entity.getMsg()) == 1) {
					setDialogMessage("充值成功！本次充值" + amount + "元");
					// The text changes to the re-reading message one second later, while the
					// re-read below has already started.
					mHandler.postDelayed(() -> setDialogMessage("正在重新获取卡片信息，请勿移动公交卡避免读卡失败"), 1000);
					if (myIntent != null)
						getReadCardCmd(myIntent);
				} else {
					hideMessageDialog();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				hideMessageDialog();
			}
		});

	}
	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result map from the thread
	 * started in getInfo, and SDK_CHECK_FLAG carries an object shown as text.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * A successful payment only asks for a re-tap, because the charge is written on the next tap,
	 * when queryOrder finds the pending order.
	 */
	final WeakHandler mHandler = new WeakHandler(message -> {
        switch (message.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((Map<String, String>) message.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功");
                    showMessageDialog("请重新将公交卡紧贴于手机NFC感应区以完成充值操作",false);
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 6001 不作提示
                    } else {
                        // 其他值视为支付失败
                        showToast("支付失败");
                    }
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                showToast("检查结果为：" + message.obj);
                break;
            }
            default:
                break;
        }
        return false;
    });

	/**
	 * Builds popup rows keyed itemname and itemselected ("1" when the index is in selectedItem,
	 * else "0"). Example: {"A","B"} with selected [1] and showNumber true gives [{itemname "1：A",
	 * itemselected "0"}, {itemname "2：B", itemselected "1"}].
	 */
	public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(
			String[] strArray, List<Integer> selectedItem, boolean showNumber) {
		List<Map<String, Object>> myData = new ArrayList<>();

		for (int i = 0; i < strArray.length; i++) {
			String str = strArray[i];
			if (showNumber) {
				str = (i + 1) + "：" + str;
			}
			Map<String, Object> item = new HashMap<>();
			item.put("itemname", str);
			if (selectedItem.contains(i)) {
				item.put("itemselected", "1");
			} else {
				item.put("itemselected", "0");
			}
			myData.add(item);
		}
		return myData;
	}

	@Override
	public void onMessageEvent(MessageEvent event) {
		super.onMessageEvent(event);
		if (event != null && event.getInt1() == 1) {
			showMessageDialog("请重新将公交卡紧贴于手机NFC感应区以完成充值操作",false);
		}
	}
}
