/*
 * An Android screen that shows one official-car order on an AMap map and moves it through its
 * states one step at a time. onCreate builds the map in init and then calls getOrderInfo, which
 * fetches the order by the "orderid" extra. From the order's state and mode it fills the labels,
 * chooses which panels and buttons show, and stores the navigation endpoints in the mStart/mEnd
 * fields. The operating button asks the server for the next state through changeOrderType, which
 * refetches on success, or finishes the mission once the state is 3. In state 3 a background
 * thread wakes myHandler every ten seconds so sendLocation reports the current position until
 * onDestroy clears locationFlag.
 */
package com.nordalix.mybus.gongwuyongche;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.MyListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficialCarMissionInfoActivity extends BaseActivityOfficialCar
        implements View.OnClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener,
        AMap.OnMapLongClickListener,
        AMap.OnMarkerClickListener,
        LocationSource {

    /**
     * Read from the launching Intent's "orderid" extra and sent as orderId in every request; null
     * if the extra is absent.
     */
    private String orderid;//订单号
    /**
     * Current order state parsed from getOrderState(); changeOrderType asks for orderType + 1, and
     * onClick treats 3 as the step before completion. If the state string is not numeric it keeps
     * its previous value, which starts at 0.
     */
    private int orderType;
    /**
     * First element of the response data, set by each successful fetch; onClick's operating and
     * phone cases read it, so they rely on a fetch having succeeded.
     */
    private OrderEntity_OfficialCar orderEntity;

    private TextView tv_type, tv_time, tv_ordernum;
    private Button btn_operating;
    private ImageButton lukuang_Btn, ImageButtonLocation;
    private View view_type1, view_type2;
    private TextView tv_endpoint_type1, tv_contactnum_type1, tv_1, tv_startpoint_type2, tv_endpoint_type2;

    private ImageView img_navigation, img_phone, img_phone2;

    /**
     * Mirrors whether the traffic layer is on; lukuang flips the flag, the layer and the button
     * icon together.
     */
    public boolean bDisplayLuKuang = false;
    private UiSettings mUiSettings;

    /**
     * Order matters: setSelectedListArray maps index 0, 1 and 2 to the MapUtil open call in the
     * same position.
     */
    private String[] menuList = {"高德地图", "百度地图", "腾讯地图"};

    /**
     * Navigation origin handed to MapUtil; nothing shown sets it to a real place, and states 2 and
     * 3 reset it to an empty name and zero coordinates.
     */
    private String mStartAddress = "";
    private double mStartAddressLat = 0.0;
    private double mStartAddressLng = 0.0;

    /**
     * Navigation destination: the pickup point in state 1 and the drop-off point in states 2 and
     * 3, set only for mode types 1, 3 and 5; for mode 2 it keeps its previous value.
     */
    private String mEndAddress = "";
    private double mEndAddressLat = 0.0;
    private double mEndAddressLng = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view in it.
        setContentView(R.layout.layout_missioninfo_officialcar);
        init(savedInstanceState);
        // The fetch runs after init so the response handler finds all views already bound.
        getOrderInfo();
    }

    public void init(Bundle savedInstanceState) {
        orderid = getIntent().getStringExtra("orderid");

        setTitle("订单详情");
        mapView = (MapView) findViewById(R.id.map);
        // The MapView has to receive the saved state before getMap is called on it below.
        mapView.onCreate(savedInstanceState);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);

        btn_operating = (Button) findViewById(R.id.btn_operating);
        btn_operating.setOnClickListener(this);

        ImageButtonLocation = (ImageButton) findViewById(R.id.ImageButtonLocation);
        ImageButtonLocation.setOnClickListener(this);

        lukuang_Btn = (ImageButton) findViewById(R.id.lukuang_Button);
        lukuang_Btn.setOnClickListener(this);

        view_type1 = findViewById(R.id.view_type1);
        tv_endpoint_type1 = (TextView) findViewById(R.id.tv_endpoint_type1);
        tv_contactnum_type1 = (TextView) findViewById(R.id.tv_contactnum_type1);

        img_navigation = (ImageView) findViewById(R.id.img_navigation);
        img_navigation.setOnClickListener(this);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        img_phone.setOnClickListener(this);
        img_phone2 = (ImageView) findViewById(R.id.img_phone2);
        img_phone2.setOnClickListener(this);

        view_type2 = findViewById(R.id.view_type2);
        tv_startpoint_type2 = (TextView) findViewById(R.id.tv_startpoint_type2);
        tv_endpoint_type2 = (TextView) findViewById(R.id.tv_endpoint_type2);

        // aMap is an inherited field, so setup and listener registration run only when it is still
        // null; the listeners route map events to this class's callbacks near the end.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);

            mUiSettings.setLogoPosition(2);//设置地图logo显示在右下方
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnMapLongClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
        }

        // Runs on aMap whether or not it was created just above.
        initaMapEx(aMap);

        // Centres on the last known position from MapSearchActivity.myLocation at
        // CommonFunctions.Zoom, keeping the current tilt and bearing; with no position it prompts
        // the user to turn on GPS. Exceptions are printed and swallowed so the screen still opens.
        try {
            if (MapSearchActivity.myLocation != null) {
                LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());

                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, CommonFunctions.Zoom,
                        aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));    //改变位置
            } else {
                CommonFunctions.tipOpenGps(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //获取订单信息
    public void getOrderInfo() {
        // Any open dialog is closed first so only one waiting dialog shows at a time.
        this.closeWaitingDialog();
        this.displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        // cmdParams is a shared field; each request method calls initCmdParams and fills it right
        // before its own post.
        initCmdParams();
        cmdParams.put("cmd", CommonFunctionForOfficialCar.GETORDERINFO);
        cmdParams.put("orderId", orderid);

        post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                closeWaitingDialog();

                // A null result or empty data list changes nothing beyond closing the dialog.
                OrderEntityList_OfficialCar orderEntityList = parseJson(responseBody, OrderEntityList_OfficialCar.class);
                if (orderEntityList == null || orderEntityList.getData().size() <= 0) {

                } else {
                    orderEntity = orderEntityList.getData().get(0);
                    try {
                        // orderType is refreshed from the server on every fetch, which is what
                        // keeps changeOrderType's next-state request in step.
                        orderType = Integer.parseInt(orderEntity.getOrderState());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tv_ordernum.setText("订单号：" + orderEntity.getOrderId());
                    tv_time.setText("出发时间：" + orderEntity.getDepartureTime());

                    // Mode types 1 to 5 get a label; any other number leaves tv_type as the layout
                    // had it.
                    switch (Integer.parseInt(orderEntity.getModeType())) {
                        case 1:
                            tv_type.setText("短途用车");
                            break;
                        case 2:
                            tv_type.setText("接送");
                            break;
                        case 3:
                            tv_type.setText("人车");
                            break;
                        case 4:
                            tv_type.setText("租车");
                            break;
                        case 5:
                            tv_type.setText("代驾");
                            break;
                    }

                    // State 1 fills the pickup panel and sets the button to the arrive-at-pickup
                    // step.
                    if (orderEntity.getOrderState().equals("1")) {
                        btn_operating.setText("到达上车点");
                        if (orderEntity.getModeType().equals("1") || orderEntity.getModeType().equals("3") || orderEntity.getModeType().equals("5")) {
                            view_type1.setVisibility(View.VISIBLE);
                            tv_endpoint_type1.setText(orderEntity.getStartPoint());
                            // An 11-character contact number is shortened to its last four
                            // characters; for a number ending in 5678 the label shows only 5678.
                            // Any other length is shown in full.
                            if (orderEntity.getContactNum().length() == 11) {
                                tv_contactnum_type1.setText("接尾号" + orderEntity.getContactNum().substring(orderEntity.getContactNum().length() - 4) + "乘客");
                            } else {
                                tv_contactnum_type1.setText("手机" + orderEntity.getContactNum() + "乘客");
                            }

                            // For these modes the pickup point becomes the navigation destination,
                            // parsed from the order's start coordinates.
                            mEndAddress = orderEntity.getStartPoint();
                            mEndAddressLat = Double.parseDouble(orderEntity.getStartLat());
                            mEndAddressLng = Double.parseDouble(orderEntity.getStartLng());
                        } else if (orderEntity.getModeType().equals("2")) {
                            view_type1.setVisibility(View.VISIBLE);
                            tv_endpoint_type1.setText(orderEntity.getStartPoint());
                            if (orderEntity.getContactNum().length() == 11) {
                                tv_contactnum_type1.setText("接尾号" + orderEntity.getContactNum().substring(orderEntity.getContactNum().length() - 4) + "乘客");
                            } else {
                                tv_contactnum_type1.setText("手机" + orderEntity.getContactNum() + "乘客");
                            }

                            // Mode 2 hides the navigation icon and first phone icon, shows the
                            // second phone icon and adds the panel with both start and end points.
                            img_navigation.setVisibility(View.GONE);
                            img_phone.setVisibility(View.GONE);
                            img_phone2.setVisibility(View.VISIBLE);

                            view_type2.setVisibility(View.VISIBLE);
                            tv_startpoint_type2.setText(orderEntity.getStartPoint());
                            tv_endpoint_type2.setText(orderEntity.getEndPoint());
                        }

                    } else if (orderEntity.getOrderState().equals("2")) {
                        // State 2 switches the panel from pickup to drop-off: tv_1 names the
                        // passenger and tv_endpoint_type1 shows the end point.
                        btn_operating.setText("乘客已上车");
                        if (orderEntity.getModeType().equals("1") || orderEntity.getModeType().equals("3") || orderEntity.getModeType().equals("5")) {
                            view_type1.setVisibility(View.VISIBLE);
                            if (orderEntity.getContactNum().length() == 11) {
                                tv_1.setText("送尾号" + orderEntity.getContactNum().substring(orderEntity.getContactNum().length() - 4) + "乘客到");
                            } else {
                                tv_1.setText("送" + orderEntity.getContactNum() + "乘客到");
                            }
                            tv_endpoint_type1.setText(orderEntity.getEndPoint());
                            tv_contactnum_type1.setText("");

                            // The origin is reset so the navigation app gets an empty start name
                            // and zero coordinates.
                            mStartAddress = "";
                            mStartAddressLat = 0;
                            mStartAddressLng = 0;

                            // The drop-off point becomes the navigation destination.
                            mEndAddress = orderEntity.getEndPoint();
                            mEndAddressLat = Double.parseDouble(orderEntity.getEndLat());
                            mEndAddressLng = Double.parseDouble(orderEntity.getEndLng());

                        } else if (orderEntity.getModeType().equals("2")) {
                            view_type1.setVisibility(View.VISIBLE);
                            if (orderEntity.getContactNum().length() == 11) {
                                tv_1.setText("送尾号" + orderEntity.getContactNum().substring(orderEntity.getContactNum().length() - 4) + "乘客到");
                            } else {
                                tv_1.setText("送" + orderEntity.getContactNum() + "乘客到");
                            }
                            tv_endpoint_type1.setText(orderEntity.getEndPoint());
                            tv_contactnum_type1.setText("");

                            img_navigation.setVisibility(View.GONE);
                            img_phone.setVisibility(View.GONE);
                            img_phone2.setVisibility(View.VISIBLE);

                            view_type2.setVisibility(View.VISIBLE);
                            tv_startpoint_type2.setText(orderEntity.getStartPoint());
                            tv_endpoint_type2.setText(orderEntity.getEndPoint());
                        }

                    } else if (orderEntity.getOrderState().equals("3")) {
                        // Each fetch that returns state 3 starts a new LocationThread; every such
                        // thread stops once locationFlag turns false.
                        new Thread(new LocationThread()).start();
                        btn_operating.setText("任务完成");

                        // The panels for state 3 match those for state 2; only the button text and
                        // the location reporting differ.
                        if (orderEntity.getModeType().equals("1") || orderEntity.getModeType().equals("3") || orderEntity.getModeType().equals("5")) {
                            view_type1.setVisibility(View.VISIBLE);
                            if (orderEntity.getContactNum().length() == 11) {
                                tv_1.setText("送尾号" + orderEntity.getContactNum().substring(orderEntity.getContactNum().length() - 4) + "乘客到");
                            } else {
                                tv_1.setText("送" + orderEntity.getContactNum() + "乘客到");
                            }
                            tv_endpoint_type1.setText(orderEntity.getEndPoint());
                            tv_contactnum_type1.setText("");

                            mStartAddress = "";
                            mStartAddressLat = 0;
                            mStartAddressLng = 0;

                            mEndAddress = orderEntity.getEndPoint();
                            mEndAddressLat = Double.parseDouble(orderEntity.getEndLat());
                            mEndAddressLng = Double.parseDouble(orderEntity.getEndLng());
                        } else if (orderEntity.getModeType().equals("2")) {
                            view_type1.setVisibility(View.VISIBLE);
                            if (orderEntity.getContactNum().length() == 11) {
                                tv_1.setText("送尾号" + orderEntity.getContactNum().substring(orderEntity.getContactNum().length() - 4) + "乘客到");
                            } else {
                                tv_1.setText("送" + orderEntity.getContactNum() + "乘客到");
                            }
                            tv_endpoint_type1.setText(orderEntity.getEndPoint());
                            tv_contactnum_type1.setText("");

                            img_navigation.setVisibility(View.GONE);
                            img_phone.setVisibility(View.GONE);
                            img_phone2.setVisibility(View.VISIBLE);

                            view_type2.setVisibility(View.VISIBLE);
                            tv_startpoint_type2.setText(orderEntity.getStartPoint());
                            tv_endpoint_type2.setText(orderEntity.getEndPoint());
                        }

                    } else if (orderEntity.getOrderState().equals("4")) {
                        // State 4 only shows a toast; the panels keep whatever the layout or
                        // earlier fetches set.
                        showToast("订单完成");
                    }
                }
            }

            // A failed request only closes the dialog; no message is shown.
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 用车状态改变接口
     */
    public void changeOrderType() {
        this.closeWaitingDialog();
        this.displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        initCmdParams();
        cmdParams.put("cmd", CommonFunctionForOfficialCar.CHANGETYPE);
        cmdParams.put("orderId", orderid);
        // Requests the state after the current one, e.g. orderType 1 sends orderState 2.
        cmdParams.put("orderState", orderType + 1);

        post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
                GeneralParam_OfficialCar generalParam = parseJson(responseBody, GeneralParam_OfficialCar.class);
                if (generalParam != null) {
                    // Status 1 means success; any other status shows the server message and leaves
                    // the state as it was.
                    if (generalParam.getStatus() != 1) {
                        showToast(generalParam.getMsg());
                    } else {
                        // orderType is bumped locally, then getOrderInfo reloads the order and
                        // parses orderType again from the server's reply, redrawing the panels for
                        // the new state.
                        orderType++;
                        getOrderInfo();
                    }
                }
            }

            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }
        });
    }

    /**
     * 任务完成
     */
    public void completedMission() {
        this.closeWaitingDialog();
        this.displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        initCmdParams();
        cmdParams.put("cmd", CommonFunctionForOfficialCar.MISSIONCOMPLETED);
        cmdParams.put("orderId", orderid);

        // This path sends distance and the three fees as zero; it is used only for mode 2, the
        // other modes go through the completion screen.
        cmdParams.put("distance", 0);
        cmdParams.put("bridgeFee", 0);
        cmdParams.put("parkingFee", 0);
        cmdParams.put("serviceFee", 0);

        post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
                GeneralParam_OfficialCar generalParam = parseJson(responseBody, GeneralParam_OfficialCar.class);
                if (generalParam != null) {
                    // The screen closes only when the server returns status 1. Any other status
                    // shows the server message and keeps the order on screen.
                    if (generalParam.getStatus() != 1) {
                        showToast(generalParam.getMsg());
                    } else {
                        showToast("任务完成");
                        finish();
                    }
                }
            }

            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }
        });
    }

    /**
     * Read by every LocationThread loop; the loop checks it only before each sleep, so a thread
     * exits after its current ten-second wait.
     */
    private boolean locationFlag = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the location threads end their loops.
        locationFlag = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageButtonLocation:
                try {
                    //判断GPS是否正常启动
                    if (MapSearchActivity.myLocation == null) {
                        CommonFunctions.tipOpenGps(this);
                        return;
                    }
                    LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, CommonFunctions.Zoom,
                            aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));    //改变位置
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case R.id.btn_operating:
                // In state 3, mode 2 completes at once; other modes open the completion screen
                // with request code 888, and onActivityResult closes this screen if it returns
                // result 1.
                if (orderType == 3) {
                    if (orderEntity.getModeType().equals("2")) {
                        completedMission();
                    } else {
                        Intent intent = new Intent(OfficialCarMissionInfoActivity.this, OfficialCarMissionCompletedActivity.class);
                        intent.putExtra("orderid", orderid);
                        startActivityForResult(intent, 888);
                    }
                } else {
                    // Any other state advances through changeOrderType.
                    changeOrderType();
                }

                break;
            case R.id.img_navigation:
                // Builds the popup items from menuList with nothing preselected; the user's pick
                // comes back through setSelectedListArray.
                ArrayList<Integer> selectedList = new ArrayList<Integer>();
                List<Map<String, Object>> hashMapArrays = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectedList, false);

                myListPopup = new MyListPopup(this, this, hashMapArrays, "请选择", false, "", "", 1);
                // The popup is anchored to view_ry at the bottom centre of the screen.
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_phone:
            case R.id.img_phone2:
                // ACTION_DIAL opens the dialer with the contact number filled in; the user still
                // has to place the call.
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                intent1.setData(Uri.parse("tel:" + orderEntity.getContactNum()));
                startActivity(intent1);
                break;
            case R.id.lukuang_Button:
                lukuang();
                break;

            default:
                break;
        }
    }

    /**
     * 发送坐标接口
     */
    public void sendLocation() {
        // 尚未定位时不发送
        if (MapSearchActivity.myLocation == null) {
            return;
        }
        // Sends the current latitude and longitude with the order id; unlike the other requests it
        // shows no waiting dialog.
        initCmdParams();
        cmdParams.put("cmd", CommonFunctionForOfficialCar.SENDLOCATION);
        cmdParams.put("orderId", orderid);

        cmdParams.put("lat", MapSearchActivity.myLocation.getLatitude());
        cmdParams.put("lng", MapSearchActivity.myLocation.getLongitude());


        post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {

            // The parsed reply is not acted on, and neither callback changes the screen.
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                GeneralParam_OfficialCar generalParam = parseJson(responseBody, GeneralParam_OfficialCar.class);
            }

            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 888:
                // Only result code 1 from the completion screen closes this one; any other result
                // leaves the order on screen.
                if (resultCode == 1) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> listPram) {
        // Scans the first menuList.length entries for the one whose itemselected is "1", so
        // listPram must hold at least that many. The first match launches the app at the same
        // index, e.g. index 1 calls openBaiDuNavi with the stored origin and destination, or shows
        // a toast if MapUtil reports that app missing; the break stops the scan.
        for (int i = 0; i < menuList.length; i++) {
            HashMap<String, Object> hmPram = (HashMap<String, Object>) listPram.get(i);
            Object selectedObj = hmPram.get("itemselected");
            if (selectedObj.toString().equals("1")) {
                switch (i) {
                    case 0:
                        if (MapUtil.isGdMapInstalled()) {
                            MapUtil.openGaoDeNavi(this, mStartAddressLat, mStartAddressLng, mStartAddress, mEndAddressLat, mEndAddressLng, mEndAddress);
                        } else {
                            showToast("尚未安装高德地图");
                        }
                        break;
                    case 1:
                        if (MapUtil.isBaiduMapInstalled()) {
                            MapUtil.openBaiDuNavi(this, mStartAddressLat, mStartAddressLng, mStartAddress, mEndAddressLat, mEndAddressLng, mEndAddress);
                        } else {
                            showToast("尚未安装百度地图");
                        }
                        break;
                    case 2:
                        if (MapUtil.isTencentMapInstalled()) {
                            MapUtil.openTencentMap(this, mStartAddressLat, mStartAddressLng, mStartAddress, mEndAddressLat, mEndAddressLng, mEndAddress);
                        } else {
                            showToast("尚未安装腾讯地图");
                        }
                        break;

                    default:
                        break;
                }
                break;
            }
        }
        // The base class handling runs after the navigation launch, whether or not an item
        // matched.
        super.setSelectedListArray(listPram);
    }

    /**
     * Runs off the main thread and only posts to myHandler, so sendLocation's network call starts
     * on the thread that owns the handler.
     */
    class LocationThread implements Runnable {
        @Override
        public void run() {
            while (locationFlag) {
                try {
                    // The sleep comes before the message, so the first report goes out ten seconds
                    // after the thread starts.
                    Thread.sleep(10000);
                    myHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the thread creating it, which is the thread
     * constructing the activity; handleMessage ignores msg.what, so any message sends the
     * location.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            sendLocation();
        }
    };

    /**
     * Toggles the traffic layer, the flag and the button icon together, so they always agree.
     */
    private void lukuang() {
        if (bDisplayLuKuang) {
            bDisplayLuKuang = false;
            aMap.setTrafficEnabled(false);
            lukuang_Btn.setImageResource(R.drawable.icon_roadcondition_off);
        } else {
            bDisplayLuKuang = true;
            aMap.setTrafficEnabled(true);
            lukuang_Btn.setImageResource(R.drawable.icon_roadcondition_on);
        }
    }

    /**
     * Both LocationSource callbacks are empty; the position this screen uses comes from
     * MapSearchActivity.myLocation.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * The camera, info-window and map click callbacks are registered in init but do nothing.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map's default marker click handling run.
        return false;
    }
}
