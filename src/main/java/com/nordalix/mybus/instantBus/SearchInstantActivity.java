/*
 * Shows a searchable, paged list of bus trips that match a keyword, fetched from a server whose
 * request keys, values and response data are encrypted with DesCbcUtil. onCreate finds the views,
 * then builds the adapters, reads a starting keyword from the launching intent and loads page one,
 * then wires the listeners. Pull-down, the search button and the keyboard search action all go
 * through listOnRefresh, which resets paging and clears the list before getData. Pull-up goes
 * through listOnLoadMore, which asks for the next page only if every earlier page came back full.
 * getData, listOnLoadMore and listOnRefresh share areaList, mCurrentCounter and PageIndex.
 */
package com.nordalix.mybus.instantBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.ClassListEntity;
import com.nordalix.mybus.entity.DecryptBaseEntity;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.SpaceItemDecoration;
import com.nordalix.mybus.staticData.UrlAddress;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即可约发车输入线路搜索
 */
public class SearchInstantActivity extends BaseActivity {


    //recyclerView
    private LRecyclerView lrv_bus;
    /**
     * Wraps commonAdapter so LRecyclerView can add its refresh header and load-more footer; data
     * changes are reported to both adapters.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private EditText et_search_bank;    //线路输入框
    private View view;
    private ImageView iv_brushcode, iv_search_bank;
    private TextView tv_search;

    /**
     * Expected rows per server page; it is only used in the load-more check.
     */
    private static final int PAGE_ROWS = 20;

    /**
     * Size of areaList after the last response; it is passed to refreshComplete and compared
     * against PAGE_ROWS * PageIndex.
     */
    private int mCurrentCounter = 0;    //最新数据量
    /**
     * One-based page number sent as pageNum; it is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int PageIndex = 1;  //当前页
    private int totalPage = 0;    //总页数


    /**
     * 关键字查询线路
     */
    private String pointKey;

    /**
     * 线路列表
     */
    private List<ClassListEntity> areaList = new ArrayList<>();

    /**
     * 线路列表滚动
     */
    private CommonAdapter<ClassListEntity> commonAdapter;

    private String tabName;

