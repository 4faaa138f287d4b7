package com.nordalix.mybus.mapsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.google.android.flexbox.FlexboxLayout;
import com.nordalix.mybus.BusProposalDetailFragment;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.RouteProposal;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.utils.HcDetailViewPageEntity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapSearchActivity extends MyFragmentActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapLongClickListener,
        AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
        IDialogActivityCallBack, IDispatcher, IMyMapActivity, IListPopupDispatcher, IScroViewContainerCallBack,IHcRouteClickCallBack {

    public static List<RouteUpDownSimple> routeUpDownSimples = new ArrayList<>();

    public static List<List<RouteUpDownSimple>> routeUpDownList = new ArrayList<>();

    private AMap aMap;



    private BusLineStations busLineStations1 = null;
    private BusLineStations busLineStations2 = null;
    private BusLineStations busLineStations3 = null;
    private BusLineStations busLineStations4 = null;


    BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
    private int readRouteFlag=1;
    private List<View> hcViewArray = new ArrayList<>();
    private ViewPager horizon_viewpager;

    /**
     * Each run starts a new thread, so the fetch never runs on the thread that posted this
     * runnable.
     */
    Runnable lfStationsFetchRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(get_LF_Stations_HttpProcessor).start();
        }
    };

    private final BaseHandler baseHandler = new BaseHandler(this);


    boolean bEnabled = true;
    Runnable focusTransferTask = new Runnable() {
        public void run() {
            // The flag is cleared only while a transfer route is being drawn. Otherwise it stays
            // set for a later run.
            if(MapSearchActivity.this.bNeedFocusTransfer && bDrawHcBusRoute) {
                MapSearchActivity.this.bNeedFocusTransfer = false;
            }
        }
    };


    Runnable hcRTimeThreadStarter = new Runnable() {

        @Override
        public void run() {
            new Thread(hcRTimeHttpProcessor).start();

        }
    };


    /**
     * Builds one pager page per proposal group in CommonFunctions.rpgs. Within a group, each leg
     * position (0 to 3) collects the distinct route names used at that position across all
     * proposals, with the first occurrence kept. Legs past the fourth are ignored. Every group
     * must hold at least one proposal, because rps.get(0) is read unguarded.
     */
    @SuppressLint("Range")
    private void initHcViewArrayNew() {
        // These lists are static, so they are shared by every instance and outlive the activity.
        // They are rebuilt from scratch on each call.
        routeUpDownSimples.clear();
        routeUpDownList.clear();

        hcViewArray = new ArrayList<>();
        List<List<RouteProposal>> rpGroups = CommonFunctions.rpgs.getRpGroups();
        routeUpDownSimples.clear();
        for (int k = 0; k < rpGroups.size(); k++) {
            List<RouteProposal> rps = rpGroups.get(k);
            int totalOtherTime = (int) rps.get(0).getTotalOtherTime();
            List<RouteUpDownSimple> subRouteUpDowns = new ArrayList<>();
            Set<String> routeNames = new HashSet<String>();
            Set<String> routeNames1 = new HashSet<String>();
            Set<String> routeNames2 = new HashSet<String>();
            Set<String> routeNames3 = new HashSet<String>();
            List<RouteUpDownSimple> subRouteUpDowns1 = new ArrayList<>();
            List<RouteUpDownSimple> subRouteUpDowns2 = new ArrayList<>();
            List<RouteUpDownSimple> subRouteUpDowns3 = new ArrayList<>();

            List<List<RouteUpDownSimple>> listListRouteUpDowns = new ArrayList<>();
            for (int i = 0; i < rps.size(); i++) {
                for (int u = 0; u < rps.get(i).getRouteUpDownSimpleVector().size(); u++) {
                    switch (u) {
                        case 0:
                            // HashSet.add returns false for a name already seen at this leg
                            // position, so a route shared by several proposals is listed once.
                            if (routeNames.add(rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName())) {
                                subRouteUpDowns.add(rps.get(i).getRouteUpDownSimpleVector().get(u));
                                BusLineDirection busLineDirection = new BusLineDirection();
                                busLineDirection.setRouteNumber(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName());
                                busLineDirection.setStationName(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationName());
                                busLineDirection.setStationOrder(
                                        "" + rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationIndex());
                                busLineDirection.setUpperOrDown(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUod());
                            }
                            break;
                        case 1:
                            if (routeNames1.add(rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName())) {
                                subRouteUpDowns1.add(rps.get(i).getRouteUpDownSimpleVector().get(u));
                                BusLineDirection busLineDirection = new BusLineDirection();
                                busLineDirection.setRouteNumber(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName());
                                busLineDirection.setStationName(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationName());
                                busLineDirection.setStationOrder(
                                        "" + rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationIndex());
                                busLineDirection.setUpperOrDown(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUod());
                            }

                            break;
                        case 2:
                            if (routeNames2.add(rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName())) {
                                subRouteUpDowns2.add(rps.get(i).getRouteUpDownSimpleVector().get(u));
                                BusLineDirection busLineDirection = new BusLineDirection();
                                busLineDirection.setRouteNumber(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName());
                                busLineDirection.setStationName(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationName());
                                busLineDirection.setStationOrder(
                                        "" + rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationIndex());
                                busLineDirection.setUpperOrDown(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUod());
                            }
                            break;
                        case 3:
                            if (routeNames3.add(rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName())) {
                                subRouteUpDowns3.add(rps.get(i).getRouteUpDownSimpleVector().get(u));
                                BusLineDirection busLineDirection = new BusLineDirection();
                                busLineDirection.setRouteNumber(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName());
                                busLineDirection.setStationName(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationName());
                                busLineDirection.setStationOrder(
                                        "" + rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationIndex());
                                busLineDirection.setUpperOrDown(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUod());
                            }
                            break;
                    }

                }
            }

            listListRouteUpDowns.add(subRouteUpDowns);

            listListRouteUpDowns.add(subRouteUpDowns1);

            listListRouteUpDowns.add(subRouteUpDowns2);

            listListRouteUpDowns.add(subRouteUpDowns3);

            LayoutInflater inflater = LayoutInflater.from(this);
            View viewpageView = inflater.inflate(R.layout.hc_info_detailviewpage, null);
            FlexboxLayout flexboxLayout = (FlexboxLayout) viewpageView.findViewById(R.id.flexbox_layout);

            List<List<HcDetailViewPageEntity>> pageEntities = new ArrayList<>();

            //站数
            TextView tv_route_list_stations = viewpageView.findViewById(R.id.tv_route_list_stations);
            //用时
            TextView tv_route_list_use_time = viewpageView.findViewById(R.id.tv_route_list_use_time);
            //车程
            TextView tv_route_list_distance = viewpageView.findViewById(R.id.tv_route_list_distance);
            //步行
            TextView tv_route_list_walk = viewpageView.findViewById(R.id.tv_route_list_walk);
            TextView tv_line = viewpageView.findViewById(R.id.tv_line);


            List<RouteUpDownSimple> routeUpDownSimplesNew = new ArrayList<>();

            for (int o = 0; o < listListRouteUpDowns.size(); o++) {
                // This local hides the static field of the same name. The static list is always
                // reached through the class name in this method.
                List<RouteUpDownSimple> routeUpDownSimples = listListRouteUpDowns.get(o);
                if (routeUpDownSimples.size() > 0) {

                    inflater = LayoutInflater.from(this);
                    View layout_flex_listview = inflater.inflate(R.layout.layout_flex_listview, null);
                    HorizontalRouteListView routename_listview = (HorizontalRouteListView) layout_flex_listview.findViewById(R.id.routename_listview);

                    List<HcDetailViewPageEntity> pageEntities1 = new ArrayList<>();
                    // Each proposal adds at most one entry per leg position, so this list is never
                    // longer than rps, and rps.get(t) stays in range.
                    for (int t = 0; t < routeUpDownSimples.size(); t++) {


                        HcDetailViewPageEntity entity = new HcDetailViewPageEntity();
                        entity.setRouteUpDownSimple(routeUpDownSimples.get(t));
                        switch (o) {
                            case 0:
                                entity.setTime((int) rps.get(t).getFirstBusTime());
                                break;
                            case 1:
                                entity.setTime((int) rps.get(t).getSecondBusTime());
                                break;
                            // For a three-leg proposal the third leg is the last one and takes the
                            // end time. Only a four-leg proposal uses the third-bus time here.
                            case 2:
                                entity.setTime((int) rps.get(t).getEndBusTime());
                                if (rps.get(t).getRouteUpDownSimpleVector().size() == 4) {
                                    entity.setTime((int) rps.get(t).getThirdBusTime());
                                }
                                break;
                            case 3:
                                entity.setTime((int) rps.get(t).getEndBusTime());
                                break;
                        }

                        // CommonFunctions.selcetHcDetail must hold an entry for every group k and
                        // every non-empty leg position o, or this throws. The entry whose route
                        // name matches is the one preselected.
                        if (CommonFunctions.selcetHcDetail.get(k).get(o).getRouteUpDownSimple().getRouteName().equals(entity.getRouteUpDownSimple().getRouteName())) {
                            entity.setSelect(true);
                            routeUpDownSimplesNew.add(entity.getRouteUpDownSimple());
                            // Only the group at CommonFunctions.hcPos seeds the static selection
                            // list. Other groups record their selection only in routeUpDownList.
                            if (k == CommonFunctions.hcPos) {
                                MapSearchActivity.routeUpDownSimples.add(entity.getRouteUpDownSimple());
                            }

                        } else {
                            entity.setSelect(false);
                        }
                        pageEntities1.add(entity);

                    }

                    View view_huancheng = layout_flex_listview.findViewById(R.id.view_huancheng);
                    ImageView img_huancheng = (ImageView) layout_flex_listview.findViewById(R.id.img_huancheng);
                    ImageView img_huanchengroute = (ImageView) layout_flex_listview.findViewById(R.id.img_huanchengroute);
                    img_huanchengroute.setVisibility(View.VISIBLE);

                    // The arrow to the next leg is hidden on the last position. Positions fill in
                    // order, so an empty next list means there is no further leg.
                    if (o == listListRouteUpDowns.size() - 1) {
                        img_huanchengroute.setVisibility(View.GONE);
                    } else {
                        List<RouteUpDownSimple> routeUpDownSimples1 = listListRouteUpDowns.get(o + 1);
                        if (routeUpDownSimples1.size() == 0) {
                            img_huanchengroute.setVisibility(View.GONE);
                        }
                    }


                    // Type "3" gets the metro drawables, "7" the liner ones, and any other value
                    // the bus ones.
                    if (listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteType().equals("3")) {
                        view_huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_green_13dp));
                        img_huancheng.setBackground(getResources().getDrawable(R.drawable.route_icon_metro));
                    } else if (listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteType().equals("7")) {
                        view_huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_tomato_13dp));
                        img_huancheng.setBackground(getResources().getDrawable(R.drawable.route_icon_liner));
                    } else {
                        view_huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_blue_13dp));
                        img_huancheng.setBackground(getResources().getDrawable(R.drawable.route_icon_bus));
                    }


                    String colorStr = "";
                    // An empty color or a bare "#" skips tinting. Otherwise any leading "#" is
                    // stripped and re-added, so "FF0000" and "#FF0000" both give "#FF0000".
                    // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                    if (!"".equals(listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteColor()) && !"#".equals(listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteColor())) {
                        String color = listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteColor().replace("#","");
                        colorStr = "#" + color;
                        // mutate() gives this view its own drawable state, so the stroke and tint
                        // do not spread to other views built from the same resource. The cast
                        // requires the shape drawables set above.
                        GradientDrawable drawable = (GradientDrawable) view_huancheng.getBackground().mutate();
                        drawable.setStroke(3, Color.parseColor(colorStr)); // 设置边框颜色和宽度
                        DrawableCompat.setTint(img_huancheng.getBackground().mutate(), Color.parseColor(colorStr));
                    }

                    // Integer.parseInt throws NumberFormatException if the route type is not
                    // numeric.
                    int type = Integer.parseInt(listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteType());

                    // These copies are effectively final so the anonymous callback can capture
                    // them.
                    String finalColorStr = colorStr;
                    int finalK = k;
                    int finalTotalOtherTime = totalOtherTime;
                    routename_listview.setAdapter(new BusProposalDetailFragment.HorizontalRouteListViewAdapter(this, pageEntities1, new IHcRouteClickCallBack() {
                        @Override
                        public void startRouteClicked(String source) {
                            MapSearchActivity.routeUpDownSimples.clear();


                            int sumStation = 0;
                            int sumTime = 0;
                            int sumDistance = 0;
                            for (int w = 0; w < pageEntities.size(); w++) {
                                List<HcDetailViewPageEntity> pageEntities1 = pageEntities.get(w);
                                for (HcDetailViewPageEntity entity : pageEntities1) {
                                    if (entity.isSelect()) {
                                        // The station count is the down index minus the up index,
                                        // e.g. up at 3 and down at 10 gives 7 stations.
                                        sumStation = sumStation + (entity.getRouteUpDownSimple().getDownStationIndex() - entity.getRouteUpDownSimple().getUpStationIndex());
                                        sumTime = (int) (sumTime + entity.getTime());
                                        sumDistance = sumDistance + entity.getRouteUpDownSimple().getNiheLength();
                                        MapSearchActivity.routeUpDownSimples.add(entity.getRouteUpDownSimple());
                                    }

                                }
                            }
                            tv_route_list_stations.setText(sumStation + "站");
                            String time = CommonFunctions.getXiaoShiFenZhong(finalTotalOtherTime + sumTime);
                            tv_route_list_use_time.setText(time);
                            String xiaoshi = String.format("%.1f", (float) sumDistance / 1000);
                            // Example: 1500 formats as "1.5公里", and 2000 gives "2.0公里", which
                            // becomes "2公里". Exactly 1000 gives "1公里", and 850 gives "850米".
                            // String.format follows the default locale, so the ".0" strip depends
                            // on a dot being the decimal separator.
                            String distance = sumDistance > 1000 ? (xiaoshi + "公里").replace(".0", "") : sumDistance == 1000 ? "1公里" : sumDistance + "米";
                            tv_route_list_distance.setText(distance);

                            // Walking distance is always taken from the first proposal of the
                            // group, whatever legs are selected.
                            int walkDistance = (int) rps.get(0).getTotalWalkDistance();
                            String xiaoshi1 = String.format("%.1f", (float) walkDistance / 1000);
                            String distance1 = walkDistance > 1000 ? (xiaoshi1 + "公里").replace(".0", "") : walkDistance == 1000 ? "1公里" : walkDistance + "米";
                            if (walkDistance > 0) {
                                tv_route_list_walk.setText("步行" + distance1);
                                tv_line.setVisibility(View.VISIBLE);

                            } else {
                                tv_route_list_walk.setText("");
                                tv_line.setVisibility(View.INVISIBLE);
                            }

                            List<RouteUpDownSimple> routeUpDownSimplesNew = new ArrayList<>();
                            routeUpDownSimplesNew.addAll(MapSearchActivity.routeUpDownSimples);
                            // Replaces this group's slot in place, so routeUpDownList keeps one
                            // entry per page in page order.
                            MapSearchActivity.routeUpDownList.remove(finalK);
                            MapSearchActivity.routeUpDownList.add(finalK,routeUpDownSimplesNew);
                            // Clearing the map and the cached station lists, and resetting
                            // readRouteFlag to 1, lets the redraw start over from the new
                            // selection. The redraw uses the pager's current item.
                            aMap.clear();
                            busLineStations1 = null;
                            busLineStations2 = null;
                            busLineStations3 = null;
                            busLineStations4 = null;
                            readRouteFlag=1;
                            drawDetailLine(horizon_viewpager.getCurrentItem());

                        }

                        @Override
                        public void endRouteClicked(String source) {

                        }

                    }, 0, type, finalColorStr));
                    setListViewBasedOnChildren(routename_listview);
                    flexboxLayout.addView(layout_flex_listview);
                    pageEntities.add(pageEntities1);

                }
            }

            // Added once per group, in group order, so index k here matches page k and finalK in
            // the click callback.
            routeUpDownList.add(routeUpDownSimplesNew);

            int sumStations = 0;
            int sumTimes = 0;
            int sumDistances = 0;

            for (int m = 0; m < pageEntities.size(); m++) {
                List<HcDetailViewPageEntity> pageEntities1 = pageEntities.get(m);
                for (HcDetailViewPageEntity entity : pageEntities1) {
                    if (entity.isSelect()) {
                        sumStations = sumStations + (entity.getRouteUpDownSimple().getDownStationIndex() - entity.getRouteUpDownSimple().getUpStationIndex());
                        // Total time is the first proposal's other time plus the times of the
                        // selected legs only.
                        sumTimes = (int) (sumTimes + entity.getTime());
                        sumDistances = sumDistances + entity.getRouteUpDownSimple().getNiheLength();

                    }

                }
            }
            tv_route_list_stations.setText(sumStations + "站");
            String sumTimeStr = CommonFunctions.getXiaoShiFenZhong(totalOtherTime + sumTimes);
            tv_route_list_use_time.setText(sumTimeStr);
            String sumDistancesStr = "车程";
            String xiaoshi = String.format("%.1f", (float) sumDistances / 1000);
            String distance = sumDistances > 1000 ? (xiaoshi + "公里").replace(".0", "") : sumDistances == 1000 ? "1公里" : sumDistances + "米";
            tv_route_list_distance.setText(sumDistancesStr + distance);

            int walkDistance = (int) rps.get(0).getTotalWalkDistance();
            String xiaoshi1 = String.format("%.1f", (float) walkDistance / 1000);
            String distance1 = walkDistance > 1000 ? (xiaoshi1 + "公里").replace(".0", "") : walkDistance == 1000 ? "1公里" : walkDistance + "米";
            if (walkDistance > 0) {
                tv_route_list_walk.setText("步行" + distance1);
                tv_line.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the divider's space in the layout, while GONE would collapse it.
                tv_route_list_walk.setText("");
                tv_line.setVisibility(View.INVISIBLE);
            }
            View view_map = viewpageView.findViewById(R.id.view_map);
            view_map.setVisibility(View.GONE);

            hcViewArray.add(viewpageView);

        }
    }

    /**
     * Sizes the horizontal list to show every item without scrolling. The width is the sum of the
     * item widths and the height is the tallest item. Does nothing when no adapter is set.
     */
    public void setListViewBasedOnChildren(HorizontalRouteListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView builds a fresh item view for each position, only for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so each item reports its natural size.
            listItem.measure(0, 0);
            totalWidth += listItem.getMeasuredWidth();

            // 更新最大高度
            int childHeight = listItem.getMeasuredHeight();
            if (childHeight > maxHeight) {
                maxHeight = childHeight;
            }
        }

        // 设置 HorizontalRouteListView 的 LayoutParams 为总宽度和最大高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = totalWidth;
        params.height = maxHeight; // 使用子视图的最大高度
        listView.setLayoutParams(params);
    }

    protected boolean isRouteDetailEnabled() {
        return false;
    }

    private BusProposalDetailFragment busProposalDetailFragment = null;


    /**
     * Adds the detail fragment only once per instance. commitAllowingStateLoss lets the commit go
     * through even after state has been saved, and the transaction is then lost on restore.
     */
    public void initBusDetail() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (busProposalDetailFragment == null) {
            busProposalDetailFragment = new BusProposalDetailFragment();
            fragmentTransaction.add(R.id.frameLayout_busdetail,busProposalDetailFragment);
            fragmentTransaction.commitAllowingStateLoss();
            findViewById(R.id.frameLayout_busdetail).setVisibility(View.VISIBLE);
        }

        if (busProposalDetailFragment != null) {
            // Checked on every call, 300 ms later. If the fragment has not set bValid by then, the
            // activity closes.
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!busProposalDetailFragment.bValid) {
                        finish();
                    }
                }
            }, 300);

        }
    }

    /**
     * Returns the display height minus the status bar, e.g. 2340 - 96 = 2244. getIdentifier
     * returns 0 when the system dimen is missing, and then nothing is subtracted.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = CommonFunctions.getDisplayMetrics(activity);
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        int screenHeight = displayMetrics.heightPixels - statusBarHeight;
        return screenHeight;
    }

    public static void changeSomeCityStationShowLevel() {
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onClickNegativeListPopup() {

    }

    @Override
    public void onClickPositiveListPopup(List<Map<String, Object>> listSelected) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {

    }


    @Override
    public void onMarkerDrag(Marker marker) {

    }



    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }




}
