/*
 * Drives the reminder SDK end to end under Robolectric. Each test initialises the SDK, registers a
 * fresh client id and starts a bare host activity, then clicks through the SDK's dialogs and
 * screens. It checks toasts, shared preferences, the LitePal table and the rows of the "my
 * reminders" list. Results that arrive later, such as server replies, are awaited with waitFor,
 * which alternates 50 ms of main-looper time with short real sleeps until a condition holds. Every
 * activity is built through start so that tearDown can destroy it.
 */
package com.nordalix.remind.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordalix.mybus.StartTestSupport;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.event.OffBusRemindEvent;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.ui.activity.MyRemindActivity;
import com.nordalix.remind.sdk.ui.activity.OffBusRemindActivity;
import com.nordalix.remind.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.remind.sdk.ui.dialog.OnRemindDialog;
import com.nordalix.remind.sdk.util.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder jobs as the app calls them: RemindSdk.init as MyApplication does, the reminder sheet from the real-time
 * page (RemindSdk.showRemindDialog), "my reminders" as the Mine tab opens it, and the off-board screen as
 * LockBusNumberActivity opens it; the reminder server is server.RemindApi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemindSdkTest {

    /**
     * Static because JUnit makes a new test instance per test; an instance field would restart at
     * zero, so ids stay unique only within the whole run.
     */
    private static int clients;
    /**
     * Every activity built by start, in build order, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    private Activity activity;
    private String clientId;

    @Before
    public void setUp() {
        // Robolectric gives each test a new Application, so init and setClientId are repeated in
        // every setUp rather than done once.
        app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("restartClass", "com.nordalix.mybus.LoginActivity");
        RemindSdk.init(app, params);
        StartTestSupport.pointAtStubServer();
        // each test is its own device: the server keeps reminders by client id
        clientId = "client-" + (++clients);
        RemindSdk.setClientId(app, clientId);
        // A plain host activity; the SDK's start methods record their intents on it, and the tests
        // read them back with shadowOf(activity).getNextStartedActivity().
        activity = start(Activity.class, null);
    }

    @After
    public void tearDown() {
        // the SDK's screens leave EventBus when destroyed, so a later test's sticky event reaches its own screen
        for (ActivityController<?> controller : controllers) {
            // start used setup(), so each controller is resumed and must be paused and stopped
            // before destroy.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void onBoardReminderIsSetAndListedInMyReminders() {
        // Index 1 of stations() is 人民广场, the station name checked below.
        setOnBoardReminder(1);

        MyRemindActivity myRemind = openMyReminders();
        List<RemindInfoBean> rows = myRemindRows(myRemind);
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).getType());
        assertEquals("人民广场", rows.get(0).getStationName());
        // the dialog's default: remind two stops ahead
        assertEquals("2", rows.get(0).getStationNum());
        // The list is measured and laid out by hand, because findViewHolderForAdapterPosition
        // finds nothing until the RecyclerView has laid out its rows.
        RecyclerView list = myRemind.findViewById(R.id.rcv_remind);
        layOut(list);
        TextView hint = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_hint);
        // The hint is built from the row's stationNum, so "2" here gives the two-stop text.
        assertEquals("距2站提醒", hint.getText().toString());
    }

    @Test
    public void offBoardReminderIsSetForTheBusAndStation() {
        // selectIndex 0 preselects the first station, 火车站, which the saved row must carry.
        openOffBoard(0, "鲁B12345");
        // Builds the screen from the intent that OffBusRemindActivity.start recorded on the host.
        OffBusRemindActivity offBus = start(OffBusRemindActivity.class, shadowOf(activity).getNextStartedActivity());
        offBus.findViewById(R.id.btn_confirm).performClick();
        // The screen finishes only after the save completes, so its finishing is the signal to
        // check results.
        waitFor(offBus::isFinishing);

        assertEquals("下车提醒设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferencesUtils.getBooleanPreferences(app, "offRemind"));
        // Reads the local LitePal table directly, filtered by this test's client id so rows of
        // earlier tests do not count.
        List<RemindInfoBean> saved = LitePal.where("clientId = ?", clientId).find(RemindInfoBean.class);
        assertEquals(1, saved.size());
        assertEquals("鲁B12345", saved.get(0).getBusNum());
        assertEquals("火车站", saved.get(0).getStationName());
        // the default alert distance
        assertEquals("500", saved.get(0).getDistance());

        List<RemindInfoBean> rows = myRemindRows(openMyReminders());
        assertEquals(1, rows.size());
        // Type 1 marks the off-board row, where the on-board test sees type 0.
        assertEquals(1, rows.get(0).getType());
    }

    @Test
    public void reminderIsDeletedFromMyReminders() {
        setOnBoardReminder(1);
        MyRemindActivity myRemind = openMyReminders();
        RecyclerView rows = myRemind.findViewById(R.id.rcv_remind);
        layOut(rows);
        // The delete control of the first row opens a ConfirmDialog, which becomes the latest
        // dialog.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_delete).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除1路上车提醒？", confirm.getTvDialogContent().getText().toString());
        confirm.getRightButton().performClick();
        // The cancellation toast appears only after the delete request is answered, hence the wait
        // rather than a single idle.
        waitFor(() -> "上车提醒已取消".equals(ShadowToast.getTextOfLatestToast()));

        // Once the last row is gone the empty view shows and the list hides, which makes
        // myRemindRows return an empty list.
        waitFor(() -> myRemind.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, myRemindRows(myRemind).size());
        assertFalse(PreferencesUtils.getBooleanPreferences(app, "onRemind"));
    }

    @Test
    public void offBoardReminderWithoutStationIsRefused() {
        // no preselected station: the station list opens and nothing is picked
        openOffBoard(-1, null);
        OffBusRemindActivity offBus = start(OffBusRemindActivity.class, shadowOf(activity).getNextStartedActivity());
        offBus.findViewById(R.id.btn_confirm).performClick();
        // A single idle step suffices: the refusal is shown without waiting for the server.
        idle();

        assertEquals("请选择下车站", ShadowToast.getTextOfLatestToast());
        // The refused screen stays open for the driver to pick a station.
        assertFalse(offBus.isFinishing());
        assertTrue(LitePal.where("clientId = ?", clientId).find(RemindInfoBean.class).isEmpty());
        assertTrue(myRemindRows(openMyReminders()).isEmpty());
    }

    @Test
    public void savedRemindersAreRestoredFromTheServerAtStart() {
        // Index 2 of stations() is 市立医院, set with the default of two stops.
        setOnBoardReminder(2);
        // a new start with an empty cache (as after reinstalling): the home page asks the server
        PreferencesUtils.putBooleanPreferences(app, "onRemind", false);
        PreferencesUtils.putStringPreferences(app, "stationNum", "");
        RemindSdk.getStationRemindInfo(activity);
        // The cleared flag comes back only from the server's answer, so the wait proves the
        // restore ran.
        waitFor(() -> PreferencesUtils.getBooleanPreferences(app, "onRemind"));

        assertEquals("2", PreferencesUtils.getStringValue(app, "stationNum"));
        assertTrue(RemindSdk.checkRemind(app, false, null));
        // no off-board reminder was set: the flag stays off once both answers are in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The default true makes the wait end only once the key has actually been written as
        // false, not while it is still absent.
        waitFor(() -> !PreferencesUtils.getBooleanPreferences(app, "offRemind", true));
    }

    @Test
    public void offBoardEntryKeepsTheLinesStations() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<StationInfoBean> line = stations();
        // the sheet of a line with a bus, opened twice; each time the off-board screen gets the stations after the first
        for (int i = 0; i < 2; i++) {
            // Preselected index 0, so the stations after it are the three from 人民广场 on.
            RemindSdk.showRemindDialog(activity, false, false, true, false, line, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_off).performClick();
            idle();
            // The sheet hands the stations on as a sticky OffBusRemindEvent, read here straight
            // from EventBus.
            List<StationInfoBean> offStations = EventBus.getDefault().getStickyEvent(OffBusRemindEvent.class).getStationInfoBeanList();
            assertEquals(3, offStations.size());
            assertEquals("人民广场", offStations.get(0).getStationName());
        }
        // The caller's list keeps all four stations after both openings, so the three-station list
        // was not cut out of it in place.
        assertEquals(4, line.size());
    }

    /** The reminder sheet of the real-time page, then its on-board entry and the save button */
    private void setOnBoardReminder(int stationIndex) {
        // stations() builds a new list on every call, so the dialog never shares beans with
        // another test.
        RemindSdk.showRemindDialog(activity, false, false, false, stations(), stationIndex, 2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The on-board entry opens an OnRemindDialog over the sheet, which then becomes the latest
        // dialog.
        sheet.findViewById(R.id.ll_on).performClick();
        idle();
        Dialog onRemind = ShadowDialog.getLatestDialog();
        assertTrue(onRemind instanceof OnRemindDialog);
        onRemind.findViewById(R.id.btn_save).performClick();
        // The onRemind preference is written once the save succeeds, so it serves as the
        // completion signal.
        waitFor(() -> PreferencesUtils.getBooleanPreferences(app, "onRemind"));
        assertEquals("上车提醒已开启", ShadowToast.getTextOfLatestToast());
        assertFalse(onRemind.isShowing());
    }

    /** As LockBusNumberActivity.setOffRemind: the stations ahead of the bus, sticky, then the screen */
    private void openOffBoard(int selectIndex, String busNum) {
        EventBus.getDefault().postSticky(new OffBusRemindEvent().setStationInfoBeanList(stations())
                .setBusNum(busNum).setDistance("距我：300米").setSelectIndex(selectIndex));
        // start only records an intent on the host; callers build the screen themselves from that
        // intent.
        OffBusRemindActivity.start(activity);
    }

    /** As PersonalCenterFragment opens it */
    private MyRemindActivity openMyReminders() {
        // The client id passed here matches the one set in setUp, so the list shows this test's
        // reminders only.
        MyRemindActivity.start(activity, false, "13800000000", clientId, "0532", "示例市");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MyRemindActivity myRemind = start(MyRemindActivity.class, intent);
        RecyclerView rows = myRemind.findViewById(R.id.rcv_remind);
        // The load ends with either the list or the empty view visible, whichever matches the
        // data.
        waitFor(() -> rows.getVisibility() == View.VISIBLE || myRemind.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        return myRemind;
    }

    @SuppressWarnings("unchecked")
    private static List<RemindInfoBean> myRemindRows(MyRemindActivity myRemind) {
        RecyclerView rows = myRemind.findViewById(R.id.rcv_remind);
        // When the list is hidden its adapter data is not consulted, and an empty list is returned
        // in its place.
        return rows.getVisibility() == View.VISIBLE
                ? ((com.chad.library.adapter.base.BaseQuickAdapter<RemindInfoBean, ?>) rows.getAdapter()).getData()
                : Collections.emptyList();
    }

    /** A line's stations as the real-time page builds them */
    private static List<StationInfoBean> stations() {
        // Four stations with orders 1 to 4; every bean gets the first name as from-text and the
        // last as to-text.
        String[] names = {"火车站", "人民广场", "市立医院", "汽车总站"};
        List<StationInfoBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            StationInfoBean bean = new StationInfoBean();
            bean.setMobile("13800000000");
            bean.setCityCode("0532");
            bean.setCityName("示例市");
            bean.setDirection("0");
            bean.setLineName("1路");
            bean.setStationOrder(String.valueOf(i + 1));
            bean.setStationName(names[i]);
            bean.setFromText(names[0]);
            bean.setToText(names[names.length - 1]);
            bean.setShowBusName("1路");
            list.add(bean);
        }
        return list;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void layOut(View view) {
        // Width is exactly 1080 and height at most 1920, and layout then uses the measured height,
        // so only rows that fit are bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static void idle() {
        // Advances the main looper by 50 ms of virtual time, running whatever is posted within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 800 rounds of 50 ms looper time plus 20 ms real sleep, which is at least 16 s of
        // real time for work on other threads to finish.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Rechecked after the loop so that a condition still false at the limit fails the test
        // with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
