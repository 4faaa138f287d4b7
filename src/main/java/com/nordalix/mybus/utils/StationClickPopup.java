/*
 * Popup shown for a tapped station in the real-time activity, offering a nearby POI search and a
 * route search by station name. Each action has three click targets (container, icon and label)
 * that share one listener; the listener runs the action and then dismisses the popup. The station
 * name and clicked index are fixed at construction. The popup wraps its content, is focusable, has
 * a transparent background, and closes when a touch is released above the inner content view.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.CommonFunctions;

/**
* Function:点击站点上的各种服务
*/
public class StationClickPopup extends PopupWindow {

    private RTimeActivity mContext;
    private View mPopupView;
    private View ll_station_poi_search;
    private View ib_station_poi_search;
    private View tv_station_poi_search;
    private View ll_ico_station_route;
    private View ib_ico_station_route;
    private View tv_ico_station_route;
    /**
     * Handed back unchanged to mContext.search_Nearby_Poi; its meaning is defined by the activity.
     */
    private int clickedIndex;
    private String stationName;
    /**
     * Shared by all six targets; dismiss() runs after either branch and also for any other view id
     * that reaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_station_poi_search:
                case R.id.ib_station_poi_search:
                case R.id.tv_station_poi_search:
                    mContext.search_Nearby_Poi(clickedIndex);
                    break;
                case R.id.ll_ico_station_route:
                case R.id.ib_ico_station_route:
                case R.id.tv_ico_station_route:
                    // Only the station name is supplied; the remaining arguments are empty
                    // strings, false and null.
                    CommonFunctions.searchStationRoutes(mContext, stationName, "",""
                            , false, null);
                    break;
            }
            dismiss();
        }
    };

    public StationClickPopup(RTimeActivity mContext, String stationName, int clickedIndex) {
        super(mContext);
        this.mContext = mContext;
        this.stationName = stationName;
        this.clickedIndex = clickedIndex;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout root's own size params are dropped; the popup
        // size comes from setWidth and setHeight below.
        mPopupView = inflater.inflate(R.layout.station_pop, null);
        TextView tv_station_name = (TextView) mPopupView.findViewById(R.id.tv_station_name);
        tv_station_name.setText(stationName);
        ll_station_poi_search = mPopupView.findViewById(R.id.ll_station_poi_search);
        ib_station_poi_search = mPopupView.findViewById(R.id.ib_station_poi_search);
        tv_station_poi_search = mPopupView.findViewById(R.id.tv_station_poi_search);
        ll_ico_station_route = mPopupView.findViewById(R.id.ll_ico_station_route);
        ib_ico_station_route = mPopupView.findViewById(R.id.ib_ico_station_route);
        tv_ico_station_route = mPopupView.findViewById(R.id.tv_ico_station_route);
        ll_station_poi_search.setOnClickListener(clickListener);
        ib_station_poi_search.setOnClickListener(clickListener);
        tv_station_poi_search.setOnClickListener(clickListener);
        ll_ico_station_route.setOnClickListener(clickListener);
        ib_ico_station_route.setOnClickListener(clickListener);
        tv_ico_station_route.setOnClickListener(clickListener);

        setContentView(mPopupView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Fully transparent colour (alpha byte 00), so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        setBackgroundDrawable(dw);
        // 点击弹窗内容区域以上的位置时关闭
        mPopupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop() and event.getY() are both in mPopupView's coordinates because the
                // listener sits on mPopupView; with a top of 300, a release at y = 120 dismisses
                // and one at y = 400 does not.
                int height = mPopupView.findViewById(R.id.station_popup_view).getTop();
                int y = (int) event.getY();
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event that reaches the root; the buttons' own click
                // listeners handle touches on them.
                return true;
            }
        });

    }


}
