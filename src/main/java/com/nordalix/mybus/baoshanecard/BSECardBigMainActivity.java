/*
 * Reads a transit card over NFC, shows its number and balance, and lets the user choose one of six
 * fixed top-up amounts, then confirm, then pick a payment method before an order request is posted
 * to the server. A successful order reply supplies an APDU that is used to set up a card load on
 * the same tag, and a second request is posted with the order identifiers. The last tag intent
 * (myIntent), the balance in cents (balance), the chosen amount in yuan (edtmoney) and the order
 * reply (bSInfoEntity) are shared across these steps. A card must be tapped first so onNewIntent
 * can store the intent. The call order is onClick, then confirmChargeDialog, then the payment
 * popup, then setSelectedListArray, then getOrder, then readApud; mHandler separately handles
 * payment results posted with SDK_PAY_FLAG.
 */
package com.nordalix.mybus.baoshanecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.MyListPopup_Custombus;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.ecard.JxNotesActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.wenzhouecard.CommomFunctionsForWZECard;
import com.nordalix.mybus.wenzhouecard.WZECardBigNotesActivity;
import com.nordalix.mybus.wenzhouecard.WZECardNfcUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class BSECardBigMainActivity extends BaseActivityBSECard implements View.OnClickListener {

    /**
     * Static handle to the live instance, assigned in onCreate so code outside this activity can
     * reach it.
     */
    public static BSECardBigMainActivity mThis = null;

    /**
     * Read only by the options-menu handler, where it chooses between a not-supported toast and
     * opening the notes screen.
     */
    private static boolean flag;

    private View ecard_main;

    private TextView tv_nfchelp;
    private TextView tv_5;
    private TextView tv_10;
    private TextView tv_20;
    private TextView tv_50;
    private TextView tv_100;
    private TextView tv_200;
    private TextView tv_rechargemoney;
    private Button btn_gofail;     //查询未到账充值记录
    private Button btn_receive;

    private View view_5;
    private View view_10;
    private View view_20;
    private View view_50;
    private View view_100;
    private View view_200;

    /**
     * Selected amount in whole yuan, as text; it defaults to 5, the first tile. It becomes cents
     * in two ways: multiplied by 100 in the limit check, and with "00" appended in getOrder.
     */
    private String edtmoney = "5";
    private View ll_cardnumber;      // 充值按钮下面的卡号信息布局
    private TextView tv_cardnumber;  // 充值卡卡号
    private TextView tv_balance;     // 充值卡卡余额
    private Button btn_records;      // 处理记录按钮
    private Button btn_recharge;     // 充值按钮
    private Button btn_bind;     // 绑定信息按钮


    private Dialog myDialog;

    private String message = "";
    /**
     * Card balance in cents, as a decimal string from getBalance_JTB. An empty value means no card
     * has been read, and the recharge button treats that as an invalid card.
     */
    private String balance = "";
    private LinearLayout ll_money;

    /**
     * Last NFC intent whose tag reported at least one technology. Every later card read, order
     * step and the records screen reuse it, so the same card must still be on the reader.
     */
    private Intent myIntent = null;

    public  int btnType = 0;

    private boolean firstInit = true;//第一次初始化
    /**
     * Index order matters: setSelectedListArray maps index 0 to payType 1 and starts the order
     * only for that index.
     */
    private String[] menuList = {"支付宝", "微信支付"};

    /**
     * When true, the next onResume clears it and shows the prompt to tap the card again.
     */
    private boolean wxPay = false;


    /**
     * Message codes that mHandler switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Set to 1 when the first payment item is chosen; getOrder's success callback continues to
     * readApud only while it is 1.
     */
    private int payType = 1;
    /**
     * Filled by getOrder's success callback; readApud reads the APDU and the OPNO, SCODE, TERNO
     * and TRADENO values from it.
     */
    private BSInfoEntity bSInfoEntity;// 下单应答

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it binds to
     * the looper of the thread that builds the activity; there the toasts and dialogs can run
     * directly.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus picks the branch; resultInfo is taken out but not used for
                    // the decision.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // After a successful payment the user is asked to hold the card to the
                        // reader again to finish the top-up.
                        displayWaitingDialogNoButton(false, "请重新将公交卡紧贴于手机NFC感应区以完成充值操作");

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (TextUtils.equals(resultStatus, "6001")) {
                                // 用户取消支付，不提示
                            } else {
                                showToast("支付失败");
                            }
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // The check result arrives as msg.obj and is shown after the fixed label text.
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class
        // setup runs.
        setContentView(R.layout.jx_ecard_mainlayout);
        super.onCreate(savedInstanceState);

        showMenuButton();
        setBusCollectionMenuVisibility(false);

        // Published here, after the base setup, so the static handle always points at a created
        // instance.
        mThis = this;

        setTitle(MaintTabUtil.getCityECardName(this));

        btn_bind = (Button) findViewById(R.id.btn_bind);
        // The bind action is not offered on this screen.
        btn_bind.setVisibility(View.GONE);

        // The six amount tiles all send clicks to onClick, where each one sets edtmoney and the
        // highlight.
        view_5 = findViewById(R.id.view_5);
        view_10 = findViewById(R.id.view_10);
        view_20 = findViewById(R.id.view_20);
        view_50 = findViewById(R.id.view_50);
        view_100 = findViewById(R.id.view_100);
        view_200 = findViewById(R.id.view_200);
        view_5.setOnClickListener(this);
        view_10.setOnClickListener(this);
        view_20.setOnClickListener(this);
        view_50.setOnClickListener(this);
        view_100.setOnClickListener(this);
        view_200.setOnClickListener(this);

        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_10 = (TextView) findViewById(R.id.tv_10);
        tv_20 = (TextView) findViewById(R.id.tv_20);
        tv_50 = (TextView) findViewById(R.id.tv_50);
        tv_100 = (TextView) findViewById(R.id.tv_100);
        tv_200 = (TextView) findViewById(R.id.tv_200);
        tv_rechargemoney = (TextView) findViewById(R.id.tv_rechargemoney);

        ecard_main = findViewById(R.id.ecard_main);
        // This view and ll_money have no case of their own in onClick. A click on either still
        // resets WZECardNfcUtil.flag before reaching the default branch.
        ecard_main.setOnClickListener(this);

        tv_nfchelp = (TextView) findViewById(R.id.tv_nfchelp);
        tv_nfchelp.setVisibility(View.VISIBLE);
        tv_nfchelp.setText("1.请打开并授权使用手机NFC，并将卡片紧贴手机NFC感应区，以便查询、充值" + "\n\n"
                + "2.如充值未到账，请重新贴卡" + "\n\n"
                + "3.客服电话：0577-96035" + "\n\n"
                + "4.目前仅支持基于交通部密钥的温州公交实体卡NFC充值");

        btn_gofail = (Button) findViewById(R.id.btn_gofail);
        btn_gofail.setOnClickListener(this);
        // The button is wired to onClick but hidden, and onClick has no case for its id.
        btn_gofail.setVisibility(View.GONE);            //隐藏未到账按钮

        btn_receive = (Button) findViewById(R.id.btn_receive);
        btn_receive.setVisibility(View.GONE);
        btn_receive.setOnClickListener(this);

        ll_cardnumber = findViewById(R.id.ll_cardnumber);
        tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);

        btn_records = (Button) findViewById(R.id.btn_records);

        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        ll_money.setOnClickListener(this);

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);

        btn_records.setOnClickListener(this);

        try {
            // Treats the launching intent as a new tag intent, so a card tap that started the
            // activity is read at once. onNewIntent already swallows its own errors.
            onNewIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void menuClickHandle() { //处理菜单选择
        super.menuClickHandle();
    }

    /**
     * Re-runs onResume so NFC is initialised again and foreground dispatch is turned on again.
     */
    public void init(Context mContext) {
        onResume();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // Cleared on every click so that only a fresh getCardCode_JTB read can set it again; the
        // recharge and records checks depend on that read.
        WZECardNfcUtil.flag = false;//先设为false，然后读卡再判断
        switch (view.getId()) {
            case R.id.btn_recharge:     //充值
                // Reads the card again through the stored intent. False means the tag is gone or
                // was never read, and the action stops.
                if (!WZECardNfcUtil.getCardCode_JTB(myIntent)) {
                    showToast("请将卡片置于手机NFC感应区");
                    return;
                }
                if ("".equals(balance)) {
                    showToast("无效卡");
                    return;
                }

                // The total must stay below 100000 cents. For example, a balance of "95000" with
                // 50 chosen gives 95000 + 5000 = 100000, which is rejected. The same balance with
                // 20 gives 97000, which passes.
                int rechargeMoney = Integer.parseInt(edtmoney);
                int balanceMoney = Integer.parseInt(balance);
                if (balanceMoney + rechargeMoney * 100 >= 100000) {
                    showToast("卡金额最大不能超过1000");
                    return;
                }
                confirmChargeDialog(this);
                break;
            // Each tile case repeats one pattern: store the amount, update the label, give this
            // tile the pressed shape and tomato text, and return the other five to normal shape
            // and light gray.
            case R.id.view_5:
                edtmoney = "5";
                tv_rechargemoney.setText(edtmoney + "元");
                view_5.setBackgroundResource(R.drawable.shape_ecard_press);
                view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
                tv_5.setTextColor(getResources().getColor(R.color.tomato));
                tv_10.setTextColor(getResources().getColor(R.color.lightgray));
                tv_20.setTextColor(getResources().getColor(R.color.lightgray));
                tv_50.setTextColor(getResources().getColor(R.color.lightgray));
                tv_100.setTextColor(getResources().getColor(R.color.lightgray));
                tv_200.setTextColor(getResources().getColor(R.color.lightgray));
                break;
            case R.id.view_10:
                edtmoney = "10";
                tv_rechargemoney.setText(edtmoney + "元");
                view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_10.setBackgroundResource(R.drawable.shape_ecard_press);
                view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
                tv_5.setTextColor(getResources().getColor(R.color.lightgray));
                tv_10.setTextColor(getResources().getColor(R.color.tomato));
                tv_20.setTextColor(getResources().getColor(R.color.lightgray));
                tv_50.setTextColor(getResources().getColor(R.color.lightgray));
                tv_100.setTextColor(getResources().getColor(R.color.lightgray));
                tv_200.setTextColor(getResources().getColor(R.color.lightgray));
                break;
            case R.id.view_20:
                edtmoney = "20";
                tv_rechargemoney.setText(edtmoney + "元");
                view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_20.setBackgroundResource(R.drawable.shape_ecard_press);
                view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
                tv_5.setTextColor(getResources().getColor(R.color.lightgray));
                tv_10.setTextColor(getResources().getColor(R.color.lightgray));
                tv_20.setTextColor(getResources().getColor(R.color.tomato));
                tv_50.setTextColor(getResources().getColor(R.color.lightgray));
                tv_100.setTextColor(getResources().getColor(R.color.lightgray));
                tv_200.setTextColor(getResources().getColor(R.color.lightgray));
                break;
            case R.id.view_50:
                edtmoney = "50";
                tv_rechargemoney.setText(edtmoney + "元");
                view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_50.setBackgroundResource(R.drawable.shape_ecard_press);
                view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
                tv_5.setTextColor(getResources().getColor(R.color.lightgray));
                tv_10.setTextColor(getResources().getColor(R.color.lightgray));
                tv_20.setTextColor(getResources().getColor(R.color.lightgray));
                tv_50.setTextColor(getResources().getColor(R.color.tomato));
                tv_100.setTextColor(getResources().getColor(R.color.lightgray));
                tv_200.setTextColor(getResources().getColor(R.color.lightgray));
                break;
            case R.id.view_100:
                edtmoney = "100";
                tv_rechargemoney.setText(edtmoney + "元");
                view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_100.setBackgroundResource(R.drawable.shape_ecard_press);
                view_200.setBackgroundResource(R.drawable.shape_ecard_normal);
                tv_5.setTextColor(getResources().getColor(R.color.lightgray));
                tv_10.setTextColor(getResources().getColor(R.color.lightgray));
                tv_20.setTextColor(getResources().getColor(R.color.lightgray));
                tv_50.setTextColor(getResources().getColor(R.color.lightgray));
                tv_100.setTextColor(getResources().getColor(R.color.tomato));
                tv_200.setTextColor(getResources().getColor(R.color.lightgray));
                break;
            case R.id.view_200:
                edtmoney = "200";
                tv_rechargemoney.setText(edtmoney + "元");
                view_5.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_10.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_20.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_50.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_100.setBackgroundResource(R.drawable.shape_ecard_normal);
                view_200.setBackgroundResource(R.drawable.shape_ecard_press);
                tv_5.setTextColor(getResources().getColor(R.color.lightgray));
                tv_10.setTextColor(getResources().getColor(R.color.lightgray));
                tv_20.setTextColor(getResources().getColor(R.color.lightgray));
                tv_50.setTextColor(getResources().getColor(R.color.lightgray));
                tv_100.setTextColor(getResources().getColor(R.color.lightgray));
                tv_200.setTextColor(getResources().getColor(R.color.tomato));
                break;
            // The records screen gets the stored NFC intent itself, so it can read the same tag.
            // If that launch throws, for example because myIntent is null, a plain intent opens
            // the screen without tag data.
            case R.id.btn_records:
                if (!WZECardNfcUtil.getCardCode_JTB(myIntent)) {
                    showToast("请将卡片置于手机NFC感应区");
                    return;
                }
                try {
                    myIntent.setClass(this,WZECardBigNotesActivity.class);
                    startActivity(myIntent);
                } catch (Exception e) {
                    Intent intent = new Intent(this, WZECardBigNotesActivity.class);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Adds the help item with id 1 only when an NFC adapter exists.
        if (MaintTabUtil.mNfcAdapter != null) {
            menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Case 1 opens the help screen with two parallel arrays of texts and icons.
        switch (item.getItemId()) {
        case 2:
            if (!flag) {
                showToast(getResources().getString(R.string.notsupport_nfcsim));
            } else {
                Intent ecardIntent = new Intent(BSECardBigMainActivity.this,
                        JxNotesActivity.class);
                startActivity(ecardIntent);
            }
            break;
        case 1:
            Intent i = new Intent();
            i.putExtra("HelpInfo", getHelpInfo());
            i.putExtra("HelpIcon", getHelpIcon());
            i.setClass(this, GeneralHelpActivity.class);
            startActivity(i);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds three help texts, each naming the city card. The order and count must match
     * getHelpIcon, because GeneralHelpActivity receives the two arrays side by side.
     */
    private String[] getHelpInfo() {
        String cityECardName = MaintTabUtil.getCityECardName(this);
        List<String> helpinfos = new ArrayList<String>();
        String localNfcSim = getResources().getString(R.string.local_nfcsim_card);
        String outNfcSim = getResources().getString(R.string.outside_nfcsim_card);
        helpinfos.add(localNfcSim
                + "：是指手机中的NFCSim卡，该卡也可以同时作为" + cityECardName
                + "，可在手机上直接对其充值或查询");
        helpinfos.add(outNfcSim + "：是指支持NFC的" + cityECardName
                + "，将其靠近手机，可通过手机对其充值或查询");
        helpinfos.add("可输入" + cityECardName + "卡号查询其交易记录及余额等信息；或当手机NFC处于开启状态时，将手机靠近支持NFC的" + cityECardName
                + "卡片，系统将自动显示该卡的交易记录及余额等信息");

        String[] strings = new String[helpinfos.size()];

        return helpinfos.toArray(strings);
    }

    /**
     * Returns three drawable ids, in the same order as the help texts, unboxed into a primitive
     * array for the intent extra.
     */
    private int[] getHelpIcon() {
        List<Integer> ints = new ArrayList<Integer>();

        ints.add(R.drawable.icon_route_list_distance);
        ints.add(R.drawable.icon_route_list_time);
        ints.add(R.drawable.icon_class_hospital);

        int[] intsint = new int[ints.size()];
        for (int k = 0; k < intsint.length; k++) {
            intsint[k] = ints.get(k);
        }

        return intsint;
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {

        // A pending flag from an external payment shows the re-tap prompt once, then clears itself
        // so later resumes do not show it again.
        if (wxPay) {
            wxPay = false;
            displayWaitingDialogNoButton(false, "请重新将公交卡紧贴于手机NFC感应区以确认充值操作");
        }

        // NFC is set up and foreground dispatch is enabled on every resume. Any failure is treated
        // as a device without NFC, and the activity finishes.
        try {
            WZECardNfcUtil.initNFC(this);//初始化NFC
            WZECardNfcUtil.enableForeground(this);//控制NFC
        } catch (Exception e) {
            showToast("手机不支持NFC功能");
            this.finish();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Needs an intent that carries an EXTRA_TAG. A missing tag throws inside the try and is
     * ignored, so the screen keeps its previous card data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            Tag tag = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag.getTechList() == null || tag.getTechList().length <= 0) {
                // the tag reports no technologies; nothing to read
            } else {
                // Stored before reading, so later actions use this tag even when the read below
                // fails.
                myIntent = intent;
                WZECardNfcUtil.getCardCode_JTB(myIntent);
                // The number and balance are shown only when the read succeeded and set
                // WZECardNfcUtil.flag.
                if(WZECardNfcUtil.flag){
                    tv_cardnumber.setText(WZECardNfcUtil.cardInfo_jtb.getCardNum());
                    ll_cardnumber.setVisibility(View.VISIBLE);
                    balance = WZECardNfcUtil.getBalance_JTB(intent);
                    // Converts cents to yuan with two decimals. For example, "1234" becomes 12.34
                    // and shows as "12.34"; "5" shows as "0.05". A balance that is not numeric
                    // throws, and the catch below ignores it.
                    double money = Integer.parseInt(balance)/100.0;
                    DecimalFormat df = new DecimalFormat("0.00");
                    tv_balance.setText(df.format(money));
                    tv_cardnumber.setTextColor(getResources().getColor(R.color.lightgray));
                    tv_balance.setTextColor(getResources().getColor(R.color.lightgray));
                    tv_cardnumber.setTextSize(16);
                    tv_balance.setTextSize(16);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() { //监听返回键
        super.onBackPressed();
    }

    /**
     * Lets outside code pass an NFC intent through the same handling as onNewIntent.
     */
    public void getMyIntent(Intent mIntent) {
        onNewIntent(mIntent);
    }

    public void initResume(Context mContext) {
        onResume();
    }

    /**
     * Shows a yes/no confirmation that names the amount. The check box from the shared layout is
     * hidden.
     */
    public  void  confirmChargeDialog(Context mContext){

        View confirmView =  LayoutInflater.from(mContext).inflate(R.layout.jx_charge_confirm,null);

        CheckBox checkBox = (CheckBox) confirmView.findViewById(R.id.checkBox1);
        checkBox.setVisibility(View.GONE);
        TextView chargetip = (TextView) confirmView.findViewById(R.id.chargetip);
        chargetip.setText("您确认要充值  " +edtmoney +"（元）  到这张卡吗？"+"\n\n"
                +"温馨提示：充值之后请确认这张卡是否有正确到账，如果余额没有变化，请重新贴卡，系统将会自动进行未到账补充操作。");

        try {
            // Dismisses any earlier confirmation before building a new one, so repeated taps do
            // not stack dialogs. Errors from dismiss are ignored.
            if(null!=myDialog){
                myDialog.dismiss();
            }
        }catch (Exception e){

        }

        myDialog = new CustomDialog.Builder(mContext)
                .setView(confirmView)
                .setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //充值
                        if(myIntent==null) {
                            showToast("请重新将卡放于手机NFC感应区");
                            return;
                        }

                        try {
                            if (myIntent != null) {
                                WZECardNfcUtil.getCardCode_JTB(myIntent);//获取卡号
                                WZECardNfcUtil.getBalance_JTB(myIntent);
                            }
                            if (!WZECardNfcUtil.flag) {
                                showToast("请重新将卡放于手机NFC感应区");
                                return;
                            }
                            Intent intent = myIntent;
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // 弹出支付方式选择列表
                            List<Integer> listSelected = new ArrayList<Integer>();
                            List<Map<String, Object>> listStrings = getHashMapDataArrayFrmStrings(menuList, listSelected, false);
                            currentSelectedListType = 1;
                            MyListPopup_Custombus listPopup =
                                    new MyListPopup_Custombus(BSECardBigMainActivity.this, BSECardBigMainActivity.this,
                                            listStrings, "请选择支付方式", false, "", "", 3);
                            // The payment list opens at the bottom centre, anchored to view_ry.
                            // Its choice comes back through setSelectedListArray.
                            listPopup.showAtLocation((View) BSECardBigMainActivity.this.findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(true)
                .create();
        myDialog.show();
    }

    /**
     * Scans the menu for the first item marked "1". Index 0 sets payType to 1 and places the
     * order. Any other selected index ends the scan without an order. The list is then passed to
     * the base class in every case.
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> listBusSelected) {//单选选中的

        for (int i = 0; i < menuList.length; i++) {
            String isSelectStr = listBusSelected.get(i).get("itemselected").toString();
            if (!isSelectStr.equals("1"))
                continue;
            if (i == 0) {//支付宝
                payType = 1;
                getOrder();
            }
            break;
        }

        super.setSelectedListArray(listBusSelected);

    }

    /**
     * 生成checkBox的Item 选中和所有的的ID数组 getHashMapDataArrayFrmStrings
     */
    public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(
            String[] checkBoxItems, List<Integer> selectedHashSet,
            boolean isShowPreNum) {
        // Builds one map per item with "itemname" and "itemselected" set to "1" or "0". For
        // example, items {"A","B"} with selection [1] and numbering on give "1：A"/"0" and
        // "2：B"/"1".
        List<Map<String, Object>> listBusSelected = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < checkBoxItems.length; i++) {
            String checkBoxItem = checkBoxItems[i];
            if (isShowPreNum) {
                checkBoxItem = (i + 1) + "：" + checkBoxItem;
            }

            Map<String, Object> item = new HashMap<String, Object>();
            item.put("itemname", checkBoxItem);
            if (selectedHashSet.contains(i)) {
                item.put("itemselected", "1");
            } else {
                item.put("itemselected", "0");
            }
            listBusSelected.add(item);
        }
        return listBusSelected;
    }

    /**
     * Posts the order with the account phone, the card number from the last successful read, and
     * the amount in cents made by appending "00". For example, "50" becomes "5000".
     */
    public void getOrder(){

        String methodName = CommomFunctionsForBSECard.ORDER0010;
        initDefaultParams();
        defaultParams.put("ACCOUNT", CommomFunctionsForWZECard.getPhone());
        defaultParams.put("CADNO",WZECardNfcUtil.cardInfo_jtb.getCardNum());
        defaultParams.put("MONEY", edtmoney+"00");

        post(methodName, defaultParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    bSInfoEntity = parseJson(responseBody, BSInfoEntity.class);
                    // The next step runs only when the reply's msg is "1" and the first payment
                    // method was chosen. A parse failure or a null msg closes the waiting dialog.
                    if (bSInfoEntity.getMsg().equals("1") &&payType ==1 ) {
                        readApud();
                    }
                } catch (Exception e) {
                    closeWaitingDialog();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // A failed request closes the waiting dialog and asks the user to retry. Errors
                // while decoding the body are ignored.
                try {
                    closeWaitingDialog();
                    showToast("下单失败，请重试");
                    String body = new String(responseBody, "utf-8");
                } catch (Exception e) {
                }

            }

        });


    }


    @SuppressLint("WrongConstant")
    public void readApud(){
        String methodName = CommomFunctionsForBSECard.ORDER5102;
        initDefaultParams();
        try {
            WZECardNfcUtil.initializeForLoad_JTB_BS(myIntent,bSInfoEntity.getAPDU());//初始化
        }catch (Exception e){
            showToast("异常，请重试");
            return;
        }
        defaultParams.put("ACCOUNT", CommomFunctionsForWZECard.getPhone());

        defaultParams.put("OPNO",bSInfoEntity.getOPNO());

        defaultParams.put("SCODE",bSInfoEntity.getSCODE());

        defaultParams.put("TERNO",bSInfoEntity.getTERNO());

        defaultParams.put("TRADENO",bSInfoEntity.getTRADENO());


        defaultParams.put("APPSID",WZECardNfcUtil.cardInfo_jtb.getCardNum());
        defaultParams.put("STEP","0");

        post(methodName, defaultParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only closes the waiting dialog, with no message to the user.
                closeWaitingDialog();
            }

        });

    }



}
