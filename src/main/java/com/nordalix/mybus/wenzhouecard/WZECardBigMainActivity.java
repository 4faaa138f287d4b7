/*
 * Drives NFC top-up of a transit card: it reads the tapped card, lets the user pick an amount,
 * takes payment through Alipay or a web page, and then writes the paid amount onto the card. A tag
 * intent enters through onNewIntent. There the card type is checked, the number and balance are
 * shown, the intent is kept in myIntent, and the server is asked for pending orders. Paying does
 * not write the card; after payment the user taps again, and queryOrder finds the open order. It
 * then runs either the charge chain getInit, getMac2, sendResult or the card-management chain
 * getCardManage, sendCardManageResult. Static state in WZECardNfcUtil (flag, cardInfo_jtb,
 * init_8050, tac) carries card results between these steps, and wzEcardEntity holds the latest
 * server reply.
 */
package com.nordalix.mybus.wenzhouecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.MyListPopup_Custombus;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.ecard.JxNotesActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

@SuppressWarnings({ "deprecation", "unused" })
public class WZECardBigMainActivity extends BaseActivityWZECard implements View.OnClickListener {

	// Gates the id-2 menu branch: false shows the not-supported message, true opens the notes
	// screen.
	private static boolean flag;
	private View view_5, view_10, view_20,view_50,view_100, view_200;
	private View ll_cardnumber;
	private LinearLayout ll_money;
	private Button btn_recharge, btn_records,btn_gofail,btn_receive;
	private TextView tv_cardnumber, tv_rechargemoney, tv_balance,tv_nfchelp;
	private TextView tv_5,tv_10,tv_20,tv_50,tv_100,tv_200;
	private View ecard_main;
	// Chosen top-up amount in whole yuan, kept as a decimal string. The limit check multiplies it
	// by 100 and getOrder appends "00", so both give cents (e.g. "20" becomes 2000).
	private String edtmoney = "5";
	private String message = "";
	// Card balance in cents as read from the card. It stays empty until a supported card has been
	// read, and the recharge button treats empty as an invalid card.
	private String balance = "";
	// Last accepted NFC tag intent. Every later card read and write goes through it: the button
	// checks, the confirm dialog, and the load and card-management steps.
	private Intent myIntent = null;

	private Dialog myDialog;

	// Static handle to the live instance, set in onCreate, so other code can reach it and call
	// getMyIntent or initResume.
	public static WZECardBigMainActivity mThis;
	private Button btn_bind;
	public  int btnType = 0;
	private boolean firstInit = true;



	// 支付宝相关
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	// Order matters: setSelectedListArray maps index 0 to pay type "03" and index 1 to pay type
	// "04".
	private String[] menuList = new String[] { "支付宝", "微信支付" };

	@SuppressWarnings("unused")
    private WZEcardEntity wzEcardEntity;

	// Set once the web payment page is launched, so the next onResume asks for another card tap.
	// onResume clears it, so the prompt appears only once per payment.
	private boolean wxPay=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		// Each amount tile reports to onClick, which stores its amount and highlights only that
		// tile.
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
		tv_nfchelp=(TextView) findViewById(R.id.tv_nfchelp);
		tv_nfchelp.setVisibility(View.VISIBLE);
		tv_nfchelp.setText("1.请打开并授权使用手机NFC，并将卡片紧贴手机NFC感应区，以便查询、充值"
						+ "\n\n2.如充值未到账，请重新贴卡"
						+ "\n\n3.客服电话：0000-12345"
						+ "\n\n4.目前仅支持基于交通部密钥的温州公交实体卡NFC充值");
		btn_gofail = (Button) findViewById(R.id.btn_gofail);
		btn_gofail.setOnClickListener(this);
		btn_gofail.setVisibility(View.GONE);
		
		btn_receive = (Button) findViewById(R.id.btn_receive);
		btn_receive.setVisibility(View.VISIBLE);
		btn_receive.setText("退款");
		btn_receive.setOnClickListener(this);


