/*
 * Shows the user's Taizhou transit card codes for an old and a new card type, as a tab strip over
 * a pager that holds one NewCardCodeFragment per card type. Loading starts in initData: after a
 * network check it fires two config requests, whose successful results go into static fields of
 * CardStaticData, and then queries the old card. The old card's callback always goes on to query
 * the new card, and that pair of outcomes decides whether to show two pages or one, open the
 * application screen, or close. updateTabAndVp rebuilds the parallel titles and types arrays and
 * then the tabs and the adapter. mPosition, saved in onPause, carries the current page across such
 * rebuilds.
 */
package com.nordalix.mybus.taizhouyunka;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.taizhouyunka.entity.CardStateEntity;
import com.nordalix.mybus.taizhouyunka.entity.TzConfigEntity;
import com.nordalix.mybus.taizhouyunka.event.CardCodeHomeRefreshEvent;
import com.nordalix.mybus.taizhouyunka.event.CardCodeRefreshEvent;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class NewCardCodeActivity extends BaseElectronicCardActivity {
    private ImageView ivCodeBack;
    private LinearLayout llCardApplyHint;
    private TextView tvCardApply;
    private TabLayout tlCard;
    private ViewPager vpCard;
    private TextView tvRightTitle;
    /**
     * titles and types are parallel arrays, so index i gives both the tab text and the card type
     * of page i. updateTabAndVp always replaces them together, which keeps their lengths equal.
     * The initial values match the case where the user has both cards.
     */
    private String[] titles = {"台州公共交通卡", "互联互通卡"};
    private int[] types = {CardStaticData.TYPE_OLD, CardStaticData.TYPE_NEW};
    /**
     * Pager index saved in onPause. initTab uses it to pick which tab gets the selected style, and
     * initVp uses it to restore the page.
     */
    private int mPosition;
    /**
     * Set only by updateTabAndVp. The right-title click handler reads these flags to choose which
     * detail screen to open.
     */
    private boolean mOldEnable, mNewEnable;// 新卡和旧卡是否有卡

    @Override
    public int getContentView() {
        return R.layout.activity_card_new_code_tz;
    }

    /**
     * Left empty because loading is started from initData through getData.
     */
    @Override
    public void getHttpData() {

    }

    @Override
    public void initView() {
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.tz_new_blue_main));//状态栏颜色
        ivCodeBack = (ImageView) findViewById(R.id.iv_code_back);
        tvRightTitle = (TextView) findViewById(R.id.tv_right_title);
        llCardApplyHint = (LinearLayout) findViewById(R.id.ll_card_apply_hint);
        tvCardApply = (TextView) findViewById(R.id.tv_card_apply);
        tlCard = (TabLayout) findViewById(R.id.tl_card);
        vpCard = (ViewPager) findViewById(R.id.vp_card);
    }

    private void initTab() {
        // Tabs are cleared first because this runs again on every rebuild after a refresh event;
        // without this, new tabs would be appended after the old ones.
        tlCard.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            // Inflating with tlCard as parent but without attaching applies the parent's layout
            // params, while the tab itself takes ownership of the view.
            View view = getLayoutInflater().inflate(R.layout.layout_card_code_tz_tab, tlCard, false);
            TabLayout.Tab tab = tlCard.newTab().setCustomView(view);
            tlCard.addTab(tab);
            // 按当前位置设置条目的选中样式
            updateTabView(tab.getCustomView(), i == mPosition, i);
        }
    }

    private void initVp() {
        CardCodePagerAdapter adapter = new CardCodePagerAdapter(getSupportFragmentManager(), types);
        // 适配器
        vpCard.setAdapter(adapter);
        vpCard.setCurrentItem(mPosition);
    }


    /**
     * Applies the selected or unselected style to one custom tab view: bold, 16sp and the
     * highlight colour when selected, or plain, 14sp and grey when not. A null view is skipped.
     * position indexes titles, so it must be below titles.length.
     */
    private void updateTabView(View view, boolean select, int position) {
        if (view == null) {
            return;
        }
        TextView tvTabTitle = (TextView) view.findViewById(R.id.tv_tab_title);
        tvTabTitle.setSelected(select);
        tvTabTitle.setText(titles[position]);
        tvTabTitle.setTextSize(select ? 16 : 14);
        tvTabTitle.setTextColor(ContextCompat.getColor(this, select ? R.color.color_2a80ff : R.color.newpage_lightgrey));
        tvTabTitle.setTypeface(select ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }


    @Override
    public void addEvent() {
        ivCodeBack.setOnClickListener(this);
        // Chooses the detail screen from the card flags. With both cards, page 0 opens
        // CardDetailActivity and any other page opens NewCardDetailActivity. With only the new
        // card it opens NewCardDetailActivity, and otherwise CardDetailActivity. This depends on
        // page 0 being TYPE_OLD whenever both cards exist, as updateTabAndVp arranges.
        RxView.clicks(tvRightTitle)
                .throttleFirst(1, TimeUnit.SECONDS)// 1秒内只接收第一次点击
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // 跳转到对应的卡详情
                    if (mNewEnable && mOldEnable) {
                        if (vpCard.getCurrentItem() == 0) {
                            startActivity(new Intent(NewCardCodeActivity.this, CardDetailActivity.class));
                        } else {
                            startActivity(new Intent(NewCardCodeActivity.this, NewCardDetailActivity.class));
                        }
                    } else if (mNewEnable) {
                        startActivity(new Intent(NewCardCodeActivity.this, NewCardDetailActivity.class));
                    } else {
                        startActivity(new Intent(NewCardCodeActivity.this, CardDetailActivity.class));
                    }
                });
        RxView.clicks(tvCardApply)
                .throttleFirst(1, TimeUnit.SECONDS)// 1秒内只接收第一次点击
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // 到申请页面
                    startActivity(new Intent(NewCardCodeActivity.this, NewCardApplicationActivity.class));
                });


        // The tab and pager listeners drive each other. Tapping a tab moves the pager, and
        // onPageSelected then calls select() on that same tab. TabLayout reports that call as a
        // reselection, which does nothing here, so the loop stops.
        tlCard.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                updateTabView(customView, true, tab.getPosition());
                vpCard.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                updateTabView(customView, false, tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        vpCard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tlCard.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                // 通知刷新卡码
                EventBus.getDefault().post(new CardCodeRefreshEvent());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * With a connection, three requests start together. The two config requests are not awaited,
     * so the cards can be shown before either config has been stored. Without a connection, the
     * activity shows a toast and closes.
     */
    private void getData() {
        // 判断网络是否连接正常
        if (NetworkUtils.isNetWorkAvailable(NewCardCodeActivity.this)) {
            getOldConfigData();
            getNewConfigData();
            getOldCardInfo();
        } else {
            showToast("网络连接异常");
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_code_back:
                finish();
                break;
        }
    }

    /**
     * 获取台州的旧的 设置相关数据
     */
    private void getOldConfigData() {
        // Posts an empty parameter map to the old base URL's config endpoint. Only a response with
        // code "1000" replaces CardStaticData.tzConfigEntity; any other outcome leaves the earlier
        // value in place. A failure only shows a toast.
        OkHttpUtils getInstance = OkHttpUtils.getInstance();
        Map<String, Object> paramsMap = new HashMap<>();
        getInstance.getDataFromePostMapMD5(NewCardCodeActivity.this, UrlAddress.TAIZHOU_BASE_URL + UrlAddress.TZ_CONFIG, paramsMap, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    TzConfigEntity taizhouCardStateEntity = new Gson().fromJson(result, TzConfigEntity.class);
                    if (taizhouCardStateEntity != null) {
                        if ("1000".equals(taizhouCardStateEntity.getCode())) {
                            CardStaticData.tzConfigEntity = taizhouCardStateEntity;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 获取台州的 新 设置相关数据
     */
    private void getNewConfigData() {
        OkHttpUtils getInstance = OkHttpUtils.getInstance();
        Map<String, Object> paramsMap = new HashMap<>();
        // Same flow as getOldConfigData, but it uses the new base URL and stores the result in
        // CardStaticData.tzNewConfigEntity.
        getInstance.getDataFromePostMapMD5(NewCardCodeActivity.this, UrlAddress.TAIZHOU_NEW_BASE_URL + UrlAddress.TZ_CONFIG, paramsMap, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    TzConfigEntity taizhouCardStateEntity = new Gson().fromJson(result, TzConfigEntity.class);
                    if (taizhouCardStateEntity != null) {
                        if ("1000".equals(taizhouCardStateEntity.getCode())) {
                            CardStaticData.tzNewConfigEntity = taizhouCardStateEntity;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 获取台州的旧的 卡片信息
     */
    private void getOldCardInfo() {
        // The loading view opened here is closed only inside getNewCardInfo's callbacks. For that
        // reason, every branch of this request's callback, failure included, must end by calling
        // getNewCardInfo.
        setLodingColor(R.color.tz_new_blue_main);
        showLoding();
        OkHttpUtils getInstance = OkHttpUtils.getInstance();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mobile", HttpProcessor.getUserPhone());
        getInstance.getDataFromePostMapMD5(NewCardCodeActivity.this, UrlAddress.TAIZHOU_BASE_URL + UrlAddress.TZ_QUERY_VCARD, paramsMap, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    // The old card counts as present only when the code is "1000" and its status
                    // is not STATE_CARD_REFUNDED. In every other case, including a non-1000 code,
                    // an empty result or a failure, null is passed on so the new-card query still
                    // runs.
                    CardStateEntity taizhouCardStateEntity = new Gson().fromJson(result, CardStateEntity.class);
                    String code = taizhouCardStateEntity.getCode();
                    if ("1000".equals(code)) {
                        if (taizhouCardStateEntity.getStatus() != CardStaticData.STATE_CARD_REFUNDED) {
                            //请求新卡的信息
                            getNewCardInfo(taizhouCardStateEntity);
                        } else {// 卡已经退款完成
                            getNewCardInfo(null);
                        }
                    } else {
                        // 没有旧卡，获取新卡信息
                        getNewCardInfo(null);
                    }
                } else {
                    getNewCardInfo(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                getNewCardInfo(null);
            }
        });
    }

    /**
     * Combines the new-card reply with the old-card result. For example, old present and new
     * active with code 1000 gives updateTabAndVp(true, true) and two tabs. Old null and new
     * refunded opens the application screen. Old present and a failed request shows the old card
     * alone. An empty result only closes the loading view and changes nothing else.
     */
    private void getNewCardInfo(CardStateEntity oldCardEntity) {
        OkHttpUtils getInstance = OkHttpUtils.getInstance();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mobile", HttpProcessor.getUserPhone());
        getInstance.getDataFromePostMapMD5(NewCardCodeActivity.this, UrlAddress.TAIZHOU_NEW_BASE_URL + UrlAddress.TZ_QUERY_VCARD, paramsMap, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                closeWaitingTipView();
                if (StringUtils.isNotEmpty(result)) {
                    CardStateEntity taizhouCardStateEntity = new Gson().fromJson(result, CardStateEntity.class);
                    String code = taizhouCardStateEntity.getCode();
                    if ("1000".equals(code)) {
                        if (taizhouCardStateEntity.getStatus() != CardStaticData.STATE_CARD_REFUNDED) {
                            // The new card is usable, so the old tab appears only if
                            // getOldCardInfo passed a card entity.
                            updateTabAndVp(oldCardEntity != null, true);
                        } else { // 新卡已经退款完成
                            if (oldCardEntity != null) {
                                updateTabAndVp(true, false);
                            } else {
                                // 到申请页面
                                startActivity(new Intent(NewCardCodeActivity.this, NewCardApplicationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                finish();
                            }
                        }
                    } else {
                        // A sub_code of CARD_NOT_EXISTS means no new card, and it is handled the
                        // same way as a refunded new card.
                        if (CardStaticData.CARD_NOT_EXISTS.equals(taizhouCardStateEntity.getSub_code())) {// 用户没有卡
                            if (oldCardEntity != null) {
                                updateTabAndVp(true, false);
                            } else {
                                // 到申请页面
                                startActivity(new Intent(NewCardCodeActivity.this, NewCardApplicationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                finish();
                            }

                        } else if (oldCardEntity != null) {
                            updateTabAndVp(true, false);
                        } else {
                            // Any other error with no old card shows the server's sub_msg and
                            // closes the screen.
                            showToast(taizhouCardStateEntity.getSub_msg());
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                closeWaitingTipView();
                if (oldCardEntity != null) {
                    updateTabAndVp(true, false);
                } else {
                    showToast(msg);
                    finish();
                }
            }
        });
    }

    /**
     * Callers in this class always pass at least one true value. For (true, false): the apply hint
     * and the right title become visible, the tab strip is hidden, and the arrays shrink to the
     * single TYPE_OLD entry, so the pager has one page. For (true, true): the tab strip is shown
     * with two entries.
     */
    private void updateTabAndVp(boolean oldEnable, boolean newEnable) {
        mOldEnable = oldEnable;
        mNewEnable = newEnable;
        // 当旧卡有，新卡没有时，需要显示申请提示
        llCardApplyHint.setVisibility((oldEnable && !newEnable) ? View.VISIBLE : View.GONE);
        // 有卡时显示右上角标题
        tvRightTitle.setVisibility((oldEnable || newEnable) ? View.VISIBLE : View.GONE);
        if (oldEnable && newEnable) {
            tlCard.setVisibility(View.VISIBLE);
            titles = new String[]{"台州公共交通卡", "互联互通卡"};
            types = new int[]{CardStaticData.TYPE_OLD, CardStaticData.TYPE_NEW};
        } else {
            tlCard.setVisibility(View.GONE);
            if (oldEnable) {
                titles = new String[]{"台州公共交通卡"};
                types = new int[]{CardStaticData.TYPE_OLD};
            }
            // In the single-card case exactly one of these two branches runs, because both flags
            // are never true here.
            if (newEnable){
                titles = new String[]{"互联互通卡"};
                types = new int[]{CardStaticData.TYPE_NEW};
            }
        }
        // Tabs are rebuilt from the new titles before a fresh adapter is built over the new types
        // array. The adapter keeps the array it was given, so an existing adapter does not see
        // later changes to the types field.
        initTab();
        initVp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current page is saved here so that a later rebuild, such as one after
        // CardCodeHomeRefreshEvent, returns to the same page.
        mPosition = vpCard.getCurrentItem();
    }

    /**
     * 接收刷新首页事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardCodeHomeRefreshEvent event) {
        // Re-runs the whole load sequence, so the network check, the loading view and the tab and
        // pager rebuild all happen again.
        if (event != null) {
            getData();
        }
    }

    /**
     * 自定义的 PagerAdapter
     */
    static class CardCodePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * This array sets the page count and gives the card type for each page.
         */
        private final int[] types;

        public CardCodePagerAdapter(FragmentManager fm, int[] types) {
            super(fm);
            this.types = types;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this only when it needs a fragment for the position,
            // and each call creates a new fragment for types[position].
            return NewCardCodeFragment.newInstance(types[position]);
        }

        @Override
        public int getCount() {
            return types.length;
        }

        /**
         * Hands removal to the base class so pages dropped by the pager leave the fragment manager.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
