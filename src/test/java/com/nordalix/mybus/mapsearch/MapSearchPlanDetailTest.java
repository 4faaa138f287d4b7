package com.nordalix.mybus.mapsearch;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RealTimeTestSupport;
import com.nordalix.mybus.ZhanZhanParamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A plan from one station to another, opened from the plan list: the map screen shows its detail */
@RunWith(RobolectricTestRunner.class)
public class MapSearchPlanDetailTest extends RealTimeTestSupport {

    @Test
    public void clickingAPlanShowsItsDetailOnTheMap() {
        Common.Searched_StartPointName = "城站火车站";
        Common.Searched_StartPointLat = "30.2440";
        Common.Searched_StartPointLng = "120.1830";
        Common.Searched_EndPointName = "武林广场";
        Common.Searched_EndPointLat = "30.2742";
        Common.Searched_EndPointLng = "120.1640";
        ZhanZhanParamActivity param = open(ZhanZhanParamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhanZhanParamActivity.class));
        ((TextView) param.findViewById(R.id.autotextview_roadsearch_start)).setText("城站火车站");
        ((TextView) param.findViewById(R.id.autotextview_roadsearch_goals)).setText("武林广场");
        param.findViewById(R.id.btn_zhanzhan_search).performClick();
        BusProposalResulteActivity result = open(BusProposalResulteActivity.class, shadowOf(param).getNextStartedActivity());
        ListView plans = result.findViewById(R.id.listview_proposal);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);

        plans.performItemClick(null, 0, 0);
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), next.getComponent().getClassName());
        MapSearchActivity map = open(MapSearchActivity.class, next);
        waitFor(() -> map.findViewById(R.id.lv_routes) != null);
        ListView steps = map.findViewById(R.id.lv_routes);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.getAdapter().getCount(); i++) {
            sb.append(texts(steps.getAdapter().getView(i, null, steps))).append("|");
        }
        String detail = sb.toString();
        // the fastest plan: 28路 from 城站火车站, change at 鼓楼 to 1路, off at 武林广场
        assertTrue(detail, detail.contains("28路") && detail.contains("鼓楼") && detail.contains("1路")
                && detail.contains("武林广场"));
    }
}
