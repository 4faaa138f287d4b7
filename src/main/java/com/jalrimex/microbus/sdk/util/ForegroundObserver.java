package com.jalrimex.microbus.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * app前后台切换监听：按已启动的 Activity 计数，第一个启动时回调 onForeground，最后一个停止时回调 onBackground
 */
public class ForegroundObserver implements Application.ActivityLifecycleCallbacks {

    public interface Observer {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private static ForegroundObserver sInstance;
    private static final List<Observer> observers = new ArrayList<>();
    private int startedCount;

    /**
     * 只注册一次，重复调用无效
     */
    public static synchronized void init(Application application) {
        if (sInstance == null) {
            sInstance = new ForegroundObserver();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public static synchronized void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (Observer observer : new ArrayList<>(observers)) {
                observer.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (Observer observer : new ArrayList<>(observers)) {
                observer.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
