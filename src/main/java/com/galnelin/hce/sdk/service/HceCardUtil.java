/*
 * Reconciles the server's card list with the locally held cloud card, loads or updates that card
 * from pledge payment data, re-syncs consumption records, and checks that the app is the default
 * NFC payment service. Shared state lives in the SPrefUtil store: queryCardState and
 * processPledgeInfo write the user id, city and card numbers, and prepareAndConsume and
 * syncCardData read them back into PledgePayInfo requests. Card loads and updates run on
 * ThreadPoolUtil workers and set the consumeEnd flag to true when they finish. Results reach
 * callers through HceSdkCallback or ResultCallback, except for the integer codes of the NFC check.
 */
package com.galnelin.hce.sdk.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.model.AttachInfo;
import com.tool.retain.SPrefUtil;
import com.tool.util.DeviceUtil;
import com.tool.util.LogUtil;
import com.tool.util.PhoneInfoUtil;
import com.tool.util.ResultCallback;
import com.tool.util.SeqNoUtil;
import com.tool.util.ThreadPoolUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.hce.sdk.model.VfcCardInfo;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;
import com.galnelin.sdk.cardCos.model.CloudDataKey;

import java.util.List;

public class HceCardUtil {
    Context context;
    String tag = "GalnelinHceUtil";
    /**
     * Set by startConsume and read later by its worker, so the worker reports to whichever
     * callback the latest startConsume call stored.
     */
    ResultCallback resultCallback;
    PayRequester payRequester;
    SPrefUtil prefs;

    public HceCardUtil(Context context) {
        this.context = context;
        prefs = SPrefUtil.getInstance(context);
        payRequester = new PayRequester(context);
    }

