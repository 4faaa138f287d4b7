/*
 * Shows the user's custom-bus orders in three tabs (paid, unpaid, history), fetched from the
 * custom-bus service and bound to a ListView through the inner OrderAdapter. The active tab is
 * held in two fields that change together: type (1, 2, 3) drives the adapter's row layout, and
 * orderStatus ("1", "0", "3") is the request filter. Each tab switch clears the list, slides the
 * indicator and refetches, and onResume reloads both the list and the paid and unpaid counts. Row
 * controls open the pay, detail, cancel and QR-scan flows, and the scanner's "no" value goes to a
 * ticket-check request whose status picks the next screen. A static helper builds a calendar
 * dialog for callers that pass in their own activity.
 */
package com.nordalix.mybus.custombus;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.healthcode.ScannigQRCodeActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.ImageUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * 订单列表
 */
public class OrderActivityCustomBusNew extends BaseActivityCustomBusNew implements OnClickListener {

    /**
     * Intent extra key for the starting tab. onCreate reads it into type and falls back to 1
     * (paid) when the extra is absent.
     */
    public static final String TYPE = "type";

    private ListView lv_listview;

    private TextView subtitle_left;
    private RelativeLayout rl_left;
    private TextView tvBottomPiece;
    private TextView tv_bottom_menu_line;
    private TextView tv_right;
    private TextView tv_right2;
    private TextView tv_data_promt;
    private LinearLayout ll_empty;

    private LayoutInflater inflate;
    /**
     * Shared by all rows. getView points it at the current row's holder before using it, so it
     * only means something inside a single getView call.
     */
    private ViewHolder holder;
    private OrderAdapter adapter;
    private CustomDialog.Builder myDialog;

    //	状态 --1：已购票（已支付）     --0：未支付/待支付        --2：已退款    --3：已过期
    private int type = 1; //1 已购票，2 待付款，3历史订单
    /**
     * Horizontal step of the tab indicator in pixels, set once in initScrollPiece to half the
     * screen width. The indicator for tab type sits at offset * (type - 1).
     */
    private int offset;
    /**
     * Position reached by the last slideAnimation. It is used as the start of the next animation,
     * so each move begins where the previous one ended.
     */
    private int lastoffset;
    private Context context;

