/*
 * Shows a ride QR code in one of two modes and keeps it current. In wallet mode, refreshState runs
 * a chain of queries: sjsw01Http, then sjsw09Http, then setDefaultBank, then sjsw50Http.
 * sjsw50Http draws a code and starts two timers. One re-requests the code about once a minute, and
 * the other polls sjsw51Http for the payment outcome. In card mode, SYF002Http checks whether the
 * card is open, and goPrepaidCard builds an online or offline code through the SDK maker.
 * Identifiers stored from responses (svc_ID, cptl_AccNo, cardNo, rsrv_TpCd, qrCode) are read by
 * later requests, so the query chain must run first; closeTime stops both timers.
 */
package com.nordalix.mybus.langfanxing;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.qrcodesdk.maker.CCBQRCodeMaker;
import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.google.gson.Gson;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nordalix.mybus.AboutUsWebviewActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.BankInfoEntity;
import com.nordalix.mybus.entity.BankLogoEntity;
import com.nordalix.mybus.event.OutLoginEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.sweepcode.BusMineAccountsActivity;
import com.nordalix.mybus.sweepcode.PaySuccessActivity;
import com.nordalix.mybus.sweepcode.TrustDevice;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ZXingUtils;
import com.nordalix.mybus.view.DrawableLeftCenterTextView;
import com.nordalix.mybus.view.PopList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 乘车码界面
 */
public class PassengerCodeActivity extends LangFangBaseActivity implements View.OnClickListener{
    //零钱包
    public static final String LQB = "零钱包";
    //返回
    private ImageView code_back;
    //乘车码标题
    private TextView code_title;
    //二维码图片
    private ImageView iv_rq;
    private AlertDialog codeDialog;
    //银行logo
    private ImageView iv_bank_logo;
    //底部logo
    private ImageView iv_bottom_logo;
    //顶部logo
    private ImageView iv_top_logo;
    //未开通授权码界面
    private LinearLayout ll_go_code;
    //已授权二维码界面
    private LinearLayout ll_rq_code;
    //切换标题
    private LinearLayout ll_bottom;
    //公交云卡余额
    private LinearLayout ll_card_money;
    //服务协议
    private RelativeLayout rl_agreement;
    //开通授权码
    private TextView open_code ;
    //更新乘车码
    private TextView tv_updata_code;
    //默认银行卡
    private TextView tv_bank_name;
    //余额
    private TextView tv_card_money;
    //相关法律
    private TextView tv_lawlf;
    //标题1
    private TextView tv_bottom_title;
    //标题2
    private TextView tv_top_title;
    //相关协议
    private TextView tv_protocol;
    //同意服务协议
    private CheckBox cb_code_agreement;
    //我的
    private DrawableLeftCenterTextView dtv_mine;
    /**
     * Opens the consumption history of whichever mode is active; onClick picks the wallet or card
     * variant.
     */
    private DrawableLeftCenterTextView dtv_consumption_list;
    //默认银行卡
    private RelativeLayout rl_default_bank;
    //银行卡信息
    public List<BankInfoEntity> bankInfoEntityList = new ArrayList<BankInfoEntity>();
    //银行卡信息
    private List<BankLogoEntity> bankLogoEntities;

    /**
     * Account number of the current default payment account, set by setDefaultBank. While it is
     * empty, the refresh button and the bank row offer binding instead of requesting a code.
     */
    private String cardNo;//银行卡账号
    /**
     * Service identifier first taken from sjsw01Http and then replaced by the first bound
     * customer's Svc_ID in sjsw09Http. It is sent with code, polling and history requests, and
     * cancelAccounts clears it.
     */
    private String svc_ID;
    /**
     * Account type code of the default account; sjsw50Http maps it to the pay-account flag.
     */
    private String rsrv_TpCd;//银行类型
    /**
     * Wallet capital account from sjsw01Http. It gates the wallet account page and the offer to
     * open a card, and it is the pay account when isBankCard is false.
     */
    private String cptl_AccNo;

    /**
     * Account short name from sjsw01Http, forwarded to the account pages and sent as the party
     * name when a card is opened.
     */
    private String cst_AccNo_ShrtNm;
    /**
     * Mobile number from sjsw01Http, sent with each payment-status poll.
     */
    private String cst_MblPh_No;
    //是否可以刷新
    private boolean updataTime = true;
    //授权加密信息串
    private String qrCode;
    //用户切换选择框
    private PopList popList;
    //计时器
    private int recLen;// 定义一个整型变量，作为倒计时的时间的初始值
    /**
     * One-second countdown timer that drives automatic code refresh; startUpdataTime creates it
     * only when null, and closeTime tears it down.
     */
    private Timer timer;
    private TimerTask task;
    //判断是否是银行卡
    private Boolean isBankCard = true;
    //轮询状态码
    private boolean payOpenState = false;
    /**
     * Timer that polls sjsw51Http while payOpenState is true; like timer, openPayState creates it
     * once and closeTime resets it to null.
     */
    private Timer payTimer;
    private TimerTask payTask;
    //是否为公交钱包状态
    private boolean isWalletState = true;
    /**
     * Card-mode values copied from SYF002Http and passed to the card account and history pages.
     */
    private String mbsh_No;
    private String balance;
    /**
     * Value taken from sjsw01Http's Crdt_No; SYF001Http sends it and the card pages receive it.
     */
    private String Crdt_No;
    /**
     * Balances from sjsw01Http, only forwarded to the wallet account page.
     */
    private String book_Bal;
    private String avl_Bal;

