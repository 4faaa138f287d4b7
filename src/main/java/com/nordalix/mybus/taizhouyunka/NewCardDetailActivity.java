/*
 * Shows one card's detail screen: the card number and balance, and a four-column grid of eight
 * fixed menu tiles. The number and balance are first filled from intent extras, then overwritten
 * by a POST query keyed by the user's phone. The cardNo, balance and status fields therefore hold
 * whichever values arrived last, and each tile tap passes them on to the screen it opens. initView
 * builds the adapters through initList before listtData fills them, because listtData notifies
 * both adapters and needs them to exist. Taps are debounced by one flag that all tiles share.
 */
package com.nordalix.mybus.taizhouyunka;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.taizhouyunka.entity.CardHomeIconEntity;
import com.nordalix.mybus.taizhouyunka.entity.CardStateEntity;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类描述的是: 卡片详情
 */
public class NewCardDetailActivity extends BaseElectronicCardActivity{

    /**
     * Also used as the view that posts the delayed reset of clickBool.
     */
    TextView tvNewCardNo;
    private LRecyclerView lrvList;

    private ImageView ivNewBalance;
    private LinearLayout llNewBalance;
    private TextView tvNewBalance;

    private List<CardHomeIconEntity> iconList = new ArrayList<>();
    private CommonAdapter<CardHomeIconEntity> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Overwritten first by the intent extra and then by the server reply; the latest value is what
     * itemClick forwards.
     */
    private String cardNo = "";
    /**
     * Held in yuan; the server reply gives it in hundredths and is divided by 100 before it is
     * stored.
     */
    private double balance = 0.00;
    /**
     * Shared by every tile: once it is cleared, any tap on any tile is ignored until the 1500 ms
     * reset runs.
     */
    boolean clickBool = true;
    /**
     * When true, going back also opens the ride-code screen; see onClickBackBtn.
     */
    private boolean applyCard;
    /**
     * Stays 1 unless a successful server reply replaces it; forwarded to the balance and top-up
     * screens.
     */
    private int status = 1;
    /**
     * Always two decimals, so 12.3 is shown as "12.30".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");


    @Override
    public int getContentView() {
        return R.layout.activity_card_detail_tz;
    }

    @Override
    public void initView() {
        setTitle("卡片详情");
        showOnlyExit();
        lrvList = findViewById(R.id.lrv_list);
        llNewBalance = findViewById(R.id.ll_new_balance);
        tvNewCardNo = findViewById(R.id.tv_new_card_no);
        tvNewBalance = findViewById(R.id.tv_new_balance);
        ivNewBalance = findViewById(R.id.iv_new_balance);
        ImageView iv_cardno = findViewById(R.id.iv_cardno);
        iv_cardno.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.all_img_content));
        llNewBalance.setVisibility(View.VISIBLE);
        // initList must run first because listtData calls notifyDataSetChanged on both adapters it
        // creates.
        initList();
        listtData();
    }

    @Override
    public void click(View v) {

    }

    @Override
    public void addEvent() {
        lrvList.setLoadMoreEnabled(false);
        lrvList.setPullRefreshEnabled(false);

    }

    @Override
    public void initData() {
        // These extras give the first values shown; isOpenCard may replace them once its reply
        // arrives.
        cardNo = getIntent().getStringExtra("cardNo");
        balance = getIntent().getDoubleExtra("balance", 0);
        applyCard = getIntent().getBooleanExtra("applyCard",false);
        tvNewCardNo.setText("NO."+cardNo);
        // A positive balance shows the text and hides the icon; zero, a negative value or a
        // missing extra (default 0) shows the icon instead.
        if (balance>0){
            tvNewBalance.setVisibility(View.VISIBLE);
            try {
                tvNewBalance.setText(String.format("余额：%s元", decimalFormat.format(balance)));
            }catch (Exception e){
                e.printStackTrace();
            }
            ivNewBalance.setVisibility(View.GONE);
        }else {
            tvNewBalance.setVisibility(View.GONE);
            ivNewBalance.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getHttpData() {
        // The only network step here; its reply updates the fields and the header views.
        isOpenCard();

    }

    /*
     * 判断是否购买
     */
    private void isOpenCard() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", HttpProcessor.getUserPhone());
        okHttpUtils.getDataFromePostMapMD5(this, UrlAddress.TAIZHOU_NEW_BASE_URL + UrlAddress.TZ_QUERY_VCARD, map, new OkHttpUtils.OnCallback() {

            @Override
            public void callback(String strResult) {
                if (StringUtils.isNotEmpty(strResult)){
                    CardStateEntity cardStateEntity = new Gson().fromJson(strResult,CardStateEntity.class);
                    // Only the "1000" code counts as success; any other code shows the server's
                    // message as a toast and leaves the current values untouched.
                    if ("1000".equals(cardStateEntity.getCode())){
                        cardNo = cardStateEntity.getCard_no();
                        // Dividing by 100.00 converts hundredths to yuan, e.g. 1234 becomes 12.34
                        // and is shown as "余额：12.34元".
                        balance = cardStateEntity.getBalance()/100.00;
                        status = cardStateEntity.getStatus();
                        tvNewCardNo.setText("NO."+cardNo);
                        // Same visibility rule as initData, so the header looks the same whether
                        // the values came from extras or from the server.
                        if (balance >0){
                            tvNewBalance.setVisibility(View.VISIBLE);
                            ivNewBalance.setVisibility(View.GONE);
                            try {
                                tvNewBalance.setText(String.format("余额：%s元", decimalFormat.format(balance)));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            tvNewBalance.setVisibility(View.GONE);
                            ivNewBalance.setVisibility(View.VISIBLE);
                        }
                    }else {
                        showToast( cardStateEntity.getMsg());
                    }

                }

            }

            @Override
            public void onFailure(String errorString) {
                // A failed request only shows the error text; the values from the intent stay on
                // screen.
                showToast(errorString);
            }
        });

    }

