/*
 * Runs one Alipay payment and reports a numeric result. startPay calls the SDK's blocking payV2 on
 * a new thread and posts the result map as a message. The handler maps resultStatus to a code for
 * the IPayCallBack: 0 for 9000, -2 for 6001, and -1 for anything else, including a result that is
 * not a map.
 */
package com.nordalix.adclean.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.nordalix.adclean.sdk.util.impl.IPayCallBack;

import java.util.Map;

/**
 * @ClassName AliPayHelper
 * @Description 支付处理类
 */
public class AliPayHelper {

    private static final int SDK_PAY_FLAG = 1;
    private Context m_Context;
    private AliPayParams m_AliPayParams;
    private IPayCallBack m_IPayCallBack;

    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // Starts as -1, so any status other than the two matched below is reported
                    // with this code.
                    int payRet = -1;
                    if (msg.obj instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> aliPayResult = (Map<String, String>) msg.obj;

                        String resultStatus = aliPayResult.get("resultStatus");

                        if (TextUtils.equals(resultStatus, "9000")) {
                            payRet = 0;
                        } else if (TextUtils.equals(resultStatus, "8000")) {

                        } else {
                            // 其他值判断为支付失败
                            if (TextUtils.equals(resultStatus, "6001")) {
                                payRet = -2;
                            }
                        }
                    }

                    if (m_IPayCallBack != null) {
                        m_IPayCallBack.payCallBack(payRet);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public AliPayHelper(Context context, AliPayParams aliPayParams, IPayCallBack iPayCallBack) {
        m_Context = context;
        m_AliPayParams = aliPayParams;
        m_IPayCallBack = iPayCallBack;
    }

    public void startPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // With a null context no message is sent, so the callback never fires.
                if (m_Context != null) {
                    // The cast requires the constructor's context to be an Activity; payV2 blocks
                    // until the user finishes, which is why it runs on this worker thread.
                    PayTask alipay = new PayTask((Activity) m_Context);
                    Map<String, String> result = alipay.payV2(m_AliPayParams.getSignedOrderString(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Passing the map to mHandler moves the result off this worker thread before
                    // the callback runs.
                    mHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public static class AliPayParams {

        private String signedOrderString;//获取到的签名后的订单信息用于支付的信息

        public String getSignedOrderString() {
            return signedOrderString;
        }

        public void setSignedOrderString(String signedOrderString) {
            this.signedOrderString = signedOrderString;
        }
    }

}
