/*
 * Binds POI search results to list rows and turns a tap on a row into a choice handed back to the
 * calling Activity. Each row's data is a HashMap read by the keys Name, Phone, Address, Lat, Lng,
 * Type, Poi_Type_Image and Merchant. getView copies these values into the row's views and
 * highlights the search text in the address. The click listener later reads the values back from
 * those same views. A tap dismisses the dialog and may open the station routes page for a bus
 * stop; otherwise it records the point through searchHistoryManager and HistoryHandler, then sets
 * a result and finishes the Activity.
 */
package com.nordalix.mybus.mapsearch.poisearch;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.KeyboardUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.Merchant;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.reservationcar.entity.CityLatLngEntity;
import com.nordalix.mybus.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked","deprecation"})
public class PoiAdapter extends BaseAdapter {

	// Search text highlighted in addresses; setContent replaces it for rows bound afterwards.
	private String content;
	private final Activity context;
	private final List<HashMap<String, Object>> poiDataList;
	// When true, a tap also opens MapSearchActivity after the result is set.
	private final boolean bOpenFromZongHeSearch;
	// Chooses between publishing the point through Common and MapSearchActivity's static fields,
	// or returning the coordinates as Intent extras.
	private final boolean bOpenAfterClick;
	private final CustomDialog builder;
	private final CityLatLngEntity.DataBean cityLatLngData;
	private final SearchHistoryManager searchHistoryManager;

	public PoiAdapter(Activity context, SearchHistoryManager searchHistoryManager, CustomDialog builder, List<HashMap<String, Object>> poiDataList,
                      String content, boolean bOpenFromZongHeSearch, boolean bOpenAfterClick, CityLatLngEntity.DataBean cityLatLngData) {
		this.context = context;
		this.poiDataList = poiDataList;
		this.content = content;
		this.bOpenFromZongHeSearch = bOpenFromZongHeSearch;
		this.bOpenAfterClick = bOpenAfterClick;
		this.builder = builder;
		this.cityLatLngData = cityLatLngData;
		this.searchHistoryManager = searchHistoryManager;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	@Override
	public int getCount() {
		return poiDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map; callers that need the data read
		// poiDataList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.want_to_listitem,
					parent, false);
			holder.Item_name = (TextView) convertView.findViewById(R.id.Item_name);
			holder.Item_address = (TextView) convertView.findViewById(R.id.Item_address);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.want_to_Lat = (TextView) convertView.findViewById(R.id.want_to_Lat);
			holder.want_to_Lng = (TextView) convertView.findViewById(R.id.want_to_Lng);
			holder.Item_type = (TextView) convertView.findViewById(R.id.Item_type);
			holder.poi_type_image = (ImageView) convertView.findViewById(R.id.poi_type_image);
			holder.ll_listitem = (LinearLayout) convertView.findViewById(R.id.ll_listitem);
			holder.ll_allline = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);

			// The tag holds the ViewHolder so a recycled row skips the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = poiDataList.get(position);

		// Missing or empty values are written as empty text, and for name and address the view is
		// also hidden, so a recycled row keeps nothing from its previous item.
		if (map.get("Name") != null && !map.get("Name").toString().equals("")) {
			holder.Item_name.setVisibility(View.VISIBLE);
			holder.Item_name.setText(map.get("Name").toString());
		}else{
			holder.Item_name.setVisibility(View.GONE);
			holder.Item_name.setText("");
		}
		
		if (map.get("Phone") != null && !map.get("Phone").toString().equals("")) {
			holder.phone.setText(map.get("Phone").toString());
		}else{
			holder.phone.setText("");
		}
		

		if (map.get("Address") != null && !map.get("Address").toString().equals("")) {
			holder.Item_address.setVisibility(View.VISIBLE);
			SpannableStringBuilder spannableStringBuilder = matcherSignText(map.get("Address").toString());
			holder.Item_address.setText(spannableStringBuilder);
		}else{
			holder.Item_address.setVisibility(View.GONE);
			holder.Item_address.setText("");
		}

		if (map.get("Lat") != null && !map.get("Lat").toString().equals("")) {
			// Coordinates are kept as text in these views because the click listener reads them
			// back from the holder rather than from the map.
			holder.want_to_Lat.setText(map.get("Lat").toString());
		}else{
			holder.want_to_Lat.setText("");
		}
		
		if (map.get("Lng") != null && !map.get("Lng").toString().equals("")) {
			holder.want_to_Lng.setText(map.get("Lng").toString());
		}else{
			holder.want_to_Lng.setText("");
		}
		
		if (map.get("Type") != null && !map.get("Type").toString().equals("")) {
			holder.Item_type.setText(map.get("Type").toString());
		}else{
			holder.Item_type.setText("");
		}

		// Every row must hold Poi_Type_Image as an integer resource id in text form; a missing key
		// or non-numeric value makes getView throw.
		holder.poi_type_image.setImageResource(Integer.parseInt(map.get("Poi_Type_Image").toString()));

