package com.nordalix.mybus;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.ElecInfo;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.StationRouteSimpleRTInfoAdapter;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.utils.PointDouble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the real-time jobs rest on: a line's curve as the line screen reads it, the time shown beside a bus's
 * distance, locking onto a bus that has passed the waiting station, and the order of a station's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeRulesReviewTest extends RealTimeTestSupport {

    @Test
    public void theLineScreenReadsEveryPointOfTheLinesCurve() {
        RTimeActivity rtime = openLine7AtWuLin();
        // the servlet sends one curve point a station; the line screen draws and measures along them
        assertEquals(rtime.stationNameVector.size(), rtime.routeNiHePoints.size());
        PointDouble first = rtime.routeNiHePoints.get(0);
        // The first curve point, compared with a 1e-9 tolerance because both coordinates are
        // doubles.
        assertEquals(120.213, first.lng, 1e-9);
        assertEquals(30.291, first.lat, 1e-9);
    }

    @Test
    public void lockingOntoABusPastTheWaitingStationListsIt() {
        RTimeActivity rtime = openLine7AtWuLin();
        // a bus beyond 武林广场 (index 3): there is always one, as 7路 leaves every 10 minutes on a 24-minute trip
        RTimeBus passed = null;
        // Every bus past index 3 overwrites the last one found, so when several have passed the
        // station, the last in vector order is tapped.
        for (RTimeBus b : rtime.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector()) {
            if (b.getIndex() > 3) {
                passed = b;
            }
        }
        // This fails the test plainly before passed.getIndex() could throw on null.
        assertTrue(passed != null);
        // tap that bus on the station board
        HorizontalListView board = rtime.findViewById(R.id.textLV_Horizontal);
        ListAdapter adapter = board.getAdapter();
        // The board row is fetched at the bus's own index, so the row taken is the one where that
        // bus stands.
        View row = adapter.getView(passed.getIndex(), null, board);
        // Which view is clicked depends on the bus's status: ll_kaiwang when the status type is
        // "2", ll_daoda for any other status.
        row.findViewById("2".equals(passed.getStatusType()) ? R.id.ll_kaiwang : R.id.ll_daoda).performClick();
        Intent next = shadowOf(rtime).getNextStartedActivity();
        assertEquals(LockBusNumberActivity.class.getName(), next.getComponent().getClassName());

        LockBusNumberActivity lock = open(LockBusNumberActivity.class, next);
        ListView buses = lock.findViewById(R.id.textLV);
        // Only the tapped bus is listed, even though the line has other buses on the way.
        assertEquals(1, buses.getAdapter().getCount());
        View busRow = buses.getAdapter().getView(0, null, buses);
        assertEquals(passed.getBusNumber(), ((TextView) busRow.findViewById(R.id.tv_busnumber)).getText().toString());
    }

    @Test
    public void aLineOpenedFromAStationWaitsAtThatStation() {
        StationsResultActivityNew station = openWuLinStation();
        RecyclerView lines = station.findViewById(R.id.listview_stationinfo);
        // Position 1 is taken and checked to be 7路 before it is used, so a change in the station's
        // line order fails here first.
        RouteOnStationRTimeInfo line7 = ((StationRouteSimpleRTInfoAdapter) lines.getAdapter()).getItem(1);
        assertEquals("7路", line7.getRouteName());
        // as the list's item click does
        station.stationItemClick(line7);
        RTimeActivity rtime = open(RTimeActivity.class, shadowOf(station).getNextStartedActivity());
        waitFor(() -> rtime.routeRTimeInfo != null);
        // The line's station index is a string. Once parsed, it points into stationNameVector at
        // the station the line was opened from.
        assertEquals("武林广场", rtime.stationNameVector.get(Integer.parseInt(rtime.routeRTimeInfo.getStationIndex())));
    }

    @Test
    public void theTimeBesideABusDistanceIsItsMinutesAtTheLinesSpeed() {
        // a bus 3 km before the waiting station (index 2), at the default 20 km/h: 9 minutes
        RouteRTimeInfo info = new RouteRTimeInfo();
        RTimeBus bus = new RTimeBus();
        bus.setBusNumber("浙A10001");
        bus.setIndex(2);
        bus.setStatusType("2");
        bus.setBusToStationNiheDistance(3000);
        info.getrTimeBusVector().getRTimeBusVector().add(bus);
        BusLineQueryParam blqp = new BusLineQueryParam();
        blqp.setStationOrder("3");
        // The trailing nulls and the empty string leave the tip to rest on the bus and the station
        // order alone.
        String[] tips = CommonFunctions.getFirstAndNextBusRTTips(RuntimeEnvironment.getApplication(), info, "", blqp, null, null);
        String[] shown = RTimeActivity.getFirstAndNextBusInfo(tips, bus, null, info);
        // shown[2] pairs the minutes with the kilometres, while shown[6] holds the minutes by
        // themselves.
        assertEquals("9分钟 / 3公里", shown[2]);
        assertEquals("9", shown[6]);
    }

    /**
     * Builds one row under the keys the sort reads: the line itself, its first bus's station count
     * and its distance text.
     */
    private static Map<String, Object> row(ElecInfo line, String stations, String kilometres) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("BusRoute", line);
        row.put("FirstBusZhanShu", stations);
        row.put("FirstBusGongLiShu", kilometres);
        return row;
    }

    @Test
    public void aStationsLinesComeInOrderOfTheirFirstBus() {
        ElecInfo a = new ElecInfo(), b = new ElecInfo(), c = new ElecInfo();
        a.setRouteNumber("1路");
        b.setRouteNumber("7路");
        c.setRouteNumber("28路");
        for (ElecInfo e : new ElecInfo[]{a, b, c}) {
            e.setUpperOrDown("1");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // Worked example: 7路 and 28路 are both one station away, and 28路 is nearer at 2.00 km
        // against 3.00 km. 1路 is two stations away, so the expected order is 28路, 7路, 1路.
        rows.add(row(a, "2", "1.00公里"));
        rows.add(row(b, "1", "3.00公里"));
        rows.add(row(c, "1", "2.00公里"));
        // The lines are added in a different order from the expected result, so a sort that
        // returns its input unchanged fails the test.
        Vector<ElecInfo> lines = new Vector<ElecInfo>();
        lines.add(a);
        lines.add(b);
        lines.add(c);
        // fewer stations first; of two a station away, the nearer bus first
        Vector<ElecInfo> sorted = RouteResultActivity.paiXuRouteInfoVector(rows, lines);
        assertEquals("28路", sorted.get(0).getRouteNumber());
        assertEquals("7路", sorted.get(1).getRouteNumber());
        assertEquals("1路", sorted.get(2).getRouteNumber());
    }
}