    /**
     * Parses querylistmsg as PledgePayInfo JSON, takes the entry for the default city and compares
     * it with the local card for userid. At most one callback is made: an early onCode or
     * onComplete for a special state, or the final onCode(resultCode, resultMessage). A few paths
     * return with no callback. Any exception, such as malformed JSON or a non-numeric balance,
     * ends in onCode("-1", ...).
     */
    public void queryCardState(String querylistmsg,String userid,final HceSdkCallback hceSdkCallback) {
        try{
            // Stored first because removeUserCard below, prepareAndConsume, updateConsume and
            // syncCardData read the user id back from prefs.
            prefs.setValue("user_id",userid);  //存放改用户信息
            final VCardInfo vCardInfo = CloudCardDataManager.getCardInfo(context, userid);
            Gson gson=new Gson();
            PledgePayInfo pledgePayInfo=gson.fromJson(querylistmsg,PledgePayInfo.class);
            List<VfcCardInfo> querylist=pledgePayInfo.getQuerylist();
            String defaultcity=pledgePayInfo.getDefaultcity();
            String cardNo = "";
            String cloudCardNo = "";
            String cloudCardState = "";
            String cloudCardBal="";
            String cardState="";
            // If no branch fills these, the final onCode receives two empty strings.
            String resultCode="";
            String resultMessage="";

            //存储默认城市
            if (!TextUtils.isEmpty(defaultcity)) {
                prefs.setValue("cityid", defaultcity);
            }
            ConfigLogUtil.d(tag,"Querylist:"+querylist);
            if (querylist!=null) {
                //默认城市查询数据
                if (!TextUtils.isEmpty(defaultcity)) {
                    // Only the first entry matching the default city is used. With no default city
                    // or no match, all card fields stay empty and control reaches the final else,
                    // e.g. a list of other cities ends in onCode("3", "").
                    for (int i = 0; i < querylist.size(); i++) {
                        VfcCardInfo vfcCardInfo=querylist.get(i);
                        String city = vfcCardInfo.getCardCity();
                        if (defaultcity.equals(city)) {
                            //记录cardNo
                            cardNo = vfcCardInfo.getCardNo();
                            // Same key that processPledgeInfo writes and that prepareAndConsume
                            // and syncCardData read as the vcard number.
                            prefs.setValue("", cardNo);  //存cardNo
                            //记录cloudcardNo
                            cloudCardNo = vfcCardInfo.getCloudCardNo();
                            //服务端云卡状态
                            cloudCardState = vfcCardInfo.getCloudCardState();
                            //主卡状态
                            cardState = vfcCardInfo.getState();
                            //服务端云卡余额
                            cloudCardBal=vfcCardInfo.getCloudCardBal();
                            //存云卡号到sp
                            prefs.setValue("cardLogic", cloudCardNo);
                            break;
                        }
                    }
                }
                // The main card state is checked before the cloud card state, so "01", "02" or
                // "99" here returns whatever the cloud state is.
                if ("01".equals(cardState) || "02".equals(cardState)) {
                    hceSdkCallback.onCode("8","");
                    return;
                }
                if ("99".equals(cardState)){
                    hceSdkCallback.onCode("4","");
                    return;
                }
                ConfigLogUtil.e(tag,"cloudCardState: "+cloudCardState);

                if ("02".equals(cloudCardState)) {
                    // Without local card data this path makes no callback.
                    if (vCardInfo == null) {
                        return;
                    }
                    //本地卡号为空
                    if (TextUtils.isEmpty(vCardInfo.getLogic())) {
                        //前端没有查询到cardNo
                        if (TextUtils.isEmpty(cloudCardNo)) {
                            return;
                        }
                        resultMessage = "未查询到本地卡数据";
                    }
                    //本地卡号和前端cardNo不一致
                    else if (!vCardInfo.getLogic().equals(cloudCardNo)) {
                        resultMessage = "前端卡号和服务端默认卡号不一致";
                    } else {    //判断余额是否一致
                        int balance=vCardInfo.getBalance();
                        if (!TextUtils.isEmpty(cloudCardBal)) {
                            // parseInt throws on a non-numeric balance, landing in the catch. E.g.
                            // local 500 and server "500" match: with local state 0 that gives
                            // onComplete("000000"), otherwise the method falls through to
                            // onCode("", ""). An empty server balance skips the comparison.
                            if (balance != Integer.parseInt(cloudCardBal)) {
                                hceSdkCallback.onCode("5","");
                                return;
                             }    //服务器端和sdk端余额一致
                            else {
                                //本地卡片状态为0时直接完成
                                if (vCardInfo.getState()==0) {
                                    hceSdkCallback.onComplete("000000");
                                    return;
                                }
                            }
                        }
                    }
                }
                else if ("03".equals(cloudCardState)) {
                    resultMessage = "由于异常操作，卡片已经被锁定，请联系客服";
                }
                else if ("04".equals(cloudCardState)) {
                    // Reports code "4", then removes the user's card, the stored prefs and the
                    // local card data, in that order.
                    resultCode="4";
                    hceSdkCallback.onCode(resultCode,resultMessage);
                    CloudCardDataManager.removeUserCard(context, prefs.getValue("user_id", ""));
                    CloudCardDataManager.clearPrefs(prefs);
                    CloudCardDataManager.clearData(context);
                    return;
                }
                else {
                    // Any other cloud state, including empty, reports "3" only when no cloud card
                    // number was found; otherwise the empty final result follows.
                    if(TextUtils.isEmpty(cloudCardNo)){
                        resultCode="3";
                        hceSdkCallback.onCode(resultCode,"");
                        return;
                    }
                }
            } else {
                prefs.setValue("", "");
            }
            hceSdkCallback.onCode(resultCode,resultMessage);
        } catch (Exception e) {
            e.printStackTrace();
            hceSdkCallback.onCode("-1","应答有误");
        }
    }

    /**
     * Copies the white-user flag, white city list, card numbers and city from the pledge response
     * into prefs, then starts the card load or fails with "6" when the cloud card data is empty.
     * The prefs are written even on that failure.
     */
    public void processPledgeInfo(PledgePayInfo pledgePayInfo, ResultCallback callback) {
        String cloudCard = pledgePayInfo.getCloudCard();
        String attach = pledgePayInfo.getAttach();
        Gson gson=new Gson();
        if(!TextUtils.isEmpty(attach)){
            AttachInfo attachInfo=gson.fromJson(attach,AttachInfo.class);
            if (attach != null) {
                String whiteUserFlag = attachInfo.getWhiteUserFlag();
                prefs.setValue("whiteUserFlag", whiteUserFlag);
            }
        }
        prefs.setValue("whitecitylist",pledgePayInfo.getWhitecitylist());
        //将卡数据保存到sp中
        String vfcCard=pledgePayInfo.getVfcCard();
        if (!TextUtils.isEmpty(vfcCard)) {
            VfcCardInfo vfcCardInfo=gson.fromJson(vfcCard,VfcCardInfo.class);
            prefs.setValue("", vfcCardInfo.getCardNo());
            prefs.setValue("cardLogic", vfcCardInfo.getCloudCardNo());
        }
        prefs.setValue("cityid", pledgePayInfo.getCity());
        if (TextUtils.isEmpty(cloudCard)) {
            callback.onFailure("6", "云卡数据为空");
        } else {
            startConsume(pledgePayInfo, cloudCard, pledgePayInfo.getMch_userid(), callback);
        }
    }

