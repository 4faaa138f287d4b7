/*
 * Runs a wallet withdrawal screen. It reads the wallet account, card and balance strings from the
 * launching intent, shows the available balance, and lets the user type an amount, pick a bound
 * card and submit. On every resume it checks login and then sjsw09Http reloads the bound accounts.
 * That reload rebuilds bankInfoEntityList and picks a default card through setDefaultBank, which
 * fills cardNo, bankCd and rsrv_TpCd. Submitting checks the amount against avl_Bal and asks for
 * confirmation. swjw03Http then sends the withdrawal in the form chosen by rsrv_TpCd, records it
 * through updataInfo and returns the new balances with result code 10005.
 */
package com.nordalix.mybus.langfanxing;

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
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.sweepcode.BusBindingCardActivity;
import com.nordalix.mybus.sweepcode.SweepCodeBaseActivity;
import com.nordalix.mybus.sweepcode.SweepInfoUpdata;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.BankAddList;

import java.util.ArrayList;
import java.util.List;

public class WallCashWithdrawalActivity extends SweepCodeBaseActivity implements View.OnClickListener {
    private ImageView code_back;
    private ImageView iv_tips;
    private TextView tv_withdrawal_bank;
    private TextView tv_all_money;
    private TextView tv_money;
    private TextView tv_withdrawal;
    private EditText et_cash_num;
    /**
     * Cards offered in the picker; sjsw09Http empties and refills this same list on each load, and
     * dialogBank hands it to BankAddList.
     */
    public List<BankInfoEntity> bankInfoEntityList = new ArrayList<>();
    private BankAddList popList;
    /**
     * Starts as the intent value and is replaced by the Svc_ID of the first customer entry
     * returned by sjsw09Http.
     */
    private String svc_ID;
    private String cptl_AccNo;
    /**
     * Starts as the intent value and is overwritten whenever setDefaultBank runs. swjw03Http sends
     * it as Cst_AccNo or Othr_AccNo, depending on card type.
     */
    private String cardNo;
    /**
     * Balance strings from the intent. avl_Bal is shown, parsed for the limit check, and both are
     * passed to updataInfo as the balances before withdrawal.
     */
    private String book_Bal;
    private String avl_Bal;

    private List<BankLogoEntity> bankLogoEntities;
    private String cst_AccNo_ShrtNm;
    /**
     * Card number saved by the last setDefaultBank call; sjsw09Http compares each loaded account
     * against it to restore the previous choice.
     */
    private String spCard;
    /**
     * First customer entry from the last sjsw09Http response, forwarded to BankAddList and to the
     * binding screen.
     */
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;
    /**
     * Stays empty until setDefaultBank runs, and isRecharget treats empty as "card list not loaded
     * yet".
     */
    private String rsrv_TpCd = "";
    private String bankCd;
    private String currentBankName = "";
    private int updataNum = 0;


