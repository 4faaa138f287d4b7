/*
 * Tab page for a bracelet-held transit card. It shows the connection state, reads the card number
 * and balance over the bracelet's SE channel on a worker thread, and starts the record,
 * failed-order and activation pages. Static fields hold the SE service, the reader controller and
 * the flags that other pages set and init reads; init is called by the host, not by the lifecycle.
 * The tips menu item fills and shows a WebView that hideWebView closes.
 */
package com.nordalix.mybus.ecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;
import com.lakala.cswiper6.bluetooth.CSwiperController;
import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.StringUtil;

import java.text.DecimalFormat;

/**
 * 一卡通主页的第二页：拉卡拉蓝牙手环里的洪城一卡通。手环连接后读出卡号和余额，
 * 交易记录、未到账补充和激活都走手环的 SE 通道（seService、cswiperController 由本页持有，供那几个页面使用）。
 * 菜单的“小贴士”在页内的网页里显示，返回键先关掉这个网页。
 */
public class JxLaKaLaActivity extends BaseActivityECard implements View.OnClickListener {

	/** 手环的 SE 服务，手环未连接时为 null */
	public static ISEService seService;
	/** 拉卡拉刷卡器（手环）控制器 */
	public static CSwiperController cswiperController;
	/** 手环是否已连接 */
	public static boolean isLaKaLaConnect = false;
	/** 圈存成功后置为 true，回到本页时重新读余额 */
	public static boolean isReadBalance = false;
	/** 页内网页（小贴士） */
	public static WebView webView;

	/**
	 * Hex strings turned into bytes in readCard: kesiAid opens the logical channel, and the others
	 * are sent over it in the order seleteDF, getMessage, selectApp, getBalance.
	 */
	private String kesiAid = "031345465131";
	private String seleteDF = "00A40000023F00";
	private String getMessage = "00B0850000";
	private String selectApp = "00A40000023F01";
	private String getBalance = "805C000204";

	private TextView tv_cardnumber, tv_balance, tv_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class already finds it in place.
		setContentView(R.layout.jx_lakala_mainlayout);
		super.onCreate(savedInstanceState);
		setBusCollectionMenuVisibility(false);

		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		((Button) findViewById(R.id.btn_records)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_gofail)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_receive)).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.GONE);

		if (cswiperController == null) {
			cswiperController = new CSwiperController();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static WebView only if it is still this instance's view, so a newer
		// instance's view is kept.
		if (webView == findViewById(R.id.webview)) {
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * 主页切到本页或回到前台时调用：手环已连接就重新读卡号和余额
	 */
	public void init(Context context) {
		// Any missing link (the flag, the service or a live connection) blanks the card fields and
		// skips the read.
		if (!isLaKaLaConnect || seService == null || !seService.isConnected()) {
			tv_state.setText("请先连接手环设备");
			tv_cardnumber.setText("");
			tv_balance.setText("");
			return;
		}
		tv_state.setText("手环已连接");
		if (isReadBalance) {
			// The flag is cleared first, so the balance is flushed once per recharge and not on
			// every return.
			isReadBalance = false;
			cswiperController.flushBalance();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String[] info = readCard();
				// Views may only be touched on the UI thread, so the result is posted back. A null
				// result shows the failure text and leaves the old number and balance in place.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (info == null) {
							tv_state.setText("读取手环卡片失败，请重试");
						} else {
							tv_cardnumber.setText(info[0]);
							tv_balance.setText(info[1]);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 通过手环的 SE 通道读卡号（0015 文件）和余额，失败返回 null
	 */
	private String[] readCard() {
		ISession session = null;
		IChannel channel = null;
		try {
			IReader[] readers = seService.getReaders();
			if (readers.length < 1) {
				return null;
			}
			session = readers[0].openSession();
			channel = session.openLogicalChannel(StringUtil.hexStringToBytes(kesiAid));
			channel.transmit(StringUtil.hexStringToBytes(seleteDF));
			String st = StringUtil.bytesToHexString(channel.transmit(StringUtil.hexStringToBytes(getMessage)));
			// A reply shorter than 60 hex characters (30 bytes) cannot hold the fields cut out
			// below, so the read fails.
			if (st.length() < 60) {
				return null;
			}
			String cardCode = st.substring(16, 24)
					+ StringUtil.padLeft(String.valueOf(Integer.parseInt(st.substring(24, 32), 16)), 8);
			String app = StringUtil.bytesToHexString(channel.transmit(StringUtil.hexStringToBytes(selectApp)));
			if (app.length() < 60) {
				return null;
			}
			String money = StringUtil.bytesToHexString(channel.transmit(StringUtil.hexStringToBytes(getBalance)));
			if (money.length() < 10) {
				return null;
			}
			// The balance is the first 4 bytes read as a hex integer in fen: "000003E8" is 1000,
			// shown as 10.00. A value above 7FFFFFFF makes parseInt throw, and the method then
			// returns null.
			double yuan = Integer.parseInt(money.substring(0, 8), 16) / 100.0;
			// substring(8, 16) drops the first eight characters, the raw hex slice, and keeps the
			// next eight, which come from the padLeft result.
			return new String[]{cardCode.substring(8, 16), new DecimalFormat("0.00").format(yuan)};
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (channel != null) {
				channel.close();
			}
			if (session != null) {
				session.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_records:
				startActivity(new Intent(this, JxLaKaLaNoteActivity.class));
				break;
			case R.id.btn_gofail:
				startActivity(new Intent(this, JxLaKaLaFailNoteActivity.class));
				break;
			case R.id.btn_receive:
				// 激活页的 type 不是 "1" 时走蓝牙刷卡器
				Intent intent = new Intent(this, JxJiHuoKaActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 关闭页内网页
	 */
	public static void hideWebView() {
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// Item id 1 is the 小贴士 entry added in onCreateOptionsMenu; the HTML comes from a
			// string resource and is loaded with no base URL.
			webView.loadDataWithBaseURL(null, getResources().getString(R.string.chongzhitishi), "text/html", "utf-8", null);
			webView.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
