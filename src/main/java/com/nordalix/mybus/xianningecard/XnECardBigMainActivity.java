/*
 * Reads a transit card over NFC, shows its number and balance, lets the user pick a top-up amount,
 * and runs a server-backed recharge that writes the new value onto the card. Each tag arrives in
 * onNewIntent, which identifies the card type, reads code and balance, then calls queryOrder so
 * that an order already waiting on the server is loaded right away. A recharge goes
 * confirmChargeDialog, then getOrder, then either the Alipay flow through getOrderZFB and mHandler
 * or initializeForLoad, getMac2_8002, recharge and sendRhchargeType. The steps share myIntent,
 * balance, edtmoney and xnEcardEntity, plus static XNECardNfcUtil fields (cardType, flag,
 * cardInfo_jtb/zjb, init_8050, tac) that each card read sets and later requests consume.
 */
package com.nordalix.mybus.xianningecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.ecard.JxNotesActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import org.apache.http.Header;

/**
 * Every clickable view registered in onCreate reports to this activity's onClick, which switches
 * on the view id.
 */
public class XnECardBigMainActivity extends BaseActivityXNECard implements View.OnClickListener{
	private View view_10, view_20, view_50, view_100, view_5, view_200,
			ecard_main;
	private TextView tv_nfchelp, tv_10, tv_20, tv_50, tv_100, tv_5, tv_200,
			tv_cardnumber, tv_rechargemoney, tv_balance;
	private Button btn_bind, btn_gofail, btn_recharge, btn_receive,btn_records;

	/**
	 * Selected top-up amount in whole yuan, kept as a string. It is parsed and multiplied by 100
	 * wherever fen are needed, so it must stay a plain integer.
	 */
	private String edtmoney = "5";
	private String message = "";
	/**
	 * Last balance read from the card, in fen as a decimal string. An empty string means there is
	 * no valid read, and onClick rejects recharge on that value. It is also sent as oldMount with
	 * each order.
	 */
	private String balance = "";
	/**
	 * Last order-related server response. getMac2_8002_* and sendRhchargeType read its orderNo, so
	 * they rely on it still holding the response from getOrder or queryOrder.
	 */
	private XnEcardEntity xnEcardEntity;
	private View ll_cardnumber, ll_money;
	/**
	 * Intent of the most recent tag. Later reads, the notes screen and every load step go through
	 * it, and it stays null until a tag has been delivered.
	 */
	private Intent myIntent = null;
	public int btnType = 0;
	/**
	 * Only one confirm dialog is kept; confirmChargeDialog dismisses the previous one before
	 * building a new one.
	 */
	private Dialog myDialog;
	private boolean firstInit = true;
	//支付宝
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static boolean flag;
	/**
	 * Static reference to the latest created instance, assigned in onCreate.
	 */
	public static XnECardBigMainActivity mThis;
	/**
	 * Runs on the main thread and decodes payment results posted with SDK_PAY_FLAG, whose obj must
	 * be the Map that PayResult takes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					displayWaitingDialogNoButton(false, "请重新将公交卡紧贴于手机NFC感应区以完成充值操作");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");

					} else if(TextUtils.equals(resultStatus, "6001")){   // 用户取消
						  
					}else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						showToast("支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				showToast("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this content view in place.
		setContentView(R.layout.jx_ecard_mainlayout);
		super.onCreate(savedInstanceState);
		showMenuButton();
		setBusCollectionMenuVisibility(false);
		mThis = this;
		setTitle(MaintTabUtil.getCityECardName(this));
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setVisibility(View.GONE);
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
		ecard_main = findViewById(R.id.ecard_main);
		ecard_main.setOnClickListener(this);
		tv_nfchelp = (TextView) findViewById(R.id.tv_nfchelp);
		tv_nfchelp.setVisibility(View.VISIBLE);
		tv_nfchelp.setText("1.请打开并授权使用手机NFC，并将卡片紧贴手机NFC感应区，以便查询、充值\n\n"
				+ "2.如充值未到账，请重新贴卡\n");

		btn_gofail = (Button) findViewById(R.id.btn_gofail);
		btn_gofail.setOnClickListener(this);
		btn_gofail.setVisibility(View.GONE);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		btn_receive.setVisibility(View.GONE);
		btn_receive.setOnClickListener(this);
		ll_cardnumber = findViewById(R.id.ll_cardnumber);
		tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
		btn_records = (Button) findViewById(R.id.btn_records);
		ll_money = findViewById(R.id.ll_money);
		ll_money.setOnClickListener(this);
		tv_balance = (TextView) findViewById(R.id.tv_balance);

		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		btn_records.setOnClickListener(this);
		// The launching intent goes through the same card-reading path, so a launch caused by a
		// tag shows that card at once. A launch without a tag fails inside onNewIntent's own catch
		// without a toast.
		try {
			onNewIntent(getIntent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void menuClickHandle() {
		super.menuClickHandle();
	}

	/**
	 * Calls onResume directly, which runs NFC setup and foreground dispatch again.
	 */
	public  void init(Context context) {
		this.onResume();
	}

