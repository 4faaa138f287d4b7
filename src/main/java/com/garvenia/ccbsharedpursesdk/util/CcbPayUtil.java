package com.garvenia.ccbsharedpursesdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.garvenia.ccbsharedpursesdk.message.CcbPayResultListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * 一次支付的共用状态：结果监听、当前页面和加载框；结果在主线程交给监听
 */
public class CcbPayUtil {

	private static final CcbPayUtil instance = new CcbPayUtil();

	private CcbPayResultListener listener;
	private Context mContext;
	private ProgressDialog loadingDialog;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static CcbPayUtil getInstance() {
		return instance;
	}

	public void setListener(CcbPayResultListener listener) {
		this.listener = listener;
	}

	public void setmContext(Context context) {
		this.mContext = context;
	}

	public String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 银行应答中 SUCCESS 为 true */
	public boolean isSuccess(JSONObject jb) {
		return "true".equalsIgnoreCase(jb.optString("SUCCESS"));
	}

	public String makeCallBack(Map<String, String> result) {
		return new JSONObject(result).toString();
	}

	public void onSendResultMsg(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.sendMessage(msg);
				}
			}
		});
	}

	public void showLoadingDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && loadingDialog == null) {
					loadingDialog = new ProgressDialog(mContext);
					loadingDialog.setMessage("加载中...");
					loadingDialog.setCancelable(false);
					loadingDialog.show();
				}
			}
		});
	}

	public void dismissLoadingDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});
	}
}
