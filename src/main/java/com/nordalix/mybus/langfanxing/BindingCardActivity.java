/*
 * Collects a customer's name, ID number, phone and card number, checks the card with a remote
 * query, and then either opens a new account or binds the card to an existing customer, depending
 * on the "isBinding" intent extra. In open-account mode, initData first starts identity
 * verification. Its result fills the ID, name, expiry, sex and address fields and supplies
 * plat_flow_no for the later open request. The bottom button first runs the card check
 * (sjsw38http); a successful check sets qryRstl and bankCd and turns the button into the submit
 * action, while any edit to the card number undoes this through the TextWatcher. For qryRstl "07"
 * or "08", an SMS code is requested first via sjsw06http, and the Tokn_Inf_ID and Ansr_TxnSrlNo it
 * returns are reused by sjsw17http or sjsw18Http.
 */
package com.nordalix.mybus.langfanxing;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.BankLogoEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.PhoneUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.PopSex;
import com.nordalix.mybus.view.PopWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener and the callback for the sex and occupation popups, so
 * every tap and popup choice ends up in this class's fields.
 */
public class BindingCardActivity extends LangFangBaseActivity implements View.OnClickListener, PopSex.OnSexClickListener, PopWork.OnWorkClickListener {
    private TextView tv_sex, tv_work, tv_support_card, tv_send_phone;
    private TextView tv_binding;
    /**
     * Read from the "isBinding" extra, defaulting to false. True binds a card to the customer in
     * bind_Cust_Array; false opens a new account.
     */
    private Boolean isBindingCard;
    /**
     * Only read on the binding paths (initData's prefill, sjsw08Http and sjsw18Http), which run
     * only when isBindingCard is true.
     */
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;
    private List<BankLogoEntity> bankLogoEntities;
    /**
     * Filled by the identity verification callback and sent as Rslt_TrcNo by sjsw07http and
     * sjsw17http; stays null until that callback delivers a model.
     */
    private String plat_flow_no;
    private LinearLayout ll_other_bank, ll_sex, ll_work, ll_address, ll_over_date;
    /**
     * Sex and occupation codes sent only by sjsw17http. sexStr is changed by setTxtSex or
     * onClickSex; workStr becomes the PopWork id as a string.
     */
    private String sexStr = "01";  //默认性别男
    private String workStr = "30000";
    private EditText et_input_name;
    private EditText et_input_phone;
    private EditText et_input_id;
    private EditText et_input_card;
    private EditText et_over_date, et_address, et_input_num;
    private ImageView code_back;
    /**
     * Empty means the current card number has not passed the check. A successful check maps remote
     * result "1" to "02", "2" to "07", "3" to "08" and "4" to "04"; the value is sent as Rsrv_TpCd
     * and chooses which submit request runs.
     */
    private String qryRstl = "";
    /**
     * Set from the SMS request's response and sent back by sjsw17http and sjsw18Http to pair the
     * entered code with that SMS.
     */
    private String tokn_Inf_ID, ansr_TxnSrlNo;
    private String bankName;
    /**
     * Bank code from the card check response, sent as TnAc_BnkCD by the SMS, other-bank open and
     * other-bank bind requests.
     */
    private String bankCd;
    private boolean isJianHang;
    /**
     * True only after a check accepted the current card number; the bottom button checks when
     * false and submits when true.
     */
    private Boolean isBingState = false;
    private List<Map<String, String>> limitBankMaps = new ArrayList<>();
    private boolean isReButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, which is why this comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_card);

        // initView must look up the views before initData fills them and before addEvent attaches
        // listeners to them.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        // Hides the base activity's bottom bar and top line so only this form's layout shows.
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));
        code_back = findViewById(R.id.code_back);
        et_input_name = findViewById(R.id.et_input_name);
        et_input_phone = findViewById(R.id.et_input_phone);
        et_input_id = findViewById(R.id.et_input_id);
        et_input_card = findViewById(R.id.et_input_card);
        et_address = findViewById(R.id.et_address);
        et_input_num = findViewById(R.id.et_input_num);
        tv_binding = findViewById(R.id.tv_binding);
        tv_sex = findViewById(R.id.tv_sex);
        tv_work = findViewById(R.id.tv_work);
        tv_support_card = findViewById(R.id.tv_support_card);
        et_over_date = findViewById(R.id.et_over_date);
        ll_other_bank = findViewById(R.id.ll_other_bank);
        ll_sex = findViewById(R.id.ll_sex);
        ll_work = findViewById(R.id.ll_work);
        ll_address = findViewById(R.id.ll_address);
        ll_over_date = findViewById(R.id.ll_over_date);
        tv_send_phone = findViewById(R.id.tv_send_phone);
    }


    private void initData() {
        // A missing extra gives false, which means open-account mode.
        isBindingCard = getIntent().getBooleanExtra("isBinding", false);
        bind_Cust_Array = (SJSW09Response.SJSW09_Bind_Cust_Array) getIntent().getSerializableExtra("bind_Cust_Array");
        bankLogoEntities = BankStaticData.getBankData();
        // In binding mode, the name and ID come from the existing customer and are locked, so the
        // name shown matches the AccNo_Nm that the bind requests take from bind_Cust_Array. The
        // phone stays editable.
        if (isBindingCard) {
            et_input_name.setText(bind_Cust_Array.Cst_Nm);
            et_input_name.setEnabled(false);
            et_input_id.setText(bind_Cust_Array.Crdt_No);
            et_input_id.setEnabled(false);
            et_input_phone.setText(bind_Cust_Array.Cst_MblPh_No);
        } else {
            // In open mode, the phone defaults to the logged-in user's number, and identity
            // verification starts right away to fill the remaining fields.
            et_input_phone.setText(HttpProcessor.userPhone);
            goHeader();
        }
    }


    //性别选择框
    private void dialogSex(View v) {
        // The popup drops below the tapped view, and the chosen item comes back through
        // onClickSex.
        PopSex popSex = new PopSex(BindingCardActivity.this, true);
        popSex.setOnItemClickListener(this);
        popSex.showAsDropDown(v);
    }

    //职业选择框
    private void dialogWork(View v) {
        // The chosen occupation comes back through onClickWork with both its id and its label.
        PopWork pop = new PopWork(BindingCardActivity.this, true);
        pop.setOnItemClickListener(this);
        pop.showAsDropDown(v);
    }

    private void addEvent() {
        code_back.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_support_card.setOnClickListener(this);
        tv_send_phone.setOnClickListener(this);
        tv_binding.setOnClickListener(this);
        // Only the card field is watched; each change reformats the number and cancels any earlier
        // card check.
        et_input_card.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        Intent intent1;
        switch (v.getId()) {
            case R.id.code_back:
                finish();
                break;
            case R.id.tv_sex:
                dialogSex(tv_sex);
                break;
            case R.id.tv_work:
                dialogWork(tv_work);
                break;
            case R.id.tv_support_card:
                intent1 = new Intent(this, BankListActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_send_phone:  //发送验证码
                // sendBool is false while the 60 second countdown runs and turns true again when
                // the countdown reaches zero.
                if (sendBool) {
                    // Moves focus onto the send button, away from the edit fields.
                    getFocus(tv_send_phone);
                    if (isInfoNoEmpty()) {
                        if (PhoneUtils.isPhoneNumber(et_input_phone.getEditableText().toString())) {
                            // An SMS can only be requested after a successful card check, because
                            // the request sends qryRstl and bankCd.
                            if (!qryRstl.equals("")) {
                                // The countdown starts before the request is sent, so the button
                                // is locked even if the request fails. The null check keeps a
                                // second Timer from being created while one still runs.
                                sendBool = false;
                                recLen = 60;
                                if (timer == null) {
                                    startTimer();
                                }
                                // The response fills tokn_Inf_ID and ansr_TxnSrlNo, which the
                                // SMS-based submit requests need.
                                sjsw06http();
                            } else {
                                showToast("请先检测银行卡号");
                            }
                        } else {
                            showToast("输入的不是手机号");
                        }
                    }
                } else {
                    // Tells the user how many seconds remain before another SMS can be sent.
                    showToast(recLen + "秒后才能重新发送");
                }
                break;
            case R.id.tv_binding:
                // The tap is dropped whenever Utils_2.doubleClick() returns true.
                if (Utils_2.doubleClick()) {
                    return;
                }

                // The first tap on a fresh card number runs the check. Only after it succeeds does
                // the same button submit.
                if (isBingState) {
                    // 检测银行卡的成功之后才去请求接口
                    if (isInfoNoEmpty()) {
                        if (!qryRstl.equals("")) {
                            // An empty userId sends the user to login and closes this screen,
                            // because both open requests build TrdPCt_ID_ID from it.
                            if (!HttpProcessor.userId.equals("")) {
                                // Results "02" and "04" (remote "1" and "4") need no SMS code:
                                // binding calls sjsw08Http and opening calls sjsw07http.
                                if (qryRstl.equals("02") || qryRstl.equals("04")) {
                                    if (isBindingCard) {
                                        showLoding();
                                        sjsw08Http();
                                    } else {
                                        sjsw07http();
                                    }
                                } else {
                                    // Results "07" and "08" need an SMS code. Binding only checks
                                    // the code field; opening also requires expiry and address
                                    // through otherBankInfoNoEmpty.
                                    if (isBindingCard) {
                                        if (StringUtils.isNotEmpty(et_input_num.getEditableText().toString())) {
                                            showLoding();
                                            sjsw18Http();
                                        } else {
                                            showToast("短信不能为空");
                                        }
                                    } else {
                                        if (otherBankInfoNoEmpty()) {
                                            showLoding();
                                            sjsw17http();
                                        }
                                    }
                                }
                            } else {
                                CommonFunctions.dispalyRegisterAndLogin(BindingCardActivity.this);
                                showToast("请重新登录");
                                finish();
                            }
                        } else {
                            showToast("请先检测银行卡号");
                        }
                    }

                } else {
                    sjsw38http();
                }
                break;
        }

    }

    /**
     * Makes the view focusable, including in touch mode, before requesting focus, because a plain
     * TextView would otherwise refuse it.
     */
    private void getFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.findFocus();
    }

    /**
     * recLen holds the seconds left in the SMS countdown. timer and task are non-null only while
     * it runs, and sendBool gates the send button.
     */
    private int recLen;
    private Timer timer; // 计时器
    private TimerTask task; // 计时器任务
    private boolean sendBool = true;

    /**
     * Counts down once per second with no initial delay. With recLen at 60, the first tick shows
     * "59秒" at once, and fifty-nine ticks later it reaches 0, restores the label and stops.
     */
    private void startTimer() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() { // 减一
                // TimerTask runs on the Timer's own thread, so view updates and recLen changes are
                // moved to the UI thread.
                BindingCardActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        recLen--;
                        tv_send_phone.setText(recLen + "秒");
                        // At zero, stopTimer cancels and clears the Timer, so the next send
                        // creates a fresh one through the null check in onClick.
                        if (recLen == 0) {
                            tv_send_phone.setText("发送");
                            sendBool = true;
                            stopTimer();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000); // 立即启动任务,每1s执行一次
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked again whenever the screen returns to the foreground; a logged-out user
        // gets the screen closed instead of authToken.
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its task stops posting updates to a destroyed activity.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Can be called more than once, since each part is null-checked before it is cancelled. It
     * also resets recLen to 0.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        recLen = 0;
    }

    //检测银行卡信息
    private void sjsw38http() {
        // The loading view stays up until the callback calls showView.
        showLoding();
        SJSW38Request sjsw38Request = new SJSW38Request();
        sjsw38Request.TrdPt_Pltfrm_OrCd = "4700";
        // Removes the spaces the TextWatcher inserts, so only digits are sent.
        sjsw38Request.ACC_NO = et_input_card.getEditableText().toString().trim().replace(" ", "");
        sjsw38Request.BRANCHID = "130000000";
        sjsw38Request.send(new ResultListener<SJSW38Response>() {
            @Override
            public void onExecuted(SJSW38Response response, Exception e) {
                // Closes the loading view for every outcome, error or not.
                showView();
                if (e != null) {
                    // A failed check clears qryRstl, which blocks both SMS sending and submitting.
                    qryRstl = "";
                    showToast(((SdkException) e).getCode() + e.getMessage());
                } else if (response != null) {
                    // Posting through the card field runs the state and view changes on the UI
                    // thread.
                    et_input_card.post(new Runnable() {
                        @Override
                        public void run() {
                            // "-1" means the card was not recognised. Any value other than "1" to
                            // "4" matches no case and leaves the state unchanged.
                            if (!response.QryRstl.equals("-1")) {
                                // bankCd is stored before the switch, so it is updated even when
                                // the bank is then rejected.
                                bankCd = response.BankCd;
                                switch (response.QryRstl) {
                                    // Remote result "1" is accepted without a bank lookup, uses a
                                    // fixed bank name and hides the extra personal fields.
                                    case "1":
                                        //建行卡
                                        isJianHang = true;
                                        qryRstl = "02";
                                        bankName = "中国建设银行";
                                        showToast("检测成功，此卡有效");
                                        isBingState = true;
                                        if (isBindingCard) {
                                            tv_binding.setText("绑定");
                                        } else {
                                            tv_binding.setText("开户");
                                        }
                                        ll_other_bank.setVisibility(View.GONE);
                                        break;
                                    // Remote result "2" is accepted only if isOpenBank finds a
                                    // matching bank entry whose type allows this result.
                                    case "2":
                                        if (isOpenBank(response.BankName, response.QryRstl)) {
                                            isJianHang = false;
                                            qryRstl = "07";
                                            bankName = response.BankName;
                                            showToast("检测成功，此卡有效");
                                            isBingState = true;
                                            if (isBindingCard) {
                                                tv_binding.setText("绑定");
                                            } else {
                                                tv_binding.setText("开户");
                                            }
                                            ll_other_bank.setVisibility(View.VISIBLE);
                                            // Shows or hides the sex, occupation, expiry and
                                            // address rows to suit the current mode.
                                            otherBindingCard();
                                        } else {
                                            // On rejection, isBingState stays false and the button
                                            // still reads "检测银行卡", so the next tap runs the check
                                            // again.
                                            if (isBindingCard) {
                                                showToast("暂不支持此银行卡绑定");
                                            } else {
                                                showToast("暂不支持此银行卡开户");
                                            }
                                        }
                                        break;
                                    case "3":
                                        // Remote result "3" follows the same rules as "2" but maps
                                        // to "08".
                                        if (isOpenBank(response.BankName, response.QryRstl)) {
                                            isJianHang = false;
                                            qryRstl = "08";
                                            bankName = response.BankName;
                                            showToast("检测成功，此卡有效");
                                            isBingState = true;
                                            if (isBindingCard) {
                                                tv_binding.setText("绑定");
                                            } else {
                                                tv_binding.setText("开户");
                                            }
                                            ll_other_bank.setVisibility(View.VISIBLE);
                                            otherBindingCard();
                                        } else {
                                            if (isBindingCard) {
                                                showToast("暂不支持此银行卡绑定");
                                            } else {
                                                showToast("暂不支持此银行卡开户");
                                            }
                                        }
                                        break;
                                    // Remote result "4" is handled like "1" but maps to "04".
                                    case "4":
                                        //建行卡
                                        isJianHang = true;
                                        qryRstl = "04";
                                        bankName = "中国建设银行";
                                        showToast("检测成功，此卡有效");
                                        isBingState = true;
                                        if (isBindingCard) {
                                            tv_binding.setText("绑定");
                                        } else {
                                            tv_binding.setText("开户");
                                        }
                                        ll_other_bank.setVisibility(View.GONE);
                                        break;
                                }
                            } else {
                                showToast("未能识别此银行卡,请认真核对");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Formats the card number into groups of four and cancels any earlier check result whenever
     * the number changes.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reacts only to changes in the card field's own Editable.
            if (et_input_card.getEditableText() == s) {
                // Any edit cancels the previous check: the button returns to "检测银行卡" and the extra
                // fields are hidden.
                isBingState = false;
                qryRstl = "";
                tv_binding.setText("检测银行卡");
                ll_other_bank.setVisibility(View.GONE);
                // Spaces are removed first and then one is added after every fourth digit. For
                // example, "6222021234" becomes "6222 0212 34", and "12345678" becomes "1234 5678
                // " before the trailing space is trimmed.
                String text = s.toString().trim().replace(" ", "");
                String space = "";
                // With fewer than four digits, the text is left exactly as typed.
                if (text.length() >= 4) {
                    //取消事件监听
                    et_input_card.removeTextChangedListener(this);
                    //循环拼接字符串
                    for (int i = 0; i < text.length(); i++) {
                        space += text.charAt(i);
                        if ((i + 1) % 4 == 0) {
                            space += " ";
                        }
                    }
                    if (space.endsWith(" ")) {
                        space = space.substring(0, space.length() - 1);
                    }
                    //显示新的内容
                    et_input_card.setText(space);
                    //重新设置监听
                    et_input_card.addTextChangedListener(this);
                    //将光标移到最后一个字符的后面
                    et_input_card.setSelection(et_input_card.getText().toString().length());
                }
            }
        }
    };


    private ArrayList<String> listWork;

    //判断此银行卡是否支持开户/绑定
    private Boolean isOpenBank(String bankName, String qryResult) {
        for (BankLogoEntity bankLogoEntity : bankLogoEntities) {
            if (bankName.indexOf(bankLogoEntity.getBankName()) != -1) {
                if ((bankName.indexOf("招商") > -1 || (bankName.indexOf("交通") > -1 && qryResult.equals("1")) || (bankName.indexOf("上海银行") > -1 && qryResult.equals("1"))) && !isBindingCard) {
                    //招商卡等不允许开户
                } else {
                    //判断是否有开户权限(不同类型卡的开通状态)
                    if (bankLogoEntity.getBankType().equals("3")) {
                        return true;
                    } else if (qryResult.equals("2") && bankLogoEntity.getBankType().equals("1")) {
                        return true;
                    } else if (qryResult.equals("3") && bankLogoEntity.getBankType().equals("2")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 绑定其它银行卡时的UI
     */
    private void otherBindingCard() {
        // Binding hides these rows because the customer already exists; opening shows them because
        // sjsw17http sends sex, occupation, expiry and address.
        if (isBindingCard) {
            ll_sex.setVisibility(View.GONE);
            ll_work.setVisibility(View.GONE);
            ll_over_date.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);
        } else {
            ll_sex.setVisibility(View.VISIBLE);
            ll_work.setVisibility(View.VISIBLE);
            ll_over_date.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Every request callback calls this, and it posts to the UI thread before closing the loading
     * view.
     */
    private void showView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWaitingTipView();
            }
        });
    }

    //调用认证页面
    private void goHeader() {
        //设置主题色
        CcbUploadIDcardHelper.INSTANCE.setColorString("#09CD8A");

        // The verification result arrives in openFinish, and the handling is posted through
        // code_back so it runs on the UI thread. A null model closes the screen, because opening
        // an account needs the verified identity.
        IdentityVerifyController.getInstance(getApplication())
                .startIdentityVerify(this, "", "130000000",
                        "YOUR_APP_ID",
                        StaticData.OrcAppKey, new CcbUploadIDcardHelper.ISignContractResultListener() {

                            @Override
                            public void openFinish(boolean isSuccess, SignContractSJPX03Model model) {
                                code_back.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MbsLogManager.logD("openFinish " + isSuccess);
                                        if (null != model) {
                                            //开户流水
                                            plat_flow_no = model.getPLAT_FLOW_NO();
                                            // An empty flow number means verification failed, so a
                                            // toast is shown and the screen is closed.
                                            if (!StringUtils.isNotEmpty(plat_flow_no)) {
                                                showToast("人脸识别失败，请重试！");
                                                finish();
                                            }

                                            et_input_id.setText(model.getCrdt_No());
                                            et_input_name.setText(model.getCst_Nm());
                                            // Dots are removed so that, for example, "2030.01.01"
                                            // becomes "20300101", the form sjsw17http sends as
                                            // Crdt_ExDat unless the text contains "长期".
                                            et_over_date.setText(model.getIDCardValidEnd().replace(".", ""));
                                            //性别
                                            setTxtSex(model.getIDCardSex());
                                            et_address.setText(model.getIDCardAddress());

                                            et_input_card.requestFocus();
                                            // Puts the cursor in the card field and shows the
                                            // keyboard, since the card number is the next thing to
                                            // enter.
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                        } else {
                                            finish();
                                        }

                                    }
                                });
                            }
                        });

    }

    /**
     * Only "男" and "女" change anything; any other value leaves sexStr at its default "01" and
     * tv_sex unchanged.
     */
    private void setTxtSex(String sex) {
        //性别
        switch (sex) {
            case "男":
                sexStr = "01";
                tv_sex.setText(sex);
                break;
            case "女":
                sexStr = "02";
                tv_sex.setText(sex);
                break;
        }
    }

    /**
     * Requests an SMS verification code for the entered identity, phone and card, using the
     * qryRstl and bankCd from the last successful check.
     */
    private void sjsw06http() {
        showLoding();
        SJSW06Request sjsw06Request = new SJSW06Request();
        sjsw06Request.TrdPt_Pltfrm_OrCd = "4700";
        sjsw06Request.Crdt_TpCd = "1010";
        sjsw06Request.Crdt_No = et_input_id.getEditableText().toString();
        sjsw06Request.Cst_Nm = et_input_name.getEditableText().toString();
        sjsw06Request.Cst_MblPh_No = et_input_phone.getEditableText().toString();
        sjsw06Request.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        sjsw06Request.Rsrv_TpCd = qryRstl;

        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");
        // The serial is ten date digits in MMddHHmmss form plus a random six-digit number, because
        // (random * 9 + 1) * 100000 falls from 100000 up to 999999 after the cast. For example,
        // "0315142530" and "483920" give "0315142530483920".
        String orderNo = simpleDateFormat.format(date) + (int) ((Math.random() * 9 + 1) * 100000);

        sjsw06Request.Ansr_TxnSrlNo = orderNo;
        sjsw06Request.TnAc_BnkCD = bankCd;
        sjsw06Request.Clrg_Bnk_Cd = "";
        sjsw06Request.BRANCHID = "130000000";
        sjsw06Request.send(new ResultListener<SJSW06Response>() {
            @Override
            public void onExecuted(SJSW06Response response, Exception e) {
                showView();
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                } else if (response != null) {
                    // These values replace any from an earlier send, so the newest SMS code is the
                    // one that matches.
                    tokn_Inf_ID = response.Tokn_Inf_ID;
                    ansr_TxnSrlNo = response.Ansr_TxnSrlNo;
                    showToast("已发送短信");
                }
            }
        });
    }

    //建行卡开户
    private void sjsw07http() {
        // Opens an account for check results "02" and "04". No SMS code is sent; the verification
        // flow number is sent as Rslt_TrcNo.
        SJSW07Request sjsw07Request = new SJSW07Request();
        sjsw07Request.BRANCHID = "130000000";
        sjsw07Request.TrdPt_Pltfrm_OrCd = "4700";
        sjsw07Request.Crdt_TpCd = "1010";
        sjsw07Request.Crdt_No = et_input_id.getEditableText().toString();
        sjsw07Request.TrdPCt_ID_ID = "4700@" + HttpProcessor.userId;
        sjsw07Request.Cst_Nm = et_input_name.getEditableText().toString();
        sjsw07Request.Cst_MblPh_No = et_input_phone.getEditableText().toString();
        sjsw07Request.CcyCd = "156";
        sjsw07Request.Rslt_TrcNo = plat_flow_no;
        sjsw07Request.CshEx_Ind = "1";
        sjsw07Request.Oprt_MtIt_ID = "130000000";

        // The account list always holds exactly one card, marked with Dfalt_Ind "1".
        List<SJSW07Request.SJSW07_Bind_Ac_Array> bind_ac_array = new ArrayList<>();
        SJSW07Request.SJSW07_Bind_Ac_Array items = new SJSW07Request.SJSW07_Bind_Ac_Array();
        items.Rsrv_TpCd = qryRstl;
        items.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        items.AccNo_Nm = et_input_name.getEditableText().toString();
        items.TrdPt_Pltfrm_OrCd = "4700";
        items.Dfalt_Ind = "1";
        items.MblPh_No = et_input_phone.getEditableText().toString();
        items.Hdl_InsID = "130000000";

        bind_ac_array.add(items);

        sjsw07Request.Bind_Ac_Array = bind_ac_array;
        sjsw07Request.send(new ResultListener<SJSW07Response>() {
            @Override
            public void onExecuted(SJSW07Response response, Exception e) {
                showView();
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                } else {
                    // Posted through code_back so the success or failure handling runs on the UI
                    // thread.
                    code_back.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                String accNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
                                openAccoutsSuccess(accNo, response.Svc_ID, response.Cptl_AccNo);
                            } else {
                                showToast("开户失败");
                            }
                        }
                    });

                }
            }
        });
    }

    //他行卡开户
    private void sjsw17http() {
        // Opens an account for check results "07" and "08". It carries the SMS code with the token
        // and serial from sjsw06http, plus the sex, occupation, expiry and address fields.
        SJSW17Request sjsw17Request = new SJSW17Request();
        sjsw17Request.BRANCHID = "130000000";
        sjsw17Request.TrdPt_Pltfrm_OrCd = "4700";
        sjsw17Request.Crdt_TpCd = "1010";
        sjsw17Request.Crdt_No = et_input_id.getEditableText().toString();
        sjsw17Request.Cst_Nm = et_input_name.getEditableText().toString();
        sjsw17Request.TrdPCt_ID_ID = "4700@" + HttpProcessor.userId;
        sjsw17Request.Cst_MblPh_No = et_input_phone.getEditableText().toString();
        sjsw17Request.CcyCd = "156";
        sjsw17Request.CshEx_Ind = "1";
        sjsw17Request.Rslt_TrcNo = plat_flow_no;
        sjsw17Request.Oprt_MtIt_ID = "000000000";
        sjsw17Request.SMS_Vld_CD = et_input_num.getEditableText().toString();
        sjsw17Request.Gnd_Cd = sexStr;
        sjsw17Request.Nat_Cd = "156";
        sjsw17Request.Ocp_Cd = workStr;

        // Expiry text containing "长期" is sent as "99991231"; any other text is sent as typed.
        if (et_over_date.getEditableText().toString().indexOf("长期") == -1) {
            sjsw17Request.Crdt_ExDat = et_over_date.getEditableText().toString();
        } else {
            sjsw17Request.Crdt_ExDat = "99991231";
        }

        sjsw17Request.Dtl_Adr_Cntnt = et_address.getEditableText().toString();
        sjsw17Request.Ansr_TxnSrlNo = ansr_TxnSrlNo;
        sjsw17Request.Tokn_Inf_ID = tokn_Inf_ID;
        sjsw17Request.Py_Pswd = "";

        List<SJSW17Request.SJSW17_Bind_Ac_Array> bind_ac_array = new ArrayList<>();
        SJSW17Request.SJSW17_Bind_Ac_Array items = new SJSW17Request.SJSW17_Bind_Ac_Array();
        items.Rsrv_TpCd = qryRstl;
        items.TnAc_BnkCD = bankCd;
        items.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        items.AccNo_Nm = et_input_name.getEditableText().toString();
        items.TrdPt_Pltfrm_OrCd = "4700";
        items.Dfalt_Ind = "1";
        items.MblPh_No = et_input_phone.getEditableText().toString();

        bind_ac_array.add(items);

        sjsw17Request.Bind_Ac_Array = bind_ac_array;
        sjsw17Request.send(new ResultListener<SJSW17Response>() {
            @Override
            public void onExecuted(SJSW17Response response, Exception e) {
                showView();
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                } else {
                    // As in sjsw07http, a non-null response counts as success and leads to
                    // openAccoutsSuccess.
                    code_back.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                String accNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
                                openAccoutsSuccess(accNo, response.Svc_ID, response.Cptl_AccNo);
                            } else {
                                showToast("开户失败");
                            }
                        }
                    });
                }
            }
        });
    }

    //开户成功
    private void openAccoutsSuccess(String accNo, String svcId, String cptlAccNo) {
        // Closes with result code 10000 and an empty Intent, the same code bindingCard uses.
        Intent intent = new Intent();

        showToast("开户成功");
        setResult(10000, intent);

        finish();
    }

    /**
     * Checks name, card number (with spaces removed), phone and ID in that order. It stops at the
     * first empty one, so only one toast appears, and returns false.
     */
    private Boolean isInfoNoEmpty() {
        if (StringUtils.isNotEmpty(et_input_name.getEditableText().toString())) {
            if (StringUtils.isNotEmpty(et_input_card.getEditableText().toString().trim().replace(" ", ""))) {
                if (StringUtils.isNotEmpty(et_input_phone.getEditableText().toString())) {
                    if (StringUtils.isNotEmpty(et_input_id.getEditableText().toString())) {
                        return true;
                    } else {
                        showToast("身份证不能为空");
                    }
                } else {
                    showToast("手机号不能为空");
                }
            } else {
                showToast("卡号不能为空");
            }
        } else {
            showToast("姓名不能为空");
        }
        return false;
    }

    /**
     * Extra checks for opening with results "07" and "08": expiry, then address, then SMS code,
     * with one toast for the first empty field.
     */
    private Boolean otherBankInfoNoEmpty() {
        if (StringUtils.isNotEmpty(et_over_date.getEditableText().toString())) {
            if (StringUtils.isNotEmpty(et_address.getEditableText().toString())) {
                if (StringUtils.isNotEmpty(et_input_num.getEditableText().toString())) {
                    return true;
                } else {
                    showToast("验证码不能为空");
                }
            } else {
                showToast("地址不能为空");
            }
        } else {
            showToast("截止日期不能为空");
        }
        return false;
    }

    @Override
    public void onClickSex(int id) {
        switch (id) {
            case 1:
                sexStr = "01";
                tv_sex.setText("男");
                break;
            case 2:
                sexStr = "02";
                tv_sex.setText("女");
                break;
        }
    }

    @Override
    public void onClickWork(int id, String str) {
        tv_work.setText(str);
        // The occupation id replaces the default "30000" and is later sent as Ocp_Cd.
        workStr = id + "";
    }

    //绑定他行卡（需短信验证码）
    private void sjsw18Http() {
        // Binds a card with result "07" or "08" to the existing customer (Svc_ID from
        // bind_Cust_Array). It sends the entered SMS code with the token and serial from
        // sjsw06http.
        SJSW18Request sjsw18Request = new SJSW18Request();
        sjsw18Request.Txn_Fcn_No = "01";
        sjsw18Request.TrdPt_Pltfrm_OrCd = "4700";
        sjsw18Request.BRANCHID = "130000000";
        sjsw18Request.Ansr_TxnSrlNo = ansr_TxnSrlNo;
        sjsw18Request.Tokn_Inf_ID = tokn_Inf_ID;
        sjsw18Request.Svc_ID = bind_Cust_Array.Svc_ID;
        sjsw18Request.SMS_Vld_CD = et_input_num.getEditableText().toString();

        List<SJSW18Request.SJSW18_Bind_Ac_Array> bind_ac_array = new ArrayList<>();
        SJSW18Request.SJSW18_Bind_Ac_Array items = new SJSW18Request.SJSW18_Bind_Ac_Array();
        items.TrdPt_Pltfrm_OrCd = "4700";
        items.Rsrv_TpCd = qryRstl;    //账户预留信息类型
        items.AccNo_Nm = bind_Cust_Array.Cst_Nm;
        items.Hdl_InsID = "";
        items.TnAc_BnkCD = bankCd;
        items.MblPh_No = et_input_phone.getEditableText().toString();
        items.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        items.Dfalt_Ind = "1";
        bind_ac_array.add(items);
        sjsw18Request.Bind_Ac_Array = bind_ac_array;
        sjsw18Request.send(new ResultListener<SJSW18Response>() {
            @Override
            public void onExecuted(SJSW18Response response, Exception e) {
                showView();
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                } else {
                    if (response != null) {
                        // bindingCard posts its own work to the UI thread, so the callback thread
                        // makes no difference here.
                        bindingCard();
                    } else {
                        showToast("绑定失败");
                    }
                }
            }
        });
    }

    //绑定建行卡
    private void sjsw08Http() {
        // Binds a card with result "02" or "04" to the existing customer. No SMS code is needed.
        SJSW08Request sjsw08Request = new SJSW08Request();
        sjsw08Request.Txn_Fcn_No = "01";
        sjsw08Request.TrdPt_Pltfrm_OrCd = "4700";
        sjsw08Request.BRANCHID = "130000000";
        sjsw08Request.Svc_ID = bind_Cust_Array.Svc_ID;
        List<SJSW08Request.SJSW08_Bind_Ac_Array> bind_ac_array = new ArrayList<>();
        SJSW08Request.SJSW08_Bind_Ac_Array items = new SJSW08Request.SJSW08_Bind_Ac_Array();
        items.TrdPt_Pltfrm_OrCd = "4700";
        items.Rsrv_TpCd = qryRstl;
        items.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        items.Hdl_InsID = "130000000";
        items.AccNo_Nm = bind_Cust_Array.Cst_Nm;
        items.MblPh_No = et_input_phone.getEditableText().toString();
        items.Dfalt_Ind = "1";
        bind_ac_array.add(items);
        sjsw08Request.Bind_Ac_Array = bind_ac_array;
        sjsw08Request.send(new ResultListener<SJSW08Response>() {
            @Override
            public void onExecuted(SJSW08Response response, Exception e) {
                showView();
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                } else if (response != null) {
                    bindingCard();
                } else {
                    showToast("绑定失败");
                }
            }
        });
    }

    //绑定成功
    private void bindingCard() {
        // Shows the success toast, sets result code 10000, posts CardStateEvent("banding") on the
        // default EventBus for any subscriber, then closes the screen, all on the UI thread.
        code_back.post(new Runnable() {
            @Override
            public void run() {
                showToast("绑定成功");
                setResult(10000);
                EventBus.getDefault().post(new CardStateEvent("banding"));
                finish();
            }
        });
    }
}
