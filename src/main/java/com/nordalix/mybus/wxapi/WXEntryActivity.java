/*
 * Receives WeChat SDK callbacks for login authorisation: onCreate hands the launching intent to
 * the SDK, which then calls onResp with the result. A successful SendAuth response carries a
 * one-time code, which setCode sends to the server as a user-info update of type "wechat". The
 * decrypted reply is posted on the EventBus as a withdrawal event or an H5 login event, depending
 * on the auth state string. Failed responses only show a toast. The activity finishes after
 * handling a response and again on resume, so it never stays on screen.
 */
package com.nordalix.mybus.wxapi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.MyActivity;
import com.nordalix.mybus.entity.ModifyReturnEntity;
import com.nordalix.mybus.entity.ModifyUserInfo;
import com.nordalix.mybus.entity.WxInfoEntity;
import com.nordalix.mybus.event.GuLiWxAuthEvent;
import com.nordalix.mybus.event.WxAuthEvent;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.ModifyUserInfoUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends MyActivity implements IWXAPIEventHandler {
	
	/**
	 * The SDK instance has to use the same app ID the login request was sent with, so it is taken
	 * from the shared constant.
	 */
	private static final String APP_ID = CommomFunctionsForCustombus.WEIXIN_APPID;
	private IWXAPI mApi;
	private String redirect = "";
	/**
	 * These are the expected values of the SendAuth state; setCode compares the returned state
	 * against them to choose which event to post.
	 */
	public static String H5_WXLOGIN = "h5_WXLogin";
	public static String WITHDRAWGULI="WithdrawGuli";//提现古力
	private String WECHAT = "wechat";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base activity reports an abnormal open, the SDK is never created and onResume
		// skips finish, so this guard has to stay in step with the one there.
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName() + "不再往下走");
			return;
		}
		// The portrait lock is applied on every API level except 26.
		if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		mApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onResume() {
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName() + "不再往下走");
			super.onResume();
			return;
		}
		super.onResume();
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProResp.extMsg;
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Other successful response types, such as a mini-program launch, end here without
			// further work.
			if (!(resp instanceof SendAuth.Resp)) {
				break;
			}
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			final String code = authResp.code;//验证码
			final String state = authResp.state;
			// An empty code means there is nothing to exchange, so no upload is started and no
			// broadcast is sent.
			if (StringUtils.isNotEmpty(code)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setCode(code,state);
					}
				});
				// The "authlogin" broadcast goes out right after setCode is scheduled, before the
				// server reply arrives.
				Intent intent = new Intent();
				intent.setAction("authlogin");
				sendBroadcast(intent);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtil.show("发送取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtil.show( "发送被拒绝");
			break;
		default:
			ToastUtil.show("发送返回");
			break;
		}
		finish();
	}
	public void setCode(String wechatCode,final String state){
		ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
		modifyUserInfo.setWechatCode(wechatCode);
		modifyUserInfo.setUpdateType(WECHAT);
		ModifyUserInfoUtil.upDataUserInfo(this, modifyUserInfo, new ModifyUserInfoUtil.IModifyReturn(){
			@Override
			public void returnInfo(ModifyReturnEntity re) {
				if(re!=null){
					ToastUtil.show(re.getMessage());
					// Only result 1 carries data, which is DES-decrypted with the shared key and
					// parsed from JSON into WxInfoEntity. A state that matches neither constant
					// posts nothing.
					if(re.getResult()==1){
						String datas = DesCbcUtil.decryptDES(re.getData(), StaticData.ENKEY);
						WxInfoEntity entity = new Gson().fromJson(datas,WxInfoEntity.class);
						if(entity!=null){
							if(state.equals(WITHDRAWGULI)){//是提现古力的数据
								EventBus.getDefault().post(new GuLiWxAuthEvent(entity));
							}else if(state.equals(H5_WXLOGIN)){
								EventBus.getDefault().post(new WxAuthEvent(entity));
							}
						}else {
							ToastUtil.show("获取数据失败，请重试");
						}
					}
				}
			}

			@Override
			public void returnMsg(String msg) {
				ToastUtil.show(msg);
			}
		});
	}
}
