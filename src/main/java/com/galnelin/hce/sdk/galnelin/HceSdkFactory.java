/*
 * Lazily creates one HceSdk bound to the application context and hands it out as HceSdkApi. Card
 * lookups go straight to CardCosHelper, and the result is copied into a CardInfo. Issuing first
 * saves the user, city, institution, merchant and phone in SPrefUtil. It then asks HceCardUtil to
 * run the pledge payment and reports the outcome through HceSdkCallback.onCode.
 * CardEmulationService and CloudDataKeyParamInfo read the saved city under "cityid", so until
 * issuing has run they get an empty city.
 */
package com.galnelin.hce.sdk.galnelin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.hce.sdk.service.HceCardUtil;
import com.tool.model.AttachInfo;
import com.tool.retain.SPrefUtil;
import com.tool.util.ResultCallback;

/**
 * 云卡SDK的唯一实例
 */
public class HceSdkFactory {

    private static HceSdkApi instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * context is kept, as its application context, so no Activity is retained and later callers'
     * contexts are ignored.
     */
    public static synchronized HceSdkApi getInstance(Context context) {
        if (instance == null) {
            instance = new HceSdk(context.getApplicationContext());
        }
        return instance;
    }

    private static class HceSdk implements HceSdkApi {

        private final Context context;

        HceSdk(Context context) {
            this.context = context;
        }

        @Override
        public CardInfo vQuery(String userId) {
            VCardInfo info = CardCosHelper.queryCard(context, userId);
            // No card, or a card whose id is null or empty, is reported as null rather than as an
            // empty CardInfo.
            if (info == null || TextUtils.isEmpty(info.getCardId())) {
                return null;
            }
            CardInfo card = new CardInfo();
            card.setCardId(info.getCardId());
            card.setCity(info.getCity());
            card.setBalance(info.getBalance());
            return card;
        }

        /**
         * 以用户和城市申请押金支付，平台同意后下发云卡数据并装到本机
         */
        @Override
        public void updateCardData(Activity activity, GalnelinHceInfo info, final HceSdkCallback callback) {
            // The values are stored before the request is sent, so they stay saved even if the
            // pledge payment then fails.
            SPrefUtil prefs = SPrefUtil.getInstance(context);
            prefs.setValue("user_id", info.getUserid());
            prefs.setValue("cityid", info.getCardCity());
            prefs.setValue("instid", info.getInstid());
            prefs.setValue("Mchntid", info.getMchntid());
            prefs.setValue("cur_account_phone", info.getPhone());
            PledgePayInfo pledgePayInfo = new PledgePayInfo();
            pledgePayInfo.setInstid(info.getInstid());
            pledgePayInfo.setMchntid(info.getMchntid());
            pledgePayInfo.setMch_userid(info.getUserid());
            pledgePayInfo.setCity(info.getCardCity());
            // Only institution, merchant, user and city are filled in. The login token travels as
            // a separate argument, and the AttachInfo starts empty.
            new HceCardUtil(context).prepareAndConsume(context, pledgePayInfo, new AttachInfo(), info.getLoginToken(),
                    new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Any success is mapped to code "200" with the raw result as the
                            // message, while failure codes from the lower layer are passed on as
                            // they are.
                            callback.onCode("200", result);
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            callback.onCode(code, msg);
                        }
                    });
        }

        @Override
        public String getDeviceId(Context context) {
            // Uses the caller's context, not the stored application context.
            return CardCosHelper.readAndroidId(context);
        }
    }
}