		ll_cardnumber = findViewById(R.id.ll_cardnumber);
		tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
		btn_records = (Button) findViewById(R.id.btn_records);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_money.setOnClickListener(this);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		btn_records.setOnClickListener(this);
		


		// A launch caused by an NFC tag carries the tag in the starting intent, so it is handled
		// like a later tag. Without a tag, onNewIntent fails inside its own catch and nothing is
		// shown.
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


	// Re-runs onResume so NFC setup and foreground dispatch are redone; initResume does the same.
	public void init(Context context) {
		onResume();
	}



	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
	    // Clears the shared card-read flag on every click. A true value left over from an earlier
	    // read therefore cannot pass as proof that a card is present now.
	    WZECardNfcUtil.flag=false;
		switch (v.getId()) {
		
		case R.id.btn_receive:
			Intent intent = new Intent(WZECardBigMainActivity.this,WZEcardRefundActivity.class);
			startActivity(intent);
			break;
		
		
		case R.id.btn_recharge:
			// Recharge needs the card to still answer through the stored tag intent; otherwise the
			// user is asked to place the card.
			if (!WZECardNfcUtil.getCardCode_JTB(myIntent)) {
				showToast("请将卡片置于手机NFC感应区");
				return;
			}


			if ("".equals(balance)) {
				showToast("无效卡");
				return;
			}
			// Keeps the balance after top-up below 100000 cents. Example: balance 95000 plus 50
			// yuan gives 95000 + 5000 = 100000, which is refused; 20 yuan gives 97000, which
			// passes.
			if (Integer.parseInt(balance) + Integer.parseInt(edtmoney) * 100 >= 100000) {
				showToast("卡金额最大不能超过1000");
				return;
			}
			// The dialog only confirms the amount; payment and card writing happen later.
			confirmChargeDialog(this);

			break;
		case R.id.btn_records:

			if (!WZECardNfcUtil.getCardCode_JTB(myIntent)) {
				showToast("请将卡片置于手机NFC感应区");
				return;
			}

			try {
				// Reuses the tag intent, retargeted at the notes screen, so that screen receives
				// the tag extra. If that fails, the screen is opened without a tag.
				myIntent.setClass(this, WZECardBigNotesActivity.class);
				startActivity(myIntent);
			} catch (Exception e) {
				startActivity(new Intent(this, WZECardBigNotesActivity.class));
			}
			break;

		case R.id.view_5:

			// Every amount case has the same pattern: set edtmoney, show it with the yuan suffix,
			// give the chosen tile the pressed shape and tomato text, and reset all other tiles to
			// normal and lightgray.
			edtmoney = 5 + "";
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

			edtmoney = 10 + "";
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

			edtmoney = 20 + "";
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

			edtmoney = 50 + "";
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

			edtmoney = 100 + "";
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

			edtmoney = 200 + "";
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

		// This button is hidden in onCreate and its case does nothing.
		case R.id.btn_gofail:
			break;
		
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The tips item is added only when the shared NFC adapter exists; it gets item id 1.
		if (MaintTabUtil.mNfcAdapter != null) {
			menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");

		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == 2) {
			
			if (!flag) {
				showToast(getResources().getString(R.string.notsupport_nfcsim));
			}
			else {
					Intent intent = new Intent(this, JxNotesActivity.class);
					startActivity(intent);
				
				
			}
			
			
			
			
		} else if (id == 1) {
			// The help screen receives two parallel arrays; the text at index i is shown with the
			// icon at the same index, so both must keep three entries in the same order.
			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this, GeneralHelpActivity.class);
			startActivity(intent);
		}
		

