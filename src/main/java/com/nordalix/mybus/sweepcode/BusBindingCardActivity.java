/*
 * Collects the customer and bank-card details and drives a check, SMS and submit sequence that
 * either opens an account or binds a card to an existing customer. The card number is checked
 * remotely first, and the result code saved in qryRstl picks the later path: a no-SMS request, or
 * an SMS request followed by a submit that needs the SMS code and the token and serial number it
 * returned. A text watcher on the card field clears the check result after every edit, so the card
 * has to be checked again before sending or submitting. On success the activity uploads the
 * record, sets result 10000 and finishes.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.BankLogoEntity;
import com.nordalix.mybus.entity.DeviceInfo;
import com.nordalix.mybus.entity.UpdataInfoEntity;
import com.nordalix.mybus.event.BusCardStateEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.langfanxing.SJSW06Request;
import com.nordalix.mybus.langfanxing.SJSW06Response;
import com.nordalix.mybus.langfanxing.SJSW07Request;
import com.nordalix.mybus.langfanxing.SJSW07Response;
import com.nordalix.mybus.langfanxing.SJSW08Request;
import com.nordalix.mybus.langfanxing.SJSW08Response;
import com.nordalix.mybus.langfanxing.SJSW09Response;
import com.nordalix.mybus.langfanxing.SJSW17Request;
import com.nordalix.mybus.langfanxing.SJSW17Response;
import com.nordalix.mybus.langfanxing.SJSW18Request;
import com.nordalix.mybus.langfanxing.SJSW18Response;
import com.nordalix.mybus.langfanxing.SJSW38Request;
import com.nordalix.mybus.langfanxing.SJSW38Response;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.PhoneInfoUtils;
import com.nordalix.mybus.utils.PhoneUtils;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.PopSex;
import com.nordalix.mybus.view.PopWork;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen has two modes, chosen by the "isBinding" intent extra: binding a card (button text
 * "绑定") or opening an account (button text "开户"). It also implements the callbacks for the list
 * popup and the sex and work popups, so each selection is written straight back into this
 * activity's fields.
 */
public class BusBindingCardActivity extends SweepCodeBaseActivity implements View.OnClickListener, IListPopupDispatcher, PopSex.OnSexClickListener, PopWork.OnWorkClickListener {
    private EditText et_input_name, et_input_phone,et_address, et_input_num; //开户姓名、绑定手机号、地址、短信验证码
    private TextView tv_sex, tv_work, et_input_id,tv_support_card; //性别、职业、身份证号、支持的银行卡
    private EditText et_input_card;  //银行卡号
    private EditText et_over_date; //证件有效期
    private ImageView code_back;

    private TextView tv_check, tv_send_phone, tv_binding; //检测、发送短信、绑定
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left in the SMS resend countdown. It is set to 60 before each send and decremented
     * on the UI thread by the timer.
     */
    private int recLen;

    private RelativeLayout rl_binding;
    private LinearLayout ll_sex, ll_work, ll_other_bank, ll_over_date,ll_address;

    /**
     * sexStr is the gender code sent on other-bank account opening: "01" or "02", defaulting to
     * "01". qryRstl is the card-check result: empty until a check succeeds, "02" for the check's
     * result "1" and "07" for an accepted result "2". It is cleared again on every card edit or
     * failed check.
     */
    private String sexStr = "01",qryRstl = "";
    private MyListPopup myListPopup;
    private ArrayList<String> listWork;
    private String plat_flow_no;
    private List<Map<String, String>> limitBankMaps = new ArrayList<>();
    private boolean isReButton = true;
    private Boolean isBindingCard;
    /**
     * sendBool blocks a new SMS send while the countdown runs. isSended is set once the current
     * card number has passed the check, and it keeps the check button disabled until the number is
     * edited.
     */
    private boolean sendBool = true, tv_bindingState = true,isJianHang,isSended = false;  //sendBool可发送短信,isSended检测通过的银行卡

    /**
     * Both values come from the SMS-send response and are passed on by the SMS-verified submits
     * (other-bank opening and SMS binding). They stay null until an SMS has been sent
     * successfully.
     */
    private String tokn_Inf_ID; //绑定用的参数
    private String ansr_TxnSrlNo;  //绑定用的参数
    private String bankCd, bankName; //绑定 开户用的银行卡ID及银行名称
    /**
     * The existing customer record passed in as a serializable extra. It exists only in binding
     * mode and supplies the name, ID number, phone and Svc_ID for the bind requests.
     */
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;
    private int updataNum = 0;

