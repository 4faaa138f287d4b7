package com.jalrimex.microbus.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.ui.activity.MicroBusAndroidClickJsHandler;
import com.jalrimex.microbus.sdk.ui.activity.MultiPointRouteCalculateActivity;
import com.jalrimex.microbus.sdk.ui.activity.MultiRouteCalculateActivity;
import com.jalrimex.microbus.sdk.ui.activity.SingleRouteCalculateActivity;
import com.jalrimex.microbus.sdk.ui.activity.WalkRouteCalculateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.MicroBusService;
import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The micro-bus H5 shell against its portal and service stand-ins (server/MicroBusPortal and MicroBusService,
 * data/microbus.json): the page's buttons call the JS bridge as a browser would on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicroBusSdkTest {

    private static final Pattern BUTTON = Pattern.compile("data-bridge=\"(\\w+)\"(?:\\s+data-arg=(?:'([^']*)'|\"([^\"]*)\"))?");

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Activity host;
    private String page;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        MicroBusSdk.init(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(controller);
        host = controller.get();
        // the map privacy consent that MainFragment gives before any map or route search
        MapsInitializer.updatePrivacyShow(host, true, true);
        MapsInitializer.updatePrivacyAgree(host, true);
        page = fetch(StubServer.start() + "/microbus-portal/");
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        idle();
    }

    @Test
    public void theBridgeUploadsTheBusPositionThenNotifiesANewOrder() throws Exception {
        MicroBusAndroidClickJsHandler bridge = new MicroBusAndroidClickJsHandler(host);
        List<String> firstFixes = new ArrayList<>();
        MicroBusSdk.setOnLocCallbackListener(firstFixes::add);
        tap(bridge, "startUploadLoc");
        // the device's GPS gives the fix once the location service listens; a failed fix uploads nothing
        LocationManager gps = host.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.4357);
        fix.setLongitude(118.1309);
        waitUntil(() -> {
            shadowOf(gps).simulateLocation(fix);
            return MicroBusService.position("B01") != null;
        });
        Map<String, String> upload = MicroBusService.position("B01");
        assertEquals("MD001", upload.get("driverId"));
        assertEquals("闽D12345", upload.get("licensePlateNumber"));
        assertEquals(24.43, Double.parseDouble(upload.get("latitude")), 0.01);
        assertEquals(1, firstFixes.size());

        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Uri newOrder = Uri.parse("android.resource://" + host.getPackageName() + "/" + R.raw.microbus_new_order_notify);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, newOrder), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(bridge, "orderNotify");
        waitUntil(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(host, newOrder), shadowOf(players.get(0)).getDataSource());
        assertArrayEquals(new long[]{0, 1000}, shadowOf(host.getSystemService(Vibrator.class)).getPattern());
    }

    @Test
    public void eachNavigationScreenOpensWithThePointsItIsGiven() throws Exception {
        MicroBusAndroidClickJsHandler bridge = new MicroBusAndroidClickJsHandler(host);

        tap(bridge, "startWalkNav");
        WalkRouteCalculateActivity walk = open(WalkRouteCalculateActivity.class);
        assertPoint(24.4357, 118.1309, field(walk, "naviLatLng"));

        tap(bridge, "startNav");
        SingleRouteCalculateActivity single = open(SingleRouteCalculateActivity.class);
        assertPoint(24.4357, 118.1309, ((List<?>) field(single, "sList")).get(0));
        assertPoint(24.4709, 118.1831, ((List<?>) field(single, "eList")).get(0));
        // the order it serves is polled from the service: MB3001 has its passenger on board
        TextView status = single.findViewById(R.id.tv_status);
        waitUntil(() -> status.getText().toString().equals("订单状态：已上车"));

        tap(bridge, "startDriverNav");
        MultiRouteCalculateActivity multi = open(MultiRouteCalculateActivity.class);
        // the driver's line from the service: boarding, the turning point, then alighting
        RecyclerView stations = multi.findViewById(R.id.rcv_route);
        waitUntil(() -> stations.getAdapter() != null && stations.getAdapter().getItemCount() == 5);
        waitUntil(() -> stations.getChildCount() > 0);
        assertEquals("曾厝垵", ((TextView) stations.getChildAt(0).findViewById(R.id.tv_station_name)).getText().toString());

        tap(bridge, "startMutiPointNav");
        MultiPointRouteCalculateActivity multiPoint = open(MultiPointRouteCalculateActivity.class);
        List<?> wayPoints = (List<?>) field(multiPoint, "mWayPointList");
        assertEquals(2, wayPoints.size());
        assertPoint(24.4431, 118.1256, wayPoints.get(1));
        assertPoint(24.4709, 118.1831, ((List<?>) field(multiPoint, "eList")).get(0));

    }

    /** Taps the page's button for a bridge method: the method gets the button's argument, as the page's script passes it */
    private void tap(Object bridge, String method) throws Exception {
        Matcher matcher = BUTTON.matcher(page);
        while (matcher.find()) {
            if (!matcher.group(1).equals(method)) {
                continue;
            }
            String arg = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            // the navigation calls drop taps within a second of the last one
            long until = System.currentTimeMillis() + 1100;
            while (System.currentTimeMillis() < until) {
                idle();
            }
            if (arg == null) {
                bridge.getClass().getMethod(method).invoke(bridge);
            } else if (arg.matches("\\d+")) {
                bridge.getClass().getMethod(method, int.class).invoke(bridge, Integer.parseInt(arg));
            } else {
                bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
            }
            idle();
            return;
        }
        throw new AssertionError("the page has no button for " + method);
    }

    private <T extends Activity> T open(Class<T> type) {
        waitUntil(() -> {
            Intent next = shadowOf(host).peekNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void assertPoint(double lat, double lng, Object naviLatLng) throws Exception {
        assertNotNull(naviLatLng);
        Method getLatitude = naviLatLng.getClass().getMethod("getLatitude");
        Method getLongitude = naviLatLng.getClass().getMethod("getLongitude");
        assertEquals(lat, (double) getLatitude.invoke(naviLatLng), 1e-6);
        assertEquals(lng, (double) getLongitude.invoke(naviLatLng), 1e-6);
    }

    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