    /**
     * Loads the cloud card on a pool thread with a key built from the pledge data; code 0 reports
     * onSuccess("000000"), any other code onFailure("105", "105"), and consumeEnd is set to true
     * before either.
     */
    private void startConsume(final PledgePayInfo pledgePayInfo,final String cloudCard,final String mch_userId, ResultCallback callback) {
        resultCallback = callback;
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                int code = CloudCardDataManager.loadCloudCard(context, mch_userId, cloudCard, buildCloudDataKey(pledgePayInfo));
                prefs.setValue("consumeEnd", "true");
                if (code == 0) {
                    prefs.setValue("consumeEnd", "true");
                    resultCallback.onSuccess("000000");
                    return;
                } else {
                    resultCallback.onFailure("105", "105");
                    return;
                }
            }
        });
    }

    /**
     * Does nothing for null input. Otherwise sets consumeEnd to false, updates the card for the
     * stored user id on a pool thread, passes a non-zero code on as text (7 becomes "7"), and sets
     * consumeEnd back to true only after the callback.
     */
    final void updateConsume(final PledgePayInfo pledgePayInfo, final ResultCallback resultCallback) {
         if(pledgePayInfo!=null){
            final String cloudCard=pledgePayInfo.getCloudCard();
            prefs.setValue("consumeEnd", "false");
            //更新
             ThreadPoolUtil.execute(new Runnable() {
                 public void run() {
                     LogUtil.d(tag, "SDK vUpdata ............");
                     int code = CloudCardDataManager.updateCloudCard(context, prefs.getValue("user_id", ""), cloudCard, buildCloudDataKey(pledgePayInfo));
                     LogUtil.d(tag, "SDK vUpdate get status: " + code + " -------------> consume success !");
                     if (code != 0) {
                         resultCallback.onFailure("" + code, "");
                     } else {
                         resultCallback.onSuccess("");
                     }
                     prefs.setValue("consumeEnd", "true");
                 }
             });
        }
    }

    /**
     * 方法描述: 构建云卡更新所需的CloudDataKey对象<br/>
     *
     * @return CloudDataKey
     */
    final CloudDataKey buildCloudDataKey(PledgePayInfo verifyRechargeResp) {
        // City, sequence number, date and time come from the pledge data; prepareAndConsume sets
        // the last three before building the key.
        CloudDataKey cloudDataKey = new CloudDataKey();
        cloudDataKey.setCitycode(verifyRechargeResp.getCity());
        cloudDataKey.setImei(CardCosHelper.readAndroidId(context));
        cloudDataKey.setSeqno(verifyRechargeResp.getSyssesq());
        cloudDataKey.setTxndate(verifyRechargeResp.getTxndate());
        cloudDataKey.setTxntime(verifyRechargeResp.getTxntime());
        return cloudDataKey;
    }

    /**
     * Returns 13002 when the device lacks the HCE feature, otherwise the result of
     * requestDefaultPayService.
     */
    public int checkNfcAndSetDefault(Activity paramActivity, int result, String cardEmulation) {
        if(!paramActivity.getPackageManager().hasSystemFeature("android.hardware.nfc.hce"))
            return 13002;
        return requestDefaultPayService(paramActivity, result, cardEmulation);
    }

    /**
     * On API 19 and above, checks whether the class named by cardEmulation in the app's package is
     * the default payment-category service. If not, it opens the system dialog to change the
     * default, using result as the request code, and returns 13004; an existing default returns
     * 13005. Below API 19 it returns 13003.
     */
    private int requestDefaultPayService(Activity paramActivity, int result, String cardEmulation) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            final CardEmulation cardEmulationInstance = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(paramActivity));
            final ComponentName paymentService = new ComponentName(paramActivity.getApplicationContext(), cardEmulation);  //服务类全名
            if (!cardEmulationInstance.isDefaultServiceForCategory(paymentService, "payment")) {
                LogUtil.d(tag, "set default pay...............");
                Intent categoryIntent = new Intent("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
                categoryIntent.putExtra("category", "payment");
                categoryIntent.putExtra("component",paymentService);
                paramActivity.startActivityForResult(categoryIntent, result);
                return 13004;
            } else {
                LogUtil.d(tag, "default pay already set...........");
                return 13005;
            }
        } else {
            LogUtil.d(tag, "Build.VERSION.SDK_INT < 19");
            return 13003;
        }
    }

    /**
     * Fills pledgePayInfo with a fresh sequence number, date, time, device and account fields and
     * stored card numbers, then sends it through PayRequester with a PledgePayCallback holding
     * callback and token. Exceptions while building the request become onFailure("-1", ...).
     */
    public void prepareAndConsume(Context context,PledgePayInfo pledgePayInfo, AttachInfo attachInfo,String token,ResultCallback callback){
        try{
            //获取token
            String rechargeToken = CloudCardDataManager.getToken(context, pledgePayInfo.getMch_userid());
            //生成流水号
            String randomNo = SeqNoUtil.generate(20, 0);
            // Characters 0–7 become txndate and 8–13 txntime; a generated string shorter than 14
            // makes substring throw into the catch.
            pledgePayInfo.setTxndate(randomNo.substring(0, 8));
            pledgePayInfo.setTxntime(randomNo.substring(8, 14));
            pledgePayInfo.setSyssesq(randomNo);
            // The sequence fields are set first because this key is built from them.
            String sdk_info = CloudCardDataManager.getSdkInfo(context, prefs.getValue("user_id", ""), buildCloudDataKey(pledgePayInfo));
            pledgePayInfo.setChnltype("00");
            String imei = DeviceUtil.getImei(context);
            pledgePayInfo.setImei(imei);
            String mobileType = PhoneInfoUtil.getMobileType();
            pledgePayInfo.setMobiletype(mobileType);
            pledgePayInfo.setMch_username(prefs.getValue("cur_account_phone", ""));  //添加入参
            pledgePayInfo.setQueryType("0"); //添加入参
            pledgePayInfo.setCardapptype("");   //默认为空
            pledgePayInfo.setToken(rechargeToken);   //添加token入参
            // The token parameter goes into isneeddata, while the token field holds the value from
            // CloudCardDataManager.getToken.
            pledgePayInfo.setIsneeddata(token);
            pledgePayInfo.setSdk_info(sdk_info);   //添加sdk_info
            pledgePayInfo.setCloudCardno(prefs.getValue("cardLogic", ""));   //cardLogicNo
            pledgePayInfo.setVcardno(prefs.getValue("", ""));
            payRequester.requestPledgePay(pledgePayInfo, attachInfo, new PledgePayCallback(this, context, callback,token));
        }catch (Exception e){
            e.printStackTrace();
            callback.onFailure("-1", "发起请求失败");
        }

    }

    /**
     * Builds a sync request for the stored sum and sends it through syncConsumeData with a
     * CardSyncCallback. It returns with no callback when no user id or cloud card number is
     * stored; consumeEnd is already false by then.
     */
    public void syncCardData(Context context,String flag,String token,String userId, CloudDataKey cloudDataKeyByRefund, ResultCallback callback) {
        //更新卡数据
        prefs.setValue("consumeEnd", "false");
        PledgePayInfo pledgePayInfo=new PledgePayInfo();
        pledgePayInfo.setInstid(prefs.getValue("instid",""));
        pledgePayInfo.setMchntid(prefs.getValue("Mchntid",""));
        AttachInfo attachInfo=new AttachInfo();
        pledgePayInfo.setChnltype("00");
        // The stored sum defaults to 0 and becomes text, e.g. 150 becomes "150".
        String sum = prefs.getValue("sum", 0) + "";
        pledgePayInfo.setConsumeAmt(sum);
        pledgePayInfo.setGoods_body("");
        pledgePayInfo.setGoods_detail("卡消费数据同步");
        String mchUserid = prefs.getValue("user_id", "");
        if(TextUtils.isEmpty(mchUserid)) return;
        pledgePayInfo.setMch_userid(mchUserid);
        //mch用户名
        pledgePayInfo.setMch_username(prefs.getValue("cur_account_phone", ""));
        String cardlogic = prefs.getValue("cardLogic", "");
        if(TextUtils.isEmpty(cardlogic)) return;
        pledgePayInfo.setCloudCardno(cardlogic);  //卡号
        pledgePayInfo.setVcardno(prefs.getValue("", ""));
        pledgePayInfo.setCardapptype("");
        pledgePayInfo.setIsneeddata(token);
        pledgePayInfo.setVfcCardType("01");
        String imei = DeviceUtil.getImei(context);
        pledgePayInfo.setImei(imei);   //设备唯一标识
        // Here flag fills the token field and token fills isneeddata.
        pledgePayInfo.setToken(flag);    //前端token赋值
        payRequester.syncConsumeData(pledgePayInfo,attachInfo,userId,cloudDataKeyByRefund, new CardSyncCallback(this, context, callback,token));
    }

}
