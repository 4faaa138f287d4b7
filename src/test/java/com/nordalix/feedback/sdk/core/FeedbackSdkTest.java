/*
 * Robolectric tests run the feedback SDK's screens against the local stub server and cross-check
 * the results with plain HTTP calls to that same server. setUp gives each test its own mobile,
 * initializes FeedbackSdk with it and a city, and keeps the server's base URL. Screens are built
 * from the intents the previous screen started, through start(), which keeps every controller so
 * tearDown can destroy them. openReportForm and openReportOfKind lead from the home page to a form
 * whose rows are laid out and ready to touch. waitFor and idle advance the main looper while
 * answers arrive. get, post and read send and parse JSON so a test can seed reports or read back
 * what the server stored.
 */
package com.nordalix.feedback.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.fragment.BaseFragment;
import com.nordalix.feedback.sdk.bean.event.DataReloadEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;
import com.nordalix.feedback.sdk.bean.feedback.StationBean;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackDetailActivity;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackHomeActivity;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackSubmitActivity;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackSubmitResultActivity;
import com.nordalix.feedback.sdk.ui.activity.feedback.MyFeedbackActivity;
import com.nordalix.feedback.sdk.ui.activity.feedback.SearchStationAndRouteActivity;
import com.nordalix.feedback.sdk.ui.adapter.SearchRouteAdapter;
import com.nordalix.feedback.sdk.ui.adapter.SearchStationAdapter;
import com.nordalix.feedback.sdk.ui.adapter.StationSelectAdapter;
import com.nordalix.feedback.sdk.ui.dialog.StationSelectDialog;
import com.nordalix.feedback.sdk.ui.fragment.MyFeedbackFragment;
import com.nordalix.mybus.StartTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report jobs as the Mine tab runs them: FeedbackSdk.init with the user's mobile and city, then the home page
 * (FeedbackSdk.startFeedbackHomeActivity, with the line the user was looking at) or a report's detail
 * (FeedbackSdk.startFeedbackDetailActivity); the report server is server.FeedbackApi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackSdkTest {

    /**
     * Static so it keeps counting across the tests of a run, which makes each test's mobile
     * different.
     */
    private static int users;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Activity activity;
    private String mobile;
    private String baseUrl;

    @Before
    public void setUp() {
        // each test is its own user: the server keeps reports by mobile
        mobile = "1390000000" + (++users);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("cityCode", "0532");
        params.put("cityName", "示例市");
        params.put("oaid", "oaid-1");
        params.put("restartClass", "com.nordalix.mybus.LoginActivity");
        FeedbackSdk.init(RuntimeEnvironment.getApplication(), params);
        FeedbackSdk.showReward(false);
        // "/" is appended so paths such as "user-feedback/list" join directly onto it.
        baseUrl = StartTestSupport.pointAtStubServer() + "/";
        // Built through start() so this host activity is destroyed with the rest in tearDown.
        activity = start(Activity.class, null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Each controller was taken to resumed by setup(), so it is stepped back through pause
            // and stop before destroy.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void reportWithTextAndLineIsSubmittedAndListedInMyReports() {
        FeedbackSubmitActivity submit = openReportForm();
        List<FeedbackSubmitBean> items = formItems(submit);
        // the line the user came from fills the line item
        assertEquals("1路 开往 汽车总站", items.get(0).getValue());
        // Row 1 holds the description item, the text the server requires before accepting a
        // report.
        describe(submit, "车到站时间比显示的晚了十分钟");
        // a number typed in the phone item stays when the list is drawn again
        RecyclerView rows = submit.findViewById(R.id.rcv_feedback);
        ((EditText) rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.et_content)).setText("13812345678");
        // Rebinding every row checks that the typed number lives in the row's item and is not lost
        // with the view's state.
        rows.getAdapter().notifyDataSetChanged();
        layOut(rows);
        submit.findViewById(R.id.btn_submit).performClick();
        // The form finishes only once the submission has been answered, so this also waits for the
        // server.
        waitFor(submit::isFinishing);

        FeedbackSubmitResultActivity result = start(FeedbackSubmitResultActivity.class, shadowOf(submit).getNextStartedActivity());
        result.findViewById(R.id.btn_detail).performClick();
        idle();
        // The result screen's detail button starts "my reports", which is built from the started
        // intent.
        MyFeedbackActivity mine = start(MyFeedbackActivity.class, shadowOf(result).getNextStartedActivity());
        RecyclerView list = allReports(mine).getView().findViewById(R.id.rcv_my_feedback);
        waitFor(() -> !reports(list).isEmpty());
        FeedbackBean report = reports(list).get(0);
        assertEquals("其他问题", report.getParentName());
        // A new report has status "0", while the next test sets "2" through the reply call.
        assertEquals("0", report.getStatus());

        // what the server keeps is what was typed and chosen
        JsonArray content = detail(report.getId()).getAsJsonArray("content");
        assertTrue(content.toString().contains("车到站时间比显示的晚了十分钟"));
        assertTrue(content.toString().contains("1路 开往 汽车总站"));
        assertTrue(content.toString().contains("13812345678"));
    }

    @Test
    public void handledReportIsOpenedAndMarkedSolved() throws Exception {
        // Seeded over HTTP so this test starts from an existing report without going through the
        // form.
        String id = submitOverHttp("车辆一直不显示");
        // the back office handles the report
        post("user-feedback/reply", "{\"id\":\"" + id + "\",\"status\":\"2\",\"processingResult\":\"已修复该线路的车辆定位\"}");

        // as PersonalCenterFragment.openFeedbackDetail, from the reply's notification
        FeedbackSdk.startFeedbackDetailActivity(activity, "token-1", id);
        FeedbackDetailActivity detail = start(FeedbackDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        // The solution panel becomes visible only once the detail with its handling result has
        // loaded.
        waitFor(() -> detail.findViewById(R.id.cl_solve).getVisibility() == View.VISIBLE);
        assertEquals("已修复该线路的车辆定位", ((TextView) detail.findViewById(R.id.tv_result)).getText().toString());

        detail.findViewById(R.id.tv_good).performClick();
        TextView good = detail.findViewById(R.id.tv_good);
        // The button's text changes only after the server has accepted the mark, and it is then
        // disabled while the other answer is hidden.
        waitFor(() -> "问题已解决".contentEquals(good.getText()));
        assertFalse(good.isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_bad).getVisibility());
        // The mark is checked in what the server stores, not only on screen.
        assertEquals("1", detail(id).get("solve").getAsString());
    }

    @Test
    public void reportWithoutDescriptionIsRefused() throws Exception {
        FeedbackSubmitActivity submit = openReportForm();
        submit.findViewById(R.id.btn_submit).performClick();
        idle();

        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());
        // A total of 0 for this test's own mobile shows that nothing reached the server.
        assertEquals("0", get("user-feedback/list?pageNum=1&pageSize=5&status=&mobile=" + mobile)
                .getAsJsonObject("data").get("total").getAsString());
    }

    @Test
    public void screenshotFromTheAppIsUploadedWithTheReport() throws Exception {
        // as StationsResultActivityNew: a screenshot of the page the user reports on
        File screenshot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.png");
        // Only the round trip of these bytes matters; they are compared unchanged at the end.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            out.write(bytes);
        }
        FeedbackSubmitActivity submit = openReportForm(screenshot.getAbsolutePath());
        // The screenshot path passed in becomes the value of form item 2, which is uploaded on
        // submit.
        assertEquals(screenshot.getAbsolutePath(), formItems(submit).get(2).getValue());
        describe(submit, "站牌上的线路信息过期了");
        submit.findViewById(R.id.btn_submit).performClick();
        waitFor(submit::isFinishing);

        // This mobile has just one report, so the first record is the one just sent.
        String reportId = get("user-feedback/list?pageNum=1&pageSize=5&status=&mobile=" + mobile).getAsJsonObject("data")
                .getAsJsonArray("records").get(0).getAsJsonObject().get("id").getAsString();
        String photoUrl = null;
        for (JsonElement answer : detail(reportId).getAsJsonArray("content")) {
            // The content entry of type "9" carries the photo; its value is the URL the upload
            // returned.
            if ("9".equals(answer.getAsJsonObject().get("type").getAsString())) {
                photoUrl = answer.getAsJsonObject().get("value").getAsString();
            }
        }
        // The URL is checked to be served under baseUrl + "oos/" with the file's .png ending.
        assertTrue(photoUrl, photoUrl.startsWith(baseUrl + "oos/") && photoUrl.endsWith(".png"));
        // the report's photo is the screenshot, as stored
        try (InputStream in = new URL(photoUrl).openStream()) {
            ByteArrayOutputStream stored = new ByteArrayOutputStream();
            // Read one byte at a time until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) {
                stored.write(b);
            }
            assertArrayEquals(bytes, stored.toByteArray());
        }
    }

    @Test
    public void aStationIsChosenAmongTheStationsOfTheUsersCityAndLine() {
        // a user in 杭州 reports from the line screen of 28路 towards 灵隐 (RTimeActivity.openAdviceActivity)
        initInHangzhou();
        FeedbackParamsBean params = new FeedbackParamsBean();
        params.setLineName("28路");
        params.setDirection("1");
        params.setTo("灵隐");
        // This kind's form has three items, and item 1 is the station field.
        FeedbackSubmitActivity submit = openReportOfKind(params, "站点位置错误", 3);
        RecyclerView rows = submit.findViewById(R.id.rcv_feedback);

        // the station item asks the server for the line's stations in the user's city
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_content).performClick();
        // The dialog appears only after the line's stations have come back from the server.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StationSelectDialog);
        RecyclerView stations = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_station);
        List<String> names = new ArrayList<>();
        for (RouteStationBean station : ((StationSelectAdapter) stations.getAdapter()).getData()) {
            // Each station is shown as its order followed by its name, so the assertion also
            // checks the order.
            names.add(station.getStationOrder() + station.getStationName());
        }
        assertEquals("[1城站火车站, 2鼓楼, 3吴山广场, 4清波门, 5苏堤, 6灵隐]", names.toString());
    }

    @Test
    public void aPastTimeTodayAtAnEarlierHourTakesAnyMinute() {
        // a vehicle report asks when it happened: the wheels open at now and reach no later today
        FeedbackSubmitActivity submit = openReportOfKind(new FeedbackParamsBean(), "车辆未显示", 4);
        RecyclerView rows = submit.findViewById(R.id.rcv_feedback);
        EditText when = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.et_content);
        when.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> wheels = new ArrayList<>();
        // Wheels are collected depth-first, which gives year, month, day, hour, minute and second
        // at indices 0 to 5.
        collectWheels(picker, wheels);
        WheelView year = wheels.get(0);
        WheelView hours = wheels.get(3);
        WheelView minutes = wheels.get(4);
        // The wheels stop at now, so the hour and minute maxima are the current hour and minute;
        // at 14:30 they are 14 and 30.
        int hour = ((NumericWheelAdapter) hours.getAdapter()).getMaxValue();
        int minute = ((NumericWheelAdapter) minutes.getAdapter()).getMaxValue();
        // at 0:xx there is no earlier hour today, at xx:59 no later minute
        Assume.assumeTrue(hour > 0 && minute < 59);

        // an hour back, then a year back and forth to today again, and the last minute of that hour
        turn(hours, hour - 1);
        // The year is read from the adapter's item at the current index, not from the index
        // itself.
        int thisYear = (Integer) year.getAdapter().getItem(year.getCurrentItem());
        turn(year, thisYear - 1);
        turn(year, thisYear);
        // After the year round trip, the minute wheel must again reach 59 for the earlier hour; at
        // 14:30 the expected text is today's date followed by "13:59".
        turn(minutes, 59);
        ArrayList<View> confirm = new ArrayList<>();
        picker.findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        // The confirm button has no id used here, so it is found by its text.
        confirm.get(0).performClick();
        idle();

        assertEquals(TimeUtils.date2String(new Date(), "yyyy年MM月dd日 ") + String.format("%02d:59", hour - 1),
                when.getText().toString());
    }

    @Test
    public void linesAndStationsAreSearchedInTheUsersCity() {
        initInHangzhou();
        // Mode 1 searches lines, as the assertion below shows; mode 0 searches stations further
        // down.
        SearchStationAndRouteActivity.start(activity, 1);
        SearchStationAndRouteActivity lines = start(SearchStationAndRouteActivity.class, shadowOf(activity).getNextStartedActivity());
        ((EditText) lines.findViewById(R.id.et_search)).setText("1");
        SearchRouteAdapter routes = (SearchRouteAdapter) ((RecyclerView) lines.findViewById(R.id.rcv_search)).getAdapter();
        waitFor(() -> !routes.getData().isEmpty());
        List<String> found = new ArrayList<>();
        for (RouteBean route : routes.getData()) {
            found.add(route.getLineName() + " 开往 " + route.getTo());
        }
        // 杭州's 1路 and K155路 in both directions, not 苏州's 1路
        assertEquals("[1路 开往 南星桥, 1路 开往 武林广场, K155路 开往 杭州东站, K155路 开往 南星桥]", found.toString());

        SearchStationAndRouteActivity.start(activity, 0);
        SearchStationAndRouteActivity stations = start(SearchStationAndRouteActivity.class, shadowOf(activity).getNextStartedActivity());
        ((EditText) stations.findViewById(R.id.et_search)).setText("站");
        SearchStationAdapter names = (SearchStationAdapter) ((RecyclerView) stations.findViewById(R.id.rcv_search)).getAdapter();
        waitFor(() -> !names.getData().isEmpty());
        found.clear();
        for (StationBean station : names.getData()) {
            found.add(station.getStationName());
        }
        // Only stations of 杭州 whose names contain 站 are listed.
        assertEquals("[杭州东站, 城站火车站]", found.toString());
    }

    @Test
    public void aReloadDueAfterTheSearchScreenClosedIsDropped() {
        initInHangzhou();
        SearchStationAndRouteActivity.start(activity, 0);
        ActivityController<SearchStationAndRouteActivity> controller = Robolectric.buildActivity(
                SearchStationAndRouteActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ((EditText) controller.get().findViewById(R.id.et_search)).setText("站");
        SearchStationAdapter names = (SearchStationAdapter) ((RecyclerView) controller.get().findViewById(R.id.rcv_search)).getAdapter();
        waitFor(() -> !names.getData().isEmpty());
        // a sign-in reloads the open screens half a second later; the user closes the search before that
        EventBus.getDefault().post(new DataReloadEvent());
        // The screen is destroyed before the reload's half-second delay has passed.
        controller.pause().stop().destroy();
        // 600 ms runs the looper past the reload's due time; the test passes if that delayed work
        // throws nothing on the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void aPageMadeReadyUnseenAndDroppedStillLoadsWhenShown() {
        // Four pages, so a jump from the first to the last leaves page 1 outside the pages the
        // pager keeps.
        ListPage[] pages = {new ListPage(), new ListPage(), new ListPage(), new ListPage()};
        ViewPager pager = StartTestSupport.showInPager(start(FragmentActivity.class, null), pages);
        // Only the visible first page has loaded, although its neighbour was also prepared.
        assertEquals(1, pages[0].loads);
        // the page beside the first was made ready unseen; a jump to the last page drops its view
        StartTestSupport.turnTo(pager, 3);
        assertTrue(pages[1].getView() == null);
        StartTestSupport.turnTo(pager, 1);
        // Exactly one load, done when page 1 is shown: none while it was prepared unseen and none
        // twice.
        assertEquals(1, pages[1].loads);
    }

    /** A page built on the SDK's fragment base, counting its loads */
    public static class ListPage extends BaseFragment {
        /**
         * Counts loadData calls, the only thing these tests read from a page.
         */
        int loads;

        @Override
        protected int getLayoutId() {
            return R.layout.feedback_layout_empty_default;
        }

        @Override
        protected boolean isEventBusEnabled() {
            // Off, so these pages need no event subscribers.
            return false;
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    /** FeedbackSdk.init as the Mine tab gives it for a user in 杭州 */
    private void initInHangzhou() {
        // Same mobile as setUp, so reports still belong to this test's user; only the city
        // differs.
        Map<String, String> city = new HashMap<>();
        city.put("mobile", mobile);
        city.put("cityCode", "330100");
        city.put("cityName", "杭州");
        FeedbackSdk.init(RuntimeEnvironment.getApplication(), city);
    }

    /** The Mine tab's entry with the line the user was on, then the home page's "other problem" button */
    private FeedbackSubmitActivity openReportForm() {
        return openReportForm(null);
    }

    private FeedbackSubmitActivity openReportForm(String imageUrl) {
        FeedbackParamsBean params = new FeedbackParamsBean();
        params.setLineName("1路");
        // Direction "0" with destination 汽车总站 becomes the line item's value "1路 开往 汽车总站".
        params.setDirection("0");
        params.setTo("汽车总站");
        params.setImageUrl(imageUrl);
        FeedbackSdk.startFeedbackHomeActivity(activity, "token-1", false, params);
        FeedbackHomeActivity home = start(FeedbackHomeActivity.class, shadowOf(activity).getNextStartedActivity());
        TextView other = home.findViewById(R.id.btn_left);
        // the bottom buttons are named by the server's type-3 entries once they load
        waitFor(() -> "其他问题".contentEquals(other.getText()));
        other.performClick();
        idle();
        Intent form = shadowOf(home).getNextStartedActivity();
        // The form is told its kind through the TITLE extra, which carries the button's text.
        assertEquals("其他问题", form.getStringExtra(FeedbackSubmitActivity.TITLE));
        FeedbackSubmitActivity submit = start(FeedbackSubmitActivity.class, form);
        RecyclerView rows = submit.findViewById(R.id.rcv_feedback);
        // The "other problem" form has four items; waiting for them means its definition has
        // arrived.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        // Laid out so findViewHolderForAdapterPosition finds a holder for each row.
        layOut(rows);
        idle();
        return submit;
    }

    /** The home page's entry for a kind of problem, then its form once its items have loaded */
    private FeedbackSubmitActivity openReportOfKind(FeedbackParamsBean params, String kind, int items) {
        FeedbackSdk.startFeedbackHomeActivity(activity, "token-1", false, params);
        FeedbackHomeActivity home = start(FeedbackHomeActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView kinds = home.findViewById(R.id.rcv_feedback);
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            // Laid out again on every poll, because the kinds arrive later and are only searchable
            // once their rows exist as views.
            layOut(kinds);
            found.clear();
            kinds.findViewsWithText(found, kind, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View row = found.get(0);
        // Climbs from the matching text to the row directly under the RecyclerView, the view whose
        // click opens the form.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        FeedbackSubmitActivity submit = start(FeedbackSubmitActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView rows = submit.findViewById(R.id.rcv_feedback);
        // The expected count tells the form's items apart from a form still loading.
        waitFor(() -> rows.getAdapter().getItemCount() == items);
        layOut(rows);
        idle();
        return submit;
    }

    /** The time picker's wheels, in their order: year, month, day, hour, minute, second */
    private static void collectWheels(View view, List<WheelView> wheels) {
        // Depth-first, so the wheels come out in the order they appear in the picker's layout.
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** The user turns a wheel to the value */
    private static void turn(WheelView wheel, int value) {
        // The old value is captured before setValue changes it, so the listener gets both.
        int old = wheel.getValue();
        // setValue takes an index counted from the adapter's minimum; with an hour minimum of 0,
        // hour 13 is index 13.
        wheel.setValue(value - ((NumericWheelAdapter) wheel.getAdapter()).getMinValue());
        // The listener is called by hand, as a user's turn would call it, so the picker narrows
        // its other wheels.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
        idle();
    }

    @SuppressWarnings("unchecked")
    private static List<FeedbackSubmitBean> formItems(FeedbackSubmitActivity submit) {
        RecyclerView rows = submit.findViewById(R.id.rcv_feedback);
        // The adapter's data list is the form's items in row order, with their current values.
        return ((BaseQuickAdapter<FeedbackSubmitBean, ?>) rows.getAdapter()).getData();
    }

    private static void describe(FeedbackSubmitActivity submit, String text) {
        RecyclerView rows = submit.findViewById(R.id.rcv_feedback);
        // Row 1 is the description item in the forms these tests open.
        EditText describe = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_content);
        describe.setText(text);
    }

    /** The first tab of "my reports", all of them */
    private static MyFeedbackFragment allReports(MyFeedbackActivity mine) {
        // The pager's fragments appear only after the screen has laid out, so their presence is
        // awaited first.
        waitFor(() -> !mine.getSupportFragmentManager().getFragments().isEmpty());
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            // Only a fragment with a view has a list that can be read, and the first one found is
            // the tab of all reports.
            if (fragment instanceof MyFeedbackFragment && fragment.getView() != null) {
                return (MyFeedbackFragment) fragment;
            }
        }
        throw new AssertionError("no report list");
    }

    @SuppressWarnings("unchecked")
    private static List<FeedbackBean> reports(RecyclerView list) {
        return ((BaseQuickAdapter<FeedbackBean, ?>) list.getAdapter()).getData();
    }

    /** A report sent as the form sends it, answered by the server with its id */
    private String submitOverHttp(String description) throws Exception {
        // Built like the form's request: city 0532, question type 401 and one description element
        // of type "7".
        post("user-feedback/add", "{\"cityCode\":\"0532\",\"questionTypeId\":\"401\",\"mobile\":\"" + mobile
                + "\",\"content\":[{\"title\":\"问题描述\",\"elementId\":\"4013\",\"type\":\"7\",\"value\":\""
                + description + "\"}]}");
        // This test's mobile has no other report, so the first record's id is this one.
        return get("user-feedback/list?pageNum=1&pageSize=5&status=&mobile=" + mobile).getAsJsonObject("data")
                .getAsJsonArray("records").get(0).getAsJsonObject().get("id").getAsString();
    }

    private JsonObject detail(String id) {
        try {
            return get("user-feedback/detail/" + id).getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        return read(connection);
    }

    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        // Switches the connection to sending a body, which makes it a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = read(connection);
        // Any answer code other than 10000 fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), 10000, answer.get("code").getAsInt());
        return answer;
    }

    private static JsonObject read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With "\\A" as the delimiter, the whole response body is read as one token.
            return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and first
        // requests are live.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so tearDown can destroy every activity a test built.
        controllers.add(controller);
        return controller.get();
    }

    private static void layOut(View view) {
        // The height may grow up to 1920, so the list wraps its rows, and layout then uses the
        // measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms, so work posted with a delay of up to 50 ms
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round; at most 800 rounds, each moving looper time
        // on by 50 ms (40 s in all) and sleeping 20 ms.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
