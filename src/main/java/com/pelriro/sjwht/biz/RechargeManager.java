/*
 * Drives a transit card's activation and top-up against a server. It combines HTTP requests sent
 * through HttpManager with card commands run by a CommonCardApduManager, and reports each outcome
 * to the caller's Handler as a numbered Message: 104 carries an error text and 103 a finished
 * top-up. getCardMsgData must run first, because it reads the card on a background thread and
 * publishes the RechargeCardInfoBean that the request builders read. Every server reply arrives in
 * onReqSucceeded, which picks a parser by operType; the activeFlow flag decides whether codes 24,
 * 25 and 26 belong to activation or to top-up. The top-up is a chain in which each parser sends
 * the next request: payment-order query, pay notice, order query, recharge apply, recharge with
 * the card load, then recharge confirm, with state passed through fields such as
 * recharge_order_no, baidu_order_no and the static money.
 */
package com.pelriro.sjwht.biz;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelriro.sjwht.apdu.BuilderFile;
import com.pelriro.sjwht.apdu.FileMac;
import com.pelriro.sjwht.apdu.MacCommon;
import com.pelriro.sjwht.beans.RechargeCardInfoBean;
import com.pelriro.sjwht.beans.request.ActiveConfirmRequest;
import com.pelriro.sjwht.beans.request.ActiveConfirmRequest_;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.beans.request.ActiveRequest_;
import com.pelriro.sjwht.beans.request.PayNoticeRequest;
import com.pelriro.sjwht.beans.request.PayOrderQueryRequest;
import com.pelriro.sjwht.beans.request.RechargeConfirmRequest;
import com.pelriro.sjwht.beans.request.RechargeRequest;
import com.pelriro.sjwht.beans.response.RechargeResponse;
import com.pelriro.sjwht.consts.AppConst;
import com.pelriro.sjwht.consts.PartnerConfig;
import com.pelriro.sjwht.http.TLSReqListener;
import com.pelriro.sjwht.utils.CommonMethods;
import com.pelriro.sjwht.utils.LogUtil;
import com.pelriro.sjwht.utils.baidu.MD5;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own TLSReqListener, so every HttpManager call here passes this and each reply comes
 * back into onReqSucceeded or onReqError; an instance carries card and order state across those
 * callbacks.
 */
public class RechargeManager implements TLSReqListener {
    private static final String TAG = "RechargeManager";
    private Context mContext;
    /**
     * Receives every result as a Message. Codes used here are 1, 2, 3, 4, 6 and 7 for activation
     * steps, 103 for a finished top-up, 104 for an error with its text in obj, and 119 for a
     * cancelled payment.
     */
    private Handler mHandler;
    private String phone;
    /**
     * Performs every card read and command exchange in this class; the install id string passed to
     * most of its calls is the same constant throughout.
     */
    private CommonCardApduManager commonCardApduManager;
    private String ticketCardNum = null;
    private String onlineData = null;
    /**
     * Issuer code taken from the first four hex digits of file 05 by getCardMsgData, and sent by
     * sendActiveConfirm.
     */
    private String releaserCode = null;
    /**
     * Validity window set from a successful activation reply in parseActiveRequest;
     * getActiveGetMac, update05File and update15File write these values to the card, so they are
     * null until that reply has arrived.
     */
    String startTime, endTime;
    /**
     * Card snapshot built by getCardMsgData. The field is volatile so that the bean, fully filled
     * on the worker thread, becomes visible to other threads. It is null until that read finishes,
     * so getCardMsgData must complete before any method that reads it runs.
     */
    private volatile RechargeCardInfoBean rechargeBean;
    /**
     * Overwritten by each reply in the top-up chain (pay notice, order query, recharge apply,
     * recharge) and sent in the later requests.
     */
    private String recharge_order_no;
    /**
     * Chooses the card file that sendActiveGetMac takes its random from: "05" selects file 05, and
     * any other value selects file 15. parseActiveRequest resets it to "15".
     */
    private String updateFlag = "15";
    String activeTag;
    // 激活与充值共用应答码24、25、26：发出激活请求时为true，查询订单（充值流程）时为false
    private volatile boolean activeFlow = false;

