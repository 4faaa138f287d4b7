/*
 * Shows the user's guli gold balance, a grid of cash-out options and whether WeChat is bound, and
 * sends a withdrawal request for the chosen option. onCreate builds the views and list, loads the
 * balance passed in the Intent and fetches user info; onResume reloads the option list and the
 * balance. Tapping an option stores its gold price in exchangeNum and its amount, times 100, in
 * moneyNum. The submit button checks openid, exchangeNum and guliNum, asks for confirmation and
 * posts the request. WeChat binding goes through the WeChat SDK, and a GuLiWxAuthEvent then
 * triggers a fresh user-info load.
 */
package com.nordalix.mybus.guligold;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.GuLiWithdrawEntity;
import com.nordalix.mybus.entity.GuLiWithdrawMoney;
import com.nordalix.mybus.entity.GuliResultBaseEntity;
import com.nordalix.mybus.entity.UserInfoEntity;
import com.nordalix.mybus.event.GuLiWxAuthEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.SpaceItemDecoration;
import com.nordalix.mybus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventBus subscriber methods live here; registration is expected from BaseActivity, since this
 * class never registers itself.
 */
public class WithdrawGuliActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_withdraw_list,tv_wechat_setting,tv_weixin,tv_exchange_num,tv_withdraw_application;
    private ImageView iv_right,code_back;
    private LRecyclerView lrv_list;
    TextView tv_guli_num;
    /**
     * Backing list shared with commonAdapter; getMoneyData replaces its contents in place so the
     * adapter keeps the same reference.
     */
    List<GuLiWithdrawEntity.DataBean.CashOutListConfigBean> dataList = new ArrayList<>();
    CommonAdapter<GuLiWithdrawEntity.DataBean.CashOutListConfigBean> commonAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Gold balance, first taken from the Intent extra and later overwritten by getGuliGoldNum;
     * withdrawGuLi compares it against exchangeNum.
     */
    int guliNum;
    /**
     * Every CheckBox bound by the adapter is collected here so a click can uncheck all the others
     * and behave like a radio group.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Gold price of the selected option; 0 means nothing selected and keeps the submit button
     * disabled.
     */
    int exchangeNum;
    /**
     * Selected amount times 100 as an int, sent as "amount" in the withdrawal request.
     */
    int moneyNum;
    /**
     * Created lazily on the first WXLogin call and reused afterwards.
     */
    private IWXAPI api;

    private String cashTag = "";
    /**
     * Filled from user info; an empty value blocks both the withdrawal list and the withdrawal
     * request.
     */
    private String openid = "";
    private boolean isWithdraw = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guli_withdrawal);
        // initView must run before initData, because initData writes to tv_guli_num and configures
        // lrv_list, which initView looks up.
        initView();
        initData();
        addEvent();
    }

    private void initView(){
        setBottomBarVisible(View.GONE);
        tv_withdraw_list = findViewById(R.id.tv_withdraw_list);
        tv_guli_num = findViewById(R.id.tv_guli_num);
        tv_wechat_setting = findViewById(R.id.tv_wechat_setting);
        tv_weixin = findViewById(R.id.tv_weixin);
        tv_exchange_num = findViewById(R.id.tv_exchange_num);
        tv_withdraw_application = findViewById(R.id.tv_withdraw_application);
        iv_right = findViewById(R.id.iv_right);
        code_back = findViewById(R.id.code_back);
        lrv_list = findViewById(R.id.lrv_list);
        initList();
    }

    /**
     * Without the "guliNum" extra the balance shows 0 until getGuliGoldNum replaces it.
     */
    private void initData(){
        Intent intent = getIntent();
        guliNum= intent.getIntExtra("guliNum",0);
        tv_guli_num.setText(guliNum + "");
        exchangeNum = 0;
        lrv_list.setLoadMoreEnabled(false);
        lrv_list.setPullRefreshEnabled(false);
        getUserInfo();
    }

    @Override
    protected void onResume() {
        // Both requests run on every resume, so returning from WeChat or the success page shows
        // fresh options and balance.
        super.onResume();
        getMoneyData();
        getGuliGoldNum();
    }

    private void getMoneyData(){
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String,Object> parameters = new HashMap<>();
        parameters.put("userId", HttpProcessor.userId);
        // The userId goes both into the query string and into the parameter map passed alongside
        // it.
        okHttpUtils.getDataFromGetMD5Sort(UrlAddress.CASH_OUT_LIST_CONFIG + "?userId=" + HttpProcessor.userId,parameters, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String datas) {
                if(StringUtils.isNotEmpty(datas)){
                    try {
                        GuLiWithdrawEntity mineTask = new Gson().fromJson(datas, GuLiWithdrawEntity.class);
                        if("10000".equals(mineTask.getCode())){
                            // The list and adapters are changed inside runOnUiThread, so the
                            // adapters are only notified on the UI thread.
                            runOnUiThread(()->{
                                if(mineTask.getData() != null){
                                    try{
                                        Gson gson = new Gson();
                                        Type type =new TypeToken<List<GuLiWithdrawEntity.DataBean.CashOutListConfigBean>>() {}.getType();
                                        // getData() is serialised back to JSON and parsed again
                                        // with a TypeToken to obtain a typed list of options.
                                        List<GuLiWithdrawEntity.DataBean.CashOutListConfigBean> list = gson.fromJson(gson.toJson(mineTask.getData()), type);
                                        // An empty or missing list leaves the previously shown
                                        // options in place instead of clearing the grid.
                                        if(!CollectionUtils.isEmpty(list)){
                                            dataList.removeAll(dataList);
                                            dataList.clear();
                                            dataList.addAll(list);
                                            mLRecyclerViewAdapter.notifyDataSetChanged();
                                            commonAdapter.notifyDataSetChanged();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else{
                            showToast(mineTask.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    private void addEvent(){
        tv_withdraw_list.setOnClickListener(this);
        code_back.setOnClickListener(this);
        tv_withdraw_application.setOnClickListener(this);
    }

    private void getGuliGoldNum(){
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String,Object> parameters = new HashMap<>();
        parameters.put("userId", HttpProcessor.userId);
        parameters.put("appVersion", AppUtils.getAppVersionCode());
        parameters.put("channelNumber", CommonFunctions.channelName);
        // Same pattern as getMoneyData: each value is sent in the query string and in the
        // parameter map.
        okHttpUtils.getDataFromGetMD5Sort(UrlAddress.USER_CENTER_URL + "?userId=" + HttpProcessor.userId + "&appVersion=" + AppUtils.getAppVersionCode() + "&channelNumber=" + CommonFunctions.channelName, parameters, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String datas) {
                if(StringUtils.isNotEmpty(datas)){
                    GuliResultBaseEntity resultBaseEntity = new Gson().fromJson(datas, GuliResultBaseEntity.class);
                    if(resultBaseEntity != null && "10000".equals(resultBaseEntity.getCode())){
                        Object data = resultBaseEntity.getData();
                        if(data != null){
                            try {
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(data));
                                String goldNum = jsonObject.optString("goldGl");
                                if(!StringUtils.isEmpty(goldNum)){
                                    // goldGl may carry decimals; the cast truncates, so "123.9"
                                    // becomes 123.
                                    guliNum = (int)Double.parseDouble(goldNum);
                                    // Posted to the TextView because the callback may not run on
                                    // the UI thread, while guliNum itself is assigned directly.
                                    tv_guli_num.post(()-> tv_guli_num.setText(guliNum + ""));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Failures are silent here; the last known balance stays on screen.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Only a result of 1 is used: the data field is DES-decrypted with StaticData.ENKEY and then
     * parsed into a DataBean.
     */
    private void getUserInfo(){
        UniversalHttpUtil universalHttpUtil = new UniversalHttpUtil();
        universalHttpUtil.getUserInfo(this, HttpProcessor.userToken,false, new UniversalHttpUtil.IUniversalReturn() {
            @Override
            public void returnInfo(String result) {
                UserInfoEntity userInfoEntity = new Gson().fromJson(result,UserInfoEntity.class);
                if(userInfoEntity != null){
                    if(userInfoEntity.getResult() ==1){
                        UserInfoEntity.DataBean dataBean = new Gson().fromJson(DesCbcUtil.decryptDES(userInfoEntity.getData(),StaticData.ENKEY),UserInfoEntity.DataBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setWechatSetting(dataBean.getHasWechat()==1,dataBean.getWechatName());
                                // openid is written on the UI thread together with the WeChat
                                // label, so the click handlers read a value matching the label.
                                openid = dataBean.getOpenId();
                            }
                        });

                    }else{
                        showToast(userInfoEntity.getMessage());
                    }
                }
            }

            @Override
            public void returnMsg(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Bound state shows the nickname and a disabled setting label; unbound state enables the label
     * and makes it start WXLogin.
     */
    private void setWechatSetting(boolean isSetWeChat,String weChatName){
        if(isSetWeChat){
            tv_weixin.setText("微信昵称: " + weChatName);
            tv_wechat_setting.setText("已设置");
            tv_wechat_setting.setTextColor(getResources().getColor(R.color.gray_text_color));
            iv_right.setImageResource(R.drawable.cash_icon_arrow1);
            tv_wechat_setting.setEnabled(false);
        }else{
            tv_wechat_setting.setText("去设置");
            tv_wechat_setting.setTextColor(getResources().getColor(R.color.orange_text));
            iv_right.setImageResource(R.drawable.cash_icon_arrow2);
            tv_wechat_setting.setEnabled(true);
            // The listener is only attached in the unbound branch; in the bound branch the label
            // is simply disabled.
            tv_wechat_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WXLogin();
                }
            });
        }
    }

    /**
     * The state value WXEntryActivity.WITHDRAWGULI is sent with the request; after the auth step,
     * loadWechat reloads user info when a GuLiWxAuthEvent arrives.
     */
    private void WXLogin(){
        // 微信登录
        if(api == null){
            api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, true);
        }
        // registerApp is called before every request, also when api already exists.
        api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WXEntryActivity.WITHDRAWGULI;
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadWechat(GuLiWxAuthEvent event){
        if(event != null){
            getUserInfo();
        }
    }

    /**
     * Each cell shows the amount as the CheckBox text, the remaining count and the gold price;
     * clicking stores the price and the amount.
     */
    private void initList(){
        commonAdapter = new CommonAdapter<GuLiWithdrawEntity.DataBean.CashOutListConfigBean>(this,R.layout.item_withdraw_money,dataList) {
            @Override
            protected void convert(ViewHolder holder, GuLiWithdrawEntity.DataBean.CashOutListConfigBean item, int position) {
                CheckBox checkBox = holder.getView(R.id.cb_withdraw_money);
                TextView tv_withdraw_time = holder.getView(R.id.tv_withdraw_time);
                TextView tv_withdraw_num = holder.getView(R.id.tv_withdraw_num);

                checkBox.setText(item.getMoney());

                // prizeNum is the gold price; empty means 0, decimals are truncated.
                int ralNum = 0;
                if(!StringUtils.isEmpty(item.getPrizeNum())){
                    ralNum = (int)Double.parseDouble(item.getPrizeNum());
                }

                int num = 0;
                if(!StringUtils.isEmpty(item.getNum())){
                    num = (int)Double.parseDouble(item.getNum());
                }

                // A negative count hides the count label; a count of 0 still shows "次数X0" and
                // disables the CheckBox, so used-up options cannot be picked.
                tv_withdraw_num.setVisibility(num >= 0? View.VISIBLE: View.GONE);
                tv_withdraw_num.setText(num > 0 ? "次数X" + num: "次数X0");
                checkBox.setEnabled(num != 0);

                tv_withdraw_time.setText("售价" + ralNum + "谷粒金");

                // Copied into an effectively final local so the click listener can capture it.
                int finalRalNum = ralNum;

                checkBoxes.add(checkBox);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All collected boxes are unchecked first, then only the clicked one is
                        // checked, leaving exactly one selection.
                        for(CheckBox childCheckBox : checkBoxes){
                            childCheckBox.setChecked(false);
                        }
                        checkBox.setChecked(true);
                        setExchangeNum(finalRalNum);
                        String amountStr = "";
                        if(!StringUtils.isEmpty(item.getMoney())){
                            // The "元" suffix is removed before parsing; an empty or missing amount
                            // counts as 0.
                            amountStr = item.getMoney().replaceAll("元","");
                        }

                        double amount = !StringUtils.isEmpty(amountStr)?Double.parseDouble(amountStr):0;
                        // BigDecimal.valueOf uses the double's decimal string, so 0.29 becomes 29;
                        // plain double maths would give 28.999999999999996 and truncate to 28.
                        moneyNum = BigDecimal.valueOf(amount).multiply(new BigDecimal(100)).intValue();
                    }
                });
            }
        };

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // HeaderSpanSizeLookup is given the wrapper adapter and the 3-column count to size rows in
        // the grid.
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrv_list.getAdapter(),layoutManager.getSpanCount()));
        lrv_list.setLayoutManager(layoutManager);
        lrv_list.addItemDecoration(new SpaceItemDecoration(10));
        lrv_list.setNestedScrollingEnabled(false);
    }


    /**
     * Called on option selection and with 0 after a successful withdrawal; the submit button is
     * enabled only for values above 0.
     */
    public void setExchangeNum(int exchangeNum){
        this.exchangeNum = exchangeNum;
        tv_exchange_num.setText(exchangeNum + "");
        if(exchangeNum > 0){
            tv_withdraw_application.setEnabled(true);
        }else{
            tv_withdraw_application.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_withdraw_list:
                if(StringUtils.isNotEmpty(openid)){
                    Intent intent = new Intent(this, WithdrawListGuliActivity.class);
                    intent.putExtra("openid",openid);
                    startActivity(intent);
                }else{
                    showToast("请先设置微信绑定");
                }
                break;
            case R.id.code_back:
                finish();
                break;
            case R.id.tv_withdraw_application:
                // When Utils_2.doubleClick() returns true the click is dropped, so one tap cannot
                // open two confirmation dialogs.
                if(Utils_2.doubleClick()){
                    return;
                }
                withdrawGuLi();
                break;
        }
    }

    /**
     * Checks run in order: WeChat bound, an option selected, then enough gold; each failure shows
     * its own toast, and only the dialog's positive button sends the request.
     */
    private void withdrawGuLi(){
        if(StringUtils.isNotEmpty(openid)){
            if(exchangeNum > 0){
                if(guliNum >= exchangeNum){
                    CommonFunctions.myDialog(this, "", "确定申请提现？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                        @Override
                        public void onClickPositiveButton(boolean isChangePageMode, boolean isSex, int which, Object jsonObject) {
                            applicationWithdraw();
                        }

                        @Override
                        public void onClickNegativeButton(boolean isChangePageMode, boolean isSex, int which, Object jsonObject) {

                        }
                    }, true, 10000, null, true);
                }else{
                    showToast("谷粒金不足！");
                }
            }else{
                showToast("请先选择提现金额！");
            }
        }else{
            showToast("请先绑定微信！");
        }

    }

    /**
     * Posts userId, openId and the amount in hundredths (10元 gives 1000); only code "10000" counts
     * as success.
     */
    private void applicationWithdraw(){
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String,Object> parameters = new HashMap<>();
        parameters.put("userId", HttpProcessor.userId);
        parameters.put("openId", openid);
        parameters.put("amount", moneyNum);
        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.CASH_OUT, parameters, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String datas) {
                if(StringUtils.isNotEmpty(datas)){
                    GuLiWithdrawMoney mineTask = new Gson().fromJson(datas, GuLiWithdrawMoney.class);
                    if("10000".equals(mineTask.getCode())){
                        runOnUiThread(()->{
                            // Only the label shows the reduced balance, clamped at 0; the field
                            // guliNum is not changed here.
                            int num = guliNum - exchangeNum;
                            tv_guli_num.setText(Math.max(num ,0) +"");
                            // Resetting to 0 disables the submit button until a new option is
                            // chosen.
                            setExchangeNum(0);
                            commonAdapter.notifyDataSetChanged();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            Intent intent = new Intent(WithdrawGuliActivity.this, SignSuccessActivity.class);
                            // moneyNum is turned back into the listed amount, e.g. 1000 becomes
                            // "10.0".
                            intent.putExtra("moneyNum",Double.valueOf(moneyNum).doubleValue() /100 + "");
                            intent.putExtra("state", GuLiStaticInterface.WITHDRAW_SUCCESS);
                            intent.putExtra("successStr", "提现成功");
                            startActivity(intent);
                        });
                    }else{
                        showToast(mineTask.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events that arrive before the activity is ready are ignored, including the call to the
        // superclass.
        if(!bActivityIsReady){
            return;
        }
        super.onMessageEvent(event);
        String message =event.getMessage();
        if(message.equals(CommonFunctions.NetChange_Broadcast)){
            // A network change reloads the options, the balance and the user info by calling
            // onResume and getUserInfo directly.
            onResume();
            getUserInfo();
        }
    }
}
