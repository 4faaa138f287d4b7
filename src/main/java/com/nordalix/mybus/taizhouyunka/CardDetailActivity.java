/*
 * Shows one card's number above a four-column grid of eight fixed function icons, where each tap
 * opens a card screen, a notice dialog or a web page. initData first takes cardNo, balance and
 * applyCard from the launching intent. getHttpData then queries the server with the user's phone,
 * and on code "1000" it overwrites cardNo, balance and status. itemClick forwards those fields to
 * the ride-record, balance, top-up and refund screens, so a tap made before the query returns
 * sends the intent values and the default status. initList must run before listtData, because
 * listtData notifies the adapters that initList creates.
 */
package com.nordalix.mybus.taizhouyunka;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDetailActivity extends BaseElectronicCardActivity {

    private LRecyclerView lrv_list;
    private TextView tv_card_no;

    /**
     * listtData refills this same list in place and then notifies the adapters built on it in
     * initList.
     */
    private List<CardHomeIconEntity> iconList = new ArrayList<>();
    private CommonAdapter<CardHomeIconEntity> commonAdapter;
    /**
     * RecyclerView的外层封装Adapter，头部、尾部、加载更多、刷新样式相关都在此类
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Starts from the intent extra and is replaced by the server's card_no after a successful
     * query; a missing extra is null and would display as "NO.null".
     */
    private String cardNo = "";
    /**
     * Defaults to 0 when the launcher sends no balance extra.
     */
    private double balance = 0;

    /**
     * True when opened right after a successful application, as CardReceiveActivity does;
     * onClickBackBtn then opens NewCardCodeActivity before leaving.
     */
    private boolean applyCard;
    /***防止快速点击***/
    private boolean clickBool = true;

    /**
     * Card status forwarded to the balance and top-up screens; it stays 1 until a successful query
     * replaces it.
     */
    private int status = 1;


    @Override
    public int getContentView() {
        return R.layout.activity_card_detail_tz;
    }

    @Override
    public void initView() {
        setTitle("卡片详情");
        showOnlyExit();

        lrv_list = findViewById(R.id.lrv_list);
        tv_card_no = findViewById(R.id.tv_card_no);

        // Order matters: listtData ends by calling notifyDataSetChanged on commonAdapter and
        // mLRecyclerViewAdapter, which are null until initList builds them.
        initList();
        listtData();
    }

    @Override
    public void click(View v) {
    }

    @Override
    public void addEvent() {
        // The grid is a fixed local list, so neither paging nor pull-to-refresh has anything to
        // load.
        lrv_list.setLoadMoreEnabled(false);
        lrv_list.setPullRefreshEnabled(false);
    }

    @Override
    public void initData() {

        // Values from the launcher are shown at once; isOpenCard may later overwrite cardNo,
        // balance and status with server data.
        cardNo = getIntent().getStringExtra("cardNo");
        balance = getIntent().getDoubleExtra("balance", 0);
        applyCard = getIntent().getBooleanExtra("applyCard", false);
        tv_card_no.setVisibility(View.VISIBLE);
        tv_card_no.setText("NO." + cardNo);
    }

    @Override
    public void getHttpData() {
        isOpenCard();
    }

    /**
     * 查询
     **/
    private void isOpenCard() {

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        // The logged-in user's phone number is the only request parameter.
        params.put("mobile", HttpProcessor.getUserPhone());

        okHttpUtils.getDataFromePostMapMD5(CardDetailActivity.this, UrlAddress.TAIZHOU_BASE_URL + UrlAddress.TZ_QUERY_VCARD,
                params, new OkHttpUtils.OnCallback() {
                    @Override
                    public void onFailure(String errorMsg) {
                        showToast(errorMsg);
                    }

                    @Override
                    public void callback(final String response) {

                        // Parsing and view updates are posted through runOnUiThread so views are
                        // touched on the UI thread; an empty response is ignored with no toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtils.isNotEmpty(response)) {
                                    Gson gson = new Gson();
                                    CardStateEntity cardStateEntity = gson.fromJson(response, CardStateEntity.class);
                                    // Only code "1000" counts as success; for any other code the
                                    // server's msg is toasted and the intent values stay in place.
                                    if ("1000".equals(cardStateEntity.getCode())) {
                                        cardNo = cardStateEntity.getCard_no();
                                        balance = cardStateEntity.getBalance();
                                        status = cardStateEntity.getStatus();
                                        tv_card_no.setVisibility(View.VISIBLE);
                                        tv_card_no.setText("NO." + cardNo);
                                    } else {
                                        showToast(cardStateEntity.getMsg());
                                    }
                                }
                            }
                        });
                    }
                });

    }

    /**
     * 列表数据
     **/
    private void listtData() {

        // Emptying the list first keeps a repeated call from stacking a second set of icons.
        iconList.removeAll(iconList);
        iconList.clear();

        // Insertion order sets each icon's grid cell and must stay in step with the case numbers
        // in itemClick.
        CardHomeIconEntity one = new CardHomeIconEntity();
        one.setIconImg(R.drawable.home_icon_chengchema);
        one.setIconStr("乘车码");
        iconList.add(one);

        CardHomeIconEntity two = new CardHomeIconEntity();
        two.setIconImg(R.drawable.home_icon_chengchejilu);
        two.setIconStr("乘车记录");
        iconList.add(two);

        CardHomeIconEntity three = new CardHomeIconEntity();
        three.setIconImg(R.drawable.home_icon_kapianyuer);
        three.setIconStr("卡片余额");
        iconList.add(three);

        CardHomeIconEntity four = new CardHomeIconEntity();
        four.setIconImg(R.drawable.home_icon_kapianchongzhi);
        four.setIconStr("卡片充值");
        iconList.add(four);

        CardHomeIconEntity five = new CardHomeIconEntity();
        five.setIconImg(R.drawable.home_icon_shiyongfanwei);
        five.setIconStr("使用范围");
        iconList.add(five);

        CardHomeIconEntity six = new CardHomeIconEntity();
        six.setIconImg(R.drawable.home_icon_shiyongbangzhu);
        six.setIconStr("使用帮助");
        iconList.add(six);

        CardHomeIconEntity seven = new CardHomeIconEntity();
        seven.setIconImg(R.drawable.home_icon_fuwuxieyi);
        seven.setIconStr("服务协议");
        iconList.add(seven);

        CardHomeIconEntity eight = new CardHomeIconEntity();
        eight.setIconImg(R.drawable.home_icon_tuikashenqing);
        eight.setIconStr("退卡申请");
        iconList.add(eight);

        // Both the inner adapter and its LRecyclerViewAdapter wrapper are told the list was
        // rebuilt.
        commonAdapter.notifyDataSetChanged();
        mLRecyclerViewAdapter.notifyDataSetChanged();

    }

    /**
     * 初始化列表
     */
    private void initList() {

        commonAdapter = new CommonAdapter<CardHomeIconEntity>(CardDetailActivity.this, R.layout.item_home_card_tz, iconList) {
            @Override
            protected void convert(ViewHolder holder, final CardHomeIconEntity cardHomeIconEntity, final int position) {

                ImageView iv_icon = holder.getView(R.id.iv_icon);
                TextView tv_text = holder.getView(R.id.tv_text);

                iv_icon.setImageResource(cardHomeIconEntity.getIconImg());
                tv_text.setText(cardHomeIconEntity.getIconStr());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clickBool gates taps across all icons: the first tap clears it and runs
                        // itemClick. A Runnable posted on tv_card_no sets it back after 1500 ms,
                        // so every other tap in that window is dropped.
                        if (clickBool) {
                            clickBool = false;
                            itemClick(position);
                            tv_card_no.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickBool = true;
                                }
                            }, 1500);
                        }

                    }
                });

            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);

        // Four columns lay the eight icons out as two rows of four.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        //设置头部所占列数
        HeaderSpanSizeLookup headerSpanSizeLookup = new HeaderSpanSizeLookup(((LRecyclerViewAdapter) lrv_list.getAdapter()), layoutManager.getSpanCount());
        layoutManager.setSpanSizeLookup(headerSpanSizeLookup);
        lrv_list.setLayoutManager(layoutManager);
        //添加间距
        lrv_list.addItemDecoration(new SpaceItemDecoration(8));
        //设置不嵌套滚动
        lrv_list.setNestedScrollingEnabled(false);

    }

    /**
     * 点击
     **/
    private void itemClick(int position) {

        // Cases 1 to 8 follow, in order, the eight entries added in listtData: ride code, ride
        // records, balance, top-up, usage range, help, service agreement and refund. Any other
        // position does nothing.
        switch (position) {
            case 1:
                startActivity(new Intent(CardDetailActivity.this, NewCardCodeActivity.class));
                break;
            case 2:
                // Ride records reuse TopUpAndRideListActivity, selected by the type value
                // "travel".
                Intent intent1 = new Intent(CardDetailActivity.this, TopUpAndRideListActivity.class);
                intent1.putExtra("type", "travel");
                intent1.putExtra("balance", balance);
                intent1.putExtra("cardNo", cardNo);
                startActivity(intent1);

                break;
            case 3:
                Intent intent = new Intent(CardDetailActivity.this, CardBalanceActivity.class);
                intent.putExtra("cardNo", cardNo);
                intent.putExtra("balance", balance);
                intent.putExtra("status", status);
                startActivity(intent);
                break;
            case 4:
                Intent intent3 = new Intent(CardDetailActivity.this, CardTopUpActivity.class);
                intent3.putExtra("cardNo", cardNo);
                intent3.putExtra("balance", balance);
                intent3.putExtra("status", status);
                startActivity(intent3);
                break;
            case 5:
                // Usage range is a static notice dialog whose button callbacks are both empty.
                CommonFunctions.myDialog(CardDetailActivity.this, "", "台州市区所有公交线路！", null,
                        "", "知道了", "", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean telNumAvailable, boolean waitingByStation, int pos, Object extras) {
                            }

                            @Override
                            public void onClickNegativeButton(boolean telNumAvailable, boolean waitingByStation, int pos, Object extras) {

                            }
                        }, true, 0, null, true);
                break;
            case 6:

                // The help page URL comes from CardStaticData.tzConfigEntity when that config is
                // loaded and its help_url is non-empty; otherwise a built-in address is used.
                String helpUrl = CardStaticData.tzConfigEntity != null &&
                        StringUtils.isNotEmpty(CardStaticData.tzConfigEntity.getHelp_url()) ? CardStaticData.tzConfigEntity.getHelp_url() :
                        "https://wx.busapp.example/fzwj/taizhouHelp";

                Intent intent2 = new Intent();
                intent2.putExtra("HomeUrl", helpUrl);
                intent2.setClass(this, WebViewActivity_X5.class);
                startActivity(intent2);
                break;
            case 7:
                // Same fallback rule as help: the config's protocol_url if present and non-empty,
                // else a built-in address.
                String serviceUrl = CardStaticData.tzConfigEntity != null &&
                        StringUtils.isNotEmpty(CardStaticData.tzConfigEntity.getProtocol_url()) ? CardStaticData.tzConfigEntity.getProtocol_url() :
                        "https://wx.busapp.example/fzwj/taizhouProtocols";

                Intent intent4 = new Intent();
                intent4.putExtra("HomeUrl", serviceUrl);
                intent4.setClass(this, WebViewActivity_X5.class);
                startActivity(intent4);

                break;
            case 8:
                // Refund receives cardNo and balance but not status.
                Intent refund = new Intent(CardDetailActivity.this, CardRefundActivity.class);
                refund.putExtra("cardNo", cardNo);
                refund.putExtra("balance", balance);
                startActivity(refund);
                break;
            default:
                break;
        }

    }


    @Override
    public void onClickBackBtn() {
        // After a fresh application, back first opens NewCardCodeActivity and then hands off to
        // the base class's normal back handling.
        if (applyCard)
            startActivity(new Intent(CardDetailActivity.this, NewCardCodeActivity.class));
        super.onClickBackBtn();
    }
}
