/*
 * Shows one official-car order to its passenger. On creation it loads the order by id from the
 * server, draws the recorded GPS track with start and end markers on the map, and fills in car,
 * driver and fee views whose visibility depends on order, payment and invoice states. Payment
 * starts from the pay button, which opens a two-item chooser; the chosen index becomes payType and
 * drives orderPay. Alipay runs on a worker thread and reports to mHandler. WeChat reports either
 * through a message event into wxPayResult or, for the web flow, through the wxPay flag checked in
 * onResume. Every successful payment path ends by calling getOrderInfo again so the views show the
 * new state.
 */
package com.nordalix.mybus.gongwuyongche;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 公务用车》乘客订单详情
 * 
 */
public class OfficialCarOrderInfo_PassengerActivity extends BaseActivityOfficialCar implements View.OnClickListener {

    /**
     * Value put in Message.what by the Alipay worker thread so mHandler can tell its result apart
     * from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Order matters: setSelectedListArray stores the index of the picked entry as payType, so
     * index 0 means Alipay and index 1 means WeChat in orderPay.
     */
    private String[] menuList = new String[]{"支付宝", "微信"};
    /**
     * Self-reference set in onCreate; wxPayResult uses it to reload this same instance.
     */
    public OfficialCarOrderInfo_PassengerActivity context;
    private TextView tv_xiangqing;
    private TextView tv_carname, tv_carnum, tv_drivername, tv_fee, tv_invoice;
    private View view_invoice, view_service, view_1, view_call;
    private UiSettings mUiSettings;
    /**
     * Null until the first successful order response arrives; the click handlers that dial the
     * driver check it first.
     */
    private OrderEntity_OfficialCar orderEntity;
    private Button btn_pay;
    /**
     * Order id from the launching intent, sent with both the detail request and the payment
     * request.
     */
    private String orderid;
    private IWXAPI api;
    /**
     * Set only when the WeChat web payment page is opened; onResume uses it to reload the order
     * once when the user comes back, then clears it.
     */
    private boolean wxPay = false;
    /**
     * 0 for Alipay, 1 for WeChat; set just before orderPay is called.
     */
    private int payType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_orderinfopassenger_officialcar);
        context = this;
        setTitle("订单详情");
        // init must run before getOrderInfo, because the response handler writes into the views
        // and the map that init looks up.
        init(savedInstanceState);
        getOrderInfo();
        // The camera move is delayed by 200 ms. If no device location is known, nothing happens,
        // and any exception from the map is swallowed. A later track response may move the camera
        // again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MapSearchActivity.myLocation != null) {
                    try {
                        LatLng ll;
                        ll = new LatLng(MapSearchActivity.myLocation.getLatitude(),
                                MapSearchActivity.myLocation.getLongitude());
                        focusToLatLng(ll, 17);
                    } catch (Exception e) {

                    }

                }
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the WeChat web payment flow sets this flag, so returning from other screens does
        // not trigger a reload.
        if (wxPay) {
            getOrderInfo();
            wxPay = false;
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Messages are matched by exact string. The first carries a WeChat result code in the
        // event type; the second only asks for a reload.
        if (event.getMessage().equals("OfficialCarOrderInfo_PassengerActivity")) {
            wxPayResult(event.getType());
        } else if (event.getMessage().equals("OfficialCarOrderInfo_PassengerActivity_OrderInfo")) {
            getOrderInfo();
        }
    }

    /**
     * Maps a WeChat result code to a toast. Only 0 reloads the order, and codes other than 0, -1
     * and -2 are ignored without any feedback.
     */
    public void wxPayResult(int resultCode) {
        // 支付成功
        if (resultCode == 0) {
            showToast("支付成功：");
            context.getOrderInfo();
        } else if (resultCode == -1) {
            showToast("支付失败，" + "错误码：" + resultCode);
        } else if (resultCode == -2) {
            showToast("用户取消支付");
        }
    }

    public void init(Bundle savedInstanceState) {
        orderid = getIntent().getStringExtra("orderid");
        // The same app id is registered again right before each native WeChat request in orderPay.
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
        mapView = (MapView) findViewById(R.id.map);
        // Forwards the saved state to the map view before its map is fetched, as the AMap MapView
        // lifecycle requires.
        mapView.onCreate(savedInstanceState);
        // The null check keeps the map and its UI settings from being set up a second time if the
        // map field already holds a map.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setLogoPosition(2);
        }
        tv_xiangqing = (TextView) findViewById(R.id.tv_xiangqing);
        tv_xiangqing.setOnClickListener(this);
        view_1 = findViewById(R.id.view_1);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        tv_carnum = (TextView) findViewById(R.id.tv_carnum);
        tv_carname = (TextView) findViewById(R.id.tv_carname);
        // Fake bold draws the car number and name in bold without needing a bold typeface.
        tv_carnum.getPaint().setFakeBoldText(true);
        tv_carname.getPaint().setFakeBoldText(true);
        tv_drivername = (TextView) findViewById(R.id.tv_drivename);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        view_call = findViewById(R.id.view_call);
        view_invoice = findViewById(R.id.view_invoice);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        view_service = findViewById(R.id.view_service);

        view_service.setOnClickListener(this);
        view_call.setOnClickListener(this);
        view_invoice.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    /**
     * 第一次进入，手机当前位置在中心点 *
     */
    private void focusToLatLng(LatLng data, float zoom) {
        // Keeps the current tilt and bearing so that only the target and the zoom change.
        float tilt = aMap.getCameraPosition().tilt;
        float bearing = aMap.getCameraPosition().bearing;
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(data, zoom, tilt, bearing));
        aMap.animateCamera(cu);
    }

    /**
     * 获取订单详情
     */
    public void getOrderInfo() {
        // Closing first means repeated reloads (from onResume, events or a finished payment) never
        // leave two waiting dialogs stacked.
        closeWaitingDialog();
        displayWaitingDialog(true, this.getResources().getString(R.string.is_reading_data));
        initRequestParams();
        requestParams.put("cmd", CommonFunctionForOfficialCar.GETORDERINFO);
        requestParams.put("orderId", orderid);
        // Runs asynchronously. Both callbacks close the dialog, but a failure shows nothing else
        // and leaves the views as they were.
        this.post(CommonFunctionForOfficialCar.ADDRESS_URL, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                closeWaitingDialog();
                // Only the first order in the list is used; a null parse result or an empty list
                // leaves the screen unchanged.
                OrderEntityList_OfficialCar orderList = parseJson(arg2, OrderEntityList_OfficialCar.class);
                if (orderList != null && orderList.getData().size() > 0) {
                    orderEntity = orderList.getData().get(0);
                    // Published in a static field so that code outside this activity can reach the
                    // current order.
                    CommonFunctionForOfficialCar.orderEntity = orderEntity;
                    // A track is drawn only with three or more points. With two or fewer points
                    // there is no line, no markers and no camera move.
                    if (orderEntity.getGpsInfo().size() > 2) {
                        List<LatLng> list = new ArrayList();
                        for (GPSInfoEntitiy_OfficialCar gPSInfo :
                                orderEntity.getGpsInfo()) {
                            list.add(new LatLng(gPSInfo.getLat(), gPSInfo.getLng()));
                        }
                        PolylineOptions mPolylineOptions = new PolylineOptions()
                                .addAll(list).width(15).color(Color.argb(255, 35, 139, 255));
                        aMap.addPolyline(mPolylineOptions);
                        if (MapSearchActivity.myLocation != null) {
                            // Centres on the midpoint of the first and last track points; for
                            // example, first (30.0, 120.0) and last (30.2, 120.4) give (30.1,
                            // 120.2). This runs only when a device location exists.
                            LatLng ll = new LatLng((orderEntity.getGpsInfo().get(0).getLat() + orderEntity.getGpsInfo().get(orderEntity.getGpsInfo().size() - 1).getLat()) / 2, (orderEntity.getGpsInfo().get(0).getLng() + orderEntity.getGpsInfo().get(orderEntity.getGpsInfo().size() - 1).getLng()) / 2);
                            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));

                        }
                        // Mode types 1, 3 and 5 get a start marker on the first track point and an
                        // end marker on the last one.
                        if (orderEntity.getModeType().equals("1") || orderEntity.getModeType().equals("3") || orderEntity.getModeType().equals("5")) {

                            MarkerOptions options = new MarkerOptions();
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star));
                            options.position(new LatLng(orderEntity.getGpsInfo().get(0).getLat(), orderEntity.getGpsInfo().get(0).getLng()));
                            aMap.addMarker(options);
                            options = new MarkerOptions();
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_end));
                            options.position(new LatLng(orderEntity.getGpsInfo().get(orderEntity.getGpsInfo().size() - 1).getLat(), orderEntity.getGpsInfo().get(orderEntity.getGpsInfo().size() - 1).getLng()));
                            aMap.addMarker(options);
                        }
                    }
                    // For mode type 5 the car views keep whatever text they already have; for
                    // other modes a missing car info clears both views.
                    if (!orderEntity.getModeType().equals("5")) {
                        if (orderEntity.getCarInfo() != null) {
                            tv_carnum.setText(orderEntity.getCarInfo().getCarNum());
                            tv_carname.setText(orderEntity.getCarInfo().getCarName());
                        } else {
                            tv_carnum.setText("");
                            tv_carname.setText("");
                        }
                    }
                    tv_drivername.setText(orderEntity.getDriverName());
                    // Order state 4 shows the fee. When unpaid (pay state 0), the pay button is
                    // visible, the invoice entry is hidden, the service view gets a 6 dp right
                    // margin, tv_lin3 is hidden, and tv_2 is shown with view_2's margins cleared.
                    // When paid, the pay button is hidden, the invoice entry is shown, the service
                    // margins are cleared and tv_lin3 is shown.
                    if (orderEntity.getOrderState().equals("4")) {
                        tv_fee.setVisibility(View.VISIBLE);
                        if (orderEntity.getPayState().equals("0")) {
                            btn_pay.setVisibility(View.VISIBLE);
                            view_invoice.setVisibility(View.GONE);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_service.getLayoutParams();
                            lp.setMargins(0, 0, CommonFunctions.DpiToPx(context, 6), 0);
                            view_service.setLayoutParams(lp);
                            ((TextView) findViewById(R.id.tv_lin3)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.tv_2)).setVisibility(View.VISIBLE);
                            View view_2 = findViewById(R.id.view_2);
                            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view_2.getLayoutParams();
                            rl.setMargins(0, 0, 0, 0);
                            view_2.setLayoutParams(rl);
                        } else {
                            btn_pay.setVisibility(View.GONE);
                            view_invoice.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_service.getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            view_service.setLayoutParams(lp);
                            ((TextView) findViewById(R.id.tv_lin3)).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other order state hides the fee, the pay button and the invoice
                        // entry, and the service view keeps a 6 dp right margin.
                        tv_fee.setVisibility(View.GONE);
                        btn_pay.setVisibility(View.GONE);
                        view_invoice.setVisibility(View.GONE);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_service.getLayoutParams();
                        lp.setMargins(0, 0, CommonFunctions.DpiToPx(context, 6), 0);
                        view_service.setLayoutParams(lp);
                        ((TextView) findViewById(R.id.tv_lin3)).setVisibility(View.GONE);
                    }
                    // Mode type 4 removes the call entry and gives the service view 6 dp on both
                    // sides. Because this runs after the state block, its margins win.
                    if (orderEntity.getModeType().equals("4")) {
                        view_call.setVisibility(View.GONE);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_service.getLayoutParams();
                        lp.setMargins(CommonFunctions.DpiToPx(context, 6), 0, CommonFunctions.DpiToPx(context, 6), 0);
                        view_service.setLayoutParams(lp);
                    }

                    // The total fee string is divided by 100 and shown with two decimals; for
                    // example, "2550" gives 25.5, shown as 25.50, and "5" gives 0.05.
                    Double fee = Double.parseDouble(orderEntity.getTotalFee()) / 100;
                    // The pattern forces at least one integer digit and exactly two decimal
                    // places.
                    DecimalFormat df = new DecimalFormat("#######0.00");
                    tv_fee.setText(df.format(fee) + "");
                    // Invoice status values other than 1 and 2 leave the invoice label and its
                    // clickability untouched.
                    if ("1".equals(orderEntity.getInvoiceStatus())) {
                        tv_invoice.setText("已开票");                           //invoiceStatus 开票状态    1 已开  2已邮寄
                        // Stops the invoice chooser from being opened again once the invoice
                        // status is 1 or 2.
                        view_invoice.setClickable(false);
                    } else if ("2".equals(orderEntity.getInvoiceStatus())) {
                        tv_invoice.setText("已寄出");                           //invoiceStatus 开票状态    1 已开  2已邮寄
                        view_invoice.setClickable(false);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                closeWaitingDialog();
            }

        });
    }

    /**
     * 订单支付
     */
    public void orderPay() {
        // Uses the same dialog handling as getOrderInfo, so no second waiting dialog stacks up.
        closeWaitingDialog();
        displayWaitingDialog(true, this.getResources().getString(R.string.is_reading_data));
        initRequestParams();
        requestParams.put("cmd", CommonFunctionForOfficialCar.ORDERPAY);
        // The single order id goes into a list-named parameter; payType tells the server which
        // channel to prepare, 0 for Alipay and 1 for WeChat.
        requestParams.put("orderIdList", orderid);
        requestParams.put("cityName", CommonFunctions.CityName);
        requestParams.put("payType", payType);
        this.post(CommonFunctionForOfficialCar.ADDRESS_URL, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                closeWaitingDialog();
                PayInfoEntity_OfficialCar payInfo = parseJson(arg2, PayInfoEntity_OfficialCar.class);
                // A null parse result shows nothing. Status 1 means the server prepared payment
                // data; any other status shows the server's message.
                if (payInfo != null) {
                    if (payInfo.getStatus() == 1) {
                        // 支付宝支付
                        if (payType == 0) {
                            final String orderStr = payInfo.getOrderStr();
                            // payV2 blocks until the Alipay flow finishes, so it runs on a new
                            // thread. The result map is handed to mHandler so that the toasts and
                            // the reload happen on the UI thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OfficialCarOrderInfo_PassengerActivity.this);
                                    Map<String, String> result = alipay.payV2(orderStr, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {// 微信支付
                            // This must equal the message checked in onMessageEvent(), or the WeChat result
                            // event is not routed back to wxPayResult.
                            CommonFunctions.wxPayActivity = "OfficialCarOrderInfo_PassengerActivity";
                            try {
                                // A non-empty web payment URL opens the in-app web view instead of
                                // the WeChat app; otherwise the native request is built from the
                                // server's fields.
                                if (payInfo.getMwebUrl() != null && !payInfo.getMwebUrl().equals("")) {
                                    Intent intent = new Intent(OfficialCarOrderInfo_PassengerActivity.this,
                                            WebViewActivity_X5.class);
                                    intent.putExtra("HomeUrl", payInfo.getMwebUrl());
                                    intent.putExtra("duibaUrl", true);
                                    intent.putExtra("wyc", true);
                                    intent.putExtra("wxPay", true);
                                    startActivity(intent);
                                    // Set after the launch so that onResume reloads the order when
                                    // the user returns from the web view.
                                    wxPay = true;
                                } else {
                                    PayReq req = new PayReq();
                                    req.appId = payInfo.getAppId();
                                    req.partnerId = payInfo.getPartnerId();
                                    req.prepayId = payInfo.getPrepayId();
                                    req.nonceStr = payInfo.getNonceStr();
                                    req.timeStamp = payInfo.getTimeStamp();
                                    req.packageValue = payInfo.getPackageValue();
                                    req.sign = payInfo.getSign();
                                    // Registration and sending sit inside the try, so any
                                    // exception here is only logged and the user sees no message.
                                    api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                                    api.sendReq(req);
                                }
                            } catch (Exception e) {
                                Log.e("PAY_GET", "异常：" + e.getMessage());
                            }
                        }
                    } else {
                        showToast(payInfo.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                closeWaitingDialog();
                showToast("支付失败");
            }
        });
    }

    /**
     * 支付宝支付结果Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast relies on the Alipay thread putting the map returned by payV2 into
                    // msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        getOrderInfo();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消，不提示
                    } else {
                        // Every other status, including an unknown or null one, counts as failure.
                        showToast("支付失败");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // An empty check list means no payment method is preselected; the popup returns
                // its choice through setSelectedListArray.
                ArrayList<Integer> checklist = new ArrayList<Integer>();
                List<Map<String, Object>> items = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, checklist,
                        false);
                myListPopup = new MyListPopup(this, this, items, "选择支付方式", false, "", "", 1);
                // Anchored to the bottom centre of view_ry.
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.view_service:
                // The order stays null until the first successful response, so a tap before then
                // does nothing.
                if (orderEntity == null) {
                    break;
                }
                // ACTION_DIAL opens the dialer with the driver number filled in but does not place
                // the call.
                Intent intent2 = new Intent(Intent.ACTION_DIAL);
                intent2.setData(Uri.parse("tel:" + orderEntity.getDriverNum()));
                startActivity(intent2);
                break;
            case R.id.view_invoice:
                // Passes the order id, along with fixed type and personal values, to the invoice
                // chooser.
                Intent intent = new Intent(this, OfficialCarChooseInvoiceActivity.class);
                intent.putExtra("orderid", orderid);
                intent.putExtra("type", "1");
                intent.putExtra("personal", "2");
                startActivity(intent);
                break;
            case R.id.view_call:
                if (orderEntity == null) {
                    break;
                }
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                intent1.setData(Uri.parse("tel:" + orderEntity.getDriverNum()));
                startActivity(intent1);
                break;
            case R.id.tv_xiangqing:
                // Opens the fee details screen without any extras.
                Intent intent3 = new Intent(this, OfficialCarFeeInfoActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> itemSelectList) {
        // Walks only the first menuList.length entries and picks the first one whose itemselected
        // value is "1". Its index becomes payType, and payment starts at once. If no entry is
        // marked, no payment request is sent.
        for (int i = 0; i < menuList.length; i++) {
            HashMap hashMap = (HashMap) itemSelectList.get(i);
            if (hashMap.get("itemselected").toString().equals("1")) {
                payType = i;
                orderPay();
                break;
            }
        }
        // The base handling runs after the payment request has already been started.
        super.setSelectedListArray(itemSelectList);
    }
}
