/*
 * Runs a two-step payment after the base checks. It POSTs the merchant string plus common
 * parameters to the bank server and reads PAYURL from a successful reply. It then POSTs that URL's
 * query part to its address and opens CcbH5PayActivity with the returned QRURL. Each failure
 * either calls sendErrorResult or forwards the raw reply to the listener held by the CcbPayUtil
 * singleton.
 */
package com.garvenia.ccbsharedpursesdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.garvenia.ccbsharedpursesdk.activity.CcbH5PayActivity;
import com.garvenia.ccbsharedpursesdk.message.CcbPayResultListener;
import com.garvenia.ccbsharedpursesdk.util.CcbPayUtil;
import com.garvenia.ccbsharedpursesdk.util.CcbSdkLogUtil;
import com.garvenia.ccbsharedpursesdk.util.HttpUtil;

import org.json.JSONObject;

/**
 * 共享钱包
 * 请求530551接口获取PAYURL，再提交PAYURL获取QRURL，打开H5支付页面
 */

public class CcbSharedPursePay extends BasePay {
	private final String TAG="CcbSharedPursePay";
	/** 银行服务地址 */
	private static final String SERVER = System.getProperty("ccbpay.server", "https://ibsbjstar.symetor.com.cn/CCBIS/ccbMain");
	public CcbSharedPursePay(Builder builder) {
		super();
		this.params = builder.params;
		this.activity=builder.activity;
		// Listener and context live on the shared singleton, so each new instance replaces those
		// of an earlier one.
		CcbPayUtil.getInstance().setListener(builder.listener);
		CcbPayUtil.getInstance().setmContext(activity);
	}

	@Override
	public void pay() {
		super.pay();
		// 参数校验失败时已回调错误信息，不再发起请求
		if(activity == null || TextUtils.isEmpty(params)){
			return;
		}
		getPayUrlReq();
	}


	/**
	 *@Method 取支付URL请求
	 */
	private void getPayUrlReq(){
		// Appends to the field itself, so params keeps the common parameters afterwards.
		params+=getCommonParams();

		// Used only for logging; the request sends params as the POST body to SERVER.
		String submitUrl = SERVER+"?"+params;
		CcbSdkLogUtil.i(TAG,"---530551请求URL---"+submitUrl);
		HttpUtil.httpSendPost(SERVER, params, new HttpUtil.SendCallBack() {
			@Override
			public void success(String data) {
				CcbSdkLogUtil.i(TAG,"---530551请求结果---"+data);
				if(TextUtils.isEmpty(data)){
					sendErrorResult("530551接口请求结果为空\n参考码:530551");
				}else {
					try {
						JSONObject jb=new JSONObject(data);
						if(CcbPayUtil.getInstance().isSuccess(jb)){
							String payUrl=jb.getString("PAYURL");
							//把支付url请求地址，拆分请求
							submitPayUrl(payUrl);
						}else {
							// The reply goes to the listener unchanged, with the server's own
							// fields.
							dismissLoading();
							CcbPayUtil.getInstance().onSendResultMsg(data);
						}
					} catch (Exception e) {
						CcbSdkLogUtil.i(TAG+"---解析530551结果信息有误---",e.getMessage());
						sendErrorResult("530551接口请求有误 "+e.getMessage());
					}
				}
			}

			@Override
			public void failed(Exception ex) {
				CcbSdkLogUtil.i(TAG,"---530551请求有误---"+ex.getMessage());
				sendErrorResult("530551接口请求有误 "+ex.getMessage());
			}
		});

	}

	/**
	 *@Method 提交支付请求 获取二维码信息
	 */
	private void submitPayUrl(String url){
		CcbSdkLogUtil.i(TAG,"---PAYURL---"+url);
		// Splits at "?" into address and body; a PAYURL without "?" makes split[1] throw, and the
		// caller's catch reports that as a 530551 error.
		String[] split=url.split("[?]");


		HttpUtil.httpSendPost(split[0], split[1], new HttpUtil.SendCallBack() {
			@Override
			public void success(String data) {
				CcbSdkLogUtil.i("---qrUrl请求结果---"+data);
				if(TextUtils.isEmpty(data)){
					sendErrorResult("支付页面加载有误");
				}else {
					try {
						// Hidden before parsing, so the dialog is gone on every branch below,
						// including the H5 page launch.
						dismissLoading();
						JSONObject jb=new JSONObject(data);
						if(CcbPayUtil.getInstance().isSuccess(jb)){
							String qrUrl=jb.getString("QRURL");
							activity.startActivity(CcbH5PayActivity.creatIntent(activity,qrUrl));
						}else {
							CcbPayUtil.getInstance().onSendResultMsg(data);
						}
					} catch (Exception e) {
						CcbSdkLogUtil.i(TAG+"---解析qrUrl结果信息有误---",e.getMessage());
						sendErrorResult("支付页面加载有误 "+e.getMessage());
					}
				}
			}

			@Override
			public void failed(Exception ex) {
				CcbSdkLogUtil.i(TAG,"---二维码信息请求异常---"+ex.getMessage());
				sendErrorResult("支付页面加载有误 "+ex.getMessage());
			}
		});


	}

	public static class Builder {
		private String params;
		private Activity activity;
		private CcbPayResultListener listener=null;
		public Builder setListener(CcbPayResultListener listener){
			this.listener=listener;
			return this;
		}
		public Builder setParams(String params) {
			this.params = params;
			return this;
		}
		public Builder setActivity(Activity mActivity) {
			this.activity = mActivity;
			return this;
		}
		public BasePay build() {
			return new CcbSharedPursePay(this);
		}
	}
}
