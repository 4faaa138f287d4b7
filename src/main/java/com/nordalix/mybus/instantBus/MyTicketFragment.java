/*
 * Loads and displays a list of the user's bus orders for one search type. The server returns them
 * in encrypted form. onCreateView finds the views, builds the adapter over order_details_list and
 * registers the pull-to-refresh and load-more listeners. onResume, pull-to-refresh and a
 * successful cancel all go through listOnRefresh: it resets the counters, increments requestSeq,
 * empties the list and calls getData. getData posts encrypted parameters, decrypts the reply and
 * appends the parsed orders on the UI thread. A reply whose captured sequence no longer matches
 * requestSeq is dropped. Each row's buttons open a cancel dialog or the ticket screen, depending
 * on the order state.
 */
package com.nordalix.mybus.instantBus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.DecryptBaseEntity;
import com.nordalix.mybus.entity.InstanBusOrderEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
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
 * 我的出行
 */
@SuppressLint("ValidFragment")
public class MyTicketFragment extends Fragment {

    private View view;
    private Activity activity;
    private LRecyclerView lrv_ticket;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<InstanBusOrderEntity> commonAdapter;
    /**
     * Backing list shared with commonAdapter. It is always cleared in place rather than replaced,
     * so the adapter keeps seeing the same list object.
     */
    private List<InstanBusOrderEntity> order_details_list = new ArrayList<>();
    /**
     * Search type read from the arguments and sent as the encrypted searchType parameter. It stays
     * 0 when no arguments were set.
     */
    private int classType;

    /**
     * 每页多少条
     */
    private static final int PAGE_ROWS = 20;
    /**
     * 当前加载了第几页 (这个参数需要动态维护)
     */
    private int PageIndex = 1;
    /**
     * 总页数
     */
    private int totalPage = 0;
    /**
     * Empty-state image, shown when the server returns no orders.
     */
    private ImageView iv_brushcode;
    /*
     * 维护列表项(这个参数需要动态维护)
     */
    private int mCurrentCounter;
    /*
     * 列表请求序号，刷新时递增
     */
    private int requestSeq;

    /**
     * Re-reads classType in case the arguments were set after onAttach. Also takes the host
     * activity from getActivity, which at this point is the same one onAttach received.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classType = bundle.getInt("classType");
        }
        activity = getActivity();
    }

    /**
     * onAttach runs before onCreate, so activity and classType are available even if onCreate has
     * not run yet.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classType = bundle.getInt("classType");
        }
        activity = (Activity) context;
    }

    /**
     * Stores classType in the arguments bundle rather than a field, so onAttach and onCreate can
     * read it back when the fragment is recreated.
     */
    public static MyTicketFragment newInstance(int classType) {
        MyTicketFragment recyclerFragment = new MyTicketFragment();
        Bundle args = new Bundle();
        args.putInt("classType", classType);
        recyclerFragment.setArguments(args);
        return recyclerFragment;
    }

    /**
     * The order matters. initView must find lrv_ticket before initList attaches the adapter, and
     * addEvent must run after initList because the refresh listener uses mLRecyclerViewAdapter. No
     * request is made here; onResume triggers the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_ticket, container, false);
        initView();
        initData();
        addEvent();
        return view;
    }

    private void initView() {
        lrv_ticket = (LRecyclerView) view.findViewById(R.id.lrv_ticket);
        iv_brushcode = (ImageView) view.findViewById(R.id.iv_brushcode);
    }

    private void initData() {
        initList();
    }

    /**
     * Incrementing requestSeq makes any response to an earlier getData call be ignored when it
     * arrives. Otherwise stale pages could be appended to the freshly cleared list.
     */
    private void refreshData() {
        requestSeq++;
        order_details_list.removeAll(order_details_list);
        order_details_list.clear();
        getData();
    }