    /**
     * Card-mode capital account from SYF002Http, held apart from cptl_AccNo so the card query
     * never overwrites the wallet account.
     */
    private String yfk_cptl_AccNo;
    //默认授权
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;
    /**
     * 同意按钮开关
     */
    private boolean switchBool = false;
    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_code);
        // Views are looked up before initData because initData may at once switch to wallet mode
        // and write into them; listeners are attached last.
        initView();
        initData();
        addEvent();
    }


    //初始化View控件
    private void initView(){
        // Hides the base activity's bottom bar and top line and tints the status bar with the page
        // colour.
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.code_status_color));
        code_title = (TextView)findViewById(R.id.code_title);
        code_back = (ImageView)findViewById(R.id.code_back);
        iv_rq = (ImageView)findViewById(R.id.iv_rq);

        iv_bottom_logo = (ImageView)findViewById(R.id.iv_bottom_logo);
        iv_bank_logo = (ImageView)findViewById(R.id.iv_bank_logo);
        iv_top_logo = (ImageView)findViewById(R.id.iv_top_logo);

        ll_go_code = (LinearLayout)findViewById(R.id.ll_go_code);
        ll_rq_code = (LinearLayout)findViewById(R.id.ll_rq_code);
        ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom_title);
        ll_card_money = (LinearLayout)findViewById(R.id.ll_card_money);
        rl_agreement = (RelativeLayout)findViewById(R.id.rl_agreement);

        open_code = (TextView)findViewById(R.id.open_code);
        tv_updata_code = (TextView)findViewById(R.id.tv_updata_code);
        tv_bank_name = (TextView)findViewById(R.id.tv_bank_name);
        tv_card_money = (TextView)findViewById(R.id.tv_card_money);
        tv_lawlf = (TextView)findViewById(R.id.tv_lawlf);
        tv_bottom_title = (TextView)findViewById(R.id.tv_bottom_title);
        tv_top_title = (TextView)findViewById(R.id.tv_top_title);
        tv_protocol = (TextView)findViewById(R.id.tv_protocol);
        cb_code_agreement = (CheckBox)findViewById(R.id.cb_code_agreement);

        dtv_mine = (DrawableLeftCenterTextView)findViewById(R.id.dtv_mine);
        dtv_consumption_list = (DrawableLeftCenterTextView)findViewById(R.id.dtv_consumption_list);
        rl_default_bank = (RelativeLayout)findViewById(R.id.rl_default_bank);

    }
    //初始化初始数据
    private void initData(){
        // A blank user id means there is no session: the login prompt opens and the page closes.
        // Otherwise the page starts in wallet mode, since isWalletState starts true.
        if(!HttpProcessor.userId.equals("")){
            refreshState(isWalletState);
        }else{
            CommonFunctions.dispalyRegisterAndLogin(this);
            showToast("请重新登录");
            finish();
        }
        // Builds the protocol link text from HTML: a grey connector word followed by the bank
        // agreement string resource.
        tv_protocol.setText(Html.fromHtml("<font color=\"#445566\">和</font>"+getResources().getString(R.string.bank_pay)+"<font color=\"#09CD8A\"></font>"));


    }

    /**
     * 初始化钱包数据
     */
    private void initWallData(){
        // The logo table must be loaded before setNoCode and sjsw09Http, because both iterate
        // bankLogoEntities.
        bankLogoEntities = BankStaticData.getBankData();
        // Resets the bank row to the 'no card' placeholder and stops the timers before the new
        // account query starts.
        setNoCode();
        sjsw01Http();
    }

    /**
     * 查询公交云卡数据
     */
    private void initCardData(){
        SYF002Http();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the page re-checks login and refreshes the token through authToken; a
        // logged-out user closes the page before any query runs.
        if(HttpProcessor.checkUserLogin()){
            authToken();
        }else{
            finish();
            return;
        }
        // Only card mode re-queries here; wallet mode is kept fresh by its timers, by
        // onActivityResult and by the EventBus handler.
        if(!isWalletState){
            SYF002Http();
        }
    }

    /**
     * 事件监听
     */
    private void addEvent(){
        code_title.setOnClickListener(this);
        code_back.setOnClickListener(this);
        open_code.setOnClickListener(this);
        dtv_mine.setOnClickListener(this);
        tv_updata_code.setOnClickListener(this);
        dtv_consumption_list.setOnClickListener(this);
        ll_card_money.setOnClickListener(this);

        tv_lawlf.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
        // The default-bank row gets a listener only when isBankCard is true, which matches the
        // bank-card display branch in setDefaultBank.
        if(isBankCard) rl_default_bank.setOnClickListener(this);
    }
    /**
     * Greenrobot EventBus：绑定银行卡
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bandingCard(CardStateEvent event) {
        // A card binding event re-runs only the bound-account query and reuses the svc_ID already
        // loaded. The default account and its code are rebuilt without a full wallet query.
        refreshCard();
    }
    /**
     * 退出登录时关闭界面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void outLogin(OutLoginEvent event){
        // Logout elsewhere closes this page so no code stays on screen for a signed-out user.
        finish();
    }
    /**
     * 更新绑定银行卡
     */
    private void refreshCard(){
        sjsw09Http();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.code_back:
                finish();
                break;
            case R.id.open_code:
                //判断开通卡
                for(String token : SoftwareVersionControl.notopencardcitys){
                    if(token.equals("0")||CommonFunctions.CityCode.equals(token)){
                        CommonFunctions.myDialog(PassengerCodeActivity.this, "", "当前城市暂不支持开户，敬请期待！",null, "", "知道了", "", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isUserClick,
                                                              boolean isAutoReOpenDlg, int requestCode, Object obj) {

                            }

                            @Override
                            public void onClickNegativeButton(boolean isUserClick,
                                                              boolean isAutoReOpenDlg, int requestCode, Object obj) {

                            }
                        },true,0,null,true);
                        return;
                    }
                }
                // Opening a wallet needs two checks, in this order: the agreement box must be
                // ticked, and the current time must fall inside timeRange. Only then does goCode
                // start.
                if(isWalletState){
                    if(cb_code_agreement.isChecked()){
                       if(timeRange()){
                           goCode();
                       }else{
                           showToast("限每天7:30-19:30进行开户服务");
                       }

                    }else{
                        showToast("请先同意服务协议");
                    }
                }else{
                    // A card is offered only once a wallet capital account is known, and
                    // confirming calls SYF001Http. Without that account, confirming flips the page
                    // to wallet mode so the wallet can be opened first.
                    if(StringUtils.isNotEmpty(cptl_AccNo)){
                        CommonFunctions.myDialog(PassengerCodeActivity.this, "","免费领取公交云卡",null, "", "领取", "取消",new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isUserClick,
                                                              boolean isAutoReOpenDlg, int requestCode, Object obj) {
                                SYF001Http();
                            }

                            @Override
                            public void onClickNegativeButton(boolean isUserClick,
                                                              boolean isAutoReOpenDlg, int requestCode, Object obj) {

                            }
                        }, true, 0, null, true);
                    }else{
                        CommonFunctions.myDialog(PassengerCodeActivity.this, "","领取公交云卡\n须先开通公交钱包",null, "", "确定", "取消",new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isUserClick,
                                                              boolean isAutoReOpenDlg, int requestCode, Object obj) {
                                refreshState(!isWalletState);
                            }

                            @Override
                            public void onClickNegativeButton(boolean isUserClick,
                                                              boolean isAutoReOpenDlg, int requestCode, Object obj) {

                            }
                        }, true, 0, null, true);
                    }
                }

                break;
            case R.id.ll_bottom_title:
                // The bottom title toggles between modes. refreshState refuses while loadingly is
                // visible, and sjsw01Http makes this view unclickable after an SDK error.
                refreshState(!isWalletState);
                break;
            case R.id.ll_card_money:
                cardConsumptionList();
                break;
            case R.id.tv_updata_code:
                // Manual refresh is throttled: updataTime is cleared, the code is requested, and a
                // post delayed by 3000 ms on the same view sets the flag back. Taps within those
                // three seconds only get a toast. In wallet mode an empty cardNo offers binding
                // instead.
                if(isWalletState){
                    if(StringUtils.isNotEmpty(cardNo)) {
                        if (updataTime) {
                            updataTime = false;
                            sjsw50Http();
                            tv_updata_code.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updataTime = true;
                                }
                            }, 3000);
                        } else {
                            showToast("刷新中，请稍候");
                        }
                    }else{
                        bindingCard();
                    }
                }else{
                    // Card mode rebuilds the code locally through goPrepaidCard, with the same
                    // three-second throttle.
                    if(updataTime){
                        updataTime = false;
                        goPrepaidCard();
                        tv_updata_code.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updataTime = true;
                            }
                        }, 3000);
                    }else{
                        showToast("刷新中，请稍候");
                    }
                }

                break;
            case R.id.rl_default_bank:
                // The account picker opens only when no load is in progress and a default account
                // exists; with no account the bind prompt appears.
                if(loadingly.getVisibility()==View.GONE){
                    if(StringUtils.isNotEmpty(cardNo)) {
                        dialogBank(rl_default_bank);
                    }else{
                        bindingCard();
                    }
                }else{
                    showToast("加载中，请稍候");
                }
                break;

            case R.id.tv_protocol:
                goTxt();
                break;

            // The account and history buttons both route by mode; their wallet variants first
            // check that the account query has filled the identifier they need.
            case R.id.dtv_mine:
                if(isWalletState){
                    goWallMine();
                }else{
                    goCardMine();
                }

                break;
            case R.id.dtv_consumption_list:
                if(isWalletState){
                    wallConsumptionList();
                }else{
                    cardConsumptionList();
                }
                break;
            case R.id.tv_lawlf:
                goLawLf();

                break;
        }
    }
    /**
     * 生成离线二维码
     */
    private void ll_tj_code() {
        // Offline path: the SDK maker returns a JSON string for the user's phone, and Gson maps it
        // to TjQrcodeEntity. A null entity ends in the toast about the offline limit being
        // exceeded.
        String offCode = CCBQRCodeMaker.getInstance().getOutLineQRCodeStr(HttpProcessor.getUserPhone());
        Gson gson = new Gson();
        TjQrcodeEntity tjQrcodeEntity = gson.fromJson(offCode,TjQrcodeEntity.class);
        if(tjQrcodeEntity!=null){
            createRQCode(tjQrcodeEntity.getQRCodeStr());
        }else{
            showToast("离线码生成超出次数！");
        }
    }
    /**
     * 生成实时在线二维码
     */
    private void ll_lj_code() {
        // The SDK call runs on a new worker thread, and its result comes back through
        // runOnUiThread because createRQCode changes views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appId = "105000041110060";
                String trxcode = "TJM002";
                String mobileNo =  HttpProcessor.getUserPhone();
                String platForm_Code = "LFGJ";
                String platform_Id = "TJM000000000001";
                String city_Code = "191";
                String Branchid = "130000000";
                String aspd_Ecd = "00200004";
                // Fixed merchant and platform fields plus the user's phone are joined as key=value
                // pairs separated by &, with the same merchant id in both Mrch_ID and MERCHANTID.
                // The maker turns this plain text into the code string.
                String plainText = "Mrch_ID="+appId+"&Mblph_No=" + mobileNo + "&PlatForm_Code=" + platForm_Code + "&MERCHANTID=" + appId + "&PLATFORMID=" + platform_Id + "&CITY_CODE=" + city_Code + "&BRANCHID=" + Branchid + "&TXCODE=" + trxcode + "&ASPD_ECD=" + aspd_Ecd + "&CCB_IBSVersion=V6";
                final String qrcode = CCBQRCodeMaker.getInstance().getOnLineQRCodeStr(plainText);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createRQCode(qrcode);
                    }
                });
            }
        }).start();
    }

    /**
     * 生产二维码
     * @param qrcode
     */
    private void createRQCode(String qrcode){
        // The waiting view is closed first, so card-mode loading ends here whether or not drawing
        // succeeds.
        closeWaitingTipView();
        if(StringUtils.isNotEmpty(qrcode)){
            Bitmap bitmap = null;
            try {
                // The code string is read as hex and drawn at 350 by 350 with the lowest
                // error-correction level. Any exception leaves bitmap null and ends in the
                // 'contact support' toast; an empty string gets the 'refresh and retry' toast
                // instead.
                bitmap = HexToQRCodeBitmapUtil.HexToBitmap(qrcode, 350, 350, ErrorCorrectionLevel.L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // On success the opening panel is hidden, the code panel shown and the refresh
                // label reset.
                ll_go_code.setVisibility(View.GONE);
                ll_rq_code.setVisibility(View.VISIBLE);
                tv_updata_code.setText(Html.fromHtml("<font color=\"#333333\">一分钟自动</font>   <font color=\"#09CD8A\">刷新</font>"));
                iv_rq.setImageBitmap(bitmap);
            }else{
                showToast("预付码生成出错，请联系客服");
            }
        }else{
            showToast("预付码生成出错，请刷新重试");
        }
    }

    /**
     * 公交云卡消费记录
     */
    private void cardConsumptionList(){
        goCardConsumptionList();
    }
    /**
     * 公交钱包消费记录
     */
    private void wallConsumptionList(){
        // svc_ID stays empty until sjsw01Http or sjsw09Http fill it. The toast then tells 'not
        // opened yet' (loading finished) apart from 'still loading'.
        if(StringUtils.isNotEmpty(svc_ID)){
            goConsumptionList();
        }else{
            if(loadingly.getVisibility()==View.GONE){
                showToast("您还未开户，请先开户");
            }else{
                showToast("加载中，请稍候");
            }
        }
    }
    /**
     * 公交云卡我的
     */
    private void goCardMine(){
        cardMine();

    }

    /**
     * 公交钱包我的
     */
    private void goWallMine(){
        // Same gate as wallConsumptionList, but keyed on the wallet capital account.
        if(StringUtils.isNotEmpty(cptl_AccNo)){
            goMine();
        }else{
            if(loadingly.getVisibility()==View.GONE){
            showToast("您还未开户，请先开户");
            }else{
                showToast("加载中，请稍候");
            }
        }

    }

    /**
     * 切换公交钱包和公交云卡
     * @param isWallet
     */
    private void refreshState(Boolean isWallet){
        // Switching is refused while loadingly is visible, so a mode change cannot start while a
        // query is still showing its loading view.
        if(loadingly.getVisibility()==View.VISIBLE){
            showToast("正在切换状态，请稍候");
            return;

        }
        // The image is reset to the placeholder before any request, so the previous mode's code
        // never stays visible.
        iv_rq.setImageResource(R.drawable.no_code);
        isWalletState = isWallet;
        // Titles and logos swap between top and bottom, so in both branches the bottom bar names
        // the other mode. The wallet side shows the agreement and bank rows; the card side shows
        // the balance row.
        if(isWalletState){
            tv_top_title.setText("廊坊公交钱包");
            tv_bottom_title.setText("廊坊公交云卡");
            rl_agreement.setVisibility(View.VISIBLE);
            rl_default_bank.setVisibility(View.VISIBLE);
            ll_card_money.setVisibility(View.GONE);
            iv_top_logo.setImageResource(R.drawable.brush_code_langfang_logo);
            iv_bottom_logo.setImageResource(R.drawable.brush_code_mybus_logo_green);
            open_code.setText("去开通公交钱包");
            initWallData();
        }else{
            tv_top_title.setText("廊坊公交云卡");
            tv_bottom_title.setText("廊坊公交钱包");
            rl_agreement.setVisibility(View.GONE);
            iv_top_logo.setImageResource(R.drawable.brush_code_mybus_logo_green);
            iv_bottom_logo.setImageResource(R.drawable.brush_code_langfang_logo);
            rl_default_bank.setVisibility(View.GONE);
            ll_card_money.setVisibility(View.VISIBLE);
            open_code.setText("去开通公交云卡");
            // Card mode stops both timers before its own query; otherwise the payment poll would
            // keep sending sjsw51Http for a wallet code no longer shown.
            closeTime();
            initCardData();
        }

    }

    /**
     * 协议处理
     */
    private void goTxt(){
        // TxtActivity receives a title and the name of a text file to display.
        Intent intent = new Intent(this,TxtActivity.class);
        intent.putExtra("title", getResources().getString(R.string.bank_pay));
        intent.putExtra("url", "ccbc_protocol.txt");
        startActivity(intent);
    }

    /**
     * 是否在开户时间段内（7:30-19:30）
     */
    private boolean timeRange(){
        Calendar c   =   Calendar.getInstance();
        // Minutes since midnight are compared with 450 (7:30) and 1170 (19:30), both bounds
        // inclusive. For example, 19:30 gives 19*60+30 = 1170 and passes, while 19:31 gives 1171
        // and fails.
        int times = c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE);
        if(times>=450&&times<=1170){
            return true;
        }else{
            return false;
        }

    }
    /**
     * 相关法律
     */
    private void goLawLf(){
        Intent webIntent = new Intent(this, AboutUsWebviewActivity.class);
        webIntent.putExtra("title", "用户协议");
        // The legal page is a bundled asset HTML file shown in the web view activity.
        webIntent.putExtra("url", "file:////android_asset/law_lf.html");
        startActivity(webIntent);
    }
    /**
     * 公交云卡消费记录
     */
    private void goCardConsumptionList(){
        // The card history page receives every card-mode identifier plus svc_ID and
        // cst_AccNo_ShrtNm from the wallet query.
        Intent intent  = new Intent(this,CardWalletActivity.class);
        intent.putExtra("balance",balance);
        intent.putExtra("Mbsh_No",mbsh_No);
        intent.putExtra("Crdt_No",Crdt_No);
        intent.putExtra("svc_ID",svc_ID);
        intent.putExtra("cst_AccNo_ShrtNm",cst_AccNo_ShrtNm);
        intent.putExtra("yfk_cptl_AccNo",yfk_cptl_AccNo);
        startActivity(intent);
    }
    /**
     * 公交钱包消费记录
     */
    private void goConsumptionList(){
        // Wallet history needs only svc_ID.
        Intent intent  = new Intent(this,ConsumptionListActivity.class);
        intent.putExtra("svc_ID",svc_ID);
        startActivity(intent);
    }

    /**
     * 默认银行查询
     * @param view
     */
    private void dialogBank(View view){
        // A new PopList is built over the current bankInfoEntityList each time. Picking an item
        // makes it the default, and setDefaultBank then requests a fresh code.
        popList = new PopList(this,true,bankInfoEntityList);
        popList.setOnItemClickListener(new PopList.OnListClickListener() {
            @Override
            public void onClickList(BankInfoEntity bankInfoEntity) {
                setDefaultBank(bankInfoEntity);
            }
        });
        popList.showAsDropDown(view);
}

    /**
     * 公交云卡我的
     */
    private void cardMine(){
        // Request code 186 is shared with goMine. A result code of 10000 from either page makes
        // onActivityResult reset both accounts through cancelAccounts.
        Intent intent  = new Intent(this,CardAccountsActivity.class);
        intent.putExtra("Mbsh_No",mbsh_No);
        intent.putExtra("balance",balance);
        intent.putExtra("Crdt_No",Crdt_No);
        intent.putExtra("cst_AccNo_ShrtNm",cst_AccNo_ShrtNm);
        intent.putExtra("svc_ID",svc_ID);
        intent.putExtra("yfk_cptl_AccNo",yfk_cptl_AccNo);
        startActivityForResult(intent,186);
    }

    /**
     * 公交钱包我的
     */
    private void goMine(){
        // The wallet account page gets the identifiers and balances from the last sjsw01Http plus
        // the current cardNo.
        Intent intent  = new Intent(this, BusMineAccountsActivity.class);
        intent.putExtra("cst_AccNo_ShrtNm", cst_AccNo_ShrtNm);
        intent.putExtra("cptl_AccNo", cptl_AccNo);
        intent.putExtra("svc_ID", svc_ID);
        intent.putExtra("book_Bal", book_Bal);
        intent.putExtra("avl_Bal", avl_Bal);
        intent.putExtra("cardNo",cardNo);
        intent.putExtra("cst_AccNo_ShrtNm",cst_AccNo_ShrtNm);
        startActivityForResult(intent,186);
    }



    /**
     * 去开户
     */
    private void goCode() {
        // Opening uses request code 10086; when this returns with result code 10000,
        // onActivityResult re-runs sjsw01Http.
        Intent intent  = new Intent(this,BindingCardActivity.class);
        startActivityForResult(intent,10086);
    }

    /**
     * 公交钱包信息查询
     */

    private void sjsw01Http() {
        // Starts the wallet chain. The loading view shown here stays up until sjsw09Http, the
        // trust-device branch or an error closes it.
        showLoding();
        SJSW01Request request = new SJSW01Request();
        // The trade party id is "4700@" plus the user id; for example, user id 123 gives
        // "4700@123".
        request.TrdPt_Pltfrm_OrCd = "4700";
        request.Txn_Fcn_No = "06";
        request.TrdPCt_ID_ID = "4700@"+HttpProcessor.userId;
        request.BRANCHID = "130000000";

        request.send(new ResultListener<SJSW01Response>() {
            @Override
            public void onExecuted(final SJSW01Response result, final Exception exception) {
                // The callback is posted through code_back so its handling runs on the UI thread.
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        if(exception!=null){
                            closeWaitingTipView();
                            // On an SDK error the mode switch becomes unclickable. Error code
                            // SJSW01.YBLA0431WS02 shows the opening panel; any other error opens
                            // the retry dialog with the code and message joined.
                            if(exception instanceof SdkException) {
                                ll_bottom.setClickable(false);
                                if(((SdkException) exception).getCode().equals("SJSW01.YBLA0431WS02")){
                                    ll_go_code.setVisibility(View.VISIBLE);
                                    ll_rq_code.setVisibility(View.GONE);
                                }else {
                                    updateCode(((SdkException) exception).getCode() + exception.getMessage());
                                }
                            }else{
                                updateCode(exception.getMessage());
                            }
                        }else{
                            if(result!=null){
                                // Results are taken, and the mode switch re-enabled, only when
                                // HttpProcessor.checked is 1. Any other value starts the
                                // trust-device flow, which calls sjsw01Http again once it
                                // completes.
                                if(HttpProcessor.checked==1){
                                    ll_bottom.setClickable(true);
                                    // Each field is copied only when non-empty, so a blank value
                                    // in a response keeps the earlier one.
                                    if(StringUtils.isNotEmpty(result.Cptl_AccNo)){
                                        cptl_AccNo = result.Cptl_AccNo;
                                    }
                                    if(StringUtils.isNotEmpty(result.Svc_ID)){
                                        svc_ID = result.Svc_ID;
                                    }
                                    if(StringUtils.isNotEmpty(result.Cst_AccNo_ShrtNm)){
                                        cst_AccNo_ShrtNm = result.Cst_AccNo_ShrtNm;
                                    }
                                    if(StringUtils.isNotEmpty(result.Cst_MblPh_No)){
                                        cst_MblPh_No = result.Cst_MblPh_No;
                                    }
                                    if(StringUtils.isNotEmpty(result.Book_Bal)){
                                        book_Bal = result.Book_Bal;
                                    }
                                    if(StringUtils.isNotEmpty(result.Avl_Bal)){
                                        avl_Bal = result.Avl_Bal;
                                    }
                                    if(StringUtils.isNotEmpty(result.Crdt_No)){
                                        Crdt_No = result.Crdt_No;
                                    }
                                        // The bound-account query follows, using the svc_ID just
                                        // stored, and it closes the loading view.
                                        sjsw09Http();
                                }else{
                                    closeWaitingTipView();
                                    goTrustDevice();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定银行卡信息查询
     */

    private void sjsw09Http() {
        // Reads the current svc_ID, so it must run after sjsw01Http has filled it.
        SJSW09Request request = new SJSW09Request();
        request.TrdPt_Pltfrm_OrCd = "4700";
        request.Txn_Fcn_No = "01";
        request.Rsrv_Bmp_ECD = "110000000000000000000";

        request.Svc_ID = svc_ID;
        request.BRANCHID = "130000000";
        request.setCanRepeatSendRequest(true);
        request.send(new ResultListener<SJSW09Response>() {
            @Override
            public void onExecuted(final SJSW09Response result, final Exception exception) {
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        if(exception!=null){
                            closeWaitingTipView();
                            if(exception instanceof SdkException){
                                updateCode(((SdkException) exception).getCode()+exception.getMessage());
                            }else{
                                updateCode(exception.getMessage());
                            }
                        }else{
                            if(result!=null){
                                // Only the first bound customer is used. It is kept in
                                // bind_Cust_Array for the bind screen, and when its Svc_ID is
                                // present it replaces svc_ID.
                                if(result.Bind_Cust_Array!=null&&!result.Bind_Cust_Array.isEmpty()){
                                    bind_Cust_Array = result.Bind_Cust_Array.get(0);
                                    if(StringUtils.isNotEmpty(result.Bind_Cust_Array.get(0).Svc_ID)){
                                        svc_ID = result.Bind_Cust_Array.get(0).Svc_ID;
                                        closeWaitingTipView();
                                        // The picker list is emptied before rebuilding, so
                                        // repeated queries do not duplicate entries.
                                        bankInfoEntityList.removeAll(bankInfoEntityList);
                                        // With more than one bound account, every account whose
                                        // type is not "06" (the change wallet, per sjsw50Http) is
                                        // added. With one or none, the page resets and asks the
                                        // user to bind a card.
                                        if(result.Bind_Ac_Array.size()>1){
                                            for(SJSW09Response.SJSW09_Bind_Ac_Array bind_ac:result.Bind_Ac_Array){
                                            if(!bind_ac.Rsrv_TpCd.equals("06")){
                                                BankInfoEntity entity = new BankInfoEntity();
                                                entity.setBankNo(bind_ac.Cst_AccNo);
                                                entity.setRsrv_TpCd(bind_ac.Rsrv_TpCd);
                                                if(entity.getRsrv_TpCd().equals("06")){
                                                    entity.setBankName(LQB);
                                                }else{
                                                    entity.setBankName(bind_ac.Bank_Name);
                                                }
                                                // The logo comes from the first table entry whose
                                                // bank name occurs inside the account's bank name;
                                                // with no match, no logo is set here.
                                                for(BankLogoEntity bankLogoEntity:bankLogoEntities){
                                                    if(entity.getBankName().indexOf(bankLogoEntity.getBankName())!=-1){
                                                        entity.setBankLogo(bankLogoEntity.getBankLogo());
                                                        break;
                                                    }
                                                }
                                                bankInfoEntityList.add(entity);
                                                    // In bank-card mode the first account added becomes
                                                    // the default, which shows it and requests its code.
                                                    // Later accounts only fill the picker.
                                                    if(isBankCard){
                                                        if(bankInfoEntityList.size()==1){
                                                            setDefaultBank(bankInfoEntityList.get(0));
                                                        }
                                                    }else{
                                                        if(entity.getRsrv_TpCd().equals("06")){
                                                            setDefaultBank(entity);
                                                        }
                                                    }
                                                }
                                            }
                                        }else{

                                            closeWaitingTipView();
                                                // Resets to the placeholder row and shows the bind
                                                // prompt, posted to the UI thread.
                                                goBindingCard();

                                        }

                                    }else{
                                        closeWaitingTipView();
                                    }
                                }else{
                                    closeWaitingTipView();
                                }


                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * 无授权码
     */
    private void setNoCode() {
        // Shows the code panel with the placeholder row: the timers stop, and a blank-number
        // entity named 未绑定银行卡 goes through setDefaultBank. Its empty-number branch sets the
        // placeholder image and requests nothing.
        ll_go_code.setVisibility(View.GONE);
        ll_rq_code.setVisibility(View.VISIBLE);
        closeTime();
        BankInfoEntity entity = new BankInfoEntity();
        entity.setBankNo("");
        entity.setRsrv_TpCd("");
        entity.setBankName("未绑定银行卡");
        for(BankLogoEntity bankLogoEntity:bankLogoEntities){
            // Unlike in sjsw09Http, containment runs the other way here: the first table entry
            // whose name occurs within the text "默认" is chosen.
            if("默认".indexOf(bankLogoEntity.getBankName())!=-1){
                entity.setBankLogo(bankLogoEntity.getBankLogo());
                break;
            }
        }
        setDefaultBank(entity);

    }
    /**
     * 跳转至绑定卡页面
     */

    private void goBindingCard() {
            // Posted through code_back so the view changes and the dialog run on the UI thread.
            code_back.post(new Runnable() {
                @Override
                public void run() {
                    setNoCode();
                    bindingCard();
                }
            });

    }
    /**
     * 是否绑定银行卡
     */

    private void bindingCard() {
        // Confirming opens BindingCardActivity in binding mode with the customer record from the
        // last sjsw09Http. It is started without a request code, so onActivityResult does not see
        // its result.
        CommonFunctions.myDialog(PassengerCodeActivity.this, "","没有绑定任何银行卡，是否去绑定",null, "", "绑定", "取消",new IDialogActivityCallBack() {
            @Override
            public void onClickPositiveButton(boolean isUserClick,
                                              boolean isAutoReOpenDlg, int requestCode, Object obj) {
                Intent intent  = new Intent(PassengerCodeActivity.this,BindingCardActivity.class);
                intent.putExtra("isBinding",true);
                intent.putExtra("bind_Cust_Array",bind_Cust_Array);
                startActivity(intent);
            }

            @Override
            public void onClickNegativeButton(boolean isUserClick,
                                              boolean isAutoReOpenDlg, int requestCode, Object obj) {

            }
        }, true, 0, null, true);
    }
    /**
     *
     * 出错时提示刷新
     */

    private void updateCode(final String message) {
        // Posted to the UI thread, so any callback can call it. 刷新 re-runs the whole wallet chain
        // through refreshData, and 取消 closes the page.
        code_back.post(new Runnable() {
            @Override
            public void run() {
                CommonFunctions.myDialog(PassengerCodeActivity.this, "",message,null, "", "刷新", "取消",new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean isUserClick,
                                                      boolean isAutoReOpenDlg, int requestCode, Object obj) {
                        refreshData();
                    }

                    @Override
                    public void onClickNegativeButton(boolean isUserClick,
                                                      boolean isAutoReOpenDlg, int requestCode, Object obj) {
                        finish();
                    }
                }, true, 0, null, true);
            }
        });
    }


    /**
     * 支付查询
     */
    private void sjsw51Http() {
        SJSW51Request request = new SJSW51Request();
        // The poll sends the last code from sjsw50Http together with svc_ID and the stored phone;
        // Func_Code and BRANCHID are fixed.
        request.Func_Code = "2";
        request.QR_CODE = qrCode;
        request.Svc_ID = svc_ID;
        request.mobile1 = cst_MblPh_No;
        request.BRANCHID = "130000000";
        request.send(new ResultListener<SJSW51Response>() {
            @Override
            public void onExecuted(final SJSW51Response result, Exception exception) {
                // Errors are dropped, and the next payTimer tick simply asks again.
                if(exception!=null){
                    //查询失败时忽略，等待下次轮询
                }else{
                    if(result!=null){
                        code_back.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first final status for a code is acted on.
                                if(!payOpenState){
                                    return;
                                }
                                // Status "06" opens PaySuccessActivity with the amount; "07" shows
                                // a failure toast. Both clear payOpenState and request a new code,
                                // whose success calls openPayState and restarts polling for that
                                // code. Any other status leaves polling running.
                                switch (result.LongStatus){
                                    case "06":
                                        payOpenState =false;
                                        Intent intent = new Intent(PassengerCodeActivity.this,PaySuccessActivity.class);
                                        intent.putExtra("pay_money",result.TxnAmt);
                                        startActivity(intent);
                                        sjsw50Http();
                                        break;
                                    case "07":
                                        payOpenState = false;
                                        showToast("支付失败");
                                        sjsw50Http();
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 公交云卡信息查询
     */
    private void SYF002Http() {
        // Card query. Loading is closed by the error branch, by the not-opened branch, or later by
        // createRQCode once a code is built.
        showLoding();
        SYF002Request request = new SYF002Request();
        request.Mrch_ID = "105000041110060";
        request.Mblph_No = HttpProcessor.getUserPhone();
        request.PlatForm_Code = "LFGJ";
        request.ASPD_ECD = "00200004";
        request.BRANCHID = "130000000";
        request.send(new ResultListener<SYF002Response>() {
            @Override
            public void onExecuted(final SYF002Response result, final Exception exception) {
                if(exception!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeWaitingTipView();
                            if(exception instanceof SdkException){
                                showToast(((com.symetor.sdk.SdkException) exception).getCode()+exception.getMessage());
                            }else{
                                showToast(exception.getMessage());
                            }
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A missing or "N" is_open_card shows the opening panel. Any other
                            // value shows the code and stores balance, member number and card
                            // capital account; for example, balance "12.50" gives the label
                            // 公交云卡余额：12.50元.
                            if(StringUtils.isNotEmpty(result.is_open_card)){
                                if(!result.is_open_card.equals("N")){
                                    goCardCode();
                                    balance = result.balance;
                                    mbsh_No = result.Mbsh_No;
                                    yfk_cptl_AccNo = result.Cptl_AccNo;
                                    tv_card_money.setText("公交云卡余额："+balance+"元");
                                }else{
                                    closeWaitingTipView();
                                    goOpenCard();
                                }
                            }else{
                                closeWaitingTipView();
                                goOpenCard();
                            }
                        }
                    });

                }
            }
        });
    }
    /**
     * 显示公交云卡二维码
     */
    private void goCardCode() {
        ll_rq_code.setVisibility(View.VISIBLE);
        ll_go_code.setVisibility(View.GONE);
        goPrepaidCard();
    }
    //判断是否联网生成二维码
    private void goPrepaidCard(){
        // With a network connection the online code is requested on a worker thread; without one,
        // the offline code is built from the SDK maker.
        if(NetworkUtils.isWebConnect(this)){
            ll_lj_code();
        }else{
            ll_tj_code();
        }
    }
    /**
     * 显示开通界面
     */
    private void goOpenCard() {
        ll_go_code.setVisibility(View.VISIBLE);
        ll_rq_code.setVisibility(View.GONE);
    }
    /**
     *公交云卡开通
     */
    private void SYF001Http() {
        // Opens the card with fixed merchant fields, the user's phone and name, and the Crdt_No
        // and cst_AccNo_ShrtNm from the wallet query, so that query must have run. Success re-runs
        // SYF002Http to show the new card.
        SYF001Request request = new SYF001Request();
        request.Txn_Fcn_No = "01";
        request.Mrch_ID = "105000041110060";
        request.Mrch_Nm = "中国建设银行廊坊开发区支行";
        request.Mblph_No= HttpProcessor.getUserPhone();
        request.Buyr_Mbsh_Nm = HttpProcessor.userName;
        request.Crdt_TpCd = "1010";
        request.DtSrc = "LFGJ";
        request.Idx_Rmrk_Inf = "4700@" + HttpProcessor.userId;
        request.ASPD_ECD = "00200004";
        request.Crdt_No = Crdt_No;
        request.TrdPCt_Nm = cst_AccNo_ShrtNm;
        request.BRANCHID = "130000000";
        request.send(new ResultListener<SYF001Response>() {
            @Override
            public void onExecuted(SYF001Response result, Exception exception) {
                if(exception!=null){
                   showToast(((com.symetor.sdk.SdkException) exception).getCode()+exception.getMessage());
                }else{
                   if(result!=null){
                       initCardData();
                   }
                }
            }
        });
    }

    /**
     * 设置默认支付银行卡
     */
    private void setDefaultBank(BankInfoEntity entity) {
        // cardNo is replaced first, so even the placeholder entity clears it; after that, refresh
        // and the bank row prompt for binding.
        cardNo = entity.getBankNo();
        if(StringUtils.isNotEmpty(cardNo)){
            if(isBankCard){
                // The label shows the bank name with the last four characters of the number; for
                // example, "6222000012341234" becomes "Name(1234)". The stored logo is used when
                // set, otherwise mr_bank.
                tv_bank_name.setText(entity.getBankName()+"("+cardNo.substring(cardNo.length()-4,cardNo.length())+")");
                if(StringUtils.isNotEmpty(Integer.valueOf(entity.getBankLogo()))){
                    iv_bank_logo.setImageResource(entity.getBankLogo());
                }else{
                    iv_bank_logo.setImageResource(R.drawable.mr_bank);
                }
            }else{
                // Outside bank-card mode the change-wallet label and icon are shown.
                iv_bank_logo.setImageResource(R.drawable.lqb);
                tv_bank_name.setText("零钱包");
            }
            // rsrv_TpCd must be stored before sjsw50Http, which picks the pay-account flag from
            // it.
            rsrv_TpCd = entity.getRsrv_TpCd();
            sjsw50Http();
        }
        else{
            tv_bank_name.setText(entity.getBankName());
            iv_rq.setImageResource(R.drawable.no_code);
        }
    }

    /**
     * 授权二维码生成
     */
    private void sjsw50Http() {
        // The token is refreshed while logged in; the request is sent either way.
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        }
        SJSW50Request p = new SJSW50Request();
        p.RETURNTYPE="1";
        p.setCanRepeatSendRequest(true);
        // Account type maps to PAY_ACC_FLAG as the inline comments show, with "07" and "08"
        // sharing flag "4". A type outside these five leaves the flag unset.
        switch (rsrv_TpCd) {
            case "02":
                p.PAY_ACC_FLAG = "2"; //借记卡
                break;
            case  "04":
                p.PAY_ACC_FLAG = "3"; //信用卡
                break;
            case  "06":
                p.PAY_ACC_FLAG = "1"; //零钱包
                break;
            case  "07":
                p.PAY_ACC_FLAG = "4"; //准贷记卡
                break;
            case  "08":
                p.PAY_ACC_FLAG = "4"; //准贷记卡
                break;
        }
        p.Svc_ID = svc_ID;
        // The pay account is the default card in bank-card mode and the wallet capital account
        // otherwise.
        if(isBankCard) {
            p.pay_acc_no = cardNo;
        }else{
            p.pay_acc_no = cptl_AccNo;
        }
        p.Eqmt_Tp = "1";
        p.TrdPt_Pltfrm_OrCd = "4700";
        Date date = new Date(System.currentTimeMillis());
        // TIMESTAMP is local time as fourteen digits, from year down to seconds.
        p.TIMESTAMP = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        p.BRANCHID = "130000000";
        p.send(new ResultListener<SJSW50Response>() {
            @Override
            public void onExecuted(final SJSW50Response result, final Exception exception) {
                code_back.post(new Runnable() {
                    @Override
                    public void run() {
                        // Loading ends here for the wallet chain; errors open the retry dialog.
                        closeWaitingTipView();
                        if (exception != null) {
                            if (exception instanceof SdkException) {
                                updateCode(((com.symetor.sdk.SdkException) exception).getCode() + exception.getMessage());
                            } else {
                                updateCode(exception.getMessage());
                            }

                        } else {
                            if (result != null) {
                                // The returned string is kept in qrCode for sjsw51Http and drawn
                                // at 350 by 350; on success, payment polling starts for it.
                                qrCode = result.QRCODE;
                                Bitmap bitmap = ZXingUtils.createQRImage(qrCode, 350, 350);
                                if(bitmap!=null){
                                    ll_go_code.setVisibility(View.GONE);
                                    ll_rq_code.setVisibility(View.VISIBLE);
                                    tv_updata_code.setText(Html.fromHtml("<font color=\"#333333\">一分钟自动</font>   <font color=\"#09CD8A\">刷新</font>"));
                                    iv_rq.setImageBitmap(bitmap);
                                    openPayState();
                                }else{
                                    showToast("二维码生成出错，请联系客服");
                                }
                                // The countdown restarts even when drawing fails, so a new code is
                                // requested within about a minute.
                                startUpdataTime();
                            }
                        }

                    }
                });
            }
        });
    }
    /**
     * 开始计时
     */
    private void startUpdataTime(){
        // Each call resets the countdown to 60, but the timer is created only once. The task runs
        // at once and then every 1000 ms, decrementing on the UI thread. From 60 it reaches 4 on
        // the 56th tick, about 55 s later, then sets 30 and refreshes. A successful sjsw50Http
        // reply calls this again and restores 60; without a reply, the next try comes 26 ticks
        // later.
        recLen = 60;
        if(timer==null){
            timer = new Timer();
            task =   new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recLen--;
                            if(recLen<5){
                                recLen = 30;
                                // The mode is read at tick time, so a running timer refreshes
                                // whichever code the page currently shows.
                                if(isWalletState){
                                    sjsw50Http();
                                }else{
                                    goPrepaidCard();
                                }
                            }

                        }
                    });
                }
            };
            timer.schedule(task,0,1000);
        }
    }
    /**
     * 发起轮询
     */
    private void openPayState(){
        // Sets the flag for each new code and creates payTimer once. The timer fires immediately
        // and then every 900 ms, and each tick sends a query only while payOpenState is true. Once
        // sjsw51Http sees a final status, ticks idle until the next code.
        payOpenState = true;
        if(payTimer==null){
            payTimer = new Timer();
            payTask =   new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(payOpenState){
                                sjsw51Http();
                            }
                        }
                    });
                }
            };
            payTimer.schedule(payTask,0,900);
        }
    }
    /**
     *  刷新数据
     */
    private void refreshData() {
        sjsw01Http();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10000 is acted on. After the opening screen (10086) the wallet is
        // queried again; after either account page (186) both accounts are reset.
        if (resultCode == 10000) {
            if (requestCode==10086) {
                sjsw01Http();
            }else if(requestCode == 186){
                cancelAccounts();
            }
        }
    }


    /**
     * 注销后重置公交钱包和公交云卡状态
     */
    private void cancelAccounts(){
        // Shows the opening panel and clears cardNo, svc_ID and cptl_AccNo, so the wallet history,
        // account and refresh actions fall back to their not-opened or bind prompts. The timers
        // are stopped, and any exception is swallowed.
        ll_go_code.setVisibility(View.VISIBLE);
        ll_rq_code.setVisibility(View.GONE);
        cardNo="";
        svc_ID="";
        cptl_AccNo="";
        try {
            closeTime();
        }catch (Exception e){

        }

    }
    /**
     * 打开验证信任设备流程
     */
    private void goTrustDevice() {
        // TrustDevice runs its dialog flow and calls updataTrust when done, which restarts the
        // wallet query from sjsw01Http.
        new TrustDevice().dialogTrustDevice(this, new TrustDevice.ITrustUpdata() {
            @Override
            public void updataTrust() {
                sjsw01Http();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Timers are stopped on destroy; their tasks post to this activity, so they must not
        // outlive it.
        super.onDestroy();
        try {
            closeTime();
        }catch (Exception e){

        }
    }
    //销毁轮询
    private void closeTime(){
        // Each timer and its task are cancelled and set to null, which lets startUpdataTime and
        // openPayState create fresh ones later.
        if(timer!=null) {
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
        }
        if(payTimer!=null){
            payTimer.cancel();
            payTimer = null;
            payTask.cancel();
            payTask = null;
        }
    }
}