		return super.onOptionsItemSelected(item);
	}

	private String[] getHelpInfo() {
		final String extraString = MaintTabUtil.getCityECardName(this);
		// Each of the three entries inserts the city card name from MaintTabUtil.
		String helpInfo[] = new String[3];
		helpInfo[0] = getResources().getString(R.string.local_nfcsim_card)
				+ "：是指手机中的NFCSim卡，该卡也可以同时作为" + extraString + "，可在手机上直接对其充值或查询";
		helpInfo[1] = getResources().getString(R.string.outside_nfcsim_card)
				+ "：是指支持NFC的" + extraString + "，将其靠近手机，可通过手机对其充值或查询";
		helpInfo[2] = "可输入" + extraString + "卡号查询其交易记录及余额等信息；或当手机NFC处于开启状态时，将手机靠近支持NFC的"
				+ extraString + "卡片，系统将自动显示该卡的交易记录及余额等信息";
		return helpInfo;
	}

	private int[] getHelpIcon() {
		int helpIcon[] = new int[3];
		helpIcon[0] = R.drawable.icon_route_list_distance;
		helpIcon[1] = R.drawable.icon_route_list_time;
		helpIcon[2] = R.drawable.icon_class_hospital;
		return helpIcon;
	}



	@SuppressLint("WrongConstant")
	@Override
	protected void onResume() {

		// Runs on the return from the web payment page. The web page does not write the card, so
		// the user is asked to tap it again, which starts queryOrder through onNewIntent.
		if(wxPay) {
			wxPay=false;
			displayWaitingDialogNoButton(false, "请重新将公交卡紧贴于手机NFC感应区以确认充值操作");
		}

		try {
			// Foreground dispatch is re-enabled on every resume so that tags reach onNewIntent
			// while this screen is in front. Any exception is treated as a phone without NFC and
			// closes the screen.
			WZECardNfcUtil.initNFC(this);
			WZECardNfcUtil.enableForeground(this);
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

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			// A null tag or empty tech list ends in the outer catch, which ignores the intent
			// without a message.
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tagFromIntent.getTechList() != null && tagFromIntent.getTechList().length > 0) {
				// The card type code is read from the card before anything is stored.
				String cardType = WZECardNfcUtil.getCardBCD_JTB(intent);

				// Only the listed card type codes continue. myIntent is replaced only after this
				// check, so a rejected card never becomes the intent that later button checks
				// read.
				if (!cardType.equals("0000") && !cardType.equals("0003") && !cardType.equals("0006")
						&& !cardType.equals("0024") && !cardType.equals("0008") && !cardType.equals("0009")
						&& !cardType.equals("0017") && !cardType.equals("0019") && !cardType.equals("0039")) {
					showToast("该卡不支持手机充值，请去现场办理 ");
					return;
				}
				myIntent = intent;
				// The return value is ignored; the result is taken from WZECardNfcUtil.flag, which
				// the next line checks.
				WZECardNfcUtil.getCardCode_JTB(myIntent);
				if (WZECardNfcUtil.flag) {
					String cardnumber = WZECardNfcUtil.cardInfo_jtb.getCardNum();
					tv_cardnumber.setText(cardnumber);
					ll_cardnumber.setVisibility(View.VISIBLE);
					balance = WZECardNfcUtil.getBalance_JTB(myIntent);
					// Cents become yuan with two decimals. For example, "1234" becomes 12.34 and
					// "5" becomes 0.05, which shows as "0.05".
					double sum = (double) Integer.parseInt(balance) / 100;
					DecimalFormat myformat = new DecimalFormat("0.00");
					tv_balance.setText(myformat.format(sum));
					tv_cardnumber.setTextColor(getResources().getColor(R.color.lightgray));
					tv_balance.setTextColor(getResources().getColor(R.color.lightgray));
					tv_cardnumber.setTextSize(16);
					tv_balance.setTextSize(16);
					
					// Every successful read asks the server for an unfinished order on this card.
					// This is how a paid order reaches the card on the next tap.
					queryOrder();

				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



	// Lets outside code pass a tag intent through the same checks as onNewIntent.
	public void getMyIntent(Intent intent){
		onNewIntent(intent);
	}

	public void initResume(Context context) {
		onResume();
	}

	public void confirmChargeDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogContent = inflater.inflate(R.layout.jx_charge_confirm, null);
		CheckBox checkBox1 = dialogContent.findViewById(R.id.checkBox1);
		checkBox1.setVisibility(View.GONE);
		TextView chargetip = dialogContent.findViewById(R.id.chargetip);
		chargetip.setText("您确认要充值  " + edtmoney + "（元）  到这张卡吗？\n\n温馨提示：充值之后请确认这张卡是否有正确到账，如果余额没有变化，请重新贴卡，系统将会自动进行未到账补充操作。");
		try {
			// Any earlier confirm dialog is closed first, so at most one is open.
			if (myDialog != null) {
				myDialog.dismiss();
			}
		} catch (Exception e) {

		}
		myDialog = new CustomDialog.Builder(context).setView(dialogContent)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@SuppressLint("WrongConstant")
                    public void onClick(DialogInterface dialogInterface, int i) {
						// The card is read again when the user confirms, so a card removed after
						// pressing recharge stops here.
						if (myIntent == null) {
							showToast("请重新将卡放于手机NFC感应区");
							return;
						}

						try {
							if (myIntent != null) {
								WZECardNfcUtil.getCardCode_JTB(myIntent);
								// The balance read's return value is not stored; only the
								// card-read flag checked below decides whether to go on.
								WZECardNfcUtil.getBalance_JTB(myIntent);
							}
							if (!WZECardNfcUtil.flag) {
								showToast("请重新将卡放于手机NFC感应区");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						try {


							
							// Nothing is pre-selected, so every entry starts with itemselected
							// "0".
							ArrayList<Integer> selectedItems = new ArrayList<Integer>();
							List<Map<String, Object>> selectedListArray = getHashMapDataArrayFrmStrings(menuList, selectedItems, false);

							currentSelectedListType = 1;
							MyListPopup_Custombus funcsPop = new MyListPopup_Custombus(WZECardBigMainActivity.this, WZECardBigMainActivity.this,
									selectedListArray, "请选择支付方式", false, "", "", 3);
							// The payment choice popup is anchored at the bottom centre of
							// view_ry. Its result comes back through setSelectedListArray.
							funcsPop.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

						} catch (Exception e) {
						}

					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}).setCancelable(true).create();
		// The dialog is shown only while the activity is alive, because showing a dialog for a
		// finished activity throws on Android.
		if (context != null && context instanceof Activity) {
			Activity act = (Activity) context;
			if (!act.isDestroyed() && !act.isFinishing()) {
				myDialog.show();
			}
		}
	}
	@Override
	public void setSelectedListArray(List<Map<String, Object>> myArray) {
		// Walks the entries in menuList order, and the first entry marked "1" picks the pay type.
		// The list must hold at least as many entries as menuList. If none is marked, no order is
		// created.
		for (int i = 0; i < menuList.length; i++) {
			String us = ((HashMap<String, Object>) myArray.get(i)).get("itemselected").toString();
			if (us.equals("1")) {
				if (i == 0) {
					getOrder("03");
				} else if (i == 1) {
					getOrder("04");
				}
				break;
			}
		}
		super.setSelectedListArray(myArray);

	}
	// Builds one map per string with keys itemname and itemselected. With need_Prefix_num true,
	// entry 0 "支付宝" becomes "1：支付宝". itemselected is "1" when the index is in checkedItems,
	// otherwise "0".
	public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(String[] menuList,
																																				List<Integer> checkedItems, boolean need_Prefix_num) {
		List<Map<String, Object>> funcList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuList.length; i++) {
			String menustr = menuList[i];
			if (need_Prefix_num) {
				menustr = (i + 1) + "：" + menustr;
			}
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("itemname", menustr);
			if (checkedItems.contains(i)) {
				map1.put("itemselected", "1");
			} else {
				map1.put("itemselected", "0");
			}
			funcList.add(map1);
		}

		return funcList;
	}

	// "03" 走支付宝支付，其余走网页内微信支付
	public void getOrder(final String paytype) {

		String ecardUrl = CommomFunctionsForWZECard.ALIPAYADDRESS;

		initParams();
		extraParams.put("account", CommomFunctionsForWZECard.getPhone());
		extraParams.put("cardbal", balance);
		// Appending "00" turns whole yuan into cents, e.g. "50" becomes "5000".
		extraParams.put("txmamt", edtmoney + "00");
		// The card number goes into both cardno and cardfaceno, and the phone number fills
		// account, voucherno and customerno.
		extraParams.put("cardno", WZECardNfcUtil.cardInfo_jtb.getCardNum());
		extraParams.put("cardfaceno", WZECardNfcUtil.cardInfo_jtb.getCardNum());
		extraParams.put("ats", "");
		extraParams.put("voucherno", CommomFunctionsForWZECard.getPhone());
		extraParams.put("customerno", CommomFunctionsForWZECard.getPhone());
		extraParams.put("attach", "");
		extraParams.put("paypantype", paytype);

		extraParams.put("imei", HttpProcessor.userIMEI);
		extraParams.put("seid", "");
		extraParams.put("mobiletype", Build.MODEL);
		extraParams.put("systemver", Build.VERSION.RELEASE);

		post(ecardUrl, extraParams, new AsyncHttpResponseHandler() {
			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// The parsed reply is kept in the shared field, which the Alipay thread reads for
				// the order string.
				wzEcardEntity = parseJson(responseBody, WZEcardEntity.class);

				if (wzEcardEntity != null) {
					// Msg "1" means an order was created and info carries the payment data. Any
					// other msg shows info as the message.
					if (wzEcardEntity.getMsg().equals("1")) {

						if(paytype.equals("03")) {
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(WZECardBigMainActivity.this);
									// 调用支付接口，获取支付结果
									Map<String, String> result = alipay.payV2(wzEcardEntity.getInfo(), true);

									// payV2 blocks until the Alipay flow ends, which is why it
									// runs on a worker thread. Its result map is handed to
									// mHandler so the toasts and dialog run on the main thread.
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 在子线程中调用支付
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else {
							// For any other pay type, info is opened as a page in the web view.
							// Setting wxPay makes onResume prompt for the card tap afterwards.
							Intent intent = new Intent(WZECardBigMainActivity.this, WebViewActivity_X5.class);
							intent.putExtra("HomeUrl", wzEcardEntity.getInfo());
							intent.putExtra("duibaUrl", true);
							intent.putExtra("wyc", true);
							intent.putExtra("wxPay", true);
							startActivity(intent);
							wxPay=true;
							
						}
					} else {
						showToast(wzEcardEntity.getInfo());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

			}

			@Override
			public void onFinish() {
			}
		});
	}

	// Created with the no-argument constructor while the activity is built on the main thread, so
	// handleMessage runs there.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					
					
					
					// Payment alone does not change the card. The removal and fresh tap deliver a
					// new tag to onNewIntent, whose queryOrder starts writing the card.
					displayWaitingDialogNoButton(false, "请先将卡拿离手机，然后重新将公交卡紧贴于手机NFC感应区以完成充值操作");

				} else {
					// Status "8000" only shows that the result is still being confirmed, "6001"
					// shows nothing, and any other status reports failure.
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");

					} else if (TextUtils.equals(resultStatus, "6001")) {

					} else {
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

	public void queryOrder() {
		// Asks the server for an open order on the current card number.
		String ecardUrl = CommomFunctionsForWZECard.QUERYORDER;
		initParams();
		extraParams.put("account", CommomFunctionsForWZECard.getPhone());
		extraParams.put("cardno", WZECardNfcUtil.cardInfo_jtb.getCardNum());
		post(ecardUrl, extraParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {

					wzEcardEntity = parseJson(responseBody, WZEcardEntity.class);

					if (wzEcardEntity != null) {
						// Any earlier wait dialog is closed before the branch picks the next step.
						closeWaitingDialog();
						// Msg "1" or "-3" starts the charge chain at step "0". Msg "-2" starts the
						// card-management chain. Any other msg ends here without a message.
						if (wzEcardEntity.getMsg().equals("1") || wzEcardEntity.getMsg().equals("-3")) {
							displayWaitingDialogNoButton(false, "写卡中，请稍等");
							
							getInit(wzEcardEntity.getAccount(), wzEcardEntity.getOrderid(), "0",
									wzEcardEntity.getLstapdunum(), wzEcardEntity.getLstapdulist());
						} else if (wzEcardEntity.getMsg().equals("-2")) {
							displayWaitingDialogNoButton(false, "写卡中，请稍等");
							getCardManage(WZECardNfcUtil.cardInfo_jtb.getCardNum(), wzEcardEntity.getAccount(),
									wzEcardEntity.getOrderid(), "0",wzEcardEntity.getLstapdunum(),wzEcardEntity.getLstapdulist());

						}
					}
				} catch (Exception e1) {
					// A parse or card-field error only closes the wait dialog.
					closeWaitingDialog();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				try {
					closeWaitingDialog();
					// The error body is only decoded; nothing uses it.
					String response = new String(errorResponse, "utf-8");
				} catch (Exception e1) {
				}
			}
			

			@Override
			public void onFinish() {
			}
		});

	}

	// First step of the charge chain: it sends the command list the order reply carried, with
	// reqseq "0". A reply with msg "1" moves on to getMac2.
	public void getInit(String account, String orderId, String reqseq, String resultCount, String reslutlist) {
		String ecardUrl = CommomFunctionsForWZECard.ChargeNew;
		initParams();
		extraParams.put("account", account);
		extraParams.put("orderid", orderId);
		extraParams.put("reqseq", reqseq);
		extraParams.put("lstapdunum", resultCount);
		extraParams.put("lstapdulist", reslutlist);

		post(ecardUrl, extraParams, new AsyncHttpResponseHandler() {

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				wzEcardEntity = parseJson(responseBody, WZEcardEntity.class);
				if (wzEcardEntity != null) {
					if (wzEcardEntity.getMsg().equals("1")) {

						
						try {
							
							// Step "1" follows. getMac2 runs the command list from this reply,
							// held in wzEcardEntity, on the card.
							getMac2(wzEcardEntity.getAccount(), wzEcardEntity.getOrderid(), "1",
									wzEcardEntity.getLstapdunum(), wzEcardEntity.getLstapdulist());
						} catch (Exception e) {
							closeWaitingDialog();
						}

					} else {
						showToast(wzEcardEntity.getInfo());
						closeWaitingDialog();

					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				try {
					closeWaitingDialog();
					String response = new String(errorResponse, "utf-8");
				} catch (Exception e1) {
				}
			}

			@Override
			public void onFinish() {
			}
		});

	}

	@SuppressLint("WrongConstant")
	public void getMac2(String account, final String orderId, String reqseq, String resultCount, String reslutList) {
		String ecardUrl = CommomFunctionsForWZECard.ChargeNew;
		initParams();
		
		try {
			// If the card cannot be driven, the chain stops with a retry message before anything
			// is posted.
			WZECardNfcUtil.initializeForLoad_JTB(myIntent, wzEcardEntity.getLstapdulist());
		} catch (Exception e) {
			closeWaitingDialog();
			showToast("异常，请重试");
			return;
		}
		extraParams.put("account", account);
		extraParams.put("orderid", orderId);
		extraParams.put("reqseq", reqseq);
		extraParams.put("lstapdunum", resultCount);
		// The card's answer replaces the list the server sent, so the server receives what the
		// card returned.
		extraParams.put("lstapdulist", WZECardNfcUtil.init_8050);

		post(ecardUrl, extraParams, new AsyncHttpResponseHandler() {

			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				wzEcardEntity = parseJson(responseBody, WZEcardEntity.class);

				if (wzEcardEntity != null) {
					if (wzEcardEntity.getMsg().equals("1")) {
						try {

							
							
							// Writes the load onto the card using the command list from this
							// reply. The card's transaction code lands in WZECardNfcUtil.tac,
							// which the report below sends.
							WZECardNfcUtil.recharge_JTB(wzEcardEntity.getLstapdulist());
							closeWaitingDialog();

							// Final step "2" reports tac to the server. It is posted without
							// waiting for an answer, and its handlers do nothing.
							sendResult(wzEcardEntity.getAccount(), wzEcardEntity.getOrderid(), "2",
									wzEcardEntity.getLstapdunum(), WZECardNfcUtil.tac);
							
							// The card is read again, so the balance shown reflects the write.
							balance = WZECardNfcUtil.getBalance_JTB(myIntent);
							double sum = (double) Integer.parseInt(balance) / 100;

							DecimalFormat myformat = new DecimalFormat("0.00");
							tv_balance.setText(myformat.format(sum));
						} catch (Exception e) {
							e.printStackTrace();
							closeWaitingDialog();
						}

					} else {
						showToast(wzEcardEntity.getInfo());
						closeWaitingDialog();

					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				closeWaitingDialog();
			}

			@Override
			public void onFinish() {
			}
		});

	}

	// Reports a step result to the charge endpoint. No reply is acted on, so a failed report is
	// not shown to the user.
	public void sendResult(String account, String orderId, String reqseq, String resultCount, String reslutlist) {
		String ecardUrl = CommomFunctionsForWZECard.ChargeNew;
		initParams();
		extraParams.put("account", account);
		extraParams.put("orderid", orderId);
		extraParams.put("reqseq", reqseq);
		extraParams.put("lstapdunum", resultCount);
		extraParams.put("lstapdulist", reslutlist);

		post(ecardUrl, extraParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			}

			@Override
			public void onFinish() {

			}
		});
	}

	// First step of the card-management chain, with reqseq "0". On msg "1" the returned commands
	// run on the card, and the card's answer is sent with step "1".
	public void getCardManage(String cardNo,String account, String orderId, String reqseq, String resultCount, String reslutList) {
		String ecardUrl = CommomFunctionsForWZECard.CardManage;
		initParams();
        
		extraParams.put("account", account);
		extraParams.put("orderid", orderId);
		extraParams.put("reqseq", reqseq);
		extraParams.put("lstapdunum", resultCount);
		extraParams.put("lstapdulist", reslutList);
		extraParams.put("cardno", cardNo);

		

		post(ecardUrl, extraParams, new AsyncHttpResponseHandler() {

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				wzEcardEntity = parseJson(responseBody, WZEcardEntity.class);

				if (wzEcardEntity != null) {
					if (wzEcardEntity.getMsg().equals("1")) {

						try {

			
							WZECardNfcUtil.cardManager(myIntent, wzEcardEntity.getLstapdulist());
							// The wait dialog is closed before step "1" is sent, so that step runs
							// without it.
							closeWaitingDialog();
							sendCardManageResult(cardNo,account, orderId, "1", wzEcardEntity.getLstapdunum(),WZECardNfcUtil.init_8050);
						} catch (Exception e) {
							closeWaitingDialog();

						}

					} else {
						showToast(wzEcardEntity.getInfo());
						closeWaitingDialog();
						

					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				try {
					closeWaitingDialog();
					String response = new String(errorResponse, "utf-8");
				} catch (Exception e1) {

				}
			}

			@Override
			public void onFinish() {

			}
		});

	}

	// Second step of card management. A reply with msg "1" runs its command list on the card once
	// more. Other replies show info, and an exception only closes the wait dialog.
	public void sendCardManageResult(String cardNo,String account, String orderId, String reqseq, String resultCount, String reslutList) {
		String ecardUrl = CommomFunctionsForWZECard.CardManage;
		initParams();
		extraParams.put("account", account);
		extraParams.put("orderid", orderId);
		extraParams.put("reqseq", reqseq);
		extraParams.put("lstapdunum", resultCount);
		extraParams.put("lstapdulist", reslutList);
		extraParams.put("cardno", cardNo);

		

		post(ecardUrl, extraParams, new AsyncHttpResponseHandler() {

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				wzEcardEntity = parseJson(responseBody, WZEcardEntity.class);

				if (wzEcardEntity != null) {
					try {
						if (wzEcardEntity.getMsg().equals("1")) {

							WZECardNfcUtil.cardManager(myIntent, wzEcardEntity.getLstapdulist());
						} else {
							showToast(wzEcardEntity.getInfo());
						}
					} catch (Exception e) {
						closeWaitingDialog();

					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				try {

					// The error body is only decoded; nothing uses it.
					String response = new String(errorResponse, "utf-8");
				} catch (Exception e1) {

				}
			}

			@Override
			public void onFinish() {

			}
		});

	}

}
