/*
 * Builds the internet-ticket home screen and gates its actions on three server answers. onCreate
 * wires the tiles, then posts a create-user request, which may restrict the user or close the
 * screen, and a refund-flag request, which picks the refund icon and message. onResume posts a
 * balance request every time the screen returns to the foreground and stores the parsed balance in
 * money. onClick reads userFlag and money to decide whether the ticket and recharge screens may
 * open.
 */
package com.nordalix.mybus.internetticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.apache.http.Header;

public class InternetTicketMainActivity extends BaseActivityInternetTicket
		implements View.OnClickListener {
	private View view_ticket, view_recharge, view_refund, view_history,
			view_service, view_help;
	private TextView tv_money, tv_nickname;
	private ImageView img_refund;
	/**
	 * Balance parsed in getUserInfo; it stays 0 until the first successful response, so the ticket
	 * tile is refused until then.
	 */
	private double money = 0;
	/**
	 * Set false only when the create-user request returns status 2; while false, ticket and
	 * recharge are refused.
	 */
	private boolean userFlag = true;
	/**
	 * The default true is kept if the refund-flag request fails, because that onFailure does
	 * nothing.
	 */
	private boolean ifCanRefund=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internetticket_main);
		init();
		CreateUser();
		getRefundFlag();
	}

	public void init() {
		setTitle(getResources().getString(R.string.internet_ticket_title));
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		view_ticket = findViewById(R.id.view_ticket);
		view_recharge = findViewById(R.id.view_recharge);
		view_refund = findViewById(R.id.view_refund);
		view_history = findViewById(R.id.view_history);
		view_service = findViewById(R.id.view_service);
		view_help = findViewById(R.id.view_help);
		img_refund=(ImageView)findViewById(R.id.img_refund);

		view_service.setOnClickListener(this);
		view_help.setOnClickListener(this);
		view_ticket.setOnClickListener(this);
		view_recharge.setOnClickListener(this);
		view_refund.setOnClickListener(this);
		view_history.setOnClickListener(this);

		tv_nickname.setText(HttpProcessor.userName);
	}

	@SuppressLint("NewApi")
	public void CreateUser() {
		String url = CommomFunctionsForInternetTicket.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForInternetTicket.CREATEUSER);
		post(url, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {

			}

			@SuppressLint("WrongConstant")
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showToast("连接出问题咯，请重试");
				finish();
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GeneralParam_InternetTicket param = parseJson(responseBody,
						GeneralParam_InternetTicket.class);
				if (param != null) {
					// Status 1 needs no action, status 2 keeps the user on this screen with
					// restricted functions, and any other status closes the screen.
					if (param.getStatus() == 1) {

					} else if (param.getStatus() == 2) {
						showToast(param.getDesc());
						userFlag = false;
					} else {
						showToast(param.getDesc());
						finish();
					}
				} else {
					showToast("连接出问题咯，请重试");
					finish();
				}
			}

		});
	}

	public void getUserInfo() {
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForInternetTicket.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd",
				CommomFunctionsForInternetTicket.BALANCEINQUIRIES);
		post(url, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeWaitingDialog();

			}

			@Override
			public void onFinish() {
				closeWaitingDialog();

			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				closeWaitingDialog();
				InternetTicketUserEntity entity = parseJson(responseBody,
						InternetTicketUserEntity.class);
				if (entity != null) {
					if (entity.getStatus() == 1) {
						tv_money.setText(entity.getBalance());
						try {
							// A balance that does not parse leaves money at 0, which blocks the
							// ticket tile.
							money = Double.parseDouble(entity.getBalance());
						} catch (Exception e) {
							money = 0;
						}
					} else {
						// Any status other than 1, or a response that did not parse, closes the
						// screen.
						finish();
						showToast(entity.getDesc());
					}
				} else {
					finish();
					showToast("获取数据异常");
				}
			}
		});
	}

	public void getRefundFlag() {
		String url = CommomFunctionsForInternetTicket.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd",
				CommomFunctionsForInternetTicket.GETREFUNDFLAG);
		post(url, commonParams, new AsyncHttpResponseHandler() {

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				GeneralParam_InternetTicket param = parseJson(responseBody,
						GeneralParam_InternetTicket.class);
				if (param != null) {
					// Status 1 sets ifCanRefund false and shows icon_money6; any other status sets
					// it true and shows icon_money1.
					if (param.getStatus() == 1) {
						ifCanRefund=false;
						img_refund.setBackgroundResource(R.drawable.icon_money6);
					} else {
						ifCanRefund=true;
						img_refund.setBackgroundResource(R.drawable.icon_money1);
					}
				} else {
					finish();
					showToast("获取数据异常");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}

			@Override
			public void onFinish() {
				
			}

		});
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.view_ticket:
			// The intent is built before the checks, but a failed check returns before
			// startActivity, so nothing opens.
			intent = new Intent(this, TicketActivityInternetTicket.class);
			if (!userFlag) {
				showToast("功能受限，请联系客服");
				return;
			}
			// Requires a balance of at least 1, so 0.5 is refused and 1.00 opens the ticket
			// screen.
			if (money < 1) {
				showToast("为了保证您正常乘坐，请先充值");
				return;
			}
			break;
		case R.id.view_recharge:
			if (!userFlag) {
				showToast("功能受限，请联系客服");
				return;
			}
			intent = new Intent(this, RechargeActivityInternetTicket.class);
			break;
		case R.id.view_refund:
			// Both branches only show a message and return, so the refund tile never opens a
			// screen; ifCanRefund only picks the text.
			if(ifCanRefund){
				showToast("即将推出，敬请期待");
				return;
			}else{
				showToast("暂不支持退款");
				return;
			}
		case R.id.view_history:
			intent = new Intent(this, HistoryActivityInternetTicket.class);
			break;
		case R.id.view_service:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ "0000-0000000"));
			break;
		case R.id.view_help:
			showToast("即将推出，敬请期待");
			break;
		default:
			break;
		}
		// Cases that leave intent null, such as view_help, only show their toast.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// Requesting the balance here refreshes money and the shown balance each time the user
		// comes back, for example after the recharge screen closes.
		getUserInfo();
		super.onResume();
	}
}
