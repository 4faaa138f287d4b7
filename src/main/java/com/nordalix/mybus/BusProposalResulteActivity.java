/*
 * Displays bus transfer plans between two points. activityInit decodes the ZhanZhanSearchParam
 * byte extra, sends command 146 through an HttpProcessor and shows a wait dialog.
 * proposalReceived, handed to BaseActivity in onCreate, then turns the reply bytes into
 * RouteProposalGroups. The result is published in the static CommonFunctions.rpgs and hcPos and in
 * the static dataList, which getDataList builds as one row map per group for ResultDataAdapter.
 * Tapping a row opens MapSearchActivity for that index, and onNewIntent reruns the whole query for
 * a new intent.
 */
package com.nordalix.mybus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.adapter.ResultDataAdapter;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.RouteProposal;
import com.nordalix.mybus.defines.RouteProposalGroups;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.TransFav;
import com.nordalix.mybus.defines.ZhanZhanSearchParam;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 站站换乘方案结果页：按传入的 ZhanZhanSearchParam 查询换乘方案(指令146，返回 RouteProposalGroups)，
 * 方案放在 CommonFunctions.rpgs 中，列表一行一个方案；点击后在地图上显示该方案的详情；“收藏”把起点和终点加入换乘收藏
 */
public class BusProposalResulteActivity extends BaseActivity {
	/** 换乘方案查询指令 */
	public static final int Cmd_SearchProposal = 146;
	/** 两个换乘站相距不少于此距离(米)时，两个站都显示 */
	public static int Min_Two_HcStationDistance = 50;
	/** 当前结果的每个方案，键见 ResultDataAdapter */
	public static List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Set by activityInit; the favourite button reads it, so it always reflects the latest intent.
	 */
	private ZhanZhanSearchParam zhanZhanSearchParam;
	private ListView listView;
	private ResultDataAdapter resultDataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// proposalReceived is assigned by its field initializer during construction, so it is
		// already non-null here even though it is declared further down.
		super.onCreate(savedInstanceState, proposalReceived);
		setContentView(R.layout.busproposalresult, true);

		// Without the shared environment data the screen closes before any view is wired.
		if (CommonFunctions.checkEnvData(this) == false) {
			finish();
			return;
		}

