/*
 * Receives WeChat Pay results. onCreate, and onNewIntent for later intents, hand the intent to the
 * SDK, which calls back onResp. A pay response posts a success event for ERR_OK, posts a failure
 * event for ERR_COMM, or shows a toast on user cancel, and the screen then closes.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付跳转界面
 *
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the one being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types leave the screen open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new MessageEvent(CommomFunctionsForCustombus.WEIXINPAY_SUCCESS));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                EventBus.getDefault().post(new MessageEvent(CommomFunctionsForCustombus.WEIXINPAY_FAIL));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("取消支付");
            }
            // Closes after any pay response, including error codes that post no event.
            finish();
        }
    }


}
