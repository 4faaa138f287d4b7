/*
 * Provides one process-wide payment entry point. getInstance lazily creates a PayUtil with the
 * first context it is given. alipay starts an AliPayHelper payment and folds its integer result
 * into PAY_SUCCESS or PAY_fAIL for the registered OnPayListener. Because alipay returns this, a
 * caller can chain setOnPayListener after starting the payment, since the listener is read only
 * when the result comes back.
 */
package com.nordalix.adclean.sdk.util;

import android.content.Context;

/**
 * @ClassName PayUtil
 * @Description 单例调用
 */
public class PayUtil {
    public static int PAY_fAIL = 0;
    public static  int PAY_SUCCESS = 1;
    private static PayUtil payUtil;
    private Context mContext;
    private OnPayListener onPayListener;

    public static PayUtil getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (payUtil == null) {
            synchronized (PayUtil.class) {
                if (payUtil == null) {
                    payUtil = new PayUtil(context);
                }
            }
        }
        return payUtil;
    }

    public PayUtil(Context context) {
        this.mContext = context;
    }

    public PayUtil alipay(String signedOrderString) {
        AliPayHelper.AliPayParams aliPayParams = new AliPayHelper.AliPayParams();
        aliPayParams.setSignedOrderString(signedOrderString );
        new AliPayHelper(mContext, aliPayParams, payCallBack -> {
            // Codes -1 and -2 both count as failure; any code other than these and 0 reaches no
            // listener.
            switch (payCallBack) {
                case -1:
                case -2:
                    //支付失败
                    if (onPayListener != null) {
                        onPayListener.onPayResult(PAY_fAIL);
                    }
                    break;
                case 0:
                    //支付成功
                    if (onPayListener != null) {
                        onPayListener.onPayResult(PAY_SUCCESS);
                    }
                    break;
            }
        }).startPay();
        return this;
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public interface OnPayListener {
        /**
         * 支付回调结果
         *
         * @param result
         */
        void onPayResult(int result);
    }
}