    /**
     * Read from the "cptl_AccNo" extra and uploaded as the wallet id after a successful bind.
     */
    private String cptlAccNo = "";
    /**
     * The default job name and code. popJobSelector marks the row whose name matches
     * jobSelectedName, and jobSelectedValue is sent as the occupation code.
     */
    private String jobSelectedName = "办事人员";
    private String jobSelectedValue = "30100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_bus);
        // initView must run before initData and addEvent, because both write to or attach
        // listeners on the views it looks up.
        initView();
        initData();
        addEvent();
    }

    /**
     * 查找到控件
     */
    private void initView() {
        // Hides the base activity's bottom bar and top line and makes the status bar white, then
        // caches every view the form uses.
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this,getResources().getColor(R.color.white));

        rl_binding = findViewById(R.id.rl_binding);
        code_back = findViewById(R.id.code_back);
        et_input_name = (EditText) findViewById(R.id.et_input_name);
        et_input_phone = (EditText) findViewById(R.id.et_input_phone);

        et_input_id = (TextView) findViewById(R.id.et_input_id);
        et_input_card = (EditText) findViewById(R.id.et_input_card);

        et_address = (EditText) findViewById(R.id.et_address);
        et_input_num = (EditText) findViewById(R.id.et_input_num);
        tv_binding = (TextView) findViewById(R.id.tv_binding);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_work = (TextView) findViewById(R.id.tv_work);
        tv_support_card = (TextView) findViewById(R.id.tv_support_card);
        et_over_date = (EditText) findViewById(R.id.et_over_date);
        ll_other_bank = (LinearLayout) findViewById(R.id.ll_other_bank);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_work = (LinearLayout) findViewById(R.id.ll_work);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_over_date = (LinearLayout) findViewById(R.id.ll_over_date);
        tv_send_phone = (TextView) findViewById(R.id.tv_send_phone);
        tv_check = (TextView) findViewById(R.id.tv_check);

    }
    /**
     * 职业标签
     */
    public void popJobSelector(Context context) {

        // Builds one map per row of the assets file jobs.csv, with itemvalue taken from column 0,
        // itemname from column 1 and itemselected set to "0" or "1". If an exception occurs,
        // reading stops and the popup still opens with the rows read so far.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

        BufferedReader br = null;
        try{
            AssetManager am = context.getAssets();

            br = new BufferedReader(new InputStreamReader(am.open("jobs.csv"), "UTF-8"));

            String str = "";

            while ((str = br.readLine()) != null) {

                // Blank lines and lines without a comma are skipped, so only "value,name" rows
                // become list items.
                if (str.trim().isEmpty()) continue;

                if (!str.trim().contains(",")) continue;

                // Example: the row "30100,办事人员" gives itemvalue "30100" and itemname "办事人员".
                // Because that name equals the default jobSelectedName, the row is pre-marked as
                // selected.
                String[] items = str.trim().split(",");
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("itemname",items[1]);
                item.put("itemvalue",items[0]);
                item.put("itemselected","0");
                if (jobSelectedName.equals(items[1])) {
                    item.put("itemselected","1");
                }
                dataList.add(item);
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The popup is shown at the bottom centre of the root layout and reports its result
        // through setSelectedListArray below.
        myListPopup = new MyListPopup(this, this, dataList, "请选择职业", false,"","",1);
        myListPopup.showAtLocation((View) findViewById(R.id.rl_binding), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Receives the popup's list back and takes the first entry whose itemselected is "1" as the
     * chosen job, updating both the stored name and code and the label. If no row is marked, the
     * previous choice stays.
     */
    @Override
    public void setSelectedListArray(List<Map<String,Object>> selectedArray) {

        for (int i=0; i<selectedArray.size(); i++) {

            // This cast needs the popup to hand back the HashMap instances built in
            // popJobSelector.
            HashMap<String, Object> item = (HashMap<String, Object>) selectedArray.get(i);
            String selected = item.get("itemselected").toString();
            String itemname = item.get("itemname").toString();
            String itemvalue = item.get("itemvalue").toString();

            if (selected.equals("1")) {
                jobSelectedName = itemname;
                jobSelectedValue = itemvalue;
                tv_work.setText(jobSelectedName);
                break;
            }

        }
    }

    private void initData() {
        // getBooleanExtra defaults to false, so a missing extra means account-opening mode.
        isBindingCard = getIntent().getBooleanExtra("isBinding", false);
        cptlAccNo = getIntent().getStringExtra("cptl_AccNo");
        bind_Cust_Array = (SJSW09Response.SJSW09_Bind_Cust_Array) getIntent().getSerializableExtra("bind_Cust_Array");
        // Binding mode with a customer record pre-fills the name, ID and phone from that record
        // and locks name and ID. Any other case fills the form from intent extras instead and also
        // locks name and ID.
        if (isBindingCard) {
            if(bind_Cust_Array!=null){
                et_input_name.setText(bind_Cust_Array.Cst_Nm);
                et_input_name.setEnabled(false);
                et_input_id.setText( bind_Cust_Array.Crdt_No);
                et_input_id.setEnabled(false);
                et_input_phone.setText(bind_Cust_Array.Cst_MblPh_No);
                tv_binding.setText("绑定");
            }else {
                tv_binding.setText("开户");
                setContent();
                et_input_name.setEnabled(false);
                et_input_id.setEnabled(false);

                // Name and ID are already filled, so focus goes to the card number field and the
                // soft keyboard is forced open.
                et_input_card.requestFocus();
                //软键盘为显示状态
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }


        } else {
            tv_binding.setText("开户");
            setContent();
            et_input_name.setEnabled(false);
            et_input_id.setEnabled(false);

            et_input_card.requestFocus();
            //软键盘为显示状态
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * Copies the identity fields gathered earlier from intent extras into the form, including
     * plat_flow_no. The opening requests send plat_flow_no as Rslt_TrcNo, and the uploaded record
     * uses it as the serial number.
     */
    private void setContent() {

        plat_flow_no = getIntent().getStringExtra("plat_flow_no");

        et_input_id.setText(getIntent().getStringExtra("input_id"));
        et_input_name.setText(getIntent().getStringExtra("input_name"));
        et_over_date.setText(getIntent().getStringExtra("over_date"));

        String txtSex = getIntent().getStringExtra("txtSex");
        // A sex extra other than "男" or "女" sets sexStr to "01" and leaves the label unchanged.
        if (StringUtils.isNotEmpty(txtSex)) setTxtSex(txtSex);
        et_address.setText(getIntent().getStringExtra("addressStr"));
    }

    /**
     * Shows the sex popup under the given view. The choice comes back through onClickSex.
     */
    private void dialogSex(View v) {
        PopSex popSex = new PopSex(this,true);
        popSex.setOnItemClickListener(this);
        popSex.showAsDropDown(v);
    }

    /**
     * Shows the work popup under the given view. It reports back through onClickWork, although the
     * work label's own click opens popJobSelector instead.
     */
    private void dialogWork(View v) {
        PopWork popWork = new PopWork(this,true);
        popWork.setOnItemClickListener(this);
        popWork.showAsDropDown(v);
    }

    /**
     * 事件监听
     */
    private void addEvent() {
        code_back.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_support_card.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        tv_send_phone.setOnClickListener(this);
        tv_binding.setOnClickListener(this);
        // Only the card field gets a watcher, because editing it has to reset the check result.
        et_input_card.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back arrow just finishes, with no result set.
            case R.id.code_back:
                finish();
                break;
            case R.id.tv_sex:
                dialogSex(tv_sex);

                break;
            case R.id.tv_work:
                popJobSelector(this);

                break;

            case R.id.tv_support_card:
                Intent intent = new Intent(BusBindingCardActivity.this, SupportBankListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_check:
                sjsw38http();
                break;
            case R.id.tv_send_phone: {

                // Order of checks for sending an SMS: the countdown must be idle, the basic fields
                // filled, the phone number valid, and the card already checked.
                if (sendBool) {
                    getFocus(tv_send_phone);

                    if (isInfoNoEmpty()) {
                        if (PhoneUtils.isPhoneNumber(et_input_phone.getEditableText().toString())) {
                            // An SMS can be requested only after a successful card check, because
                            // qryRstl is sent as Rsrv_TpCd and bankCd as the bank code.
                            if (!qryRstl.equals("")) {
                                sendBool = false;
                                // The countdown starts before the request is sent, so a failed
                                // send still locks the button for 60 seconds.
                                recLen = 60;

                                // stopTimer nulls the timer when a countdown ends, so this check
                                // starts a fresh timer for each new countdown.
                                if (timer == null) {
                                    startTimer();
                                }
                                sjsw06http();
                            } else {
                                showToast("请先检测银行卡号");
                            }

                        } else {
                            showToast("输入的不是手机号");
                        }
                    }

                } else {
                    // Shown while the countdown is running; recLen holds the remaining seconds.
                    showToast(recLen + "秒后才能重新发送");
                }
            }
            break;

            case R.id.tv_binding:
                // Utils_2.doubleClick returns true when the tap comes too soon after the previous
                // one, and the tap is then dropped.
                if (Utils_2.doubleClick()) return;
                if (isInfoNoEmpty()) {

                    // Submitting needs a checked card, the same rule as sending an SMS.
                    if (!qryRstl.equals("")) {

                        // An empty HttpProcessor.userId sends the user to register/login, shows a
                        // re-login toast and closes this screen.
                        if (!HttpProcessor.userId.equals("")) {
                            // Result "02" (or "04") uses the requests that take no SMS code:
                            // sjsw08Http for binding, sjsw07http for opening. Any other checked
                            // result ("07" from the card check) needs the SMS path.
                            if (qryRstl.equals("02") || qryRstl.equals("04")) {
                                showLoding();
                                if (isBindingCard) {
                                    sjsw08Http();
                                } else {
                                    sjsw07http();
                                }
                            } else {
                                // SMS binding only checks that a code was typed; tokn_Inf_ID and
                                // ansr_TxnSrlNo come from the earlier SMS send.
                                if (isBindingCard) {
                                    if (StringUtils.isNotEmpty(et_input_num.getEditableText().toString())) {
                                        showLoding();
                                        sjsw18Http();  //绑定
                                    } else {
                                        showToast("短信不能为空");
                                    }
                                } else {
                                    // Other-bank opening also needs the expiry date, address and
                                    // SMS code; otherBankInfoNoEmpty shows a toast for the first
                                    // empty field.
                                    if (otherBankInfoNoEmpty()) {
                                        showLoding();
                                        sjsw17http();
                                    }
                                }
                            }

                        } else {
                            CommonFunctions.dispalyRegisterAndLogin(BusBindingCardActivity.this);
                            showToast("请重新登录");
                            finish();
                        }
                    } else {
                        showToast("请先检测银行卡号");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves focus onto the send button, taking it away from whichever text field had it.
     */
    private void getFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.findFocus();
    }

    /**
     * Runs a one-second tick on the UI thread. The first tick fires immediately, so starting at 60
     * the label shows 59 at once and reaches 0 after 60 ticks, about 59 seconds later.
     */
    private void startTimer() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {      // UI thread
                    @Override
                    public void run() {
                        recLen--;
                        tv_send_phone.setText(recLen + "秒");
                        // At zero the label goes back to "发送", sending is allowed again, and the
                        // timer is cancelled and cleared.
                        if (recLen == 0) {
                            tv_send_phone.setText("发送");
                            sendBool = true;
                            stopTimer();

                        }
                    }
                });
            }
        };

        timer.schedule(task, 0, 1000);       // timeTask
    }

    /**
     * Each time the screen returns to the foreground, a logged-out user closes it, while a
     * logged-in user gets authToken() called.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
        }
    }

    /**
     * The timer is cancelled here so that no tick runs on this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * Cancels and nulls both timer and task so the next send starts a new countdown, and zeroes
     * recLen.
     */
    private void stopTimer() { // 回收timer和task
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

    /**
     * 校验银行卡
     */
    private void sjsw38http() {
        // Checks the card number with all spaces removed. Errors clear qryRstl so the form stays
        // unchecked. A usable result sets qryRstl, bankCd and bankName, disables the check button
        // and enables submit.
        showLoding();
        SJSW38Request client = new SJSW38Request();
        client.TrdPt_Pltfrm_OrCd = "6700";
        client.ACC_NO = et_input_card.getEditableText().toString().trim().replace(" ", "");
        client.BRANCHID = "130000000";

        client.send(new ResultListener<SJSW38Response>() {
            @Override
            public void onExecuted(final SJSW38Response response, final Exception e) {
                showView();
                // showView posts the closing of the waiting view to the UI thread first, so the
                // loading view is closed on both the error and the success path.
                if (e != null) {
                    qryRstl = "";
                    DialogToast(SweepCodeBaseData.getErrCodeStr(e instanceof SdkException ? ((SdkException) e).getCode() : "", e.getMessage()));
                    return;
                }

                if (response != null) {
                    // The result is handled inside a post on the card field so the view updates
                    // run on the UI thread.
                    et_input_card.post(new Runnable() {
                        @Override
                        public void run() {


                            // Result codes: "-1" means the card was not recognised, "1" a card of
                            // the fixed bank named below, "2" another bank's card (accepted only
                            // if isOpenBank allows it), "3" or "4" a credit card. Any other code
                            // changes nothing.
                            if (!response.QryRstl.equals("-1")) {
                                bankCd = response.BankCd;
                                switch (response.QryRstl) {
                                    // This branch sets qryRstl to "02", so submit later takes the
                                    // requests without SMS and the other-bank fields stay hidden.
                                    case "1":   //建设银行卡
                                        isJianHang = true;
                                        qryRstl = "02";
                                        bankName = "中国建设银行";
                                        showToast("检测成功，此卡有效");
                                        tv_check.setEnabled(false);
                                        isSended = true;
                                        tv_binding.setEnabled(true);
                                        if (isBindingCard) {
                                            tv_binding.setText("绑定");
                                        } else {
                                            tv_binding.setText("开户");
                                        }
                                        ll_other_bank.setVisibility(View.GONE);

                                        break;
                                    case "2":   //他行卡
                                        // Another bank's card is accepted only when isOpenBank
                                        // passes. It then sets qryRstl to "07" and shows the extra
                                        // other-bank fields that the SMS-verified submit checks.
                                        if (isOpenBank(response.BankName, response.QryRstl)) {
                                            isJianHang = false;
                                            qryRstl = "07";
                                            bankName = response.BankName;
                                            showToast("检测成功，此卡有效");
                                            tv_check.setEnabled(false);
                                            isSended = true;
                                            tv_binding.setEnabled(true);
                                            if (isBindingCard) {
                                                tv_binding.setText("绑定");
                                            } else {
                                                tv_binding.setText("开户");
                                            }
                                            ll_other_bank.setVisibility(View.VISIBLE);
                                            otherBindingCard();
                                        } else {
                                            if (isBindingCard)
                                                showToast("暂不支持此银行卡绑定");
                                            else
                                                showToast("暂不支持此银行卡开户");
                                        }
                                        break;
                                    // Both credit-card codes are refused with the same toast, and
                                    // qryRstl stays empty.
                                    case "3":
                                    case "4":
                                        showToast("暂不支持信用卡");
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
     * Walks the static bank list and returns false only for a bank name that contains a listed
     * bank name and also matches one of the fixed name conditions below. Every other name returns
     * true.
     */
    private Boolean isOpenBank(String bankName, String qryRstl) {
        List<BankLogoEntity> bankLogoEntities = BankStaticData.getBankData();
        for (BankLogoEntity bankLogoEntity : bankLogoEntities) {
            // Each condition mixes || and &&, so the && parts bind first. The first substring
            // rejects regardless of qryRstl, while the other two reject only when qryRstl is "1".
            if (bankName.indexOf(bankLogoEntity.getBankName()) != -1)
                if (bankName.indexOf("招商") > -1 || bankName.indexOf("交通") > -1 && qryRstl.equals("1") || bankName.indexOf("上海银行") > -1 && qryRstl.equals("1")) {
                    return false;
                }

        }
        return true;
    }

    /**
     * The job row is hidden when binding and shown when opening an account, since only the opening
     * request sends an occupation code.
     */
    private void otherBindingCard() {
        if (isBindingCard) {
            ll_work.setVisibility(View.GONE);
        } else {
            ll_work.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks may arrive on a background thread, so closing the waiting view is posted to the UI
     * thread.
     */
    private void showView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWaitingTipView();
            }
        });
    }

    /**
     * Turns the sex label into the code sent with the request: "男" gives "01" and "女" gives "02".
     * Any other value gives "01" and returns early, so the label is not changed.
     */
    private void setTxtSex(String sex) {
        switch (sex) {
            case "男":
                sexStr = "01";
                break;
            case "女":
                sexStr = "02";
                break;
            default:
                sexStr = "01";
                return;
        }
        tv_sex.setText(sex);
    }

    /**
     * 发送短信
     */
    private void sjsw06http() {
        // Sends the SMS request with the form's identity data, the checked card and qryRstl. Its
        // response gives tokn_Inf_ID and ansr_TxnSrlNo for the later SMS-verified submit.
        showLoding();
        SJSW06Request client = new SJSW06Request();
        client.TrdPt_Pltfrm_OrCd = "6700";
        client.Crdt_TpCd = "1010";
        client.Crdt_No = et_input_id.getText().toString();
        client.Cst_Nm = et_input_name.getEditableText().toString();
        client.Cst_MblPh_No = et_input_phone.getEditableText().toString();
        client.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        client.Rsrv_TpCd = qryRstl;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss");
        String dateFormat = formatter.format(curDate);
        // Math.random()*9+1 lies in [1,10), so a is in [100000, 1000000) and its int part always
        // has six digits.
        double a = (Math.random() * 9 + 1) * 100000;
        // Example: at 03-15 14:25:30 with a random value giving 482731, the serial is
        // "0315142530482731": ten date digits and six random digits.
        client.Ansr_TxnSrlNo = dateFormat + (int) a;
        client.TnAc_BnkCD = bankCd;
        client.Clrg_Bnk_Cd = "";
        client.BRANCHID = "130000000";
        client.send(new ResultListener<SJSW06Response>() {
            @Override
            public void onExecuted(final SJSW06Response response, final Exception e) {
                showView();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            DialogToast(SweepCodeBaseData.getErrCodeStr(e instanceof SdkException ? ((SdkException) e).getCode() : "", e.getMessage()));
                            return;
                        }
                        if (response != null) {
                            // Overwritten on every successful send, so only the token and serial
                            // from the most recent SMS are submitted.
                            tokn_Inf_ID = response.Tokn_Inf_ID;
                            ansr_TxnSrlNo = response.Ansr_TxnSrlNo;
                            showToast("已发送短信");
                        }

                    }
                });

            }
        });
    }

    /**
     * 不需要sms验证码（开户）
     */
    private void sjsw07http() {
        // Opens an account without an SMS code, used for the "02" check result. The customer id is
        // built as "6700@" plus the logged-in userId, and a single card entry is sent, marked as
        // the default.
        SJSW07Request client = new SJSW07Request();
        client.BRANCHID = "130000000";
        client.TrdPt_Pltfrm_OrCd = "6700";
        client.Crdt_TpCd = "1010";
        client.Crdt_No = et_input_id.getText().toString();
        client.TrdPCt_ID_ID = "6700@" + HttpProcessor.userId;
        client.Cst_Nm = et_input_name.getEditableText().toString();
        client.Cst_MblPh_No = et_input_phone.getEditableText().toString();
        client.CcyCd = "156";
        client.Rslt_TrcNo = plat_flow_no;
        client.CshEx_Ind = "1";
        client.Oprt_MtIt_ID = "130000000";

        SJSW07Request.SJSW07_Bind_Ac_Array bindAcArray = new SJSW07Request.SJSW07_Bind_Ac_Array();
        bindAcArray.Rsrv_TpCd = qryRstl;
        bindAcArray.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        bindAcArray.AccNo_Nm = et_input_name.getEditableText().toString();
        bindAcArray.TrdPt_Pltfrm_OrCd = "6700";
        bindAcArray.Dfalt_Ind = "1";
        bindAcArray.MblPh_No = et_input_phone.getEditableText().toString();
        bindAcArray.Hdl_InsID = "130000000";

        List<SJSW07Request.SJSW07_Bind_Ac_Array> list = new ArrayList<SJSW07Request.SJSW07_Bind_Ac_Array>();
        list.add(bindAcArray);
        client.Bind_Ac_Array = list;

        client.send(new ResultListener<SJSW07Response>() {
            @Override
            public void onExecuted(final SJSW07Response response, final Exception e) {
                showView();
                if (e != null) {
                    DialogToast(SweepCodeBaseData.getErrCodeStr(e instanceof SdkException ? ((SdkException) e).getCode() : "", e.getMessage()));
                    return;
                }

                // The result is posted to a view so that the success handling (which finishes the
                // activity) runs on the UI thread. A null response without an exception counts as
                // a failure.
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            openAccoutsSuccess(response.Cptl_AccNo, response.Svc_ID);
                        } else {
                            showToast("开户失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 他行卡开户（需短信验证码）
     */
    private void sjsw17http() {
        // Opens an account with another bank's card. Along with the identity and card entry it
        // sends the SMS code, gender, occupation, expiry date and address, plus the token and
        // serial saved from the last SMS send.
        SJSW17Request client = new SJSW17Request();
        client.BRANCHID = "130000000";
        client.TrdPt_Pltfrm_OrCd = "6700";

        client.Crdt_TpCd = "1010";
        client.Crdt_No = et_input_id.getText().toString();

        client.Cst_Nm = et_input_name.getEditableText().toString();
        client.TrdPCt_ID_ID = "6700@" + HttpProcessor.userId;
        client.Cst_MblPh_No = et_input_phone.getEditableText().toString();
        client.CcyCd = "156";
        client.CshEx_Ind = "1";
        client.Rslt_TrcNo = plat_flow_no;
        client.Oprt_MtIt_ID = "000000000";
        client.SMS_Vld_CD = et_input_num.getEditableText().toString();
        client.Gnd_Cd = sexStr;//性别
        client.Nat_Cd = "156"; //国籍
        client.Ocp_Cd = jobSelectedValue; //职业代码
        // If the expiry text contains "长期" (long-term) the fixed date "99991231" is sent.
        // Otherwise the typed text is sent unchanged.
        if (et_over_date.getEditableText().toString().indexOf("长期") == -1)
            client.Crdt_ExDat = et_over_date.getEditableText().toString();//证件到期日
        else
            client.Crdt_ExDat = "99991231";
        client.Dtl_Adr_Cntnt = et_address.getEditableText().toString();//地址
        client.Ansr_TxnSrlNo = ansr_TxnSrlNo;
        client.Tokn_Inf_ID = tokn_Inf_ID;
        client.Py_Pswd = "";

        SJSW17Request.SJSW17_Bind_Ac_Array bindAcArray = new SJSW17Request.SJSW17_Bind_Ac_Array();
        bindAcArray.Rsrv_TpCd = qryRstl;
        bindAcArray.TnAc_BnkCD = bankCd;
        bindAcArray.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        bindAcArray.AccNo_Nm = et_input_name.getEditableText().toString();
        bindAcArray.TrdPt_Pltfrm_OrCd = "6700";
        bindAcArray.Dfalt_Ind = "1";
        bindAcArray.MblPh_No = et_input_phone.getEditableText().toString();

        List<SJSW17Request.SJSW17_Bind_Ac_Array> list = new ArrayList<SJSW17Request.SJSW17_Bind_Ac_Array>();
        list.add(bindAcArray);
        client.Bind_Ac_Array = list;

        client.send(new ResultListener<SJSW17Response>() {
            @Override
            public void onExecuted(final SJSW17Response response, final Exception e) {
                showView();
                if (e != null) {
                    DialogToast(SweepCodeBaseData.getErrCodeStr(e instanceof SdkException ? ((SdkException) e).getCode() : "", e.getMessage()));
                    return;
                }

                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            openAccoutsSuccess(response.Cptl_AccNo, response.Svc_ID);
                        } else {
                            showToast("开户失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared success path of both opening requests. It registers this device as trusted, uploads
     * the record as type "open", then sets HttpProcessor.checked to 1 and saves it before
     * returning result 10000 and finishing.
     */
    private void openAccoutsSuccess(String walletId, String svcId) {
        // The device registration and the upload are started before finish(). Their callbacks are
        // not awaited, and a failure only shows a toast.
        addTrustDevice();
        updataInfo("open", walletId, svcId);
        HttpProcessor.checked = 1;
        PreParam.Save(BusBindingCardActivity.this);
        Intent intent = new Intent();
        showToast("开户成功");
        setResult(10000, intent);
        finish();
    }

    /**
     * 上传开户/绑定信息
     */
    private void updataInfo(final String bindingType, String walletId, String svcId) {
        // Builds the record from the current form fields (card number with spaces removed) and
        // hands it to SweepInfoUpdata with the argument 3. bindingType is "open" or "bind".
        UpdataInfoEntity entity = new UpdataInfoEntity();
        entity.setIdCard(et_input_id.getText().toString());
        entity.setName(et_input_name.getEditableText().toString());
        entity.setBankCard(et_input_card.getEditableText().toString().trim().replace(" ", ""));
        entity.setWalletId(walletId);
        entity.setMobile(et_input_phone.getEditableText().toString());
        entity.setSerialNo(plat_flow_no);
        entity.setSvcId(svcId);
        entity.setCtime("");
        entity.setRecType(bindingType);
        SweepInfoUpdata.updataInfo(entity, 3);
    }

    /**
     * 添加设备信任
     */
    private void addTrustDevice() {
        // Sends the app version and device model, brand and OS version to the user-centre
        // "/device" endpoint, DES-CBC encoded as JSON under StaticData.ENKEY, together with the
        // app id and access token.
        OkHttpUtils httpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAppCode(SoftwareVersionControl.getLocalVerCode() + "");
        deviceInfo.setAppVersion(SoftwareVersionControl.getLocalVerName());
        try {
            deviceInfo.setModel(PhoneInfoUtils.getSystemModel());
            deviceInfo.setBrand(PhoneInfoUtils.getDeviceBrand());
            deviceInfo.setOsVersion(PhoneInfoUtils.getSystemVersion());
            String deviceId = HttpProcessor.deviceId;
            // A device id is created once as a random UUID and saved through PreParam, so later
            // calls reuse the same id.
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                HttpProcessor.deviceId = deviceId;
                PreParam.Save(this);
            }
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setOpType("trustDevice");
        } catch (Exception e) {
        }

        params.put("appId", StaticData.APPID);
        params.put("accessToken", HttpProcessor.userToken);
        String s = null;
        try {
            // If encoding throws, s stays null and the request still goes out with a null "data"
            // value.
            s = DesCbcUtil.encode(StaticData.ENKEY, JSON.toJSONString(deviceInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("data", s);

        httpUtils.getDataFromePostJson(UrlAddress.userCenterApi("/device"), params, new OkHttpUtils.OnCallback() {
            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }

            @Override
            public void callback(String msg) {
            }
        });
    }

    /**
     * Checks name, card number (spaces removed) and phone in that order. Only the first empty
     * field gets a toast before false is returned.
     */
    private Boolean isInfoNoEmpty() {

        if (StringUtils.isNotEmpty(et_input_name.getEditableText())) {

            if (StringUtils.isNotEmpty(et_input_card.getEditableText().toString().trim().replace(" ", "")
            )) {

                if (StringUtils.isNotEmpty(et_input_phone.getEditableText())) {
                    return true;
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
     * Extra fields for other-bank opening, checked in the order expiry date, address, SMS code,
     * with a toast for the first empty one.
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

    /**
     * Maps popup choice 1 to "01"/"男" and 2 to "02"/"女". Any other value changes nothing.
     */
    @Override
    public void onClickSex(int sex) {
        switch (sex) {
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

    /**
     * Only updates the label. jobSelectedValue, which is what gets sent, is left as it was.
     */
    @Override
    public void onClickWork(int workName, String workString) {
        tv_work.setText(workString);

    }

    /**
     * 卡绑定（绑定）
     */
    private void sjsw18Http() {
        // Binds another bank's card using the SMS code and the token and serial from the last SMS
        // send. Svc_ID and the account name are filled only when a customer record was passed in.
        SJSW18Request client = new SJSW18Request();
        client.Txn_Fcn_No = "01";
        client.TrdPt_Pltfrm_OrCd = "6700";
        client.BRANCHID = "130000000";
        client.Ansr_TxnSrlNo = ansr_TxnSrlNo;
        client.Tokn_Inf_ID = tokn_Inf_ID;
        if (bind_Cust_Array != null)
            client.Svc_ID = bind_Cust_Array.Svc_ID;
        client.SMS_Vld_CD = et_input_num.getEditableText().toString();

        SJSW18Request.SJSW18_Bind_Ac_Array bindAcArray = new SJSW18Request.SJSW18_Bind_Ac_Array();
        bindAcArray.TrdPt_Pltfrm_OrCd = "6700";
        bindAcArray.Rsrv_TpCd = qryRstl;
        if (bind_Cust_Array != null)
            bindAcArray.AccNo_Nm = bind_Cust_Array.Cst_Nm;
        bindAcArray.Hdl_InsID = "";
        bindAcArray.TnAc_BnkCD = bankCd;
        bindAcArray.MblPh_No = et_input_phone.getEditableText().toString();
        bindAcArray.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        bindAcArray.Dfalt_Ind = "1";

        List<SJSW18Request.SJSW18_Bind_Ac_Array> list = new ArrayList<SJSW18Request.SJSW18_Bind_Ac_Array>();
        list.add(bindAcArray);
        client.Bind_Ac_Array = list;

        client.send(new ResultListener<SJSW18Response>() {
            @Override
            public void onExecuted(final SJSW18Response response, final Exception e) {
                showView();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            DialogToast(SweepCodeBaseData.getErrCodeStr(e instanceof SdkException ? ((SdkException) e).getCode() : "", e.getMessage()));
                            return;
                        }

                        // Even with a response, success handling runs only when bind_Cust_Array is
                        // present. Without it, no toast appears and the screen stays open.
                        if (response != null) {
                            if (bind_Cust_Array != null)
                                bindingCard(bind_Cust_Array.Svc_ID);
                        } else {
                            showToast("绑定失败");
                        }

                    }

                });
            }
        });

    }

    /**
     * 建行卡绑定（无需短信验证码）
     */
    private void sjsw08Http() {
        // Binds a card without an SMS code, used for the "02" check result. It sends the
        // customer's Svc_ID and name from bind_Cust_Array when present.
        SJSW08Request client = new SJSW08Request();
        client.Txn_Fcn_No = "01";
        client.TrdPt_Pltfrm_OrCd = "6700";
        client.BRANCHID = "130000000";
        if (bind_Cust_Array != null)
            client.Svc_ID = bind_Cust_Array.Svc_ID;

        SJSW08Request.SJSW08_Bind_Ac_Array bindAcArray = new SJSW08Request.SJSW08_Bind_Ac_Array();
        bindAcArray.TrdPt_Pltfrm_OrCd = "6700";
        bindAcArray.Rsrv_TpCd = qryRstl;
        bindAcArray.Cst_AccNo = et_input_card.getEditableText().toString().trim().replace(" ", "");
        bindAcArray.Hdl_InsID = "130000000";
        if (bind_Cust_Array != null)
            bindAcArray.AccNo_Nm = bind_Cust_Array.Cst_Nm;
        bindAcArray.MblPh_No = et_input_phone.getEditableText().toString();
        bindAcArray.Dfalt_Ind = "1";

        List<SJSW08Request.SJSW08_Bind_Ac_Array> list = new ArrayList<SJSW08Request.SJSW08_Bind_Ac_Array>();
        list.add(bindAcArray);
        client.Bind_Ac_Array = list;

        client.send(new ResultListener<SJSW08Response>() {
            @Override
            public void onExecuted(final SJSW08Response response, final Exception e) {
                showView();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            DialogToast(SweepCodeBaseData.getErrCodeStr(e instanceof SdkException ? ((SdkException) e).getCode() : "", e.getMessage()));
                            return;
                        }

                        if (response != null) {
                            if (bind_Cust_Array != null)
                                bindingCard(bind_Cust_Array.Svc_ID);

                        } else {
                            showToast("绑定失败");
                        }
                    }

                });
            }
        });

    }

    /**
     * 绑定成功回跳
     *
     * @param serviceId
     */
    private void bindingCard(final String serviceId) {
        // Bind success path, posted to the UI thread. It uploads the record as type "bind" with
        // cptlAccNo as the wallet id, sets result 10000, posts a BusCardStateEvent, saves the
        // spaceless card number under "cardNo" in preferences, then finishes.
        code_back.post(new Runnable() {
            @Override
            public void run() {
                showToast("绑定成功");
                updataInfo("bind", cptlAccNo, serviceId);
                setResult(10000);
                EventBus.getDefault().post(new BusCardStateEvent("banding"));
                SPUtil.setSpStr("cardNo",et_input_card.getEditableText().toString().trim().replace(" ", ""));
                finish();
            }
        });

    }


    /**
     * 输入卡号时每4位加空格，并重置检测状态
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Runs after every card-field edit. It clears the check state (qryRstl, isSended),
        // disables submit, hides the other-bank fields and regroups the digits in fours.
        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is attached only to the card field; this identity check limits the reset
            // to edits of that field's own Editable.
            if (et_input_card.getEditableText() == s) {
                tv_check.setEnabled(true);
                isSended = false;
                qryRstl = "";
                tv_binding.setEnabled(false);
                ll_other_bank.setVisibility(View.GONE);
                String str = s.toString().trim().replace(" ", "");

                // Numbers shorter than 4 characters are left as typed, because they need no
                // separator yet.
                if (str.length() >= 4) {
                    //去掉监听器
                    et_input_card.removeTextChangedListener(this);
                    // Example: "123456789" becomes "1234 5678 9". For "12345678" the loop leaves a
                    // trailing space, which is trimmed, giving "1234 5678".
                    String result = "";
                    for (int i = 0; i < str.length(); i++) {
                        result = result + str.charAt(i);
                        if ((i + 1) % 4 == 0) {
                            result = result + " ";
                        }
                    }
                    //空格去除
                    if (result.endsWith(" ")) {
                        result = result.substring(0, result.length() - 1);
                    }
                    //设置新的字符串
                    et_input_card.setText(result);
                    //重新设置监听器
                    et_input_card.addTextChangedListener(this);
                    //重新设置光标位置,新的字符串长度
                    et_input_card.setSelection(et_input_card.getText().toString().length());
                }
            }

            // isSended was just cleared above, so the check button ends up enabled exactly when
            // the card field holds text.
            if ((StringUtils.isNotEmpty(et_input_card.getEditableText().toString())) && (!isSended)) {
                tv_check.setEnabled(true);
            } else {
                tv_check.setEnabled(false);
            }
        }
    };

}
