/*
 * Checks how the stored search history, saved places and favourites behave on their screens under
 * Robolectric. searchedBefore writes history entries through HistoryHandler the way the app does,
 * before a screen opens or while one is paused; tests then read list adapters, tap rows and
 * inspect the intent the tap starts through the activity's shadow. The class-wide Config installs
 * EcardSandboxActivityShadow for every test, which the collection screen's embedded pages go
 * through. WalletTestSupport.clearTapGuard is called before each row or bell tap.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.ecard.EcardSandboxActivityShadow;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.HistorySelectorActivity;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.history.MapCollectionSelectorActivity;
import com.nordalix.mybus.history.MyAllCollectionActivity;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;
import com.nordalix.mybus.newhomepage.MyAllCollectionActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The searches a user made before, as the home tab and the bus-number screen list them, and the collection screen
 * with its pages (an ActivityGroup: its pages go through the SDK sandbox check, EcardSandboxActivityShadow) and the
 * favourites page's bell that switches on the arrival alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcardSandboxActivityShadow.class)
public class HistoryJobsTest extends RealTimeTestSupport {

    /** A search of this type and name made before, as the app writes it to the history */
    private static void searchedBefore(int type, String name) {
        // The type keeps stations and bus numbers apart, and param1 carries the searched name.
        HistoryItem item = new HistoryItem();
        item.setType(type);
        item.setParam1(name);
        HistoryHandler.setHistoryItem(RuntimeEnvironment.getApplication(), item);
    }

    @Test
    public void aHistoryRowOnTheHomeTabOpensItsScreen() {
        searchedBefore(HistoryHandler.Station, "武林广场");
        HomePageActivity home = open(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        ListView rows = home.findViewById(R.id.fl_history).findViewById(R.id.textLV);
        // Exactly one row: the station seeded above.
        assertEquals(1, rows.getAdapter().getCount());
        WalletTestSupport.clearTapGuard();
        rows.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        // A station row opens the station results screen with the name passed as its title.
        assertEquals(StationsResultActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("武林广场", next.getStringExtra("title"));
    }

    @Test
    public void theCombinedSearchReadsItsHistoryAgainWhenTheUserComesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhanZhanParamActivity.class);
        intent.putExtra("ZongHeSearch", true);
        // setup takes the screen through create, start and resume, so the history is already
        // loaded once.
        ActivityController<ZhanZhanParamActivity> search = Robolectric.buildActivity(ZhanZhanParamActivity.class, intent).setup();
        ListView rows = search.get().findViewById(R.id.textLV);
        // a station searched on another screen, then back to the combined search
        search.pause();
        // The entry is written while the screen is paused, so it shows only if resuming reads the
        // history again.
        searchedBefore(HistoryHandler.Station, "武林广场");
        search.resume();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1
                && texts(rows.getAdapter().getView(0, null, rows)).contains("武林广场"));
    }

    @Test
    public void theHistorySelectorHandsTheChosenRowBack() throws Exception {
        searchedBefore(HistoryHandler.BusNumber, "浙A10001");
        // Two kinds are seeded so the selector's filtering can be seen.
        searchedBefore(HistoryHandler.Station, "武林广场");
        BusNumberActivity busNumber = open(BusNumberActivity.class, new Intent(RuntimeEnvironment.getApplication(), BusNumberActivity.class));
        // the bus-number screen's own opening of its history list
        Method openHistoryList = BusNumberActivity.class.getDeclaredMethod("openHistoryListActivity");
        openHistoryList.setAccessible(true);
        openHistoryList.invoke(busNumber);
        ShadowActivity.IntentForResult request = shadowOf(busNumber).getNextStartedActivityForResult();
        HistorySelectorActivity selector = open(HistorySelectorActivity.class, request.intent);
        ListView rows = selector.findViewById(R.id.textLV);
        // bus numbers only
        assertEquals(1, rows.getAdapter().getCount());
        WalletTestSupport.clearTapGuard();
        rows.performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());

        // Hands the selector's result back to the bus-number screen as Android would deliver it,
        // which then opens the realtime screen for the chosen plate.
        shadowOf(busNumber).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        Intent next = shadowOf(busNumber).getNextStartedActivity();
        assertEquals(RTimeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("浙A10001", next.getStringExtra("SearchedBusNumber"));
    }

    @Test
    public void deletingAnAddressSlotClearsTheAddressItShows() {
        // the user had the company shown in the first slot
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(CommonFunctions.GeneralDbName, Context.MODE_PRIVATE);
        MapCollectionItem home = new MapCollectionItem();
        home.setAddress("西湖文化广场");
        MapCollectionItem company = new MapCollectionItem();
        company.setAddress("黄龙体育中心");
        // addressType 2 with both addresses stored makes the first slot show the company; commit
        // writes synchronously, before the screen reads them.
        prefs.edit().putInt("addressType", 2).putString("address_home", new Gson().toJson(home))
                .putString("address_company", new Gson().toJson(company)).commit();
        MapCollectionSelectorActivity places = open(MapCollectionSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapCollectionSelectorActivity.class));
        assertEquals("黄龙体育中心", ((TextView) places.findViewById(R.id.tv_homeaddress)).getText().toString());

        // A long press opens the popup; its first entry and the confirm dialog delete the address.
        places.findViewById(R.id.home_click).performLongClick();
        BookingTestSupport.pickFromPopup(0);
        BookingTestSupport.confirmDialog();
        // Only the company address shown in the slot is cleared, to an empty string; the home
        // entry stays as written.
        assertEquals("", prefs.getString("address_company", null));
        assertEquals(new Gson().toJson(home), prefs.getString("address_home", null));
    }

    @Test
    public void theCollectionScreenOpensWithItsPages() {
        MyAllCollectionActivityNew collection = open(MyAllCollectionActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAllCollectionActivityNew.class));
        // Three pages in the pager, with the favourites page held by the local activity manager
        // under its class name.
        assertEquals(3, ((ViewPager) collection.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(collection.getLocalActivityManager().getActivity("ZhanPaiCollectionActivity") instanceof ZhanPaiCollectionActivity);
    }

    @Test
    public void theOlderCollectionScreenRecreatedFromItsSavedStateHandsOverToTheStart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAllCollectionActivity.class);
        Bundle saved = new Bundle();
        // A first instance saves its state into the bundle used to recreate the screen.
        Robolectric.buildActivity(MyAllCollectionActivity.class, intent).setup().saveInstanceState(saved);
        // Android recreates the screen from what it saved: not a normal open, so it hands over to the start
        MyAllCollectionActivity again = Robolectric.buildActivity(MyAllCollectionActivity.class, intent)
                .setup(saved).get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFavouritesBellSwitchesTheArrivalAlertOn() {
        ZhanPaiCollectionActivity favourites = open(ZhanPaiCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhanPaiCollectionActivity.class));
        View bell = favourites.findViewById(R.id.linearlayout_alert_setting);
        assertTrue(bell.isShown());
        WalletTestSupport.clearTapGuard();
        bell.performClick();
        // The click on the bell sets the screen's alert flag.
        assertTrue(favourites.bNeedAlert);
    }
}