	@SuppressLint("WrongConstant")
	public void onClick(View v) {
		// When the util marks the card unusable, every click is refused, including choosing an
		// amount.
		if (!XNECardNfcUtil.ifCardCanUse) {
			showToast("无效卡");
			return;
		}
		switch (v.getId()) {
		case R.id.btn_recharge:
			try {
				// An empty cardType means no card has been identified yet. The catch also covers
				// the case where it is still null.
				if (XNECardNfcUtil.cardType.equals("")) {
					showToast("读不到啦，请重新将卡放于手机NFC感应区");
					return;
				}
			} catch (Exception e) {
				showToast("请重新将卡放于手机NFC感应区");
				return;
			}
			if ("".equals(balance)) {
				showToast("无效卡");
				return;
			}
			// Both sides are in fen. A balance of "79600" (796.00) plus 5 yuan gives 79600 + 500 =
			// 80100, which is refused. "79400" plus 5 gives 79900, which is allowed, so the result
			// must stay below 800.00.
			if (Integer.parseInt(balance) + Integer.parseInt(edtmoney) * 100 >= 80000) {
				showToast("卡金额最大不能超过800");
				return;
			}
			confirmChargeDialog(this);
			break;
		case R.id.btn_records:
			try {
				// The card type is checked again through the stored intent, because the card may
				// have changed since the last tap. Any failure here just asks for a new tap.
				XNECardNfcUtil.checkCardType(myIntent);
			} catch (Exception e1) {
				showToast("读不到啦，请重新将卡放于手机NFC感应区");
				return;
			}
			if (XNECardNfcUtil.cardType.equals(XNECardNfcUtil.CARD_JTB)) {
				try {
					if (myIntent != null) {
						XNECardNfcUtil.getCardCode_JTB(myIntent);
					}
					// flag is set by the getCardCode call above. On success the tag intent itself
					// is retargeted, so the notes screen receives the tag extras. An exception,
					// such as a null myIntent, opens the notes screen with a bare intent instead.
					if (XNECardNfcUtil.flag) {
						myIntent.setClass(this, XNECardBigNotesActivity.class);
						startActivity(myIntent);
					} else {
						showToast("请重新将卡放于手机NFC感应区");
					}
				} catch (Exception e) {
					startActivity(new Intent(this, XNECardBigNotesActivity.class));
				}
			} else if (XNECardNfcUtil.cardType.equals(XNECardNfcUtil.CARD_ZJB)) {
				try {
					if (myIntent != null) {
						XNECardNfcUtil.getCardCode_ZJB(myIntent);
					}
					if (XNECardNfcUtil.flag) {
						myIntent.setClass(this, XNECardBigNotesActivity.class);
						startActivity(myIntent);
					} else {
						showToast("请重新将卡放于手机NFC感应区");
					}
				} catch (Exception e) {
					startActivity(new Intent(this, XNECardBigNotesActivity.class));
				}
			}

			break;
		// Each amount case sets edtmoney and the label, gives its own tile the pressed shape and
		// tomato text, and resets the other five. A new tile has to be added to every case.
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

		default:
			break;

		}
	}	

