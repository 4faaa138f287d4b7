/*
 * Drives the custom-bus screens under Robolectric, starting from the home screen's entry, against
 * the stub server that pointAtStubServer sets up. Each test signs in by setting HttpProcessor's
 * phone and token, then opens screens with next and start, which build each activity from the
 * intent the previous screen started and record its controller in opened so that tearDown can
 * destroy it. waitFor repeatedly runs the main looper until the asynchronous answers arrive.
 * server() acts as a second client of the same account: it posts DES-encrypted form fields
 * straight to the custom-bus service to place, refund or read orders, and the tests use it to
 * check what the screens did. The run and station statics on CommomFunctionsForCustombus are
 * cleared before and after each test.
 */
package com.nordalix.mybus.custombus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nordalix.mybus.BookingTestSupport;
import com.nordalix.mybus.WalletTestSupport;
import com.nordalix.mybus.R;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The custom bus from the home screen's entry (MaintTabUtil.openCustomBusUI), against the custom-bus server stand-in:
 * routes and runs, buying a ticket, the unpaid order and cancelling it, and the driver's passenger list.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomBusTest {

    /**
     * The default rider. Tests that place or count orders sign in with their own phone numbers, so
     * one test's unpaid orders on the server do not show in another test's unpaid(phone) count.
     */
    private static final String RIDER = "13800000000";
    private static final String DRIVER = "13900000001";
    /**
     * A bare activity that the home entry is opened from and whose context builds the intents that
     * tests start directly.
     */
    private Activity host;
    /** screens opened by the test, closed after it */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * JUnit makes a fresh instance for each test, so opened starts empty here; the city is set
     * before the host screen is built.
     */
    @Before
    public void setUp() {
        StartTestSupport.pointAtStubServer();
        CommonFunctions.bLawDegreed = true;
        CommonFunctions.CityCode = "0791";
        CommonFunctions.CityName = "南昌";
        // the run and its stations are handed on through statics: none is left from an earlier test
        CommomFunctionsForCustombus.carNumberEntityCustomBusNew = null;
        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew = null;
        CommomFunctionsForCustombus.constantsList.clear();
        // The sign-in comes before the host activity is built, so any screen opened later already
        // sees the rider's phone and token.
        logIn(RIDER);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Pauses, stops and destroys every screen the test built, so none is left resumed when the
     * next test starts.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        CommomFunctionsForCustombus.carNumberEntityCustomBusNew = null;
        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew = null;
    }

    @Test
    public void homeEntryListsRoutesAndOpensARunWithItsStations() {
        // The run screen stores the chosen run in a static, so its classesId can be checked there.
        StationInfoListActivityCustomBusNew run = openRun("定制2号线", "定制2号线 08:00");
        AdapterView<?> stations = list(run, R.id.lv_listview);
        waitFor(() -> row(stations, "八一广场") != null);
        assertNotNull(row(stations, "火车站"));
        assertNotNull(row(stations, "高新区"));
        assertEquals("2001", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
    }

    @Test
    public void theInstantBusIsListedOnlyInACityItServes() {
        // Nanchang, as set in setUp: the home lists the custom bus but not the instant bus.
        View nanchang = openHome().getWindow().getDecorView();
        waitFor(() -> find(nanchang, "定制班车") != null);
        assertNull(find(nanchang, "即时巴士"));
        // The home is opened again after the city changes, so its list is built from the new city
        // code.
        CommonFunctions.CityCode = "330100";
        CommonFunctions.CityName = "杭州";
        View hangzhou = openHome().getWindow().getDecorView();
        waitFor(() -> find(hangzhou, "即时巴士") != null);
    }

    @Test
    public void orderForAChosenDayAndPassengerStaysUnpaid() {
        // The default two-station run, where boarding and alighting stations are chosen without
        // the user's help.
        BuyTicketActivityCustomBusNew buy = openBuy();
        // Three days from today, in the yyyy-MM-dd form that the calendar and the server both use.
        String day = day(3);
        chooseDay(buy, day);
        choosePassenger(buy, "张三", R.id.tv_passenger);
        ((CheckBox) buy.findViewById(R.id.cb_ticket_price)).setChecked(true);
        buy.findViewById(R.id.btn_pay).performClick();
        // Counted on the server rather than on screen: a count of 1 means the tap placed exactly
        // one order.
        waitFor(() -> unpaid(RIDER).size() == 1);
        JsonObject order = unpaid(RIDER).get(0).getAsJsonObject();
        // validDate carries the chosen day, and remarks carries the passenger name taken from the
        // passenger list.
        assertEquals(day, order.get("validDate").getAsString());
        assertEquals("张三", order.get("remarks").getAsString());

        // payment can't complete here: the order list shows it among the unpaid ones
        OrderActivityCustomBusNew orders = start(new Intent(host, OrderActivityCustomBusNew.class)
                .putExtra(OrderActivityCustomBusNew.TYPE, 2), OrderActivityCustomBusNew.class);
        AdapterView<?> list = list(orders, R.id.lv_listview);
        waitFor(() -> row(list, order.get("orderId").getAsString()) != null);
        assertEquals("未付款(1)", ((TextView) orders.findViewById(R.id.tv_right)).getText().toString());
        // a full-price run: the app sends no price, and the order costs what the buy screen showed (¥6.00元)
        assertNotNull("the order's total", find(row(list, order.get("orderId").getAsString()), "¥6.0元"));
        // After the cancel, the wait below covers both the server's list and the screen's reload,
        // so no answer is still pending when tearDown runs.
        cancel(list, order.get("orderId").getAsString());
        // the list's reload after the cancel is in too, so its answer can't land in the next test
        waitFor(() -> unpaid(RIDER).size() == 0 && row(list, order.get("orderId").getAsString()) == null);
    }

    @Test
    public void cancellingAnUnpaidOrderRemovesItAndReturnsItsSeats() {
        // A phone of its own, so the only unpaid order afterwards is the one placed here.
        logIn("13800000008");
        String day = day(2);
        // The seats left on run 1001 that day before the order, read with command 110; the cancel
        // must give the two seats back to reach this number again.
        int before = leftTicket("1001", day);
        // Command 118 places two tickets directly on the server for 12.00; a status of 1 is what
        // the test takes as accepted.
        JsonObject placed = server("cmd", "118", "phone", "13800000008", "classesId", "1001", "dateList", day,
                "ticketNum", "2", "remarks", "王五", "startNum", "0", "endNum", "1", "ticketPrice", "12.00");
        assertEquals(1, placed.get("status").getAsInt());

        OrderActivityCustomBusNew orders = start(new Intent(host, OrderActivityCustomBusNew.class)
                .putExtra(OrderActivityCustomBusNew.TYPE, 2), OrderActivityCustomBusNew.class);
        String orderId = placed.get("orderId").getAsString();
        AdapterView<?> list = list(orders, R.id.lv_listview);
        waitFor(() -> row(list, orderId) != null);
        cancel(list, orderId);
        waitFor(() -> toastShows("订单已取消"));
        waitFor(() -> row(list, orderId) == null);
        assertEquals(0, unpaid("13800000008").size());
        assertEquals(before, leftTicket("1001", day));
    }

    @Test
    public void anUnpaidOrderOpensForPayment() {
        // The order is placed at 6.00 through server(), and the unpaid screen shows it as 6.0元.
        logIn("13800000012");
        JsonObject placed = server("cmd", "118", "phone", "13800000012", "classesId", "1001", "dateList", day(2),
                "ticketNum", "1", "remarks", "王五", "startNum", "0", "endNum", "1", "ticketPrice", "6.00");
        OrderActivityCustomBusNew orders = start(new Intent(host, OrderActivityCustomBusNew.class)
                .putExtra(OrderActivityCustomBusNew.TYPE, 2), OrderActivityCustomBusNew.class);
        String orderId = placed.get("orderId").getAsString();
        AdapterView<?> list = list(orders, R.id.lv_listview);
        waitFor(() -> row(list, orderId) != null);
        // The order's info area, not its buttons, opens the payment screen.
        row(list, orderId).findViewById(R.id.rl_order_info).performClick();
        UnPayActivityCustomBusNew unpaid = next(orders, UnPayActivityCustomBusNew.class);
        assertEquals("6.0元", ((TextView) unpaid.findViewById(R.id.tv_allprices)).getText().toString());
    }

    @Test
    public void buyingWithoutPassengerIsRefusedBeforeAnyOrder() {
        // A phone with no orders, so any order that the refused tap placed would show in the
        // count.
        logIn("13800000007");
        BuyTicketActivityCustomBusNew buy = openBuy();
        chooseDay(buy, day(4));
        ((CheckBox) buy.findViewById(R.id.cb_ticket_price)).setChecked(true);
        buy.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> toastShows("请输入乘车人姓名"));
        // The sleep and idle give a request that the tap might have queued time to land before the
        // count, so zero means no order was sent.
        sleep(300);
        idle();
        assertEquals(0, unpaid("13800000007").size());
    }

    @Test
    public void driverSeesTheRunsPassengersAndBoardsOne() {
        // A driver phone: the home's driver entry, which openDriver waits for, becomes visible for
        // this user.
        logIn(DRIVER);
        DriverChooseCarNumActivityCustomBusNew driver = openDriver();
        AdapterView<?> runs = list(driver, R.id.my_listview);
        waitFor(() -> row(runs, "定制1号线 07:30") != null);
        row(runs, "定制1号线 07:30").performClick();

        ShowPassangerActivityCustomBusNew passengers = next(driver, ShowPassangerActivityCustomBusNew.class);
        TextView all = passengers.findViewById(R.id.tv_allnum);
        // 2人次 appears once the passengers of the run have loaded.
        waitFor(() -> all.getText().toString().contains("2人次"));
        // the first station: two passengers boarding, shown when its boarding row is opened
        View station = item(passengers.findViewById(R.id.lrv_list), 0);
        assertEquals("青山湖", ((TextView) station.findViewById(R.id.tv_stationname)).getText().toString());
        assertEquals("2人", ((TextView) station.findViewById(R.id.tv_upnum)).getText().toString());
        // Opening the boarding row lists each passenger who boards at this station, with the 上车
        // button for each.
        station.findViewById(R.id.ll_up_bus).performClick();
        assertNotNull(find(station, "赵六  13700000000"));
        find(station, "上车").performClick();
        waitFor(() -> toastShows("乘客上车成功！"));
        // boarded: the passenger's row now shows them on the bus
        station = item(passengers.findViewById(R.id.lrv_list), 0);
        station.findViewById(R.id.ll_up_bus).performClick();
        assertNotNull(find(station, "已上车"));
    }

    @Test
    public void aPassengerTheServerRefusesStaysOffTheBusAfterBoardingAll() {
        // Another driver phone: this run's tickets are the ones that no other test boards.
        logIn("13900000002");
        // the run of the two tickets no other test boards, on their day
        ShowPassangerActivityCustomBusNew passengers = start(new Intent(host, ShowPassangerActivityCustomBusNew.class)
                .putExtra("classesId", "1002").putExtra("classesName", "定制1号线 17:30")
                .putExtra("startDate", day(2)).putExtra("endDate", day(2)), ShowPassangerActivityCustomBusNew.class);
        // The run's two passengers must be loaded before the station row is opened, or the
        // board-all below would find nobody.
        TextView all = passengers.findViewById(R.id.tv_allnum);
        waitFor(() -> all.getText().toString().contains("2人次"));
        View station = item(passengers.findViewById(R.id.lrv_list), 0);
        station.findViewById(R.id.ll_up_bus).performClick();
        // 郑十 refunds the day while the driver's list is open
        assertEquals(1, server("cmd", "158", "phone", "13600000003", "orderId", "CB0006", "dateList", day(2)).get("status").getAsInt());
        // Board-all asks for confirmation; view_pos is the yes button's frame in that dialog.
        station.findViewById(R.id.tv_check_ticket_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_pos).performClick();
        // The server refuses the refunded ticket, so boarding ends with the partial-failure dialog
        // rather than success.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "部分乘客上车失败！") != null);
        // 周九 is on the bus, 郑十 is still to board, by the next 全部上车 too
        station = item(passengers.findViewById(R.id.lrv_list), 0);
        assertNotNull(find(station, "已上车"));
        assertNotNull(find(station, "上车"));
        assertEquals(View.VISIBLE, station.findViewById(R.id.tv_check_ticket_all).getVisibility());
    }

    @Test
    public void searchingARoutesRunsWithoutAStartAsksForIt() {
        // Only the route is chosen; no start station is set before the search.
        Custombus_MainActivity main = openHome();
        AdapterView<?> routes = list(main, R.id.my_listview);
        waitFor(() -> row(routes, "定制1号线") != null);
        row(routes, "定制1号线").performClick();
        CarNumberListActivityCustomBusNew runs = next(main, CarNumberListActivityCustomBusNew.class);
        // Called only to wait until the run list's view exists, so the search icon belongs to a
        // screen that has fully started.
        list(runs, R.id.my_listview);
        runs.findViewById(R.id.img_search).performClick();
        // The toast is read through ShadowToast's text, not through the toast's view as toastShows
        // reads it.
        idle();
        assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlacePickedForTheRunSearchFillsItsField() {
        // The start field is inside a fragment, so its view exists only after the wait.
        Custombus_MainActivity main = openHome();
        waitFor(() -> main.findViewById(R.id.tv_startaddress) != null);
        main.findViewById(R.id.tv_startaddress).performClick();
        // The intent the tap started is the one the result answers; receiveResult between pause
        // and resume delivers it the way Android does to a screen coming back.
        Intent pick = shadowOf(main).getNextStartedActivity();
        controller(main).pause();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("TextSelected", "八一广场"));
        controller(main).resume();
        assertEquals("八一广场", ((TextView) main.findViewById(R.id.tv_startaddress)).getText().toString());
        // the route list's own start stays as it was
        assertEquals("", ((TextView) main.findViewById(R.id.tv_startaddress1)).getText().toString());
    }

    @Test
    public void theStationListOffersTheStationsOfEveryRun() {
        // tv_startaddress1 is the route list's own start field; its picker lists stations from
        // every route.
        Custombus_MainActivity main = openHome();
        waitFor(() -> main.findViewById(R.id.tv_startaddress1) != null);
        main.findViewById(R.id.tv_startaddress1).performClick();
        ShowStationListActivityCustomBus stations = next(main, ShowStationListActivityCustomBus.class);
        AdapterView<?> list = list(stations, R.id.my_listview);
        // a station of the student run, another route
        waitFor(() -> row(list, "实验中学") != null);
        // Picking a row sets the screen's result, with the name under TextSelected.
        row(list, "实验中学").performClick();
        assertEquals("实验中学", shadowOf(stations).getResultIntent().getStringExtra("TextSelected"));
    }

    @Test
    public void routeSearchFindsTheRoutesThroughAStation() {
        Custombus_MainActivity main = openHome();
        waitFor(() -> main.findViewById(R.id.view_searchtop) != null);
        main.findViewById(R.id.view_searchtop).performClick();
        CarNumSerchActivityCustombus search = next(main, CarNumSerchActivityCustombus.class);
        ((TextView) search.findViewById(R.id.editText_poi_search_poi)).setText("八一广场");
        AdapterView<?> list = list(search, R.id.my_listview);
        // Only routes through the typed station remain: route 2 is listed and route 1 has left the
        // list.
        waitFor(() -> row(list, "定制2号线") != null && row(list, "定制1号线") == null);
    }

    @Test
    public void aSavedContactKeepsItsIdCardAndTransitCard() {
        // A phone whose contact list starts without this contact.
        logIn("13500000001");
        ChoosePassangerActivityCustomBus contacts = start(new Intent(host, ChoosePassangerActivityCustomBus.class),
                ChoosePassangerActivityCustomBus.class);
        contacts.findViewById(R.id.view_constants).performClick();
        // The add screen finishes once the save is answered, which the wait on isFinishing
        // detects.
        BindCardNewActivityCustomBus add = next(contacts, BindCardNewActivityCustomBus.class);
        ((TextView) add.findViewById(R.id.edt_name)).setText("周九");
        ((TextView) add.findViewById(R.id.edt_idcard)).setText("360102199909091234");
        ((TextView) add.findViewById(R.id.edt_phone)).setText("13500000009");
        ((TextView) add.findViewById(R.id.edt_code)).setText("36010000999999");
        add.findViewById(R.id.btn_sure).performClick();
        waitFor(add::isFinishing);

        // back on the list, the contact's edit screen shows what was saved
        controller(contacts).pause().resume();
        AdapterView<?> list = list(contacts, R.id.my_listview);
        waitFor(() -> row(list, "周九") != null);
        // The list is laid out so that its child views exist for the long-click.
        BookingTestSupport.layout(list);
        // A long click on the contact's row opens the edit and delete menu.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), "周九") != null) list.getChildAt(i).performLongClick();
        }
        // Hands the screen the menu choice at index 0 (修改), which opens the edit screen for that
        // contact.
        contacts.setSelectedListArray(CommonFunctions.getHashMapDataArrayFrmStrings(new String[]{"修改", "删除"},
                Collections.singletonList(0), false));
        BindCardNewActivityCustomBus edit = next(contacts, BindCardNewActivityCustomBus.class);
        assertEquals("360102199909091234", ((TextView) edit.findViewById(R.id.edt_idcard)).getText().toString());
        assertEquals("36010000999999", ((TextView) edit.findViewById(R.id.edt_code)).getText().toString());
    }

    @Test
    public void aBoundTransitCardIsShownOnTheCardScreen() {
        // A phone with no card bound, so the first screen shows 未绑定.
        logIn("13500000002");
        BindCardActivityCustomBusNew screen = start(new Intent(host, BindCardActivityCustomBusNew.class), BindCardActivityCustomBusNew.class);
        TextView card = screen.findViewById(R.id.tv_carmun);
        waitFor(() -> "洪城一卡通：未绑定".contentEquals(card.getText()));
        ((TextView) screen.findViewById(R.id.edt_code)).setText("36010000777777");
        screen.findViewById(R.id.btn_sure).performClick();
        // The screen finishes once the binding is saved.
        waitFor(screen::isFinishing);

        // A new screen, so the bound number it shows comes from the server rather than from the
        // first screen's state.
        BindCardActivityCustomBusNew again = start(new Intent(host, BindCardActivityCustomBusNew.class), BindCardActivityCustomBusNew.class);
        TextView bound = again.findViewById(R.id.tv_carmun);
        waitFor(() -> "洪城一卡通：36010000777777".contentEquals(bound.getText()));
    }

    @Test
    public void myCouponsListTheCouponsTaken() {
        logIn("13800000010");
        // Command 183 takes coupon v1 for this phone before the coupon list is opened.
        server("cmd", "183", "phone", "13800000010", "id", "v1");
        Custombus_MainActivity main = openHome();
        main.findViewById(R.id.tv_my_voucher).performClick();
        CustomCouponActivity coupons = next(main, CustomCouponActivity.class);
        waitFor(() -> find(coupons.getWindow().getDecorView(), "使用范围：定制公交全部线路") != null);
    }

    @Test
    public void myPointsListsTheCompanysPoints() {
        // Built straight from the host with the default rider; the list shows each company's
        // points and its rule.
        MyIntegralActivityCustomBus screen = start(new Intent(host, MyIntegralActivityCustomBus.class), MyIntegralActivityCustomBus.class);
        AdapterView<?> list = list(screen, R.id.my_listview);
        waitFor(() -> row(list, "公交二公司") != null);
        assertNotNull(find(row(list, "公交二公司"), "300"));
        assertNotNull(find(row(list, "公交二公司"), "每100积分抵扣1元，最多抵扣票价的50%"));
    }

    @Test
    public void aMultiDayDiscountAndACouponLowerThePriceOfTheOrder() {
        // A phone of its own, so the unpaid count below holds only this test's order.
        String phone = "13800000005";
        logIn(phone);
        server("cmd", "183", "phone", phone, "id", "v1");
        BuyTicketActivityCustomBusNew buy = openBuy("定制1号线", "定制1号线 08:00 多日优惠", "青山湖", "红谷滩");
        // the run's discounts are listed: three days at 80%
        waitFor(() -> buy.findViewById(R.id.ll_discount).getVisibility() == View.VISIBLE);
        // Three days at 6.00 each, so the total is 3 × 6.00 = 18.00.
        for (int d = 2; d <= 4; d++) chooseDay(buy, day(d));
        TextView total = buy.findViewById(R.id.tv_allprices);
        assertEquals("¥18.00元", total.getText().toString());
        // Applying the discount gives 18.00 × 0.8 = 14.40.
        buy.findViewById(R.id.view_discount).performClick();
        assertEquals("¥14.40元", total.getText().toString());

        // the coupon (2 yuan) chosen on the coupon screen comes off
        buy.findViewById(R.id.view_vouchers).performClick();
        Intent pick = shadowOf(buy).getNextStartedActivity();
        SelectCouponActivity coupons = start(pick, SelectCouponActivity.class);
        RecyclerView rows = coupons.findViewById(R.id.lrv_list);
        // Waits until the coupon list's adapter has more than three items before the second one is
        // tapped.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3);
        item(rows, 1).performClick();
        // back on the buy screen, as Android brings it back
        controller(buy).pause();
        // The coupon screen's own result intent is handed back, so the buy screen reads the coupon
        // from it: 14.40 − 2 = 12.40.
        shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        controller(buy).resume();
        assertEquals("¥12.40元", total.getText().toString());

        choosePassenger(buy, "钱八", R.id.tv_passenger);
        ((CheckBox) buy.findViewById(R.id.cb_ticket_price)).setChecked(true);
        buy.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> unpaid(phone).size() == 1);
        // The order's price on the server is 12.4, which shows the discount and the coupon were
        // both sent with the order.
        assertEquals(12.4, unpaid(phone).get(0).getAsJsonObject().get("ticketPrice").getAsDouble(), 0.001);
    }

    @Test
    public void pointsComeOffThePriceOfAPointsRun() {
        BuyTicketActivityCustomBusNew buy = openBuy("定制2号线", "定制2号线 09:00 积分抵扣", "火车站", "高新区");
        assertEquals(View.VISIBLE, buy.findViewById(R.id.view_integral).getVisibility());
        // The user's 300 points reach the screen through a field with no view of its own, so the
        // field is polled.
        waitFor(() -> Integer.valueOf(300).equals(WalletTestSupport.fieldOf(buy, "userIntegral")));
        chooseDay(buy, day(2));
        TextView total = buy.findViewById(R.id.tv_allprices);
        assertEquals("¥8.00元", total.getText().toString());
        // 300 points are worth 3 yuan, under half the fare
        assertEquals("3.0", ((TextView) buy.findViewById(R.id.tv_integral)).getText().toString());
        buy.findViewById(R.id.iv_checkintegral).performClick();
        // Checking the points box takes 3 yuan off the 8.00 fare, which gives 5.00.
        assertEquals("¥5.00元", total.getText().toString());
    }

    @Test
    public void buyingEveryDayOfAPointsRunPricesEachDay() {
        BuyTicketActivityCustomBusNew buy = openBuy("定制2号线", "定制2号线 09:00 积分抵扣", "火车站", "高新区");
        waitFor(() -> Integer.valueOf(300).equals(WalletTestSupport.fieldOf(buy, "userIntegral")));
        // buy_all chooses every day the calendar offers, so the number of days depends on today's
        // date.
        buy.findViewById(R.id.buy_all).performClick();
        TextView days = buy.findViewById(R.id.tv_buydays);
        waitFor(() -> !"0天".contentEquals(days.getText()) && days.getText().length() > 0);
        // Keeps only the digits, for example 20天 gives 20, and the total must then be ¥160.00元.
        int chosen = Integer.parseInt(days.getText().toString().replaceAll("\\D", ""));
        // 8 yuan a day, no points used
        assertEquals(String.format("¥%.2f元", 8.0 * chosen), ((TextView) buy.findViewById(R.id.tv_allprices)).getText().toString());
    }

    @Test
    public void aStudentRunSellsTripsByTierAndKeepsTheFormForTheNextOrder() {
        String phone = "13800000006";
        logIn(phone);
        // A phone of its own, so unpaid(phone) holds only this order.
        BuyTicketActivityCustomBusForStudent buy = openStudentBuy();
        RecyclerView trips = buy.findViewById(R.id.lrv_list);
        // The student run lists at least two trips.
        waitFor(() -> trips.getAdapter() != null && ((LRecyclerViewAdapter) trips.getAdapter()).getInnerAdapter().getItemCount() >= 2);
        CheckBox school = (CheckBox) item(trips, 0).findViewById(R.id.cb_text);
        assertEquals("上学 ----- 07:00", school.getText().toString());
        school.setChecked(true);
        // The school trip alone costs 150.00; adding the second trip gives 280.00, so that trip
        // adds 130.00.
        assertEquals("150.00元", ((TextView) buy.findViewById(R.id.tv_allprices)).getText().toString());
        ((CheckBox) item(trips, 1).findViewById(R.id.cb_text)).setChecked(true);
        assertEquals("280.00元", ((TextView) buy.findViewById(R.id.tv_allprices)).getText().toString());

        // a student with no form kept yet: what was typed before is cleared for this student's own
        TextView parentPhone = buy.findViewById(R.id.edt_phone);
        parentPhone.setText("13800000099");
        // On this screen the passenger lands in edt_passenger; choosing a student with no saved
        // form clears the parent phone typed before.
        choosePassenger(buy, "小明", R.id.edt_passenger);
        waitFor(() -> parentPhone.getText().length() == 0);
        buy.findViewById(R.id.view_sex).performClick();
        // The first row of the sex popup; the next order shows it as 男.
        BookingTestSupport.pickFromPopup(0);
        ((TextView) buy.findViewById(R.id.tv__classhint)).setText("初二(3)班");
        parentPhone.setText("13800000016");
        ((CheckBox) buy.findViewById(R.id.cb_ticket_price)).setChecked(true);
        buy.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> unpaid(phone).size() == 1);
        JsonObject order = unpaid(phone).get(0).getAsJsonObject();
        assertEquals(280.0, order.get("ticketPrice").getAsDouble(), 0.001);
        // The order is priced at 280.0 and carries monthType 1.
        assertEquals(1, order.get("monthType").getAsInt());

        // the next order for the same student starts with the form filled in
        BuyTicketActivityCustomBusForStudent next = openStudentBuy();
        choosePassenger(next, "小明", R.id.edt_passenger);
        waitFor(() -> "初二(3)班".contentEquals(((TextView) next.findViewById(R.id.tv__classhint)).getText()));
        assertEquals("13800000016", ((TextView) next.findViewById(R.id.edt_phone)).getText().toString());
        assertEquals("男", ((TextView) next.findViewById(R.id.tv__sexhint)).getText().toString());
    }

    @Test
    public void theDriverScansATicketAndItsPassengerBoards() {
        logIn(DRIVER);
        // The scanner screen needs the camera permission; without it the screen would not reach
        // decoding.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DriverChooseCarNumActivityCustomBusNew driver = openDriver();
        AdapterView<?> runs = list(driver, R.id.my_listview);
        waitFor(() -> row(runs, "定制1号线 07:30") != null);
        row(runs, "定制1号线 07:30").findViewById(R.id.tv_check_ticket).performClick();
        // Gives any data source an empty MediaInfo, so the scan screen's sound player can run
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ScannigMainActivity scan = next(driver, ScannigMainActivity.class);
        // the code on 孙七's ticket today (its order's last four digits)
        scan.handleDecode(new Result("0002", null, null, BarcodeFormat.QR_CODE), null);
        waitFor(() -> toastShows("验票成功"));
        scan.handleDecode(new Result("0002", null, null, BarcodeFormat.QR_CODE), null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该车票已验过") != null);
    }

    @Test
    public void theDriverOfAMonthlyRunChoosesATrip() {
        // A driver whose run is the monthly student line; tapping it opens a popup of the line's
        // trips instead of the passenger list.
        logIn("13900000003");
        DriverChooseCarNumActivityCustomBusNew driver = openDriver();
        AdapterView<?> runs = list(driver, R.id.my_listview);
        waitFor(() -> row(runs, "定制3号线 学生专线") != null);
        row(runs, "定制3号线 学生专线").performClick();
        waitFor(() -> BookingTestSupport.latestPopup() != null);
        AdapterView<?> trips = BookingTestSupport.latestPopup().getContentView().findViewById(R.id.listview);
        assertNotNull(row(trips, "上学"));
        // The second trip's row is picked, which starts the passenger list with tripId t2.
        BookingTestSupport.pickFromPopup(1);
        Intent started = shadowOf(driver).getNextStartedActivity();
        assertEquals(ShowPassangerActivityCustomBusNew.class.getName(), started.getComponent().getClassName());
        assertEquals("t2", started.getStringExtra("tripId"));
    }

    @Test
    public void anEnterprisesDemandIsSent() {
        // A phone of its own for the enterprise form.
        logIn("13500000003");
        CompanyDemandActivityCustombus form = start(new Intent(host, CompanyDemandActivityCustombus.class), CompanyDemandActivityCustombus.class);
        ((TextView) form.findViewById(R.id.edt_company)).setText("高新软件园");
        ((TextView) form.findViewById(R.id.edt_name)).setText("吴经理");
        ((TextView) form.findViewById(R.id.edt_phone)).setText("13500000003");
        ((TextView) form.findViewById(R.id.edt_peoplenum)).setText("35");
        ((TextView) form.findViewById(R.id.tv_starttime)).setText(day(7));
        ((TextView) form.findViewById(R.id.tv_endtime)).setText(day(60));
        // The first tap comes with the terms box unchecked and the second with it checked; the
        // wait only checks that the success dialog follows.
        form.findViewById(R.id.view_add).performClick();
        ((CheckBox) form.findViewById(R.id.cb_ticket_price)).setChecked(true);
        form.findViewById(R.id.view_add).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功") != null);
    }

    @Test
    public void aPastOrderShowsEachDaysRide() {
        OrderActivityCustomBusNew orders = start(new Intent(host, OrderActivityCustomBusNew.class), OrderActivityCustomBusNew.class);
        // tv_right2 switches the list to the tab where the past order CB0003 shows.
        orders.findViewById(R.id.tv_right2).performClick();
        AdapterView<?> list = list(orders, R.id.lv_listview);
        waitFor(() -> row(list, "CB0003") != null);
        row(list, "CB0003").findViewById(R.id.rl_order_info).performClick();
        OrderHistoryActivity history = next(orders, OrderHistoryActivity.class);
        RecyclerView days = history.findViewById(R.id.lrv_list);
        // The order covers exactly two days, one ridden and one expired.
        waitFor(() -> days.getAdapter() != null && ((LRecyclerViewAdapter) days.getAdapter()).getInnerAdapter().getItemCount() == 2);
        View ridden = item(days, 0);
        assertEquals("已使用", ((TextView) ridden.findViewById(R.id.tv_state)).getText().toString());
        // The remark joins the boarding and alighting times of three days ago, in the form 'date
        // time  上车/date time  下车'.
        assertEquals(day(-3) + " 07:31  上车/" + day(-3) + " 08:19  下车", ((TextView) ridden.findViewById(R.id.tv_remarks)).getText().toString());
        assertEquals("已过期", ((TextView) item(days, 1).findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void aTicketPaidForTodayShowsItsCode() {
        // a ticket no other test boards
        logIn("13600000001");
        OrderActivityCustomBusNew orders = start(new Intent(host, OrderActivityCustomBusNew.class), OrderActivityCustomBusNew.class);
        AdapterView<?> list = list(orders, R.id.lv_listview);
        waitFor(() -> row(list, "CB0004") != null);
        row(list, "CB0004").findViewById(R.id.rl_order_info).performClick();
        OrderPayingActivityCustomBusNew ticket = next(orders, OrderPayingActivityCustomBusNew.class);
        // The ticket is paid for today and not yet checked, so the QR code shows.
        waitFor(() -> "今日未验票".contentEquals(((TextView) ticket.findViewById(R.id.tv_ride_promt)).getText()));
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.img_qr_code).getVisibility());
    }

    @Test
    public void aSecondRefundTapOffersTheSameDays() {
        // This rider's CB0001 has refundable days.
        logIn("13700000000");
        OrderActivityCustomBusNew orders = start(new Intent(host, OrderActivityCustomBusNew.class), OrderActivityCustomBusNew.class);
        AdapterView<?> list = list(orders, R.id.lv_listview);
        waitFor(() -> row(list, "CB0001") != null);
        row(list, "CB0001").findViewById(R.id.rl_order_info).performClick();
        OrderPayingActivityCustomBusNew ticket = next(orders, OrderPayingActivityCustomBusNew.class);
        // promtInfo fills once the ticket's details come back; the refund button is tapped only
        // after that.
        waitFor(() -> WalletTestSupport.fieldOf(ticket, "promtInfo") != null);
        // the user opens the refund screen, comes back and opens it again: both offer the same days
        // (today's goes once the driver boards the passenger)
        ticket.findViewById(R.id.btn_refund).performClick();
        Intent first = shadowOf(ticket).getNextStartedActivity();
        assertEquals(OrderRefundActivityCustomBusNew.class.getName(), first.getComponent().getClassName());
        // The days are joined in order, so the second tap must give the same string; the last day
        // offered is tomorrow.
        String days = String.join(",", first.getStringArrayExtra("data_info"));
        assertTrue(days.endsWith(day(1)));
        ticket.findViewById(R.id.btn_refund).performClick();
        assertEquals(days, String.join(",", shadowOf(ticket).getNextStartedActivity().getStringArrayExtra("data_info")));
    }

    @Test
    public void aPaidOrderIsInvoicedOnce() {
        logIn("13700000000");
        // from the orders screen's 开发票
        OrderActivityCustomBusNew orders = start(new Intent(host, OrderActivityCustomBusNew.class), OrderActivityCustomBusNew.class);
        // tv_register is the orders screen's 开发票 entry.
        orders.findViewById(R.id.tv_register).performClick();
        InvoiceActivityMainCustombus invoice = next(orders, InvoiceActivityMainCustombus.class);
        AdapterView<?> list = list(invoice, R.id.my_listview);
        // The invoiceable order is found by its amount, 12.0元, and chosen before view_next shows
        // the total.
        waitFor(() -> row(list, "12.0元") != null);
        row(list, "12.0元").performClick();
        invoice.findViewById(R.id.view_next).performClick();
        assertEquals("12.00元", ((TextView) invoice.findViewById(R.id.tv_zhongjiner)).getText().toString());
        ((TextView) invoice.findViewById(R.id.edt_company)).setText("赵六");
        ((TextView) invoice.findViewById(R.id.edt_name)).setText("赵六");
        ((TextView) invoice.findViewById(R.id.edt_phone)).setText("13700000000");
        ((TextView) invoice.findViewById(R.id.edt_address)).setText("红谷滩新区 1 号");
        invoice.findViewById(R.id.view_add).performClick();
        waitFor(() -> toastShows("提交成功"));
        // the invoiced order leaves the list, and the next invoice starts with this title and address
        waitFor(() -> row(list, "12.0元") == null);
        // Opened with orderType 1; the title and address come back as they were sent with the
        // first invoice.
        InvoiceActivityMainCustombus again = start(new Intent(host, InvoiceActivityMainCustombus.class).putExtra("orderType", 1),
                InvoiceActivityMainCustombus.class);
        waitFor(() -> "红谷滩新区 1 号".contentEquals(((TextView) again.findViewById(R.id.edt_address)).getText()));
        assertEquals("赵六", ((TextView) again.findViewById(R.id.edt_company)).getText().toString());
    }

    @Test
    public void aPullOnThePlannedRoutesEndsWhenNoRouteComes() {
        Custombus_MainActivity main = openHome();
        // Route kind 1, added to the home screen so that it loads as it attaches.
        OpenedRouteFragment routes = new OpenedRouteFragment("1");
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, routes).commitNow();
        // the server plans no route here: it answers that the function is not open
        waitFor(() -> anyToastShows("该功能暂未开通"));
        LRecyclerView list = routes.getView().findViewById(R.id.lrv_list);
        BookingTestSupport.layout(list);
        // Clears the toasts from the first load, so the wait below can only be met by the answer
        // to the pull.
        ShadowToast.reset();
        // A drag from y 10 to y 400 pulls the list down far enough to start a refresh, which shows
        // the 正在刷新... header.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        TextView header = find(list, "正在刷新...");
        assertNotNull(header);
        waitFor(() -> anyToastShows("该功能暂未开通"));
        // The sleep and idle let the header's closing run on the looper before its height is read.
        sleep(200);
        idle();
        // the answer came: the refresh header has closed
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void thePlannedRoutesKeepTheirKindWhenTheScreenIsRecreated() {
        // the app's own screens start afresh when Android brings them back; a plain FragmentActivity restores its pages
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        opened.add(screen);
        // The fragment is tagged so that the restored copy can be found after recreate().
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OpenedRouteFragment("4"), "routes").commitNow();
        // Android makes the screen and its pages again from what they saved (a turn of the phone, the process brought back)
        Fragment routes = screen.recreate().get().getSupportFragmentManager().findFragmentByTag("routes");
        assertNotNull(routes.getView());
        // classesType must be restored as 4, the kind the fragment was made with.
        assertEquals("4", WalletTestSupport.fieldOf(routes, "classesType"));
    }

    // ---- the paths the tests share ----

    private DriverChooseCarNumActivityCustomBusNew openDriver() {
        Custombus_MainActivity main = openHome();
        View myDriver = main.findViewById(R.id.tv_my_driver);
        waitFor(() -> myDriver.getVisibility() == View.VISIBLE);
        myDriver.performClick();
        return next(main, DriverChooseCarNumActivityCustomBusNew.class);
    }

    /** the monthly run's buy screen (a student line) */
    private BuyTicketActivityCustomBusForStudent openStudentBuy() {
        StationInfoListActivityCustomBusNew run = openRun("定制3号线", "定制3号线 学生专线");
        // btn_next is tapped only once the run's stations are held in the shared static.
        waitFor(() -> CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData() != null);
        run.findViewById(R.id.btn_next).performClick();
        BuyTicketActivityCustomBusForStudent buy = next(run, BuyTicketActivityCustomBusForStudent.class);
        // shown, the screen has the window's focus, and takes the passenger chosen on the next screen
        controller(buy).windowFocusChanged(true);
        return buy;
    }

    private Custombus_MainActivity openHome() {
        // Opens the home through the home screen's own entry from host; next() builds the screen
        // from the intent that the entry started.
        MaintTabUtil.openCustomBusUI(host);
        return next(host, Custombus_MainActivity.class);
    }

    /** home, a route in the route tab, a run of the route */
    private StationInfoListActivityCustomBusNew openRun(String route, String run) {
        Custombus_MainActivity main = openHome();
        AdapterView<?> routes = list(main, R.id.my_listview);
        waitFor(() -> row(routes, route) != null);
        row(routes, route).performClick();
        CarNumberListActivityCustomBusNew runs = next(main, CarNumberListActivityCustomBusNew.class);
        AdapterView<?> classes = list(runs, R.id.my_listview);
        waitFor(() -> row(classes, run) != null);
        row(classes, run).performClick();
        return next(runs, StationInfoListActivityCustomBusNew.class);
    }

    /** the two-station run: boarding and alighting stations are chosen by themselves */
    private BuyTicketActivityCustomBusNew openBuy() {
        return openBuy("定制1号线", "定制1号线 07:30", "青山湖", "红谷滩");
    }

    private BuyTicketActivityCustomBusNew openBuy(String route, String classes, String from, String to) {
        StationInfoListActivityCustomBusNew run = openRun(route, classes);
        waitFor(() -> CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData() != null);
        run.findViewById(R.id.btn_next).performClick();
        BuyTicketActivityCustomBusNew buy = next(run, BuyTicketActivityCustomBusNew.class);
        // real names are needed here, so the passenger comes from the passenger list (the name field shows until the
        // server says so, and paying before that reads the empty field)
        waitFor(() -> buy.findViewById(R.id.edt_passenger).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.tv_passenger).getVisibility());
        assertEquals(from, ((TextView) buy.findViewById(R.id.edt_startstation)).getText().toString());
        assertEquals(to, ((TextView) buy.findViewById(R.id.edt_endstation)).getText().toString());
        return buy;
    }

    /** taps the day in the calendar, turning to its month first */
    private void chooseDay(BuyTicketActivityCustomBusNew buy, String day) {
        CalendarCustomBusNew calendar = buy.findViewById(R.id.popupwindow_calendar);
        // Compares the day's yyyy-MM prefix with the month on show and turns the page once if they
        // differ, so a day can be at most one month ahead; for example, three days from the 30th
        // falls in the next month.
        if (!day.startsWith(String.format("%d-%02d", calendar.getCalendarYear(), calendar.getCalendarMonth()))) {
            calendar.nextMonth();
            idle();
        }
        TextView days = buy.findViewById(R.id.tv_buydays);
        // The expected count is one more than the current one: an empty text gives 1天 and 2天 gives
        // 3天, which also proves the tap was taken.
        String before = days.getText().toString().replaceAll("\\D", "");
        String chosen = (before.isEmpty() ? 1 : Integer.parseInt(before) + 1) + "天";
        // Searches the month's 6 × 7 grid for the day's date; the week rows are the second child
        // of the current view.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                if (day.equals(calendar.getDate(row, col))) {
                    ViewGroup frame = (ViewGroup) calendar.getCurrentView();
                    ViewGroup rows = (ViewGroup) frame.getChildAt(1);
                    ((ViewGroup) rows.getChildAt(row)).getChildAt(col).performClick();
                    waitFor(() -> chosen.contentEquals(days.getText()));
                    return;
                }
            }
        }
        // Reached when the day is not in the month on show, even after one turn.
        throw new AssertionError(day + " not in the calendar");
    }

    /** the passenger chosen from the passenger list shows in the buy screen's field */
    private void choosePassenger(Activity buy, String name, int field) {
        buy.findViewById(R.id.view_passengers).performClick();
        ChoosePassengerActivitiyNew choose = next(buy, ChoosePassengerActivitiyNew.class);
        AdapterView<?> list = list(choose, R.id.my_listview);
        waitFor(() -> row(list, name) != null);
        // Tapping the row returns the name to the buy screen, and the wait watches the given field
        // until it shows the name.
        row(list, name).performClick();
        TextView passenger = buy.findViewById(field);
        waitFor(() -> name.contentEquals(passenger.getText()));
    }

    /** the cancel button of the order's row, then yes (the button's frame) in the dialog */
    private void cancel(AdapterView<?> orders, String orderId) {
        // The row's cancel button opens a confirmation dialog, and its view_pos frame is yes.
        row(orders, orderId).findViewById(R.id.btn_quit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.view_pos).performClick();
    }

    // ---- the server, as another client of the same account sees it ----

    private JsonArray unpaid(String phone) {
        // Unpaid orders are those with orderStatus 0 for the phone, read as another client would
        // read them.
        return server("cmd", CommomFunctionsForCustombus.GETORDERLISTACTION, "phone", phone, "orderStatus", "0")
                .getAsJsonArray("data");
    }

    private int leftTicket(String classesId, String day) {
        // The month's seats are asked for by the day's yyyy-MM prefix; a day missing from the
        // answer fails the test.
        JsonObject month = server("cmd", "110", "classesId", classesId, "month", day.substring(0, 7));
        for (JsonElement d : month.getAsJsonArray("data")) {
            if (day.equals(d.getAsJsonObject().get("date").getAsString())) {
                return d.getAsJsonObject().get("leftTicket").getAsInt();
            }
        }
        throw new AssertionError(day);
    }

    /** a request as the app sends it: names and values DES-encrypted with the app's key, and the answer decrypted */
    private static JsonObject server(String... nameValues) {
        try {
            // The instance is not kept: encrypt and decrypt are called on the class after it is
            // made with the app's key.
            new CustombusDES(CommomFunctionsForCustombus.desKey);
            StringBuilder form = new StringBuilder();
            // nameValues alternates name and value; an odd count would index past the end and come
            // out as an IllegalStateException.
            for (int i = 0; i < nameValues.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(CustombusDES.encrypt(nameValues[i]), "UTF-8")).append('=')
                        .append(URLEncoder.encode(CustombusDES.encrypt(nameValues[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(CommomFunctionsForCustombus.SERVICE_ADDRESS).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter reads the whole body as one token; an empty body would throw
                // and fail the call.
                String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                return JsonParser.parseString(CustombusDES.decrypt(body)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static void logIn(String phone) {
        // The token is built from the phone, so every number gets a distinct token.
        HttpProcessor.userPhone = phone;
        HttpProcessor.userToken = "token-" + phone;
    }

    /**
     * Calendar rolls over month and year ends, and yyyy-MM-dd matches the strings that the
     * calendar's getDate and the server use.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * The array lets the lambda keep the intent it took, since getNextStartedActivity removes it
     * from the queue; the class check fails at once if a different screen was started.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return start(started[0], screen);
    }

    /** the controller of a screen the test opened */
    private ActivityController<?> controller(Activity screen) {
        // Only screens built through start() are found; host is not among them.
        for (ActivityController<?> c : opened) if (c.get() == screen) return c;
        throw new AssertionError(screen + " not opened");
    }

    /**
     * Every screen built here is recorded, so tearDown destroys it and controller() can find it.
     */
    private <T extends Activity> T start(Intent intent, Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** the latest toast (the app's own toast view) shows this text */
    /** some toast since the last reset shows the text: the home screen's own requests toast too, in any order */
    private static boolean anyToastShows(String text) {
        // Searches every toast shown since the last reset, but only those with a view of their
        // own; a plain text toast never matches.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && find(toast.getView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the latest toast counts, and only when it has a view of its own containing the text.
     */
    private static boolean toastShows(String text) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null && find(toast.getView(), text) != null;
    }

    /** a list of the screen, once its view is there (fragments add theirs after the screen starts) */
    private static AdapterView<?> list(Activity activity, int id) {
        // Waits until the view exists, then returns it cast to whatever the caller's type is.
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** the row of a list showing this text, as its adapter makes it (click listeners included) */
    private static View row(AdapterView<?> list, String text) {
        // Each row is made afresh from the adapter with no view to reuse, so it is not the one on
        // screen, but its click listeners still reach the screen; a list with no adapter yet gives
        // null.
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** an item of a recycler list, as its adapter makes and binds it */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView list, int position) {
        // The list must be wrapped in an LRecyclerViewAdapter; the item comes from the inner
        // adapter, so positions leave out the wrapper's header.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals the given one.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** runs the main looper until the condition holds, for at most twenty seconds (a slow machine) */
    private static void waitFor(BooleanSupplier condition) {
        // Keeps polling until 20 seconds of wall time have passed, sleeping 50 ms between rounds.
        // After the deadline it runs one more idle and check, so a condition that became true
        // during the last sleep still passes.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; sleep(50)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