		listView = (ListView) findViewById(R.id.listview_proposal);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开地图，显示所选方案
				CommonFunctions.hcPos = position;
				Intent intent = new Intent();
				intent.putExtra("bDrawHcBusRoute", true);
				intent.putExtra("Detail_Transfer_Index", position);
				intent.putExtra("busdetail", "1");
				intent.setClass(BusProposalResulteActivity.this, MapSearchActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.tv_proposal_fav).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 把查询的起点和终点加入换乘收藏
				TransFav transFav = new TransFav();
				transFav.setStart(zhanZhanSearchParam.getStartPointName());
				transFav.setStartPointLat(zhanZhanSearchParam.getStartPointLat());
				transFav.setStartPointLng(zhanZhanSearchParam.getStartPointLng());
				transFav.setEnd(zhanZhanSearchParam.getEndPointName());
				transFav.setEndPointLat(zhanZhanSearchParam.getEndPointLat());
				transFav.setEndPointLng(zhanZhanSearchParam.getEndPointLng());
				// A toast appears only when addTranFavToVector reports that the entry was added.
				if (ZhanPaiCollectionActivity.addTranFavToVector(BusProposalResulteActivity.this, transFav)) {
					showToast("增加了一条收藏");
				}
			}
		});
		activityInit(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that
		// created the activity.
		setIntent(intent);
		activityInit(intent);
	}

	private void activityInit(Intent intent) {
		byte[] bytes = intent.getByteArrayExtra("ZhanZhanSearchParam");
		// Without the serialized search parameters there is nothing to query, so the screen
		// closes.
		if (bytes == null) {
			finish();
			return;
		}
		zhanZhanSearchParam = ZhanZhanSearchParam.deserialize(bytes);
		((TextView) findViewById(R.id.tv_proposal_title)).setText(zhanZhanSearchParam.getStartPointName()
				+ " → " + zhanZhanSearchParam.getEndPointName());

		baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
				Cmd_SearchProposal, zhanZhanSearchParam, this);
		sendCmd();
		// proposalReceived closes this dialog when the reply arrives.
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
	}

	Runnable proposalReceived = new Runnable() {
		public void run() {
			// The dialog is closed before the command check, so a reply for any other command also
			// dismisses it.
			closeWaitingDialog();
			// cmdType and paramArray are base-class fields describing the reply just received.
			if (cmdType != Cmd_SearchProposal) {
				return;
			}
			RouteProposalGroups rpgs = null;
			if (paramArray != null && paramArray.length != 0) {
				rpgs = RouteProposalGroups.deserialize(paramArray);
			}
			// A missing reply, a null result or a result with no groups ends the screen with a
			// toast.
			if (rpgs == null || rpgs.getRpGroups().size() == 0) {
				showToast("没有找到合适的换乘方案");
				finish();
				return;
			}
			// Publishes the groups and resets the selected plan to 0 before the list is shown.
			CommonFunctions.rpgs = rpgs;
			CommonFunctions.hcPos = 0;
			dataList = getDataList(rpgs);
			resultDataAdapter = new ResultDataAdapter(BusProposalResulteActivity.this, dataList);
			listView.setAdapter(resultDataAdapter);
		}
	};

	/**
	 * 每组取第一个方案，整理成列表行
	 */
	public static List<Map<String, Object>> getDataList(RouteProposalGroups rpgs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < rpgs.getRpGroups().size(); i++) {
			// Only the first proposal of each group becomes a row; each group and each proposal's
			// ride list must be non-empty, or get(0) throws.
			RouteProposal rp = rpgs.getRpGroups().get(i).get(0);
			Vector<RouteUpDownSimple> rides = rp.getRouteUpDownSimpleVector();
			RouteUpDownSimple first = rides.get(0);
			RouteUpDownSimple last = rides.get(rides.size() - 1);
			int stations = 0;
			for (RouteUpDownSimple r : rides) {
				// Stops ridden are summed over the rides: boarding at index 3 and leaving at 8,
				// then boarding at 2 and leaving at 6, gives 5 + 4 = 9, shown as 共9站.
				stations += r.getDownStationIndex() - r.getUpStationIndex();
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("FangAnNumber", "方案" + (i + 1));
			map.put("startstation", first.getUpStationName());
			// A single ride fills the direct-route keys and blanks the transfer keys, and the else
			// branch does the reverse, so every row has the same keys.
			if (rides.size() == 1) {
				map.put("zd_route", first.getRouteName());
				map.put("zd_chengzuo_tip", "乘坐");
				map.put("hc_start_route", "");
				map.put("hc_end_route", "");
				map.put("hc_chengzuo_tip", "");
				map.put("hc_dao_tip", "");
				map.put("hc_tip", "");
				map.put("hc_station1", "");
				map.put("hc_station2", "");
			} else {
				map.put("zd_route", "");
				map.put("zd_chengzuo_tip", "");
				map.put("hc_start_route", first.getRouteName());
				map.put("hc_end_route", last.getRouteName());
				map.put("hc_chengzuo_tip", "乘坐");
				map.put("hc_dao_tip", "到");
				map.put("hc_tip", "换乘");
				// The transfer stations are the first ride's alighting stop and the second ride's
				// boarding stop; with three or more rides the middle rides are not named, though
				// hc_end_route names the last route.
				map.put("hc_station1", first.getDownStationName());
				map.put("hc_station2", rides.get(1).getUpStationName());
			}
			map.put("hcStations_distance", (int) rp.getFirstWalkDistance());
			map.put("tip_pass_time", "");
			// Distances are divided by 1000 before RTimeActivity.changeDistanceToMiOrGongLi
			// formats them.
			map.put("max_station_distance", RTimeActivity.changeDistanceToMiOrGongLi(rp.getTotalBusDistance() / 1000));
			map.put("max_walk_distance", "步行" + RTimeActivity.changeDistanceToMiOrGongLi(rp.getTotalWalkDistance() / 1000));
			// The cast truncates: a total time of 23.7 shows as 约23分钟.
			map.put("max_bus_time", "约" + (int) rp.getTotalTime() + "分钟");
			map.put("max_stations_tips", "共" + stations + "站");
			map.put("FangAnRealData", "");
			list.add(map);
		}
		return list;
	}
}
