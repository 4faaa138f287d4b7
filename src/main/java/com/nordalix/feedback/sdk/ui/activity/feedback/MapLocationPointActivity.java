/*
 * Lets the user pick a point by dragging an AMap view. Each handled camera stop records the camera
 * centre as the chosen point, bounces the ivLoc image and starts an asynchronous reverse geocode
 * whose result fills the address labels. initCommon reads the type and the old and new points from
 * the intent before it calls initMapView, initGeoCode and initAnim. Confirming posts a
 * LocationUpdateEvent with the chosen point on EventBus and closes the screen. The fields
 * showLocation, init, firstLocation and newLatlng carry state between the touch, camera and
 * geocoder callbacks.
 */
package com.nordalix.feedback.sdk.ui.activity.feedback;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.CollectionUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseActivity;
import com.nordalix.feedback.sdk.bean.event.LocationUpdateEvent;
import com.nordalix.feedback.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.feedback.sdk.ui.view.DefNotification;
import com.nordalix.feedback.sdk.util.PermissionUtil;
import com.nordalix.feedback.sdk.util.StatusBarUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class MapLocationPointActivity extends BaseActivity {

    public static final String OLD_LATLNG = "oldLatlng";
    public static final String NEW_LATLNG = "newLatlng";
    public static final String TYPE = "type";

    /**
     * type 0 expects a non-null oldLatLng, because initMapView places a station marker there for
     * that type. type also chooses between the two prompt and toast wordings.
     */
    public static void start(Context context, int type, LatLng oldLatLng, LatLng newLatLng) {
        Intent intent = new Intent(context, MapLocationPointActivity.class);
        intent.putExtra(OLD_LATLNG, oldLatLng);
        intent.putExtra(NEW_LATLNG, newLatLng);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    private MapView mapview;
    private ImageView ivLocStart;
    private ImageView ivLoc;
    private final String[] locatPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private DefNotification defNotification;
    private TextView tvAddress;
    private TextView tvAddressDetail;
    private Button btnConfirm;
    private ObjectAnimator upAnim;
    private ConstraintLayout clAddress;

    private LatLng oldLatlng;
    private LatLng newLatlng;
    /**
     * The starting point: newLatlng when given, otherwise oldLatlng. The locate button returns the
     * camera here.
     */
    private LatLng initLatlng;
    private GeocodeSearch geocoderSearch;
    /**
     * Set by the first touch on the map and never cleared. It decides whether a geocode result
     * shows the place title or the drag prompt.
     */
    private boolean showLocation;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapview is dereferenced right after super.onCreate, so initCommon must have assigned it
        // by then.
        mapview.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_map_location_point;
    }


    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        FrameLayout flToolbar = findViewById(R.id.fl_toolbar);
        flToolbar.setOnClickListener((v) -> {
            finish();
        });
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(TYPE, 0);
            oldLatlng = intent.getParcelableExtra(OLD_LATLNG);
            newLatlng = intent.getParcelableExtra(NEW_LATLNG);
            // Example: old A with new null gives A; old A with new B gives B.
            initLatlng = newLatlng == null ? oldLatlng : newLatlng;
        }
        mapview = findViewById(R.id.mapview);
        tvAddress = findViewById(R.id.tv_address);
        tvAddressDetail = findViewById(R.id.tv_address_detail);
        btnConfirm = findViewById(R.id.btn_confirm);
        ivLocStart = findViewById(R.id.iv_loc_start);
        ivLoc = findViewById(R.id.iv_loc);
        clAddress = findViewById(R.id.cl_address);

        // Runs after the extras are read, since initMapView uses type, oldLatlng and newLatlng.
        initMapView();
        initGeoCode();
        initAnim();
    }

    private void initGeoCode() {
        try {
            // If construction throws, the exception is printed and geocoderSearch stays null.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Results with a non-success code or no address are dropped, and the labels
                    // keep their current text.
                    if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                        return;
                    }
                    List<PoiItem> list = regeocodeResult.getRegeocodeAddress().getPois();
                    if (!CollectionUtils.isEmpty(list)) {
                        // Only the first POI's title is used.
                        String title = list.get(0).getTitle();
                        // Before the user has touched the map, a result shows the drag prompt
                        // centred instead of the place title and leaves the button text as it was.
                        if (showLocation) {
                            tvAddress.setText("位置：" + title);
                            tvAddress.setGravity(Gravity.LEFT);
                            tvAddressDetail.setGravity(Gravity.LEFT);
                            // This label change is what lets the confirm handler post. Until it
                            // happens, the button keeps its previous text.
                            btnConfirm.setText("确认选点");
                        } else {
                            tvAddress.setText(type == 0 ? "拖动地图 标记正确位置" : "拖动地图 标记位置");
                            tvAddress.setGravity(Gravity.CENTER);
                            tvAddressDetail.setGravity(Gravity.CENTER);
                        }
                    }
                    // The formatted address is shown for every accepted result, even one with no
                    // POIs.
                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    tvAddressDetail.setText(address);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void initAnim() {
        // Moves the image 80 px up and back down over 800 ms at a steady speed. It restarts on
        // each handled camera stop.
        this.upAnim = ObjectAnimator.ofFloat(ivLoc, "translationY", 0.0f, -80.0f, 0.0f);
        upAnim.setDuration(800);
        upAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void reloadData() {
        super.reloadData();

    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initData() {
        super.initData();
        // throttleFirst keeps only the first click in each one-second window, so rapid taps
        // produce one camera move.
        RxView.clicks(ivLocStart).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((v) -> {
            if (newLatlng != null)
                mapview.getMap().animateCamera(CameraUpdateFactory.changeLatLng(initLatlng));
        });
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((v) -> {
            // While the button still reads 确定, no geocode result after a map touch has set the
            // confirm label, so a toast asks the user to drag first instead of posting.
            if ("确定".equals(btnConfirm.getText().toString())) {
                String text = type == 0 ? "请先拖动地图，标记正确位置" : "请先拖动地图，标记位置";
                showShortToast(text);
                return;
            }
            // Subscribers receive newLatlng. This is either the point passed in or the latest
            // camera centre recorded by onCameraChangeFinish.
            EventBus.getDefault().post(new LocationUpdateEvent().setLatLng(newLatlng));
            finish();
        });
    }

    private void showPermissionHintDialog() {
        defNotification = new DefNotification(this).setAutoHide(true).setDuration(8 * 1000);
        defNotification.show();
    }

    /**
     * init makes the first camera-change finish get skipped; firstLocation marks the first finish
     * that is handled.
     */
    private boolean init = true;
    private boolean firstLocation = true;

    private void initMapView() {
        if (!XXPermissions.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionHintDialog();
        }
        AMap aMap = mapview.getMap();
        XXPermissions.with(this).permission(locatPermissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (defNotification != null) {
                    defNotification.hide();
                }
                MyLocationStyle myLocationStyle;
                myLocationStyle = new MyLocationStyle();
                // Runs only once permission is granted. It sets a custom location icon and a
                // transparent fill and stroke so no accuracy circle is visible, then turns on the
                // location layer.
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.feedback_map_icon_location)));
                myLocationStyle.myLocationType(6);
                myLocationStyle.radiusFillColor(getResources().getColor(R.color.cloudpay_transparent));
                myLocationStyle.strokeColor(getResources().getColor(R.color.cloudpay_transparent));
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setMyLocationEnabled(true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (defNotification != null) {
                    defNotification.hide();
                }
                showPermissionDialog();
            }
        });
        if (aMap != null) {
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);

            aMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            aMap.setOnMyLocationChangeListener((location) -> {

            });
            aMap.setOnMapTouchListener((v) -> {
                // After any touch, geocode results show place titles from then on.
                showLocation = true;
            });
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // The first camera change after setup is skipped.
                    if (!init) {
                        if (upAnim != null) {
                            upAnim.start();
                        }
                        LatLng target = null;
                        // On the first handled stop with an old point, the old point is geocoded
                        // and newLatlng stays as passed in; otherwise the camera centre is
                        // geocoded and becomes newLatlng. Example: with old A and the camera
                        // settling on C, A is geocoded and newLatlng is kept; a later drag to D
                        // geocodes D and sets newLatlng to D.
                        if (firstLocation) {
                            if (oldLatlng != null) {
                                target = oldLatlng;
                            } else {
                                target = cameraPosition.target;
                                newLatlng = cameraPosition.target;
                            }
                        } else {
                            target = cameraPosition.target;
                            newLatlng = cameraPosition.target;
                        }
                        if (target != null) {
                            // Searches within 500 m of the target. Extensions "all" asks for the
                            // extended result, which includes the POIs used for the title.
                            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 500, GeocodeSearch.AMAP);
                            query.setExtensions("all");
                            geocoderSearch.getFromLocationAsyn(query);
                        }
                        // Cleared after the first handled stop, so every later stop follows the
                        // camera centre.
                        firstLocation = false;
                    }
                    // Set after the check, so only the very first finish is skipped.
                    init = false;
                }

            });
            // Station marker at the old point; for type 0, oldLatlng must be non-null here.
            if (type == 0) {
                aMap.addMarker(new MarkerOptions().position(oldLatlng).icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.feedback_map_icon_station))));
            }
            // After 500 ms, moves to the same start point that initLatlng holds; when that move
            // finishes it reaches onCameraChangeFinish like any other.
            mapview.postDelayed(() -> {
                AMap map = mapview.getMap();
                map.animateCamera(CameraUpdateFactory.changeLatLng(newLatlng == null ? oldLatlng : newLatlng));
            }, 500);

        }
    }

    private void showPermissionDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContent("应用位置权限未开启\n是否前往开启");
        confirmDialog.getLeftButton().setOnClickListener(v -> {
            confirmDialog.dismiss();
        });

        confirmDialog.getRightButton().setOnClickListener(v -> {

            // The right button opens the settings screen so the user can grant location access;
            // the left button only closes the dialog.
            PermissionUtil.GoToSetting(MapLocationPointActivity.this);
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifecycle calls are passed on to the MapView, which needs each one to manage its
        // rendering.
        mapview.onDestroy();
    }

}
