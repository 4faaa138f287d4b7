/*
 * Drives the charter screens under Robolectric: setUp runs the shared start() and clears the
 * charter module's static settings, so each test's main screen reads the city's services again.
 * Each test then taps views, waits with waitFor for the asynchronous answers, and builds the next
 * screen from the intent the previous one started, so extras travel as they would on a device. Two
 * tests take other paths: one round-trips a payload through DesUtil without any screen, and one
 * points the module at a host that cannot resolve.
 */
package com.nordalix.mybus.charteredcar;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.DriverChooseCarNumActivityCustomBusNew;
import com.nordalix.mybus.staticData.Base64DES;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.lemon.view.RefreshRecyclerView;

import static com.nordalix.mybus.BookingTestSupport.DRIVER;
import static com.nordalix.mybus.BookingTestSupport.PASSENGER;
import static com.nordalix.mybus.BookingTestSupport.latestPopup;
import static com.nordalix.mybus.BookingTestSupport.pickFromPopup;
import static com.nordalix.mybus.BookingTestSupport.row;
import static com.nordalix.mybus.BookingTestSupport.signIn;
import static com.nordalix.mybus.BookingTestSupport.start;
import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.toast;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 包车 (the charter entry, rental): a car with its pickup point, time and length of hire is requested and then shows in
 * the order list waiting for review; a driver's 我是司机 lists the orders given to him and opens one's detail; against
 * server/CharteredCar (data/booking.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CharteredCarOrderTest {

    /**
     * The charter module keeps its city configuration and chosen cars in statics, which outlive a
     * test in the same process; without this reset, readConfig would already be true and the waits
     * on it would pass before this test's screen had read anything.
     */
    @Before
    public void setUp() {
        start();
        CommonfunForCharteresCar.readConfig = false;
        CommonfunForCharteresCar.config = null;
        CommonfunForCharteresCar.chooseBCCar = null;
        CommonfunForCharteresCar.chooseZCCar = null;
    }

    @Test
    public void rentalRequestShowsInTheOrderListUnderReview() {
        // setup() runs create, start and resume, which is where the screen starts reading the
        // city's services; the waitFor below blocks until that answer has set readConfig and a
        // rental car.
        CharteredCarMainActivity entry = Robolectric.buildActivity(CharteredCarMainActivity.class).setup().get();
        // the city's services, and its only rental car chosen already
        waitFor(() -> CommonfunForCharteresCar.readConfig && CommonfunForCharteresCar.chooseZCCar != null);
        // The rental tab shows the car the configuration already chose, so tv_cartype is filled
        // without any car being picked.
        entry.findViewById(R.id.view_zuche).performClick();
        assertEquals("7座商务车", text(entry.getWindow().getDecorView(), R.id.tv_cartype));

        // Each picker opens a popup and pickFromPopup chooses the row at its index: 0 is the first
        // pickup point, 1 the second hire length.
        entry.findViewById(R.id.view_quchedian).performClick();
        pickFromPopup(0);
        assertEquals("杭州东站取车点", text(entry.getWindow().getDecorView(), R.id.tv_quchedian));
        entry.findViewById(R.id.view_shichang).performClick();
        pickFromPopup(1);
        assertEquals("全天(8小时)", text(entry.getWindow().getDecorView(), R.id.tv_shichang));
        pickTomorrowAtTen(entry);

        // The first btn_next leads to the contact form; the second one, after the name, phone and
        // the terms box, sends the request.
        entry.findViewById(R.id.btn_next).performClick();
        ((EditText) entry.findViewById(R.id.edt_name)).setText("张三");
        ((EditText) entry.findViewById(R.id.edt_phone)).setText(PASSENGER);
        ((CheckBox) entry.findViewById(R.id.cb_ticket_price)).setChecked(true);
        entry.findViewById(R.id.btn_next).performClick();
        // The null checks cover a moment with no dialog yet or a dialog without a title view; only
        // a title reading 提交成功 ends the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
                && "提交成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));

        // the order list, from the entry's menu icon in the title bar
        assertEquals(View.VISIBLE, entry.findViewById(R.id.menu).getVisibility());
        entry.findViewById(R.id.menu).performClick();
        // The order list is built from the intent the menu tap started, so whatever that intent
        // carries reaches it.
        CharteredCarOrderListActivity orders = Robolectric.buildActivity(CharteredCarOrderListActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        RecyclerView list = ((RefreshRecyclerView) orders.findViewById(R.id.recycler_order)).getRecyclerView();
        // The list fills after its request comes back, so the row is looked for only once waitFor
        // finds it.
        waitFor(() -> row(list, R.id.tv_order_tip) != null);
        View order = row(list, R.id.tv_order_tip);
        assertEquals("租车", text(order, R.id.tv_ordertype));
        assertEquals("杭州东站取车点", text(order, R.id.tv_startaddress));
        assertEquals("全天(8小时)", text(order, R.id.tv_time));
        assertEquals("7座商务车", text(order, R.id.tv_carname));
        assertEquals("审核中", text(order, R.id.tv_order_tip));
        // 8 hours at 60 yuan an hour
        assertEquals("480.0", text(order, R.id.tv_payment_money));
        assertEquals("取消订单", text(order, R.id.tv_type));
    }

    @Test
    public void aDriverFindsTheOrdersGivenToHim() {
        // Signs in as the driver, so the entry's driver link can show once the services are read.
        signIn(DRIVER, "20001", "tk-20001");
        CharteredCarMainActivity entry = Robolectric.buildActivity(CharteredCarMainActivity.class).setup().get();
        View driver = entry.findViewById(R.id.tv_is_driver);
        // the city's services read (a tap before that only reads them again and starts nothing) and the driver's entry shown
        waitFor(() -> CommonfunForCharteresCar.readConfig && driver.getVisibility() == View.VISIBLE);
        driver.performClick();
        // The driver's list is the custom-bus module's screen, started from the charter entry with
        // the intent that tap produced.
        DriverChooseCarNumActivityCustomBusNew orders = Robolectric.buildActivity(DriverChooseCarNumActivityCustomBusNew.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        RecyclerView list = ((RefreshRecyclerView) orders.findViewById(R.id.recycler_order)).getRecyclerView();
        waitFor(() -> row(list, R.id.tv_startaddress) != null);
        View order = row(list, R.id.tv_startaddress);
        assertEquals("杭州东站", text(order, R.id.tv_startaddress));
        assertEquals("千岛湖", text(order, R.id.tv_endaddress));
        assertEquals("开始", text(order, R.id.tv_type));

        // the order's detail, with its start and end on the map
        order.performClick();
        // The detail is built from the intent that the tap on the order row started.
        CharteredCarDriverDetalInfoActivity detail = Robolectric.buildActivity(CharteredCarDriverDetalInfoActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // the map loaded, the screen asks for the order 200 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The end address appears only after the delayed request is answered, so it is the signal
        // that the detail has loaded.
        waitFor(() -> "千岛湖".equals(text(detail.getWindow().getDecorView(), R.id.tv_endaddress)));
        assertEquals("33座大巴", text(detail.getWindow().getDecorView(), R.id.tv_carname));
    }

    @Test
    public void decodeReadsWhatEncodeWrote() throws Exception {
        // encryptIB returns Base64 text; Base64DES.decode turns it back into bytes and
        // DesUtil.decode with the same key must give the original JSON. A different key or padding
        // on either side would fail the comparison.
        String sealed = new DesUtil(CommonfunForCharteresCar.desKey).encryptIB("{\"orderState\":1}");
        assertEquals("{\"orderState\":1}", new String(DesUtil.decode(CommonfunForCharteresCar.desKey, Base64DES.decode(sealed))));
    }

    @Test
    public void theServiceOfACarTheServerLacksIsNotCalled() {
        // carId 999 is an id the server has no car for, so the screen's load ends in the 车型不存在
        // toast.
        CarInfoActivity car = Robolectric.buildActivity(CarInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarInfoActivity.class).putExtra("carId", 999)).setup().get();
        waitFor(() -> "车型不存在".equals(toast()));
        // With no car loaded, the contact tap must start nothing; a null next activity is the
        // proof.
        car.findViewById(R.id.tv_contact_customer).performClick();
        assertNull(shadowOf(car).getNextStartedActivity());
    }

    @Test
    public void theCarListSaysSoWhenItCannotBeRead() {
        // no network: the server's name does not resolve
        CommonfunForCharteresCar.addressUrl = "http://carservice.invalid/CustomBusBC/api/";
        // The list screen reads its cars as it starts, and the failed lookup ends in the toast
        // awaited below.
        Robolectric.buildActivity(CharteredCarBusListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CharteredCarBusListActivity.class).putExtra("type", 1)).setup();
        waitFor(() -> "获取车型信息失败，请稍后再试".equals(toast()));
    }

    /** the time wheels: the day after today, 10:00 */
    private static void pickTomorrowAtTen(CharteredCarMainActivity entry) {
        // Index 1 of the day wheel is the day after today. The hour wheel is stepped until its
        // item reads 10; if no item matched, the loop would end with the last hour selected. Index
        // 0 of the minute wheel gives :00, and tv_time_sure applies the three wheels.
        entry.findViewById(R.id.view_time).performClick();
        View wheels = latestPopup().getContentView();
        ((WheelView<?>) wheels.findViewById(R.id.wl_day)).setSelection(1);
        WheelView<?> hours = wheels.findViewById(R.id.wl_hour);
        for (int i = 0; i < hours.getWheelCount(); i++) {
            hours.setSelection(i);
            if ("10".equals(String.valueOf(hours.getSelectionItem()))) {
                break;
            }
        }
        ((WheelView<?>) wheels.findViewById(R.id.wl_minute)).setSelection(0);
        wheels.findViewById(R.id.tv_time_sure).performClick();
    }
}
