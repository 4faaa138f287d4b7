package com.jalrimex.microbus.sdk.ui.activity;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalrimex.microbus.sdk.core.MicroBusSdk;
import com.nordalix.mybus.StartTestSupport;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The micro-bus shell as it starts on its own: MainActivity's web fragment opens the H5 portal of the replacement
 * (server/MicroBusPortal) and hands the page the JS bridge. MainActivity ends the process when destroyed, so the
 * test leaves it open and only stops it hearing events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicroBusPortalTest {

    @Test
    public void mainActivityOpensThePortalWithTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        String portal = StartTestSupport.pointAtStubServer() + "/microbus-portal/";
        MicroBusSdk.init(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            android.webkit.WebView page = (android.webkit.WebView) find(main.getWindow().getDecorView()).getView();
            waitUntil(() -> portal.equals(shadowOf(page).getLastLoadedUrl()));
            assertTrue(shadowOf(page).getJavascriptInterface("nordalix") instanceof MicroBusAndroidClickJsHandler);
            View splash = main.findViewById(com.jalrimex.microbus.sdk.R.id.iv_splash);
            assertEquals(View.VISIBLE, splash.getVisibility());
            // the splash slides away after its three seconds, so its timer can't end in a later test
            waitUntil(() -> splash.getVisibility() == View.GONE);
        } finally {
            EventBus.getDefault().unregister(main);
            EventBus.getDefault().unregister(main.getSupportFragmentManager().findFragmentByTag("main"));
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
