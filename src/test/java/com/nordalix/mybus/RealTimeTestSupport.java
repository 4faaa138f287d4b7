package com.nordalix.mybus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.SoftwareVersionControl;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the real-time tests share: the start's reading of the version JSON, opening screens, waiting for answers */
public abstract class RealTimeTestSupport {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void readVersionJson() {
        WalletTestSupport.clearTapGuard();
        // the start's reading of the version JSON: the cities, each pointing at the stand-in's bus servlet
        CommonFunctions.bLawDegreed = true;
        StartTestSupport.pointAtStubServer();
        CommonFunctions.CityName = "杭州";
        CommonFunctions.CityCode = "330100";
        // no user signed in, as at a first start (an earlier test class may have left another)
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        assertTrue(SoftwareVersionControl.getServerJSON(Robolectric.buildActivity(Activity.class).setup().get(), false));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        // as Android does once the window shows: several screens start reading on the first focus
        return c.setup().windowFocusChanged(true).get();
    }

    /** 7路 towards 灵隐, waiting at 武林广场 (the 4th of its 7 stations), once its buses are in */
    protected RTimeActivity openLine7AtWuLin() {
        BusLineQueryParam p = new BusLineQueryParam();
        p.setRouteNumber("7路");
        p.setUpperOrDown("1");
        p.setStationName("武林广场");
        p.setStationOrder("4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RTimeActivity.class);
        intent.putExtra("BusLineQueryParam", p.serialize());
        RTimeActivity rtime = open(RTimeActivity.class, intent);
        waitFor(() -> rtime.routeRTimeInfo != null && rtime.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size() > 1);
        return rtime;
    }

    /**
     * The station screen of 武林广场 as the app opens it (station search, history, the home screen's nearest station),
     * once its three line directions are in
     */
    protected StationsResultActivityNew openWuLinStation() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFunctions.searchStationRoutes(host, "武林广场", "", "", false, null);
        StationsResultActivityNew station = open(StationsResultActivityNew.class, shadowOf(host).getNextStartedActivity());
        RecyclerView lines = station.findViewById(R.id.listview_stationinfo);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 3);
        return station;
    }

    /** Waits for the background HTTP answers that are posted to the main looper */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    protected static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts of a recycler list's rows, as its adapter binds them (whether or not the list has room to show them) */
    @SuppressWarnings("unchecked")
    protected static String bound(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            sb.append(texts(holder.itemView)).append("|");
        }
        return sb.toString();
    }
}