    private void addEvent() {
        // 下拉刷新
        lrv_ticket.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Redraws the adapter before the list is cleared and reloaded.
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });
        // 上拉加载更多
        lrv_ticket.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });
    }

    /**
     * Fetches the next page only while totalPage is larger than PageIndex. For example, totalPage
     * 3 with PageIndex 1 moves to page 2 and calls getData, which appends to the current list.
     * Otherwise the footer is switched to its no-more state.
     */
    private void listOnLoadMore() {
        if (totalPage > PageIndex) {
            PageIndex++;
            getData();
        } else {
            lrv_ticket.setNoMore(true);
        }
    }

    /**
     * Shared entry point for onResume, pull-to-refresh and a completed cancellation. It restarts
     * from page 1 with a zero item count.
     */
    public void listOnRefresh() {
        mCurrentCounter = 0;
        PageIndex = 1;
        refreshData();
    }

    /**
     * 初始化列表数据和模板样式
     */
    private void initList() {
        // Each row is bound from one order. orderState selects which parts are visible, which
        // status icon is shown and what the action button does.
        commonAdapter = new CommonAdapter<InstanBusOrderEntity>(activity, R.layout.item_my_ticket, order_details_list) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(final ViewHolder holder, final InstanBusOrderEntity entity, int position) {
                TextView tvStart = holder.getView(R.id.tv_start);
                TextView tvOver = holder.getView(R.id.tv_over);
                TextView tvNum = holder.getView(R.id.tv_num);
                TextView tvNeedNum = holder.getView(R.id.tv_need_num);
                TextView tvSendBus = holder.getView(R.id.tv_send_bus);
                TextView tvBuyTicket = holder.getView(R.id.tv_buy_ticket);
                TextView tvBusTime = holder.getView(R.id.tv_bus_time);
                TextView tvOrder = holder.getView(R.id.tv_order);
                TextView tvTicketPrice = holder.getView(R.id.tv_ticket_price);
                TextView tvBuyTime = holder.getView(R.id.tv_buy_time);
                LinearLayout llBusNum = holder.getView(R.id.ll_bus_num);
                LinearLayout llBusPeers = holder.getView(R.id.ll_bus_peers);
                TextView tvBusNum = holder.getView(R.id.tv_bus_num);
                ImageView ivBusState = holder.getView(R.id.iv_bus_state);
                View llBusBottom = holder.getView(R.id.ll_bus_buttom);
                TextView tvTotalNum = holder.getView(R.id.tv_total_num);

                tvOrder.setText(entity.getOrderId());
                // The price value is divided by 100 before display, so a value of 250 shows as "¥
                // 2.5元".
                tvTicketPrice.setText("¥ " + (Double.valueOf(entity.getTicketPrice()) / 100d) + "元");
                tvBuyTime.setText(entity.getDealTime());
                tvStart.setText(entity.getStartPoint());
                tvOver.setText(entity.getEndPoint());
                tvTotalNum.setText(Html.fromHtml("共 <font color='#FF682C'>" + entity.getRideNum() + "</font> 人"));
                // Departure day is compared with today and with the day after the current date to
                // choose a 今天 or 明天 prefix. Any other day shows the second and third
                // dash-separated parts of dateToDay. That requires the string to contain at least
                // two dashes, or the split indexing throws.
                String dateToDay = DateTimeUtil.dateToDay(entity.getDepartTime());
                String nexDays = DateTimeUtil.getDayAfter(new Date(), 1);
                if (dateToDay.equals(DateTimeUtil.getNowDay())) {
                    tvBusTime.setText("今天" + DateTimeUtil.dateToTime(entity.getDepartTime()));
                } else if (dateToDay.equals(nexDays)) {
                    tvBusTime.setText("明天" + DateTimeUtil.dateToTime(entity.getDepartTime()));
                } else {
                    String[] split = dateToDay.split("-");
                    tvBusTime.setText(split[1] + "-" + split[2] + " " + DateTimeUtil.dateToTime(entity.getDepartTime()));
                }
                // State 1 shows the needed rider count, the auto-cancel deadline, bought/total
                // riders and a 取消订单 button. State 2 shows the bus number and a 车票 button. States 3
                // to 6 show the bus number and a state icon, with the bottom area and button
                // hidden.
                final int orderState = entity.getOrderState();
                if (orderState == 1) {
                    tvNeedNum.setText("预计满" + entity.getNeedNum() + "人可安排发车");
                    // The deadline's day prefix is chosen from the departure day (dateToDay),
                    // while the clock part comes from getCheckTime.
                    if (dateToDay.equals(DateTimeUtil.getNowDay())) {
                        tvSendBus.setText(Html.fromHtml("<font color='#FF682C'>今天" + DateTimeUtil.dateToTime(entity.getCheckTime()) + "</font> 前未安排发车将自动取消"));
                    } else if (dateToDay.equals(nexDays)) {
                        tvSendBus.setText(Html.fromHtml("<font color='#FF682C'>明天" + DateTimeUtil.dateToTime(entity.getCheckTime()) + "</font> 前未安排发车将自动取消"));
                    } else {
                        String[] split = dateToDay.split("-");
                        tvSendBus.setText(Html.fromHtml("<font color='#FF682C'>" + split[1] + "-" + split[2] + " " + DateTimeUtil.dateToTime(entity.getCheckTime()) + "</font> 前未安排发车将自动取消"));
                    }
                    tvBuyTicket.setText("取消订单");
                    tvBuyTicket.setVisibility(View.VISIBLE);
                    llBusPeers.setVisibility(View.VISIBLE);
                    llBusNum.setVisibility(View.GONE);
                    llBusBottom.setVisibility(View.VISIBLE);
                    tvNum.setText(entity.getBuyNum() + "/" + entity.getAllNum() + "人");
                    ivBusState.setImageDrawable(getResources().getDrawable(R.drawable.icon_weiwancheng));
                } else if (orderState == 2) {
                    tvNeedNum.setText("已安排发车");
                    tvSendBus.setText("请准时到达起始站");
                    tvBuyTicket.setText("车票");
                    tvBuyTicket.setVisibility(View.VISIBLE);
                    llBusNum.setVisibility(View.VISIBLE);
                    llBusBottom.setVisibility(View.VISIBLE);
                    llBusPeers.setVisibility(View.GONE);
                    tvBusNum.setText(entity.getBusNum());
                    ivBusState.setImageDrawable(getResources().getDrawable(R.drawable.icon_yianpai));
                } else if (orderState == 3) {
                    tvSendBus.setText("请在出发时间前到达出发站点");
                    llBusNum.setVisibility(View.VISIBLE);
                    llBusBottom.setVisibility(View.GONE);
                    llBusPeers.setVisibility(View.GONE);
                    tvBuyTicket.setVisibility(View.GONE);
                    tvBusNum.setText(entity.getBusNum());
                    ivBusState.setImageDrawable(getResources().getDrawable(R.drawable.icon_yiwancheng));
                } else if (orderState == 4) {
                    llBusNum.setVisibility(View.VISIBLE);
                    llBusBottom.setVisibility(View.GONE);
                    llBusPeers.setVisibility(View.GONE);
                    tvBuyTicket.setVisibility(View.GONE);
                    tvBusNum.setText(entity.getBusNum());
                    ivBusState.setImageDrawable(getResources().getDrawable(R.drawable.icon_yiguoqi));
                } else if (orderState == 5) {
                    llBusNum.setVisibility(View.VISIBLE);
                    llBusBottom.setVisibility(View.GONE);
                    llBusPeers.setVisibility(View.GONE);
                    tvBuyTicket.setVisibility(View.GONE);
                    tvBusNum.setText(entity.getBusNum());
                    ivBusState.setImageDrawable(getResources().getDrawable(R.drawable.icon_tuikuanzhong));
                } else if (orderState == 6) {
                    llBusNum.setVisibility(View.VISIBLE);
                    llBusBottom.setVisibility(View.GONE);
                    llBusPeers.setVisibility(View.GONE);
                    tvBuyTicket.setVisibility(View.GONE);
                    tvBusNum.setText(entity.getBusNum());
                    ivBusState.setImageDrawable(getResources().getDrawable(R.drawable.icon_yituikuan));
                }

                // A new listener is set on every bind, and it captures this row's orderState. A
                // recycled view therefore acts on the order it currently shows. Only states 1 and
                // 2 have an action, and the button is hidden for the others.
                tvBuyTicket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (orderState) {
                            case 1:
                                //取消订单
                                closeOrderDialog(entity.getOrderId());
                                break;
                            case 2:
                                // 车票
                                goTicketCode(entity);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        // The footer colors are set before the adapter is attached. Items are spaced with a
        // SpaceItemDecoration of 5 in a vertical linear layout.
        lrv_ticket.setFooterViewColor(R.color.orange_text, R.color.orange_text, R.color.nullbg);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_ticket.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_ticket.setLayoutManager(linearLayoutManager);
        lrv_ticket.addItemDecoration(new SpaceItemDecoration(5));
        lrv_ticket.setNestedScrollingEnabled(false);
    }

    /**
     * Asks for confirmation first. Only the positive button calls closeOrder; the negative button
     * does nothing.
     */
    private void closeOrderDialog(String orderId) {
        CommonFunctions.myDialog(activity, "", "取消订单后，款项将原路退回", null, "", "确定", "放弃", new IDialogActivityCallBack() {
            @Override
            public void onClickPositiveButton(boolean isChecked, boolean isEmpty, int which, Object obj) {
                closeOrder(orderId);
            }

            @Override
            public void onClickNegativeButton(boolean isChecked, boolean isEmpty, int which, Object obj) {

            }
        }, false, 0, null, false);
    }

    /**
     * Posts the city code and order id, with both keys and values encrypted by encryptIB. Any
     * non-empty reply that parses shows the server's message and reloads the list, whatever its
     * result code. A network failure only shows a toast.
     */
    @SuppressLint("SetTextI18n")
    private void closeOrder(String orderId) {
        String url = UrlAddress.CANCELORDER_URL;
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put(com.nordalix.mybus.utils.DesCbcUtil.encryptIB("citycode"), com.nordalix.mybus.utils.DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(com.nordalix.mybus.utils.DesCbcUtil.encryptIB("orderId"), com.nordalix.mybus.utils.DesCbcUtil.encryptIB(orderId));
        okHttpUtils.getDataFromePostMap(url, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String data) {
                if (StringUtils.isNotEmpty(data)) {
                    DecryptBaseEntity result = new Gson().fromJson(data, DecryptBaseEntity.class);
                    if (result != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showLong(result.getMessage());
                                        listOnRefresh();
                                    }
                                });
                            }
                        });

                    }
                }
            }

            @Override
            public void onFailure(String e) {
                showToast("网络连接失败");
            }
        });
    }

    /**
     * Reloads from page 1 every time the fragment resumes, including on return from the ticket
     * screen. The shown list therefore reflects changes made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        listOnRefresh();
    }

    // 车票
    private void goTicketCode(InstanBusOrderEntity entity) {
        // The whole order is passed under the "order" extra. putExtra accepts an object only as
        // Serializable or Parcelable, so InstanBusOrderEntity must be one of these.
        Intent intent = new Intent(activity, TicketCodeActivity.class);
        intent.putExtra("order", entity);
        startActivity(intent);
    }

    /*
    * 获取分类车单
    * */
    private void getData() {
        String url = UrlAddress.ORDERLIST_URL;
        // Captures the sequence number of this request. The UI-thread handler compares it with
        // requestSeq and discards the reply if a refresh has started since.
        final int seq = requestSeq;
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("userId"), DesCbcUtil.encryptIB(HttpProcessor.userId));
        // Sends the classType this fragment was created with, so each instance lists one category
        // of orders.
        map.put(DesCbcUtil.encryptIB("searchType"), DesCbcUtil.encryptIB(classType));
        okHttpUtils.getDataFromePostMap(url, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String data) {
                if (StringUtils.isNotEmpty(data)) {
                    DecryptBaseEntity result = new Gson().fromJson(data, DecryptBaseEntity.class);
                    if (result != null) {
                        // Only result 1 is treated as success. Its data field is itself encrypted
                        // and is decrypted with decryptDES_IB before parsing.
                        if (result.getResult() == 1) {
                            final String json = DesCbcUtil.decryptDES_IB(result.getData());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stale reply: a newer refresh has already cleared the list,
                                    // so adding these rows would mix old and new results.
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    // The literal "[]" is treated as an empty result without
                                    // running Gson.
                                    if (!json.equals("[]")) {
                                        Gson gson = new Gson();
                                        List<InstanBusOrderEntity> orderDetails = gson.fromJson(json, new TypeToken<List<InstanBusOrderEntity>>() {
                                        }.getType());
                                        if (orderDetails.size() > 0) {
                                            // New rows are appended, not substituted.
                                            // mCurrentCounter becomes the total list size, for
                                            // example 20 existing plus 20 new gives 40, and that
                                            // total is passed to refreshComplete.
                                            order_details_list.addAll(orderDetails);
                                            iv_brushcode.setVisibility(View.GONE);
                                            lrv_ticket.setVisibility(View.VISIBLE);
                                            mCurrentCounter = order_details_list.size();
                                            lrv_ticket.refreshComplete(mCurrentCounter);
                                            mLRecyclerViewAdapter.notifyDataSetChanged();
                                            commonAdapter.notifyDataSetChanged();
                                        } else {
                                            // A parsed but empty array gets the same empty-state
                                            // handling as "[]": the image is shown and the list is
                                            // emptied.
                                            mCurrentCounter = 0;
                                            iv_brushcode.setVisibility(View.VISIBLE);
                                            lrv_ticket.refreshComplete(mCurrentCounter);
                                            order_details_list.removeAll(order_details_list);
                                            order_details_list.clear();
                                            mLRecyclerViewAdapter.notifyDataSetChanged();
                                            commonAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        mCurrentCounter = 0;
                                        iv_brushcode.setVisibility(View.VISIBLE);
                                        lrv_ticket.refreshComplete(mCurrentCounter);
                                        order_details_list.removeAll(order_details_list);
                                        order_details_list.clear();
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            // A non-1 result stops the refresh indicator and shows the server's
                            // message. If the reply is empty or parses to null, nothing in the UI
                            // is updated.
                            refreshFailed(result.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String e) {
                refreshFailed("网络连接失败");
            }
        });
    }

    /**
     * Ends the refresh indicator with the current item count and shows the message. It is posted
     * to the UI thread so that network callbacks can call it.
     */
    private void refreshFailed(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lrv_ticket.refreshComplete(mCurrentCounter);
                showToast(message);
            }
        });
    }

    /**
     * Wraps the toast in runOnUiThread so it can be called from the network callbacks as well as
     * from UI code.
     */
    private void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(message);
            }
        });
    }


}