	/**
	 * Help item id 1 is offered only when the shared NFC adapter exists.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if(MaintTabUtil.mNfcAdapter != null){
			menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
		}
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Id 2 opens JxNotesActivity only when the static flag is true. Otherwise it shows the
		// not-supported string.
		if (id == 2) {
			if (!flag) {
				showToast(getResources().getString(R.string.notsupport_nfcsim));
				
			}else{
				Intent it = new Intent(this, JxNotesActivity.class);
				startActivity(it);
			}
		} else if (id == 1) {
			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this, GeneralHelpActivity.class);
			startActivity(intent);
			}
		return super.onOptionsItemSelected(item);

	}
	
	
	/**
	 * The three texts pair by index with the three icons from getHelpIcon, and both arrays are
	 * passed to GeneralHelpActivity.
	 */
	private String[] getHelpInfo() {
		String cityECardName = MaintTabUtil.getCityECardName(this);
		String[] strNFC = { getResources().getString(R.string.local_nfcsim_card)

		+ "：是指手机中的NFCSim卡，该卡也可以同时作为"+cityECardName+"，可在手机上直接对其充值或查询",
				getResources().getString(R.string.outside_nfcsim_card)

						+ "：是指支持NFC的"+cityECardName+"，将其靠近手机，可通过手机对其充值或查询",
				"可输入"+cityECardName+"卡号查询其交易记录及余额等信息；或当手机NFC处于开启状态时，将手机靠近支持NFC的"+cityECardName+"卡片，系统将自动显示该卡的交易记录及余额等信息" };
		return strNFC;

	}
	private int[] getHelpIcon() {
		int[] strNFC = { R.drawable.icon_route_list_distance,
				R.drawable.icon_route_list_time, R.drawable.icon_class_hospital,
				};
		return strNFC;
		
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onResume() {
		// 当程序在前台的时候，让NFC设备捕获所有新扫描到的Intents ，而不是由Android 系统处理
		try {
			// Foreground dispatch sends tags to this activity while it is in front. If either call
			// throws, the device is treated as lacking NFC and the screen closes.
			XNECardNfcUtil.initNFC(this);
			XNECardNfcUtil.enableForeground(this);
			
		} catch (Exception e) {
			showToast("手机不支持NFC功能");
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onNewIntent(Intent intent) {
		// 扫描到新的NFC 设备的时候将会调用这个方法
		try {
			// A missing tag makes getTechList throw a NullPointerException. The catch below stays
			// silent then, because it only reacts when a tag extra exists.
			Tag mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (mTag.getTechList() != null && mTag.getTechList().length > 0) {
				this.myIntent = intent;
				// checkCardType must run first, because both branches choose on the cardType it
				// sets. getCardCode then sets flag before the balance read.
				XNECardNfcUtil.checkCardType(myIntent);
				if (XNECardNfcUtil.cardType.equals(XNECardNfcUtil.CARD_JTB)) {
					XNECardNfcUtil.getCardCode_JTB(intent);
					if (XNECardNfcUtil.flag) {
						tv_cardnumber.setText(XNECardNfcUtil.cardInfo_jtb.getCardNum());
						ll_cardnumber.setVisibility(View.VISIBLE);
						balance = XNECardNfcUtil.getBalance_JTB(intent);
						// The balance is stored in fen. For example "1234" becomes 12.34 and shows
						// as "12.34", and "5" shows as "0.05".
						double money = (double) (Integer.parseInt(balance)) / 100;
						DecimalFormat df = new DecimalFormat("0.00");
						tv_balance.setText(df.format(money));
						tv_cardnumber
								.setTextColor(getResources().getColor(R.color.lightgray));
						tv_balance.setTextColor(getResources().getColor(R.color.lightgray));
						tv_cardnumber.setTextSize((float) 16.0);
						tv_balance.setTextSize((float) 16.0);
				
						// After each good read the server is asked about a pending order, so a
						// paid but unloaded top-up completes on the next tap.
						queryOrder_JTB();
					}

				} else if (XNECardNfcUtil.cardType.equals(XNECardNfcUtil.CARD_ZJB)) {
					XNECardNfcUtil.getCardCode_ZJB(intent);
					if (XNECardNfcUtil.flag) {
						tv_cardnumber.setText(XNECardNfcUtil.cardInfo_zjb.getCardCode());
						ll_cardnumber.setVisibility(View.VISIBLE);
						balance = XNECardNfcUtil.getBalance_ZJB(intent);
						double money = (double) (Integer.parseInt(balance)) / 100;
						DecimalFormat df = new DecimalFormat("0.00");
						tv_balance.setText(df.format(money));
						// The ZJB branch skips the text color and size changes that the JTB branch
						// applies.
						queryOrder_ZJB();
					}
				}

			}
		} catch (Exception e) {
			// The balance is cleared so that recharge reports an invalid card until the next
			// successful read.
			if (intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) != null) {
				balance = "";
				showToast("读不到啦，请重新将卡放于手机NFC感应区");
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Public entry point that feeds an externally received tag intent through onNewIntent.
	 */
	public void getMyIntent(Intent myIntent) {
		onNewIntent(myIntent);
	}

	/**
	 * Public entry point that re-runs onResume and its NFC setup.
	 */
	public void initResume(Context context) {
		onResume();
	}

	/**
	 * Shows the amount and a retap notice. "是" reads the card again through myIntent before
	 * ordering, because the card may have moved since it was last read.
	 */
	public void confirmChargeDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View chargeConfirmLayout = inflater
				.inflate(R.layout.jx_charge_confirm, null);
		CheckBox cb = (CheckBox) chargeConfirmLayout
				.findViewById(R.id.checkBox1);
		cb.setVisibility(View.GONE);
		TextView tv = (TextView) chargeConfirmLayout
				.findViewById(R.id.chargetip);
		tv.setText("您确认要充值  " + edtmoney + "（元）  到这张卡吗？\n\n"
				+ "温馨提示：充值之后请确认这张卡是否有正确到账，如果余额没有变化，请重新贴卡，系统将会自动进行未到账补充操作。");
		try {
			if (myDialog != null) {
				myDialog.dismiss();
			}
		} catch (Exception e) {

		}
		myDialog = new CustomDialog.Builder(context)
				.setView(chargeConfirmLayout)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@SuppressLint("WrongConstant")
					public void onClick(DialogInterface arg0, int arg1) {
						// Without a tag intent there is nothing to read from, so the user is asked
						// to tap first.
						if (myIntent == null) {
							showToast("请重新将卡放于手机NFC感应区");
							return;
						}
						XNECardNfcUtil.checkCardType(myIntent);
						if (XNECardNfcUtil.cardType.equals(XNECardNfcUtil.CARD_JTB)) {
							try {
								if (myIntent != null) {
									XNECardNfcUtil.getCardCode_JTB(myIntent);
									// The balance returned here is discarded, so the order's
									// oldMount still comes from the balance field set in
									// onNewIntent. The call does refresh the util's card state.
									XNECardNfcUtil.getBalance_JTB(myIntent);
								}
								if (XNECardNfcUtil.flag) {
									getOrder_JTB();
									
								} else {
									showToast("请重新将卡放于手机NFC感应区");
								}
							} catch (Exception e) {
								e.printStackTrace();

							}
						} else {
							try {
								if (myIntent != null) {
									XNECardNfcUtil.getCardCode_ZJB(myIntent);
									XNECardNfcUtil.getBalance_ZJB(myIntent);
								}
								if (XNECardNfcUtil.flag) {
									getOrder_ZJB();
								
								} else {
									showToast("请重新将卡至于手机NFC感应区");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setCancelable(true).create();

		myDialog.show();
	}

	/**
	 * Sends the JTB order with cardtype 1 and costMoney in fen, so 50 yuan becomes 5000. Reply msg
	 * "1" starts Alipay payment with the returned info and key strings. Reply "0" loads the card
	 * directly, and any other reply shows its info.
	 */
	public void getOrder_JTB() {
		String url = CommomFunctionsForXNECard.ALIPAYADDRESS;
		initDefaultParams();
		defaultParams.put("cardtype", 1);
		defaultParams.put("card_number", XNECardNfcUtil.cardInfo_jtb.getCardNum());
		defaultParams.put("physicsCardNO", XNECardNfcUtil.cardInfo_jtb.getPhysicsCardNO());
		defaultParams.put("account", CommomFunctionsForXNECard.getPhone());
		int cost = Integer.parseInt(edtmoney);
		defaultParams.put("costMoney", (cost * 100));// 分
		defaultParams.put("oldMount", balance);// 分
		defaultParams.put("publicData", XNECardNfcUtil.cardInfo_jtb.getPublicData());

		post(url, defaultParams, new AsyncHttpResponseHandler() {
			//请求异常后的回调函数
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				showToast("网络异常，请稍后重试");
			}

			// 请求正常时的回调函数
			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				xnEcardEntity = parseJson(arg2, XnEcardEntity.class);
				if (xnEcardEntity != null) {
					if (xnEcardEntity.getMsg().equals("1")) {//支付宝订单号获取成功
						getOrderZFB(XnECardBigMainActivity.this,xnEcardEntity.getInfo(), xnEcardEntity.getPrivateStr(), xnEcardEntity.getPubilcStr(),mHandler);
					} else if (xnEcardEntity.getMsg().equals("0")) {//充值请求
						// flag is cleared so that only a fresh, successful read made here lets the
						// load go on, not a stale result from an earlier tap.
						XNECardNfcUtil.flag = false;//标记是否可以读出卡片信息
						if (myIntent != null) {
							XNECardNfcUtil.getCardCode_JTB(myIntent);
							try {
								XNECardNfcUtil.getBalance_JTB(myIntent);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (XNECardNfcUtil.flag) {
							// initializeForLoad uses the cost from the server, not edtmoney, and
							// it leaves init_8050 for getMac2_8002_JTB to send.
							XNECardNfcUtil.initializeForLoad_JTB(xnEcardEntity.getCost(),myIntent);
							getMac2_8002_JTB();
						} else {
							showToast("请重新将卡至于手机NFC感应区");
						}
					} else {
						showToast(xnEcardEntity.getInfo());
					}
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Same order flow as getOrder_JTB, but with cardtype 2 and the ZJB card code and reads.
	 */
	public void getOrder_ZJB() {
		String url = CommomFunctionsForXNECard.ALIPAYADDRESS;
		initDefaultParams();
		defaultParams.put("cardtype", 2);
		defaultParams.put("card_number", XNECardNfcUtil.cardInfo_zjb.getCardCode());
		defaultParams.put("physicsCardNO", XNECardNfcUtil.cardInfo_zjb.getPhysicsCardNO());
		defaultParams.put("account", CommomFunctionsForXNECard.getPhone());
		int cost = Integer.parseInt(edtmoney);
		defaultParams.put("costMoney", (cost * 100));// 分
		defaultParams.put("oldMount", balance);// 分
		defaultParams.put("publicData", XNECardNfcUtil.cardInfo_zjb.getPublicData());

		post(url, defaultParams, new AsyncHttpResponseHandler() {

			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				showToast("网络异常，请稍后重试");
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				xnEcardEntity = parseJson(arg2, XnEcardEntity.class);
				if (xnEcardEntity != null) {
					if (xnEcardEntity.getMsg().equals("1")) {//支付宝订单号获取成功
						getOrderZFB(XnECardBigMainActivity.this,xnEcardEntity.getInfo(), xnEcardEntity.getPrivateStr(), xnEcardEntity.getPubilcStr(),mHandler);
					} else if (xnEcardEntity.getMsg().equals("0")) {//充值请求
						// flag is cleared so that only this fresh read can allow the load.
						XNECardNfcUtil.flag = false;//标记是否可以读出卡片信息
						if (myIntent != null) {
							XNECardNfcUtil.getCardCode_ZJB(myIntent);
							try {
								XNECardNfcUtil.getBalance_ZJB(myIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (XNECardNfcUtil.flag) {
							XNECardNfcUtil.initializeForLoad_ZJB(xnEcardEntity.getCost(),myIntent);
							getMac2_8002_ZJB();
						} else {
							showToast("请重新将卡至于手机NFC感应区");
						}
					} else {
						showToast(xnEcardEntity.getInfo());
					}
				}
			}

			@Override
			public void onFinish() {

			}
		});

	}

	/**
	 * Sends the order number and the init_8050 data from the preceding initializeForLoad. A "1"
	 * reply carries MAC2 and datetime for writing the card, and the outcome is then reported
	 * through sendRhchargeType.
	 */
	public void getMac2_8002_JTB() {
		String url = CommomFunctionsForXNECard.ADDRESS8002;
		initDefaultParams();
		defaultParams.put("cardtype", 1);
		defaultParams.put("orderNo", xnEcardEntity.getOrderNo());
		defaultParams.put("str8050", XNECardNfcUtil.init_8050);
		post(url, defaultParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				// The waiting dialog shown after payment is closed on every outcome, in success,
				// failure and finish.
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				closeWaitingDialog();
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				closeWaitingDialog();
				// This local variable shadows the field, so xnEcardEntity still holds the order
				// response whose orderNo sendRhchargeType sends.
				XnEcardEntity xnEcardEntity = parseJson(responseBody,
						XnEcardEntity.class);
				if (xnEcardEntity != null) {
					if (xnEcardEntity.getMsg().equals("1")) {
						// 充值成功之后写卡
						int re = XNECardNfcUtil.recharge_JTB(xnEcardEntity.getMAC2(),
								xnEcardEntity.getDatetime());
						// A result of 0 means the write succeeded and is reported as "02". Any
						// other value is reported as "01" and shown together with rechargeResult.
						if (re == 0) {
							showToast( "写卡成功");
							sendRhchargeType("02");
							// 充值之后余额要重新读取，刷界面
							try {
								// The balance is read again after writing, so both the field and
								// the screen show the loaded amount.
								balance = XNECardNfcUtil.getBalance_JTB(myIntent);
								double money = (double) (Integer
										.parseInt(balance)) / 100;
								DecimalFormat df = new DecimalFormat("0.00");
								tv_balance.setText(df.format(money));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showToast("写卡失败" + XNECardNfcUtil.rechargeResult);
							sendRhchargeType("01");
						}
					} else {
						// On a non-"1" reply, recharge_JTB is called with fixed all-zero strings
						// before the server's message is shown.
						XNECardNfcUtil.recharge_JTB("00000000", "00000000000000");
						showToast( xnEcardEntity.getInfo());
					}
				}

			}

		});
	}

	/**
	 * ZJB counterpart of getMac2_8002_JTB. It sends cardtype 2, and its failure toast leaves out
	 * rechargeResult.
	 */
	public void getMac2_8002_ZJB() {
		String url = CommomFunctionsForXNECard.ADDRESS8002;
		initDefaultParams();
		defaultParams.put("cardtype", 2);
		defaultParams.put("orderNo", xnEcardEntity.getOrderNo());
		defaultParams.put("str8050", XNECardNfcUtil.init_8050);
		post(url, defaultParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				closeWaitingDialog();
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				closeWaitingDialog();
				XnEcardEntity xnEcardEntity = parseJson(responseBody,
						XnEcardEntity.class);
				if (xnEcardEntity != null) {
					if (xnEcardEntity.getMsg().equals("1")) {
						// 充值成功之后写卡
						int re = XNECardNfcUtil.recharge_ZJB(xnEcardEntity.getMAC2(),
								xnEcardEntity.getDatetime());
						if (re == 0) {
							showToast( "写卡成功");
							sendRhchargeType("02");
							// 充值之后余额要重新读取，刷界面
							try {
								balance = XNECardNfcUtil.getBalance_ZJB(myIntent);
								double money = (double) (Integer
										.parseInt(balance)) / 100;
								DecimalFormat df = new DecimalFormat("0.00");
								tv_balance.setText(df.format(money));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showToast( "写卡失败");
							sendRhchargeType("01");
						}
					} else {
						XNECardNfcUtil.recharge_ZJB("00000000", "00000000000000");
						showToast( xnEcardEntity.getInfo());
					}
				}

			}

		});
	}
	
	/**
	 * Asks the server about an order for the JTB card that was just read. A "0" reply runs the
	 * same load sequence as getOrder_JTB's "0" branch, while other replies and network failures
	 * are ignored without a message.
	 */
	public void queryOrder_JTB(){

		String url = CommomFunctionsForXNECard.QUERYORDER;
		initDefaultParams();
		defaultParams.put("cardtype", 1);
		defaultParams.put("cardNumber",XNECardNfcUtil.cardInfo_jtb.getCardNum() );
		post(url, defaultParams, new AsyncHttpResponseHandler() {
			
			@SuppressLint("WrongConstant")
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
				xnEcardEntity = parseJson(arg2, XnEcardEntity.class);
				if (xnEcardEntity != null) {
					if (xnEcardEntity.getMsg().equals("0")) {
						// flag is cleared before the re-read, so a failed read blocks the load.
						XNECardNfcUtil.flag = false;
						if (myIntent != null) {
							XNECardNfcUtil.getCardCode_JTB(myIntent);
							try {
								XNECardNfcUtil.getBalance_JTB(myIntent);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (XNECardNfcUtil.flag) {
							XNECardNfcUtil.initializeForLoad_JTB(xnEcardEntity.getCost(),myIntent);
							getMac2_8002_JTB();
						} else {
							showToast("请重新将卡至于手机NFC感应区");
						}
					}
				}


			};

			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			};

			public void onFinish() {

			};
		});
	}
	/**
	 * ZJB counterpart of queryOrder_JTB, using cardtype 2 and the ZJB card code.
	 */
	public void queryOrder_ZJB() {
		String url = CommomFunctionsForXNECard.QUERYORDER;
		initDefaultParams();
		defaultParams.put("cardtype", 2);
		defaultParams.put("cardNumber", XNECardNfcUtil.cardInfo_zjb.getCardCode());
		post(url, defaultParams, new AsyncHttpResponseHandler() {

			@SuppressLint("WrongConstant")
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				xnEcardEntity = parseJson(arg2, XnEcardEntity.class);
				if (xnEcardEntity != null) {
					if (xnEcardEntity.getMsg().equals("0")) {
						XNECardNfcUtil.flag = false;
						if (myIntent != null) {
							XNECardNfcUtil.getCardCode_ZJB(myIntent);
							try {
								XNECardNfcUtil.getBalance_ZJB(myIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (XNECardNfcUtil.flag) {
							XNECardNfcUtil.initializeForLoad_ZJB(xnEcardEntity.getCost(),myIntent);
							getMac2_8002_ZJB();
						} else {
							showToast("请重新将卡至于手机NFC感应区");
						}
					}
				}

			};

			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			};

			public void onFinish() {

			};
		});
	}
	/**
	 * 发送充值类型 01为失败，02为成功
	 */

	public void sendRhchargeType(String error) {
		String url = CommomFunctionsForXNECard.SEND8090;
		initDefaultParams();
		if(XNECardNfcUtil.cardType.equals(XNECardNfcUtil.CARD_JTB)){
			defaultParams.put("cardtype",1 );
		}else{
			defaultParams.put("cardtype",2 );
		}
		defaultParams.put("orderNo", xnEcardEntity.getOrderNo());
		defaultParams.put("TAC", XNECardNfcUtil.tac);
		defaultParams.put("status", error);
		post(url, defaultParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}


}
