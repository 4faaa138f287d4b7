/*
 * Stand-in for com.amap.api.navi.AMapNavi of AMap's navigation SDK (served as navi-3dmap, whose navigation
 * engine is native code that can't run on the JVM). Starting it is local work and succeeds, but there is no
 * engine to plan a route: every route calculation is taken and then reported failed
 * (onCalculateRouteFailure), and navigation never starts. Listeners hear on the main thread.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

    /** The stand-in's one error: no engine to plan routes */
    static final int NO_ENGINE = 1;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listeners.clear();
            instance = null;
        }
    }

    /** The listener hears that the navigation has started up */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    /** Nothing is navigated, so there are no parallel roads to tell of */
    public void addParallelRoadListener(ParallelRoadListener listener) {
    }

    /** Nothing is navigated, so there is nothing to say */
    public void setUseInnerVoice(boolean useInnerVoice, boolean useCallback) {
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        return routeFails();
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return routeFails();
    }

    public boolean calculateWalkRoute(NaviLatLng to) {
        return routeFails();
    }

    /** The request is taken; its answer is a failure */
    private boolean routeFails() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listeners) {
                    AMapCalcRouteResult result = new AMapCalcRouteResult();
                    result.setErrorCode(NO_ENGINE);
                    result.setErrorDescription("no navigation engine");
                    listener.onCalculateRouteFailure(result);
                }
            }
        });
        return true;
    }

    /** No route was planned: there is nothing to navigate */
    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
    }
}
