/*
 * Runs a test screen of tappable rows, and each tap sends one request through a bank-service SDK:
 * opening and closing accounts, binding and unbinding cards, queries, withdrawals, QR strings and
 * a payment order. Identifiers returned by the account-opening, binding and card-list calls are
 * stored in fields, and later requests read them. The calls therefore need an order: open or bind
 * an account first, and query the card list before withdrawing. Every request reports through a
 * ResultListener callback, and most callbacks print the error and stop. The payment path chains
 * SYF005Http, SYF003Http and payCode, which signs the order and hands it to the purse payment SDK.
 */
package com.nordalix.mybus.langfanxing;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.symetor.qrcodesdk.maker.CCBQRCodeMaker;
import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.MD5Util;
import com.garvenia.ccbsharedpursesdk.message.CcbPayResultListener;
import com.garvenia.ccbsharedpursesdk.pay.CcbSharedPursePay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LangfanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Service id of the current account; null until the sjsw01Http or sjsw07http callback
     * succeeds, so requests that read it before then send null.
     */
    private String svc_ID;
    private String Mbsh_No = "10500000742083800000042761";
    private String Mrch_ID = "105000007420838";
    /**
     * Capital account number, set by the same two callbacks as svc_ID; read by the withdrawal,
     * cancellation, QR and swjw02 requests.
     */
    private String cptl_AccNo;
    /**
     * Account number used by SYF004Http and SYF006Http instead of cptl_AccNo.
     */
    private String yfk_cptl_AccNo = "843122040000000356005";
    private String phone = "13800000001";
    /**
     * Default POS id for payCode; SYF005Http replaces it with the first entry of its result list
     * when that list has entries.
     */
    private String posId = "313365136";
    /**
     * Created in initData during onCreate, so it is non-null by the time payCode passes it to the
     * payment builder.
     */
    private CcbPayResultListener listener;
    /**
     * Bank code of the selected card; only sjsw09Http sets it, and swjw03Http reads it for type 2
     * withdrawals.
     */
    private String bankCd;
    /**
     * Card type code; only sjsw09Http sets it, and it decides which withdrawal form the ll_swjw03
     * row uses.
     */
    private String rsrv_TpCd;
    /**
     * Card number, set by sjsw07http or sjsw09Http, whichever succeeded last; many requests send
     * it as the account to act on.
     */
    private String cardNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addEvent, because findViewById returns views only from the
        // inflated layout.
        setContentView(R.layout.activity_langfan_layout);
        initView();
        initData();
        addEvent();
    }

    /**
     * Routes every clickable row to this activity's onClick, which dispatches on the view id.
     */
    private void addEvent() {
        findViewById(R.id.ll_go_Header).setOnClickListener(this);
        findViewById(R.id.ll_User_Header).setOnClickListener(this);
        findViewById(R.id.ll_NikeName).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_Pwd).setOnClickListener(this);
        findViewById(R.id.ll_mobile).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);

        findViewById(R.id.ll_swjw09).setOnClickListener(this);
        findViewById(R.id.ll_swjw08).setOnClickListener(this);
        findViewById(R.id.ll_swjw18).setOnClickListener(this);
        findViewById(R.id.ll_swjw50).setOnClickListener(this);
        findViewById(R.id.ll_swjw51).setOnClickListener(this);
        findViewById(R.id.ll_swjw38).setOnClickListener(this);
        findViewById(R.id.ll_SYF001).setOnClickListener(this);
        findViewById(R.id.ll_SYF002).setOnClickListener(this);
        findViewById(R.id.ll_SYF003).setOnClickListener(this);
        findViewById(R.id.ll_SYF004).setOnClickListener(this);
        findViewById(R.id.ll_SYF005).setOnClickListener(this);
        findViewById(R.id.ll_SYF006).setOnClickListener(this);
        findViewById(R.id.ll_SYF007).setOnClickListener(this);

        findViewById(R.id.ll_lj_code).setOnClickListener(this);
        findViewById(R.id.ll_tj_code).setOnClickListener(this);

        findViewById(R.id.ll_swjw02).setOnClickListener(this);
        findViewById(R.id.ll_swjw03).setOnClickListener(this);


    }

    private void initData() {
        // Receives the payment SDK's result text; it logs the text and shows it as a toast.
        listener = new CcbPayResultListener() {
            @Override
            public void sendMessage(String s) {
                Log.i("CardRechargetActivity", "交易访问结果 --" + s);
                showToast(s);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_NikeName:
                sjsw07http();
                break;
            case R.id.ll_User_Header:
                sjsw01Http();
                break;
            // This row is registered in addEvent but does nothing when tapped.
            case R.id.ll_go_Header:

                break;
            case R.id.ll_lj_code:
                ll_lj_code();
                break;
            case R.id.ll_tj_code:
                ll_tj_code();
                break;
            case R.id.ll_mobile:
                sjsw34http();
                break;
            case R.id.ll_share:
                sjsw17http();
                break;
            case R.id.ll_sex:
                sjsw05http();
                break;
            case R.id.ll_Pwd:
                sjsw06http();
                break;
            case R.id.ll_swjw09:
                sjsw09Http();
                break;
            case R.id.ll_swjw08:
                sjsw08Http();
                break;

            case R.id.ll_swjw18:
                sjsw18Http();
                break;

            case R.id.ll_swjw50:
                sjsw50Http();
                break;


            case R.id.ll_swjw51:
                sjsw51Http();
                break;
            case R.id.ll_swjw38:
                sjsw38http();
                break;

            case R.id.ll_SYF001:
                SYF001Http();
                break;
            case R.id.ll_SYF002:
                SYF002Http();
                break;

            case R.id.ll_SYF003:
                SYF003Http();
                break;
            case R.id.ll_SYF004:
                SYF004Http();
                break;

            case R.id.ll_SYF005:
                SYF005Http();
                break;

            case R.id.ll_SYF006:
                SYF006Http();
                break;

            case R.id.ll_SYF007:
                SYF007Http();
                break;


            case R.id.ll_swjw02:
                swjw02Http();
                break;

            // Withdrawal needs a card type, and only the card-list query supplies one.
            case R.id.ll_swjw03:

                // rsrv_TpCd stays null until sjsw09Http succeeds, so tapping before the query does
                // nothing.
                if (rsrv_TpCd == null) {
                    break;
                }
                // Type "02" withdraws with the card number as Cst_AccNo (type 1); type "07" also
                // sends the bank code (type 2); any other type only shows a toast.
                switch (rsrv_TpCd){
                    case "02":
                        swjw03Http(1);
                        break;
                    case "07":
                        swjw03Http(2);
                        break;
                        default:
                            showToast("暂不支持信用卡提现");
                        break;
                }

                break;


        }

    }

    private void ll_tj_code() {
        // The QR string is built on a new thread, away from the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The offline QR string is built from a phone number alone.
                String  code =   CCBQRCodeMaker.getInstance().getOutLineQRCodeStr("13800000002");
            }
        }).start();
    }

    private void ll_lj_code() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The merchant id appears twice, as Mrch_ID and as MERCHANTID, in the query string
                // passed to the online QR builder.
                String param = "Mrch_ID="+Mrch_ID+"&Mblph_No=13800000002&PlatForm_Code=LFGJ"+"&MERCHANTID="+Mrch_ID+"&PLATFORMID=TJM000000000001&CITY_CODE=191&BRANCHID=130000000&TXCODE=TJM002&ASPD_ECD=00200004&CCB_IBSVersion=V6";
                String  code = CCBQRCodeMaker.getInstance().getOnLineQRCodeStr(param);
            }
        }).start();
    }


    private void SYF007Http() {
        SYF007Request request = new SYF007Request();

        request.Txn_Pltfrm_Nm = "LFGJ";

        request.TDCD = "";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SYF007Response>() {

            @Override
            public void onExecuted(SYF007Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                // On success the response is only turned into a string; nothing on screen changes.
                String test = response.toString();
            }
        });
    }

    private void SYF006Http() {
        SYF006Request request = new SYF006Request();

        request.Txn_Pltfrm_Nm = "LFGJ";
        request.MblPh_No = phone;
        // The query uses yfk_cptl_AccNo, not the cptl_AccNo returned by account opening.
        request.Cptl_AccNo = yfk_cptl_AccNo;
        request.BRANCHID = "130000000";

        request.send(new ResultListener<SYF006Response>() {

            @Override
            public void onExecuted(SYF006Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }

    /**
     * First step of the payment chain: it looks up the merchant's POS id, and its callback then
     * starts SYF003Http.
     */
    private void SYF005Http() {

        SYF005Request request = new SYF005Request();

        request.Txn_Pltfrm_Nm = "LFGJ";

        request.Mrch_ID = Mrch_ID;

        request.MblPh_No = "13800000001";

        request.BsPD_ECD = "002";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SYF005Response>() {

            @Override
            public void onExecuted(SYF005Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
                // With an empty detail list, posId keeps its default value.
                if (!response.Detail_Grp.isEmpty()) {
                    posId = response.Detail_Grp.get(0).Mrch_Pos_Id;
                }
                // SYF003Http runs after every successful lookup, whether or not posId changed, so
                // payment goes ahead with either POS id.
                SYF003Http();

            }
        });
    }

    private void SYF004Http() {
        SYF004Request request = new SYF004Request();

        request.Txn_Pltfrm_Nm = "LFGJ";

        request.MblPh_No = phone;

        request.Cptl_AccNo = yfk_cptl_AccNo;

        // Requests page 1 with up to 20 records per page.
        request.PAGE_JUMP = "1";

        request.REC_IN_PAGE = "20";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SYF004Response>() {

            @Override
            public void onExecuted(SYF004Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }

    /**
     * Creates the order that payCode pays; the Ordr_ID in the response becomes the ORDERID of the
     * payment.
     */
    private void SYF003Http() {

        SYF003Request request = new SYF003Request();

        request.Txn_Pltfrm_Nm = "LFGJ";

        request.MblPh_No = phone;

        request.Crdt_TpCd = "1010";

        request.Crdt_No = "110101199001010011";

        request.Cst_AccNo_ShrtNm = "张三";

        request.Oprt_MtIt_ID = "130629360";

        request.Mrch_ID = "105000007420864";

        request.Mrch_Nm = "示例商户";

        request.Sub_Mrch_No = Mrch_ID;

        request.Sub_Mrch_Nm = "示例商户";

        // The journal number is a fixed prefix plus the current time in milliseconds, so each
        // request in a different millisecond gets a different number.
        request.Rqs_Jrnl_no = "YFFKFX" + System.currentTimeMillis();

        request.ASPD_ECD = "00200004";

        // Order amount "50" matches the PAYMENT "50.00" that payCode signs, so a change here needs
        // the same change there.
        request.Ordr_Amt = "50";

        request.Ori_Dtl_TxnAmt = "50";

        request.CmpnItm_Hpn_Amt = "0";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SYF003Response>() {

            @Override
            public void onExecuted(SYF003Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
                // This check comes after response.toString(), so a null response fails at that
                // earlier line before it gets here.
                if (response != null) {
                    payCode(response.Ordr_ID);
                }
            }
        });
    }

    /**
     * Builds the payment parameter string, appends an MD5 digest of those parameters, and starts
     * the purse SDK payment using the shared listener.
     */
    private void payCode(String Ordr_ID) {

        // Empty timeout and remarks still appear as keys with no value, for example
        // "&REMARK1=&REMARK2=", in both the signed text and the sent string.
        String Timeout = "";
        String Remark1 = "";
        String Remark2 = "";

        Double priceDouble = Double.parseDouble("50");

        String MERCHANTID = "105000007420864";
        // Uses posId as it stands at call time, which is the value SYF005Http set, or the default.
        String POSID = posId;
        String BRANCHID = "130000000";
        String SVCID = "8990010479999997694360";
        String APPID = "4700";
        String ORDERID = Ordr_ID;
        String PAYMENT = "50.00";
        String CURCODE = "01";
        String TXCODE = "530551";
        String REMARK1 = Remark1;
        String REMARK2 = Remark2;
        String RETURNTYPE = "1";
        String TIMEOUT = Timeout;

        String PUB = "YOUR_PUB_KEY";
        // MAC is the MD5 of the payment parameters followed by the merchant's public key
        String MAC = "MERCHANTID=" + MERCHANTID + "&POSID=" + POSID + "&BRANCHID=" + BRANCHID + "&SVCID=" + SVCID + "&APPID=" + APPID + "&ORDERID=" + ORDERID + "&PAYMENT=" + PAYMENT + "&CURCODE=" + CURCODE + "&TXCODE=" + TXCODE + "&REMARK1=" + REMARK1 + "&REMARK2=" + REMARK2 + "&RETURNTYPE=" + RETURNTYPE + "&TIMEOUT=" + TIMEOUT + "&PUB=" + PUB;
        MAC = MD5Util.md5(MAC);

        // Sent fields are the signed fields in the same order, with a version parameter at the
        // front and the digest in place of the key at the end; changing one string without the
        // other makes the digest no longer match the parameters.
        String s = "CCB_IBSVersion=V6" + "&MERCHANTID=" + MERCHANTID + "&POSID=" + POSID + "&BRANCHID=" + BRANCHID + "&SVCID=" + SVCID + "&APPID=" + APPID + "&ORDERID=" + ORDERID + "&PAYMENT=" + PAYMENT + "&CURCODE=" + CURCODE + "&TXCODE=" + TXCODE + "&REMARK1=" + REMARK1 + "&REMARK2=" + REMARK2 + "&RETURNTYPE=" + RETURNTYPE + "&TIMEOUT=" + TIMEOUT + "&MAC=" + MAC;
        final CcbSharedPursePay.Builder builder = new CcbSharedPursePay.Builder();
        // build() is cast to CcbSharedPursePay; the listener set here receives the result text
        // that initData logs and toasts.
        CcbSharedPursePay build = (CcbSharedPursePay) builder.setActivity(this).setListener(listener).setParams(s).build();
        build.pay();
    }

    private void SYF002Http() {
        SYF002Request request = new SYF002Request();

        request.Mrch_ID = Mrch_ID;

        request.Mblph_No = phone;

        request.PlatForm_Code = "LFGJ";

        request.ASPD_ECD = "00200004";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SYF002Response>() {

            @Override
            public void onExecuted(SYF002Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }

    private void SYF001Http() {
        SYF001Request request = new SYF001Request();

        request.Txn_Fcn_No = "01";

        request.Mrch_ID = Mrch_ID;

        request.Mrch_Nm = "示例商户";

        request.Mblph_No = phone;

        // Buyer name and the index remark come from static user fields in HttpProcessor, so they
        // reflect whoever is logged in at tap time.
        request.Buyr_Mbsh_Nm = HttpProcessor.userName;

        request.Crdt_TpCd = "1010";

        request.DtSrc = "LFGJ";

        // The remark joins "4700", which is the same platform code the SJSW requests send, with
        // the user id using "@".
        request.Idx_Rmrk_Inf = "4700@" + HttpProcessor.userId;

        request.ASPD_ECD = "00200004";

        request.Crdt_No = "110101199001010011";

        request.TrdPCt_Nm = "张三";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SYF001Response>() {

            @Override
            public void onExecuted(SYF001Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }


    private void swjw02Http() {
        SJSW02Request request = new SJSW02Request();

        // svc_ID, cardNo and cptl_AccNo all come from earlier calls; if they have not run, these
        // fields are sent as null.
        request.Svc_ID = svc_ID;

        request.Py_Pswd = "123456";

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.SignAccNoBkCCFChocInd = "1";

        request.CshEx_Cd = cardNo;

        request.AutoDbt_AccNo = cptl_AccNo;

        request.Ordr_ID = "";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SJSW02Response>() {

            @Override
            public void onExecuted(SJSW02Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();

            }
        });
    }

    // 提现到卡
    private void swjw03Http(final int type) {

        SJSW03Request request = new SJSW03Request();
        request.Svc_ID = svc_ID;

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.Cptl_AccNo = cptl_AccNo;

        request.Act_Drw_Amt = "5";

        request.RcvPtAc_ShrtNm = "张三";
        if (type == 1) {
            request.SignAccNoBkCCFChocInd = "1";
            request.Cst_AccNo = cardNo;
        } else {
            request.SignAccNoBkCCFChocInd = "2";
            request.TnAc_BnkCD = bankCd;
            request.Othr_AccNo = cardNo;
        }
        // Math.random() is in [0,1), so (r*9+1)*100000 falls in [100000,1000000) and truncates to
        // a six-digit number; r = 0.5 gives 550000.
        int suiji = (int) ((Math.random() * 9.0 + 1.0) * 100000.0);
        // The order id is the formatted current time with the six random digits appended as text,
        // which lowers the chance that two withdrawals in the same moment share an id.
        String stime = DateTimeUtil.stampToDate(System.currentTimeMillis() + "") + suiji;
        request.Ordr_ID = "" + stime;
        request.CshEx_Cd = "1";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SJSW03Response>() {

            @Override
            public void onExecuted(final SJSW03Response response, final Exception e) {
                // Both outcomes show a toast, so the handling is moved onto the main thread with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            // Shows the SDK error code followed by the message.
                            showToast(((SdkException) e).getCode() + e.getMessage());
                            return;
                        }
                        showToast("提现成功");
                        String test = response.Book_Bal;

                    }
                });


            }
        });
    }

    private void sjsw51Http() {
        SJSW51Request request = new SJSW51Request();

        request.Func_Code = "2";

        request.QR_CODE = "6200000000000000003";

        request.Svc_ID = svc_ID;

        request.mobile1 = "13800000003";

        request.Order_ID = "";

        request.Mrch_ID = "";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SJSW51Response>() {

            @Override
            public void onExecuted(SJSW51Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }

    private void sjsw50Http() {
        SJSW50Request request = new SJSW50Request();

        // The request also carries svc_ID and cptl_AccNo from account opening or binding.
        request.RETURNTYPE = "1";

        request.PAY_ACC_FLAG = "1";

        request.Svc_ID = svc_ID;

        request.pay_acc_no = cptl_AccNo;

        request.Eqmt_Tp = "1";

        request.TrdPt_Pltfrm_OrCd = "4700";

        Date time = new Date(System.currentTimeMillis());
        // Timestamp is 14 digits in yyyyMMddHHmmss form, using the device's default time zone and
        // locale.
        SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddHHmmss");
        request.TIMESTAMP = sim.format(time);

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SJSW50Response>() {

            @Override
            public void onExecuted(SJSW50Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                // Reads the QRCODE field directly, so a successful response without that field
                // throws here.
                String test = response.QRCODE.toString();
            }
        });
    }


    private void sjsw18Http() {
        SJSW18Request request = new SJSW18Request();

        request.Txn_Fcn_No = "01";

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.BRANCHID = "130000000";

        // This request sends empty service, SMS and token fields, not the stored svc_ID.
        request.Svc_ID = "";

        request.SMS_Vld_CD = "";

        request.Ansr_TxnSrlNo = "";

        request.Tokn_Inf_ID = "";

        request.Clrg_Bnk_Cd = "";
        // The request carries one bind entry in a single-element list.
        SJSW18Request.SJSW18_Bind_Ac_Array bindArray = new SJSW18Request.SJSW18_Bind_Ac_Array();


        bindArray.TrdPt_Pltfrm_OrCd = "4700";

        bindArray.Rsrv_TpCd = "07";

        bindArray.Ext_AccNo = "";

        bindArray.Cst_AccNo = "110101199001010022";

        bindArray.AccNo_Nm = "";

        bindArray.Hdl_InsID = "";

        bindArray.MblPh_No = "";

        bindArray.TnAc_BnkCD = "";

        bindArray.Dfalt_Ind = "110101199001010022";

        List<SJSW18Request.SJSW18_Bind_Ac_Array> list = new ArrayList<SJSW18Request.SJSW18_Bind_Ac_Array>();
        list.add(bindArray);
        request.Bind_Ac_Array = list;


        request.send(new ResultListener<SJSW18Response>() {

            @Override
            public void onExecuted(SJSW18Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }

    // 解绑卡
    private void sjsw08Http() {
        SJSW08Request request = new SJSW08Request();

        // Function "02" with the stored svc_ID and cardNo unbinds the card that sjsw07http or
        // sjsw09Http recorded last.
        request.Txn_Fcn_No = "02";

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.BRANCHID = "130000000";

        request.Svc_ID = svc_ID;

        SJSW08Request.SJSW08_Bind_Ac_Array bindArray = new SJSW08Request.SJSW08_Bind_Ac_Array();


        bindArray.TrdPt_Pltfrm_OrCd = "4700";

        bindArray.Rsrv_TpCd = "07";

        bindArray.Cst_AccNo = cardNo;


        bindArray.Hdl_InsID = "130000000";

        bindArray.MblPh_No = "13800000003";

        bindArray.AccNo_Nm = "李四";

        // The default indicator is given the card number, the same value as Cst_AccNo.
        bindArray.Dfalt_Ind = cardNo;

        List<SJSW08Request.SJSW08_Bind_Ac_Array> list = new ArrayList<SJSW08Request.SJSW08_Bind_Ac_Array>();
        list.add(bindArray);
        request.Bind_Ac_Array = list;


        request.send(new ResultListener<SJSW08Response>() {

            @Override
            public void onExecuted(SJSW08Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }

    // 申请电子社保卡
    private void sjsw17http() {
        SJSW17Request request = new SJSW17Request();

        request.BRANCHID = "130000000";

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.Crdt_TpCd = "1010";

        request.Crdt_No = "110101199001010022";

        request.Cst_Nm = "全渠道";

        // The platform id joins "4700" and the logged-in user id, the same form sjsw07http uses.
        request.TrdPCt_ID_ID = "4700@" + HttpProcessor.userId;

        request.Cst_MblPh_No = "13800000004";

        request.CcyCd = "156";

        request.CshEx_Ind = "1";

        request.Oprt_MtIt_ID = "130000000";

        request.Gnd_Cd = "01";

        request.Nat_Cd = "156";

        request.Ocp_Cd = "30000";

        request.Crdt_ExDat = "20250623";

        request.Dtl_Adr_Cntnt = "示例市示例区示例路1号";

        // One bind entry, marked as the default with "1", is wrapped in a list.
        SJSW17Request.SJSW17_Bind_Ac_Array bindArray = new SJSW17Request.SJSW17_Bind_Ac_Array();

        bindArray.Rsrv_TpCd = "07";

        bindArray.Cst_AccNo = "6200000000000000002";

        bindArray.AccNo_Nm = "全渠道";

        bindArray.TrdPt_Pltfrm_OrCd = "4700";

        bindArray.Dfalt_Ind = "1";

        bindArray.MblPh_No = "13800000001";

        List<SJSW17Request.SJSW17_Bind_Ac_Array> list = new ArrayList<SJSW17Request.SJSW17_Bind_Ac_Array>();
        list.add(bindArray);
        request.Bind_Ac_Array = list;


        request.send(new ResultListener<SJSW17Response>() {

            @Override
            public void onExecuted(SJSW17Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }

    // 注销帐号
    private void sjsw34http() {
        SJSW34Request request = new SJSW34Request();

        // Cancels the account named by the stored cptl_AccNo.
        request.Cptl_AccNo = cptl_AccNo;

        request.TrdPt_Pltfrm_OrCd = "4700";


        request.BRANCHID = "130000000";


        request.send(new ResultListener<SJSW34Response>() {

            @Override
            public void onExecuted(SJSW34Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                // Any call without an exception is reported as a successful cancellation; the
                // response is not examined.
                String test = "账号注销成功!";
                showToast(test);
            }
        });
    }

    // 社保卡城市场景
    private void sjsw38http() {
        SJSW38Request request = new SJSW38Request();

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.ACC_NO = cardNo;

        request.BRANCHID = "130000000";


        request.send(new ResultListener<SJSW38Response>() {

            @Override
            public void onExecuted(SJSW38Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }


            }
        });
    }

    // 查询明细
    private void sjsw05http() {
        SJSW05Request request = new SJSW05Request();

        // Queries page 1 of records for the stored service id.
        request.Svc_ID = svc_ID;

        request.TRD_TP_ECD = "01";

        request.CurrPage = "1";

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SJSW05Response>() {

            @Override
            public void onExecuted(SJSW05Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }

    // 修改预留手机号
    private void sjsw06http() {
        SJSW06Request request = new SJSW06Request();

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.Crdt_TpCd = "1010";

        request.Crdt_No = "110101199001010033";

        request.Cst_Nm = "李四";

        request.Cst_MblPh_No = "13800000003";

        request.Cst_AccNo = cardNo;

        // Type "02" is the card type that the ll_swjw03 row withdraws as type 1.
        request.Rsrv_TpCd = "02";

        request.BRANCHID = "130000000";


        request.send(new ResultListener<SJSW06Response>() {

            @Override
            public void onExecuted(SJSW06Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                String test = response.toString();
            }
        });
    }


    // 关联帐户注册(绑卡)
    private void sjsw07http() {
        SJSW07Request request = new SJSW07Request();

        request.BRANCHID = "130000000";

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.Crdt_TpCd = "1010";

        request.Crdt_No = "110101199001010011";

        request.Cst_Nm = "张三";

        request.TrdPCt_ID_ID = "4700@" + HttpProcessor.userId;

        request.Cst_MblPh_No = "13800000001";

        request.CcyCd = "156";

        request.CshEx_Ind = "1";

        request.Oprt_MtIt_ID = "130000000";


        SJSW07Request.SJSW07_Bind_Ac_Array bindArray = new SJSW07Request.SJSW07_Bind_Ac_Array();

        bindArray.Rsrv_TpCd = "02";

        bindArray.Cst_AccNo = "6200000000000000001";


        bindArray.AccNo_Nm = "张三";

        bindArray.TrdPt_Pltfrm_OrCd = "4700";

        bindArray.Dfalt_Ind = "1";

        bindArray.Hdl_InsID = "130000000";

        List<SJSW07Request.SJSW07_Bind_Ac_Array> list = new ArrayList<SJSW07Request.SJSW07_Bind_Ac_Array>();
        list.add(bindArray);
        request.Bind_Ac_Array = list;

        request.send(new ResultListener<SJSW07Response>() {

            @Override
            public void onExecuted(SJSW07Response response, Exception e) {
                if (e != null) {
                    showToast(e.getMessage());
                    return;

                }

                // Unlike sjsw01Http, this callback also stores cardNo, so withdrawal and unbinding
                // can use it before sjsw09Http runs.
                svc_ID = response.Svc_ID;
                cptl_AccNo = response.Cptl_AccNo;
                cardNo = response.CardNo;

            }


        });
    }


    //查询绑卡主账号列表
    private void sjsw09Http() {
        SJSW09Request request = new SJSW09Request();

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.Txn_Fcn_No = "01";

        request.Rsrv_Bmp_ECD = "110000000000000000000";

        request.Svc_ID = svc_ID;

        request.BRANCHID = "130000000";

        request.send(new ResultListener<SJSW09Response>() {

            @Override
            public void onExecuted(SJSW09Response response, Exception e) {
                if (e != null) {
                    showToast(e.getMessage());

                    return;
                }
                if (response != null) {
                    List<SJSW09Response.SJSW09_Bind_Ac_Array> list = response.Bind_Ac_Array;
                    // Each entry whose type is not "06" overwrites the three fields, so the last
                    // such entry wins; for types [02, 06, 07] the fields end up with the "07"
                    // card.
                    for (SJSW09Response.SJSW09_Bind_Ac_Array acArray : list) {
                        if (!acArray.Rsrv_TpCd.equals("06")) {  //跳过 06 类型
                            bankCd = acArray.TnAc_BnkCD;
                            rsrv_TpCd = acArray.Rsrv_TpCd;
                            cardNo = acArray.Cst_AccNo;
                        }
                    }
                } else {
                    // A null response with no exception shows a failure toast and leaves the
                    // stored fields unchanged.
                    showToast("查询失败");
                }


            }
        });
    }


    //开通帐户
    private void sjsw01Http() {
        SJSW01Request request = new SJSW01Request();

        request.TrdPt_Pltfrm_OrCd = "4700";

        request.Txn_Fcn_No = "03";

        request.Crdt_TpCd = "1010";

        request.Crdt_No = "110101199001010011";

        request.Cst_AccNo_ShrtNm = "张三";

        request.BRANCHID = "130000000";


        request.send(new ResultListener<SJSW01Response>() {

            @Override
            public void onExecuted(SJSW01Response response, Exception e) {
                if (e != null) {
                    showToast(e.getMessage());

                    return;
                }
                if (response != null) {
                    svc_ID = response.Svc_ID;
                    cptl_AccNo = response.Cptl_AccNo;
                } else {
                    showToast("开通失败");
                }


            }
        });
    }


    /**
     * Has no body; onCreate calls it before initData and addEvent.
     */
    private void initView() {

    }

}
