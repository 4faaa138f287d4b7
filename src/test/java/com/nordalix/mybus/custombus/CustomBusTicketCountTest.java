/*
 * Drives a custom-bus purchase against a stub server and checks that the buy screen's total
 * follows the ticket count for a full-price run. The test asks the server for route 1's runs
 * itself and stores the first run in the static
 * CommomFunctionsForCustombus.carNumberEntityCustomBusNew. It then opens the station list, which
 * must fill the shared stationInfoListEntityCustomBusNew before its next button is pressed. The
 * intent that button queues is replayed into the buy screen, a day three days out is picked in its
 * calendar, and the total is read after each plus and minus click. Static login and city fields
 * are set first because the screens read them.
 */
package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The total on the buy screen of a full-price run (isDiscount 0) follows the ticket count, as the order it places does.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomBusTicketCountTest {

    @Test
    public void theTotalOfAFullPriceRunFollowsTheTicketCount() throws Exception {
        // Done before any request below, so the requests go to the stub server.
        StartTestSupport.pointAtStubServer();
        CommonFunctions.bLawDegreed = true;
        CommonFunctions.CityCode = "0791";
        HttpProcessor.userPhone = "13800000006";
        HttpProcessor.userToken = "token-13800000006";
        // the run 定制1号线 07:30 as the route's run list hands it on: two stations, 6 yuan, full price
        CarNumberListEntityCustomBusNew runs = new Gson().fromJson(runsOfRoute1(), CarNumberListEntityCustomBusNew.class);
        CommomFunctionsForCustombus.carNumberEntityCustomBusNew = runs.getData().get(0);
        // isDiscount 0 marks the run as full price, so the total should be the price times the
        // count with no discount.
        assertEquals(0, CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount());
        StationInfoListActivityCustomBusNew run = Robolectric.buildActivity(StationInfoListActivityCustomBusNew.class).setup().get();
        // The station list loads its data asynchronously, and pressing next while getData() is
        // still null would leave the buy screen without stations.
        waitFor(() -> CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData() != null);
        run.findViewById(R.id.btn_next).performClick();
        // The intent the click queued carries whatever extras the station screen put into it, so
        // the buy screen starts as it would in the app.
        Intent next = shadowOf(run).getNextStartedActivity();
        BuyTicketActivityCustomBusNew buy = Robolectric.buildActivity(BuyTicketActivityCustomBusNew.class, next).setup().get();
        TextView total = buy.findViewById(R.id.tv_allprices);
        // the screen's real-name answer (passengers come from the list) is in before the test ends
        waitFor(() -> buy.findViewById(R.id.edt_passenger).getVisibility() == View.GONE);

        // A date has to be chosen before the total shows a price: one day and one ticket give 6
        // yuan.
        chooseDayInThreeDays(buy);
        assertEquals("¥6.00元", total.getText().toString());
        // Plus raises the count to 2 and the total to 2 × 6 = 12 yuan; minus then brings it back
        // to one ticket and 6 yuan.
        buy.findViewById(R.id.img_jia).performClick();
        assertEquals("2", ((TextView) buy.findViewById(R.id.edt_ticketnum)).getText().toString());
        assertEquals("¥12.00元", total.getText().toString());
        buy.findViewById(R.id.img_jian).performClick();
        assertEquals("¥6.00元", total.getText().toString());
    }

    /**
     * Finds the cell for the date three days from today in the buy screen's six-by-seven calendar
     * grid and clicks it.
     */
    private static void chooseDayInThreeDays(BuyTicketActivityCustomBusNew buy) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        CalendarCustomBusNew month = buy.findViewById(R.id.popupwindow_calendar);
        // Calendar.MONTH counts from 0, so one is added before comparing it with getCalendarMonth.
        // Three days ahead crosses at most one month end (for example 30 January to 2 February),
        // so a single nextMonth call is enough.
        if (calendar.get(Calendar.MONTH) + 1 != month.getCalendarMonth()) {
            month.nextMonth();
            idle();
        }
        TextView days = buy.findViewById(R.id.tv_buydays);
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                if (day.equals(month.getDate(row, col))) {
                    // Child 1 of the current view holds the week rows, and the row and column that
                    // matched getDate address the cell to click.
                    ViewGroup rows = (ViewGroup) ((ViewGroup) month.getCurrentView()).getChildAt(1);
                    ((ViewGroup) rows.getChildAt(row)).getChildAt(col).performClick();
                    // The pick counts only once the day count reads "1天", which means exactly one
                    // day is selected.
                    waitFor(() -> "1天".contentEquals(days.getText()));
                    return;
                }
            }
        }
        // Reaching here means no cell carried the date, and the date becomes the failure message.
        throw new AssertionError(day);
    }

    /** cmd 101 for route 1, as the app sends it: names and values DES-encrypted, and the answer decrypted */
    private static String runsOfRoute1() throws Exception {
        // The instance is discarded: only its construction with desKey happens here, ahead of the
        // static encrypt and decrypt calls below.
        new CustombusDES(CommomFunctionsForCustombus.desKey);
        String form = "";
        for (String[] p : new String[][]{{"cmd", "101"}, {"routeId", "1"}}) {
            // Each name and value is encrypted and then URL-encoded, so any characters in the
            // encrypted text survive the form body. The pairs are joined with "&", giving
            // encrypted cmd = encrypted 101 & encrypted routeId = encrypted 1.
            form += (form.isEmpty() ? "" : "&") + URLEncoder.encode(CustombusDES.encrypt(p[0]), "UTF-8") + "="
                    + URLEncoder.encode(CustombusDES.encrypt(p[1]), "UTF-8");
        }
        // setDoOutput(true) makes the connection send the form as a request body.
        HttpURLConnection connection = (HttpURLConnection) new URL(CommomFunctionsForCustombus.SERVICE_ADDRESS).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The "\\A" delimiter makes Scanner return the whole body as one token. next() throws
            // if the body is empty.
            return CustombusDES.decrypt(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds, for at most twenty seconds (a slow machine) */
    private static void waitFor(BooleanSupplier condition) {
        // Polls until a 20-second deadline. Between checks it runs pending main-looper work and
        // sleeps 50 ms, so results posted from other threads can arrive.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more, so a timeout fails as an assertion instead of
        // returning quietly.
        assertEquals(true, condition.getAsBoolean());
    }
}
