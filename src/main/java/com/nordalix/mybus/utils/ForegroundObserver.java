/*
 * Counts how many activities are between their start and stop callbacks and passes each change on
 * to every registered observer. init has to be called once with the Application; it creates the
 * single static instance and registers it for activity lifecycle callbacks, and later calls do
 * nothing. addObserver adds to a static list that all callers share, and it skips null and
 * duplicate observers. On a start that takes the count from 0 to 1, onForeground runs before
 * onActivityStarted. On a stop, onActivityStoped runs first, and onBackground follows only when
 * the count falls to 0.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用前后台的监听：每个页面启动、停止时回调；按已启动的页面计数，第一个启动时为回到前台，最后一个停止时为进入后台
 */
public class ForegroundObserver implements Application.ActivityLifecycleCallbacks {

    public interface Observer {
        void onForeground(Activity activity);

        void onBackground(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityStoped(Activity activity);
    }

    private static ForegroundObserver sInstance;
    private static final List<Observer> observers = new ArrayList<Observer>();
    /**
     * Number of activities that are started and not yet stopped. Only the lifecycle callbacks of
     * the registered instance change it.
     */
    private int startedCount;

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
        // The post-increment compares the old value, so only the step from 0 to 1 counts as
        // entering the foreground.
        boolean foreground = startedCount++ == 0;
        // Loops over a copy so that an observer can call addObserver inside a callback without
        // changing the list being walked.
        for (Observer observer : new ArrayList<Observer>(observers)) {
            if (foreground) {
                observer.onForeground(activity);
            }
            observer.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 guard keeps the count from going below zero. For example, a count of 1 becomes 0
        // and reports background, while a stop that arrives at 0 leaves 0 and reports nothing.
        boolean background = startedCount > 0 && --startedCount == 0;
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.onActivityStoped(activity);
            if (background) {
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
