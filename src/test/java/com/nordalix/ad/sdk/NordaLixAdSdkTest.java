/*
 * Runs the ad SDK's splash, feed and interstitial loaders against an SSP that answers over HTTP,
 * and checks the SDK's web page activity. Before each test the SDK is given a device id and app
 * key, pointed at the stub server, and handed a fresh plain Activity as its host. Loads report
 * back through the Listener, and waitFor polls its fields while draining the main looper, since
 * the answers arrive asynchronously. The request the stub SSP last received is read back from
 * AdSsp.lastRequest to check the slot, app and device fields the SDK sent. One test swaps in its
 * own local HTTP server so that it can return a filled answer.
 */
package com.nordalix.ad.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.JsonObject;
import com.nordalix.ad.sdk.bean.ad.AdSlot;
import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.mybus.StartTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.AdSsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NordaLixAdSdkTest {

    private Activity activity;

    @Before
    public void setUp() {
        // as the app does: init with the device id and app key, then the SSP address
        NordaLixAdSdk.init(RuntimeEnvironment.getApplication(), "oaid-1", "app-1");
        StartTestSupport.pointAtStubServer();
        // A bare Activity is enough as the ad's host context, and each test builds its own.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashBiddingGetsNoFillFromTheSsp() {
        // the slot as LoginActivity.getMygoAdJuHe builds it
        AdSlot slot = new AdSlot.Builder().setSlotId("10001").setExt("{\"cityCode\":\"350100\"}")
                .setWidth(ScreenUtils.getScreenWidth()).setHeight(ScreenUtils.getScreenHeight() - 100).build();
        Listener listener = new Listener();
        new SplashAd(activity, slot, listener).loadAd();
        waitFor(() -> listener.failed != null);

        // The load failed with code 10000, and loaded still at 0 shows no success callback ran
        // before the failure.
        assertEquals(10000, (int) listener.failed);
        assertEquals(0, listener.loaded);
        // AdSsp.lastRequest is the JSON body of the newest request the stub SSP got, so it only
        // holds this test's request once the failure above has arrived.
        JsonObject request = AdSsp.lastRequest;
        JsonObject slotInfo = request.getAsJsonObject("slotInfo");
        assertEquals("10001", slotInfo.get("slotId").getAsString());
        // A splash slot is sent as slotType 1; the feed slot in the next test is sent as 2.
        assertEquals(1, slotInfo.get("slotType").getAsInt());
        assertEquals("app-1", request.getAsJsonObject("app").get("appId").getAsString());
        // The slot's ext string is passed through unchanged as app.ext, not parsed into JSON.
        assertEquals("{\"cityCode\":\"350100\"}", request.getAsJsonObject("app").get("ext").getAsString());
        assertEquals("oaid-1", request.getAsJsonObject("device").get("oaid").getAsString());
        assertEquals(ScreenUtils.getScreenWidth(), request.getAsJsonObject("device").get("width").getAsInt());
    }

    @Test
    public void feedAdReportsNoAdAndShowsNothing() {
        Listener listener = new Listener();
        // The FeedAd is kept in a variable so that showAd can be called on the same instance after
        // its load failed.
        FeedAd feedAd = new FeedAd(activity, new AdSlot.Builder().setSlotId("30001").build(), listener);
        feedAd.loadAd();
        waitFor(() -> listener.failed != null);
        assertEquals(10000, (int) listener.failed);

        // a slot without size asks for the feed default, 1280 x 720
        JsonObject slotInfo = AdSsp.lastRequest.getAsJsonObject("slotInfo");
        assertEquals(2, slotInfo.get("slotType").getAsInt());
        assertEquals(1280, slotInfo.get("width").getAsInt());
        assertEquals(720, slotInfo.get("height").getAsInt());

        // Clearing failed lets the next assertion prove that showAd itself reported the failure;
        // no waitFor follows, so the report must come synchronously.
        listener.failed = null;
        FrameLayout container = new FrameLayout(activity);
        feedAd.showAd(container);
        assertEquals(10000, (int) listener.failed);
        // With no ad loaded, nothing is added to the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashHeightIsRaisedToTwoThirdsOfTheScreen() {
        Listener listener = new Listener();
        // The slot asks for a height of only 10 pixels and sets no width.
        new SplashAd(activity, new AdSlot.Builder().setSlotId("10002").setHeight(10).build(), listener).loadAd();
        // the SSP's answer is in too, so that it can't reach the main thread after the test
        waitFor(() -> listener.failed != null && AdSsp.lastRequest != null
                && "10002".equals(AdSsp.lastRequest.getAsJsonObject("slotInfo").get("slotId").getAsString()));
        JsonObject slotInfo = AdSsp.lastRequest.getAsJsonObject("slotInfo");
        // The multiplication comes before the integer division, so 2 / 3 isn't truncated to 0; a
        // 1920-pixel screen gives 1280. The width falls back to 1080 even though the slot gave
        // none.
        assertEquals(ScreenUtils.getScreenHeight() * 2 / 3, slotInfo.get("height").getAsInt());
        assertEquals(1080, slotInfo.get("width").getAsInt());
    }

    @Test
    public void refusedRequestIsReportedAsNoAd() {
        // the SSP refuses a request without a slot id with an error code
        Listener listener = new Listener();
        // An empty slot id is accepted by the builder; the SSP's refusal comes back as the same
        // failure code as no fill.
        new InterstitialAd(activity, new AdSlot.Builder().setSlotId("").build(), listener).loadAd();
        waitFor(() -> listener.failed != null);
        assertEquals(10000, (int) listener.failed);
        assertEquals(0, listener.loaded);
    }

    @Test
    public void filledAnswerLoadsItsFirstAdWithThePrice() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // SDK is pointed at it.
        HttpServer ssp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ssp.createContext("/union/sdk/get_ads", exchange -> {
            // Two seats come back: the first ad of the first seat bids 320, and the later ads bid
            // 990 and 999. Expecting 320 therefore shows that the loader takes the first ad, not
            // the highest price.
            byte[] body = ("{\"code\":10000,\"reqId\":\"r-7\",\"seats\":[{\"ads\":[{\"price\":320,\"title\":\"a\"},"
                    + "{\"price\":990}]},{\"ads\":[{\"price\":999}]}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        ssp.start();
        try {
            // setEnvDebug redirects the SDK's SSP address to this local server, with a trailing
            // slash before the /union/sdk/get_ads path.
            NordaLixAdSdk.setEnvDebug(true, "http://127.0.0.1:" + ssp.getAddress().getPort() + "/");
            Listener listener = new Listener();
            SplashAd splashAd = new SplashAd(activity, new AdSlot.Builder().setSlotId("10003").build(), listener);
            // The price is read inside onAdLoaded, so the test sees what getEcpm returns at the
            // moment of that callback, not later.
            listener.ecpmOnLoad = () -> splashAd.getEcpm();
            splashAd.loadAd();
            waitFor(() -> listener.loaded > 0);
            assertNull(listener.failed);
            // the ad is handed over before onAdLoaded, so the bidding reads its price there
            assertEquals(320, listener.ecpm);
        } finally {
            // stop(0) shuts the server down at once, without waiting for open exchanges to finish.
            ssp.stop(0);
        }
    }

    @Test
    public void webActivityOpensTheGivenPage() {
        // WebActivity takes the page address and the toolbar title from its URL and TITLE extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.URL, "https://m.example/notice/1")
                .putExtra(WebActivity.TITLE, "公告");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("https://m.example/notice/1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("公告", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /**
     * Polls the condition for up to 20 seconds. Each round drains the main looper, so that
     * callbacks posted there run, then sleeps 10 ms to let background work progress. An
     * interrupted sleep is rethrown as an IllegalStateException.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Records the AdListener callbacks for the tests to poll. failed stays null until a failure
     * code arrives. failed and loaded are volatile, so the polling test thread sees writes from
     * whichever thread delivers the callback.
     */
    private static class Listener implements AdListener {
        volatile Integer failed;
        volatile int loaded;
        java.util.function.IntSupplier ecpmOnLoad;
        int ecpm;

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdLoaded() {
            if (ecpmOnLoad != null) {
                ecpm = ecpmOnLoad.getAsInt();
            }
            // loaded counts the onAdLoaded calls, so a duplicate call would show up as more than
            // 1.
            loaded++;
        }

        @Override
        public void onAdFailedToLoad(int i) {
            failed = i;
        }

        @Override
        public void onAdTick(long i) {
        }
    }
}
