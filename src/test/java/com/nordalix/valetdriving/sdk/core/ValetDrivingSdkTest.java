/*
 * Drives the valet-driving SDK end to end under Robolectric, with a driver signing in, taking
 * orders from the order hall and working an order through the slider steps. The helpers accept and
 * put send PUT requests of their own to StubServer, acting as a second client that changes server
 * state. Screens are built with build or open; open mimics the back stack by pausing and stopping
 * the launching screen first, and tearDown destroys everything in reverse order. waitUntil
 * advances the main looper in 50 ms steps with short real sleeps for up to 20 s. The remaining
 * tests exercise single parts directly: the slider view, the voice service, a list adapter and the
 * fragment base's page loading.
 */
package com.nordalix.valetdriving.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.nordalix.mybus.BookingTestSupport;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.fragment.BaseFragment;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.ui.activity.MyOrderActivity;
import com.nordalix.valetdriving.sdk.ui.activity.OrdersCenterActivity;
import com.nordalix.valetdriving.sdk.ui.activity.SignActivity;
import com.nordalix.valetdriving.sdk.ui.activity.UserCenterActivity;
import com.nordalix.valetdriving.sdk.ui.activity.ValetDrivingActivity;
import com.nordalix.valetdriving.sdk.ui.adapter.OrderProcessingAdapter;
import com.nordalix.valetdriving.sdk.ui.adapter.OrderWaitingAdapter;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.ui.service.PlayService;
import com.nordalix.valetdriving.sdk.ui.view.ValetDrivingBottomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The valet-driving SDK as the Mine tab opens it (PersonalCenterFragment.openValetDriving: init, then
 * startDriverSignActivity), against the driver server stand-in server/ValetDriving (drivers and orders of
 * data/valet.json). Each test uses its own driver and order, since the server keeps its state for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValetDrivingSdkTest {

    /**
     * Static so the spacing between SDK entries holds across tests, which each get a new instance;
     * it starts at 0, so the first signIn does not wait.
     */
    private static long lastEntry;
    /**
     * Every activity controller built, in build order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Controllers open has already paused and stopped, so tearDown does not stop them a second
     * time.
     */
    private final List<ActivityController<?>> stopped = new ArrayList<>();
    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartTestSupport.pointAtStubServer();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the voice prompts' service, as Android would bind it
        StartTestSupport.bindServices();
        host = build(Activity.class, null);
        // CommonConstant's static fields outlive a test, so they are reset: signIn waits for
        // driverInfoBean to become non-null, and locate waits for curLat to change from "0".
        CommonConstant.driverInfoBean = null;
        CommonConstant.curLat = "0";
        CommonConstant.curLng = "0";
    }

    /** Closes what the test opened, so that no screen of it still hears the SDK's events */
    @After
    public void tearDown() {
        // Reverse order closes the newest screen first, as a back stack unwinds.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            if (!stopped.contains(controller)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        // Lets work posted during destruction run before the next test starts.
        idle();
    }

    @Test
    public void signInAcceptAndServeAnOrderToTheEnd() {
        SignActivity sign = signIn("13000000001", "token-d001");
        sign.findViewById(R.id.rbv_order).performClick();
        OrdersCenterActivity hall = open(sign, OrdersCenterActivity.class);
        // The row is the order's index in the adapter data, used later to scroll to and click it.
        int row = waitForOrder(hall, "V1001");
        // The row's confirm button accepts the order; the hall then starts ValetDrivingActivity,
        // which open waits for.
        click(hall, row, R.id.btn_confirm);

        ValetDrivingActivity driving = open(hall, ValetDrivingActivity.class);
        TextView status = driving.findViewById(R.id.tv_status);
        waitUntil(() -> "右滑前往起点".equals(status.getText().toString()));
        // Each slide moves the order one step forward, and the status text changes only after the
        // server answers, hence the wait after each.
        slide(driving);
        waitUntil(() -> "右滑到达起点".equals(status.getText().toString()));
        slide(driving);
        waitUntil(() -> "右滑前往终点".equals(status.getText().toString()));
        slide(driving);
        waitUntil(() -> "右滑到达终点".equals(status.getText().toString()));
        // the driver reaches the destination: the map's location fix is next to it
        locate(driving, 24.493542, 118.192790);
        slide(driving);
        waitUntil(() -> "右滑已线下收款".equals(status.getText().toString()));
        slide(driving);
        TextView state = driving.findViewById(R.id.tv_state);
        // tv_state shows the final order state once the last step is accepted.
        waitUntil(() -> "订单已完成".equals(state.getText().toString()));

        driving.findViewById(R.id.iv_user).performClick();
        UserCenterActivity user = open(driving, UserCenterActivity.class);
        user.findViewById(R.id.ll_my_order).performClick();
        MyOrderActivity myOrders = open(user, MyOrderActivity.class);
        RecyclerView list = myOrders.findViewById(R.id.rcv_my_order);
        // the list also asks for its next page as it shows the first: there is none
        waitUntil(() -> rowText(list, "V1001", R.id.tv_state) != null
                && list.getChildAt(list.getChildCount() - 1) instanceof TextView
                && "没有更多数据了".equals(((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString()));
        assertEquals("已完成", rowText(list, "V1001", R.id.tv_state));
    }

    @Test
    public void cancelAnAcceptedOrderWithAReason() throws IOException {
        signIn("13000000003", "token-d003");
        // Accepted through the server for driver D003, so the order screen is built directly with
        // the order number rather than reached through the hall.
        accept("V1002", "D003");
        Intent intent = new Intent(host, ValetDrivingActivity.class).putExtra(ValetDrivingActivity.ORDER_NO, "V1002");
        ValetDrivingActivity driving = build(ValetDrivingActivity.class, intent);
        TextView status = driving.findViewById(R.id.tv_status);
        waitUntil(() -> "右滑前往起点".equals(status.getText().toString()));

        // the driver taps cancel again (past its 1 s throttle) while the screen has not yet asked for the reasons
        long[] tapped = {0};
        waitUntil(() -> {
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_reason) != null) {
                return true;
            }
            // tapped starts at 0, so the first round taps at once; after that a retap comes at
            // most every 3 s of real time, well past the throttle.
            if (System.currentTimeMillis() - tapped[0] > 3000) {
                tapped[0] = System.currentTimeMillis();
                driving.findViewById(R.id.fl_cancel).performClick();
            }
            return false;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.rcv_reason);
        // The reason list fills asynchronously; the second of its three rows is the one chosen.
        waitUntil(() -> reasons.getChildCount() == 3);
        reasons.getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();

        waitUntil(() -> "订单已取消".equals(((TextView) driving.findViewById(R.id.tv_state)).getText().toString()));
        assertEquals("订单取消成功", toastText());
        // The cancel reason shown is the text of the row chosen above.
        assertEquals("取消原因：乘客要求取消", ((TextView) driving.findViewById(R.id.tv_cancel_reason)).getText().toString());
    }

    @Test
    public void acceptingAnOrderAnotherDriverTookIsRefused() throws IOException {
        SignActivity sign = signIn("13000000001", "token-d001");
        sign.findViewById(R.id.rbv_order).performClick();
        OrdersCenterActivity hall = open(sign, OrdersCenterActivity.class);
        // The row index is taken before the other client accepts, so the hall still lists the
        // order when it is clicked.
        int row = waitForOrder(hall, "V1003");
        // another driver of the company takes it first
        accept("V1003", "D002");

        click(hall, row, R.id.btn_confirm);
        waitUntil(() -> "订单已被其他司机接单".equals(toastText()));
        // No screen was started, since the refused accept must not open the order.
        assertNull(shadowOf(hall).getNextStartedActivity());
    }

    @Test
    public void endingFarFromTheDestinationOffersToEndEarly() throws IOException {
        signIn("13000000002", "token-d002");
        accept("V1004", "D002");
        // Three PUTs move the order forward as the driver's own client would, all from the pickup
        // coordinates used again below.
        for (String step : new String[]{"/order/V1004/driver-set-out", "/order/driver-arrive", "/order/V1004/set-out"}) {
            put(step, "token-d002", "{\"orderNo\":\"V1004\",\"lng\":\"118.176520\",\"lat\":\"24.521330\"}");
        }
        Intent intent = new Intent(host, ValetDrivingActivity.class).putExtra(ValetDrivingActivity.ORDER_NO, "V1004");
        ValetDrivingActivity driving = build(ValetDrivingActivity.class, intent);
        TextView status = driving.findViewById(R.id.tv_status);
        waitUntil(() -> "右滑到达终点".equals(status.getText().toString()));
        // still at the pickup, far from the destination
        locate(driving, 24.521330, 118.176520);
        // The slider is dragged while the location reading is far from the destination, which
        // brings up the early-end question instead of the next step.
        slide(driving);

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing()
                && "是否提前结束行程？".equals(((ConfirmDialog) ShadowDialog.getLatestDialog()).getTvDialogTitle().getText().toString()));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getRightButton().performClick();
        waitUntil(() -> "右滑已线下收款".equals(status.getText().toString()));
    }

    @Test
    public void theSliderCompletesOnlyWhenDraggedStepByStepToTheEnd() {
        // The bottom view is built on its own, outside any order screen, and fed a bare order.
        ValetDrivingBottomView bottom = new ValetDrivingBottomView(host);
        OrderInfoBean order = new OrderInfoBean();
        order.setOrderNo("V9");
        order.setStatus("3");
        order.setDriverId("D9");
        bottom.setData(order);
        StringBuilder completed = new StringBuilder();
        // The listener gets status, order number and driver id, appended together so one string
        // records a completion, e.g. "3V9D9".
        bottom.setOnCompleteListener((orderStatus, orderNo, driverId) -> completed.append(orderStatus).append(orderNo).append(driverId));
        SeekBar seekBar = bottom.findViewById(R.id.seekBar);
        // ShadowSeekBar exposes the listener the view registered, so the test calls the touch
        // callbacks itself.
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) shadowOf(seekBar)).getOnSeekBarChangeListener();

        // a tap at the far end is refused and the bar falls back
        listener.onStartTrackingTouch(seekBar);
        // Progress jumps from 0 to 100 in a single step.
        seekBar.setProgress(100);
        listener.onStopTrackingTouch(seekBar);
        assertEquals(0, seekBar.getProgress());
        assertEquals("", completed.toString());

        listener.onStartTrackingTouch(seekBar);
        // Five steps of 20: 20, 40, 60, 80 and 100.
        for (int progress = 20; progress <= 100; progress += 20) {
            seekBar.setProgress(progress);
        }
        listener.onStopTrackingTouch(seekBar);
        assertEquals("3V9D9", completed.toString());
    }

    @Test
    public void theUserCentreOpenedWithoutCachedDriverInfoTakesTheSignButton() {
        signIn("13000000002", "token-d002");
        // the driver leaves the sign screen, which drops the kept driver info; the user centre's own reload fetches it
        opened.remove(opened.size() - 1).pause().stop().destroy();
        assertNull(CommonConstant.driverInfoBean);
        UserCenterActivity user = build(UserCenterActivity.class, new Intent(host, UserCenterActivity.class));
        // The mobile number appears only after the user centre's own reload fetches the driver
        // info.
        waitUntil(() -> "13000000002".equals(((TextView) user.findViewById(R.id.tv_mobile)).getText().toString()));

        user.findViewById(R.id.btn_sign).performClick();
        // the signed-in driver is asked to confirm signing out
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVoicePromptPlaysOnWhenTheOneBeforeItEnds() {
        // each prompt lasts 10 s, and the driver's next step comes 1 s into the one before
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, and each source reports a 10000 ms duration.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        PlayService[] voice = {null};
        // bound as the order screen binds it
        app.bindService(new Intent(app, PlayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                voice[0] = ((PlayService.PlayBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The service connects through the looper, so the binder is awaited.
        waitUntil(() -> voice[0] != null);

        voice[0].play(R.raw.valet_order_start);
        // One second of looper time passes before the second prompt is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        voice[0].play(R.raw.valet_order_start_arrive);
        // the first prompt's 10 s are over, the second still has half a second to go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        // Exactly two players were created, one per prompt.
        assertEquals(2, players.size());
        // The second player has started, after the first one's time ran out.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void anOrderInProgressWithoutASetOutTimeStillNamesTheDriversNextStep() {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        OrderProcessingAdapter adapter = new OrderProcessingAdapter();
        list.setAdapter(adapter);
        OrderInfoBean order = new OrderInfoBean();
        order.setOrderNo("V8");
        // Status "3" with no set-out time set on the order.
        order.setStatus("3");
        order.setPhone("13000000008");
        List<OrderInfoBean> orders = new ArrayList<>();
        orders.add(order);
        adapter.setNewData(orders);
        BookingTestSupport.layout(list);
        // Without a set-out time the row hides the start-time field.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_start_time).getVisibility());
        assertEquals("前往起点", ((TextView) list.getChildAt(0).findViewById(R.id.btn_confirm)).getText().toString());
    }

    @Test
    public void aPageMadeReadyUnseenAndDroppedStillLoadsWhenShown() {
        Page[] pages = {new Page(), new Page(), new Page(), new Page()};
        ViewPager pager = StartTestSupport.showInPager(build(FragmentActivity.class, null), pages);
        // The first page, shown at once, has loaded exactly once.
        assertEquals(1, pages[0].loads);
        // the page beside the first was made ready unseen; a jump to the last page drops its view
        StartTestSupport.turnTo(pager, 3);
        // A null view confirms the unseen page was dropped by the jump.
        assertNull(pages[1].getView());
        StartTestSupport.turnTo(pager, 1);
        // Shown at last, the page loads exactly once, neither skipped nor repeated.
        assertEquals(1, pages[1].loads);
    }

    /** A page built on the SDK's fragment base, counting its loads */
    public static class Page extends BaseFragment {
        /**
         * Counts calls of loadData for the page.
         */
        int loads;

        @Override
        protected int getLayoutId() {
            return R.layout.valet_layout_empty_default;
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    /** Opens the SDK as the Mine tab does and signs the driver in if needed */
    private SignActivity signIn(String phone, String token) {
        // startDriverSignActivity drops calls within a second of the last one
        while (System.currentTimeMillis() - lastEntry < 1100) {
            idle();
        }
        lastEntry = System.currentTimeMillis();
        // init takes the driver's token before the sign screen is started.
        ValetDrivingSdk.init(app, token);
        ValetDrivingSdk.startDriverSignActivity(host, phone, "350200", "");
        SignActivity sign = open(host, SignActivity.class);
        // Waits for driver info that belongs to this phone; setUp cleared the static field, so an
        // older driver's info cannot satisfy it.
        waitUntil(() -> CommonConstant.driverInfoBean != null && phone.equals(CommonConstant.driverInfoBean.getDriverPhone()));
        // The unsigned control is visible only when the driver is not yet signed in; the server
        // keeps sign-ins for the whole run, so a repeat driver skips this step.
        if (sign.findViewById(R.id.fl_unSign).getVisibility() == View.VISIBLE) {
            sign.findViewById(R.id.fl_unSign).performClick();
            waitUntil(() -> "签到成功".equals(toastText()));
        }
        // the driver info is read again after signing in
        waitUntil(() -> "1".equals(CommonConstant.driverInfoBean.getAcceptStatus()));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.ll_signed).getVisibility());
        return sign;
    }

    /** Builds the activity that from just started, as Android would, and sends from to the back */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // peekNextStartedActivity leaves the intent in place while the wait checks it is for the
        // expected class.
        waitUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        });
        // Pauses and stops the launching screen once, as Android does to the screen behind a new
        // one.
        for (ActivityController<?> controller : opened) {
            if (controller.get() == from && !stopped.contains(controller)) {
                controller.pause().stop();
                stopped.add(controller);
            }
        }
        // getNextStartedActivity consumes the intent the wait peeked at.
        return build(type, shadowOf(from).getNextStartedActivity());
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private int waitForOrder(OrdersCenterActivity hall, String orderNo) {
        RecyclerView list = hall.findViewById(R.id.rcv_order);
        // The adapter can still be unset before the first load, so it is checked before the
        // search.
        waitUntil(() -> list.getAdapter() != null && indexOf(list, orderNo) >= 0);
        return indexOf(list, orderNo);
    }

    private static int indexOf(RecyclerView list, String orderNo) {
        List<OrderInfoBean> data = ((OrderWaitingAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (orderNo.equals(data.get(i).getOrderNo())) {
                return i;
            }
        }
        // -1 when no row holds the order.
        return -1;
    }

    private void click(OrdersCenterActivity hall, int row, int viewId) {
        RecyclerView list = hall.findViewById(R.id.rcv_order);
        // Scrolls first because rows off screen have no view holder; the wait covers the layout
        // that follows.
        list.scrollToPosition(row);
        waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId).performClick();
    }

    /** The text of a view in the row of an order of a list whose rows show "编号：orderNo" */
    private static String rowText(RecyclerView list, String orderNo, int viewId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView code = row.findViewById(R.id.tv_code);
            // endsWith skips the label before the number in the code text.
            if (code != null && code.getText().toString().endsWith(orderNo)) {
                return ((TextView) row.findViewById(viewId)).getText().toString();
            }
        }
        return null;
    }

    /** Drags the bottom view's slider to the end in small steps, as a finger does */
    private static void slide(ValetDrivingActivity driving) {
        SeekBar seekBar = driving.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) shadowOf(seekBar)).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // Steps of 10 up to the bar's max; with a max of 100 that is ten steps.
        for (int progress = 10; progress <= seekBar.getMax(); progress += 10) {
            seekBar.setProgress(progress);
        }
        listener.onStopTrackingTouch(seekBar);
    }

    /** A location fix of the map, as the device's location source gives it */
    private static void locate(ValetDrivingActivity driving, double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        ((TextureMapView) driving.findViewById(R.id.mapview)).getMap().setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                listener.onLocationChanged(location);
            }

            @Override
            public void deactivate() {
            }
        });
        // Compared as a string because the SDK keeps curLat as text; the change shows the reading
        // was taken up.
        waitUntil(() -> String.valueOf(lat).equals(CommonConstant.curLat));
    }

    /** Another client of the server: accepts an order for a driver */
    private static void accept(String orderNo, String driverId) throws IOException {
        // An empty token and no body, as the accept path needs neither here.
        put("/order/" + orderNo + "/driver-accept/" + driverId, "", null);
    }

    private static void put(String path, String token, String json) throws IOException {
        // Each request opens a new connection to StubServer's address.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.url() + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("token", token);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The JSON body is written as UTF-8 bytes.
            connection.getOutputStream().write(json.getBytes("UTF-8"));
        }
        // getResponseCode sends the request, and any status other than 200 fails the test.
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    private static String toastText() {
        // The SDK's toasts carry a custom view; null is returned when there is no toast yet or the
        // toast has no view.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    private static void idle() {
        // 50 ms of virtual looper time, plus 10 ms of real time for threads that post back later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        // A real-time deadline of 20 s from the first check.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The assertion inside the loop fails with "timed out" once the deadline passes with
            // the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
