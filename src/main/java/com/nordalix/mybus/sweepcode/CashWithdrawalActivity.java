/*
 * Self-service withdrawal screen that moves money from a wallet account to a bound bank card.
 * Wallet identifiers and balances arrive as Intent extras, and the bound cards are reloaded by the
 * SJSW09 query on each resume. The amount field is cleaned as the user types. Confirming goes
 * through a dialog and then the SJSW03 request, using the card type stored by setDefaultBank. A
 * success reports the record, returns the new balances with result code 10005, posts a
 * MoneyNumEvent and closes the screen.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.BankInfoEntity;
import com.nordalix.mybus.entity.BankLogoEntity;
import com.nordalix.mybus.entity.UpdataInfoEntity;
import com.nordalix.mybus.event.MoneyNumEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.langfanxing.SJSW03Request;
import com.nordalix.mybus.langfanxing.SJSW03Response;
import com.nordalix.mybus.langfanxing.SJSW09Request;
import com.nordalix.mybus.langfanxing.SJSW09Response;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.BankAddList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自助提现
 */

public class CashWithdrawalActivity extends SweepCodeBaseActivity implements View.OnClickListener {
    private TextView tv_withdrawal, tv_money, tv_all_money;
    private ImageView iv_tips, code_back;
    private EditText et_cash_num;
    private BankAddList popList;
    /**
     * Identifiers and balances come from the launching Intent; svc_ID is replaced by the card
     * query, and cardNo is replaced whenever a card is chosen.
     */
    private String svc_ID, cptl_AccNo, cardNo, book_Bal, avl_Bal, cst_AccNo_ShrtNm;
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;
    private TextView code_title, tv_withdrawal_bank;
    public List<BankInfoEntity> bankInfoEntityList = new ArrayList();
    /**
     * bankCd and rsrv_TpCd describe the selected card and are set only by setDefaultBank;
     * rsrv_TpCd starts empty, so confirming before a card is chosen re-runs the card query instead
     * of withdrawing.
     */
    private String bankCd,/*银行卡类型*/
            rsrv_TpCd="";
    private String currentBankName = "";
    private int updataNum = 0;
    private List<BankLogoEntity> bankLogoEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);
        // Views must be found before initData, because initData writes the available balance into
        // tv_money.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);
        code_back = (ImageView) findViewById(R.id.code_back);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        tv_withdrawal_bank = (TextView) findViewById(R.id.tv_withdrawal_bank);

        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        et_cash_num = (EditText) findViewById(R.id.et_cash_num);
    }

    private void initData() {
        svc_ID = getIntent().getStringExtra("svc_ID");
        cptl_AccNo = getIntent().getStringExtra("cptl_AccNo");
        cardNo = getIntent().getStringExtra("cardNo");
        book_Bal = getIntent().getStringExtra("book_Bal");
        avl_Bal = getIntent().getStringExtra("avl_Bal");
        cst_AccNo_ShrtNm = getIntent().getStringExtra("cst_AccNo_ShrtNm");

        tv_money.setText("可提现"+avl_Bal+"元");

        // Logo table used by sjsw09Http to match each card's bank name to a logo.
        bankLogoEntities = BankStaticData.getBankData();
    }

    private void addEvent() {
        code_back.setOnClickListener(this);
        tv_withdrawal.setOnClickListener(this);
        iv_tips.setOnClickListener(this);
        tv_withdrawal_bank.setOnClickListener(this);
        tv_all_money.setOnClickListener(this);
        et_cash_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals: "12.345" has length 6 and the dot at index 2, so
                // 6-1-2=3 > 2 and the text is cut to the first 5 chars, "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText here fires this watcher again with the corrected text.
                        et_cash_num.setText(s);
                        et_cash_num.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_cash_num.setText(s);
                    et_cash_num.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is reset to "0", while "0.5"
                // is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_cash_num.setText(s.subSequence(0, 1));
                        et_cash_num.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The withdraw button is enabled only while the field has text, and the cursor is
                // forced to the end after every edit.
                if (StringUtils.isNotEmpty(s.toString())) {
                    tv_withdrawal.setEnabled(true);
                    Selection.setSelection(s, s.length());//光标始终最后一个
                } else {
                    tv_withdrawal.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.code_back:
                finish();
                break;
            case R.id.iv_tips:
                showDialog();
                break;
            case R.id.tv_withdrawal:
                // Checks in order: the amount must be non-zero, the available balance must be
                // non-zero, and the amount may not exceed it. For example, 50 against 30 available
                // shows the over-limit toast.
                Double withdrawalMoney = Double.parseDouble(et_cash_num.getEditableText().toString());
                if (withdrawalMoney == 0) {
                    showToast("提现金额不能为0");
                    break;
                }
                Double avlBal = Double.parseDouble(avl_Bal);
                if (avlBal == 0) {
                    showToast("您当前无可提现余额");
                    break;
                }
                if (withdrawalMoney <= avlBal) {
                    isRecharget();
                } else {
                    showToast("超出可提现金额");
                }
                break;

            case R.id.tv_withdrawal_bank:
                dialogBank(tv_withdrawal_bank);
                break;
            case R.id.tv_all_money:
                // Fills in the whole available balance as the amount.
                et_cash_num.setText(avl_Bal);

                break;
            default:
                break;
        }
    }

    /**
     * Shows a confirm dialog, then routes by the selected card's rsrv_TpCd: "02" sends as type 1
     * and "07" as type 2. Other codes are refused as credit cards. An empty code shows a network
     * error and re-queries the cards.
     */
    private void isRecharget() {
        DialogUtils.showBaseDialog(CashWithdrawalActivity.this, "确定", "取消", "输入图形验证码", "", new DialogUtils.ISureOnClick() {
            @Override
            public void onClick() {
                if (StringUtils.isNotEmpty(rsrv_TpCd)) {
                    switch (rsrv_TpCd) {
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
                } else {
                    showToast("网络出错，请稍后重试");
                    sjsw09Http();
                }
            }
        });
    }

    /**
     * Sends the withdrawal. Type 1 puts the card in Cst_AccNo with indicator "1"; type 2 puts it
     * in Othr_AccNo with indicator "2" plus the bank code from setDefaultBank.
     */
    private void swjw03Http(int type) {
        // The card selector stays disabled until the response arrives, so the card cannot change
        // mid-request.
        tv_withdrawal_bank.setEnabled(false);
        showLoding();
        SJSW03Request pay = new SJSW03Request();
        pay.Svc_ID = svc_ID;
        pay.TrdPt_Pltfrm_OrCd = "6700";
        pay.Cptl_AccNo = cptl_AccNo;
        pay.Act_Drw_Amt = et_cash_num.getEditableText().toString();
        pay.RcvPtAc_ShrtNm = cst_AccNo_ShrtNm;
        if (type == 1) {
            pay.SignAccNoBkCCFChocInd = "1";
            pay.Cst_AccNo = cardNo;
        } else {
            pay.SignAccNoBkCCFChocInd = "2";
            pay.TnAc_BnkCD = bankCd;
            pay.Othr_AccNo = cardNo;
        }
        // Math.random() is in [0,1), so b is in [100000, 1000000) and its int part is always six
        // digits, appended to the formatted current time to build the order ID.
        double b = (Math.random() * 9 + 1) * 100000;
        String orderId = DateTimeUtil.stampToDate("" + System.currentTimeMillis()) + ((int) b);
        pay.Ordr_ID = "" + orderId;
        pay.CshEx_Cd = "1";
        pay.BRANCHID = "130000000";
        pay.send(new ResultListener<SJSW03Response>() {
            @Override
            public void onExecuted(SJSW03Response result, Exception error) {
                // The SDK callback is moved onto the UI thread before views are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_withdrawal_bank.setEnabled(true);
                        closeWaitingTipView();
                        if (error != null) {
                            String errMsg = error.getMessage();
                            // SDK errors contribute their code to the message lookup; other
                            // exceptions pass an empty code.
                            String errTip = SweepCodeBaseData.getErrCodeStr(error instanceof SdkException ? ((SdkException) error).getCode() : "", errMsg);
                            DialogToast(errTip);
                            return;
                        }
                        // Reports the withdrawal with the pre-withdrawal balances from the Intent
                        // and the post-withdrawal balances from the response.
                        updataInfo("withdraw", orderId, book_Bal, avl_Bal, et_cash_num.getEditableText().toString(), result.Book_Bal, result.Avl_Bal);

                        showToast("提现成功");
                        String book_bal = result.Book_Bal;
                        String avl_bal = result.Avl_Bal;
                        Intent intent = new Intent();
                        intent.putExtra("book_Bal", book_bal);
                        intent.putExtra("avl_Bal", avl_bal);
                        // The caller gets the new balances through result code 10005, and other
                        // listeners get them through the posted event.
                        setResult(10005, intent);
                        EventBus.getDefault().post(new MoneyNumEvent(book_bal, avl_bal));
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 查询绑定的银行卡
     */
    private String spCard;//存到sharedPreferences中的银行卡号
    /**
     * Loads the bound customer and card list, rebuilds bankInfoEntityList and picks the default
     * card. The card number saved in shared preferences wins; otherwise the last listed card is
     * used.
     */
    private void sjsw09Http() {
        spCard = SPUtil.getSpStr("cardNo", "");
        SJSW09Request send = new SJSW09Request();
        send.TrdPt_Pltfrm_OrCd = "6700";//渠道标识(老)
        send.Txn_Fcn_No = "01";//功能码
        send.Rsrv_Bmp_ECD = "110000000000000000000";//位图(老)
        send.Svc_ID = svc_ID;//钱包服务标识
        // 服务平台供应商编号
        send.BRANCHID = "130000000";
        send.setCanRepeatSendRequest(true);
        send.send(new ResultListener<SJSW09Response>() {
            @Override
            public void onExecuted(SJSW09Response result, Exception error) {
                // Posting to a view runs the result handling on the UI thread.
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            closeWaitingTipView();
                            String errMsg = error.getMessage();
                            String errTip = SweepCodeBaseData.getErrCodeStr(error instanceof SdkException ? ((SdkException) error).getCode() : "", errMsg);
                            DialogToast(errTip);
                            return;
                        }
                        if (result != null) {
                            Boolean isExistence=false;
                            if (result.Bind_Cust_Array != null && result.Bind_Cust_Array.size() > 0) {
                                // Only the first customer entry is used, and it is kept for the
                                // binding screen and the card popup.
                                bind_Cust_Array = result.Bind_Cust_Array.get(0);
                                if (StringUtils.isNotEmpty(result.Bind_Cust_Array.get(0).Svc_ID)) {
                                    svc_ID = result.Bind_Cust_Array.get(0).Svc_ID;
                                    // Clears the list in place, so the same list object stays
                                    // shared with any popup built from it.
                                    bankInfoEntityList.removeAll(bankInfoEntityList);
                                    // Fewer than two account entries is handled as no card bound,
                                    // which sends the user to the binding screen.
                                    if (result.Bind_Ac_Array.size() > 1) {
                                        for (SJSW09Response.SJSW09_Bind_Ac_Array st : result.Bind_Ac_Array) {
                                            // Accounts with type code "06" are left out of the
                                            // selectable list.
                                            if(st.Rsrv_TpCd.equals("06")){
                                                continue;
                                            }
                                            BankInfoEntity obj = new BankInfoEntity();
                                            obj.setBankNo(st.Cst_AccNo);
                                            obj.setRsrv_TpCd(st.Rsrv_TpCd);
                                            obj.setTnAc_BnkCD(st.TnAc_BnkCD);
                                            obj.setBankName(st.Bank_Name);
                                            // The first logo whose bank name appears inside the
                                            // card's bank name is used; with no match the card has
                                            // no logo.
                                            for (BankLogoEntity bankLogoEntity : bankLogoEntities) {
                                                if (obj.getBankName().indexOf(bankLogoEntity.getBankName()) != -1) {
                                                    obj.setBankLogo(bankLogoEntity.getBankLogo());
                                                    break;
                                                }
                                            }
                                            bankInfoEntityList.add(obj);
                                            if(st.Cst_AccNo.equals(spCard)){
                                                setDefaultBank(obj);
                                                isExistence=true;
                                            }
                                        }
                                        // When the saved card is absent from the list, the last
                                        // added card becomes the default.
                                        if(bankInfoEntityList.size()>0&&!isExistence){
                                            setDefaultBank(bankInfoEntityList.get(bankInfoEntityList.size()-1));
                                        }


                                    } else {
                                        closeWaitingTipView();
                                        showToast("您还未绑定银行卡，请先绑定银行卡再提现");
                                        goBinding();
                                    }
                                } else {
                                    closeWaitingTipView();
                                }

                            }else{
                                closeWaitingTipView();
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * 上传提现相关信息
     *
     * @param recType
     * @param orderId
     * @param bookBalBef  提现前
     * @param avlBalBef
     * @param amount
     * @param bookBalAft  提现后
     * @param avlBalAft
     */
    private void updataInfo(String recType, String orderId, String bookBalBef, String avlBalBef, String amount, String bookBalAft, String avlBalAft) {
        UpdataInfoEntity person = new UpdataInfoEntity();
        person.setWalletId(cptl_AccNo);
        person.setOrderId(orderId);
        person.setBankCard(cardNo);
        person.setSvcId(svc_ID);
        person.setAmountAvlBef(avlBalBef);//提现前账户余额
        person.setAmountBookBef(bookBalBef);//提现前账面余额
        person.setAmountBook(bookBalAft);//提现后账面余额
        person.setAmountAvl(avlBalAft);//提现后账户余额
        person.setAmount(amount);
        person.setAmountFee("0");//手续费
        person.setCtime("");
        person.setRecType(recType);
        SweepInfoUpdata.updataInfo(person, 3);

    }

    /**
     * Logged-out users leave the screen. Otherwise the card query runs on every resume, so returning from
     * binding or the card popup refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(HttpProcessor.checkUserLogin()){
            authToken();
        }else{
            finish();
            return;
        }
        sjsw09Http();
    }

    /**
     * 跳转到绑定银行卡页面
     */
    private void goBinding() {
        // Opens binding with the customer entry and wallet account, and closes this screen so that
        // it is not resumed afterwards.
        Intent mIntent = new Intent(CashWithdrawalActivity.this, BusBindingCardActivity.class);
        mIntent.putExtra("isBinding", true);
        mIntent.putExtra("bind_Cust_Array", bind_Cust_Array);
        mIntent.putExtra("cptl_AccNo", cptl_AccNo);
        startActivity(mIntent);
        finish();
    }

    /**
     * A card picked in the popup becomes the withdrawal card, in the same way as the default
     * chosen by the query.
     */
    private BankAddList.OnListClickListener listClickListener = new BankAddList.OnListClickListener() {
        @Override
        public void onClickList(BankInfoEntity bankInfo) {
            setDefaultBank(bankInfo);
        }
    };

    private void dialogBank(View view) {

        // A new popup is built on every tap from the current card list and selected card.
        popList = new BankAddList(CashWithdrawalActivity.this, true, bankInfoEntityList, cardNo, bind_Cust_Array, cptl_AccNo);
        popList.setOnItemClickListener(listClickListener);
        popList.showAsDropDown(view);
    }


    private void setDefaultBank(BankInfoEntity bankInfo) {
        cardNo = bankInfo.getBankNo();
        // Saving the card number makes the next card query select this card again.
        SPUtil.setSpStr("cardNo", cardNo);
        currentBankName = bankInfo.getBankName();
        // The label shows the bank name and the last four digits, e.g. card "6222001234" shows
        // "(1234) "; it needs a card number of at least four characters.
        tv_withdrawal_bank.setText(currentBankName + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ") ");
        bankCd = bankInfo.getTnAc_BnkCD();
        rsrv_TpCd = bankInfo.getRsrv_TpCd();
    }

    /**
     * 提现说明
     */
    private void showDialog() {
        // Informational dialog with a single confirm button; both callbacks do nothing.
        CommonFunctions.myDialog(CashWithdrawalActivity.this,
                "",
                "优惠活动充值、赠送的金额不支持提现",
                null,
                "",
                "确定",
                "",
                new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean isPositive, boolean isSelected, int pos, Object userObject) {

                    }

                    @Override
                    public void onClickNegativeButton(boolean isNegative, boolean isSelected, int pos, Object userObject) {

                    }
                }, true, 0, null, true);
    }
}
