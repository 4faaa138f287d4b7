/*
 * Tapping one of three buttons starts a top-up of 10, 20 or 50. recharge posts a RECHARGE order
 * with that amount, then copies the payment fields of a successful reply into a WeChat PayReq and
 * sends it. The screen then waits: the result comes back as a message event, and only a success
 * code closes the screen.
 */
package com.nordalix.mybus.internetticket;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值：选择金额后向售票服务下单，再用微信支付；支付结果由 WXPayEntryActivity 以
 * "RechargeActivityInternetTicket" 消息送回
 */
public class RechargeActivityInternetTicket extends BaseActivityInternetTicket implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_internetticket);
		setTitle("充值");
		findViewById(R.id.btn_recharge_10).setOnClickListener(this);
		findViewById(R.id.btn_recharge_20).setOnClickListener(this);
		findViewById(R.id.btn_recharge_50).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_recharge_10) {
			recharge(10);
		} else if (id == R.id.btn_recharge_20) {
			recharge(20);
		} else if (id == R.id.btn_recharge_50) {
			recharge(50);
		}
	}

	private void recharge(int money) {
		// The dialog is closed in both callbacks, so every path after posting dismisses it.
		displayWaitingDialog(true, getResources().getString(R.string.is_submiting_data));
		// initCommonParams makes a new map, so cmd and money are the only fields added on top of
		// the shared ones.
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForInternetTicket.RECHARGE);
		commonParams.put("money", money);
		post(CommomFunctionsForInternetTicket.SERVICE_ADDRESS, commonParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				RechargeEntity order = parseJson(responseBody, RechargeEntity.class);
				// A reply that fails to parse shows a generic error; a parsed reply with any
				// status other than 1 shows its desc.
				if (order == null || order.getStatus() != 1) {
					showToast(order == null ? "获取数据异常" : order.getDesc());
					return;
				}
				IWXAPI api = WXAPIFactory.createWXAPI(RechargeActivityInternetTicket.this,
						CommomFunctionsForCustombus.WEIXIN_APPID);
				// The app id is registered with the WeChat API before sendReq is called.
				api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
				PayReq request = new PayReq();
				request.appId = order.appId;
				request.partnerId = order.partnerId;
				request.prepayId = order.prepayId;
				request.nonceStr = order.nonceStr;
				request.timeStamp = order.timeStamp;
				request.packageValue = order.packageValue;
				request.sign = order.sign;
				// Set before sending so the payment result screen can tag its event with this
				// name, which onMessageEvent below matches on.
				CommonFunctions.wxPayActivity = "RechargeActivityInternetTicket";
				// sendReq returning false is treated as WeChat not being installed.
				if (!api.sendReq(request)) {
					showToast("请先安装微信");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("连接出问题咯，请重试");
			}
		});
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent messageEvent) {
		// The base handler still runs for every event; this screen acts only on its own tag.
		super.onMessageEvent(messageEvent);
		if ("RechargeActivityInternetTicket".equals(messageEvent.getMessage())) {
			// Only ERR_OK counts as paid; any other code, such as a cancel, keeps the screen open
			// so the user can try again.
			if (messageEvent.getType() == BaseResp.ErrCode.ERR_OK) {
				showToast("充值成功");
				finish();
			} else {
				showToast("充值未完成");
			}
		}
	}

	/** 充值下单的返回：微信支付参数 */
	static class RechargeEntity extends GeneralParam_InternetTicket {
		/**
		 * Gson fills these from the reply by field name in parseJson, so the names must match the
		 * reply's keys exactly.
		 */
		String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
	}
}
