/*
 * Shows one tab of a paged bus-departure list and fills it from an encrypted POST request. The
 * tab's area name comes from the fragment arguments. A pull-to-refresh resets the page state and
 * clears the list. Loading more asks for the next page only when every earlier page came back
 * full. getData sends the city code, area and page number, decrypts the reply, appends the rows on
 * the UI thread and updates the list footer and the empty-state image. Each row's book button
 * opens InstantMapActivity with that row's entity.
 */
package com.nordalix.mybus.instantBus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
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

@SuppressLint("ValidFragment")
public class InstantBusFragment extends Fragment {
    /**
     * Expected page size; listOnLoadMore compares it with the loaded row count to tell whether
     * another page can exist.
     */
    private static final int PAGE_ROWS = 20;

    private View view;
    private Activity activity;
    private String tabName;
    private LRecyclerView lrv_bus;
    private ImageView iv_brushcode;

    /**
     * Rows loaded so far; LRecyclerView.refreshComplete gets this value, and listOnLoadMore reads
     * it to decide on paging.
     */
    private int mCurrentCounter = 0;
    /**
     * One-based page number sent to the server; onFailure decrements it when a later page fails,
     * so a retry asks for the same page again.
     */
    private int PageIndex = 1;
    private int totalPage = 0;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private CommonAdapter<ClassListEntity> commonAdapter;
    /**
     * Backing list shared by reference with commonAdapter; it is only cleared and appended to,
     * never replaced, so the adapter keeps seeing the same list.
     */
    private List<ClassListEntity> areaList = new ArrayList<ClassListEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            tabName = bundle.getString("tabName");
        }

        activity = getActivity();
    }

    /**
     * Reads the tab name again and keeps the attaching context as the Activity that the network
     * callbacks use for runOnUiThread; the cast assumes the host context is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();

        if (bundle != null) {
            tabName = bundle.getString("tabName");
        }

        activity = (Activity) context;
    }

    /**
     * Factory that stores the area label under the "tabName" key, which onCreate and onAttach read
     * back.
     */
    public static InstantBusFragment newInstance(String strArg) {
        InstantBusFragment fragment = new InstantBusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabName", strArg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the request map with every key and value passed through DesCbcUtil.encryptIB, then
     * posts it; the callbacks can run off the UI thread, so list and view changes are posted
     * through activity.runOnUiThread.
     */
    private void getData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();//创建OkHttpUtils实例
        Map<String, Object> map = new HashMap<>();
        // An empty tab name is swapped for the "全部" label before it is sent; a null name is left
        // as it is.
        if("".equals(tabName)){
            tabName = "全部";
        }
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("area"), DesCbcUtil.encryptIB(tabName));
        map.put(DesCbcUtil.encryptIB("pageNum"), DesCbcUtil.encryptIB(PageIndex));


        String url = UrlAddress.CLASSESLIST_URL;

        okHttpUtils.getDataFromePostMap(url, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String result) {
                if (StringUtils.isNotEmpty(result)) {
                    final Gson gson = new Gson();
                    DecryptBaseEntity jsonBaseEntity = gson.fromJson(result, DecryptBaseEntity.class);

                    if (jsonBaseEntity != null) {
                        // Only result 1 counts as success; any other result stops the list's
                        // refresh state at the current count and toasts the server message.
                        if (jsonBaseEntity.getResult() == 1) {
                            // The data field is decrypted here on the callback thread; only the
                            // parsed JSON string is handed to the UI thread.
                            final String json = DesCbcUtil.decryptDES_IB(jsonBaseEntity.getData());

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A literal "[]" means the server had no rows for this page,
                                    // so nothing is appended and, past page 1, the footer switches
                                    // to "no more".
                                    if (!json.equals("[]")) {
                                        List<ClassListEntity> infos = gson.fromJson(json, new TypeToken<List<ClassListEntity>>() {
                                        }.getType());

                                        if (infos.size() > 0) {
                                            areaList.addAll(infos);
                                            iv_brushcode.setVisibility(View.GONE);
                                            lrv_bus.setVisibility(View.VISIBLE);
                                            // The count becomes the total over all loaded pages,
                                            // for example 40 after two full pages, and
                                            // listOnLoadMore later compares it with PAGE_ROWS *
                                            // PageIndex.
                                            mCurrentCounter = areaList.size();
                                            lrv_bus.refreshComplete(mCurrentCounter);
                                            mLRecyclerViewAdapter.notifyDataSetChanged();
                                            commonAdapter.notifyDataSetChanged();
                                        } else {
                                            // A parsed but empty array resets the count to zero
                                            // and shows the empty-state image, but refreshComplete
                                            // is not called on this path.
                                            mCurrentCounter = 0;
                                            iv_brushcode.setVisibility(View.VISIBLE);
                                            mLRecyclerViewAdapter.notifyDataSetChanged();
                                            commonAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // With no new rows the empty image appears only if earlier
                                        // pages also gave nothing; on page 1 it stays hidden
                                        // whenever rows are already shown.
                                        mCurrentCounter = areaList.size();
                                        if (mCurrentCounter == 0) {
                                            iv_brushcode.setVisibility(View.VISIBLE);
                                        }
                                        lrv_bus.refreshComplete(mCurrentCounter);
                                        if (PageIndex > 1) {
                                            lrv_bus.setNoMore(true);
                                        }
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            lrv_bus.refreshComplete(mCurrentCounter);
                            showToast(jsonBaseEntity.getMessage());
                        }
                    }
                }
            }

            // Network failure: the page step back and the refresh stop run on the UI thread;
            // showToast posts its own runnable, so it can be called directly.
            @Override
            public void onFailure(String e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PageIndex > 1) {
                            PageIndex--;
                        }
                        lrv_bus.refreshComplete(mCurrentCounter);
                    }
                });
                showToast("网络连接失败");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root has to be stored before initView, because initView looks up the list
        // and image through this field.
        view = inflater.inflate(R.layout.fragment_instant_bus, container, false);
        initView();
        initData();
        addEvent();
        return view;
    }

    private void initView() {
        lrv_bus = (LRecyclerView) view.findViewById(R.id.lrv_bus);
        iv_brushcode = (ImageView) view.findViewById(R.id.iv_brushcode);
    }

    /**
     * initList has to run before listOnRefresh, because refreshData calls notifyDataSetChanged on
     * mLRecyclerViewAdapter, which initList creates.
     */
    private void initData() {
        initList();
        listOnRefresh();
    }

    /**
     * 获取数据
     */
    private void refreshData() {
        // Empties the shared list in place so the wrapped adapter shows no rows while the first
        // page loads.
        areaList.removeAll(areaList);
        areaList.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        getData();
    }

    private void addEvent() {
        lrv_bus.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh notifies the adapter and then restarts from page 1 through
                // listOnRefresh.
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });

        lrv_bus.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });
    }

    /**
     * 加载更多
     */
    private void listOnLoadMore() {
        // A next page is asked for only when the last page was full: with PageIndex 1 and 20 rows
        // loaded, 20 <= 20 moves to page 2; with 15 rows, 20 > 15 sets "no more" instead.
        if (PAGE_ROWS * PageIndex <= mCurrentCounter) {
            PageIndex++;

            getData();
        } else {
            lrv_bus.setNoMore(true);
        }
    }

    /**
     * Public entry that resets paging and reloads from page 1; it clears the list first, so new
     * rows replace the old ones rather than adding to them.
     */
    public void listOnRefresh() {
        mCurrentCounter = 0;
        PageIndex = 1;
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化列表
     */
    private void initList() {
        // Binds each ClassListEntity to an item_instant_bus row; rows are recycled, so each text
        // that changes is set on every bind.
        commonAdapter = new CommonAdapter<ClassListEntity>(activity, R.layout.item_instant_bus, areaList) {
            @Override
            protected void convert(ViewHolder holder, final ClassListEntity entity, int position) {
                TextView tv_bus_time = (TextView) holder.getView(R.id.tv_bus_time);
                TextView tv_start = (TextView) holder.getView(R.id.tv_start);
                TextView tv_over = (TextView) holder.getView(R.id.tv_over);
                TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                TextView tv_need_num = (TextView) holder.getView(R.id.tv_need_num);
                TextView tv_send_bus = (TextView) holder.getView(R.id.tv_send_bus);
                TextView tv_buy_ticket = (TextView) holder.getView(R.id.tv_buy_ticket);
                ImageView iv_bus_state = (ImageView) holder.getView(R.id.iv_bus_state);

                iv_bus_state.setVisibility(View.GONE);

                tv_start.setText(entity.getStartPoint());
                tv_over.setText(entity.getEndPoint());

                // busDay is compared as a string with today and with the day after today, which
                // picks the "今天" (today) or "明天" (tomorrow) prefix.
                String busDay = DateTimeUtil.dateToDay(entity.getDepartTime());
                String str = DateTimeUtil.getDayAfter(new Date(), 1);

                if (busDay.equals(DateTimeUtil.getNowDay())) {
                    tv_bus_time.setText("今天" + DateTimeUtil.dateToTime(entity.getDepartTime()));
                } else if (busDay.equals(str)) {
                    tv_bus_time.setText("明天" + DateTimeUtil.dateToTime(entity.getDepartTime()));
                } else {
                    // Other days are split on "-" and shown as parts 1 and 2, so a year-month-day
                    // string becomes month-day followed by the time.
                    String[] strings = busDay.split("-");
                    tv_bus_time.setText(strings[1] + "-" + strings[2] + " " + DateTimeUtil.dateToTime(entity.getDepartTime()));
                }


                tv_num.setText(entity.getBuyNum() + "/" + entity.getAllNum() + "人");
                tv_buy_ticket.setVisibility(View.VISIBLE);
                // State 1 shows the needed passenger count and an auto-cancel deadline built from
                // getCheckTime; the deadline's day label still comes from the departure day,
                // busDay. State 3 shows the dispatched text and the state icon.
                if (entity.getClassesState() == 1) {
                    tv_need_num.setText("预计满" + entity.getNeedNum() + "人可安排发车");
                    if (busDay.equals(DateTimeUtil.getNowDay())) {
                        tv_send_bus.setText(Html.fromHtml("<font color='#FF682C'>今天" + DateTimeUtil.dateToTime(entity.getCheckTime()) + "</font> 前未安排发车将自动取消"));

                    } else if (busDay.equals(str)) {
                        tv_send_bus.setText(Html.fromHtml("<font color='#FF682C'>明天" + DateTimeUtil.dateToTime(entity.getCheckTime()) + "</font> 前未安排发车将自动取消"));
                    } else {
                        String[] strings = busDay.split("-");
                        tv_send_bus.setText(Html.fromHtml("<font color='#FF682C'>" + strings[1] + "-" + strings[2] + " " + DateTimeUtil.dateToTime(entity.getCheckTime()) + "</font> 前未安排发车将自动取消"));
                    }
                } else if (entity.getClassesState() == 3) {
                    tv_need_num.setText("已安排发车");
                    tv_send_bus.setText("请在出发时间前到达出发站点");
                    iv_bus_state.setVisibility(View.VISIBLE);
                }

                // The click listener captures this row's final entity and passes it under the
                // "classListEntity" extra, so the entity type must fit into an Intent extra.
                tv_buy_ticket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, InstantMapActivity.class);
                        intent.putExtra("classListEntity", entity);
                        startActivity(intent);
                    }
                });
            }
        };

        // Footer colors and its three hints (loading, no more routes, network failure) for the
        // load-more states that setNoMore and refreshComplete switch between.
        lrv_bus.setFooterViewColor(R.color.orange_text, R.color.orange_text, R.color.nullbg);
        lrv_bus.setFooterViewHint("线路加载中", "无更多线路", "网络连接失败");
        // LRecyclerView needs its own wrapper adapter around commonAdapter, which is why getData
        // notifies both adapters.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_bus.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        lrv_bus.setLayoutManager(linearLayoutManager);

        lrv_bus.addItemDecoration(
                new SpaceItemDecoration(5));

        // Turns off nested scrolling for the list.
        lrv_bus.setNestedScrollingEnabled(false);
    }

    /**
     * Posts the toast through the Activity so it can be called from the network callback threads.
     */
    private void showToast(final String str) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(str);
            }
        });
    }
}
