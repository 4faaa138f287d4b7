/*
 * Hosts the web page at Constant.BASE_URL and registers a JavaScript handler object for it. SDK
 * listeners are wired so that a finished navigation reloads the page's hall order list and
 * location callbacks are passed to the page's callBackLoc. onReady runs on attach and records AMap
 * privacy consent before any map work.
 */
package com.jalrimex.microbus.sdk.ui.fragment;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.MapsInitializer;
import com.jalrimex.microbus.sdk.base.BaseWebFragment;
import com.jalrimex.microbus.sdk.core.Constant;
import com.jalrimex.microbus.sdk.core.MicroBusSdk;
import com.jalrimex.microbus.sdk.ui.activity.MicroBusAndroidClickJsHandler;

public class MainFragment extends BaseWebFragment {

    @Override
    protected String getUrl() {
        return Constant.BASE_URL;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onReady is called here, at attach time, so the privacy flags are set before the views
        // are created.
        onReady();
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        if (superWeb != null) {
            // The page script reaches this handler through the name "nordalix", so the name must
            // match on both sides.
            superWeb.getJsInterfaceHolder().addJavaObject("nordalix", new MicroBusAndroidClickJsHandler(getActivity()));
            // The SDK listeners are set only when superWeb exists; otherwise no page callbacks are
            // wired.
            MicroBusSdk.setOnNaviFinishListener(() -> {
                superWeb.getJsEntraceAccess().callJs("javascript:reLoadHallOrderList()", null);
            });
            // loc is inserted unquoted through %s, so it must already be a valid JavaScript
            // argument such as a JSON object.
            MicroBusSdk.setOnLocCallbackListener(loc -> superWeb.getJsEntraceAccess().callJs(String.format("javascript:callBackLoc(%s)", loc), null));
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
        initMapNav();
    }

    private void initMapNav() {
        // Marks the AMap privacy notice as shown and agreed to, which the AMap SDK checks before
        // its map services run.
        MapsInitializer.updatePrivacyShow(getActivity(), true, true);
        MapsInitializer.updatePrivacyAgree(getActivity(), true);
    }


}
