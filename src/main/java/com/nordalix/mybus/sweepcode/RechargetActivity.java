/*
 * Runs the wallet top-up screen: it reads the wallet's service ID, account and balances from the
 * launching Intent, and on each resume checks login and queries the bound cards (SJSW09) to pick a
 * default debit card. The user picks a preset amount checkbox or types an amount; goRecharget
 * checks a 10 minimum and a 500 cap on the resulting available balance, asks for confirmation,
 * then sends the deposit (SJSW02). setDefaultBank is the single writer of cardNo, currentBankName
 * and rsrv_TpCd, which goRecharget and swjw02Http read. On success the new balances go back
 * through setResult(10006), an EventBus MoneyNumEvent and an update record, and the screen
 * finishes.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.nordalix.mybus.langfanxing.SJSW02Request;
import com.nordalix.mybus.langfanxing.SJSW02Response;
import com.nordalix.mybus.langfanxing.SJSW09Request;
import com.nordalix.mybus.langfanxing.SJSW09Response;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.BankAddList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 充值界面
 **/
public class RechargetActivity extends SweepCodeBaseActivity implements View.OnClickListener {

    private ImageView code_back;

    private EditText ev_recharget_money;
    private CheckBox cb_recharge_ten;
    private CheckBox cb_recharge_twenty;
    private CheckBox cb_recharge_thirty;
    private CheckBox cb_recharge_fifty;
    private CheckBox cb_recharge_one_hundred;
    private CheckBox cb_recharge_two_hundred;
    private TextView tv_recharge;
    private TextView tv_recharget_bank;
    /**
     * Preset amount boxes in registration order; each box's listener walks this list to keep at
     * most one of them checked.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * Account number of the selected card, empty until setDefaultBank runs; swjw02Http and
     * setDefaultBank take its last four characters, so it needs at least four characters once set.
     */
    private String cardNo = "";
    /**
     * Selectable cards, rebuilt on each successful SJSW09 query with type "06" left out, and
     * handed to the BankAddList picker.
     */
    public List<BankInfoEntity> bankInfoEntityList = new ArrayList<>();

    private String currentBankName = "";

    /**
     * Starts as the Intent extra and is replaced by the first customer entry's Svc_ID whenever the
     * query returns a non-empty one.
     */
    private String svc_ID;
    private String cptl_AccNo;
    /**
     * Available balance as text from the Intent; goRecharget parses it, so it must be a numeric
     * string.
     */
    private String avl_Bal;
    private String book_Bal;
    private String cst_AccNo_ShrtNm;

    private BankAddList popList;

    private int updataNum = 0;

    /**
     * Card number saved in preferences under "cardNo", re-read before each query so the last
     * chosen card is restored as default.
     */
    private String spCard;
    /**
     * Type code of the selected card; while it is null or empty no card is selected and
     * goRecharget re-queries instead of depositing.
     */
    private String rsrv_TpCd;

