/*
 * Feeds a ListView with route rows, each row a Map keyed by "RouteInfo", "RouteInfo_Fangxiang",
 * "FirstBus" and "RouteOnStationRTimeInfo". getView fills a recycled row, turns a "查看全部" row into
 * a view-all button that posts "showAllRoute" on the EventBus, and wires the collect icon. Tapping
 * the icon on a saved entry deletes it through RTimeActivity; otherwise it opens a MyListPopup of
 * three favorite types with this adapter as its IListPopupDispatcher. setSelectedListArray reads
 * clickIndex and currentSelectedListType, which that click sets before opening the popup, and adds
 * the favorite with the chosen type.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RouteSimpleRTDataAdapter extends BaseAdapter implements IListPopupDispatcher {
	/**
	 * Row position stored when the collect icon is tapped; setSelectedListArray reads the route
	 * info from this row.
	 */
	private int clickIndex = 0;
	private List<Map<String, Object>> dataList;
	private Context context;
	/**
	 * 0 means the popup choice adds a favorite; only the icon click sets it, and it also starts at
	 * 0.
	 */
	private int currentSelectedListType;

	public RouteSimpleRTDataAdapter(Context context, List<Map<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	/**
	 * dataList must not be null, since its size is taken directly.
	 */
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns the position itself, not the row map; row data comes from getDataList.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void onClickPositiveListPopup(List<Map<String, Object>> selectedListArray) {}

	/**
	 * Takes the first popup item whose "itemselected" is "1" and uses its "itemname" as the
	 * favorite type; the inner break stops after that one item, so only one favorite is added.
	 */
	public void setSelectedListArray(List<Map<String, Object>> selectedListArray) {
		switch (currentSelectedListType) {
		case 0:// 添加到公司、家或其他

			for (int i = 0; i < selectedListArray.size(); i++) {
				HashMap groupInfo = (HashMap) selectedListArray.get(i);
				String selectedStatus = groupInfo.get("itemselected").toString();
				if (selectedStatus.equals("1")) {

					String stationType = groupInfo.get("itemname").toString();
					RouteOnStationRTimeInfo routeSimpleRTimeInfo = (RouteOnStationRTimeInfo) dataList.get(clickIndex).get(
							"RouteOnStationRTimeInfo");

					// The stored id is the station index plus one, e.g. "4" gives "5"; a
					// non-numeric index throws NumberFormatException.
					String stationId = "" + (Integer.parseInt(routeSimpleRTimeInfo.getStationIndex()) + 1);

					String routeNameText = "";
					// "1" picks the up-direction name; any other value picks the down-direction
					// name.
					if (routeSimpleRTimeInfo.getUpperOrDown().equals("1"))
						routeNameText = routeSimpleRTimeInfo.getRouteNameUp();
					else
						routeNameText = routeSimpleRTimeInfo.getRouteNameDown();

					RTimeActivity.addZhanPaiFav(context, routeSimpleRTimeInfo.getRouteName(), routeNameText,
							routeSimpleRTimeInfo.getUpperOrDown(), routeSimpleRTimeInfo.getStationName(), stationId, routeSimpleRTimeInfo.getToStationName(), stationType);

					// Redraws the rows so getView shows the icon for the new favorite type.
					notifyDataSetChanged();
					break;
				}
			}
			break;
		case 1:
			break;
		default:
			break;
		}
	}

	public void onClickNegativeListPopup() {}

	/**
	 * Uses the view-holder pattern: a new row is inflated once and keeps its views in the tag, and
	 * a recycled row reuses them.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.routeresult_list, parent, false);

			holder.routeInfo = (TextView) convertView.findViewById(R.id.routeInfo);
			holder.routeInfo_fangxiang = (TextView) convertView.findViewById(R.id.routeInfo_fangxiang);
			holder.firstBus = (TextView) convertView.findViewById(R.id.firstBus);
			holder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
			holder.view_1 = convertView.findViewById(R.id.view_1);
			holder.view_all = convertView.findViewById(R.id.view_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> routeResultData = dataList.get(position);
		// Every row needs a "RouteInfo" entry, since toString on a missing value throws
		// NullPointerException; empty text hides the field.
		if (!routeResultData.get("RouteInfo").toString().equals("")) {
			holder.routeInfo.setVisibility(View.VISIBLE);
			holder.routeInfo.setText(routeResultData.get("RouteInfo").toString());
		} else
			holder.routeInfo.setVisibility(View.GONE);

		// Both branches set the visibility of view_all and view_1, because a recycled row may come
		// from the other kind of row.
		if (routeResultData.get("RouteInfo").toString().equals("查看全部")) {
			holder.view_all.setVisibility(View.VISIBLE);
			holder.view_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MessageEvent event = new MessageEvent("showAllRoute");
					EventBus.getDefault().post(event);
				}
			});
			holder.view_1.setVisibility(View.GONE);
		} else {
			holder.view_all.setVisibility(View.GONE);
			holder.view_1.setVisibility(View.VISIBLE);
			if (!routeResultData.get("RouteInfo_Fangxiang").toString().equals("")) {
				holder.routeInfo_fangxiang.setVisibility(View.VISIBLE);
				holder.routeInfo_fangxiang.setText(routeResultData.get("RouteInfo_Fangxiang").toString());
			} else
				holder.routeInfo_fangxiang.setVisibility(View.GONE);

			// "- -" is hidden just like empty text.
			if (!routeResultData.get("FirstBus").toString().equals("") && !routeResultData.get("FirstBus").toString().equals("- -")) {
				holder.firstBus.setVisibility(View.VISIBLE);
				holder.firstBus.setText(routeResultData.get("FirstBus").toString());
			} else
				holder.firstBus.setVisibility(View.GONE);
			RouteOnStationRTimeInfo routeOnStationRTimeInfo = (RouteOnStationRTimeInfo) routeResultData.get(
					"RouteOnStationRTimeInfo");
			if (routeOnStationRTimeInfo != null) {
				// The id is derived the same way as in setSelectedListArray, so this lookup finds
				// favorites saved from the popup.
				String stationId = "" + (Integer.parseInt(routeOnStationRTimeInfo.getStationIndex()) + 1);
				ZhanPaiFav zhanPaiFav = RTimeActivity.getZhanPaiFavInTranVector(context, routeOnStationRTimeInfo.getRouteName(), routeOnStationRTimeInfo.getUpperOrDown(), routeOnStationRTimeInfo.getStationName(), stationId, false);
				if (zhanPaiFav != null) {
					int id = ZhanPaiFav.getFavTypeIconSelected(zhanPaiFav.getFavType());
					holder.iv_collect.setImageResource(id);
				} else
					holder.iv_collect.setImageResource(R.drawable.route_icon_collect);
			}

			// The listener compares the clicked view against this holder's icon and resets that
			// icon after a delete.
			ViewHolder finalHolder = holder;
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Checks pos against the current list, because the list may have shrunk since
					// the row was bound.
					if (pos < dataList.size()) {
						RouteOnStationRTimeInfo routeSimpleRTimeInfo = (RouteOnStationRTimeInfo) dataList.get(pos).get("RouteOnStationRTimeInfo");
						if (routeSimpleRTimeInfo == null)
							return;
						String stationId = "" + (Integer.parseInt(routeSimpleRTimeInfo.getStationIndex()) + 1);

						if (view == finalHolder.iv_collect) {
							clickIndex = pos;
							int posInTran = RTimeActivity.getLinePosInTranVector(context, routeSimpleRTimeInfo.getRouteName(), routeSimpleRTimeInfo.getUpperOrDown(), routeSimpleRTimeInfo.getStationName(), stationId, false);
							// -1 means the entry is not saved, so the popup opens; otherwise the
							// favorite is deleted and the icon reverts.
							if (posInTran != -1) {
								RTimeActivity.delLineFav(context, routeSimpleRTimeInfo.getRouteName(), routeSimpleRTimeInfo.getUpperOrDown(), routeSimpleRTimeInfo.getStationName(), stationId, false);
								finalHolder.iv_collect.setImageResource(R.drawable.route_icon_collect);
							} else {
								currentSelectedListType = 0;
								// The three type labels become popup items, and an empty selection
								// list is passed.
								String[] showDataArray = new String[]{ZhanPaiFav.FavType_Company, ZhanPaiFav.FavType_Home, ZhanPaiFav.FavType_Other};
								List<String> selectedIndexArray = new ArrayList<String>();
								List<Map<String, Object>> showDataList = CommonFunctions.getHashMapDataArrayFrmStrings(showDataArray, selectedIndexArray, false);

								// The context must be an Activity whose layout contains
								// ll_base_layout; otherwise the cast or the lookup fails.
								MyListPopup listPopup = new MyListPopup((Activity) context, RouteSimpleRTDataAdapter.this, showDataList, "", false, "", "", 1);
								listPopup.showAtLocation((View) ((Activity) context).findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

							}
						}
					}
				}
			};
			// The listener is set again on every bind, so a recycled icon acts on its current
			// position.
			holder.iv_collect.setOnClickListener(listener);

		}

		return convertView;
	}

	private class ViewHolder {
		public TextView routeInfo;
		public TextView routeInfo_fangxiang;
		public TextView firstBus;
		public ImageView iv_collect;
		public View view_1, view_all;
	}

}
