/*
 * Drives the official-car flow end to end against the stub booking server, with the driver and
 * passenger accounts switched through BookingTestSupport.signIn. release() posts a new request the
 * way a rider fills in the release screen. firstMission() then reads the signed-in driver's list
 * of missions under way. The long test takes one mission through its three operating-button steps,
 * then the completion form, and reads the fees back as the passenger. The other tests open the
 * completion and invoice-title screens directly with hand-made intents.
 */
package com.nordalix.mybus.gongwuyongche;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordalix.mybus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.nordalix.mybus.BookingTestSupport.DRIVER;
import static com.nordalix.mybus.BookingTestSupport.PASSENGER;
import static com.nordalix.mybus.BookingTestSupport.confirmDialog;
import static com.nordalix.mybus.BookingTestSupport.latestPopup;
import static com.nordalix.mybus.BookingTestSupport.layout;
import static com.nordalix.mybus.BookingTestSupport.pickFromPopup;
import static com.nordalix.mybus.BookingTestSupport.signIn;
import static com.nordalix.mybus.BookingTestSupport.start;
import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.toast;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 公务用车: a passenger posts a request for a car, the dispatch gives it to a driver, whose missions list shows it; the
 * driver takes it to its end and the passenger sees the fees, against server/OfficialCar (data/booking.json).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialCarDispatchTest {

    @Before
    public void setUp() {
        // The stub server and app state are reset before each test; the company field is static
        // and is set to "0" each time so every test starts from the same company.
        start();
        CommonFunctionForOfficialCar.company = "0";
    }

    @Test
    public void requestGoesToTheDriversMissionList() {
        // A new request is posted first, so the driver's list has at least one mission under way.
        release();
        signIn(DRIVER, "20001", "tk-20001");
        View mission = firstMission();
        assertEquals("武林广场", text(mission, R.id.tv_startpoint));
        assertEquals("杭州东站", text(mission, R.id.tv_endpoint));
    }

    @Test
    public void driversMissionEndsWithTheFeesThePassengerSees() {
        release();
        signIn(DRIVER, "20001", "tk-20001");
        View row = firstMission();
        // The row's context is the list activity itself, and that activity is the one whose
        // started intents are read below.
        OfficialCarOrderListActivity_Driver missions = (OfficialCarOrderListActivity_Driver) row.getContext();
        row.performClick();
        Intent open = shadowOf(missions).getNextStartedActivity();
        String orderId = open.getStringExtra("orderid");
        ActivityController<OfficialCarMissionInfoActivity> missionScreen = Robolectric.buildActivity(
                OfficialCarMissionInfoActivity.class, open).setup();
        OfficialCarMissionInfoActivity mission = missionScreen.get();
        // The wait is for the mission details to load, which sets the operating button to its
        // first step.
        waitFor(() -> "到达上车点".equals(text(mission.getWindow().getDecorView(), R.id.btn_operating)));
        // on the way to the pickup point: navigation in the map app the phone has
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // With this map package installed, the navigation popup offers it, and picking entry 0
        // starts an intent aimed at that package with the pickup place as the destination.
        shadowOf(mission.getPackageManager()).installPackage(amap);
        mission.findViewById(R.id.img_navigation).performClick();
        pickFromPopup(0);
        Intent navigation = shadowOf(mission).getNextStartedActivity();
        assertEquals(amap.packageName, navigation.getPackage());
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("&dname=" + Uri.encode("武林广场")));
        // at the pickup point, then on the way
        mission.findViewById(R.id.btn_operating).performClick();
        waitFor(() -> !"到达上车点".equals(text(mission.getWindow().getDecorView(), R.id.btn_operating)));
        // The button's next label is captured only so the following step can wait for it to change
        // again; the test does not pin its text.
        String boarding = text(mission.getWindow().getDecorView(), R.id.btn_operating);
        mission.findViewById(R.id.btn_operating).performClick();
        waitFor(() -> !boarding.equals(text(mission.getWindow().getDecorView(), R.id.btn_operating)));

        // at the end: 60 km, 10 yuan of tolls, 5 of parking
        mission.findViewById(R.id.btn_operating).performClick();
        Intent finish = shadowOf(mission).getNextStartedActivity();
        OfficialCarMissionCompletedActivity completed = Robolectric.buildActivity(OfficialCarMissionCompletedActivity.class,
                finish).setup().get();
        ((EditText) completed.findViewById(R.id.et_distance)).setText("60");
        ((EditText) completed.findViewById(R.id.et_bridgefee)).setText("10");
        ((EditText) completed.findViewById(R.id.et_parkingfee)).setText("5");
        completed.findViewById(R.id.btn_submit).performClick();
        waitFor(completed::isFinishing);
        // A finished completion screen reports result code 1 to the mission screen.
        assertEquals(1, shadowOf(completed).getResultCode());
        // the mission screen's location uploads (every 10 s while the car is under way) end with the screen
        missionScreen.pause().stop().destroy();

        // The order is then read again as the passenger who posted it.
        signIn(PASSENGER, "10001", "tk-10001-a");
        Intent info = new Intent().putExtra("orderid", orderId);
        OfficialCarOrderInfo_PassengerActivity order = Robolectric.buildActivity(OfficialCarOrderInfo_PassengerActivity.class,
                info).setup().get();
        // The order screen stores the loaded order in a static field; state "4" is the state this
        // order reaches once the driver has finished it.
        waitFor(() -> CommonFunctionForOfficialCar.orderEntity != null
                && "4".equals(CommonFunctionForOfficialCar.orderEntity.getOrderState()));
        order.findViewById(R.id.tv_xiangqing).performClick();
        // The detail link starts the fee screen, which is built from that started intent.
        OfficialCarFeeInfoActivity fees = Robolectric.buildActivity(OfficialCarFeeInfoActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        // 300 yuan for 50 km, 3 yuan a kilometre past them, and the tolls and parking
        assertEquals("345.00", text(fees.getWindow().getDecorView(), R.id.tv_fee));
        assertEquals("10.00", text(fees.getWindow().getDecorView(), R.id.tv_bridgefee));
        assertEquals("5.00", text(fees.getWindow().getDecorView(), R.id.tv_parkingfee));
        assertEquals("60", text(fees.getWindow().getDecorView(), R.id.tv_distance));
    }

    @Test
    public void aFeeThatIsNoNumberIsAskedForAgain() {
        signIn(DRIVER, "20001", "tk-20001");
        // A hand-made order id is enough here, because the input check rejects the fee before
        // anything is sent.
        OfficialCarMissionCompletedActivity completed = Robolectric.buildActivity(OfficialCarMissionCompletedActivity.class,
                new Intent().putExtra("orderid", "1")).setup().get();
        ((EditText) completed.findViewById(R.id.et_distance)).setText("60");
        // the decimal point typed alone
        ((EditText) completed.findViewById(R.id.et_bridgefee)).setText(".");
        completed.findViewById(R.id.btn_submit).performClick();
        // "." is not a number, so the screen shows the error toast and does not finish.
        assertEquals("请输入正确的费用", toast());
        assertFalse(completed.isFinishing());
    }

    @Test
    public void aPersonalBillOffersTheRidersInvoiceTitles() {
        // the order screen's invoice entry, as it opens the titles for a personal bill
        Intent titles = new Intent().putExtra("orderid", "1").putExtra("type", "1").putExtra("personal", "2");
        // These extras open the title picker as the order screen does for a personal bill; the
        // stub holds one title for the rider.
        OfficialCarChooseInvoiceActivity choose = Robolectric.buildActivity(OfficialCarChooseInvoiceActivity.class, titles)
                .setup().get();
        ListView list = choose.findViewById(R.id.my_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View title = list.getAdapter().getView(0, null, list);
        assertEquals("张三", text(title, R.id.tv_iname));
        // Tapping the row's outline selects the title, and sending it then opens the popup checked
        // below.
        title.findViewById(R.id.view_stroke1).performClick();
        choose.findViewById(R.id.btn_send).performClick();
        assertEquals(true, latestPopup().isShowing());
    }

    /** the entry's 短途 (short trips of the official sedan, once its billing rules are read), then the release screen
     * filled in as the rider does it: time, both places, riders, cause, contact, the rules agreed */
    private static void release() {
        OfficialCarMainActivity entry = Robolectric.buildActivity(OfficialCarMainActivity.class).setup().get();
        // The mode row appears only after the entry screen has read the billing rules, so tapping
        // before this wait could find nothing to open.
        waitFor(() -> entry.findViewById(R.id.ll_mode).getVisibility() == View.VISIBLE);
        entry.findViewById(R.id.view_mode1).performClick();
        OfficialCarReleaseActivity release = Robolectric.buildActivity(OfficialCarReleaseActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        release.findViewById(R.id.edt_starttime).performClick();
        // Confirming the time picker's dialog as it opens sets the start time.
        confirmDialog();
        place(release, R.id.view_startaddress, "武林广场", "30.2742", "120.1640");
        place(release, R.id.view_endaddress, "杭州东站", "30.2910", "120.2130");
        ((EditText) release.findViewById(R.id.edt_peoplenum)).setText("2");
        release.findViewById(R.id.view_cause).performClick();
        // The first cause in the popup is enough for the form.
        pickFromPopup(0);
        ((EditText) release.findViewById(R.id.edt_name)).setText("张三");
        ((EditText) release.findViewById(R.id.edt_phone)).setText(PASSENGER);
        release.findViewById(R.id.view_agree).performClick();
        // The request is sent only after the rules are agreed; the screen finishes with the
        // success toast.
        release.findViewById(R.id.btn_go).performClick();
        waitFor(release::isFinishing);
        assertEquals("发布成功", toast());
    }

    /** the place search's answer, as PoiSearchActivity returns it */
    private static void place(OfficialCarReleaseActivity release, int view, String name, String lat, String lng) {
        release.findViewById(view).performClick();
        Intent search = shadowOf(release).getNextStartedActivity();
        // The search screen's result is delivered straight to the release screen, so no map search
        // runs; the extras use the names the release screen reads.
        shadowOf(release).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("TextSelected", name).putExtra("Lat", lat).putExtra("Lng", lng));
    }

    /** the signed-in driver's missions under way: the first row */
    private static View firstMission() {
        OfficialCarOrderListActivity_Driver missions = Robolectric.buildActivity(OfficialCarOrderListActivity_Driver.class)
                .setup().get();
        ListView list = missions.findViewById(R.id.lv_working);
        View[] row = new View[1];
        waitFor(() -> {
            // Each poll lays the list out first, because rows are created only during layout, and
            // then takes the first child that has a start point view.
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.tv_startpoint) != null) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }
}