		// A new listener per bind captures this holder and map and reads the views' text at click
		// time, so it uses whatever the row shows then.
		View.OnClickListener onClickListener = view -> {
			KeyboardUtils.hideSoftInput(context);
			String Item_name = holder.Item_name.getText().toString();
			// The address is read as plain text, so the highlight spans are dropped.
			String Address = holder.Item_address.getText().toString();
			String Phone = holder.phone.getText().toString();
			boolean bBus = holder.Item_type.getText().toString().equals("公交站");
			String s_Lat = holder.want_to_Lat.getText().toString();
			String s_Lng = holder.want_to_Lng.getText().toString();
			builder.dismiss();
			// Only an icon tap on a row whose type reads 公交站 opens the station routes page and
			// stops here; any other tap, including an icon tap on another type, goes on to the
			// steps below.
			if (view == holder.poi_type_image) { // 点击图标
				if (bBus) { // 公交站 打开站路页
					CommonFunctions.searchStationRoutes(context, Item_name, "", "", false, null);
					context.finish();
					return;
				}
			}

			// Coordinates are passed on only when both are non-empty, and non-numeric text makes
			// parseDouble throw; settingLatLng returning false ends the tap before any history is
			// saved or result set.
			if (StringUtils.isNotEmpty(s_Lat) && StringUtils.isNotEmpty(s_Lng)) {
				if(!searchHistoryManager.settingLatLng(cityLatLngData,new LatLng(Double.parseDouble(s_Lat), Double.parseDouble(s_Lng)))){
					return;
				}
			}

			// 添加POI历史记录
			HistoryItem historyItem = new HistoryItem();
			// The point is recorded as a POI entry even without coordinates, in which case Lat and
			// Lng are empty strings.
			historyItem.setParam1(Item_name);
			historyItem.setParam2(Address);
			historyItem.setPhone(Phone);
			historyItem.setLat(s_Lat);
			historyItem.setLng(s_Lng);
			historyItem.setType(HistoryHandler.Poi);
			HistoryHandler.setHistoryItem(context, historyItem);

			if (bOpenAfterClick) {
				// 点击看路线
				Common.simple_poi_name = Item_name;
				Common.simple_poi_address = Address;
				Common.simple_poi_lat = s_Lat;
				Common.simple_poi_lng = s_Lng;
				// The merchant from getMerchantFrmSimplePoi is the default; a Merchant stored in
				// the row replaces it, while a value of another type fails the cast, which is
				// swallowed so the default stays.
				Common.simple_poi_merchant = CommonFunctions.getMerchantFrmSimplePoi();
				try {
					Object obj = map.get("Merchant");
					if (obj != null) {
						Common.simple_poi_merchant = (Merchant) obj;
					}
				} catch (Exception ignored) {
				}
				// These statics hand the point to MapSearchActivity, since the result Intent in
				// this branch carries only the name.
				MapSearchActivity.focusPointLat = s_Lat;
				MapSearchActivity.focusPointLng = s_Lng;
				MapSearchActivity.bSelectedPoiSingleOverlay = true;
				Intent intent = new Intent();
				intent.putExtra("TextSelected", Item_name);
				context.setResult(Activity.RESULT_OK, intent);
				context.finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("TextSelected", Item_name);
				intent.putExtra("Lat", s_Lat);
				intent.putExtra("Lng", s_Lng);
				context.setResult(Activity.RESULT_OK, intent);
				context.finish();
			}

			// Runs after setResult and finish() in either branch above.
			if (bOpenFromZongHeSearch) {
				// 来自综合搜索，则打开地图搜索页
				Intent intent = new Intent();
				intent.putExtra("bHistoryPoi", true);
				intent.setClass(context, MapSearchActivity.class);
				context.startActivity(intent);
			}
		};

		holder.poi_type_image.setOnClickListener(onClickListener);
		holder.ll_listitem.setOnClickListener(onClickListener);
		holder.ll_allline.setOnClickListener(onClickListener);

		return convertView;
	}

	/**
	 * 将文本中与搜索内容匹配的部分设置为高亮颜色
	 */
	private SpannableStringBuilder matcherSignText(String signText) {
		// Only one key, the current content, is matched.
		String[] signKey = {this.content};
		SpannableStringBuilder builder = new SpannableStringBuilder(signText);
		try{
			for (int i = 0; i < signKey.length; i++) {
				// Pattern.quote makes the content match literally, so "a(b" matches only "a(b". A null
				// content is caught below, and the text is returned without highlighting.
				// (?i) makes matching case-insensitive.
				String newSign = "(?i)" + Pattern.quote(signKey[i]);
				Pattern pattern = Pattern.compile(newSign);
				Matcher matcher = pattern.matcher(signText);
				// Each match gets its own span; SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at a
				// match's start take the colour, but not text inserted at its end.
				while (matcher.find()) {
					builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.newpage_tomato)), matcher.start(),
							matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return builder;
	}

	private static class ViewHolder {
		public TextView Item_name;
		public TextView Item_address;
		public TextView phone;
		public TextView want_to_Lat;
		public TextView want_to_Lng;
		public TextView Item_type;
		public ImageView poi_type_image;
		public LinearLayout ll_listitem;
		public LinearLayout ll_allline;
	}
}