    /**
     * Each map key and value is encrypted with encryptIB before posting, together with the city
     * code, page and keyword. A successful response carries an encrypted JSON array of trips in
     * its data field.
     */
    private void getData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));    //城市代码
        params.put(DesCbcUtil.encryptIB("pageNum"), DesCbcUtil.encryptIB(PageIndex));    //页码
        params.put(DesCbcUtil.encryptIB("pointKey"), DesCbcUtil.encryptIB(pointKey));    //关键字
        okHttpUtils.getDataFromePostMap(UrlAddress.CLASSESLIST_URL, params, new OkHttpUtils.OnCallback() {
            @Override
            public void onFailure(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the increment from listOnLoadMore so the next pull-up asks for
                        // the same page again. For example, a failed page 3 sets PageIndex back to
                        // 2, and the next load-more requests 3. Page 1 is never lowered.
                        if (PageIndex > 1) {
                            PageIndex--;
                        }
                        lrv_bus.refreshComplete(mCurrentCounter);
                        showToast("网络连接失败");
                    }
                });
            }

            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    DecryptBaseEntity base = new Gson().fromJson(result, DecryptBaseEntity.class);
                    if (base != null) {
                        if (base.getResult() == 1) {
                            // The data field is decrypted before switching to the UI thread; the
                            // UI code only parses the resulting JSON.
                            final String decrypt = DesCbcUtil.decryptDES_IB(base.getData());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An exact "[]" means this page had no rows. Rows already
                                    // shown stay, and the placeholder image appears only if the
                                    // list is empty overall.
                                    if (!decrypt.equals("[]")) {
                                        List<ClassListEntity> array = new Gson().fromJson(decrypt, new TypeToken<List<ClassListEntity>>() {
                                        }.getType());
                                        if (array.size() > 0) {
                                            // Rows are appended because refreshData has already
                                            // cleared the list for a fresh search. The counter
                                            // becomes the total list size, so two full pages give
                                            // 40, and the next load-more check is 20 * 2 <= 40.
                                            areaList.addAll(array);
                                            iv_brushcode.setVisibility(View.GONE);
                                            lrv_bus.setVisibility(View.VISIBLE);
                                            mCurrentCounter = areaList.size();
                                            lrv_bus.refreshComplete(mCurrentCounter);
                                            mLRecyclerViewAdapter.notifyDataSetChanged();
                                            commonAdapter.notifyDataSetChanged();
                                        } else {
                                            // A parsed empty array that was not written as "[]"
                                            // resets the counter to zero and shows the
                                            // placeholder.
                                            mCurrentCounter = 0;
                                            iv_brushcode.setVisibility(View.VISIBLE);
                                            lrv_bus.refreshComplete(mCurrentCounter);
                                        }
                                    } else {
                                        mCurrentCounter = areaList.size();
                                        if (mCurrentCounter == 0) {
                                            iv_brushcode.setVisibility(View.VISIBLE);
                                        }
                                        lrv_bus.refreshComplete(mCurrentCounter);
                                    }
                                }
                            });

                        } else {
                            // A result other than 1 keeps the previous count on the footer and
                            // shows the server's message.
                            lrv_bus.refreshComplete(mCurrentCounter);
                            showToast(base.getMessage());
                        }
                    }
                }

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initData uses the views found by initView, and its first load
        // notifies adapters that initList creates.
        setContentView(R.layout.activity_instant_search);
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        lrv_bus = (LRecyclerView) findViewById(R.id.lrv_bus);
        iv_brushcode = (ImageView) findViewById(R.id.iv_brushcode);
        et_search_bank = (EditText) findViewById(R.id.et_search_bank);
        iv_search_bank = (ImageView) findViewById(R.id.iv_search_bank);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }

    private void initData() {
        setTitle("查询结果"); //设置标题
        showOnlyExit();
        initList();
        // The keyword comes from the launching intent. When it is non-empty it is copied into the
        // input with the cursor at the end.
        pointKey = getIntent().getStringExtra("pointKey");
        if (StringUtils.isNotEmpty(pointKey)) {
            et_search_bank.setText(pointKey);
            et_search_bank.setSelection(pointKey.length());
        }
        // The first load runs even when no keyword was passed.
        listOnRefresh();
    }

    //清空数据
    private void refreshData() {
        // Empties the list object that initList handed to commonAdapter, and notifies both
        // adapters so stale rows vanish before the new request.
        areaList.removeAll(areaList);
        areaList.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        commonAdapter.notifyDataSetChanged();
        getData();
    }

    private void addEvent() {
        //下拉刷新
        lrv_bus.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts from page one with the current pointKey. It does not re-read
                // the input box.
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();

            }
        });
        //上拉加载
        lrv_bus.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });


        /**
         * 搜索按钮
         */
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStr();
            }
        });

        // show the clear button only while the input is not empty
        et_search_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is hidden only when the text is exactly empty, so text made of
                // spaces still shows it.
                if ("".equals(s.toString())) {
                    iv_search_bank.setVisibility(View.GONE);
                } else {
                    iv_search_bank.setVisibility(View.VISIBLE);
                }
            }
        });

        et_search_bank.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled. It hides the soft keyboard and
                // searches. Other actions return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm =
                            (InputMethodManager) et_search_bank.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow
                            (et_search_bank.getWindowToken(), 0);
                    searchStr();
                    return true;
                }
                return false;
            }
        });
        iv_search_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text makes afterTextChanged hide this icon. The list and pointKey
                // are left unchanged.
                et_search_bank.setText("");
            }
        });
    }

    /**
     * 线路搜索
     */
    private void searchStr() {
        // pointKey is overwritten even when the text is empty. In that case no request is made,
        // but a later pull-down sends the empty keyword.
        pointKey = et_search_bank.getEditableText().toString();
        if (StringUtils.isNotEmpty(pointKey)) {
            listOnRefresh();
        } else {
            showToast("搜索内容不能为空");
        }
    }


    //加载更多
    private void listOnLoadMore() {
        // The next page is requested only if every page so far was full. Page 1 with 20 rows gives
        // 20 <= 20, so page 2 is loaded. If page 2 returns 7 rows the counter is 27, 40 <= 27
        // fails, and the footer switches to its no-more state.
        if (PAGE_ROWS * PageIndex <= mCurrentCounter) {
            PageIndex++;
            getData();
        } else {
            lrv_bus.setNoMore(true);
        }
    }

    //刷新
    public void listOnRefresh() {
        // Resets paging before refreshData clears the list and loads page one.
        mCurrentCounter = 0;
        PageIndex = 1;
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 线路列表初始化
     */
    private void initList() {
        // Binds one trip per row: its endpoints, departure label, seats booked out of total, a
        // state message and a button that opens the map screen.
        commonAdapter = new CommonAdapter<ClassListEntity>(this, R.layout.item_instant_bus, areaList) {
            @Override
            protected void convert(ViewHolder viewHolder, final ClassListEntity item, int position) {

                final TextView tv_bus_time = viewHolder.getView(R.id.tv_bus_time);
                final TextView tv_start = viewHolder.getView(R.id.tv_start);
                final TextView tv_over = viewHolder.getView(R.id.tv_over);
                final TextView tv_num = viewHolder.getView(R.id.tv_num);
                final TextView tv_need_num = viewHolder.getView(R.id.tv_need_num);
                final TextView tv_send_bus = viewHolder.getView(R.id.tv_send_bus);
                final TextView tv_buy_ticket = viewHolder.getView(R.id.tv_buy_ticket);

                tv_start.setText(item.getStartPoint());
                tv_over.setText(item.getEndPoint());

                // The departure day string is compared with today's and tomorrow's strings to
                // choose a "today"/"tomorrow" prefix. Otherwise it is split on "-" and parts 1 and
                // 2 are shown before the time, so it must have at least three dash-separated
                // parts.
                String busTimes = DateTimeUtil.dateToDay(item.getDepartTime());
                String tomorrow = DateTimeUtil.getDayAfter(new Date(), 1);
                if (busTimes.equals(DateTimeUtil.getNowDay())) {
                    tv_bus_time.setText("今天" + DateTimeUtil.dateToTime(item.getDepartTime()));
                } else if (busTimes.equals(tomorrow)) {
                    tv_bus_time.setText("明天" + DateTimeUtil.dateToTime(item.getDepartTime()));
                } else {
                    String[] date = busTimes.split("-");
                    tv_bus_time.setText(date[1] + "-" + date[2] + " " + DateTimeUtil.dateToTime(item.getDepartTime()));
                }


                tv_num.setText(item.getBuyNum() + "/" + item.getAllNum() + "人");

                // The buy button is shown for every state.
                tv_buy_ticket.setVisibility(View.VISIBLE);
                // State 1 shows the seat count still needed and the cut-off from getCheckTime. The
                // cut-off's day label is taken from the departure day, not from the check time.
                // State 3 shows that departure is arranged. Any other state leaves these two texts
                // as they were.
                if (item.getClassesState() == 1) {
                    tv_need_num.setText("预计满" + item.getNeedNum() + "人可安排发车");
                    if (busTimes.equals(DateTimeUtil.getNowDay())) {
                        tv_send_bus.setText(Html.fromHtml("<" + "font color='#FF682C'>" + "今天" + DateTimeUtil.dateToTime(item.getCheckTime()) + "</font>" + " 前未安排发车将自动取消"));
                    } else if (busTimes.equals(tomorrow)) {
                        tv_send_bus.setText(Html.fromHtml("<" + "font color='#FF682C'>" + "明天" + DateTimeUtil.dateToTime(item.getCheckTime()) + "</font>" + " 前未安排发车将自动取消"));
                    } else {
                        String[] date = busTimes.split("-");
                        tv_send_bus.setText(Html.fromHtml("<" + "font color='#FF682C'>" + date[1] + "-" + date[2] + " " + DateTimeUtil.dateToTime(item.getCheckTime()) + "</font>" + " 前未安排发车将自动取消"));
                    }

                } else if (item.getClassesState() == 3) {
                    tv_need_num.setText("已安排发车");
                    tv_send_bus.setText("请在出发时间前到达出发站点");
                }

                tv_buy_ticket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchInstantActivity.this, InstantMapActivity.class);
                        // The whole entity goes into the intent, which this putExtra overload
                        // accepts only because ClassListEntity is Serializable or Parcelable.
                        intent.putExtra("classListEntity", item);
                        startActivity(intent);
                    }
                });
            }
        };
        // Footer colours and its three hints: loading, no more routes, and network failure.
        lrv_bus.setFooterViewColor(R.color.orange_text, R.color.orange_text, R.color.nullbg);
        lrv_bus.setFooterViewHint("线路加载中", "无更多线路", "网络连接失败");
        // The wrapper must be set as the adapter so the header and footer appear around
        // commonAdapter's rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_bus.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_bus.setLayoutManager(manager);

        // Adds spacing between rows.
        SpaceItemDecoration decoration = new SpaceItemDecoration(5);
        lrv_bus.addItemDecoration(decoration);
        // Turns off nested scrolling so this list does not pass scroll events to a scrolling
        // parent.
        lrv_bus.setNestedScrollingEnabled(false);
    }


}
