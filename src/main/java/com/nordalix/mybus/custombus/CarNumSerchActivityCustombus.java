/*
 * Searches bus routes by keyword and lists the results. Every edit in the search box posts a
 * request with cmd "122", the city code, an optional classesType and optional custom filters. A
 * reply is shown only if the box still holds the keyword that request was sent with. In that case
 * it replaces the contents of listc, a list the activity shares with RouteNameListAdapter. The
 * adapter draws each route and collapses a station list longer than two lines behind an arrow
 * toggle, storing the measured line count and the open state on each entity. Tapping a row stores
 * the route's pay style, real name and real direction in static fields of
 * CommomFunctionsForCustombus, sets CarNumberStytle to "1" and opens
 * CarNumberListActivityCustomBusNew.
 */
package com.nordalix.mybus.custombus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 路线号搜索Activity
 */
public class CarNumSerchActivityCustombus extends BaseActivityCustomBusNew implements View.OnClickListener {

	/**
	 * Search box; each change to its text starts a new server query.
	 */
	private AutoCompleteTextView editText_poi_search;

	private XListView my_listview;// 自定义ListView

	/**
	 * The adapter holds this same list instance, so results are swapped in with clear/addAll and
	 * never by assigning a new list.
	 */
	private List<CarNumberAllEntityCustomBusNew> listc;// 公交车车次数据

	private RouteNameListAdapter routeNameListAdapter;// 公交车车次数据适配器