    /**
     * initView must run before initData, because initData writes into tv_money; addEvent needs the
     * views found as well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_withdrawal);
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));
        code_back = findViewById(R.id.code_back);
        iv_tips = findViewById(R.id.iv_tips);
        tv_withdrawal_bank = findViewById(R.id.tv_withdrawal_bank);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);
        tv_all_money = findViewById(R.id.tv_all_money);
        tv_money = findViewById(R.id.tv_money);
        et_cash_num = findViewById(R.id.et_cash_num);
    }

    private void initData() {
        svc_ID = getIntent().getStringExtra("svc_ID");
        cptl_AccNo = getIntent().getStringExtra("cptl_AccNo");
        cardNo = getIntent().getStringExtra("cardNo");
        book_Bal = getIntent().getStringExtra("book_Bal");
        avl_Bal = getIntent().getStringExtra("avl_Bal");
        cst_AccNo_ShrtNm = getIntent().getStringExtra("cst_AccNo_ShrtNm");
        // Shows "可提现X元" ("X yuan available to withdraw") using the raw intent string.
        tv_money.setText("可提现" + avl_Bal + "元");
        // Static logo table; sjsw09Http gives each account the logo of the first entry whose bank
        // name occurs in the account's bank name.
        bankLogoEntities = BankStaticData.getBankData();
    }


    private void addEvent() {
        code_back.setOnClickListener(this);
        tv_withdrawal.setOnClickListener(this);
        iv_tips.setOnClickListener(this);
        tv_withdrawal_bank.setOnClickListener(this);
        tv_all_money.setOnClickListener(this);
        // Keeps the field a money amount: at most two decimals, a bare "." completed to "0.", and
        // no leading zero before a digit.
        et_cash_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "12.345" has length 6 and the dot at index 2, so 6-1-2 = 3 > 2 and the
                // text is cut to subSequence(0, 5) = "12.34". setText re-enters this watcher with
                // the shortened text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_cash_num.setText(s);
                        et_cash_num.setSelection(s.length());
                    }
                }
                // substring(0) returns the whole trimmed string, so only a lone "." matches. It
                // becomes "0." with the cursor at 2, just after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_cash_num.setText(s);
                    et_cash_num.setSelection(2);
                }

                // "05" is cut back to "0", while "0.5" passes because its second character is ".".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_cash_num.setText(s.subSequence(0, 1));
                        et_cash_num.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The withdraw button is enabled only for non-empty text. The caret is moved to
                // the end so text set by the code above or by the "all" button leaves it at the
                // end.
                if (StringUtils.isNotEmpty(s.toString())) {
                    tv_withdrawal.setEnabled(true);
                    Selection.setSelection(s, s.length());
                } else {
                    tv_withdrawal.setEnabled(false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.code_back:
                finish();
                break;
            case R.id.iv_tips:
                showDialog();
                break;
            case R.id.tv_withdrawal_bank:
                dialogBank(tv_withdrawal_bank);
                break;
            case R.id.tv_all_money:
                // Fills in the whole available balance; the watcher then trims any digits past two
                // decimals.
                et_cash_num.setText(avl_Bal);
                break;
            case R.id.tv_withdrawal:
                // Reached only with non-empty text, since the button is disabled otherwise. Checks
                // run in order: zero amount, zero balance, over the limit. Example: input "50"
                // with avl_Bal "30.5" gives 50 > 30.5, so it toasts "超出可提现金额" (exceeds the
                // withdrawable amount).
                Double aDouble = Double.parseDouble(et_cash_num.getEditableText().toString());
                if (aDouble != 0) {
                    Double aDouble1 = Double.parseDouble(avl_Bal);
                    if (aDouble1 != 0) {
                        if (aDouble <= aDouble1) {
                            isRecharget();
                        } else {
                            showToast("超出可提现金额");
                        }
                    } else {
                        showToast("您当前无可提现余额");
                    }
                } else {
                    showToast("提现金额不能为0");
                }
                break;
        }

    }

    /**
     * Asks for confirmation and then branches on the selected card's rsrv_TpCd: "02" sends mode 1,
     * "07" sends mode 2, and any other value toasts that credit-card withdrawal is not supported.
     * An empty code means no card has been chosen, so it shows a network-error toast and reloads
     * the card list.
     */
    private void isRecharget() {
        DialogUtils.showBaseDialog(this, "确定", "取消", "输入图形验证码", "", new DialogUtils.ISureOnClick() {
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
     * Mode 1 sends the card as Cst_AccNo with indicator "1". Any other mode sends bankCd plus the
     * card as Othr_AccNo with indicator "2". The bank selector is disabled until the callback
     * re-enables it, so the card cannot change mid-request.
     */
    private void swjw03Http(int is) {
        tv_withdrawal_bank.setEnabled(false);
        showLoding();
        SJSW03Request sjsw03Request = new SJSW03Request();
        sjsw03Request.Svc_ID = svc_ID;
        sjsw03Request.TrdPt_Pltfrm_OrCd = "4700";
        sjsw03Request.Cptl_AccNo = cptl_AccNo;
        sjsw03Request.Act_Drw_Amt = et_cash_num.getEditableText().toString();
        sjsw03Request.RcvPtAc_ShrtNm = cst_AccNo_ShrtNm;
        if (is == 1) {
            sjsw03Request.SignAccNoBkCCFChocInd = "1";
            sjsw03Request.Cst_AccNo = cardNo;
        } else {
            sjsw03Request.SignAccNoBkCCFChocInd = "2";
            sjsw03Request.TnAc_BnkCD = bankCd;
            sjsw03Request.Othr_AccNo = cardNo;
        }
        // Math.random() is in [0,1), so (r*9+1)*100000 truncates to a six-digit number from 100000
        // to 999999; r = 0.5 gives 550000. The order ID is the formatted current time followed by
        // those six digits.
        int random = (int) ((Math.random() * 9 + 1) * 100000);
        String orderId = DateTimeUtil.stampToDate(System.currentTimeMillis() + "") + random;
        sjsw03Request.Ordr_ID = orderId + "";
        sjsw03Request.CshEx_Cd = "1";
        sjsw03Request.BRANCHID = "130000000";
        sjsw03Request.send(new ResultListener<SJSW03Response>() {
            @Override
            public void onExecuted(final SJSW03Response response, final Exception exception) {

                // The result listener's thread is not assumed, so all view work is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_withdrawal_bank.setEnabled(true);
                        closeWaitingTipView();
                        if (exception != null) {
                            // The exception is cast to SdkException, and the toast shows its code
                            // followed by its message.
                            showToast(((SdkException) exception).getCode() + exception.getMessage());//提示错误
                            return;
                        }
                        // Called while the fields still hold the balances from before the
                        // withdrawal, so these become the "before" values and the response
                        // balances the "after" values.
                        updataInfo("withdraw", orderId, book_Bal, avl_Bal, et_cash_num.getEditableText().toString(), response.Book_Bal, response.Avl_Bal);
                        showToast("提现成功");
                        // These locals shadow the fields and carry the new balances back to the
                        // caller.
                        String book_Bal = response.Book_Bal;
                        String avl_Bal = response.Avl_Bal;
                        Intent intent = new Intent();
                        intent.putExtra("book_Bal", book_Bal);
                        intent.putExtra("avl_Bal", avl_Bal);
                        setResult(10005, intent);
                        finish();
                    }
                });
            }
        });
    }


