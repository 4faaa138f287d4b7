/*
 * Shows the user's collected routes as a two-line list and opens a route's schedule list when one
 * is tapped. onCreate binds a SimpleAdapter to rows and then calls getRoutes. getRoutes posts the
 * ROUTECOLLECTION command and, on status 1, refills routes and rows in the same loop, so a list
 * position indexes the same route in both. A tap copies that route's pay style, real name and
 * direction into static fields of CommomFunctionsForCustombus before starting
 * CarNumberListActivityCustomBusNew, so the next screen depends on that shared static state being
 * set first.
 */
package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的线路：点一条线路进入它的班次列表
 */
public class RouteCollectionActivity extends BaseActivityCustomBusNew {

	/**
	 * Parsed route entities, kept in the same order as rows so the click handler can turn a list
	 * position back into its route.
	 */
	private final List<CarNumberAllEntityCustomBusNew> routes = new ArrayList<CarNumberAllEntityCustomBusNew>();
	/**
	 * One map per row with keys "name" and "stations", matching the adapter's from-keys. It is
	 * changed in place and the adapter is notified, never replaced.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private View tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_custombus);
		setBottomBarVisible(View.GONE);
		setTitle("线路收藏");
		tv_empty = findViewById(R.id.tv_empty);
		ListView listView = (ListView) findViewById(R.id.my_listview);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"name", "stations"},
				new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes routes directly, because both lists are cleared and filled
				// together.
				CarNumberAllEntityCustomBusNew route = routes.get(position);
				CommomFunctionsForCustombus.payStyle = route.getPayStyle();
				CommomFunctionsForCustombus.realName = route.getRealName();
				CommomFunctionsForCustombus.realDir = route.getRealDir();
				// Set to "1" on every tap from this screen, whatever the route.
				CommomFunctionsForCustombus.CarNumberStytle = "1";
				Intent intent = new Intent(RouteCollectionActivity.this, CarNumberListActivityCustomBusNew.class);
				intent.putExtra("classname", route.getRouteName());
				intent.putExtra("routeId", route.getRouteId());
				startActivity(intent);
			}
		});
		getRoutes();
	}

	private void getRoutes() {
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.ROUTECOLLECTION);
		// Both callbacks close the waiting dialog that was opened above.
		post(CommomFunctionsForCustombus.SERVICE_ADDRESS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				CarNumberListAllEntityCustomBusNew result = parseJson(responseBody, CarNumberListAllEntityCustomBusNew.class);
				// A null parse result returns before the empty-view update, so tv_empty keeps its
				// previous visibility.
				if (result == null) {
					return;
				}
				if (result.getStatus() == 1 && result.getData() != null) {
					// Both lists are cleared only on a good status, so an error reply leaves the
					// earlier rows on screen.
					routes.clear();
					rows.clear();
					for (CarNumberAllEntityCustomBusNew route : result.getData()) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("name", route.getRouteName());
						// A start point "A" and end point "B" become the second line "A — B".
						row.put("stations", route.getsPoint() + " — " + route.getePoint());
						routes.add(route);
						rows.add(row);
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast(result.getDesc());
				}
				// Visible whenever no route is held, including after an error status when nothing
				// was loaded before.
				tv_empty.setVisibility(routes.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failure only closes the dialog; the list and the empty view stay as they were.
				closeWaitingDialog();
			}
		});
	}
}
