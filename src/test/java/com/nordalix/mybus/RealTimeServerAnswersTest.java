package com.nordalix.mybus;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.ZhanPaiFav;
import com.nordalix.mybus.defines.ZhanZhanSearchParam;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bus servlet's answers as the app's screens read them: a favourite station's buses (the station index, from 0),
 * the distance of the first bus on the line screen's board and the time beside it, and the length of a ride on a
 * plan's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeServerAnswersTest extends RealTimeTestSupport {

    @Before
    public void clearFavourites() {
        // a tip of changed favourites, once shown, is never shown again in the process
        ZhanPaiCollectionActivity.bHasTipFavNeedManage = false;
        ZhanPaiCollectionActivity.zhanpaiFavVector.clear();
    }

    @After
    public void tearDown() {
        ZhanPaiCollectionActivity.zhanpaiFavVector.clear();
    }

    @Test
    public void aFavouriteStationShowsItsBuses() {
        // 7路 towards 灵隐 at 武林广场, kept as favourites keep it: the 4th station, counted from 1
        ZhanPaiFav fav = new ZhanPaiFav();
        fav.setRouteNumber("7路");
        fav.setUpperOrDown(1);
        fav.setStationName("武林广场");
        fav.setStationId(4);
        ZhanPaiCollectionActivity.zhanpaiFavVector.add(fav);
        ZhanPaiCollectionActivity favourites = open(ZhanPaiCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhanPaiCollectionActivity.class));
        ListView list = favourites.findViewById(R.id.textLV);
        // the row's switch starts its real-time reading
        list.getAdapter().getView(0, null, list).findViewById(R.id.icon_add_remove).performClick();
        waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.firstBus)).getVisibility() == View.VISIBLE);
        String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.firstBus)).getText().toString();
        assertTrue(first, first.endsWith("]") && !first.startsWith("已过"));
    }

    @Test
    public void theBoardMeasuresTheFirstBusToTheWaitingStation() {
        // 7路 towards 灵隐, waiting at 武林广场 (index 3); the line screen asks without a station
        RTimeActivity rtime = openLine7AtWuLin();
        // the nearest bus not past the station: the furthest along, one standing at a station before one heading there
        RTimeBus first = null;
        for (RTimeBus b : rtime.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector()) {
            if (b.getIndex() <= 3 && (first == null || b.getIndex() > first.getIndex()
                    || b.getIndex() == first.getIndex() && "0".equals(b.getStatusType()))) {
                first = b;
            }
        }
        // along the line from the station it stands at or heads to, and from the station before that one
        String[] lat = rtime.routeRTimeInfo.getAllStationsLat().split("-"), lng = rtime.routeRTimeInfo.getAllStationsLng().split("-");
        double near = 0, far = 0;
        for (int i = Math.max(first.getIndex() - 1, 0); i < 3; i++) {
            double segment = CommonFunctions.getDistance(Double.parseDouble(lat[i]), Double.parseDouble(lng[i]),
                    Double.parseDouble(lat[i + 1]), Double.parseDouble(lng[i + 1]));
            far += segment;
            near += i >= first.getIndex() ? segment : 0;
        }
        far = "2".equals(first.getStatusType()) ? far : near;
        String shown = ((TextView) rtime.findViewById(R.id.first_bus_below)).getText().toString();
        if (!shown.contains("/ ")) {
            // no distance once the bus is at the waiting station
            assertTrue(shown, near < 1);
            return;
        }
        // "<time> / <n>米" or "<time> / <x.x>公里"
        String distance = shown.substring(shown.indexOf("/ ") + 2);
        double shownMeters = distance.endsWith("公里") ? Double.parseDouble(distance.replace("公里", "")) * 1000
                : Double.parseDouble(distance.replace("米", ""));
        assertTrue(shown + " from " + first.getIndex() + "/" + first.getStatusType(),
                shownMeters > near - 60 && shownMeters < far + 60);
        // the time before it: that way at the line's 20 km/h
        String time = shown.substring(0, shown.indexOf(" / "));
        int minutes = "即将到站".equals(time) ? 1 : Integer.parseInt(time.replace("分钟", ""));
        assertEquals(shown, shownMeters / (20000 / 60.0), minutes, 1.2);
    }

    @Test
    public void aPlanDetailShowsItsRideInMetres() {
        ZhanZhanSearchParam p = new ZhanZhanSearchParam();
        p.setStartPointName("杭州东站");
        p.setEndPointName("灵隐");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusProposalResulteActivity.class);
        intent.putExtra("ZhanZhanSearchParam", p.serialize());
        BusProposalResulteActivity result = open(BusProposalResulteActivity.class, intent);
        ListView plans = result.findViewById(R.id.listview_proposal);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        // choosing the plan keeps it for its detail
        plans.performItemClick(null, 0, 0);
        // the detail's host shows a station's buses beside it, as the map screen does
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setContentView(R.layout.rtime_stationbusinfo);
        BusProposalDetailFragment detail = new BusProposalDetailFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        ListView rows = detail.getView().findViewById(R.id.lv_routes);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            all.append(texts(rows.getAdapter().getView(i, null, rows)));
        }
        // 7路 from 杭州东站 to 灵隐: six stations, 12.6 km along the line
        assertTrue(all.toString(), all.toString().contains("途经: 6站（12.6公里 | "));
    }
}