	private LayoutInflater inflater;
	private View view_clear;
	private View view_cancel;
	/**
	 * Read from the launching intent and defaulting to 0; only the value 1 becomes true for the
	 * adapter.
	 */
	private int showBuyTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_carnumsearchactivity_custombus);
		init();
	}

	public void init() {
		setTitle("搜索");
		showBuyTicket = getIntent().getIntExtra("showBuyTicket", 0);
		view_clear = findViewById(R.id.view_clear);
		view_clear.setOnClickListener(this);

		inflater = LayoutInflater.from(this);

		// 自定义车次列表项
		my_listview = (XListView) findViewById(R.id.my_listview);
		// Paging and pull-to-refresh are both off, so the list only changes when a search reply
		// arrives.
		my_listview.setPullLoadEnable(false);
		my_listview.setPullRefreshEnable(false);
		my_listview.setHeaderFooterBg(R.color.list_bg);
		listc = new ArrayList<>();
		// The adapter gets listc itself, not a copy, so notifyDataSetChanged alone is enough after
		// listc is refilled.
		routeNameListAdapter = new RouteNameListAdapter(CarNumSerchActivityCustombus.this,showBuyTicket==1, listc);
		my_listview.setAdapter(routeNameListAdapter);

		view_cancel = findViewById(R.id.view_cancel);
		view_cancel.setOnClickListener(this);
		editText_poi_search = (AutoCompleteTextView) findViewById(R.id.editText_poi_search_poi);
		setFocusView(editText_poi_search, true);
		editText_poi_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = editText_poi_search.getText().toString();
				// A request goes out on every edit, including one with an empty keyword after
				// clearing, so several may be in flight at once. The keyword check in onSuccess
				// sorts them out.
				getRouteNumberList(str);
				// The clear button is shown only while the box has text.
				if (!"".equals(str)) {
					view_clear.setVisibility(View.VISIBLE);
				} else {
					view_clear.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_cancel:
				finish();
				break;
			case R.id.view_clear:
				// Emptying the text fires afterTextChanged, which hides this button and sends a
				// query with an empty keyword.
				editText_poi_search.setText("");
				break;
			default:
				break;
		}
	}

	/**
	 * 获取查询路线编号列表
	 */
	private void getRouteNumberList(String keyWord) {
		// 提示数据请求中对话框
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

		String address = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		String cmd = "122"; // 车次列表查询cmd
		this.buildCommonParams();

		String cityCode = CommomFunctionsForCustombus.getCityCode();

		params.put("cmd", cmd);

		params.put("cityCode", cityCode);
		// classesType is sent only when CarNumberStytle is exactly "1", "3" or "4", and it carries
		// that same value. Any other value, such as "2" or null, leaves the parameter out.
		if ("1".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "1");
		} else if ("3".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "3");
		} else if ("4".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "4");
		}
		// The start and end points are always sent empty, so the typed keyword, sent as point, is
		// the only search text.
		params.put("startPoint", "");
		params.put("endPoint", "");
		params.put("enterprise", "0");
		params.put("point", keyWord);
		// customType and customTitle are added only when StringUtils.isEmpty reports them as
		// non-empty.
		if (!StringUtils.isEmpty(CommomFunctionsForCustombus.customType))
			params.put("customType", CommomFunctionsForCustombus.customType);
		if (!StringUtils.isEmpty(CommomFunctionsForCustombus.customTitle))
			params.put("customTitle", CommomFunctionsForCustombus.customTitle);

		post(address,params, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				// The dialog is also closed in onFailure and onSuccess, so it can be closed more
				// than once per request.
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CarNumberListAllEntityCustomBusNew cnlaecbn = parseJson(responseBody, CarNumberListAllEntityCustomBusNew.class);
				closeWaitingDialog();
				// Drops replies for out-of-date keywords. For example, typing "1" and then "12"
				// sends two requests; if the reply for "1" arrives after the box reads "12", it is
				// ignored. This keeps the list matched to the current text.
				if (!keyWord.equals(editText_poi_search.getText().toString())) {
					return;
				}
				// If parsing yields null, nothing happens and the previous results stay on screen.
				if (cnlaecbn != null) {
					// Only status 1 replaces the list; any other status shows the server's desc
					// text and keeps the old rows.
					if (cnlaecbn.getStatus() == 1) {
						listc.clear();
						listc.addAll(cnlaecbn.getData());
						routeNameListAdapter.notifyDataSetChanged();
					} else {
						// 操作失败提示错误信息
						showToast(cnlaecbn.getDesc());
					}
				}
			}
		});
	}

	/**
	 * 自定义车次列表适配器
	 */
	private static class RouteNameListAdapter extends BaseAdapter {

		/**
		 * Used to inflate rows, load the arrow drawables and start the next activity.
		 */
		private Context mContext;

		/**
		 * The same list object the activity refills, so the count and rows always follow its
		 * latest search.
		 */
		private List<CarNumberAllEntityCustomBusNew> listc;
		/**
		 * Forwarded unchanged as a boolean extra when a row is tapped.
		 */
		private boolean showBuyTicket;

		public RouteNameListAdapter(Context mContext, boolean showBuyTicket, List<CarNumberAllEntityCustomBusNew> listc) {
			super();
			this.mContext = mContext;
			this.listc = listc;
			this.showBuyTicket = showBuyTicket;
		}

		@Override
		public int getCount() {
			return listc.size();
		}

		@Override
		public Object getItem(int i) {
			return listc.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			View item_view = view;
			// A recycled row keeps whatever state its last item left on it, so every view below is
			// set or reset on each bind.
			if (item_view == null) {
				item_view = LayoutInflater.from(mContext).inflate(R.layout.item_custombusnew_sreach, null);
			}

			// 线路号码
			TextView tv_classesname = (TextView) item_view.findViewById(R.id.tv_classesname);

			// 起点站
			TextView tv_startstation = (TextView) item_view.findViewById(R.id.tv_startstation);
			// 终点站
			TextView tv_endstation = (TextView) item_view.findViewById(R.id.tv_endstation);

			View view_station = item_view.findViewById(R.id.view_station);
			final ImageView img_jiantou = (ImageView) item_view.findViewById(R.id.img_jiantou);
			final TextView tv_station = (TextView) item_view.findViewById(R.id.tv_station);

			// The station row is shown only when stations is neither null nor "".
			if (listc.get(position).getStations() != null && !"".equals(listc.get(position).getStations())) {
				view_station.setVisibility(View.VISIBLE);
				tv_station.setText(listc.get(position).getStations());
			} else {
				view_station.setVisibility(View.GONE);
			}

			// Stores the position this row now shows; the posted runnable reads it back after
			// layout.
			tv_station.setTag(position);

			// Resets the collapse state before measuring (arrow hidden, no ellipsis, no click
			// handler), so a recycled row does not keep the toggle of its previous item.
			img_jiantou.setVisibility(View.GONE);
			tv_station.setEllipsize(null);
			view_station.setOnClickListener(null);
			view_station.setClickable(false);
			// 布局完成后根据行数决定是否折叠站点列表
			tv_station.post(() -> {
				// Runs after layout, when the TextView has a measured line count. It reads the
				// index from the tag as it stands at that moment.
				int index = (int) tv_station.getTag();
				// Guards against the list being refilled by a newer search with fewer items
				// between posting and running.
				if (index < listc.size())
					if (listc.get(index).getLineCount() < 3) {
						int lineCount = tv_station.getLineCount();
						listc.get(index).setLineCount(lineCount);
					}
				if (index < listc.size()) {
					int lineCount = listc.get(index).getLineCount();
					// More than two lines makes the row collapsible: it opens to the full stored
					// count if openStation is true, otherwise it is cut to two lines with an end
					// ellipsis.
					if (lineCount > 2) {
						img_jiantou.setVisibility(View.VISIBLE);
						tv_station.setMaxLines(listc.get(index).isOpenStation() ? listc.get(index).getLineCount() : 2);
						img_jiantou.setImageDrawable(ContextCompat.getDrawable(mContext,listc.get(index).isOpenStation() ? R.drawable.all_icon_downarrow : R.drawable.all_icon_uparrow));
						tv_station.setEllipsize(listc.get(index).isOpenStation() ? null : TextUtils.TruncateAt.END);
						// The toggle flips openStation on the entity, so the choice survives
						// scrolling and rebinding.
						view_station.setOnClickListener(view1 -> {
							if (listc.get(index).isOpenStation()) {
								tv_station.setMaxLines(2);
								img_jiantou.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.all_icon_uparrow));
								listc.get(index).setOpenStation(false);
								tv_station.setEllipsize(TextUtils.TruncateAt.END);
							} else {
								// Expanding uses the stored line count, not a fresh measurement.
								tv_station.setMaxLines(listc.get(index).getLineCount());
								img_jiantou.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.all_icon_downarrow));
								listc.get(index).setOpenStation(true);
								tv_station.setEllipsize(null);
							}
						});
					}
				}
				tv_station.setVisibility(View.VISIBLE);
			});

			View view_itme = item_view.findViewById(R.id.view_itme);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_itme.getLayoutParams();
			// Only the last row gets a 10dp bottom margin; the others use 0 and rely on the next
			// row's 10dp top margin for spacing.
			if (position == listc.size() - 1) {
				params.setMargins(CommonFunctions.DpiToPx(mContext, 10), CommonFunctions.DpiToPx(mContext, 10), CommonFunctions.DpiToPx(mContext, 10), CommonFunctions.DpiToPx(mContext, 10));
			} else {
				params.setMargins(CommonFunctions.DpiToPx(mContext, 10), CommonFunctions.DpiToPx(mContext, 10), CommonFunctions.DpiToPx(mContext, 10), CommonFunctions.DpiToPx(mContext, 0));
			}
			view_itme.setLayoutParams(params);


			// The route-name background cycles through three drawables by position; for example,
			// position 4 gives 4 % 3 = 1, so blueshape_6p.
			switch (position % 3) {
				case 0:
					tv_classesname.setBackgroundResource(R.drawable.orginshape_6p);
					break;
				case 1:
					tv_classesname.setBackgroundResource(R.drawable.blueshape_6p);
					break;
				case 2:
					tv_classesname.setBackgroundResource(R.drawable.green1shape_6dp);
					break;
			}
			tv_classesname.setText(listc.get(position).getRouteName());
			tv_startstation.setText(listc.get(position).getsPoint());
			tv_endstation.setText(listc.get(position).getePoint());
			item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pay style, real name and real direction travel in static fields of
					// CommomFunctionsForCustombus, not in the intent; only the route name and the
					// flag go as extras.
					CommomFunctionsForCustombus.payStyle = listc.get(position).getPayStyle();
					CommomFunctionsForCustombus.realName = listc.get(position).getRealName();
					CommomFunctionsForCustombus.realDir = listc.get(position).getRealDir();
					Intent intent = new Intent(mContext, CarNumberListActivityCustomBusNew.class);
					intent.putExtra("classname", listc.get(position).getRouteName());
					intent.putExtra("showBuyTicket", showBuyTicket);
					// Set on every tap, so any later search on this screen sends classesType "1".
					CommomFunctionsForCustombus.CarNumberStytle = "1";
					mContext.startActivity(intent);
				}
			});
			return item_view;
		}

	}

}
