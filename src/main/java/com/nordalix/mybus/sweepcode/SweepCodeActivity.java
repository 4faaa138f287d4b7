/*
 * Shows a payment QR code for the signed-in user's wallet account and runs that code's whole life
 * cycle on one screen. On start, sjsw01Http queries the account and leads to one of four outcomes:
 * device verification, an error dialog, the open-account layout, or the account fields and balance
 * being filled in; a balance of at least 1 then requests a code through sjsw50Http. Each code
 * response draws the bitmap and drives two timers that share activity fields. RefreshCodeTask asks
 * for a new code about once a minute, and PayStateTask polls payment status through sjsw51Http
 * every 900 ms until a success or failure status arrives. The flags bStopRefreshCode, bStopPay,
 * payOpenState and isScreenShotListen gate those callbacks, so stopping the screen pauses the
 * work, while onDestroy cancels the timers and pending requests.
 */
package com.nordalix.mybus.sweepcode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.google.gson.Gson;
import com.nordalix.mybus.AboutUsWebviewActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.BankInfoEntity;
import com.nordalix.mybus.entity.BankLogoEntity;
import com.nordalix.mybus.entity.BaseEntity;
import com.nordalix.mybus.entity.DeviceInfo;
import com.nordalix.mybus.entity.UpdataInfoEntity;
import com.nordalix.mybus.event.MoneyNumEvent;
import com.nordalix.mybus.event.OutLoginEvent;
import com.nordalix.mybus.guligold.GuLiStaticInterface;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.langfanxing.SJSW01Request;
import com.nordalix.mybus.langfanxing.SJSW01Response;
import com.nordalix.mybus.langfanxing.SJSW09Response;
import com.nordalix.mybus.langfanxing.SJSW50Request;
import com.nordalix.mybus.langfanxing.SJSW50Response;
import com.nordalix.mybus.langfanxing.SJSW51Request;
import com.nordalix.mybus.langfanxing.SJSW51Response;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.BrightnessTools;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.PhoneInfoUtils;
import com.nordalix.mybus.utils.ScreenShotListenManager;
import com.nordalix.mybus.utils.SendSMSUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.utils.ZXingUtils;
import com.nordalix.mybus.view.DrawableLeftCenterTextView;
import com.nordalix.mybus.view.PopList;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SweepCodeActivity extends SweepCodeBaseActivity implements View.OnClickListener {
    private TextView code_title;
    private ImageView code_back;
    private TextView open_code, tv_bank_name, tv_lawlf, tv_recharget, tv_return;
    private DrawableLeftCenterTextView dtv_mine, dtv_consumption_list;
    private ImageView iv_rq, iv_bank_logo;
    private CheckBox cb_code_agreement;
    private View view_default_bank;
    private LinearLayout ll_go_code, ll_rq_code, ll_support_bank, ll_bottom_btns, ll_bottom_txt, ll_code;
    private LinearLayout inc_sweep_success, inc_sweep_recharget;
    private RelativeLayout rl_default_bank;
    private TextView tv_updata_code, tv_protocol;
    /**
     * Account details copied from the sjsw01 response. The consumption and account buttons treat
     * an empty svc_ID or cptl_AccNo as "no account opened", and cancelAccounts clears these fields
     * to return to that state.
     */
    private String cst_AccNo_ShrtNm, cst_MblPh_No, cptl_AccNo, svc_ID, cardNo;
    /**
     * Identity data taken from the verification result in goHeader and passed unchanged to the
     * card-binding screen by goCode.
     */
    private String over_date, txtSex, addressStr, input_id, input_name;
    /**
     * Balances kept as strings. setRechargetVisible parses book_Bal as a double, so it must hold a
     * numeric value whenever setBook_Bal runs.
     */
    private String book_Bal, avl_Bal;
    private int num;
    /**
     * Account type code of the selected payment source. sjsw50Http maps it to PAY_ACC_FLAG, so
     * this default sends flag "1" until setDefaultBank replaces it.
     */
    private String rsrv_TpCd = "06";

    public List<BankLogoEntity> bankLogoEntities;
    public static final String LQB = "零钱包";
    private PopList popList;
    public List<BankInfoEntity> bankInfoEntityList = new ArrayList<BankInfoEntity>();
    private boolean updataTime = true;
    private String openDate, uuid;
    /**
     * The last code received. sjsw51Http polls payment status for this value, and every successful
     * code response replaces it.
     */
    private String qrCode;
    private TimerTask successTask;
    private Timer refreshTimer, payTimer, successTimer;
    /**
     * Chooses which id sjsw50Http sends as the paying account (cardNo or cptl_AccNo) and which
     * label setDefaultBank shows.
     */
    private Boolean isBankCard = false;
    /**
     * taskTag, taskId and id come from the launching intent and are used only to report the daily
     * task in todayTask; plat_flow_no is the verification flow number handed to card binding.
     */
    private String taskTag, taskId, plat_flow_no;
    private int id;
    /**
     * Kept so that goTrustDevice shows at most one verification dialog; it is cleared once the
     * device upload gets a parsed answer.
     */
    private AlertDialog codeDialog;
    private boolean timeBool = true;
    /**
     * payOpenState is true while a shown code may still be paid. openPayState sets it, and the
     * first success or failure status clears it, so overlapping polls cannot handle one payment
     * twice.
     */
    private boolean payOpenState, paySuccessState = false;
    /**
     * True while identity verification is running, so onRestart skips the account query when that
     * flow returns to this screen.
     */
    private boolean goHeaderBool = false;
    /**
     * Created only by handleWithdrawTips. onDestroy clears its pending callbacks so the delayed
     * tip cannot appear after the screen is gone.
     */
    private Handler handler;
    /**
     * Set true only after a successful account query and set false in onStop and onDestroy. It
     * gates both screenshot warnings and the code listener, so code responses that arrive while it
     * is false are dropped.
     */
    private boolean isScreenShotListen = false;
    private ScreenShotListenManager screenShotListenManager;
    private int updataNum = 0;
    private SJSW50Request sjsw50Request;
    private SJSW51Request sjsw51Request;
    private SJSW01Request sjsW01Request;
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;
    /**
     * Seconds left before the code is re-requested, counted down by RefreshCodeTask.
     */
    private int refreshTime;
    /**
     * Both stop flags start true, so the shared timers do nothing until startUpdataTime or
     * openPayState clears them. closeTime sets them again without cancelling the timers.
     */
    private boolean bStopRefreshCode = true;
    private boolean bStopPay = true;//支付状态是否关闭轮询

    /**
     * The listener and both tasks are shared instances that hold the activity weakly. Every
     * sjsw50Http call reuses the same listener, and a TimerTask can be scheduled only once, which
     * is why each timer is created only while its field is null.
     */
    private final MyResultListener<SJSW50Response> myResultListener50 = new MyResultListener<SJSW50Response>(this);//二维码建立监听
    private final RefreshCodeTask task = new RefreshCodeTask(this);//刷新二维码任务
    private final PayStateTask payTask = new PayStateTask(this);//支付状态定时任务

    /**
     * Once-a-second tick that counts refreshTime down on the UI thread and asks for a new code
     * when the count drops below 5. startUpdataTime sets 60, the first tick makes 59 and the 56th
     * tick makes 4, so the request goes out about 55 seconds after the timer starts. The counter
     * is then set to 30, which matters only if no successful response calls startUpdataTime to
     * reset it to 60. Holding the activity weakly keeps the timer thread from keeping a finished
     * screen alive.
     */
    private static class RefreshCodeTask extends java.util.TimerTask {

        private final WeakReference<SweepCodeActivity> mSweepCodeActivity;

        private RefreshCodeTask(SweepCodeActivity activity) {
            mSweepCodeActivity = new WeakReference<SweepCodeActivity>(activity);
        }

        @Override
        public void run() {
            final SweepCodeActivity activity = mSweepCodeActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks keep firing after onStop because the timer is cancelled only in
                        // onDestroy; this check and bStopRefreshCode turn those ticks into no-ops.
                        if (!(activity.isDestroyed() || activity.isFinishing())) {
                            if (activity.bStopRefreshCode) {
                                return;
                            }
                            activity.refreshTime--;
                            if (activity.refreshTime < 5) {
                                activity.refreshTime = 30;
                                activity.sjsw50Http();
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Polls payment status for the current code at the 900 ms period set by openPayState, but only
     * while payOpenState is set and bStopPay is clear. Each tick sends a new sjsw51 request
     * without waiting for earlier ones, so several can be in flight at once; sjsw51Http checks
     * payOpenState before it acts on a success.
     */
    private static class PayStateTask extends java.util.TimerTask {
        private final WeakReference<SweepCodeActivity> mSweepCodeActivity;

        private PayStateTask(SweepCodeActivity activity) {
            mSweepCodeActivity = new WeakReference<SweepCodeActivity>(activity);
        }

        @Override
        public void run() {
            final SweepCodeActivity activity = mSweepCodeActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!(activity.isDestroyed() || activity.isFinishing())) {
                            if (activity.payOpenState && !activity.bStopPay) {
                                activity.sjsw51Http();
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Handles every code-generation response. An error opens the refresh-or-leave dialog. A result
     * is drawn as a 350x350 bitmap, switches to the code layout, starts payment polling and
     * restarts the refresh countdown. Responses are ignored once the screen is finishing or
     * isScreenShotListen is false, which is the case before the account query succeeds and after
     * onStop.
     */
    private static class MyResultListener<T> extends ResultListener<SJSW50Response> {
        private final WeakReference<SweepCodeActivity> mSweepCodeActivity;

        private MyResultListener(SweepCodeActivity activity) {
            mSweepCodeActivity = new WeakReference<SweepCodeActivity>(activity);
        }

        @Override
        public void onExecuted(final SJSW50Response result, final Exception exception) {
            final SweepCodeActivity activity = mSweepCodeActivity.get();
            if (activity != null) {
                if ((activity.isDestroyed() || activity.isFinishing())) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isDestroyed() || activity.isFinishing() || !activity.isScreenShotListen) {
                            return;
                        }
                        activity.closeWaitingTipView();
                        if (exception != null) {
                            if (exception instanceof SdkException) {
                                // SDK errors carry a code that SweepCodeBaseData turns into
                                // message text; other exceptions pass an empty code together with
                                // their message.
                                activity.updateCode(SweepCodeBaseData.getErrCodeStr(((SdkException) exception).getCode(), exception.getMessage()));
                            } else {
                                activity.updateCode(SweepCodeBaseData.getErrCodeStr("", exception.getMessage()));
                            }
                            return;
                        }
                        if (result != null) {
                            activity.qrCode = result.QRCODE;
                            Bitmap bitmap = ZXingUtils.createQRImage(activity.qrCode, 350, 350);
                            if (bitmap != null) {
                                activity.qrCodeVisible(true);
                                activity.tv_updata_code.setText(Html.fromHtml("<font color=\"#333333\">一分钟自动</font>"
                                        + "   <font color=\"#FF682C\">刷新</font>"));
                                activity.iv_rq.setImageBitmap(bitmap);
                                activity.openPayState();
                            } else {
                                activity.showToast("二维码生成出错，请联系客服");
                            }
                            // Called even when the bitmap failed, so the countdown still resets to
                            // 60 and the next automatic refresh can produce a usable code.
                            activity.startUpdataTime();
                        }
                    }
                });
            }

        }
    }

    /**
     * The SDK is initialized before initData because initData sends the first SDK account query,
     * and the views are bound before initData and addEvent touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep_code);
        ApplicationInitUtil.initCCBSDK(MyApplication.getInstance());
        initView();
        initData();
        addEvent();
        handleWithdrawTips();
    }

    /**
     * Hides the base screen's bottom bar and top line, tints the status bar and binds every view
     * used later. It must run before any method that reads these fields.
     */
    private void initView() {
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(SweepCodeActivity.this, getResources().getColor(R.color.sweep_bg_color));
        code_title = (TextView) findViewById(R.id.code_title);
        code_back = (ImageView) findViewById(R.id.code_back);
        iv_rq = (ImageView) findViewById(R.id.iv_rq);
        view_default_bank = findViewById(R.id.view_default_bank);
        iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        ll_go_code = (LinearLayout) findViewById(R.id.ll_go_code);
        ll_support_bank = (LinearLayout) findViewById(R.id.ll_support_bank);
        ll_rq_code = (LinearLayout) findViewById(R.id.ll_rq_code);
        ll_bottom_btns = (LinearLayout) findViewById(R.id.ll_bottom_btns);
        ll_bottom_txt = (LinearLayout) findViewById(R.id.ll_bottom_txt);
        open_code = (TextView) findViewById(R.id.open_code);
        tv_updata_code = (TextView) findViewById(R.id.tv_updata_code);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_lawlf = (TextView) findViewById(R.id.tv_lawlf);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_recharget = (TextView) findViewById(R.id.tv_recharget);
        cb_code_agreement = (CheckBox) findViewById(R.id.cb_code_agreement);
        dtv_mine = (DrawableLeftCenterTextView) findViewById(R.id.dtv_mine);
        dtv_consumption_list = (DrawableLeftCenterTextView) findViewById(R.id.dtv_consumption_list);
        rl_default_bank = (RelativeLayout) findViewById(R.id.rl_default_bank);
        inc_sweep_success = (LinearLayout) findViewById(R.id.inc_sweep_success);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        inc_sweep_recharget = (LinearLayout) findViewById(R.id.inc_sweep_recharget);
    }

    /**
     * Reads the daily-task extras and loads the bank logo table, which setNoCode iterates, before
     * showing the placeholder state. Only then does it start the account query, so the placeholder
     * stays on screen until that query answers. Screenshot listening is registered here, but
     * warnings appear only after a successful query sets isScreenShotListen.
     */
    private void initData() {
        taskTag = getIntent().getStringExtra("taskTag");
        id = getIntent().getIntExtra("id", 0);
        taskId = getIntent().getStringExtra("taskId");
        bankLogoEntities = BankStaticData.getBankData();
        setNoCode();
        getAccountInfo();
        tv_protocol.setText(Html.fromHtml("<font color=\"#445566\">和</font>" + getResources().getString(R.string.sweep_code_bus) + "<font color=\"#FF8C1F\"></font>"));

        registerScreenShotListener();
    }

    //设置手机屏幕亮度
    private void initBrightness() {
        // Only ever raises brightness: a value below 180 becomes 180, and anything at or above 180
        // is left unchanged.
        if (BrightnessTools.getScreenBrightness(this) < 180) {
            BrightnessTools.setBrightness(this, 180);
        }
    }


    @Override
    protected void onResume() {
        // Runs on every return to the foreground: a logged-in user gets authToken, and otherwise
        // the screen closes.
        super.onResume();

        //是否需要重新登陆
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
        }
    }

    private void addEvent() {
        // Every view listed here routes to onClick below; a view not registered here has no click
        // handling on this screen.
        code_title.setOnClickListener(this);
        code_back.setOnClickListener(this);
        open_code.setOnClickListener(this);
        dtv_mine.setOnClickListener(this);
        tv_updata_code.setOnClickListener(this);
        dtv_consumption_list.setOnClickListener(this);
        tv_lawlf.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        rl_default_bank.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_recharget.setOnClickListener(this);
        ll_support_bank.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moneyNum(final MoneyNumEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBook_Bal(event.getBook_Bal());
                avl_Bal = event.getAvl_Bal();
                tv_bank_name.setText("钱包余额:  " + book_Bal + "元");
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void outLogin(OutLoginEvent event) {
        finish();
    }

    private void getAccountInfo() {
        // An empty userId means nobody is logged in, so the user is sent to login and this screen
        // closes; otherwise the account query runs with the loading view shown.
        if (!HttpProcessor.userId.equals("")) {
            sjsw01Http(true);
        } else {
            CommonFunctions.dispalyRegisterAndLogin(this);
            showToast("请重新登录");
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // For the consumption and account entries, a missing svc_ID or cptl_AccNo is read as
        // "account not opened" only once the base loading view is gone, and as "still loading"
        // while that view is visible.
        switch (v.getId()) {
            case R.id.code_back://返回
                finish();
                break;
            case R.id.dtv_consumption_list://消费
                if (StringUtils.isNotEmpty(svc_ID)) {
                    goConsumptionList();
                } else {
                    if (loadingly.getVisibility() == View.GONE) {
                        showToast("您还未开户，请先开户");
                    } else {
                        showToast("加载中，请稍候");
                    }
                }

                break;
            case R.id.dtv_mine://我的账户
                if (StringUtils.isNotEmpty(cptl_AccNo)) {
                    goMine();
                } else {
                    if(loadingly.getVisibility()==View.GONE){
                        showToast("您还未开户，请先开户");
                    }else {
                        showToast("加载中，请稍候");
                    }
                }

                break;
            case R.id.open_code://跳转到开户
                // An entry of "0" blocks every city; otherwise only an exact match with the
                // current city code blocks. A block shows the notice and returns before
                // openAccounts runs.
                for (String cityCode : SoftwareVersionControl.notopencardcitys) {
                    if (cityCode.equals("0") || CommonFunctions.CityCode.equals(cityCode)) {
                        CommonFunctions.myDialog(this,
                                "",
                                "当前城市暂不支持开户，敬请期待！",
                                null, "", "知道了", "", new IDialogActivityCallBack() {
                                    @Override
                                    public void onClickPositiveButton(boolean isCancel,
                                                                      boolean isBusy, int requestCode, Object nouse) {
                                    }

                                    @Override
                                    public void onClickNegativeButton(boolean isCancel,
                                                                      boolean isBusy, int requestCode, Object nouse) {
                                    }
                                }, true,
                                0, null,
                                true);
                        return;
                    }
                }

                openAccounts();
                break;
            case R.id.tv_updata_code://更新二维码
                // Rapid repeat taps are ignored; the code listener closes the loading view shown
                // next.
                if (Utils_2.doubleClick()){
                    return;
                }
                showLoding();
                sjsw50Http();
                break;
            case R.id.tv_lawlf://电子法律法文件
                goLawLf();
                break;
            case R.id.tv_protocol://服务协议
                goTxt();
                break;
            case R.id.rl_default_bank://默认账户
                if (loadingly.getVisibility() == View.GONE) {
                    goConsumptionList();//跳转消费
                } else {
                    showToast("加载中，请稍候");
                }

                break;
            case R.id.tv_return:
                // Returns from the success panel to the code panel.
                paySuccessState = false;
                setCodeVisible(true);
                break;
            case R.id.tv_recharget:
                goRechargetActivity();
                break;
            case R.id.ll_support_bank:
                goSupportBankWB();//网页
                break;
        }
    }

    /**
     * 开户
     */
    private void openAccounts() {
        // Three gates in order: the agreement checkbox must be ticked, the current time must fall
        // inside timeRange, and then the dialog offers a choice. Its "open" action starts identity
        // verification, its "bank" action shows supported banks, and any other action does
        // nothing.
        if (cb_code_agreement.isChecked()) {
            if (timeRange()) {
                DialogUtils.showOpenDialog(this, "立即开通", "取消", "支持哪些银行？", "", "应银行要求，请准备以下材料：\n\n1、身份证原件（用于身份核验）\n\n2、储蓄卡卡号（不支持信用卡）"
                        , new DialogUtils.IThreeClick() {
                            @Override
                            public void onClick(String action) {
                                if (action.equals("open")) {
                                    goHeader();
                                } else if (action.equals("bank")) {
                                    goSupportBank();
                                }
                            }
                        });
            } else {
                CommonFunctions.myDialog(SweepCodeActivity.this,
                        "温馨提示",
                        "付款码开通时间为7:30~19:30",
                        null, "", "确定", "", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isCancel,
                                                              boolean isBusy, int requestCode, Object nouse) {
                            }

                            @Override
                            public void onClickNegativeButton(boolean isCancel,
                                                              boolean isBusy, int requestCode, Object nouse) {
                            }
                        }, true,
                        0, null,
                        true);
            }
        } else {
            showToast("请先同意服务协议");
        }
    }


    /**
     * 跳转银行列表
     */
    private void goSupportBank() {
        // Native list screen reached from the open-account dialog; the ll_support_bank click opens
        // the web page through goSupportBankWB instead.
        Intent intent = new Intent(this, SupportBankListActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转银行列表
     */
    private void goSupportBankWB() {
        NotifyHandler.enterUrl(this, SupportBankListActivity.SUPPORT_BANK_URL, false, true,
                false, true, "", false, false, false, "", "");
    }

    /**
     * 跳转阅读协议文档
     */
    private void goTxt() {
        Intent intent = new Intent(SweepCodeActivity.this, AboutUsWebviewActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "file:////android_asset/ccbProtocol.html");
        startActivity(intent);
    }

    /**
     * 检测时间范围
     *
     * @return
     */
    private boolean timeRange() {
        // Converts local time to minutes since midnight and accepts 450 to 1170 inclusive, which
        // is 7:30 to 19:30. At 19:30, t is 19*60+30 = 1170 and passes; at 19:31 it is 1171 and
        // fails, matching the text of the dialog shown when this returns false.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int t = hour * 60 + minute;
        if (t >= 450 && t <= 1170) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转到电子法律法文件
     */
    private void goLawLf() {
        Intent intent = new Intent(SweepCodeActivity.this, AboutUsWebviewActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "file:////android_asset/law.html");
        startActivity(intent);
    }

    /**
     * 跳转消费记录
     */
    private void goConsumptionList() {
        // Passes the current account fields as extras. Fields the account query has not yet filled
        // are passed as null.
        Intent intent = new Intent(this, BusWalletActivity.class);
        intent.putExtra("svc_ID", svc_ID);
        intent.putExtra("cptl_AccNo", cptl_AccNo);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("book_Bal", book_Bal);
        intent.putExtra("avl_Bal", avl_Bal);
        intent.putExtra("cst_AccNo_ShrtNm", cst_AccNo_ShrtNm);
        startActivity(intent);
    }


    /**
     * 显示选择银行的列表
     */
    private void dialogBank(View view) {
        // Builds a new popup over bankInfoEntityList each time. Choosing an entry goes through
        // setDefaultBank, which requests a new code when the entry has a card number.
        popList = new PopList(SweepCodeActivity.this, true, bankInfoEntityList);
        popList.setOnItemClickListener(new PopList.OnListClickListener() {
            @Override
            public void onClickList(BankInfoEntity bankInfoEntity) {
                setDefaultBank(bankInfoEntity);
            }
        });
        popList.showAsDropDown(view);
    }

    /**
     * 跳转到充值页面
     */
    private void goRechargetActivity() {
        // onActivityResult takes no action for request code 10008; when this screen is restarted,
        // onRestart re-queries the account and so refreshes the balance.
        Intent intent = new Intent(SweepCodeActivity.this, RechargetActivity.class);
        intent.putExtra("svc_ID", svc_ID);
        intent.putExtra("cptl_AccNo", cptl_AccNo);
        intent.putExtra("avl_Bal", avl_Bal);
        intent.putExtra("book_Bal", book_Bal);
        startActivityForResult(intent, 10008);
    }

    /**
     * 跳转到账户明细
     */
    private void goMine() {
        // Request code 186 together with result code 10000 makes onActivityResult call
        // cancelAccounts.
        Intent intent = new Intent(SweepCodeActivity.this, BusMineAccountsActivity.class);
        intent.putExtra("cst_AccNo_ShrtNm", cst_AccNo_ShrtNm);
        intent.putExtra("cptl_AccNo", cptl_AccNo);
        intent.putExtra("book_Bal", book_Bal);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("avl_Bal", avl_Bal);
        intent.putExtra("svc_ID", svc_ID);
        startActivityForResult(intent, 186);
    }

    /**
     * 身份核验
     */
    private void goHeader() {
        // goHeaderBool is set before verification starts so that onRestart skips the account query
        // while the verification screens come and go, and the callback clears it again. The
        // callback is posted through code_back so its field writes and UI work run on the main
        // thread. A missing flow number counts as failure; otherwise the ID details are stored and
        // the card-binding screen opens. A null model only clears the flag.
        goHeaderBool = true;
        CcbUploadIDcardHelper.INSTANCE.setColorString("#FF8C1F");
        IdentityVerifyController.getInstance(getApplication()).startIdentityVerify(SweepCodeActivity.this, "", "130000000", "YOUR_IDENTITY_VERIFY_APP_ID", StaticData.OrcAppKey, new CcbUploadIDcardHelper.ISignContractResultListener() {
            @Override
            public void openFinish(boolean b, SignContractSJPX03Model signContractSJPX03Model) {
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        goHeaderBool = false;
                        MbsLogManager.logD("openFinish " + b);
                        if (signContractSJPX03Model != null) {
                            plat_flow_no = signContractSJPX03Model.getPLAT_FLOW_NO();
                            if (!StringUtils.isNotEmpty(plat_flow_no)) {
                                showToast("人脸识别失败，请重试！");

                            } else {
                                input_id = signContractSJPX03Model.getCrdt_No();
                                input_name = signContractSJPX03Model.getCst_Nm();
                                // Removes the dots from the validity end date, so the value passed
                                // on contains digits only.
                                over_date = signContractSJPX03Model.getIDCardValidEnd().replace(".", "");
                                txtSex = signContractSJPX03Model.getIDCardSex();
                                addressStr = signContractSJPX03Model.getIDCardAddress();
                                goCode();
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * 跳转到绑定银行卡
     */
    private void goCode() {
        // Result code 10000 for request 10086 reaches onActivityResult but is not acted on there.
        Intent intent = new Intent(this, BusBindingCardActivity.class);
        intent.putExtra("input_id", input_id);
        intent.putExtra("input_name", input_name);
        intent.putExtra("over_date", over_date);
        intent.putExtra("txtSex", txtSex);
        intent.putExtra("plat_flow_no", plat_flow_no);
        intent.putExtra("addressStr", addressStr);
        startActivityForResult(intent, 10086);
    }

    /**
     * 手机银行人员签约查询接口
     */
    private void sjsw01Http(Boolean isblLoading) {
        // Queries the user's signing status and account. isblLoading shows the loading view, and
        // onRestart passes false to refresh silently. On an exception the loading view closes: the
        // one SDK code checked here switches to the open-account layout, and any other error opens
        // the refresh-or-leave dialog. A response while HttpProcessor.checked is not 1 goes to
        // device verification instead of loading the account.
        if (isblLoading)
            showLoding();
        sjsW01Request = new SJSW01Request();
        sjsW01Request.TrdPt_Pltfrm_OrCd = "6700";
        sjsW01Request.Txn_Fcn_No = "06";
        sjsW01Request.TrdPCt_ID_ID = "6700@" + HttpProcessor.userId;
        sjsW01Request.setCanRepeatSendRequest(true);
        sjsW01Request.BRANCHID = "130000000";
        sjsW01Request.send(new ResultListener<SJSW01Response>() {
            @Override
            public void onExecuted(final SJSW01Response response, final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            closeWaitingTipView();
                            if (exception instanceof SdkException) {

                                if (((SdkException) exception).getCode().equals("SJSW01.YBLA0431WS02")) {
                                    qrCodeVisible(false);
                                } else {
                                    updateCode(SweepCodeBaseData.getErrCodeStr(((SdkException) exception).getCode(), exception.getMessage()));
                                }
                            } else {
                                updateCode(SweepCodeBaseData.getErrCodeStr("", exception.getMessage()));
                            }
                            return;
                        }
                        if (response != null) {
                            if (HttpProcessor.checked != 1) {
                                closeWaitingTipView();
                                goTrustDevice();
                            } else {
                                // Only a verified device reaches this branch, so screenshot
                                // warnings and code responses are enabled from here on.
                                isScreenShotListen = true;
                                // Each field is copied only when non-empty, so a blank value in a
                                // later response keeps the earlier one. The account ids are set
                                // before setBook_Bal because setBook_Bal may call sjsw50Http,
                                // which reads svc_ID and cptl_AccNo.
                                if (StringUtils.isNotEmpty(response.Cst_AccNo_ShrtNm))
                                    cst_AccNo_ShrtNm = response.Cst_AccNo_ShrtNm;
                                if (StringUtils.isNotEmpty(response.Cst_MblPh_No))
                                    cst_MblPh_No = response.Cst_MblPh_No;
                                if (StringUtils.isNotEmpty(response.Cptl_AccNo))
                                    cptl_AccNo = response.Cptl_AccNo;
                                if (StringUtils.isNotEmpty(response.Svc_ID))
                                    svc_ID = response.Svc_ID;
                                if (StringUtils.isNotEmpty(response.Book_Bal))
                                    setBook_Bal(response.Book_Bal);
                                if (StringUtils.isNotEmpty(response.Avl_Bal))
                                    avl_Bal = response.Avl_Bal;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initBrightness();//进入二维码页面屏幕亮度达到一定值
                                    }
                                });

                                // Runs after setBook_Bal, so the wallet label shows the balance
                                // just stored; when Book_Bal came back empty it shows the previous
                                // value.
                                setlqb();
                                closeWaitingTipView();
                            }
                        }
                    }
                });

            }
        });
    }

    private void goTrustDevice() {

        // Entering a code uploads the device info, asking for a code sends an SMS, and closing the
        // dialog closes this screen.
        if (codeDialog == null)
            codeDialog = DialogUtils.showCodeDialog(this, "检测到您可能更换了登录设备，为保证资金安全，请输入验证码：", "验证码将发送至 " + HttpProcessor.getUserPhone(), new DialogUtils.IOKOnClick() {

                @Override
                public void onClick(String baseEntity) {
                    getDeviceInfo(baseEntity);
                }

                @Override
                public void onSendSMS() {
                    sendSMS();
                }

                @Override
                public void closeDialog() {
                    finish();
                }
            });

    }

    /**
     * 发送短信验证码
     */
    private void sendSMS() {
        // Sends a "checkDevice" SMS to the logged-in phone and shows either the returned entity's
        // message or the plain message text.
        SendSMSUtil.SendSMS(SweepCodeActivity.this, "checkDevice", HttpProcessor.getUserPhone(), "", new SendSMSUtil.ISMSReturn() {
            @Override
            public void returnInfo(BaseEntity entity) {
                if (entity != null) {
                    showToast(entity.getMessage());
                    entity.getResult();
                }
            }

            @Override
            public void returnMsg(String str) {
                showToast(str);
            }
        });
    }

    /**
     * 上传当前设备信息
     */
    private void getDeviceInfo(String randCode) {
        // Builds the device description, encrypts its JSON with DesCbcUtil and posts it to the
        // user-centre device endpoint with the app id, the access token and the user's SMS code as
        // randCode. A result of 1 marks the device as checked and saves that through PreParam. Any
        // parsed answer dismisses the dialog and re-runs the account query, which leads back to
        // verification while checked is still not 1.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAppCode(SoftwareVersionControl.getLocalVerCode() + "");//AppCode
        deviceInfo.setAppVersion(SoftwareVersionControl.getLocalVerName());//AppVersion
        // An exception from the phone-info helpers skips the remaining setters, including deviceId
        // and randCode, and the request is still sent with whatever was set before it.
        try {
            deviceInfo.setModel(PhoneInfoUtils.getSystemModel());//model
            deviceInfo.setBrand(PhoneInfoUtils.getDeviceBrand());//brand
            deviceInfo.setOsVersion(PhoneInfoUtils.getSystemVersion());//osVersion
            String deviceId = HttpProcessor.deviceId;
            // A device id is created once and saved through PreParam, so later uploads send the
            // same id.
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                HttpProcessor.deviceId = deviceId;
                PreParam.Save(this);
            }
            deviceInfo.setDeviceId(deviceId);//deviceId
            deviceInfo.setOpType("checkDevice");
            deviceInfo.setRandCode(randCode);

        } catch (Exception e) {
        }
        map.put("appId", StaticData.APPID);
        map.put("accessToken", HttpProcessor.userToken);
        String deviceInfo_str = null;
        // If encryption throws, the data entry is sent as null.
        try {
            deviceInfo_str = DesCbcUtil.encode(StaticData.ENKEY, JSON.toJSONString(deviceInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("data", deviceInfo_str);
        okHttpUtils.getDataFromePostJson(UrlAddress.userCenterApi("/device"), map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String str) {
                BaseEntity baseEntity = new Gson().fromJson(str, BaseEntity.class);
                if (baseEntity != null) {
                    if (baseEntity.getResult() == 1) {
                        HttpProcessor.checked = 1;
                        PreParam.Save(SweepCodeActivity.this);
                    }
                    SweepCodeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (codeDialog != null) {
                                codeDialog.dismiss();
                                codeDialog = null;
                            }
                        }
                    });
                    sjsw01Http(true);
                    showToast(baseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                // The dialog stays open on failure, so the user can enter the code again.
                showToast(message);
            }
        });
    }

    /**
     * 二维码支付完成状态查询
     */
    private void sjsw51Http() {
        // Captures the code and both balances before sending. The uploaded record then describes
        // the code that was polled and the balances before payment, even if a refresh or a balance
        // event changes the fields before the answer arrives. Errors are ignored, and the next
        // tick simply polls again.
        sjsw51Request = new SJSW51Request();
        final String qrCodeValue = qrCode;
        final String bookBalValue = book_Bal;
        final String avlBalValue = avl_Bal;
        sjsw51Request.Func_Code = "2";
        sjsw51Request.QR_CODE = qrCodeValue;
        sjsw51Request.Svc_ID = svc_ID;
        sjsw51Request.mobile1 = cst_MblPh_No;
        sjsw51Request.BRANCHID = "130000000";
        sjsw51Request.setCanRepeatSendRequest(true);
        sjsw51Request.send(new ResultListener<SJSW51Response>() {
            @Override
            public void onExecuted(final SJSW51Response response, final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            return;
                        }
                        if (response != null) {
                            switch (response.LongStatus) {
                                // Status "06" is handled as a completed payment: the record is
                                // uploaded and the success screen opens. The payOpenState check
                                // lets only the first of several overlapping answers do this.
                                case "06":
                                    if (payOpenState) {
                                        payOpenState = false;
                                        updataInfo("spend", qrCodeValue, response.MrchName, response.OnLn_Py_Txn_Ordr_ID, bookBalValue, avlBalValue, response.Ahn_TxnAmt, response.TxnAmt, response.Mrch_ID, response.ProductName, response.TranType, response.ActivityName, response.pay_acc_no, DateTimeUtil.formatDate(response.TradDate + response.TradTime));
                                        goPaySuccess(response.Ahn_TxnAmt, response.MrchName);

                                    }

                                    break;
                                // Status "07" is handled as a failed payment. Polling pauses and a
                                // new code is requested, and the new code's response calls
                                // openPayState to resume polling. Any other status leaves polling
                                // running.
                                case "07":
                                    payOpenState = false;
                                    showToast("支付失败");
                                    sjsw50Http();
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * 支付成功
     *
     * @param money
     */
    private void goPaySuccess(String money, String mrchName) {
        // Reports the daily task, opens the success page with the amount and merchant name, then
        // finishes this screen, whose onDestroy cancels the timers and requests.
        todayTask();//完成任务
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("pay_money", money);
        intent.putExtra("bus_company", mrchName);
        startActivity(intent);
        finish();
    }

    /**
     * 完成每日任务
     */
    private void todayTask() {
        // Only screens opened with a non-empty taskTag extra report completion.
        if (StringUtils.isNotEmpty(taskTag)) {
            GuLiStaticInterface.todayTaskComplete(this, taskId, id, taskTag, "1", null);
        }
    }

    /**
     * 上传交易数据
     *
     * @param recType
     * @param qrCodeValue
     * @param merchantName
     * @param orderId
     */
    private void updataInfo(String recType, String qrCodeValue, String merchantName, String orderId, String bookBalValue, String avlBalValue, String amount, String amountAct, String merchantId, String productName, String tranType, String actName, String payAccount, String tranDateTime) {
        // Combines the poll's snapshot values with the current account ids into one record and
        // hands it to SweepInfoUpdata with the constant 3; the creation time is left empty.
        UpdataInfoEntity updataInfoEntity = new UpdataInfoEntity();
        updataInfoEntity.setMerchantName(merchantName);
        updataInfoEntity.setWalletId(cptl_AccNo);
        updataInfoEntity.setQRCode(qrCodeValue);
        updataInfoEntity.setOrderId(orderId);
        updataInfoEntity.setAmountAvlBef(avlBalValue);
        updataInfoEntity.setAmountBookBef(bookBalValue);
        updataInfoEntity.setAmount(amount);
        updataInfoEntity.setAmountAct(amountAct);
        updataInfoEntity.setSvcId(svc_ID);
        updataInfoEntity.setCtime("");
        updataInfoEntity.setRecType(recType);
        updataInfoEntity.setMerchantId(merchantId);
        updataInfoEntity.setProductName(productName);
        updataInfoEntity.setTranType(tranType);
        updataInfoEntity.setActName(actName);
        updataInfoEntity.setPayAccount(payAccount);
        updataInfoEntity.setTranDateTime(tranDateTime);
        SweepInfoUpdata.updataInfo(updataInfoEntity, 3);
    }


    /**
     * 二维码和支付成功页面显示
     */
    private void setCodeVisible(Boolean isCode) {
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout when switching
        // between the success panel and the code panel.
        if (isCode) {
            inc_sweep_success.setVisibility(View.INVISIBLE);
            ll_code.setVisibility(View.VISIBLE);
        } else {
            inc_sweep_success.setVisibility(View.VISIBLE);
            ll_code.setVisibility(View.INVISIBLE);
        }
    }

    private void setRechargetVisible() {
        // A book balance of 1 or more shows the code, restarts the countdown and requests a new
        // code; a balance below 1 shows the recharge panel and stops the work of both timers. For
        // example, "0.50" parses to 0.5 and shows the recharge panel, while "12.30" parses to 12.3
        // and requests a code. book_Bal must parse as a number.
        if (Double.valueOf(Double.parseDouble(book_Bal)) >= 1) {
            ll_code.setVisibility(View.VISIBLE);
            inc_sweep_recharget.setVisibility(View.INVISIBLE);
            startUpdataTime();
            sjsw50Http();
        } else {
            inc_sweep_recharget.setVisibility(View.VISIBLE);
            ll_code.setVisibility(View.INVISIBLE);
            qrCodeVisible(true);
            closeTime();
        }
    }

    /**
     * 未绑定银行卡显示默认银行卡
     */
    private void setNoCode() {
        // Placeholder state before any account is known. It stops the timer work, shows the code
        // layout and builds an entry with an empty bank number, so setDefaultBank shows the
        // no-code image instead of requesting a code.
        qrCodeVisible(true);
        closeTime();
        BankInfoEntity bankInfoEntity = new BankInfoEntity();
        bankInfoEntity.setBankNo("");
        bankInfoEntity.setRsrv_TpCd("");
        bankInfoEntity.setBankName("未绑定银行卡");
        for (BankLogoEntity bankLogoEntity : bankLogoEntities) {
            // Matches when the logo entry's bank name occurs inside the literal, and stops at the
            // first match; if nothing matches, the placeholder keeps no logo.
            if ("默认".indexOf(bankLogoEntity.getBankName()) != -1) {
                bankInfoEntity.setBankLogo(bankLogoEntity.getBankLogo());
                break;
            }
        }
        setDefaultBank(bankInfoEntity);
    }

    private void qrCodeVisible(boolean visible) {
        // Every one of the four views is set in both branches, so the result does not depend on
        // the previous state.
        if (visible) {
            ll_go_code.setVisibility(View.GONE);
            ll_rq_code.setVisibility(View.VISIBLE);
            ll_bottom_btns.setVisibility(View.VISIBLE);
            ll_bottom_txt.setVisibility(View.GONE);
        } else {
            ll_go_code.setVisibility(View.VISIBLE);
            ll_rq_code.setVisibility(View.GONE);
            ll_bottom_btns.setVisibility(View.GONE);
            ll_bottom_txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示错误提示，可刷新或退出
     */
    private void updateCode(final String text) {
        // Posting through code_back builds the dialog on the main thread. "Refresh" re-runs the
        // account query through refreshData, and "cancel" closes the screen.
        code_back.post(new Runnable() {
            @Override
            public void run() {
                CommonFunctions.myDialog(SweepCodeActivity.this,
                        "",
                        text,
                        null, "", "刷新", "取消", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isCancel,
                                                              boolean isBusy, int requestCode, Object nouse) {
                                refreshData();
                            }

                            @Override
                            public void onClickNegativeButton(boolean isCancel,
                                                              boolean isBusy, int requestCode, Object nouse) {
                                finish();
                            }
                        }, true,
                        0, null,
                        true);
            }
        });


    }

    /**
     * 设置零钱包样式
     */
    private void setlqb() {
        // Switches the default-account row to the wallet icon and balance text and makes the row
        // and its divider visible.
        iv_bank_logo.setImageResource(R.drawable.icon_qianbao);
        tv_bank_name.setText("钱包余额:  " + book_Bal + "元");
        rl_default_bank.setVisibility(View.VISIBLE);
        view_default_bank.setVisibility(View.VISIBLE);
    }

    /**
     * 设置余额
     *
     * @param book_Bal
     */
    private void setBook_Bal(String book_Bal) {
        // The field is written before setRechargetVisible reads it.
        this.book_Bal = book_Bal;
        setRechargetVisible();
    }

    /**
     * 设置默认银行卡
     *
     * @param bankInfoEntity
     */
    private void setDefaultBank(BankInfoEntity bankInfoEntity) {
        // A non-empty bank number shows either the card name with its last four digits ("12345678"
        // shows "(5678)") or the wallet label, then stores the account type code and requests a
        // code. An empty number shows the entry's name and the no-code image without a request.
        // The substring needs a number of at least four characters.
        cardNo = bankInfoEntity.getBankNo();
        if (StringUtils.isNotEmpty(cardNo)) {
            if (isBankCard) {
                tv_bank_name.setText(bankInfoEntity.getBankName() + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");

                if (StringUtils.isNotEmpty(bankInfoEntity.getBankLogo())) {
                    iv_bank_logo.setImageResource(bankInfoEntity.getBankLogo());
                } else {
                    iv_bank_logo.setImageResource(R.drawable.mr_bank);
                }
            } else {
                iv_bank_logo.setImageResource(R.drawable.lqb);
                tv_bank_name.setText(LQB);
            }
            rsrv_TpCd = bankInfoEntity.getRsrv_TpCd();
            sjsw50Http();
        } else {
            tv_bank_name.setText(bankInfoEntity.getBankName());
            iv_rq.setImageResource(R.drawable.no_code);
        }
    }

    /**
     * 生成付款码
     */
    private void sjsw50Http() {
        // Starts a code request for the selected account. It is reached from the refresh button,
        // the countdown, setRechargetVisible, setDefaultBank and a failed payment, and every
        // answer goes to the shared myResultListener50.
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        }
        sjsw50Request = new SJSW50Request();
        sjsw50Request.RETURNTYPE = "1";
        // Maps rsrv_TpCd to PAY_ACC_FLAG: "06" to "1", "02" to "2", "04" to "3", and both "07" and
        // "08" to "4"; any other code leaves the flag unset.
        switch (rsrv_TpCd) {
            case "06":
                sjsw50Request.PAY_ACC_FLAG = "1";
                break;
            case "02":
                sjsw50Request.PAY_ACC_FLAG = "2";
                break;
            case "04":
                sjsw50Request.PAY_ACC_FLAG = "3";
                break;
            case "07":
                sjsw50Request.PAY_ACC_FLAG = "4";
                break;
            case "08":
                sjsw50Request.PAY_ACC_FLAG = "4";
                break;
            default:
                break;
        }
        sjsw50Request.Svc_ID = svc_ID;
        // The card number is sent only in card mode; otherwise the wallet account id from the
        // account query is used.
        if (isBankCard) {
            sjsw50Request.pay_acc_no = cardNo;
        } else {
            sjsw50Request.pay_acc_no = cptl_AccNo;
        }
        sjsw50Request.Eqmt_Tp = "1";
        sjsw50Request.TrdPt_Pltfrm_OrCd = "6700";
        sjsw50Request.setCanRepeatSendRequest(true);
        Date currentTime = new Date(System.currentTimeMillis());
        // Local-time timestamp with 14 digits, from year down to second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = formatter.format(currentTime);
        sjsw50Request.TIMESTAMP = timestamp;
        sjsw50Request.BRANCHID = "130000000";
        sjsw50Request.send(myResultListener50);
    }


    /**
     * 定时刷新二维码
     */
    private void startUpdataTime() {
        // Each call resets the countdown to 60 and re-enables ticks. The Timer is created and
        // scheduled only on the first call, because the shared task cannot be scheduled twice.
        // That first schedule ticks without delay.
        bStopRefreshCode = false;
        refreshTime = 60;
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            if (!this.isDestroyed() && !this.isFinishing()) {
                refreshTimer.schedule(task, 0, 1000);
            }
        }

    }

    /**
     * 支付状态开启
     */
    private void openPayState() {
        // Enables polling and creates the 900 ms poll timer on first use only; later calls just
        // change the flags, since payTask can be scheduled only once.
        bStopPay = false;
        payOpenState = true;
        if (payTimer == null) {
            payTimer = new Timer();
            if (!this.isDestroyed() && !this.isFinishing()) {
                payTimer.schedule(payTask, 0, 900);
            }

        }

    }

    /**
     * 开启支付成功返回
     */
    private void openPaySuccessState(final TextView textView) {
        // Counts down a two-second return on textView. Ticks at 0, 1 and 2 seconds show "(2s)",
        // "(1s)" and "(0s)", and the third tick switches back to the code panel and cancels the
        // timer. A call while a countdown is running does nothing.
        if (successTimer == null) {
            num = 2;
            successTimer = new Timer();
            successTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText("(" + num + "s) 返回");
                            if (num == 0) {
                                setCodeVisible(true);
                                if (successTimer != null) {
                                    successTimer.cancel();
                                    successTimer = null;
                                    successTask.cancel();
                                    successTask = null;
                                }
                            }
                            num--;
                        }
                    });
                }
            };
            successTimer.schedule(successTask, 0, 1000);
        }
    }

    /**
     * 刷新
     */
    private void refreshData() {
        // Re-runs the account query with the loading view, which refreshes the balance and, when
        // it is at least 1, the code as well.
        sjsw01Http(true);
    }

    /**
     * 注册截屏监听
     */
    private void registerScreenShotListener() {
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        screenShotListenManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        // A screenshot warns only while isScreenShotListen is set, that is, after
                        // the account query succeeded and before onStop.
                        if (isScreenShotListen) {
                            CommonFunctions.myDialog(SweepCodeActivity.this, "", "内含付款码，为保障您的资金安全，不要截屏或分享给他人", null, "", "确定", "", new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean isCancel,
                                                                  boolean isBusy, int requestCode, Object nouse) {
                                }

                                @Override
                                public void onClickNegativeButton(boolean isCancel,
                                                                  boolean isBusy, int requestCode, Object nouse) {
                                }
                            }, true,
                                    0, null,
                                    true);
                        }
                    }
                }
        );
        // On API levels above 22 the storage permission is checked at run time. Listening starts
        // here only if the permission is already granted; otherwise the permission is requested
        // with request code 0 and this method does not start listening.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> strPermList = new ArrayList<String>();
            if (ContextCompat.checkSelfPermission(SweepCodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                strPermList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                screenShotListenManager.startListen();
            }
            if (strPermList.size() != 0) {
                ActivityCompat.requestPermissions(SweepCodeActivity.this, strPermList.toArray(new String[strPermList.size()]), 0);
            }

        } else {
            screenShotListenManager.startListen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10000 is acted on: from the account screen (186) it clears the account,
        // and from card binding (10086) nothing is done here.
        if (resultCode == 10000) {
            switch (requestCode) {
                case 10086:
                    break;
                case 186:
                    cancelAccounts();
                    break;
            }
        }
    }

    private void cancelAccounts() {
        // Returns the screen to the not-opened state: shows the ll_go_code layout, clears the ids
        // that the buttons and requests rely on, and stops the timer work.
        qrCodeVisible(false);
        cardNo = "";
        svc_ID = "";
        cptl_AccNo = "";
        try {
            closeTime();
        } catch (Exception e) {

        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped while identity verification is running; otherwise the account and balance are
        // refreshed without the loading view.
        if (!goHeaderBool)
            sjsw01Http(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops screenshot warnings, causes late code responses to be dropped and pauses both
        // tasks; the timers keep ticking until onDestroy.
        isScreenShotListen = false;
        try {
            closeTime();
        } catch (Exception e) {
        }

    }

    private void closeTime() {
        // Only sets the stop flags, which the tasks check on each tick; startUpdataTime and
        // openPayState clear them again.
        bStopRefreshCode = true;
        bStopPay = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tears down everything that can call back into the screen: the screenshot listener, all
        // three timers and their tasks, the three pending SDK requests and the delayed tip
        // callback.
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListen();
            screenShotListenManager = null;
        }
        isScreenShotListen = false;
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (payTimer != null) {
            payTimer.cancel();
            payTimer = null;
        }
        if (successTimer != null) {
            successTimer.cancel();
            successTimer = null;
        }
        try {
            if (task != null) {
                task.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (payTask != null) {
                payTask.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (successTask != null) {
            successTask.cancel();
            successTask = null;
        }
        if (sjsw51Request != null) {
            sjsw51Request.cancel();
            sjsw51Request = null;
        }
        if (sjsw50Request != null) {
            sjsw50Request.cancel();
            sjsw50Request = null;
        }
        if (sjsW01Request != null) {
            sjsW01Request.cancel();
            sjsW01Request = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 根据条件（城市）控制是否显示退款弹窗
     */
    private void handleWithdrawTips() {

        // The prefix loop only decides whether the exact-match check below runs; a tip is
        // scheduled only when the city code equals a list entry exactly. For example, with an
        // entry "1301" the city "130100" passes the prefix loop but fails the exact check, so
        // nothing is shown.
        boolean cityInList = false;
        try {
            //遍历城市码列表，前缀匹配即可
            if (SoftwareVersionControl.withdrawtipscitys != null && SoftwareVersionControl.withdrawtipscitys.length > 0) {
                //如果匹配上城市码，这个提示项就打开
                for (int j = 0; j < SoftwareVersionControl.withdrawtipscitys.length; j++) {
                    if (CommonFunctions.CityCode.startsWith(SoftwareVersionControl.withdrawtipscitys[j])) {
                        cityInList = true;
                        break;
                    }
                }
            }
            //判断当前城市是否在列表中
            if (cityInList) {
                if (Arrays.asList(SoftwareVersionControl.withdrawtipscitys).contains(CommonFunctions.CityCode)) {
                    // When both the script and the url are empty there is nothing to show, so no
                    // callback is scheduled.
                    if (!SoftwareVersionControl.withdrawtipscript.equals("") || !SoftwareVersionControl.withdrawtipsurl.equals("")) {
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After one second: with both a script and a url, a dialog whose
                                // positive button opens the url; with only a script, a plain
                                // notice; with only a url, the page opens directly.
                                if (!SoftwareVersionControl.withdrawtipsurl.equals("") && !SoftwareVersionControl.withdrawtipscript.equals("")) {
                                    new CustomDialog.Builder(SweepCodeActivity.this)
                                            .setTitle("温馨提示")
                                            .setMessage(SoftwareVersionControl.withdrawtipscript)
                                            .setPositiveButton("如何退款", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    NotifyHandler.enterUrl(SweepCodeActivity.this, SoftwareVersionControl.withdrawtipsurl, false, true, false,
                                                            false, "",
                                                            false, false, false, "");
                                                }
                                            })
                                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setCancelable(true)
                                            .create().show();
                                } else if (SoftwareVersionControl.withdrawtipsurl.equals("") && !SoftwareVersionControl.withdrawtipscript.equals("")) {
                                    new CustomDialog.Builder(SweepCodeActivity.this)
                                            .setTitle("温馨提示")
                                            .setMessage(SoftwareVersionControl.withdrawtipscript)
                                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .setCancelable(true)
                                            .create().show();
                                } else if (!SoftwareVersionControl.withdrawtipsurl.equals("") && SoftwareVersionControl.withdrawtipscript.equals("")) {
                                    NotifyHandler.enterUrl(SweepCodeActivity.this, SoftwareVersionControl.withdrawtipsurl, false, true, false,
                                            false, "",
                                            false, false, false, "");
                                }
                            }
                        }, 1000);
                    }
                }
            }
        } catch (Exception e) {
            // An exception here only prints its trace, so the tip is skipped and the code screen
            // carries on.
            e.printStackTrace();
        }


    }
}