    /**
     * 加载数据
     */
    private void listtData() {
        // The list is emptied before it is rebuilt, so calling this again does not add duplicate
        // tiles.
        iconList.removeAll(iconList);
        iconList.clear();
        // The order in which tiles are added here is what itemClick's case numbers follow: case 1
        // is the first tile and case 8 the last.
        CardHomeIconEntity icon1 = new CardHomeIconEntity();
        icon1.setIconImg(R.drawable.details_icon_scan);
        icon1.setIconStr("乘车码");
        iconList.add(icon1);
        CardHomeIconEntity icon2 = new CardHomeIconEntity();
        icon2.setIconImg(R.drawable.details_icon_record);
        icon2.setIconStr("乘车记录");
        iconList.add(icon2);
        CardHomeIconEntity icon3 = new CardHomeIconEntity();
        icon3.setIconImg(R.drawable.details_icon_balance);
        icon3.setIconStr("卡片余额");
        iconList.add(icon3);
        CardHomeIconEntity icon4 = new CardHomeIconEntity();
        icon4.setIconImg(R.drawable.details_icon_recharge);
        icon4.setIconStr("卡片充值");
        iconList.add(icon4);
        CardHomeIconEntity icon5 = new CardHomeIconEntity();
        icon5.setIconImg(R.drawable.details_icon_range);
        icon5.setIconStr("使用范围");
        iconList.add(icon5);
        CardHomeIconEntity icon6 = new CardHomeIconEntity();
        icon6.setIconImg(R.drawable.details_icon_help);
        icon6.setIconStr("使用帮助");
        iconList.add(icon6);
        CardHomeIconEntity icon7 = new CardHomeIconEntity();
        icon7.setIconImg(R.drawable.details_icon_agreement);
        icon7.setIconStr("服务协议");
        iconList.add(icon7);
        CardHomeIconEntity icon8 = new CardHomeIconEntity();
        icon8.setIconImg(R.drawable.details_icon_tuika);
        icon8.setIconStr("退卡申请");
        iconList.add(icon8);
        // The wrapper adapter is notified as well, because the RecyclerView is bound to the
        // wrapper and not to commonAdapter directly.
        commonAdapter.notifyDataSetChanged();
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 适配
     */
    private void initList() {
        commonAdapter = new CommonAdapter<CardHomeIconEntity>(this, R.layout.item_home_card_tz, iconList) {
            @Override
            protected void convert(ViewHolder holder, CardHomeIconEntity s, int position) {
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                TextView tv_text = holder.getView(R.id.tv_text);
                iv_icon.setImageResource(s.getIconImg());
                tv_text.setText(s.getIconStr());
                // The listener is set again each time a row is bound, and each listener captures
                // that row's position.
                holder.getConvertView().setOnClickListener(v -> {
                    if (clickBool){
                        clickBool=false;
                        int position_item=position;
                        itemClick(position_item);
                        // The flag is restored 1.5 s after a tap, so a double tap opens only one
                        // screen.
                        tvNewCardNo.postDelayed(() -> clickBool=true,1500);
                    }
                });

            }
        };
        // Wraps commonAdapter so that LRecyclerView can manage its own header and footer rows
        // around the items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrvList.setAdapter(mLRecyclerViewAdapter);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        // Sizes each row's span through the wrapper adapter, using the grid's four-column count.
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrvList.getAdapter(), mLayoutManager.getSpanCount()));
        lrvList.setLayoutManager(mLayoutManager);
        int space = 8;
        lrvList.addItemDecoration(new SpaceItemDecoration(space));
        lrvList.setNestedScrollingEnabled(false);
    }

    /**
     * item 点击事件（位置从 1 开始，0 为列表头部）
     *
     * @param position
     */
    final void itemClick(int position) {
        Intent intent;
        // Cases 1 to 8 match the tiles in list order; any other value falls to default and does
        // nothing.
        switch (position) {
            case 1://乘车码
                startActivity(new Intent(this,NewCardCodeActivity.class));
                break;
            case 2://乘车记录
                intent = new Intent(this, TopUpAndRideListActivity.class);
                intent.putExtra("type","travel");
                intent.putExtra("balance",balance);
                intent.putExtra("cardNo",cardNo);
                intent.putExtra("newCard",true);
                startActivity(intent);
                break;
            case 3://卡片余额
                intent = new Intent(this, CardBalanceActivity.class);
                intent.putExtra("cardNo",cardNo);
                intent.putExtra("balance",balance);
                intent.putExtra("status",status);
                intent.putExtra("newCard",true);
                startActivity(intent);
                break;
            case 4://卡片充值
                intent = new Intent(this, CardTopUpActivity.class);
                intent.putExtra("cardNo",cardNo);
                intent.putExtra("balance",balance);
                intent.putExtra("status",status);
                intent.putExtra("newCard",true);
                startActivity(intent);
                break;
            case 5://使用范围
                // Shows a fixed usage-range message with a single acknowledge button; both
                // callbacks are empty, so closing it has no further effect.
                CommonFunctions.myDialog(this, "", "台州市区及其他交通部二维码互联互通城市", null, "", "知道了", "", new IDialogActivityCallBack() {
                    @Override
                    public void onClickNegativeButton(boolean isAutoDismiss, boolean isSave, int stype, Object obj) {

                    }

                    @Override
                    public void onClickPositiveButton(boolean isAutoDismiss, boolean isSave, int stype, Object obj) {

                    }
                },true, 0,null, true);
                break;
            case 6://使用帮助
                // The configured help URL is used only when the shared config entity exists and
                // its URL is non-empty; otherwise the built-in address is used.
                String helpUrl = CardStaticData.tzNewConfigEntity!=null&&StringUtils.isNotEmpty(CardStaticData.tzNewConfigEntity.getHelp_url())?CardStaticData.tzNewConfigEntity.getHelp_url():"https://wx.cardapp.example/fzwj/taizhouHelp";
                intent = new Intent();
                intent.putExtra("HomeUrl", helpUrl);
                intent.setClass(this, WebViewActivity_X5.class);
                startActivity(intent);
                break;
            case 7://服务协议
                // Falls back in the same way as the help URL, using the configured protocol URL
                // when it is present.
                String protocolUrl = CardStaticData.tzNewConfigEntity!=null&&StringUtils.isNotEmpty(CardStaticData.tzNewConfigEntity.getProtocol_url())?CardStaticData.tzNewConfigEntity.getProtocol_url():"https://wx.cardapp.example/fzwj/taizhouProtocols";
                intent = new Intent();
                intent.putExtra("HomeUrl", protocolUrl);
                intent.setClass(this, WebViewActivity_X5.class);
                startActivity(intent);
                break;
            case 8://退卡申请
                intent = new Intent(this, CardRefundActivity.class);
                intent.putExtra("cardNo",cardNo);
                intent.putExtra("balance",balance);
                intent.putExtra("newCard",true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //点击返回按钮触发
    @Override
    public void onClickBackBtn(){
        // When the screen was opened by the apply-card path, the ride-code screen is started
        // before the base class handles the back press.
        if (applyCard){
           startActivity(new Intent(this,NewCardCodeActivity.class));
        }
        super.onClickBackBtn();
    }

}