    /**
     * Request filter sent as orderStatus. onClick and initUI keep it in step with type: "1" for
     * tab 1, "0" for tab 2, "3" for tab 3. The reply guard in getListOrderInfo compares against
     * it, and getView uses it to show the view-ticket button.
     */
    private String orderStatus = "1";
    /**
     * Rows of the shown tab. The adapter reads this field on every call, so pointing it at a new
     * list in getListOrderInfo takes effect at the next notifyDataSetChanged.
     */
    private List<OrderInfoEntityCustomBusNew> orders = new ArrayList<OrderInfoEntityCustomBusNew>();
    private TextView tv_history;
    private Button btn_history;
    /**
     * Set to 1 when a row's view-ticket button opens the ticket screen.
     */
    private int newType = 0;
    /**
     * devid, orderId, ticketRideDate, routeName and temp are copied from the tapped row when its
     * scan button is pressed, just before the scanner starts.
     */
    private String devid = "";
    private String orderId = "";
    private String ticketRideDate = "";
    private Boolean qrCodeShow = false;
    private String phoneNum = "";
    private String routeName = "";
    private String peopleName = "";
    private OrderInfoEntityCustomBusNew temp = null;
    /**
     * Server time taken from the last successful list reply.
     */
    private String serverTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_custombusnew);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Any integer is accepted here. initUI restyles the tabs only for 2, and
            // slideAnimation places the indicator from whatever value arrives.
            type = intent.getIntExtra(TYPE, 1);
        }
        initUI();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // bFirstEnter comes from the base class. Clearing it means the ad setup below runs on the
        // first focus gain only, not on every return to the window.
        if (bFirstEnter) {
            bFirstEnter = false;
            // Screens taller than 2200 px try the large ad first and fall back to the small one
            // when initBigAdByTypeLocal returns null. Other screens go straight to the small ad.
            if (NewHomePageActivity.screenHeightPx > 2200) {
                if (initBigAdByTypeLocal("我的车票大图", R.id.frameLayout_ad, false, "68") == null) {
                    initSmallAdByTypeLocal("我的车票小图", R.id.frameLayout_ad, false, "69");
                }
            } else {
                initSmallAdByTypeLocal("我的车票小图", R.id.frameLayout_ad, false, "69");
            }
        }
    }

    /**
     * Looks up the views, attaches the adapter and the tab listeners, and places the indicator for
     * the starting tab. It must run after setContentView, and before any list request, because
     * getListOrderInfo and getView use the views and the inflater set here.
     */
    private void initUI() {
        inflate = LayoutInflater.from(context);
        tvBottomPiece = (TextView) findViewById(R.id.tv_bottom_piece);
        tv_bottom_menu_line = (TextView) findViewById(R.id.tv_bottom_menu_line);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right2 = (TextView) findViewById(R.id.tv_right2);
        subtitle_left = (TextView) findViewById(R.id.subtitle_left);
        tv_data_promt = (TextView) findViewById(R.id.tv_data_promt);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);

        lv_listview = (ListView) findViewById(R.id.lv_listview);
        adapter = new OrderAdapter();
        lv_listview.setAdapter(adapter);
        tv_right.setOnClickListener(this);
        tv_right2.setOnClickListener(this);
        rl_left.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        tv_bottom_menu_line.setVisibility(View.GONE);

        // Relies on type already being read from the intent. For a starting type of 2 the
        // indicator moves to offset even before the tab colors change below.
        initScrollPiece();
        findViewById(R.id.btn_history).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, OrderHistoryActivityCustomBusNew.class));
            }
        });

        // Only the unpaid tab is restyled here. For any other starting type orderStatus keeps its
        // initial "1". The first fetch is not made here but in onResume.
        if (type == 2) {
            tv_right.setTextColor(getResources().getColor(R.color.newpage_tomato));
            subtitle_left.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_right2.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            type = 2;
            orderStatus = "0";
        }

    }

    /**
     * 初始化滚动条动画
     */
    public void initScrollPiece() {
        // Uses integer division. A 1080 px wide screen gives offset 540, which puts tab 2's
        // indicator at 540 and tab 3's at 1080.
        int screenW = ScreenUtils.getScreenWidth() / 2;
        offset = screenW;

        slideAnimation();
    }

    /**
     * Fetches the orders of the current tab, then refreshes the list, the empty view and the count
     * in the active tab's label. The waiting dialog opened first is closed in onFinish, and again
     * in onSuccess and onFailure.
     */
    private void getListOrderInfo() {
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETORDERLISTACTION);
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("orderStatus", orderStatus);
        // Snapshot of the filter at send time. The reply handler compares it with the live field,
        // which a tab tap may have changed by then.
        final String reqStatus = orderStatus;
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @SuppressWarnings("deprecation")
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(int arg0, Header[] paramArrayOfHeader, byte[] arg2) {
                // A reply for a tab the user has since left is dropped: the rows are the shown tab's.
                if (!reqStatus.equals(orderStatus)) {
                    return;
                }
                OrderInfoListEntityCustomBusNew lve = parseJson(arg2,
                        OrderInfoListEntityCustomBusNew.class);
                closeWaitingDialog();
                if (lve != null) {
                    if (lve.getStatus() == 1) {
                        // Empties the old list object before the field is pointed at the reply's
                        // list, so no rows of the previous result stay in it.
                        orders.clear();
                        serverTime = lve.getServerTime();
                        orders = lve.getData();

                        // Empty reply: hides the list, shows the empty view and writes a count of
                        // 0 into the active tab's label. "1" maps to the paid label, "0" to the
                        // unpaid label, and every other value to the history label.
                        if (orders.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            lv_listview.setVisibility(View.GONE);
                            if ("1".equals(orderStatus)) {
                                tv_data_promt.setText("您还没有相关的订单");
                                subtitle_left.setText("已付款(" + orders.size() + ")");
                            } else if ("0".equals(orderStatus)) {
                                tv_data_promt.setText("您还没有相关的订单");
                                tv_right.setText("未付款(" + orders.size() + ")");
                            } else {
                                tv_data_promt.setText("您还没有相关的订单");
                                tv_right2.setText("历史订单(" + orders.size() + ")");
                            }
                        } else {
                            // Non-empty reply: writes the row count into the matching label by the
                            // same mapping, then swaps the empty view for the list.
                            if ("1".equals(orderStatus)) {
                                subtitle_left.setText("已付款(" + orders.size() + ")");
                            } else if ("0".equals(orderStatus)) {
                                tv_right.setText("未付款(" + orders.size() + ")");
                            } else {
                                tv_right2.setText("历史订单(" + orders.size() + ")");
                            }
                            ll_empty.setVisibility(View.GONE);
                            lv_listview.setVisibility(View.VISIBLE);
                        }
                        // Runs for empty and non-empty replies alike, so the adapter rebinds
                        // against the list the field now holds.
                        adapter.notifyDataSetChanged();
                    } else {
                        // A status other than 1 shows the server's desc and leaves the rows and
                        // labels as they were.
                        showToast(lve.getDesc());
                    }
                } else {
                    showToast("获取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }
        });
    }

    /**
     * Asks for the paid and unpaid totals and writes them into the first two tab labels. The
     * history label is set only by getListOrderInfo. No waiting dialog is opened here, but each
     * callback calls closeWaitingDialog.
     */
    private void getOrderNum() {
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETORDERNUMACTION);
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @SuppressWarnings("deprecation")
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(int arg0, Header[] paramArrayOfHeader, byte[] arg2) {
                OrderNumEntity lve = parseJson(arg2,
                        OrderNumEntity.class);
                closeWaitingDialog();
                if (lve != null) {
                    // A parsed reply with a status other than 1 leaves both labels unchanged and
                    // shows no toast. Only a null parse result shows one.
                    if (lve.getStatus() == 1) {
                        subtitle_left.setText("已付款(" + lve.getPayNum() + ")");
                        tv_right.setText("未付款(" + lve.getUnPayNum() + ")");
                    }
                } else {
                    showToast("获取数量失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }
        });
    }


    /**
     * Binds the rows of orders. Count and item come straight from that list, and the item id is
     * the position. Each click listener captures position and looks the order up only when tapped,
     * so it acts on whatever order is at that index in the list at click time.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row inflates the layout and caches its child views in the tag,
            // and a recycled row reuses them. Because rows are recycled, each visibility, image
            // and listener below is set on every bind, not only when the row is created.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_custombusnew_order, null);
                holder = new ViewHolder();
                holder.lineName = (TextView) convertView.findViewById(R.id.tv_line_name);
                holder.startPoint = (TextView) convertView.findViewById(R.id.tv_startpoint);
                holder.endStation = (TextView) convertView.findViewById(R.id.tv_end_station);
                holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
                holder.rideNum = (TextView) convertView.findViewById(R.id.tv_ride_num);
                holder.startTime = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.endTime = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.payButton = (TextView) convertView.findViewById(R.id.btn_pay);
                holder.quitButton = (TextView) convertView.findViewById(R.id.btn_quit);
                holder.saveQrcodeButton = (TextView) convertView.findViewById(R.id.tv_save_qrcode);

                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.useImage = (ImageView) convertView.findViewById(R.id.img_use);
                holder.saveQrcodeImage = (ImageView) convertView.findViewById(R.id.iv_save_qrcode);
                holder.quitLayout = convertView.findViewById(R.id.ly_quit);
                holder.rideTime = (TextView) convertView.findViewById(R.id.tv_ridetime);
                holder.orderIdText = (TextView) convertView.findViewById(R.id.tv_dingdan);
                holder.lll1View = convertView.findViewById(R.id.view_lll1);
                holder.lll1Text = (TextView) convertView.findViewById(R.id.tv_lll1);
                holder.sixthText = (TextView) convertView.findViewById(R.id.textView6);
                holder.timeView = convertView.findViewById(R.id.view_time);
                holder.orderInfoView = convertView.findViewById(R.id.rl_order_info);
                holder.codeLayout = convertView.findViewById(R.id.ly_code);
                holder.qrcodeInclude = convertView.findViewById(R.id.inc_qrcode);
                holder.showCodeView = convertView.findViewById(R.id.view_showchode);
                holder.useCodeView = convertView.findViewById(R.id.view_usechode);
                holder.viewTicketButton = (TextView) convertView.findViewById(R.id.tv_chakan);
                holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.ll3Layout = convertView.findViewById(R.id.ll_3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Keyed on orderStatus rather than type, so the button shows exactly when the request
            // filter is the paid one.
            if (orderStatus.equals("1")) {
                holder.viewTicketButton.setVisibility(View.VISIBLE);
            } else {
                holder.viewTicketButton.setVisibility(View.GONE);
            }

            // Builds the ride-day text from validDate, a comma-separated list of year-month-day
            // dates. daysOfTwo compares each date with now: 0, 1 and 2 become 今天, 明天 and 后天, any
            // other date is kept as written, and entries are joined with a full-width comma. For
            // example, a date that is today plus one five days ahead gives "今天，" followed by the
            // second date's text. A parse failure ends the loop silently and keeps the text built
            // so far.
            String timeStr = "";
            try {
                String[] time = orders.get(position).getValidDate().trim().split(",");
                for (int i = 0; i < time.length; i++) {
                    // Created inside the loop, so each date is compared with the current moment.
                    GregorianCalendar gc = new GregorianCalendar();
                    Date now = gc.getTime();
                    GregorianCalendar gc2 = null;
                    String[] tmp = time[i].trim().split("-");
                    // The month is reduced by one because GregorianCalendar months are zero-based.
                    // The time is set to midnight, so only the day counts in the comparison.
                    gc2 = new GregorianCalendar(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]) - 1,
                            Integer.parseInt(tmp[2]), 0, 0, 0);
                    Date sclDate1 = gc2.getTime();
                    if (BaseActivityCustomBusNew.daysOfTwo(now, sclDate1) == 0) {
                        if (i != time.length - 1) {
                            timeStr += "今天，";
                        } else {
                            timeStr += "今天";
                        }
                    } else if (BaseActivityCustomBusNew.daysOfTwo(now, sclDate1) == 1) {
                        if (i != time.length - 1) {
                            timeStr += "明天，";
                        } else {
                            timeStr += "明天";
                        }
                    } else if (BaseActivityCustomBusNew.daysOfTwo(now, sclDate1) == 2) {
                        if (i != time.length - 1) {
                            timeStr += "后天，";
                        } else {
                            timeStr += "后天";
                        }
                    } else {
                        if (i != time.length - 1) {
                            timeStr += time[i] + "，";
                        } else {
                            timeStr += time[i];
                        }
                    }
                }
            } catch (Exception e) {

            }
            // Reset to visible before the check, because a recycled row may have been hidden for
            // an earlier monthType 1 order.
            holder.timeView.setVisibility(View.VISIBLE);
            if (orders.get(position).getMonthType() == 1) {
                holder.timeView.setVisibility(View.GONE);
            }

            // Hides the people-per-day section when ticketNum is null or empty.
            if (StringUtils.isNotEmpty(orders.get(position).getTicketNum())) {
                holder.ll3Layout.setVisibility(View.VISIBLE);
                holder.numText.setText(orders.get(position).getTicketNum() + "人/天");
            } else {
                holder.ll3Layout.setVisibility(View.GONE);
            }
            holder.orderIdText.setText(orders.get(position).getOrderId());
            holder.rideTime.setText(timeStr);
            holder.totalPrice.setText("¥" + orders.get(position).getTicketPrice() + "元");
            // For monthType 1, rideDate is shown with 趟. For every other order it is shown with 天.
            if (orders.get(position).getMonthType() == 1) {
                holder.rideNum.setText(orders.get(position).getRideDate() + "趟");
            } else {
                holder.rideNum.setText(orders.get(position).getRideDate() + "天");
            }
            holder.startTime.setText(orders.get(position).getStartTM());
            holder.endTime.setText(orders.get(position).getEndTM());
            holder.lineName.setText(orders.get(position).getClassesName());
            holder.startPoint.setText(orders.get(position).getStartStation());
            holder.endStation.setText(orders.get(position).getEndStation());
            // Tab 1 (paid): hides the pay and cancel controls, shows the code area, then picks the
            // status icon and the scan and QR controls.
            if (type == 1) {
                holder.payButton.setVisibility(View.GONE);
                holder.quitLayout.setVisibility(View.GONE);
                holder.codeLayout.setVisibility(View.VISIBLE);
                holder.lll1View.setVisibility(View.GONE);
                holder.lll1Text.setVisibility(View.GONE);

                String crowdFunding = orders.get(position).getCrowdFunding();
                String isCrowdFundingEnd = orders.get(position).getIsCrowdFundingEnd();
                String crowdFundingStatus = orders.get(position).getCrowdFundingStatus();
                // Icon choice for a crowdfunded order (crowdFunding 1): icon_biaoqian_tuikuanzhong
                // when funding has ended and crowdFundingStatus is 0, icon_biaoqian_keshiyong when
                // it has ended with any other status, and dzgj_icon_crowdfunding while it has not
                // ended. Boolean.parseBoolean counts as ended only the text "true", in any case.
                // Every other order gets icon_biaoqian_keshiyong.
                if (!StringUtils.isEmpty(crowdFunding) && Integer.parseInt(crowdFunding) == 1) { // 1为众筹订单，0位普通订单
                    if (!StringUtils.isEmpty(isCrowdFundingEnd) && Boolean.parseBoolean(isCrowdFundingEnd)) {
                        if (!StringUtils.isEmpty(crowdFundingStatus) && Integer.parseInt(crowdFundingStatus) == 0) {
                            holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_biaoqian_tuikuanzhong));
                        } else {
                            holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_biaoqian_keshiyong));
                        }
                    } else {
                        holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.dzgj_icon_crowdfunding));
                    }
                } else {
                    holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_biaoqian_keshiyong));
                }

                // The scan button needs the global scanCode flag to be 1. monthType 1 orders
                // always get it. Other orders get it only when today's date in yyyy-MM-dd form
                // appears as text inside validDate, so validDate must use the same zero-padded
                // form to match.
                if (CommomFunctionsForCustombus.scanCode == 1 && orders.get(position).getMonthType() != 1) {
                    Date currentTime = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = formatter.format(currentTime);
                    //今天是否在有效日期内
                    if (orders.get(position).getValidDate().contains(dateString)) {
                        holder.useCodeView.setVisibility(View.VISIBLE);
                    } else {
                        holder.useCodeView.setVisibility(View.GONE);
                    }
                } else if (CommomFunctionsForCustombus.scanCode == 1 && orders.get(position).getMonthType() == 1) {
                    holder.useCodeView.setVisibility(View.VISIBLE);
                } else {
                    holder.useCodeView.setVisibility(View.GONE);
                }

                // Saves the row's fields into the activity for use after the scan. The scanner
                // then starts with request code 3, but only when checkShaoMaPermission returns
                // true. Its result comes back in onActivityResult.
                holder.useCodeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        devid = orders.get(position).getDevid();
                        orderId = orders.get(position).getOrderId();
                        routeName = orders.get(position).getRouteName();
                        temp = orders.get(position);
                        ticketRideDate = orders.get(position).getRideDate();
                        if (Utils_2.checkShaoMaPermission(OrderActivityCustomBusNew.this, false)) {
                            Intent intent = new Intent(OrderActivityCustomBusNew.this, ScannigQRCodeActivity.class);
                            intent.putExtra("type","1");
                            startActivityForResult(intent, 3);
                        }
                    }
                });


                // Captured so the listener sends the ride-day text computed for this bind.
                final String tempTime = timeStr;
                holder.showCodeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // type is read at click time, so the else path runs only if the tab has
                        // changed after this row was bound.
                        if (type == 1) {//已购票
                            if (orders.get(position).getMonthType() == 1) {
                                intent.setClass(context, OrderPayingActivityCustomBusForStudent.class);
                            } else {
                                intent.setClass(context, OrderPayingActivityCustomBusNew.class);
                            }
                            intent.putExtra("order_id", orders.get(position).getOrderId());
                            intent.putExtra("order_status", "1");
                            intent.putExtra("classid", orders.get(position).getClassesId());
                            intent.putExtra("time", tempTime);
                            intent.putExtra("type", BaseActivityCustomBusNew.PAYTICKET);
                            intent.putExtra("newtype", "0");
                            intent.putExtra("routeName", orders.get(position).getRouteName());
                            intent.putExtra("peopleName", orders.get(position).getRemarks());
                            startActivity(intent);
                        } else {//代付款
                            // The order reaches the unpaid screen through the static
                            // orderInfoEntityCustomBusNew field, not through extras. The new
                            // instance is replaced at once by the row's own order.
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew = new OrderInfoEntityCustomBusNew();
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew = orders.get(position);
                            if (orders.get(position).getMonthType() == 1) {
                                Intent intent1 = new Intent(OrderActivityCustomBusNew.this, UnPayActivityCustomBusForStudent.class);
                                startActivity(intent1);
                            } else {
                                Intent intent1 = new Intent(OrderActivityCustomBusNew.this, UnPayActivityCustomBusNew.class);
                                startActivity(intent1);
                            }
                        }
                    }
                });

                // With a QR URL, the plain code area is swapped for the QR include, and Glide
                // loads the image into the row's ImageView.
                if (StringUtils.isNotEmpty(orders.get(position).getQrcodeUrl())) {
                    holder.codeLayout.setVisibility(View.GONE);
                    holder.qrcodeInclude.setVisibility(View.VISIBLE);
                    // The drawing cache is enabled so the save button can read back the bitmap
                    // Glide has drawn into the view.
                    holder.saveQrcodeImage.setDrawingCacheEnabled(true);
                    Glide.with(OrderActivityCustomBusNew.this).load(orders.get(position).getQrcodeUrl())
                            .into(holder.saveQrcodeImage);
                    final ImageView rowQrcodeImage = holder.saveQrcodeImage;
                    // getDrawingCache returns null until the image has been drawn, and then the
                    // tap does nothing. Otherwise the gallery save result picks the toast text.
                    holder.saveQrcodeButton.setOnClickListener(v -> {
                        Bitmap bitmap = rowQrcodeImage.getDrawingCache();
                        if (bitmap != null) {
                            boolean isResult = ImageUtil.saveBitmapToSystemGallery(context, bitmap);
                            showToast(isResult ? "保存成功" : "保存失败，请重试");
                        }
                    });

                    // qrCodeShow and phoneNum are activity-wide fields, rewritten each time a row
                    // is bound. The detail click handler reads the tapped row's order instead.
                    qrCodeShow = true;
                    // qrcodeMsg is split on "_". Part 0 becomes the row text, and part 1, when
                    // present, becomes phoneNum. For example, "text_123" shows "text" and stores
                    // "123". A message without "_" shows whole and leaves phoneNum as it was.
                    if (StringUtils.isNotEmpty(orders.get(position).getQrcodeMsg())) {
                        String[] ticketException = orders.get(position).getQrcodeMsg().split("_");
                        if (ticketException.length > 1) {
                            phoneNum = ticketException[1];
                        }
                        holder.contentText.setText(ticketException[0]);
                    }
                } else {
                    // Without a QR URL the plain code area is shown and qrCodeShow is cleared.
                    holder.codeLayout.setVisibility(View.VISIBLE);
                    holder.qrcodeInclude.setVisibility(View.GONE);
                    qrCodeShow = false;
                }
            } else if (type == 2) {
                // Tab 2 (unpaid): shows the pay and cancel controls, hides the code area and sets
                // icon_biaoqian_daifukuan.
                holder.payButton.setVisibility(View.VISIBLE);
                holder.quitLayout.setVisibility(View.VISIBLE);
                holder.codeLayout.setVisibility(View.GONE);
                holder.lll1View.setVisibility(View.VISIBLE);
                holder.lll1Text.setVisibility(View.VISIBLE);
                holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_biaoqian_daifukuan));
                holder.payButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommomFunctionsForCustombus.orderInfoEntityCustomBusNew = new OrderInfoEntityCustomBusNew();
                        CommomFunctionsForCustombus.orderInfoEntityCustomBusNew = orders.get(position);
                        if (orders.get(position).getMonthType() == 1) {
                            Intent intent1 = new Intent(OrderActivityCustomBusNew.this, UnPayActivityCustomBusForStudent.class);
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(OrderActivityCustomBusNew.this, UnPayActivityCustomBusNew.class);
                            startActivity(intent1);
                        }
                    }
                });
                // Asks for confirmation first. 是 sends the cancel request for this row's order,
                // and 否 only closes the dialog.
                holder.quitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog = new CustomDialog.Builder(
                                OrderActivityCustomBusNew.this);
                        myDialog.setMessage("确定取消订单吗？")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        quiteOrder(orders.get(position).getOrderId());
                                    }
                                })

                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(true).show();

                    }
                });
            } else {
                // Tab 3 (history): no pay, cancel or code controls. The icon follows
                // getOrderStatus: 2 gives icon_biaoqian_yituikuan, 3 icon_biaoqian_yiguoqi, 6
                // icon_biaoqian_yiwancheng and 7 icon_biaoqian_tuikuanzhong. Any other value sets
                // no icon during this bind.
                holder.payButton.setVisibility(View.GONE);
                holder.codeLayout.setVisibility(View.GONE);
                holder.quitLayout.setVisibility(View.GONE);
                holder.lll1View.setVisibility(View.GONE);
                holder.lll1Text.setVisibility(View.GONE);
                if (orders.get(position).getOrderStatus() == 2) {
                    holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_biaoqian_yituikuan));
                } else if (orders.get(position).getOrderStatus() == 3) {
                    holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_biaoqian_yiguoqi));
                } else if (orders.get(position).getOrderStatus() == 6) {
                    holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_biaoqian_yiwancheng));
                } else if (orders.get(position).getOrderStatus() == 7) {
                    holder.useImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_biaoqian_tuikuanzhong));
                }
            }
            final String tempTime = timeStr;
            // Row tap, branching on type at click time. Tab 1 opens the detail screen (the student
            // variant for monthType 1), with the QR flag and phone taken from the tapped row's own
            // order. Tab 2 hands the order over like the pay button. Tab 3 opens
            // OrderHistoryActivity with the numeric status as text, monthType and TIMEOUTTICKET.
            holder.orderInfoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (type == 1) {//已购票
                        if (orders.get(position).getMonthType() == 1) {
                            intent.setClass(context, OrderPayingActivityCustomBusForStudent.class);
                        } else {
                            intent.setClass(context, OrderPayingActivityCustomBusNew.class);
                        }
                        intent.putExtra("order_id", orders.get(position).getOrderId());
                        intent.putExtra("order_status", "1");
                        intent.putExtra("classid", orders.get(position).getClassesId());
                        intent.putExtra("time", tempTime);
                        intent.putExtra("qrCodeShow", StringUtils.isNotEmpty(orders.get(position).getQrcodeUrl()));
                        intent.putExtra("phoneNum", getRowPhoneNum(orders.get(position)));
                        intent.putExtra("phoneNum", getRowPhoneNum(orders.get(position)));
                        intent.putExtra("type", BaseActivityCustomBusNew.PAYTICKET);
                        intent.putExtra("newtype", "0");
                        intent.putExtra("routeName", orders.get(position).getRouteName());
                        intent.putExtra("peopleName", orders.get(position).getRemarks());
                        startActivity(intent);
                    } else if (type == 2) {//待付款
                        CommomFunctionsForCustombus.orderInfoEntityCustomBusNew = new OrderInfoEntityCustomBusNew();
                        CommomFunctionsForCustombus.orderInfoEntityCustomBusNew = orders.get(position);
                        if (orders.get(position).getMonthType() == 1) {
                            Intent intent1 = new Intent(OrderActivityCustomBusNew.this, UnPayActivityCustomBusForStudent.class);
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(OrderActivityCustomBusNew.this, UnPayActivityCustomBusNew.class);
                            startActivity(intent1);
                        }
                    } else {//历史订单
                        intent.setClass(context, OrderHistoryActivity.class);
                        intent.putExtra("order_id", orders.get(position).getOrderId());
                        intent.putExtra("order_status", String.valueOf(orders.get(position).getOrderStatus()));
                        intent.putExtra("monthType", orders.get(position).getMonthType());
                        intent.putExtra("time", tempTime);
                        intent.putExtra("type", BaseActivityCustomBusNew.TIMEOUTTICKET);
                        startActivity(intent);
                    }
                }
            });

            // Always opens the non-student detail screen, whatever the monthType, and sends
            // newtype "1" where the row tap sends "0".
            holder.viewTicketButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, OrderPayingActivityCustomBusNew.class);
                    intent.putExtra("order_id", orders.get(position).getOrderId());
                    intent.putExtra("order_status", "1");
                    intent.putExtra("classid", orders.get(position).getClassesId());
                    intent.putExtra("time", tempTime);
                    intent.putExtra("type", BaseActivityCustomBusNew.PAYTICKET);
                    intent.putExtra("newtype", "1");
                    intent.putExtra("routeName", orders.get(position).getRouteName());
                    intent.putExtra("peopleName", orders.get(position).getRemarks());
                    newType = 1;
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    /**
     * Cancels an unpaid order. On status 1 the server's desc is shown and the current tab is
     * reloaded, which refreshes the list after the cancel. Any other status only shows desc, and
     * an unparsable reply shows a connection-error toast.
     */
    public void quiteOrder(String orderId) {
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CANCELORDERACTION);
        params.put("orderId", orderId);
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int arg0, Header[] paramArrayOfHeader, byte[] arg2) {
                GeneralParam_Custombus gp = parseJson(arg2,
                        GeneralParam_Custombus.class);
                closeWaitingDialog();
                if (gp != null) {
                    if (gp.getStatus() == 1) {
                        showToast(gp.getDesc());
                        getListOrderInfo();
                    } else {
                        showToast(gp.getDesc());
                    }
                } else {
                    showToast("连接异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }
        });
    }

    /**
     * Returns the phone part of a row's qrcodeMsg, using the same "_" split as getView, but only
     * for rows that have a QR URL. It returns an empty string when there is no URL, no message, or
     * no "_" in the message.
     */
    private String getRowPhoneNum(OrderInfoEntityCustomBusNew order) {
        String msg = order.getQrcodeMsg();
        if (StringUtils.isNotEmpty(order.getQrcodeUrl()) && StringUtils.isNotEmpty(msg)) {
            String[] parts = msg.split("_");
            if (parts.length > 1) {
                return parts[1];
            }
        }
        return "";
    }

    /**
     * Child views of one order row, cached in the row view's tag so recycled rows skip the
     * lookups.
     */
    static class ViewHolder {
        TextView startTime;
        TextView endTime;
        TextView totalPrice;
        TextView startPoint;
        TextView endStation;
        TextView rideTime;
        TextView lineName;
        TextView rideNum;
        TextView payButton;
        TextView quitButton;
        TextView contentText;
        ImageView useImage;
        View codeLayout;
        View quitLayout;
        View qrcodeInclude;
        TextView orderIdText;
        View lll1View;
        TextView lll1Text;
        TextView sixthText;
        View timeView;
        View orderInfoView;
        View showCodeView;
        View useCodeView;
        TextView viewTicketButton;
        TextView numText;
        View ll3Layout;
        ImageView saveQrcodeImage;
        TextView saveQrcodeButton;

    }

    /**
     * 将底部指示条移动到当前标签
     */
    @SuppressLint("NewApi")
    private void slideAnimation() {
        // Animates translationX over 100 ms from lastoffset to the target for the current type,
        // then records that target. With offset 540, moving from tab 1 to tab 3 animates from 0 to
        // 1080. Callers must update type first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvBottomPiece,
                "translationX", lastoffset, offset * (type - 1));
        animator.setDuration(100);
        animator.start();
        lastoffset = offset * (type - 1);
    }

    @Override
    public void onClick(View v) {
        // Tapping the active tab returns early. Any other tab tap recolors the labels, sets type
        // and orderStatus together, clears the rows at once, slides the indicator and refetches.
        // tv_register opens the invoice screen with orderType 1.
        switch (v.getId()) {
            case R.id.rl_left:
                if (type == 1) {
                    return;
                }
                tv_right2.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tv_right.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                subtitle_left.setTextColor(getResources()
                        .getColor(R.color.newpage_tomato));
                type = 1;
                orderStatus = "1";
                // Clearing before the fetch removes the previous tab's rows while the request is
                // in flight. The reply guard drops any late reply for that tab.
                orders.clear();
                adapter.notifyDataSetChanged();
                slideAnimation();
                getListOrderInfo();
                break;
            case R.id.tv_right:
                if (type == 2) {
                    return;
                }
                tv_right.setTextColor(getResources().getColor(R.color.newpage_tomato));
                subtitle_left.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tv_right2.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                type = 2;
                orderStatus = "0";
                orders.clear();
                adapter.notifyDataSetChanged();
                slideAnimation();
                getListOrderInfo();
                break;
            case R.id.tv_right2:
                if (type == 3) {
                    return;
                }
                tv_right2.setTextColor(getResources().getColor(R.color.newpage_tomato));
                tv_right.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                subtitle_left.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                // Here the indicator moves before orderStatus changes. The order does not matter,
                // because slideAnimation reads only type.
                type = 3;
                slideAnimation();
                orderStatus = "3";
                orders.clear();
                adapter.notifyDataSetChanged();
                getListOrderInfo();
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, InvoiceActivityMainCustombus.class);
                intent.putExtra("orderType", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return, for example after paying or cancelling in
        // another screen, so both the list and the counts are reloaded.
        getListOrderInfo();
        getOrderNum();
        // Sets the four static Keys fields to empty strings each time this screen resumes.
        Keys.DEFAULT_PARTNER = "";
        Keys.DEFAULT_SELLER = "";
        Keys.PRIVATE = "";
        Keys.PUBLIC = "";
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly, then lets the base class handle the back press. onClickBackBtn
        // below follows the same order.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClickBackBtn() {
        finish();
        super.onClickBackBtn();
    }

    //显示日历
    public static void showCalenDarDialog(
            final Activity activity,
            StringBuffer tempOpenDateSelected,
            List<OrderInfoEntityCustomBusNew> ticketInfoEntitys,
            String[] schDate,
            Set<String> userOpenDateSet,
            String startDate,
            String overTime,
            Date dateM,
            String checked) {

        // Builds and shows a calendar dialog over the given activity, with schDate days shaded by
        // checked, tempOpenDateSelected and overTime. The selected-dates buffer holds
        // comma-separated dates, and an empty buffer gives null, so no date counts as selected.
        final String[] mcheckDates = tempOpenDateSelected.length() == 0 ? null : tempOpenDateSelected.toString().split(",");

        LayoutInflater inflater2 = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated view is attached at wrap-content size at the end even when schDate is null
        // or empty. In that case none of the colors or listeners below are set.
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        View view = inflater2.inflate(R.layout.popupwindow_calendar, null);
        final TextView monthTextView = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
        final CalendarCustomBusNew calendarCustomBusNew = (CalendarCustomBusNew) view.findViewById(R.id.popupwindow_calendar);
        calendarCustomBusNew.setShowLastMonth(true);
        Button btnEnter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);

        monthTextView.setText(calendarCustomBusNew.getCalendarYear() + "年"
                + calendarCustomBusNew.getCalendarMonth() + "月");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (schDate != null && schDate.length > 0) {
            Set<String> tempTodayAndTomorrow = new HashSet<String>();
            try {
                // Each schedule date is in yyyy-MM-dd form. Year and month come from the text
                // around the first and last "-", and the calendar jumps to that month, so the last
                // date in the array decides the month shown.
                for (String schDateTmp : schDate) {
                    Date tempDate = sdf.parse(schDateTmp + " " + overTime + ":59");
                    if (schDateTmp != null) {
                        boolean flag = false;
                        String yearStr = schDateTmp.substring(0, schDateTmp.indexOf("-"));
                        String monthStr = schDateTmp.substring(schDateTmp.indexOf("-") + 1, schDateTmp.lastIndexOf("-"));
                        int year = Integer.parseInt(yearStr);
                        int month = Integer.parseInt(monthStr);
                        monthTextView.setText(year + "年"
                                + month + "月");
                        calendarCustomBusNew.showCalendar(year, month);

                        // diff is now minus the schedule date at overTime plus ":59", plus one
                        // hour. The format-and-parse round trip drops now's milliseconds. For
                        // example, overTime "08:00" puts the cutoff at 09:00:59 on that date, and
                        // diff turns positive after it.
                        long diff = sdf.parse(
                                sdf.format(
                                        new Date())).getTime() - (tempDate.getTime() +
                                ((long) 60 * 60 * 1000L));

                        //已选中的日期不再按时间渲染背景
                        if ("1".equals(checked)) {
                            // When checked is "1", a date found in the selected list gets
                            // calendar_date_normal. Other dates get calendar_date_normal once past
                            // the cutoff and calendar_date_focused before it. For any other
                            // checked value, every date gets calendar_date_normal.
                            if (mcheckDates != null && mcheckDates.length != 0) {
                                for (String mcheckDateStr : mcheckDates) {
                                    if (mcheckDateStr.equals(schDateTmp)) {
                                        calendarCustomBusNew.setFormattedDayBgColor(schDateTmp, R.drawable.calendar_date_normal);
                                        flag = true;
                                        break;
                                    }
                                }
                            }

                            if (!flag) {
                                calendarCustomBusNew.setFormattedDayBgColor(schDateTmp, diff > 0L ? R.drawable.calendar_date_normal : R.drawable.calendar_date_focused);
                            }
                        } else {
                            calendarCustomBusNew.setFormattedDayBgColor(schDateTmp, R.drawable.calendar_date_normal);
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Keeps the month caption in step when the calendar itself changes month.
            calendarCustomBusNew
                    .setOnCalendarDateChangedListener(new CalendarCustomBusNew.OnCalendarDateChangedListener() {

                        @Override
                        public void onCalendarDateChanged(int year, int month) {
                            monthTextView.setText(year + "年"
                                    + month + "月");
                        }
                    });

            final RelativeLayout lastMonthLayout = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
            lastMonthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    calendarCustomBusNew.lastMonth();
                    if (dateM.getMonth() + 1 == calendarCustomBusNew
                            .getCalendarMonth()) {
                        dateM.getYear();
                        calendarCustomBusNew.getCalendarYear();
                    }
                }
            });
            calendarCustomBusNew.setLastMonthView(lastMonthLayout);
            if (dateM.getMonth() + 1 == calendarCustomBusNew
                    .getCalendarMonth()) {
                dateM.getYear();
                calendarCustomBusNew.getCalendarYear();
            }

            final RelativeLayout nextMonthLayout = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
            nextMonthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Date.getMonth is zero-based and getYear counts from 1900, hence the +1 and
                    // +1900. The last-month control is revealed once the calendar shows a month
                    // after dateM's month in the same year.
                    calendarCustomBusNew.nextMonth();
                    if (dateM.getMonth() + 1 < calendarCustomBusNew
                            .getCalendarMonth() && dateM.getYear() + 1900 == calendarCustomBusNew
                            .getCalendarYear()) {
                        lastMonthLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Confirm closes the dialog and finishes the activity that was passed in, not this
            // one.
            btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    activity.finish();
                }
            });
        }
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results (request code 3) are handled here. Both launch paths, the row scan
        // button and the permission callback, use that code.
        if (requestCode == 3) {
            switch (resultCode) {
                case RESULT_OK:
                    try {
                        Bundle bundle = data.getExtras();
                        // Tabs are removed from the scanned text, and spaces are removed only for
                        // the "no=" test below. For example, "path?a=1&no=AB" passes the test, its
                        // query splits into "a=1" and "no=AB", and getCheckTicketList("AB") is
                        // called.
                        String resultUrl = bundle.getString("Result").replace("\t", "");
                        if (StringUtils.isNotEmpty(resultUrl)) {
                            if (resultUrl.replace(" ", "").contains("no=")) {
                                String[] urlKeyValuePairs = resultUrl.split("\\?");
                                String urlParams = urlKeyValuePairs[1];
                                String[] temps = urlParams.split("&");
                                for (String kv : temps) {
                                    // Only a pair whose key is "no" triggers a lookup. Each
                                    // match sends its own request.
                                    if (kv.split("=")[0].trim().equals("no")) {
                                        String[] keyValue = kv.split("=");
                                        String no = keyValue[1];
                                        getCheckTicketList(no);
                                    }
                                }
                                break;
                            }
                            // Non-empty text without "no=" shows 无效二维码, and empty text shows 验票失败.
                            // Exceptions are caught and logged with no toast, for example when
                            // there is no "?" so index 1 is missing, or when data is null.
                            showToast("无效二维码");
                            break;
                        }
                        showToast("验票失败，请重新扫描");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                default:
                    break;
            }
        }
    }

    /**
     * 查询扫码验票结果
     */
    private void getCheckTicketList(String no) {
        // Sends the scanned no with CommonFunctions.CityCode and HttpProcessor.getUserPhone, not
        // the getters that the other requests here use. No waiting dialog is opened for this
        // request.
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CHECK_TICKET_LIST);
        params.put("cityCode", CommonFunctions.CityCode);
        params.put("phone", HttpProcessor.getUserPhone());
        params.put("no", no);


        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
            }

            @Override
            public void onSuccess(int arg0, Header[] paramArrayOfHeader, byte[] arg2) {
                ScanOrdersEntity gp = parseJson(arg2, ScanOrdersEntity.class);
                if (gp != null) {
                    // Status 1 opens CheckTicketActivity with the data and no. Status 2 routes by
                    // notype: 1 or 2 goes to goCarNumberList, 3 goes to goCarNumberListAll, and
                    // any other value does nothing. Other statuses show desc. A null parse result
                    // or a failed request shows nothing.
                    int i = gp.getStatus();

                        if (i == 1) {
                            Intent intent = new Intent(OrderActivityCustomBusNew.this, CheckTicketActivity.class);
                            intent.putExtra("ticketData",  gp.getData());
                            intent.putExtra("no",no);
                            startActivity(intent);
                        }else if(i == 2){
                            switch (gp.getNotype()) {
                                case 1:
                                case 2:
                                    goCarNumberList(gp);
                                    break;
                                case 3:
                                    goCarNumberListAll();
                                    break;
                                default:
                                    break;
                            }
                        }else {
                            showToast(gp.getDesc());
                        }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    public void goCarNumberListAll(){
        // Opens the full list screen with enterprise "0" and the global showBuyTicket flag as
        // extras.
        Intent intent = new Intent(this,
                CarNumberListAllActivityCustomBusNew.class);
        intent.putExtra("enterprise","0");
        intent.putExtra("showBuyTicket",CommomFunctionsForCustombus.showBuyTicket);
        startActivity(intent);
    }


    private void goCarNumberList(ScanOrdersEntity gp) {
        // These static fields, and CarNumberStytle below, are set before the screen starts. Apart
        // from them, the list screen gets only the route name as an extra.
        CommomFunctionsForCustombus.payStyle = gp.getPayStyle();
        CommomFunctionsForCustombus.realName = gp.getRealName();
        CommomFunctionsForCustombus.realDir = gp.getRealDir();

        Intent intent = new Intent(this,
                CarNumberListActivityCustomBusNew.class);
        intent.putExtra("classname", gp.getRouteName());
        CommomFunctionsForCustombus.CarNumberStytle = "1";
        startActivity(intent);
    }

    @Override
    public void onClickPositiveButton(boolean bCheckBox, boolean bCheckBoxChecked, int nType, Object extra) {
        super.onClickPositiveButton(bCheckBox, bCheckBoxChecked, nType, extra);
        // Positive-button type 0 closes this screen. Every other type gets only the base class
        // handling.
        switch (nType) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, a grant of the first permission launches the scanner with request
        // code 3, without the "type" extra that the row button adds. A denial or an empty result
        // shows the camera-permission toast.
        if (requestCode == 1) {
            // if user allow camera,take a qrcode
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(OrderActivityCustomBusNew.this, ScannigQRCodeActivity.class);
                startActivityForResult(intent, 3);
            } else {
                showToast(getResources().getString(R.string.need_open_camera_permission));
            }
        }
    }
}
