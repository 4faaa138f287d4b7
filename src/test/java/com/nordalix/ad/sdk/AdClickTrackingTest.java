package com.nordalix.ad.sdk;

import android.app.Application;
import android.os.Looper;

import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.mybus.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The click report of a shown ad (AdFeedView, AdSplashView and AdInterstitialActivity hand their macros to
 * AdTrackerHelper): the event time goes into the SSP's macros, __MS_EVENT_SEC__ in seconds and __MS_EVENT_MSEC__ in
 * milliseconds, as UrlUtil defines them. The filled-in values are read back from the caller's macro map, which the
 * helper fills in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdClickTrackingTest {

    @Test
    public void clickReportCarriesTheEventTimeInSecondsAndMilliseconds() {
        NordaLixAdSdk.init(RuntimeEnvironment.getApplication(), "oaid-1", "app-1");
        StartTestSupport.pointAtStubServer();
        Map<String, String> macros = new HashMap<>();
        macros.put("__TRIGGER_TYPE__", "1");
        long before = System.currentTimeMillis();
        AdTrackerHelper.getInstance().requestClickUrl(Collections.singletonList(
                StubServer.start() + "/union/track?sec=__MS_EVENT_SEC__&msec=__MS_EVENT_MSEC__"), macros);
        long end = before + 10000;
        while (!macros.containsKey("__TS__")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        long millis = Long.parseLong(macros.get("__MS_EVENT_MSEC__"));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        assertEquals(millis / 1000, Long.parseLong(macros.get("__MS_EVENT_SEC__")));
        assertEquals(macros.get("__MS_EVENT_MSEC__"), macros.get("__TS__"));
    }
}