    /**
     * spCard is read before the request so the loop can match the previously chosen card.
     */
    private void sjsw09Http() {
        spCard = SPUtil.getSpStr("cardNo", "");
        SJSW09Request sjsw09Request = new SJSW09Request();
        sjsw09Request.TrdPt_Pltfrm_OrCd = "4700";
        sjsw09Request.Txn_Fcn_No = "01";
        sjsw09Request.Rsrv_Bmp_ECD = "110000000000000000000";
        sjsw09Request.Svc_ID = svc_ID;
        sjsw09Request.BRANCHID = "130000000";
        sjsw09Request.setCanRepeatSendRequest(true);
        sjsw09Request.send(new ResultListener<SJSW09Response>() {
            @Override
            public void onExecuted(final SJSW09Response response, final Exception exception) {
                // Posting through code_back runs the handling on the UI thread.
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            closeWaitingTipView();
                            showToast(((SdkException) exception).getCode() + exception.getMessage());//提示错误
                            return;
                        }
                        if (response != null) {
                            Boolean isHasDefault = false;
                            if (response.Bind_Cust_Array != null) {
                                bind_Cust_Array = response.Bind_Cust_Array.get(0);
                                if (StringUtils.isNotEmpty(response.Bind_Cust_Array.get(0).Svc_ID)) {
                                    svc_ID = response.Bind_Cust_Array.get(0).Svc_ID;
                                    // removeAll of itself empties the list, so repeated resumes
                                    // don't duplicate cards.
                                    bankInfoEntityList.removeAll(bankInfoEntityList);
                                    // The account list must have more than one entry. With one or
                                    // none the user is told no card is bound and is sent to the
                                    // binding screen.
                                    if (response.Bind_Ac_Array.size() > 1) {
                                        for (SJSW09Response.SJSW09_Bind_Ac_Array Bind_Ac_Array : response.Bind_Ac_Array) {
                                            // Accounts whose Rsrv_TpCd is "06" are left out of the
                                            // picker.
                                            if (!Bind_Ac_Array.Rsrv_TpCd.equals("06")) {
                                                BankInfoEntity mBankInfoEntity = new BankInfoEntity();
                                                mBankInfoEntity.setBankNo(Bind_Ac_Array.Cst_AccNo);
                                                mBankInfoEntity.setRsrv_TpCd(Bind_Ac_Array.Rsrv_TpCd);
                                                mBankInfoEntity.setTnAc_BnkCD(Bind_Ac_Array.TnAc_BnkCD);
                                                mBankInfoEntity.setBankName(Bind_Ac_Array.Bank_Name);
                                                // Without a matching bank name the entity keeps no
                                                // logo.
                                                for (BankLogoEntity bankLogoListStatic : bankLogoEntities) {
                                                    String bankName = mBankInfoEntity.getBankName();
                                                    if (bankName.indexOf(bankLogoListStatic.getBankName()) != -1) {
                                                        mBankInfoEntity.setBankLogo(bankLogoListStatic.getBankLogo());
                                                        break;
                                                    }
                                                }
                                                bankInfoEntityList.add(mBankInfoEntity);
                                                // The account matching the saved card becomes the
                                                // default.
                                                if (Bind_Ac_Array.Cst_AccNo.equals(spCard)) {
                                                    setDefaultBank(mBankInfoEntity);
                                                    isHasDefault = true;
                                                }
                                            }
                                        }
                                        // If no account matched the saved card, the last account
                                        // listed becomes the default.
                                        if (bankInfoEntityList.size() > 0 && !isHasDefault) {
                                            setDefaultBank(bankInfoEntityList.get(bankInfoEntityList.size() - 1));
                                        }
                                    } else { //还未绑定
                                        closeWaitingTipView();
                                        showToast("您还未绑定银行卡，请先绑定银行卡再提现");
                                        goBinding();
                                    }
                                } else {
                                    closeWaitingTipView();
                                }
                            } else {
                                closeWaitingTipView();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Packs the before and after balances, order ID, card and service ID into an UpdataInfoEntity,
     * with fee "0" and an empty time. It then passes the entity to SweepInfoUpdata.updataInfo with
     * 3.
     */
    private void updataInfo(String recType, String no, String Book_Bal, String Avl_Bal, String amount, String Book_Bal2, String Avl_Bal2) {
        UpdataInfoEntity entity = new UpdataInfoEntity();
        entity.setWalletId(cptl_AccNo);
        entity.setOrderId(no);
        entity.setBankCard(cardNo);
        entity.setSvcId(svc_ID);
        entity.setAmountAvlBef(Avl_Bal);
        entity.setAmountBookBef(Book_Bal);
        entity.setAmountBook(Book_Bal2);
        entity.setAmountAvl(Avl_Bal2);
        entity.setAmount(amount);
        entity.setAmountFee("0");
        entity.setCtime("");
        entity.setRecType(recType);
        SweepInfoUpdata.updataInfo(entity, 3);
    }

    /**
     * When the user is logged out, it finishes and returns before any fetch. Otherwise authToken
     * runs and the card list reloads on every resume, including the return from the picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
            return;
        }
        sjsw09Http();
    }

    /**
     * Opens the binding screen with isBinding true, the customer entry and the wallet account.
     * This screen finishes, so Back doesn't return here.
     */
    private void goBinding() {
        Intent intent = new Intent(this, BusBindingCardActivity.class);
        intent.putExtra("isBinding", true);
        intent.putExtra("bind_Cust_Array", bind_Cust_Array);
        intent.putExtra("cptl_AccNo", cptl_AccNo);
        startActivity(intent);
        finish();
    }


    /**
     * Builds a new BankAddList on each tap with the current list and card; a picked card goes
     * through setDefaultBank.
     */
    private void dialogBank(View view) {
        popList = new BankAddList(this, true, bankInfoEntityList, cardNo, bind_Cust_Array, cptl_AccNo);
        popList.setOnItemClickListener(new BankAddList.OnListClickListener() {
            @Override
            public void onClickList(BankInfoEntity mBankInfoEntity) {
                setDefaultBank(mBankInfoEntity);
            }
        });
        popList.showAsDropDown(view);
    }

    /**
     * Persists the card number through SPUtil so the next sjsw09Http restores it. The label is the
     * bank name plus the last four characters, e.g. "…1234" gives "Name(1234) ", so the card
     * number needs at least four characters for substring.
     */
    private void setDefaultBank(BankInfoEntity mBankInfoEntity) {
        cardNo = mBankInfoEntity.getBankNo();
        SPUtil.setSpStr("cardNo", cardNo);
        currentBankName = mBankInfoEntity.getBankName();
        tv_withdrawal_bank.setText(currentBankName + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ") ");
        bankCd = mBankInfoEntity.getTnAc_BnkCD();
        rsrv_TpCd = mBankInfoEntity.getRsrv_TpCd();
    }

    /**
     * Shows a notice that promotional top-ups and bonus amounts can't be withdrawn, with one
     * confirm button. Both callbacks are empty, so it only closes.
     */
    private void showDialog() {
        CommonFunctions.myDialog(this, "", "优惠活动充值、赠送的金额不支持提现", null, "", "确定", "", new IDialogActivityCallBack() {
            @Override
            public void onClickPositiveButton(boolean nodify, boolean complete, int flag, Object tag) {

            }

            @Override
            public void onClickNegativeButton(boolean nodify, boolean complete, int flag, Object tag) {

            }
        }, true, 0, null, true);
    }
}
