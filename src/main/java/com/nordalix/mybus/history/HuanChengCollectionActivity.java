/*
 * Shows the saved transfer favorites, each a start → end pair, taken from the static vector
 * ZhanPaiCollectionActivity.tranFavVector. getTranFavData rebuilds dataList from that vector, and
 * the adapter draws dataList, so a list position indexes both and they must be rebuilt together
 * after any change. Tapping a row copies that entry into a ZhanZhanSearchParam and opens
 * BusProposalResulteActivity. Long-pressing records the row and opens a two-option popup; the
 * choice returns through setSelectedListArray, which moves the entry to the top or deletes it. The
 * add button opens ZhanZhanParamActivity with the "AddZhanPaiFav" extra set.
 */
package com.nordalix.mybus.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.TransFav;
import com.nordalix.mybus.defines.ZhanZhanSearchParam;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.MyListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 换乘收藏界面
 */
public class HuanChengCollectionActivity extends BaseActivity implements
		IDispatcher {

	/**
	 * Set only by init, from the context it is given.
	 */
	public Context containerContext;

	private MyDataAdapter myDataAdapter;
	private ListView listView;
	private List<Map<String, Object>> dataList;
	private View btnAddFav;
	/**
	 * Row of the last long press, or -1 before any; setSelectedListArray uses it to pick the
	 * vector entry to pin or delete.
	 */
	private int preClickedZhanPaiFavPos = -1;

	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle bundle) {
		// Calls the BaseActivity two-argument onCreate instead of the platform one, which is why
		// the missing-super-call lint check is suppressed above.
		super.onCreate(bundle, updateUI);
		setContentView(R.layout.fav_list);
		// If the environment check fails the activity finishes, and the return keeps the views
		// below from being wired.
		if (!CommonFunctions.checkEnvData(this)) {
			finish();
			return;
		}
		showMenuButton();
		setBottomBarVisible(View.GONE);
		setBusCollectionMenuVisibility(false);

		listView = (ListView) findViewById(R.id.textLV);
		// dataList must be filled before the adapter is attached, because getCount reads its size.
		dataList = getTranFavData();
		myDataAdapter = new MyDataAdapter(this);
		listView.setAdapter(myDataAdapter);

		setOnListViewItemClickListener();
		btnAddFav = findViewById(R.id.btnAdd);
		btnAddFav.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("AddZhanPaiFav", true);
				intent.setClass(HuanChengCollectionActivity.this,
						ZhanZhanParamActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.view_topline_base).setVisibility(View.GONE);
	}

	private void setOnListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) dataList
						.get(position);

				// Reads start and end from the vector at the clicked position, which only matches
				// the row while dataList was built from the vector in the same order.
				ZhanZhanSearchParam zhanZhanSearchParam = new ZhanZhanSearchParam();
				zhanZhanSearchParam
						.setStartPointName(ZhanPaiCollectionActivity.tranFavVector
								.elementAt(position).getStart());
				zhanZhanSearchParam
						.setStartPointLat(ZhanPaiCollectionActivity.tranFavVector
								.elementAt(position).getStartPointLat());
				zhanZhanSearchParam
						.setStartPointLng(ZhanPaiCollectionActivity.tranFavVector
								.elementAt(position).getStartPointLng());

				zhanZhanSearchParam
						.setEndPointName(ZhanPaiCollectionActivity.tranFavVector
								.elementAt(position).getEnd());
				zhanZhanSearchParam
						.setEndPointLat(ZhanPaiCollectionActivity.tranFavVector
								.elementAt(position).getEndPointLat());
				zhanZhanSearchParam
						.setEndPointLng(ZhanPaiCollectionActivity.tranFavVector
								.elementAt(position).getEndPointLng());

				// A start of "我的位置" (my location) with an empty latitude or longitude and no fix
				// yet in MapSearchActivity.myLocation cannot be searched, so a locating toast is
				// shown and nothing opens.
				if (zhanZhanSearchParam.getStartPointName().equals("我的位置")
						&& (zhanZhanSearchParam.getStartPointLat().equals("") || zhanZhanSearchParam
								.getStartPointLng().equals(""))
						&& MapSearchActivity.myLocation == null) {
					showToast(getResources().getString(R.string.locating));
					return;
				}
				// Same check for the end point.
				if (zhanZhanSearchParam.getEndPointName().equals("我的位置")
						&& (zhanZhanSearchParam.getEndPointLat().equals("") || zhanZhanSearchParam
								.getEndPointLng().equals(""))
						&& MapSearchActivity.myLocation == null) {
					showToast(getResources().getString(R.string.locating));
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("ZhanZhanSearchParam",
						zhanZhanSearchParam.serialize());
				// CLEAR_TOP reuses an existing result activity in the task and drops the ones
				// above it, instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(HuanChengCollectionActivity.this,
						BusProposalResulteActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				try {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> item = (HashMap<String, Object>) dataList
							.get(position);
					// Marks the popup as this list's pin/delete menu, so setSelectedListArray acts
					// on the reply.
					currentSelectedListType = 0;
					preClickedZhanPaiFavPos = position;

					// Option order matters: index 0 is pin to top and index 1 is delete, matched
					// by the loop index in setSelectedListArray.
					List<Map<String, Object>> newData = CommonFunctions
							.getHashMapDataArrayFrmStrings(new String[] { "置顶",
									"删除" }, new ArrayList(), false);
					myListPopup = new MyListPopup(
							HuanChengCollectionActivity.this, HuanChengCollectionActivity.this,
							newData, "", false, "", "", 1);
					myListPopup.showAtLocation((View) HuanChengCollectionActivity.this
							.findViewById(R.id.ll_fav_list), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				} catch (Exception e) {
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire, even when the popup setup threw.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the outer dataList directly, so replacing that field and calling notifyDataSetChanged
	 * is enough to refresh the list.
	 */
	public class MyDataAdapter extends BaseAdapter {
		private Context context;

		public MyDataAdapter(Context context) {
			this.context = context;
		}

		public List<Map<String, Object>> getDataList() {
			return dataList;
		}

		public int getCount() {
			return dataList.size();
		}

		/**
		 * Returns the position itself, not the row map; row data is read from dataList.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the two TextViews only for new rows, and reuses the cached
			// holder for recycled ones.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.huancheng_fav, null);
				holder.index = (TextView) convertView.findViewById(R.id.index);
				holder.transName = (TextView) convertView
						.findViewById(R.id.transName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> map = dataList
					.get(position);
			// A field whose text is empty is hidden rather than shown blank.
			if (!map.get("Index").toString().equals("")) {
				holder.index.setVisibility(View.VISIBLE);
				holder.index.setText(map.get("Index").toString());
			} else {
				holder.index.setVisibility(View.GONE);
			}

			if (!map.get("TransName").toString().equals("")) {
				holder.transName.setVisibility(View.VISIBLE);
				holder.transName.setText(map.get("TransName").toString());
			} else {
				holder.transName.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView index;
			public TextView transName;
		}
	}

	/**
	 * Rebuilds the list from the current vector and redraws it; it must run after onCreate,
	 * because myDataAdapter is created there.
	 */
	public void init(Context context) {
		containerContext = context;
		onResume();
		dataList = getTranFavData();
		myDataAdapter.notifyDataSetChanged();
	}

	/**
	 * Each vector entry becomes one row map, for example entry 0 with start A and end B gives
	 * Index "1：", TransName "A → B" and the TransFav object itself.
	 */
	private List<Map<String, Object>> getTranFavData() {
		List<Map<String, Object>> transFavList = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();

		for (int i = 0; i < ZhanPaiCollectionActivity.tranFavVector.size(); i++) {
			item = new HashMap<String, Object>();
			TransFav trans = ZhanPaiCollectionActivity.tranFavVector
					.elementAt(i);
			String transName = trans.getStart() + " → " + trans.getEnd();
			item.put("Index", (i + 1) + "：");
			item.put("TransName", transName);
			item.put("TransFav", trans);

			transFavList.add(item);
		}
		return transFavList;
	}

	/**
	 * Returns false if the removal throws.
	 */
	private boolean delTranFav(int index) {
		try {
			return ZhanPaiCollectionActivity.delTranFavFromVector(this, index);
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 (tips) is handled in onOptionsItemSelected.
		menu.add(0, 2, 0, "小贴士");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			break;
		case 2:
			Intent intentHelp = new Intent();
			intentHelp.putExtra("HelpInfo", getHelpInfo());
			intentHelp.putExtra("HelpIcon", getHelpIcon());
			intentHelp.setClass(this, GeneralHelpActivity.class);
			// REORDER_TO_FRONT brings an open help screen forward instead of creating another.
			intentHelp.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentHelp);
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	private String[] getHelpInfo() {
		return new String[] { "长按某一行可进行更多操作，例如：将该收藏置顶、删除该收藏" };
	}

	private int[] getHelpIcon() {
		return new int[] { R.drawable.icon_class_hospital };
	}

	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedArray) {

		// Acts only when the popup came from this list's long press. It takes the first option
		// flagged "1", so for vector [A, B, C] with row 2 pinned the result is [C, A, B], which is
		// then saved. Errors are printed, and the base handler runs in every case.
		if (currentSelectedListType == 0) {
			try {
				for (int i = 0; i < selectedArray.size(); i++) {
					String selectedFlag = ((HashMap<String, Object>) selectedArray
							.get(i)).get("itemselected")
							.toString();
					Map<String, Object> map = dataList
							.get(preClickedZhanPaiFavPos);
					if (selectedFlag.equals("1")) {
						if (i == 0) {
							TransFav zp = ZhanPaiCollectionActivity.tranFavVector
									.elementAt(preClickedZhanPaiFavPos);
							ZhanPaiCollectionActivity.tranFavVector
									.removeElementAt(preClickedZhanPaiFavPos);
							ZhanPaiCollectionActivity.tranFavVector
									.insertElementAt(zp, 0);
							ZhanPaiCollectionActivity
									.saveFavToHandset(HuanChengCollectionActivity.this);
						} else if (i == 1) {
							delTranFav(preClickedZhanPaiFavPos);
						}
						// Rebuilt after either action, so list positions line up with the vector
						// again.
						dataList = getTranFavData();
						myDataAdapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.setSelectedListArray(selectedArray);
	}
}
