/*
 * Shows a month grid of daily sign-in rewards and lets the user make up a missed day, double
 * today's reward or claim the full-month reward. The text of tv_calendar ("year-month") is the
 * shared state: getData sends it as the month to fetch, refreshData splits it to build the grid,
 * and the month arrows rewrite it before refetching. getData runs on every onResume, and
 * refreshData runs only after a successful response has set dataBean, so the grid cells always
 * have data to read. Reward actions open SignSuccessActivity; the follow-up requests start when
 * that flow posts an EventBus message back here, and each successful request calls getData again.
 */
package com.nordalix.mybus.guligold;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.GuliResultBaseEntity;
import com.nordalix.mybus.entity.SignCalendarEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignCalendarActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView lrv_week;
    private LRecyclerView lrv_calendar;
    private TextView tv_calendar;
    TextView tv_repairNum;
    TextView tv_sign_rules;
    private TextView tv_title_right;
    private ImageView code_back;
    /**
     * Sign-in entries for the shown month, one per calendar day in day order, since convert reads
     * entry day-1 for cell day.
     */
    private List<SignCalendarEntity.DataBean.ListSignInBean> dataList = new ArrayList<>();
    private CommonAdapter<String> weekCommonAdapter;
    private LRecyclerViewAdapter weekLRecyclerViewAdapter;
    private CommonAdapter<Integer> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private int year;
    private int month;
    /**
     * Today's date, captured once in initData; currMonth is 1-based (1 to 12), not Calendar's
     * 0-based month.
     */
    private int currYear;
    private int currMonth;
    private int currDay;
    private ImageView iv_calendar_left;
    private ImageView iv_calendar_right;
    /**
     * Grid items: 0 marks a blank padding cell before the first weekday, and any other value is a
     * day number from 1 to the month length.
     */
    private List<Integer> days = new ArrayList<>();
    private List<String> weeks = new ArrayList<>();
    /**
     * Latest successful response; it stays null until the first fetch succeeds, and the day
     * adapter reads it without a null check.
     */
    SignCalendarEntity.DataBean dataBean;
    private String prizeRate = "";
    /**
     * Reward multiplier for today's cell, read from the intent and defaulting to 2 when the extra
     * is absent; the today cell shows prizeNum * doubleNum, so a prize of 5 shows 10.
     */
    private int state_count;
    private int last_state;
    private final String LEFT = "left";
    private final String RIGHT = "right";
    private int guliNum = 0;
    int monthGuliNum = 0;
    private int lastNum = 0;
    private int lastJoin = 0;
    private int doubleNum = 2;
    /**
     * Last entry of the most recently fetched list, used to pick the full-month status text.
     */
    SignCalendarEntity.DataBean.ListSignInBean lastBean = null;
    /**
     * Click gate shared by every reward action: downTime sets it to false and a delayed task sets
     * it back to true, so repeated taps in that window do nothing.
     */
    private boolean doubleClick = true;
    /**
     * Day picked in the repair dialog, kept until the repair event arrives in onMessageEvent; it
     * is reset to 0 after use.
     */
    private int currentRepairDay = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData writes tv_calendar and builds the adapters, and
        // addEvent needs both lists and all click targets to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_calendar);
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        // Hides the base activity's bottom bar and top line and tints the status bar to match the
        // calendar header.
        super.setBottomBarVisible(View.GONE);
        super.setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this,getResources().getColor(R.color.guli_calendar_state_bg));
        lrv_week = (LRecyclerView) findViewById(R.id.lrv_week);
        lrv_calendar = (LRecyclerView) findViewById(R.id.lrv_calendar);
        tv_calendar = (TextView) findViewById(R.id.tv_calendar);
        tv_repairNum = (TextView) findViewById(R.id.tv_repairNum);
        tv_sign_rules = (TextView) findViewById(R.id.tv_sign_rules);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        code_back = (ImageView) findViewById(R.id.code_back);
        iv_calendar_left = (ImageView) findViewById(R.id.iv_calendar_left);
        iv_calendar_right = (ImageView) findViewById(R.id.iv_calendar_right);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        currYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the month number used in the
        // "year-month" text.
        currMonth = calendar.get(Calendar.MONTH) + 1;
        currDay = calendar.get(Calendar.DAY_OF_MONTH);
        prizeRate = getIntent().getStringExtra("prizeRate");
        guliNum = getIntent().getIntExtra("guliNum", 0);
        doubleNum = getIntent().getIntExtra("doubleNum", 2);
        // Sets the initial month key; getData, refreshData and updateState all read this text, so
        // it has to stay in "year-month" form.
        tv_calendar.setText(currYear + "-" + DateTimeUtil.DataTimeTenStr(currMonth + ""));
        // Builds the weekday header and the day grid with an empty days list; the day cells fill
        // in only after the first fetch.
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume redraws the grid when the user comes back from
        // SignSuccessActivity after a reward action.
        getData();
    }

    private void addEvent() {
        listState(lrv_calendar);
        listState(lrv_week);
        iv_calendar_left.setOnClickListener(this);
        iv_calendar_right.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        tv_sign_rules.setOnClickListener(this);
        code_back.setOnClickListener(this);
    }

    private void listState(LRecyclerView lRecyclerView) {
        // Both grids show a fixed set of cells, so pull-to-refresh and load-more are turned off.
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(false);
    }

    final void getData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("userMobile", HttpProcessor.getUserPhone());
        params.put("userId", HttpProcessor.userId);
        // The month key goes both into the params map and into the query string built below,
        // together with the user's phone and id.
        params.put("monthTime", tv_calendar.getText());
        String address = UrlAddress.GULI_SING_CALENDAR_URL + "?userMobile=" + HttpProcessor.getUserPhone() + "&userId=" + HttpProcessor.userId + "&monthTime=" + tv_calendar.getText();
        okHttpUtils.getDataFromGetMD5Sort(address, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    try {
                        Gson gson = new Gson();
                        SignCalendarEntity entity = gson.fromJson(result, SignCalendarEntity.class);
                        if (entity != null) {
                            // "10000" is treated as success; any other code shows the server's
                            // message, and an empty result does nothing.
                            if ("10000".equals(entity.getCode())) {
                                // Views and the shared fields are changed inside runOnUiThread, so
                                // they are only touched on the main thread.
                                runOnUiThread(() -> {
                                    dataBean = entity.getData();
                                    if (dataBean != null) {
                                        if (dataBean.getListSignIn() != null) {
                                            if (dataBean.getListSignIn().size() > 0) {
                                                // The last entry is the final day of the month; its
                                                // flags decide which full-month text is shown.
                                                lastBean = dataBean.getListSignIn().get(dataBean.getListSignIn().size() - 1);
                                                if (lastBean != null) {
                                                    // Rebuilds the days list for the month in
                                                    // tv_calendar; this happens only when the list is
                                                    // non-empty, so a failed or empty month leaves the
                                                    // previous grid in place.
                                                    refreshData();
                                                    monthGuliNum = dataBean.getMyNum();
                                                    // isMy "1" with myLq "0" shows the plain full-month
                                                    // text and makes the claim link visible. isMy "1"
                                                    // with any other myLq shows the text with a gray
                                                    // "reward received" note. When isMy is not "1", the
                                                    // text shows monthGuliNum as the reward still to be
                                                    // earned.
                                                    if ("1".equals(lastBean.getIsMy())) {
                                                        if ("0".equals(lastBean.getMyLq())) {
                                                            tv_repairNum.setText("本月全部签到");
                                                            tv_sign_rules.setVisibility(View.VISIBLE);
                                                        } else {
                                                            tv_repairNum.setText(Html.fromHtml("本月全部签到   <font color=\"#999999\">已领取奖励</font>"));
                                                            tv_sign_rules.setVisibility(View.GONE);
                                                        }

                                                    } else {
                                                        tv_repairNum.setText(Html.fromHtml("本月全部签到可获得<font color=\"#FF682C\">"+monthGuliNum+"谷粒金</font>额外奖励 "));
                                                        tv_sign_rules.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    showToast("数据读取失败！");
                                                }
                                            } else {
                                                showToast("数据读取失败！");
                                            }
                                        } else {
                                            showToast("数据读取失败！");
                                        }
                                    } else {
                                        showToast("数据读取失败！");
                                    }
                                });
                            } else {
                                showToast(entity.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // A parse error or an unexpected JSON shape ends up here and shows the
                        // generic read-failure toast.
                        e.printStackTrace();
                        showToast("数据读取失败！");
                    }
                }
            }

            @Override
            public void onFailure(String res) {
                showToast(res);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events that arrive before the base activity marks itself ready are dropped before the
        // base handler runs.
        if (!bActivityIsReady) return;
        super.onMessageEvent(event);
        if (event.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            // A network-change broadcast reruns onResume, which fetches the calendar again.
            onResume();
        }
        if ("补签".equals(event.getMessage())) {
            // The repair event supplies the task id, and the day comes from currentRepairDay,
            // which the repair dialog set earlier; both are needed to build the request.
            String id = event.getStr1();
            getRepairData(currentRepairDay, id);
            currentRepairDay = 0;
        }
        if ("fullMonth".equals(event.getMessage())) {
            // The full-month event sends the task id to monthReceive, which claims the reward for
            // the shown month.
            monthReceive(event.getStr1());
        }
    }

    private void getRepairData(int repairDay, String id) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        // Builds the repair time from the shown month, the repair day formatted by DataTimeTenInt
        // and DateTimeUtil.getNowTime(), giving "year-month-day time".
        String repairTime = tv_calendar.getText() + "-" + DateTimeUtil.DataTimeTenInt(repairDay) + " " + DateTimeUtil.getNowTime();
        params.put("userMobile", HttpProcessor.getUserPhone());
        params.put("userId", HttpProcessor.userId);
        params.put("taskId", id);
        params.put("repairTime", repairTime);
        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.GULI_SING_REPAIR_URL, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    GuliResultBaseEntity entity = new Gson().fromJson(result, GuliResultBaseEntity.class);
                    if (entity != null) {
                        if ("10000".equals(entity.getCode())) {
                            // On success the whole month is fetched again, so the repaired day
                            // redraws from server data and is not patched locally.
                            runOnUiThread(() -> getData());
                        } else {
                            showToast(entity.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String res) {
                showToast(res);
            }
        });
    }

    private void monthReceive(String id) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        // Claims the full-month reward for whichever month tv_calendar shows when the event
        // arrives.
        String monthTime = tv_calendar.getText().toString();
        params.put("userMobile", HttpProcessor.getUserPhone());
        params.put("userId", HttpProcessor.userId);
        params.put("monthTime", monthTime);
        params.put("taskId", id);
        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.NEWUSER_SIGININ_MY, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    GuliResultBaseEntity entity = new Gson().fromJson(result, GuliResultBaseEntity.class);
                    if (entity != null) {
                        if ("10000".equals(entity.getCode())) {
                            // Refetching after a successful claim makes myLq change, which swaps
                            // the status text and hides the claim link.
                            runOnUiThread(() -> getData());
                        } else {
                            showToast(entity.getMessage());
                        }
                    }
                }
            }
            @Override
            public void onFailure(String res) {
                showToast(res);
            }
        });
    }

    final void refreshData() {
        days.removeAll(days);
        days.clear();
        // tv_calendar holds "year-month", so split[0] is the year and split[1] the month number.
        String[] split = tv_calendar.getText().toString().split("-");
        int lastDay = getMonthLastDay(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        // blank cells before the first weekday of the month
        for (int i = 0; i < getFirstDayOfMonth(Integer.parseInt(split[0]), Integer.parseInt(split[1])) - 1; i++) {
            // getFirstDayOfMonth returns DAY_OF_WEEK (1 = Sunday to 7 = Saturday), and the header
            // starts on Sunday. A month starting on a Wednesday (4) therefore gets 3 blank cells,
            // and one starting on a Sunday gets none.
            days.add(0);
        }
        for (int i = 0; i < lastDay; i++) {
            days.add(i + 1);
        }
        // Notifies both the LRecyclerView wrapper and the inner CommonAdapter after days is
        // rebuilt in place. The rebuild is in place because the adapter holds this same list
        // instance.
        mLRecyclerViewAdapter.notifyDataSetChanged();
        commonAdapter.notifyDataSetChanged();
    }

    private int getMonthLastDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling the 1st back one day wraps inside the same month to its last day without
        // changing the month. For February of a leap year this gives 29.
        c.roll(Calendar.DAY_OF_MONTH, -1);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    private int getFirstDayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        // Sets day 1 of the month and reads its weekday as 1 (Sunday) to 7 (Saturday).
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private void initList() {
        initWeek();
        initCalendar();
    }

    private void initWeek() {
        // Labels run Sunday to Saturday, matching the blank-cell offset that refreshData works out
        // from DAY_OF_WEEK.
        weeks.add("日");
        weeks.add("一");
        weeks.add("二");
        weeks.add("三");
        weeks.add("四");
        weeks.add("五");
        weeks.add("六");
        weekCommonAdapter = new CommonAdapter<String>(this, R.layout.item_text, weeks) {

            @Override
            protected void convert(ViewHolder holder, String str, int position) {
                TextView tv_text = holder.getView(R.id.tv_text);
                tv_text.setText(str);
            }
        };
        weekLRecyclerViewAdapter = new LRecyclerViewAdapter(weekCommonAdapter);
        lrv_week.setAdapter(weekLRecyclerViewAdapter);
        // Seven columns, so each grid row is one week.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        // The span lookup is given the LRecyclerViewAdapter wrapper set just above, so span sizes
        // are resolved through the wrapper.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrv_week.getAdapter(), gridLayoutManager.getSpanCount()));
        lrv_week.setLayoutManager(gridLayoutManager);
        lrv_week.setNestedScrollingEnabled(false);
    }

    private void initCalendar() {
        commonAdapter = new CommonAdapter<Integer>(this, R.layout.item_sign_calendar, days) {

            @Override
            protected void convert(ViewHolder holder, Integer item, int position) {
                int day = item;
                TextView tv_coin_num = holder.getView(R.id.tv_coin_num);
                TextView tv_sign_state = holder.getView(R.id.tv_sign_state);
                TextView tv_double = holder.getView(R.id.tv_double);
                // ViewHolders are recycled, so text, color, gravity, the badge and the click
                // listener are reset before this cell is drawn.
                tv_sign_state.setTextColor(getResources().getColor(R.color.text_gray_color));
                tv_coin_num.setGravity(Gravity.CENTER);
                tv_coin_num.setText("");
                tv_sign_state.setText("");
                tv_double.setVisibility(View.GONE);
                holder.getConvertView().setOnClickListener(null);
                // dataBean is never null here, because days stays empty until refreshData runs
                // after a successful fetch.
                List<SignCalendarEntity.DataBean.ListSignInBean> listSignIn = dataBean.getListSignIn();
                // Padding cells (day 0) and an empty entry list hide the cell. A day with no
                // matching entry (day-1 at or beyond the list size) stays visible but keeps the
                // reset, empty state.
                if (!CollectionUtils.isEmpty(listSignIn) && day > 0) {
                    holder.getConvertView().setVisibility(View.VISIBLE);
                    if ((day - 1) < listSignIn.size()) {
                        SignCalendarEntity.DataBean.ListSignInBean signInBean = listSignIn.get(day - 1);
                        boolean last;
                        boolean isToday;
                        if (StringUtils.isNotEmpty(signInBean.getSignTime())) {
                            // whether the sign-in date lies before today
                            String[] signTime = signInBean.getSignTime().split(" ")[0].split("-");
                            last = Integer.parseInt(signTime[0]) < currYear ? true :
                                    Integer.parseInt(signTime[0]) == currYear && Integer.parseInt(signTime[1]) < currMonth ? true :
                                            Integer.parseInt(signTime[0]) == currYear && Integer.parseInt(signTime[1]) == currMonth && Integer.parseInt(signTime[2]) < currDay;
                            // isToday compares that same date part with DateTimeUtil.getNowDay()
                            // as plain strings.
                            isToday = DateTimeUtil.getNowDay().equals((signInBean.getSignTime().split(" ")[0]));
                        } else {
                            last = false;
                            isToday = false;
                        }
                        if (last) {
                            // For a past day, obtainId > 0 means the reward was received. Every
                            // seventh joinDay (7, 14, ...) shows the gift icon instead of the
                            // coin.
                            if (signInBean.getObtainId() > 0) {///已领取
                                if (signInBean.getJoinDay() % 7 != 0) {
                                    tv_coin_num.setBackgroundResource(R.drawable.signin_icon_coin1);
                                } else {
                                    tv_coin_num.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                                    tv_coin_num.setBackgroundResource(R.drawable.signin_icon_liwu4);
                                }
                                tv_coin_num.setText(signInBean.getPrizeNum() + "");
                                tv_coin_num.setTextColor(getResources().getColor(R.color.guli_gray_num));
                            } else {///未补签
                                if (signInBean.getJoinDay() % 7 != 0) {
                                    tv_coin_num.setBackgroundResource(R.drawable.sign_no_coin);
                                } else {
                                    tv_coin_num.setBackgroundResource(R.drawable.signin_icon_liwu1);
                                }
                                // Only past days whose reward was not received get a listener,
                                // which offers a repair after a confirmation dialog. downTime(1)
                                // closes the gate for one second.
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (doubleClick) {
                                            downTime(1);
                                            CommonFunctions.myDialog(SignCalendarActivity.this, "", "确定补签" + day + "号?", null,
                                                    "", "确定", "取消", new IDialogActivityCallBack() {
                                                        @Override
                                                        public void onClickPositiveButton(boolean bSpecialDoing, boolean bDontAskAgain, int iWhichOne, Object oInfo) {
                                                            // Stores the day before opening the success screen,
                                                            // because the repair request is sent only when the
                                                            // "补签" event comes back.
                                                            currentRepairDay = day;
                                                            dialogGuLi(signInBean.getPrizeNum(), "领取成功", signInBean.getId(), "", signInBean.getObtainId(), signInBean.getAddedName(), signInBean.getAddedNum(), GuLiStaticInterface.REPAIR_SUCCESS, true);
                                                        }

                                                        @Override
                                                        public void onClickNegativeButton(boolean bSpecialDoing, boolean bDontAskAgain, int iWhichOne, Object oInfo) {

                                                        }
                                                    }, true, 10000, null, true);
                                        }
                                    }
                                });
                            }
                        } else {///未签到
                            // Days that are not past (today and later) show the reward icon.
                            // joinDay 14 shows the gift liwu2, and joinDay 35 (a multiple of both
                            // 7 and 35) shows the larger gift liwu3.
                            if (signInBean.getJoinDay() % 7 != 0) {///小粮仓
                                tv_coin_num.setBackgroundResource(R.drawable.gulitask_icon_2);
                            } else {///礼物
                                tv_coin_num.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                                if (signInBean.getJoinDay() % 35 == 0) {
                                    tv_coin_num.setBackgroundResource(R.drawable.signin_icon_liwu3);
                                } else {
                                    tv_coin_num.setBackgroundResource(R.drawable.signin_icon_liwu2);
                                }
                            }
                            tv_coin_num.setText(signInBean.getPrizeNum() + "");
                            tv_coin_num.setTextColor(getResources().getColor(R.color.white));
                        }
                        tv_coin_num.setVisibility(View.VISIBLE);
                        tv_sign_state.setText(day + "");
                        // isDouble "1" replaces the day number with the doubled label. A
                        // non-numeric non-empty value makes parseInt throw here.
                        if (StringUtils.isNotEmpty(signInBean.getIsDouble()) && Integer.parseInt(signInBean.getIsDouble()) == 1) {
                            tv_sign_state.setText("已翻倍");
                            if (isToday) {
                                tv_sign_state.setTextColor(getResources().getColor(R.color.orange_text));
                            }
                        } else {
                            // An undoubled today shows the "today" label, the double button and
                            // the prize already multiplied. The icon rule is the same as for
                            // future days.
                            if (isToday) {
                                tv_sign_state.setText("今天");
                                tv_sign_state.setTextColor(getResources().getColor(R.color.orange_text));
                                tv_double.setVisibility(View.VISIBLE);
                                if (signInBean.getJoinDay() % 7 != 0) {///小粮仓
                                    tv_coin_num.setBackgroundResource(R.drawable.gulitask_icon_2);
                                } else {///礼物
                                    tv_coin_num.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                                    if (signInBean.getJoinDay() % 35 == 0) {
                                        tv_coin_num.setBackgroundResource(R.drawable.signin_icon_liwu3);
                                    } else {
                                        tv_coin_num.setBackgroundResource(R.drawable.signin_icon_liwu2);
                                    }
                                }
                                tv_coin_num.setText(signInBean.getPrizeNum() * doubleNum + "");
                                tv_coin_num.setTextColor(getResources().getColor(R.color.white));
                                // The double button opens the success screen in SIGN_SUCCESS
                                // state, using the base prize and not the multiplied one, and
                                // closes the gate for three seconds.
                                tv_double.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (doubleClick) {
                                            downTime(3);
                                            dialogGuLi(signInBean.getPrizeNum(), "翻倍成功", signInBean.getId(), "", signInBean.getObtainId(), signInBean.getAddedName(), signInBean.getAddedNum(), GuLiStaticInterface.SIGN_SUCCESS, true);
                                        }
                                    }
                                });
                            }
                        }
                        // Checked last, so a repaired day shows the repaired label even if the
                        // doubled or today label was set above.
                        if (StringUtils.isNotEmpty(signInBean.getIsRepair()) && Integer.parseInt(signInBean.getIsRepair()) == 1) {
                            tv_sign_state.setText("已补签");

                        }
                    }
                } else {
                    // With GONE, blank leading cells and cells drawn before data exists show
                    // nothing.
                    holder.getConvertView().setVisibility(View.GONE);

                }
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_calendar.setAdapter(mLRecyclerViewAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrv_calendar.getAdapter(), gridLayoutManager.getSpanCount()));
        lrv_calendar.setLayoutManager(gridLayoutManager);
        lrv_calendar.setNestedScrollingEnabled(false);
    }


    /**
     * Opens the success screen. state is REPAIR_SUCCESS for a repair, SIGN_SUCCESS for doubling
     * today's reward and REPAIR_MONTH for the full-month reward. prizeRate, guliNum and doubleNum
     * received in the intent are passed on unchanged.
     */
    private void dialogGuLi(int coin, String strTitle, long id, String taskTag, long obtainId, String addedName, int addedNum, int state, Boolean isDouble) {
        Intent intent = new Intent(SignCalendarActivity.this, SignSuccessActivity.class);
        intent.putExtra("prizeNum", coin);//签到奖励
        intent.putExtra("addedName", addedName);//获得额外奖励名称
        intent.putExtra("addedNum", addedNum);//获得额外奖励
        intent.putExtra("prizeRate", prizeRate);
        intent.putExtra("guliNum", guliNum);
        intent.putExtra("state", state);
        intent.putExtra("isDouble", isDouble);//是否显示翻倍
        intent.putExtra("id", id);//任务id
        intent.putExtra("taskTag", taskTag);//任务key
        intent.putExtra("obtainId", obtainId);
        intent.putExtra("successStr", strTitle);
        intent.putExtra("doubleNum", doubleNum);
        intent.putExtra("downTime", 3);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_back:
                finish();
                break;
            case R.id.iv_calendar_left://////上一个月

                // Appends day 10 to the "year-month" key so StrToDate gets a full date; the 10th
                // exists in every month. The new text has to be set before updateState and
                // getData, because both read it.
                String monthAgo = DateTimeUtil.getMonthAgo(DateTimeUtil.StrToDate(tv_calendar.getText() + "-10"));
                tv_calendar.setText(monthAgo);
                updateState(LEFT);
                getData();
                break;
            case R.id.iv_calendar_right://///下一个月
                String monthAfter = DateTimeUtil.getMonthAfter(DateTimeUtil.StrToDate(tv_calendar.getText() + "-10"));
                tv_calendar.setText(monthAfter);
                updateState(RIGHT);
                getData();
                break;
            // Claims the full-month reward through the success screen, with zero ids and
            // monthGuliNum as the amount.
            case R.id.tv_sign_rules://////领取
                if (doubleClick) {
                    downTime(3);
                    dialogGuLi(monthGuliNum, "领取成功", 0, "", 0, "", 0, GuLiStaticInterface.REPAIR_MONTH, true);
                }
                break;
            case R.id.tv_title_right:///////签到规则
                signRules("https://h5.example/app-h5/signrule");
                break;
        }
    }

    private void downTime(int times) {
        doubleClick = false;
        // The reset is posted on a view's handler after times seconds, so downTime(3) reopens the
        // gate after 3000 ms, on the main thread.
        tv_calendar.postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleClick = true;
            }
        }, times * 1000);
    }

    private void updateState(String state) {
        iv_calendar_left.setEnabled(true);
        iv_calendar_right.setEnabled(true);
        iv_calendar_left.setImageResource(R.drawable.signin_icon_left_arrow);
        iv_calendar_right.setImageResource(R.drawable.signin_icon_right_arrow);
        // Stepping to a month other than the current one disables the arrow in that direction. The
        // user can therefore reach the previous, current and next month only: one step left
        // disables left, and stepping right again re-enables both.
        if (state.equals(LEFT)) {
            if (!tv_calendar.getText().equals(currYear + "-" + DateTimeUtil.DataTimeTenStr(currMonth + ""))) {
                iv_calendar_left.setEnabled(false);
                iv_calendar_left.setImageResource(R.drawable.signin_icon_left_arrow2);
            }
        } else {
            if (!tv_calendar.getText().equals(currYear + "-" + DateTimeUtil.DataTimeTenStr(currMonth + ""))) {
                iv_calendar_right.setEnabled(false);
                iv_calendar_right.setImageResource(R.drawable.signin_icon_right_arrow2);
            }
        }
        // lastBean still holds the last entry from the month shown before the step, because the
        // fetch for the new month starts only after this method returns.
        if (lastBean != null) {
            lastNum = lastBean.getPrizeNum();
            lastJoin = lastBean.getJoinDay();
        }
    }

    private void signRules(String url) {
        Intent intent1 = new Intent();
        intent1.setClass(SignCalendarActivity.this, WebViewActivity_X5.class);
        // The rules page opens in WebViewActivity_X5, with the URL passed as the "HomeUrl" extra.
        intent1.putExtra("HomeUrl", url);
        startActivity(intent1);
    }
}