    private List<BankLogoEntity> bankLogoEntities;
    /**
     * First customer entry from the last query, forwarded to the binding screen and the card
     * picker.
     */
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharget);
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);

        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));
        // Keeps the soft keyboard closed when the screen opens even though the amount field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Views must be looked up first, because initData registers the checkboxes and addEvent
        // attaches listeners to the same fields.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);

        this.code_back = findViewById(R.id.code_back);

        this.tv_recharge = findViewById(R.id.tv_recharge);

        this.tv_recharget_bank = findViewById(R.id.tv_recharget_bank);

        this.ev_recharget_money = findViewById(R.id.ev_recharget_money);
        this.cb_recharge_ten = findViewById(R.id.cb_recharge_ten);
        this.cb_recharge_twenty = findViewById(R.id.cb_recharge_twenty);
        this.cb_recharge_thirty = findViewById(R.id.cb_recharge_thirty);
        this.cb_recharge_fifty = findViewById(R.id.cb_recharge_fifty);
        this.cb_recharge_one_hundred = findViewById(R.id.cb_recharge_one_hundred);
        this.cb_recharge_two_hundred = findViewById(R.id.cb_recharge_two_hundred);
    }

    private void initData() {
        svc_ID = getIntent().getStringExtra("svc_ID");
        cptl_AccNo = getIntent().getStringExtra("cptl_AccNo");
        avl_Bal = getIntent().getStringExtra("avl_Bal");
        book_Bal = getIntent().getStringExtra("book_Bal");
        cst_AccNo_ShrtNm = getIntent().getStringExtra("cst_AccNo_ShrtNm");

        // Static bank name and logo table, used to give each queried card a logo by name match.
        bankLogoEntities = BankStaticData.getBankData();

        // Order here fixes the order of checkBoxes, which the exclusive-selection loop walks.
        addCheckBox(cb_recharge_ten);
        addCheckBox(cb_recharge_twenty);
        addCheckBox(cb_recharge_thirty);
        addCheckBox(cb_recharge_fifty);
        addCheckBox(cb_recharge_one_hundred);
        addCheckBox(cb_recharge_two_hundred);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user closes the screen and the early return skips the card query; otherwise
        // the card list is fetched again on every resume.
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
            return;
        }
        sjsw09Http();
    }

    private void addEvent() {
        this.code_back.setOnClickListener(this);
        this.tv_recharge.setOnClickListener(this);
        this.tv_recharget_bank.setOnClickListener(this);
        this.ev_recharget_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the recharge button only while the field has text; moving the cursor to
                // the end also places it after an amount filled in by a checkbox.
                if (StringUtils.isNotEmpty(s.toString())) {
                    Selection.setSelection(s, s.length());
                    tv_recharge.setEnabled(true);
                } else {
                    tv_recharge.setEnabled(false);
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
            case R.id.tv_recharge:
                // Empty or non-numeric input parses to 0 and so falls into the minimum message;
                // for example "9.5" is rejected and "10" proceeds.
                double amount;
                try {
                    amount = Double.parseDouble(ev_recharget_money.getEditableText().toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount >= 10) {
                    goRecharget();
                } else {
                    showToast("最低充值10元");
                }
                break;
            case R.id.tv_recharget_bank:
                dialogBank(tv_recharget_bank);
                break;
        }
    }

    /**
     * Gives the preset boxes radio-button behaviour and copies the chosen label, minus the "¥"
     * sign, into the amount field.
     */
    private void addCheckBox(CheckBox checkBox) {
        checkBoxes.add(checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking a previously checked box fires its own listener, which clears the
                    // amount field, so the new amount must be written after this loop or it would
                    // be wiped.
                    for (CheckBox cb : checkBoxes) {
                        if (cb != checkBox) {
                            cb.setChecked(false);
                            cb.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            cb.setChecked(true);
                            cb.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    String charSequence = checkBox.getText().toString();
                    // A label such as "¥50" becomes "50"; the text watcher then enables the
                    // recharge button.
                    charSequence = charSequence.replace("¥", "");
                    ev_recharget_money.setText(charSequence);
                } else if (buttonView == checkBox) {
                    // Unchecking the selected box clears the field, which through the text watcher
                    // disables the recharge button.
                    checkBox.setChecked(false);
                    checkBox.setTextColor(getResources().getColor(R.color.black));
                    ev_recharget_money.setText("");
                }
            }
        });
    }

    private void goRecharget() {
        // Cap check on the resulting available balance: with 480 available, 30 gives 510 and is
        // refused with "20 more" offered, since floor(500 - 480) is 20; with 480.5 the offer is
        // floor(19.5) = 19.
        Double avl_Bal_new = Double.parseDouble(avl_Bal);
        Double new_dou = Double.parseDouble(ev_recharget_money.getEditableText().toString());
        if (avl_Bal_new + new_dou <= 500) {
            // A set type code means setDefaultBank has run, so cardNo and currentBankName are
            // filled; otherwise the user sees a network error and the card query is sent again.
            if (StringUtils.isNotEmpty(rsrv_TpCd)) {
                CommonFunctions.myDialog(RechargetActivity.this, "", "将充值" + ev_recharget_money.getEditableText().toString() + "元，可随时提现，提现免手续费。",
                        null, "", "确定", "取消", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isChecked, boolean isSilent, int ret, Object obj) {
                                // Type "02" sends the signing flag 1 and "07" sends 2, which adds
                                // the quick-pay fields in swjw02Http; any other type is refused.
                                switch (rsrv_TpCd) {
                                    case "02"://充值 储蓄卡
                                        swjw02Http(1);
                                        break;
                                    case "07"://充值 金融联借记卡
                                        swjw02Http(2);
                                        break;
                                    default:
                                        showToast("暂不支持信用卡充值");
                                        break;
                                }
                            }

                            @Override
                            public void onClickNegativeButton(boolean isChecked, boolean isSilent, int ret, Object obj) {

                            }
                        }, false, 0, null, false);
            } else {
                showToast("网络出错，请稍后重试");
                sjsw09Http();
            }
        } else {
            showToast("超出上限，还可以充值" + (int) (Math.floor(500 - avl_Bal_new)) + "元");
        }
    }

    /**
     * @param Sign_Ind 签约标志，1 时不带闪付交易字段
     */
    private void swjw02Http(int Sign_Ind) {
        // The button stays disabled until the response arrives, so a second tap cannot send a
        // duplicate deposit; both result paths re-enable it.
        tv_recharge.setEnabled(false);
        showLoding();
        SJSW02Request request = new SJSW02Request();
        request.Svc_ID = svc_ID;//服务标示
        request.TrdPt_Pltfrm_OrCd = "6700";//交易设备机构
        request.SignAccNoBkCCFChocInd = Sign_Ind + "";//是否签约
        request.CshEx_Cd = "1";//现金类型，固定 1
        request.Txn_Dep_Amt = ev_recharget_money.getEditableText().toString();//交易金额
        request.Cptl_AccNo = cptl_AccNo;//钱包卡账号
        request.AutoDbt_AccNo = cardNo;//自动扣款账号
        // Math.random() * 9 + 1 lies in [1, 10), so times 100000 and truncated it gives a
        // six-digit number from 100000 to 999999.
        int orderidRand = (int) ((Math.random() * 9 + 1) * 100000);//生成固定长度随机数
        long orderidTime = System.currentTimeMillis();
        String orderOn = orderidTime + "";
        String orderTime = DateTimeUtil.stampToDate(orderOn);
        // Order ID is the formatted request time followed by the six random digits; the same
        // orderOn timestamp feeds every time field below, so they all agree.
        final String orderId = orderTime + orderidRand;
        request.Ordr_ID = orderId;//订单标识id
        request.Bsn_Opn_Ind = "Y";//开立钱包
        // Payer short name is the bank name plus the card's last four digits, e.g. a card ending
        // 1234 gives the name followed by "  (1234)".
        request.Pyr_Acc_ShrtNm = currentBankName + "  (" + cardNo.substring((cardNo.length() - 4), cardNo.length()) + ")";
        // Only the type "07" path (flag 2) fills these quick-pay fields; the related journal
        // number reuses the order ID, while a second six-digit random number serves as trace
        // number and is appended to the date for the front-system serial.
        if (Sign_Ind != 1) {
            String std_Txn_Tm = DateTimeUtil.stampToDate(orderOn);
            request.Std_Txn_Tm = std_Txn_Tm;//标准交易时间

            int Rltv_Jrnl_NoRand = (int) ((Math.random() * 9 + 1) * 100000);//生成固定长度随机数
            request.Rltv_Jrnl_No = orderId;//关联流水号
            request.Stm_Trck_No = Rltv_Jrnl_NoRand + "";//系统跟踪号
            request.Txn_Snd_Tm = DateTimeUtil.stampToMonth(orderOn);//交易月份
            request.Acpt_Lnd_Txn_Tm = DateTimeUtil.stampToTime(orderOn);//交易时间
            request.Acpt_Lnd_Txn_Dt = DateTimeUtil.stampToDay(orderOn);//交易日期
            request.CardNo_Inpt_MtdCd = "01";//卡号输入方式
            request.UQPS_BnCtg = "100003";//手机闪付交易类型
            request.UQPS_Txn_Tmnl_Tp = "08";//手机闪付终端类型
            request.Crd_Attr_Bmp_Def_ID = "0106";//卡属性位图描述ID
            long getTime = System.currentTimeMillis();
            String getTimeTwo = getTime + "";
            request.P1_Frt_Stm_TxnSrlNo = DateTimeUtil.stampToDate(orderOn) + Rltv_Jrnl_NoRand;//主账号前置系统交易流水号
        }

        request.BRANCHID = "130000000";
        request.send(new ResultListener<SJSW02Response>() {
            @Override
            public void onExecuted(final SJSW02Response swjw02Response, final Exception exception) {
                // View updates and the dialog must run on the main thread, so the whole result is
                // handled inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_recharge.setEnabled(true);
                        closeWaitingTipView();
                        // An SdkException's code is mapped to a message, and any other error shows
                        // its message alone.
                        if (exception != null) {//异常判断
                            // An SdkException's code is mapped to a message; any other error
                            // shows its message alone.
                            String eCode = exception instanceof SdkException ? ((SdkException) exception).getCode() : "";
                            String msg = exception.getMessage();
                            String showMsg = SweepCodeBaseData.getErrCodeStr(eCode, msg);
                            DialogToast(showMsg);
                        } else {
                            // Records the deposit with the before-balances from the Intent, the
                            // amount still in the field, and the after-balances from the response.
                            updataInfo("deposit", orderId, book_Bal, avl_Bal, ev_recharget_money.getEditableText().toString(), swjw02Response.Book_Bal, swjw02Response.Avl_Bal);
                            showToast("充值成功");

                            String book_Bal_new = swjw02Response.Book_Bal;//总额
                            String avl_Bal_new = swjw02Response.Avl_Bal;//可用余额

                            Intent intent = new Intent();
                            intent.putExtra("book_Bal", book_Bal_new);
                            intent.putExtra("avl_Bal", avl_Bal_new);
                            // Result code 10006 carries the new balances to the caller, and the
                            // EventBus event reaches any other subscriber before the screen
                            // closes.
                            RechargetActivity.this.setResult(10006, intent);
                            EventBus.getDefault().post(new MoneyNumEvent(book_Bal_new, avl_Bal_new));
                            finish();
                        }
                    }
                });
            }
        });
    }

    private void sjsw09Http() {
        // Re-read each time, so a card chosen earlier through setDefaultBank becomes the default
        // again.
        spCard = SPUtil.getSpStr("cardNo", "");

        SJSW09Request request = new SJSW09Request();
        request.TrdPt_Pltfrm_OrCd = "6700";//交易设备机构
        request.Txn_Fcn_No = "01";//使用 01 查询
        // Fixed reserved-field bitmap sent as given.
        request.Rsrv_Bmp_ECD = "110000000000000000000";//保留域位图，固定
        request.Svc_ID = svc_ID;//绑定客户服务标识
        request.BRANCHID = "130000000";
        request.setCanRepeatSendRequest(true);
        request.send(new ResultListener<SJSW09Response>() {
            @Override
            public void onExecuted(final SJSW09Response response, final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {//异常判断
                            closeWaitingTipView();
                            String eCode = exception instanceof SdkException ? ((SdkException) exception).getCode() : "";
                            String msg = exception.getMessage();
                            String showMsg = SweepCodeBaseData.getErrCodeStr(eCode, msg);
                            DialogToast(showMsg);
                        } else if (response != null) {
                            Boolean isHasDefault = false;//是否已经存在默认支付卡
                            // Only the first customer entry is used, both for the service ID and
                            // for the data passed on to binding and the picker.
                            if (response.Bind_Cust_Array != null && response.Bind_Cust_Array.size() > 0) {
                                bind_Cust_Array = response.Bind_Cust_Array.get(0);
                                boolean isServer = StringUtils.isNotEmpty(response.Bind_Cust_Array.get(0).Svc_ID);
                                if (isServer) {
                                    svc_ID = response.Bind_Cust_Array.get(0).Svc_ID;

                                    // Removing the list from itself empties it, so repeated
                                    // resumes do not pile up duplicate cards.
                                    bankInfoEntityList.removeAll(bankInfoEntityList);
                                    // A card array with one entry or fewer is treated as no bound
                                    // card: the user is told to bind one and sent to the binding
                                    // screen.
                                    if (response.Bind_Ac_Array.size() > 1) {
                                        for (SJSW09Response.SJSW09_Bind_Ac_Array swjw09_bind_ac_array : response.Bind_Ac_Array) {
                                            // Accounts of type "06" are skipped, so they never
                                            // appear in the picker and cannot become the default.
                                            if (!swjw09_bind_ac_array.Rsrv_TpCd.equals("06")) {//去除信用卡
                                                BankInfoEntity bankInfoEntity = new BankInfoEntity();
                                                bankInfoEntity.setBankNo(swjw09_bind_ac_array.Cst_AccNo);
                                                bankInfoEntity.setRsrv_TpCd(swjw09_bind_ac_array.Rsrv_TpCd);
                                                bankInfoEntity.setBankName(swjw09_bind_ac_array.Bank_Name);
                                                // The first static entry whose name occurs inside
                                                // the queried bank name supplies the logo, so a full
                                                // branch name containing a listed bank name still
                                                // matches.
                                                for (BankLogoEntity bankLogoEntity : bankLogoEntities) {
                                                    boolean isHas = !(bankInfoEntity.getBankName().indexOf(bankLogoEntity.getBankName()) == -1);
                                                    if (isHas) {
                                                        bankInfoEntity.setBankLogo(bankLogoEntity.getBankLogo());
                                                        break;
                                                    }
                                                }
                                                bankInfoEntityList.add(bankInfoEntity);
                                                // A card equal to the saved number becomes the
                                                // default as soon as it is added.
                                                if (swjw09_bind_ac_array.Cst_AccNo.equals(spCard)) {
                                                    setDefaultBank(bankInfoEntity);
                                                    isHasDefault = true;
                                                }
                                            }
                                        }
                                        // With no saved match, the last card added becomes the
                                        // default; if every card was type "06" the list stays
                                        // empty and no default is set.
                                        if (bankInfoEntityList.size() > 0 && !isHasDefault) {
                                            setDefaultBank(bankInfoEntityList.get(bankInfoEntityList.size() - 1));
                                        }
                                    } else {
                                        closeWaitingTipView();
                                        showToast("您还未绑定银行卡，请先绑定银行卡再充值");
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
     * Opens the binding screen in binding mode with the customer entry and wallet account, and
     * closes this screen so it does not stay beneath it.
     */
    private void goBinding() {
        Intent intent = new Intent(this, BusBindingCardActivity.class);
        intent.putExtra("isBinding", true);
        intent.putExtra("bind_Cust_Array", bind_Cust_Array);
        intent.putExtra("cptl_AccNo", cptl_AccNo);
        startActivity(intent);
        finish();
    }

    private void dialogBank(View view) {
        // A new picker is built on each tap from the current card list and selected number, so it
        // reflects the latest query.
        popList = new BankAddList(RechargetActivity.this, true, bankInfoEntityList, cardNo, bind_Cust_Array, cptl_AccNo);

        popList.setOnItemClickListener(new BankAddList.OnListClickListener() {
            @Override
            public void onClickList(BankInfoEntity bankInfoEntity) {
                // A picked card goes through setDefaultBank, which also saves it as the preferred
                // card for later queries.
                setDefaultBank(bankInfoEntity);
            }
        });
        popList.showAsDropDown(view);
    }

    /**
     * 设置默认银行
     */
    private void setDefaultBank(BankInfoEntity bankInfoEntity) {
        // Sets card number, name and type code together and persists the number, so goRecharget
        // and swjw02Http always see one consistent card; the label shows name, last four digits
        // and the recharge word.
        cardNo = bankInfoEntity.getBankNo();
        SPUtil.setSpStr("cardNo", cardNo);
        currentBankName = bankInfoEntity.getBankName();
        tv_recharget_bank.setText(currentBankName + "(" + cardNo.substring((cardNo.length() - 4), cardNo.length()) + ")  充值");
        rsrv_TpCd = bankInfoEntity.getRsrv_TpCd();
    }

    /***
     * @param recType        交易类型
     * @param orderId        订单标号
     * @param bookBalBef     交易前总余额
     * @param avlBalBef      交易前可用余额
     * @param amount         交易金额
     * @param afterAmountTot 总金额
     * @param afterAmountAvl 可用金额
     */
    private void updataInfo(String recType, String orderId, String bookBalBef, String avlBalBef, String amount, String afterAmountTot, String afterAmountAvl) {
        // Builds the transaction record from the wallet account, selected card and service ID plus
        // the given amounts, with an empty time field, and passes it on with the value 3.
        UpdataInfoEntity updataInfoEntity = new UpdataInfoEntity();
        updataInfoEntity.setWalletId(cptl_AccNo);
        updataInfoEntity.setOrderId(orderId);
        updataInfoEntity.setBankCard(cardNo);
        updataInfoEntity.setSvcId(svc_ID);
        updataInfoEntity.setAmountAvlBef(avlBalBef);
        updataInfoEntity.setAmountBookBef(bookBalBef);
        updataInfoEntity.setAmountBook(afterAmountTot);
        updataInfoEntity.setAmountAvl(afterAmountAvl);
        updataInfoEntity.setAmount(amount);
        updataInfoEntity.setCtime("");
        updataInfoEntity.setRecType(recType);
        SweepInfoUpdata.updataInfo(updataInfoEntity, 3);
    }
}
