/*
 * Scroll listener for the enclosing StationsResultActivityNew that rearranges that activity's
 * views and map height as its MyScrollLayout moves. onScrollProgressChanged runs while scrolling
 * and toggles visibilities, and it keeps the map tall while the activity's fillMap flag is set.
 * onScrollFinished runs once the layout settles in CLOSED, OPENED or EXIT. It records that status
 * in the activity's scrollType, so the next call can detect leaving EXIT. For OPENED or EXIT it
 * also resizes the map and, after a short delay, centres it on chooseStation.
 */
package com.nordalix.mybus;

import android.widget.RelativeLayout;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.nordalix.mybus.defines.MyScrollLayout;

class StationsResultActivityNew$1 implements MyScrollLayout.OnScrollChangedListener {
    /**
     * The activity whose fields and handlers every callback here reads and writes.
     */
    final StationsResultActivityNew this$0;

    StationsResultActivityNew$1(StationsResultActivityNew this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollProgressChanged(float progress) {
        // While fillMap is set, the map is held at screen height minus dip2px(80) on every
        // progress step.
        if (this.this$0.fillMap) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.this$0.mapView.getLayoutParams();
            layoutParams.height = StationsResultActivityNew.getScreenHeight(this.this$0) - StationsResultActivityNew.dip2px(this.this$0, 80.0f);
            this.this$0.mapView.setLayoutParams(layoutParams);
        }
        // The visibility codes are View.VISIBLE (0) and View.GONE (8).
        this.this$0.view_top.setVisibility(0);
        this.this$0.view_mytitle.setVisibility(8);
        this.this$0.view_search2.setVisibility(0);
        this.this$0.view_gridview.setVisibility(8);
        this.this$0.tv_4.setVisibility(0);
        this.this$0.listview_stationinfo.setVisibility(0);
        this.this$0.view_routebg.setVisibility(0);
        // Progress above -0.7 shows the ad, and the bus info only when busInfoList has entries. At
        // -0.7 or below, both are hidden.
        if (progress > -0.7d) {
            this.this$0.view_ad.setVisibility(0);
            if (this.this$0.busInfoList.size() > 0) {
                this.this$0.view_businfo.setVisibility(0);
            }
        } else {
            this.this$0.view_ad.setVisibility(8);
            this.this$0.view_businfo.setVisibility(8);
        }
    }

    @Override
    public void onScrollFinished(MyScrollLayout.Status currentStatus) {
        // Message 4 is sent only on the transition out of EXIT, which is why scrollType is
        // compared before it is overwritten on the next line.
        if (this.this$0.scrollType == MyScrollLayout.Status.EXIT && currentStatus != MyScrollLayout.Status.EXIT) {
            this.this$0.myHandler.sendEmptyMessage(4);
        }
        this.this$0.scrollType = currentStatus;
        this.this$0.view_search2.setVisibility(0);
        // In CLOSED the route strip and top bar are hidden and the title view is shown. Every
        // other status shows the top bar instead.
        if (currentStatus.equals(MyScrollLayout.Status.CLOSED)) {
            this.this$0.tv_4.setVisibility(8);
            this.this$0.view_routebg.setVisibility(8);
            this.this$0.view_top.setVisibility(8);
            this.this$0.view_mytitle.setVisibility(0);
        } else {
            this.this$0.view_top.setVisibility(0);
            this.this$0.view_mytitle.setVisibility(8);
        }
        if (currentStatus.equals(MyScrollLayout.Status.OPENED)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.this$0.mapView.getLayoutParams();
            // Multiplying before dividing keeps the 40% from truncating to zero. For example, a
            // 1920 px screen gives 1920*4/10 = 768 px, then dip2px(20) is added.
            layoutParams.height = (StationsResultActivityNew.getScreenHeight(this.this$0) * 4) / 10;
            layoutParams.height += StationsResultActivityNew.dip2px(this.this$0, 20.0f);
            this.this$0.mapView.setLayoutParams(layoutParams);
            // An empty getStr2 means there is no station position, so no camera move is posted.
            // Otherwise getStr2 and getStr3 are parsed as latitude and longitude.
            if (!"".equals(this.this$0.chooseStation.getStr2())) {
                // Posting with a delay makes the camera move run after this callback has returned
                // and the new layout params have been set.
                this.this$0.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(StationsResultActivityNew$1.this.this$0.chooseStation.getStr2()), Double.parseDouble(StationsResultActivityNew$1.this.this$0.chooseStation.getStr3())));
                        StationsResultActivityNew$1.this.this$0.aMap.animateCamera(update);
                    }
                }, 200L);
            }
        }
        // EXIT swaps the search bar, ad and station list for the grid.
        if (currentStatus.equals(MyScrollLayout.Status.EXIT)) {
            this.this$0.view_search2.setVisibility(8);
            this.this$0.view_gridview.setVisibility(0);
            this.this$0.view_ad.setVisibility(8);
            this.this$0.listview_stationinfo.setVisibility(8);
            // fillMap guards the enlargement so it is applied once here. After that,
            // onScrollProgressChanged keeps reapplying the same height.
            if (!this.this$0.fillMap) {
                this.this$0.fillMap = true;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.this$0.mapView.getLayoutParams();
                layoutParams.height = StationsResultActivityNew.getScreenHeight(this.this$0) - StationsResultActivityNew.dip2px(this.this$0, 80.0f);
                this.this$0.mapView.setLayoutParams(layoutParams);
            }
            if (!"".equals(this.this$0.chooseStation.getStr2())) {
                // Unlike the OPENED case, this goes through the activity's focusToLatLng after 100
                // ms rather than animating the camera directly.
                this.this$0.handler.postDelayed(() -> {
                    LatLng latlng = new LatLng(Double.parseDouble(this.this$0.chooseStation.getStr2()), Double.parseDouble(this.this$0.chooseStation.getStr3()));
                    this.this$0.focusToLatLng(latlng);
                }, 100L);
            }
        }
    }

    @Override
    public void onChildScroll(int top) {
    }
}