    /**
     * Stores the context and handler and creates the card manager; no card data exists until
     * getCardMsgData runs.
     */
    public RechargeManager(Context c, Handler handler) {
        mContext = c;
        mHandler = handler;
        commonCardApduManager = new CommonCardApduManager();
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    /***
     * 发送绑定请求
     ****/
    public void sendActiveBind(String phone) {
        // Both card numbers come from rechargeBean, so the card must have been read first.
        HttpManager.sendActiveBind(phone, rechargeBean.getCard_no(),
                rechargeBean.getCard_print_no(),
                "315041592E5359532E4444463031", this);
    }

    /***
     * 手机验证码校验
     ****/
    public void sendBindVerify(String phone, String verifyCode) {
        // Sends the code the user entered together with the phone number and the card numbers from
        // rechargeBean.
        HttpManager.sendBindVerify(phone, rechargeBean.getCard_print_no(),
                "315041592E5359532E4444463031", verifyCode,
                rechargeBean.getCard_no(), this);
    }

    /***
     * 发送激活申请
     ****/
    public void sendActiveRequest(String phone, ActiveRequest_ request) {
        // Keeps the phone number, because sendActiveConfirm sends it later.
        this.phone = phone;
        HttpManager.sendActiveRequest_(request, this);
    }

    /***
     * 获取MAC1 修改15文件 0015
     ****/
    public void getActiveGetMac(String phone, ActiveGetMacRequest_ request,
                                String file) {
        Log.e(TAG, "getActiveGetMac file = " + file);

        // The modification for file 0015 is "01" followed by the start and end times from the
        // activation reply, so parseActiveRequest must have succeeded first or both times are
        // null.
        MacCommon common = new MacCommon();
        common.file_context = file;
        common.modify_context = new String[]{"01", startTime, endTime};

        // FileMac turns the current file content and the modification into the update command for
        // file 0015, and that command travels to the server in the request.
        FileMac fileMac = new FileMac(mContext, "0015");
        BuilderFile apdu = new BuilderFile(common);
        String apdu_command = fileMac.getFileApdu(apdu);
        Log.e(TAG, "getActiveGetMac apdu_command = " + apdu_command);

        // The card's random is read after the command is built, then stored on both the MacCommon
        // and the request.
        String random = commonCardApduManager
                .getCardFile15Random("031345465131");
        common.random = random;
        request.setRandom(random);
        request.setCommand(apdu_command);

        HttpManager.sendActiveGetMacRequest(request, this);
    }

    /***
     * 获取MAC1 修改16文件 0016
     ****/
    public void getActiveGetMac_0016(String phone,
                                     ActiveGetMacRequest_ request, String file, String[] modify_context) {
        Log.e(TAG, "getActiveGetMac_0016 file = " + file);
        // Here the random is read before the command is built, so it is already in the MacCommon;
        // the caller supplies the modification array.
        String random = commonCardApduManager
                .getCardFile16Random("031345465131");
        request.setRandom(random);

        MacCommon either = new MacCommon();
        either.random = random;
        either.file_context = file;
        either.modify_context = modify_context;

        FileMac fileMac = new FileMac(mContext, "0016");
        BuilderFile apdu = new BuilderFile(either);
        String apduCommand = fileMac.getFileApdu(apdu);
        request.setCommand(apduCommand);
        Log.e(TAG, "getActiveGetMac_0016 apduCommand = " + apduCommand);
        // Set before sending, so that a reply with code 25 goes to parseActive16GetMac and not to
        // parseRecharge.
        activeFlow = true;
        HttpManager.sendActiveGetMac16Request(request, this);
    }

    /**
     * Turns bytes into lowercase hex, two digits per byte: {0x0A, (byte)0xFF} gives "0aff", and
     * null gives an empty string.
     */
    public static String bytesToHex(byte[] in) {
        if (in == null)
            return "";
        final StringBuffer out = new StringBuffer();
        int len = in.length;
        int i = 0;
        while (i < len) {
            // Masking with 0xff removes sign extension, so byte -1 becomes 255. Values under 0x10
            // get a leading zero because toHexString would print only one digit for them.
            if ((in[i] & 0xff) < 0x10)
                out.append('0');
            out.append(Integer.toHexString(in[i] & 0xff));
            i++;
        }
        return out.toString();
    }

    /***
     * 获取MAC1 修改05文件 0005
     ****/
    public void sendActiveGetMac(String phone) {
        // Built entirely from rechargeBean plus the phone number, so the card must have been read
        // first.
        ActiveGetMacRequest request = new ActiveGetMacRequest();
        request.setCard_no(rechargeBean.getCard_no());
        request.setCard_main_type(rechargeBean.getCard_main_type());
        request.setCard_sub_type(rechargeBean.getCard_sub_type());
        request.setEnd_time(rechargeBean.getValidate_date());
        request.setIs_test("9");
        request.setSold_date(rechargeBean.getStart_date());
        request.setPhonenum(phone);
        request.setPledge_money(rechargeBean.getPledge_money());

        String random = "";
        // updateFlag picks where the random comes from: "05" reads it from file 05, and any other
        // value reads it from file 15.
        if (updateFlag.equals("05")) {
            random = commonCardApduManager
                    .getCardRandom05("315041592E5359532E4444463031");
        } else {
            random = commonCardApduManager
                    .getCardRandom15("315041592E5359532E4444463031");
        }
        request.setRandom(random);
        request.setSold_date(rechargeBean.getStart_date());
        request.setStart_flag(rechargeBean.getStart_flag());

        HttpManager.sendActiveGetMacRequest(request, this);
    }

    /***
     * 激活结果确认
     ****/
    public void sendActiveConfirm() {
        // The sequence is the card's online transaction data, read again here rather than taken
        // from getCardMsgData's copy. The issuer code comes from file 05 through releaserCode, and
        // the sub code is fixed at "0000".
        ActiveConfirmRequest request = new ActiveConfirmRequest();
        request.setCard_no(rechargeBean.getCard_no());
        request.setCard_phy_no(rechargeBean.getCard_phy_no());
        request.setCard_main_type(rechargeBean.getCard_main_type());
        request.setCard_sub_type(rechargeBean.getCard_sub_type());
        request.setIssuer_main_code(releaserCode);
        request.setIssuer_sub_code("0000");
        request.setPhonenum(phone);
        request.setSequence(commonCardApduManager
                .getOnlineData("315041592E5359532E4444463031"));

        // Routes a reply with code 24 to parseActiveConfirm instead of parseQueryOrder.
        activeFlow = true;
        HttpManager.sendActiveConfirmRequest(request, this);
    }

    /***
     * 激活结果确认
     ****/
    public void sendActiveSaleConfirm(ActiveConfirmRequest_ request) {
        // Same routing as sendActiveConfirm, for a request that the caller has already filled.
        activeFlow = true;
        HttpManager.sendActiveConfirmRequest(request, this);
    }

    /***
     * 激活结果确认(修改16文件)
     ****/
    public void sendActive16Confirm(ActiveConfirmRequest_ request) {
        // Marks the activation flow, so a reply with code 26 reaches parseActive16Confirm and not
        // parseRechargeConfirm.
        activeFlow = true;
        HttpManager.sendActive16ConfirmRequest(request, this);
    }

    @Override
    public void onReqSucceeded(String responseStr, String operType) {
        if ("17".equals(operType)) {
            parseAcitveBindRequest(responseStr);
        }
        if ("18".equals(operType)) {
            parseActiveVerify(responseStr);
        }
        if ("12".equals(operType)) {
            parseActiveRequest(responseStr);
        }
        if ("23".equals(operType)) {
            parseActiveGetMac(responseStr);
        }
        if ("25".equals(operType) && activeFlow) {
            parseActive16GetMac(responseStr);
        }
        if ("24".equals(operType) && activeFlow) {
            parseActiveConfirm(responseStr);
        }
        if ("26".equals(operType) && activeFlow) {
            parseActive16Confirm(responseStr);
        }
        if ("22".equals(operType)) {
            parsePayNotice(responseStr);
        }
        if ("24".equals(operType) && !activeFlow) {
            parseQueryOrder(responseStr);
        }
        if ("28".equals(operType)) {
            parseRechargeApply(responseStr);
        }
        if ("25".equals(operType) && !activeFlow) {
            parseRecharge(responseStr);
        }
        if ("26".equals(operType) && !activeFlow) {
            parseRechargeConfirm(responseStr);
        }
        if ("29".equals(operType)) {
            parseCreateBaiduOrder(responseStr);
        }
        if ("30".equals(operType)) {
            parseQueryBaiduOrder(responseStr);
        }
    }

    /**
     * On success sends message 6, and on a non-success result sends 104 with the server's
     * description. The reply must also carry a tag field: getString throws when a key is missing,
     * and the catch then reports the generic activation failure as 104.
     */
    private void parseActiveConfirm(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            String tag = json.getString("tag");
            String des;
            if ("00".endsWith(result)) {
                mHandler.sendEmptyMessage(6);
            } else {
                // 处理其他返回码错误
                des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 104;
            msg.obj = "激活失败";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Handled like parseActiveConfirm, except that success sends message 3.
     */
    private void parseActive16Confirm(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            String tag = json.getString("tag");
            String des;
            if ("00".endsWith(result)) {
                mHandler.sendEmptyMessage(3);
            } else {
                // 处理其他返回码错误
                des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 104;
            msg.obj = "激活失败";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * On success passes the whole JSONObject in message 4 so the caller can read the returned
     * fields itself; a parse error is only printed, and the handler hears nothing.
     */
    private void parseActiveGetMac(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = json;
                mHandler.sendMessage(msg);
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as parseActiveGetMac, except that success is message 7.
     */
    private void parseActive16GetMac(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = json;
                mHandler.sendMessage(msg);
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改15文件
     */
    private String update15File(String file_context) {
        // Rewrites file 15 through the card manager, using the stored file 15 image and the
        // validity window from parseActiveRequest.
        return commonCardApduManager.activeCardFile15(
                "315041592E5359532E4444463031", rechargeBean.getCard15(),
                file_context, startTime, endTime);
    }

    /**
     * 修改05文件
     */
    private String update05File(String file_context) {
        // Uses the file 05 image saved by getCardMsgData, with the same validity window as
        // update15File.
        String card05 = rechargeBean.getCard05();
        return commonCardApduManager.activeCardFile05(
                "315041592E5359532E4444463031", card05, file_context, startTime, endTime);
    }

    public String updateFile(String file_context,
                             ActiveGetMacRequest_ request) {
        // Passes the request and the new content to the card manager under the same id string that
        // the file 15 and 16 random reads use, rather than the install id used elsewhere.
        return commonCardApduManager.activieCardFile(request,
                "031345465131", file_context);
    }

    /**
     * Success sends message 2; any error other than a non-success result is only printed.
     */
    private void parseActiveVerify(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {

                mHandler.sendEmptyMessage(2);
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success sends message 1, the same code that parseActiveRequest uses. msg.obj is null here
     * but holds a JSONObject there, which is one way the handler can tell the two apart.
     */
    private void parseAcitveBindRequest(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {

                mHandler.sendEmptyMessage(1);
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success stores the validity window and sends message 1 with the reply. A missing StartTime
     * or EndTime lands in the catch and is reported as an activation failure.
     */
    private void parseActiveRequest(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                // Saved before the message is sent, so a handler that reacts by calling
                // getActiveGetMac already sees them.
                startTime = json.getString("StartTime");
                endTime = json.getString("EndTime");
                updateFlag = "15";
                Message msg = new Message();
                msg.obj = json;
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 104;
            msg.obj = "激活失败";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Only a payment status of 1 continues the top-up, through payNotice. Any other number sends
     * 104 with the description, while a non-numeric status throws into the catch and is only
     * printed.
     */
    private void parseQueryBaiduOrder(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                String order_no = json.getString("order_no");
                int status = Integer.parseInt(json.getString("status"));
                if (status == 1) {
                    // The amount is fixed here; payNotice copies it into the static money, so
                    // getCounter later builds its load command for the value 1000.
                    payNotice("1000");
                } else {
                    // 处理其他返回码错误
                    String des = json.getString("description");
                    Message msg = new Message();
                    msg.what = 104;
                    msg.obj = des;
                    mHandler.sendMessage(msg);
                }
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payment order number saved by parseCreateBaiduOrder. It is sent by payNotice and queryOrder
     * and returned to the handler by parseRechargeConfirm.
     */
    private String baidu_order_no;

    /**
     * Saves the order number before passing the signed order info to baiduPay, so the later steps
     * can refer to it.
     */
    private void parseCreateBaiduOrder(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                String order_no = json.getString("order_no");
                String signPayOrderInfo = json.getString("orderinfo");
                baidu_order_no = order_no;
                baiduPay(signPayOrderInfo);
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Final step of the top-up: success sends message 103, whose obj is a Bundle holding order_no,
     * cardBalance and load_time as stored earlier by parseCreateBaiduOrder and
     * sendRechargeconfirm.
     */
    private void parseRechargeConfirm(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                // obtainMessage(103) sets the handler as the target, which sendToTarget needs.
                Message msg = mHandler.obtainMessage(103);
                Bundle data = new Bundle();
                data.putString("order_no", baidu_order_no);
                data.putString("cardBalance", cardBalance);
                data.putString("load_time", load_time);
                msg.obj = data;
                msg.sendToTarget();
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the server's load time and MAC2 and runs the credit command on the card. If the card
     * answers with 9000, it reads the new balance and confirms to the server; any other card
     * answer is reported as a 104 recharge failure.
     */
    private void parseRecharge(final String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                // Overwrites the order number with this reply's value; sendRechargeconfirm sends
                // the field, not the response copy.
                recharge_order_no = json.getString("recharge_order_no");
                String money = json.getString("money");
                String wht_id = json.getString("wht_id");
                String term_no = json.getString("term_no");
                String sequence = json.getString("sequence");
                String card_no = json.getString("card_no");
                // This local shadows the field of the same name; the field itself is only set in
                // sendRechargeconfirm.
                String load_time = json.getString("load_time");
                String mac2 = json.getString("mac2");
                String apply_msg_id = json.getString("apply_msg_id");
                RechargeResponse response = new RechargeResponse();
                response.setRecharge_order_no(recharge_order_no);
                response.setMoney(money);
                response.setWht_id(wht_id);
                response.setTerm_no(term_no);
                response.setSequence(sequence);
                response.setCard_no(card_no);
                response.setLoad_time(load_time);
                response.setMac2(mac2);
                response.setApply_msg_id(apply_msg_id);

                // The length byte 0b (11) fits only when load_time and mac2 together make 22 hex
                // digits, for example a 14-digit time plus an 8-digit MAC2.
                String apdu = "805200000b" + load_time + mac2;
                commonCardApduManager.sendCardApdu(
                        "315041592E5359532E4444463031", apdu);
                commonCardApduManager.apduResponseBytesToStr();
                String dataStr = commonCardApduManager.getResponseStr();
                // 9000 is the success status word at the end of the card's hex reply. The rest is
                // kept as the TAC, so "1A2B3C4D9000" leaves "1A2B3C4D".
                if (dataStr.endsWith("9000")) {
                    dataStr = dataStr.substring(0, dataStr.length() - 4);
                    // The balance is read after the load, so the confirm reports the value after
                    // loading.
                    String afterBalance = commonCardApduManager
                            .getCardBalanceFen(
                                    "315041592E5359532E4444463031");
                    sendRechargeconfirm(afterBalance, response, dataStr);
                } else {
                    Message msg = new Message();
                    msg.what = 104;
                    msg.obj = "充值失败";
                    mHandler.sendMessage(msg);
                }

            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies of the confirmed load time and balance, kept for the Bundle built in
     * parseRechargeConfirm.
     */
    private String cardBalance, load_time;

    /**
     * Reports the card load to the server. It sends the counters that parseRechargeApply saved
     * into rechargeBean, the balance after loading and the TAC from the credit command, together
     * with the sequence, money, terminal and message id from the recharge reply.
     */
    private void sendRechargeconfirm(String afterBalance,
                                     RechargeResponse response, String tac) {
        RechargeConfirmRequest request = new RechargeConfirmRequest();
        request.setPhonenum(AppConst.userName);
        request.setRecharge_order_no(recharge_order_no);
        request.setWht_id(response.getWht_id());
        request.setCard_no(rechargeBean.getCard_no());
        request.setOnline_counter(rechargeBean.getOnline_counter());
        request.setOffline_counter(rechargeBean.getOffline_counter());
        request.setAfter_bal(afterBalance);

        request.setTac(tac);
        request.setQc_result("0");
        request.setInstall_id("315041592E5359532E4444463031");
        request.setSequence(response.getSequence());
        request.setCard_main_type(rechargeBean.getCard_main_type());
        request.setCard_sub_type(rechargeBean.getCard_sub_type());
        request.setLoad_time(response.getLoad_time());
        request.setMoney(response.getMoney());
        request.setApply_msg_id(response.getApply_msg_id());
        // Model and SDK values come from android.os.Build, while os_display is a fixed string.
        request.setModel(android.os.Build.MODEL);
        request.setVersion_sdk(android.os.Build.VERSION.SDK);
        request.setVersion_release(android.os.Build.VERSION.RELEASE);
        request.setOs_display("KTU84P");
        request.setTerm_no(response.getTerm_no());
        HttpManager.recharge_confirm(request, this);
        // Stored once the confirm call returns; parseRechargeConfirm reads them when the confirm
        // reply comes back.
        load_time = response.getLoad_time();
        cardBalance = afterBalance;
    }

    /**
     * Runs the card's load preparation through getCounter with the server's terminal number, saves
     * both counters into rechargeBean for the confirm step, and then sends the recharge request
     * with MAC1.
     */
    private void parseRechargeApply(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                recharge_order_no = json.getString("recharge_order_no");
                String term_no = json.getString("term_no");

                String counter[] = getCounter(term_no);

                // A random from the card manager is sent with the request alongside MAC1.
                String random = commonCardApduManager.getRandomNumber();

                // getCounter returns the offline counter, the online counter and MAC1, in that
                // order.
                String offline_counter = counter[0];
                String online_counter = counter[1];
                String mac1 = counter[2];
                rechargeBean.setOnline_counter(online_counter);
                rechargeBean.setOffline_counter(offline_counter);
                RechargeRequest req = new RechargeRequest();
                req.setBalance(rechargeBean.getCard_balance());
                req.setPhonenum(AppConst.userName);
                req.setRecharge_order_no(recharge_order_no);
                req.setCard_no(rechargeBean.getCard_no());
                req.setCard_main_type(rechargeBean.getCard_main_type());
                req.setCard_sub_type(rechargeBean.getCard_sub_type());
                req.setLast_term_no(rechargeBean.getLast_term_no());
                req.setLast_load_time(rechargeBean.getLast_load_time());
                req.setRandom(random);
                req.setOffline_counter(offline_counter);
                req.setOnline_counter(online_counter);
                // money is the static field set by payNotice, or "00000001" if getCounter had to
                // fill it in.
                req.setMoney(money);// 充值金额
                req.setMac1(mac1);
                req.setInstall_id("315041592E5359532E4444463031");
                req.setTerm_no(term_no);
                HttpManager.recharge(req, this);
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Success records the order number and moves straight on to the recharge apply; the status
     * field is read, but only the result decides the branch.
     */
    private void parseQueryOrder(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                String order_no = json.getString("recharge_order_no");// 订单号
                recharge_order_no = order_no;
                String status = json.getString("status");
                sendRechargeApply();
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sendRechargeApply() {
        // Uses the order number left in the field by parseQueryOrder.
        HttpManager.recharge_apply(AppConst.userName, recharge_order_no,
                "315041592E5359532E4444463031", this);
    }

    /**
     * Success stores the order number and calls queryOrder, which also clears activeFlow so that
     * the next 24, 25 and 26 replies take the recharge path.
     */
    private void parsePayNotice(String responseStr) {
        LogUtil.e(TAG, "responseStr：" + responseStr);
        try {
            JSONObject json = new JSONObject(responseStr);
            String result = json.getString("result");
            if ("00".endsWith(result)) {
                String order_no = json.getString("recharge_order_no");// 订单号
                recharge_order_no = order_no;
                queryOrder();
            } else {
                // 处理其他返回码错误
                String des = json.getString("description");
                Message msg = new Message();
                msg.what = 104;
                msg.obj = des;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取卡数据
     */
    public void getCardMsgData() {
        // Reads all card data on a new thread. An empty ticket number aborts with 104 and leaves
        // rechargeBean as it was. Otherwise every value goes into a local bean, which is assigned
        // to the volatile field only at the end, so readers never see it half filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RechargeCardInfoBean rechargeBean1 = new RechargeCardInfoBean();
                // 获取票卡编号
                ticketCardNum = commonCardApduManager
                        .getTicketCardNum("315041592E5359532E4444463031");
                if (TextUtils.isEmpty(ticketCardNum)) {
                    Message msg = new Message();
                    msg.what = 104;
                    msg.obj = "读卡失败";
                    mHandler.sendMessage(msg);
                    return;
                }
                Log.e("ticketCardNum", "" + ticketCardNum);
                // 获取联机交易数据
                onlineData = commonCardApduManager
                        .getOnlineData("315041592E5359532E4444463031");

                // 获取卡号（印刷卡号）
                String cardNumber = commonCardApduManager.getCardNumber();
                String physics_card_num = commonCardApduManager
                        .getPhysicsCardNum("315041592E5359532E4444463031");
                // 获取05文件
                String card05 = commonCardApduManager
                        .getCardMsgFile05("315041592E5359532E4444463031");
                // Offsets are in hex characters, two per byte: 0..4 is the first two bytes of file
                // 05, while 28..30 and 30..32 are bytes 14 and 15.
                releaserCode = card05.substring(0, 4);// 发卡方代码
                String cardMainType = card05.substring(28, 30);// 票卡主类型
                String cardSubType = card05.substring(30, 32);// 票卡子类型
                // 26..28 is byte 13 of file 05.
                String pledge_money = card05.substring(26, 28);// 押金标识
                String isTestCard = card05.substring(49, 50);
                String file15 = commonCardApduManager
                        .getCardMsgFile15("315041592E5359532E4444463031");
                // In file 15, the card id 24..40 spans bytes 12 to 19, and the start date 40..48
                // and end date 48..56 are four bytes each.
                String file15_minus = file15.substring(24, 28);
                String file15_minus_num = file15.substring(18, 20);
                String end_date = file15.substring(48, 56);// 交通卡有效期
                String start_flag = file15.substring(16, 18);// 启用标识
                String start_date = file15.substring(40, 48);// 交通卡生效日期
                String file15_card_id = file15.substring(24, 40);
                // In the online data, 20..32 is six bytes of the last terminal number and 32..46
                // is seven bytes of the last load time.
                String last_term_no = onlineData.substring(20, 32);// 上次联机终端机编号
                String last_load_time = onlineData.substring(32, 46);// 上次充值时间
                // Despite the local's name, the value comes from getCardBalanceFen and is stored
                // unchanged as the bean's balance.
                String cardBalanceYuan = commonCardApduManager
                        .getCardBalanceFen("315041592E5359532E4444463031");
                Log.e("cardBalance", "" + cardBalanceYuan);
                rechargeBean1.setCard_balance(cardBalanceYuan);
                rechargeBean1.setCard_no(file15_card_id);
                rechargeBean1.setCard_print_no(cardNumber);
                rechargeBean1.setCard_phy_no(physics_card_num);
                rechargeBean1.setCard_main_type(cardMainType);
                rechargeBean1.setCard_sub_type(cardSubType);
                rechargeBean1.setLast_term_no(last_term_no);
                rechargeBean1.setLast_load_time(last_load_time);
                rechargeBean1.setPledge_money(pledge_money);
                rechargeBean1.setStart_date(start_date);
                rechargeBean1.setValidate_date(end_date);
                rechargeBean1.setStart_flag(start_flag);
                rechargeBean1.setCard05(card05);
                rechargeBean1.setCard15(file15);
                // A single volatile write publishes the complete bean.
                rechargeBean = rechargeBean1;
            }
        }).start();
    }

    @Override
    public void onReqStart() {
        LogUtil.e(TAG, "http request Start!");
    }

    @Override
    public void onReqProcessing(int progress, String operType) {
        LogUtil.e(TAG, "http request Processing! operType: " + operType);
    }

    @Override
    public void onReqCanceled(String operType) {
        LogUtil.e(TAG, "http request Canceled!  operType: " + operType);
    }

    /**
     * Any transport error at any step reaches the handler as message 104 with a connection failure
     * text; activeFlow and the order fields are left as they were.
     */
    @Override
    public void onReqError(String error, String operType) {
        LogUtil.e(TAG, "http request Error! operType: " + operType);
        Message msg = mHandler.obtainMessage(104);
        msg.obj = "服务器连接失败";
        msg.sendToTarget();
    }

    /**
     * Static, so it is shared by every RechargeManager instance. payNotice sets it and getCounter
     * reads it, defaulting to "00000001" while it is null. It must be a decimal string, because
     * getCounter parses it with Long.parseLong.
     */
    private static String money;

    /**
     * Runs on a new thread and sends the card numbers from rechargeBean with baidu_order_no as the
     * pay order number. getOrderNumTest refreshes AppConst.PAY_ORDER_TEST, which cancelOrder uses
     * later, but that value is not put into this request.
     */
    public void payNotice(final String money) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayNoticeRequest request = new PayNoticeRequest();
                request.setPhonenum(AppConst.userName);
                request.setCard_no(rechargeBean.getCard_no());
                request.setPrint_code(rechargeBean.getCard_print_no());
                request.setMoney(money);
                RechargeManager.money = money;
                getOrderNumTest();
                request.setPay_order_no(baidu_order_no);
                HttpManager.payNotice(request, RechargeManager.this);
            }
        }).start();
    }

    /**
     * The result is 14 digits of local time in yyyyMMddHHmmss form followed by whatever
     * CommonMethods.getRand16 returns.
     */
    private void getOrderNumTest() {
        // 生成订单号：时间戳加随机数
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        AppConst.PAY_ORDER_TEST = df.format(new Date())
                + CommonMethods.getRand16();
    }

    public void queryOrder() {
        // Cleared before sending, so a reply with code 24 goes to parseQueryOrder; the query is
        // made by baidu_order_no.
        activeFlow = false;
        HttpManager.queryOrder(AppConst.userName, baidu_order_no, this);

    }

    public void cancelOrder() {
        // Cancels by AppConst.PAY_ORDER_TEST, the number last made by getOrderNumTest, not by
        // baidu_order_no.
        String order_no = AppConst.PAY_ORDER_TEST;
        HttpManager.cancelOrder(AppConst.userName, order_no, this);

    }

    /**
     * Prepares a load on the card and returns {offline counter, online counter, MAC1}, with both
     * counters as decimal strings. A null term_no becomes twelve zeros, and a null money becomes
     * "00000001".
     */
    public String[] getCounter(String term_no) {
        if (term_no == null) {
            term_no = "000000000000";
        }
        if (money == null) {
            money = "00000001";
        }

        // The offline counter is read first, through a separate card call with fixed arguments.
        String offline_counter = commonCardApduManager.getOfflineCounter(
                "315041592E5359532E4444463031", "01", "00000000", term_no);

        // A fixed prefix of card commands, run in the same batch ahead of the load command.
        String ins_p1 = "001300a404000e315041592E5359532E444446303100000700A40000021001000010";
        // The command data is one byte 01, the amount as 8 hex digits (4 bytes) and the 6-byte
        // terminal number, 11 bytes in all, which matches its 0B length. money "1000" is parsed as
        // the decimal value 1000 before the hex conversion.
        String ins = "805000020B01"
                + CommonMethods.longToHex(Long.parseLong(money), 8) + term_no
                + "00";

        String apdu = ins_p1 + ins;
        Log.e("8050_APDU:", apdu);
        // parseApdus and then executeApdus run the batch, after which getResponseStr holds the hex
        // reply that the offsets below are taken from.
        commonCardApduManager.parseApdus(apdu);
        commonCardApduManager.executeApdus();
        String returnStr = commonCardApduManager.getResponseStr();
        // Hex offsets 8..12 hold the 2-byte online counter and 24..32 the 4-byte MAC1. Both
        // counters are parsed from hex, so "0005" returns "5" and an offline "000A" returns "10".
        String mac1 = returnStr.substring(24, 32);
        String online_counter_hex = returnStr.substring(8, 12);
        int off = Integer.parseInt(offline_counter, 16);
        int onl = Integer.parseInt(online_counter_hex, 16);

        return new String[] { "" + off, "" + onl, mac1 };
    }

    /**
     * Calls getCounter(null), so it runs the load preparation with a twelve-zero terminal number
     * and the current static money to obtain the counters, then sends them with the balance and
     * the card records.
     */
    public void payOrderQuery() {
        PayOrderQueryRequest request = new PayOrderQueryRequest();
        request.setPhonenum(AppConst.userName);
        request.setPrint_code(rechargeBean.getCard_print_no());
        request.setBalance(rechargeBean.getCard_balance());
        String[] counter = getCounter(null);

        request.setOnline_counter(counter[1]);
        request.setOffline_counter(counter[0]);
        String recordData = commonCardApduManager
                .getRecordDataForSendRequest("315041592E5359532E4444463031");
        request.setCard_records(recordData);
        request.setInstall_id("315041592E5359532E4444463031");
        HttpManager.payOrderQuery(request, this);
    }

    /**
     * 百度钱包支付（当前不调用支付接口）
     */
    public void baiduPay(String signCreateOrderInfo) {
        new HashMap<String, String>();
    }

    /**
     * 生成百度钱包支付所需的签名订单信息
     * @param goods_name
     *            商品名称
     * @param unit_amount
     *            商品单价
     * @param unit_count
     *            商品数量
     * @return 返回支付所需的订单信息
     */
    private String createOrderInfo(final String goods_name,
                                   final String unit_amount, final String unit_count) {
        // total_amount is the unit price times the count in BigDecimal, so "0.01" and "3" give
        // exactly 0.03.
        BigDecimal unitAmount = new BigDecimal(unit_amount);
        BigDecimal unitCount = new BigDecimal(unit_count);
        BigDecimal total_amount = unitAmount.multiply(unitCount);
        StringBuffer signStr = new StringBuffer("currency=1&extra=");
        // The order number is the current time in milliseconds.
        String order_no = String.valueOf(System.currentTimeMillis());
        signStr.append("&goods_desc=").append("goods").append("goods")
                .append(CommonMethods.getUTF8toGBKString(goods_name))
                .append("&goods_url=http://item.jd.com/736610.html")
                .append("&input_charset=1&order_create_time=20130508131702")
                .append("&order_no=" + order_no)
                .append("&pay_type=2&return_url=http://item.jd.com/736610.html")
                .append("&service_code=1&sign_method=1&sp_no="
                        + PartnerConfig.PARTNER_ID).append("&total_amount=")
                .append(total_amount).append("&transport_amount=0")
                .append("&unit_amount=" + unitAmount.toString())
                .append("&unit_count=" + unitCount.toString()).append("&version=2");

        StringBuffer sb = new StringBuffer();
        sb.append("currency=1&extra=");
        try {
            sb.append("&goods_desc=");
            sb.append("goods");
            sb.append("&goods_name=");
            sb.append("goods");
            sb.append("&goods_url=http://item.jd.com/736610.html");
            sb.append("&input_charset=1&order_create_time=20130508131702");
            sb.append("&order_no=" + order_no);
            sb.append("&pay_type=2&return_url=http://item.jd.com/736610.html");
            sb.append("&service_code=1&sign_method=1&sp_no="
                    + PartnerConfig.PARTNER_ID);
            sb.append("&total_amount=" + total_amount + "&transport_amount=0");
            sb.append("&unit_amount=" + unitAmount.toString());
            sb.append("&unit_count=" + unitCount.toString());
            sb.append("&version=2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The MD5 is taken over signStr with "&key=" and PartnerConfig.MD5_PRIVATE appended, and
        // is added to sb as the sign parameter; the key itself does not appear in the returned
        // string.
        String signResult = MD5.toMD5(signStr.toString() + "&key="
                + PartnerConfig.MD5_PRIVATE);

        sb.append("&sign=").append(signResult);
        return sb.toString();
    }

    /**
     * Parses the state code and reacts to it. 0 shows success and queries the payment order, 1 to
     * 4 each show a toast, and 2 also sends message 119; any other code does nothing.
     */
    private void handlepayResult(int statusCode, String resultJsonData) {
        try {
            LogUtil.e(TAG, "msg:" + resultJsonData);
            // 状态码位于 "statecode={" 与 "};order_no=" 之间
            int statecodeIndex = resultJsonData.indexOf("statecode=") + "statecode={".length();
            String statecode = resultJsonData.substring(statecodeIndex, resultJsonData.indexOf("};order_no="));
            if ("0".equals(statecode)) {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                // 查询订单
                queryBaiduOrder(AppConst.userName, baidu_order_no);
            } else if ("1".equals(statecode)) {
                Toast.makeText(mContext, "支付处理中", Toast.LENGTH_SHORT).show();
            } else if ("2".equals(statecode)) {
                Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(119);
            } else if ("3".equals(statecode)) {
                Toast.makeText(mContext, "不支持该种支付方式", Toast.LENGTH_SHORT).show();
            } else if ("4".equals(statecode)) {
                Toast.makeText(mContext, "无效的登陆状态", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            LogUtil.e(TAG,  "Exception", e);
            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /******************* 百度充值start *********************/
    public void createBaiduOrder(String phonenum, String amount) {
        // Asks the server to create a payment order for the amount, which starts the top-up chain.
        HttpManager.createBaiduOrder(phonenum, amount, this);
    }

    /**
     * Called by handlepayResult after a successful payment; a status of 1 in the reply continues
     * the chain through payNotice.
     */
    public void queryBaiduOrder(String phonenum, String orderno) {
        HttpManager.queryBaiduOrder(phonenum, orderno, this);
    }

    public void cancelBaiduOrder(String phonenum, String orderno, String refundMoney) {
        HttpManager.cancelBaiduOrder(phonenum, orderno, refundMoney, this);
    }
    /******************* 百度充值end *********************/

}
