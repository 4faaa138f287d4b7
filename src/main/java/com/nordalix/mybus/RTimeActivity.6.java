package com.nordalix.mybus;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.StationRelatedRouteBean;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.RTimeStationAdView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 路况颜色类型
 *  0-green
 *  1-orange
 *  2-red
 */
public class RTimeActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher {
	/**
	 * Layout style for the station rows. Checks for == 1 or == 2 select a style; some checks use
	 * != 1, so any other value gets style 2 handling only in part.
	 */
	public static int zhanpai_style = 2;

	public Vector<String> stationNameVector = new Vector<String>();
	/**
	 * Parallel to stationNameVector, one comma-separated code string per station. It is used only
	 * while both sizes match.
	 */
	public List<String> stationStatusList = new ArrayList<String>();

	public RouteRTimeInfo routeRTimeInfo = null;
	private List<NewsItem> pendantNewsItemList;					//站排广告数据
	private boolean showPendant;									//是否显示站排广告

	private int Pixel1;
	private int Pixel2;
	private int Pixel3;
	private int Pixel5;

	/**
	 * ListItemType 0 marks the start station and 2 the end; any other value is drawn as a middle
	 * station.
	 */
	private int ListItemType_StartPoint = 0;
	private int ListItemType_EndPoint = 2;
	private HorizontalListView listView_h = null;
	/**
	 * One traffic speed entry per segment between adjacent stations. Null means all segments are
	 * drawn green.
	 */
	private String[] speeds = null;
	private List<Map<String, Object>> dataList = new ArrayList<>();
	private int viewHeight = 0;
	private int stationNameDoubleClickIndex = 0;
	/**
	 * When true, the next bind of the waiting station opens the historical moment screen once and
	 * closes this one.
	 */
	private boolean openHistoricalMomentActivity = false;

	/**
	 * Views of one station row, reused across binds; every field must be reset on each bind.
	 */
	private static class ListViewHolder {
		public ImageView iv_circle;
		public ImageView iv_above_line;
		public ImageView iv_below_line;
		public TextView stationTips;
		public TextView stationIndex;
		public ImageView iv_loc_arrow;
		private ImageView img_select;
		private ImageView img_target;
		public View rl_bg;

		public LinearLayout ll_kaiwang;
		public LinearLayout ll_daoda;
		public ImageView icon_kaiwang_bus;
		public ImageView icon_daoda_bus;
		public TextView kaiwang_bus_count;
		public TextView daoda_bus_count;
		public ImageView img_kaiwang_bus_status;
		public ImageView img_daoda_bus_status;
		public LinearLayout ll_below_stationname;
		public LinearLayout ll_stationStatusTips;
		public RTimeStationAdView rTimeStationAdView; // 站排广告控件
	}

	MyRemindSdkOnRemindOperationListener remindOperationListener;

	//设置站排的不同状态样式
	public void setZhanPaiData(ListViewHolder holder, int position) {
		Map<String , Object> itemHashMap = dataList.get(position);
		// Style 1 gives only the last row a 60 dp bottom margin; every other row is reset to 0
		// because the holder may carry the old margin.
		if (zhanpai_style == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl_bg.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			if (position == dataList.size() -1) {
				layoutParams.setMargins(0, 0, 0, CommonFunctions.DpiToPx(RTimeActivity.this, 60));
			}
			holder.rl_bg.setLayoutParams(layoutParams);
		}

		holder.stationIndex.setText(itemHashMap.get("stationIndex").toString());
		holder.stationTips.setText(itemHashMap.get("StationTips").toString());

		// A non-blank nearest-station marker shows the location arrow.
		if (! itemHashMap.get("mindistance_station").toString().trim().equals("")){// 最近点站
			holder.iv_loc_arrow.setVisibility(View.VISIBLE);
		} else {
			holder.iv_loc_arrow.setVisibility(View.GONE);
		}

		// Rows are recycled, so the status icon is hidden first and shown again only when its tips
		// are non-empty.
		holder.img_kaiwang_bus_status.setVisibility(View.GONE);
		if (!itemHashMap.get("KaiWangTips").toString().equals("")) {
			holder.ll_kaiwang.setVisibility(View.VISIBLE);
			holder.kaiwang_bus_count.setVisibility(View.VISIBLE);
			holder.icon_kaiwang_bus.setVisibility(View.VISIBLE);
			holder.kaiwang_bus_count.setText(itemHashMap.get("KaiWangTips").toString().trim());

			if (zhanpai_style == 1) {
				if (itemHashMap.get("KaiWangTips").toString().trim().equals("")) {
					holder.kaiwang_bus_count.setVisibility(View.GONE);
				} else {
					holder.kaiwang_bus_count.setVisibility(View.VISIBLE);
				}
			}

			if (! itemHashMap.get("busKaiWangRaoXingTips").toString().equals("")) {
				holder.img_kaiwang_bus_status.setVisibility(View.VISIBLE);
				// When a status icon is shown, the count text keeps only its first 2 characters;
				// "12x" becomes "12".
				if (itemHashMap.get("KaiWangTips").toString().length() > 2)
					holder.kaiwang_bus_count.setText(itemHashMap.get("KaiWangTips").toString().substring(0, 2));

			}
		} else {
			// Style 1 collapses an empty slot. Other styles use INVISIBLE, which keeps the slot's
			// space so rows stay aligned.
			if (zhanpai_style == 1){
				holder.ll_kaiwang.setVisibility(View.GONE);
				holder.kaiwang_bus_count.setVisibility(View.GONE);
				holder.icon_kaiwang_bus.setVisibility(View.GONE);
			} else {
				holder.ll_kaiwang.setVisibility(View.INVISIBLE);
				holder.kaiwang_bus_count.setVisibility(View.INVISIBLE);
				holder.icon_kaiwang_bus.setVisibility(View.INVISIBLE);
			}
		}

		// Same reset as the kaiwang side, for the daoda status icon.
		holder.img_daoda_bus_status.setVisibility(View.GONE);
		if (!itemHashMap.get("DaoDaTips").toString().equals("")) {
			holder.ll_daoda.setVisibility(View.VISIBLE);
			holder.daoda_bus_count.setVisibility(View.VISIBLE);
			holder.icon_daoda_bus.setVisibility(View.VISIBLE);
			holder.daoda_bus_count.setText(itemHashMap.get("DaoDaTips").toString().trim());

			if (zhanpai_style == 1) {
				if (itemHashMap.get("DaoDaTips").toString().trim().equals("")) {
					holder.daoda_bus_count.setVisibility(View.GONE);
				} else {
					holder.daoda_bus_count.setVisibility(View.VISIBLE);
				}
			}

			if (!itemHashMap.get("busDaoDaRaoXingTips").equals("")) {
				holder.img_daoda_bus_status.setVisibility(View.VISIBLE);
				if (itemHashMap.get("DaoDaTips").toString().length() > 2)
					holder.daoda_bus_count.setText(itemHashMap.get("DaoDaTips").toString().substring(0, 2));
			}
		} else {
			if (zhanpai_style == 1){
				holder.ll_daoda.setVisibility(View.GONE);
				holder.icon_daoda_bus.setVisibility(View.GONE);
				holder.daoda_bus_count.setVisibility(View.GONE);
			} else {
				holder.ll_daoda.setVisibility(View.INVISIBLE);
				holder.icon_daoda_bus.setVisibility(View.INVISIBLE);
				holder.daoda_bus_count.setVisibility(View.INVISIBLE);
			}
		}

		// The value must parse as an int, or a NumberFormatException leaves the row half bound.
		int itemType = Integer.parseInt(itemHashMap.get("ListItemType").toString());
		if (zhanpai_style == 2) {
			// In style 2 the start circle is inset 11 dp from the left and the end circle 11 dp
			// from the right.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_circle.getLayoutParams();
			if (itemType == ListItemType_StartPoint) {
				layoutParams.setMargins(CommonFunctions.DpiToPx(RTimeActivity.this, 11), 0, 0, 0);
			} else if (itemType == ListItemType_EndPoint) {
				layoutParams.setMargins(0, 0, CommonFunctions.DpiToPx(RTimeActivity.this, 11), 0);
			} else {
				layoutParams.setMargins(0, 0, 0, 0);
			}
			holder.iv_circle.setLayoutParams(layoutParams);
		}

		if (itemType == ListItemType_StartPoint) {

			holder.iv_above_line.setVisibility(View.INVISIBLE);
			holder.iv_below_line.setVisibility(View.VISIBLE);

			if (zhanpai_style == 1) {
				holder.iv_circle.setBackgroundResource(R.drawable.img_drive_start_time);
			} else {
				int drawableId = R.drawable.img_drive_start_green_time;
				// With speeds null, every segment is drawn green.
				if (speeds != null) {
					// The start station has only segment 0 below it.
					int speedlukuangtype = CommonFunctions.getSpeedLuKuangType(0, speeds);
					if (speedlukuangtype == 2) {
						drawableId = R.drawable.img_drive_start_red_time;
					} else if (speedlukuangtype == 1) {
						drawableId = R.drawable.img_drive_start_orange_time;
					}
				}
				holder.iv_circle.setBackgroundResource(drawableId);
			}
		} else if (itemType == ListItemType_EndPoint) {
			holder.iv_above_line.setVisibility(View.VISIBLE);
			holder.iv_below_line.setVisibility(View.INVISIBLE);

			if (zhanpai_style == 1) {
				holder.iv_circle.setBackgroundResource(R.drawable.img_drive_end_time);
			} else {
				int drawableId = R.drawable.img_drive_end_green_time;
				if (speeds != null) {
					// The end station has only the segment before it, position-1.
					int speedlukuangtype = CommonFunctions.getSpeedLuKuangType(position - 1, speeds);
					if (speedlukuangtype == 2) {
						drawableId = R.drawable.img_drive_end_red_time;
					} else if (speedlukuangtype == 1) {
						drawableId = R.drawable.img_drive_end_orange_time;
					}
				}
				holder.iv_circle.setBackgroundResource(drawableId);
			}

		} else {
			holder.iv_above_line.setVisibility(View.VISIBLE);
			holder.iv_below_line.setVisibility(View.VISIBLE);

			if (zhanpai_style == 1) {
				holder.iv_circle.setBackgroundResource(R.drawable.direction_bus_list_mid);
			} else {
				if (speeds != null) {
					// Segment i lies between stations i and i+1. A middle station joins segment
					// position-1 above and segment position below; for position 3 these are
					// segments 2 and 3.
					int speedlukuangtype_up = CommonFunctions.getSpeedLuKuangType(position - 1, speeds);
					int speedlukuangtype_down = CommonFunctions.getSpeedLuKuangType(position, speeds);
					int drawableId = R.drawable.direction_bus_list_green_green_h;
					if (speedlukuangtype_up == 0) {
						if (speedlukuangtype_down == 0) {
							drawableId = R.drawable.direction_bus_list_green_green_h;
						} else if (speedlukuangtype_down == 1) {
							drawableId = R.drawable.direction_bus_list_green_orange_h;
						} else if (speedlukuangtype_down == 2) {
							drawableId = R.drawable.direction_bus_list_green_red_h;
						}
					} else if (speedlukuangtype_up == 1) {
						if (speedlukuangtype_down == 0) {
							drawableId = R.drawable.direction_bus_list_orange_green_h;
						} else if (speedlukuangtype_down == 1) {
							drawableId = R.drawable.direction_bus_list_orange_orange_h;
						} else if (speedlukuangtype_down == 2) {
							drawableId = R.drawable.direction_bus_list_orange_red_h;
						}
					} else if (speedlukuangtype_up == 2) {
						if (speedlukuangtype_down == 0) {
							drawableId = R.drawable.direction_bus_list_red_green_h;
						} else if (speedlukuangtype_down == 1) {
							drawableId = R.drawable.direction_bus_list_red_orange_h;
						} else if (speedlukuangtype_down == 2) {
							drawableId = R.drawable.direction_bus_list_red_red_h;
						}
					}
					holder.iv_circle.setBackgroundResource(drawableId);
				} else {
					holder.iv_circle.setBackgroundResource(R.drawable.direction_bus_list_green_green_h);
				}
			}
		}

		if (zhanpai_style != 1) {
			if (position > 0) {
				//相邻站之间路段的路况
				int drawableId = R.drawable.zhanpai_line_left;
				try {
					if (speeds != null) {
						// The line above a row shows segment position-1. Row 0 has no segment
						// above it, so its line keeps whatever background it had.
						int speedlukuangtype = CommonFunctions.getSpeedLuKuangType(position - 1, speeds);
						if (speedlukuangtype == 2) {
							drawableId = R.drawable.zhanpai_line_left_red;
						} else if (speedlukuangtype == 1) {
							drawableId = R.drawable.zhanpai_line_left_orange;
						}
					}
					holder.iv_above_line.setBackgroundResource(drawableId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (zhanpai_style != 1) {
			// Outside style 1, the below line is always hidden, overriding the visibility set
			// earlier for start and middle rows.
			holder.iv_below_line.setVisibility(View.GONE);
			// 1 marks the kaiwang bus as nearest; 2 marks the daoda bus; any other value shows the
			// normal icons.
			int bIsNearest = Integer.parseInt(itemHashMap.get("bIsNearest").toString());
			if (bIsNearest == 1) {
				holder.icon_kaiwang_bus.setImageResource(R.drawable.redbus_nearest);
				holder.icon_daoda_bus.setImageResource(R.drawable.redbus_daoda);
			} else if (bIsNearest == 2) {
				holder.icon_daoda_bus.setImageResource(R.drawable.redbus_nearest);
				holder.icon_kaiwang_bus.setImageResource(R.drawable.bluebus_kaiwang);
			} else {
				holder.icon_kaiwang_bus.setImageResource(R.drawable.bluebus_kaiwang);
				holder.icon_daoda_bus.setImageResource(R.drawable.redbus_daoda);
			}
		}

		if (zhanpai_style == 2) {
			holder.img_select.setVisibility(View.INVISIBLE);
			holder.img_target.setVisibility(View.INVISIBLE);
		}

		if (itemHashMap.get("waitingstation").toString().equals("1")) {
			try {
				// One-shot: the flag is cleared before the call, so a later bind of the waiting
				// station does not open the screen again. finish() then closes this activity.
				if (openHistoricalMomentActivity) {
					openHistoricalMomentActivity = false;

					openHistoricalMomentActivity();

					finish();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (zhanpai_style == 1) {
				if (itemType != ListItemType_StartPoint && itemType != ListItemType_EndPoint) {
					holder.iv_circle.setBackgroundResource(R.drawable.direction_bus_list_mid);
				}

				ColorStateList colorStateList = getResources().getColorStateList(R.color.tomato);
				holder.stationTips.setTextColor(colorStateList);
				holder.stationIndex.setTextColor(colorStateList);
				holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.lightgrey1));
			} else {
				ColorStateList colorStateList = getResources().getColorStateList(R.color.tomato);
				holder.stationTips.setTextColor(colorStateList);
				holder.stationIndex.setTextColor(colorStateList);
				holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.white));

				// The select marker is never shown on the first or last row.
				if (position != 0 && position != (dataList.size() - 1)) {
					holder.img_select.setVisibility(View.VISIBLE);
				}
			}
		} else if (itemHashMap.get("targetstation").toString().equals("1")) {

			ColorStateList colorStateList = getResources().getColorStateList(R.color.fachegreen);
			holder.stationTips.setTextColor(colorStateList);
			holder.stationIndex.setTextColor(colorStateList);
			holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.white));

			if (zhanpai_style == 2) {
				if (position != 0 && position != (dataList.size() - 1)) {
					holder.img_target.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (zhanpai_style == 1) {
				holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.white));
			}


			ColorStateList colorStateList = getResources().getColorStateList(R.color.zhanpai_black);
			holder.stationTips.setTextColor(colorStateList);
			holder.stationIndex.setTextColor(colorStateList);
		}

		if (zhanpai_style == 2) {
			// Status icons apply only to middle rows, and only while the status list is
			// index-aligned with stationNameVector.
			if(stationStatusList.size() >position && stationStatusList.size() == stationNameVector.size() && position > 0 && position < (stationNameVector.size() - 1)) {
				holder.img_select.setImageDrawable(getResources().getDrawable(R.drawable.direction_bus_list_select_new));
				holder.img_target.setImageDrawable(getResources().getDrawable(R.drawable.direction_bus_list_target));
				// Entries are comma-separated codes, for example "2,4". The first match in the
				// order 0, 2, 3, 4, 5, 6, 7 wins, so "2,4" shows the prohibit_down icon. Codes
				// outside this set give no icon.
				List<String> stationstatuslist = Arrays.asList(stationStatusList.get(position).split(","));
				int iconrc = -1;
				// The waiting and target stations use the _select icons; other stations use
				// _default.
				if (itemHashMap.get("waitingstation").toString().equals("1") || itemHashMap.get("targetstation").toString().equals("1")) {
					if(stationstatuslist.contains("0")){
						iconrc = R.drawable.prohibit_select;
					}else if(stationstatuslist.contains("2")){
						iconrc = R.drawable.prohibit_down_select;
					}else if(stationstatuslist.contains("3")){
						iconrc = R.drawable.prohibit_up_select;
					}else if(stationstatuslist.contains("4")){
						iconrc = R.drawable.tempstop_select;
					}else if(stationstatuslist.contains("5")){
						iconrc = R.drawable.responsivestop_select;
					}else if(stationstatuslist.contains("6")){
						iconrc = R.drawable.ringstop_select;
					}else if(stationstatuslist.contains("7")){
						iconrc = R.drawable.callstop_select;
					}
				}else{
					if(stationstatuslist.contains("0")){
						iconrc = R.drawable.prohibit_default;
					}else if(stationstatuslist.contains("2")){
						iconrc = R.drawable.prohibit_down_default;
					}else if(stationstatuslist.contains("3")){
						iconrc = R.drawable.prohibit_up_default;
					}else if(stationstatuslist.contains("4")){
						iconrc = R.drawable.tempstop_default;
					}else if(stationstatuslist.contains("5")){
						iconrc = R.drawable.responsivestop_default;
					}else if(stationstatuslist.contains("6")){
						iconrc = R.drawable.ringstop_default;
					}else if(stationstatuslist.contains("7")){
						iconrc = R.drawable.callstop_default;
					}
				}
				if (iconrc != -1) {
					holder.img_select.setVisibility(View.VISIBLE);
					holder.img_select.setImageDrawable(getResources().getDrawable(iconrc));
					holder.img_target.setVisibility(View.VISIBLE);
					holder.img_target.setImageDrawable(getResources().getDrawable(iconrc));
				}
			}
		}

		// Rows are recycled, so labels from the last bind are cleared before new ones are added.
		holder.ll_below_stationname.removeAllViews();
		holder.ll_below_stationname.setVisibility(View.GONE);

		// Outside style 2, or when showPendant is false, the ad view's visibility is left as it
		// was.
		if (zhanpai_style == 2 && showPendant) {			//站排广告站
			if (itemHashMap.get("showPendant") != null && Integer.parseInt(itemHashMap.get("showPendant").toString()) == 1) {
				holder.rTimeStationAdView.setVisibility(View.VISIBLE);
				holder.rTimeStationAdView.setData(CommonFunctions.getSpeedLuKuangType(position, speeds), pendantNewsItemList);
			} else {
				holder.rTimeStationAdView.setVisibility(View.GONE);
			}
		}

		// One listener serves every view in the row, keyed by view id. Bus taps act only when at
		// least one real-time bus exists.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ll_kaiwang:
					case R.id.icon_kaiwang_bus:
					case R.id.kaiwang_bus_count:
						if (routeRTimeInfo != null && routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size() > 0) {
							lockBus(CommonFunctions.getKaiwangAtIndex(routeRTimeInfo.getrTimeBusVector(), position), false);
						}
						break;
					case R.id.ll_daoda:
					case R.id.icon_daoda_bus:
					case R.id.daoda_bus_count:
						if (routeRTimeInfo != null && routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size() > 0) {
							lockBus(CommonFunctions.getDaodaAtIndex(routeRTimeInfo.getrTimeBusVector(), position), false);
						}
						break;
					case R.id.iv_circle:
					case R.id.stationIndex:
					case R.id.stationTips: {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								popStationMoreFunsMenu(position);
							}
						});
					}
					break;
				}
			}
		};

		holder.ll_kaiwang.setOnClickListener(onClickListener);
		holder.icon_kaiwang_bus.setOnClickListener(onClickListener);
		holder.kaiwang_bus_count.setOnClickListener(onClickListener);
		holder.ll_daoda.setOnClickListener(onClickListener);
		holder.icon_daoda_bus.setOnClickListener(onClickListener);
		holder.daoda_bus_count.setOnClickListener(onClickListener);
		holder.iv_circle.setOnClickListener(onClickListener);
		holder.stationIndex.setOnClickListener(onClickListener);
		holder.stationTips.setOnClickListener(onClickListener);

		if (zhanpai_style == 2) {
			GestureDetector gestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {
						public boolean onSingleTapConfirmed(MotionEvent e) {
							//这里处理单击事件.
							return super.onSingleTapConfirmed(e);
						}

						public boolean onDoubleTap(MotionEvent e) {
							return super.onDoubleTap(e);
						}

						public boolean onDoubleTapEvent(MotionEvent e) {
							return super.onDoubleTapEvent(e);
						}
					});
			holder.stationTips.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The row position is stored before the detector sees the event. With only
					// default callbacks the detector returns false, so click and long-click
					// handling on the view still run.
					stationNameDoubleClickIndex = position;
					return gestureDetector.onTouchEvent(event);
				}
			});
		}

		holder.stationTips.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					// In style 2 a long press is ignored while the horizontal list is scrolling;
					// returning false leaves the event unconsumed.
					if (zhanpai_style == 2) {
						if (listView_h.bOnScroll) {
							return false;
						}
					}

					popStationMoreFunsMenu(position);
				} catch (Exception e) {
				}
				return true;
			}
		});

		if (zhanpai_style == 1) {
			holder.ll_stationStatusTips.setVisibility(View.GONE);
			holder.ll_stationStatusTips.removeAllViews();
		}

		List<TextView> tvList = new ArrayList<>();
		// Status tips are built only when the status list is aligned with the station names. A
		// code mapped to "" adds no tip.
		if(stationStatusList.size() >position && stationStatusList.size() == stationNameVector.size()) {
			List<String> stationstatuslist = Arrays.asList(stationStatusList.get(position).split(","));
			for (String temp:stationstatuslist) {
				String str = getStationStatusTips(temp);
				if(!str.equals("")){
					TextView tv_stationStatus1 = new TextView(RTimeActivity.this);
					tv_stationStatus1.setTextSize(8f);
					tv_stationStatus1.setTextColor(getResources().getColor(R.color.orangered));
					tv_stationStatus1.setGravity(Gravity.CENTER);
					if (zhanpai_style == 2) {
						LinearLayout.LayoutParams temp_linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						temp_linearLayoutParams.setMargins(0, 0, 0, Pixel3);
						tv_stationStatus1.setLayoutParams(temp_linearLayoutParams);
						tv_stationStatus1.setPadding(Pixel1, Pixel2, Pixel1, Pixel2);
						tv_stationStatus1.setMaxEms(1);
					} else {
						LinearLayout.LayoutParams temp_linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						temp_linearLayoutParams.setMargins(0, 0, Pixel3, 0);
						temp_linearLayoutParams.gravity = Gravity.CENTER;
						tv_stationStatus1.setLayoutParams(temp_linearLayoutParams);
						tv_stationStatus1.setPadding(Pixel3, Pixel2, Pixel3, Pixel2);
					}


					tv_stationStatus1.setText(str);
					tv_stationStatus1.setBackgroundResource(R.drawable.shape_stationstatus_bg);
					tvList.add(tv_stationStatus1);
					tv_stationStatus1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popStationInfo(position);
						}
					});
				}
			}
		}

		Vector<StationRelatedRouteBean> stationRelatedMetro= (Vector<StationRelatedRouteBean>) itemHashMap.get("StationRelatedMetro");
		if (zhanpai_style == 2) {
			// Style 2 puts status tips and route labels in one container. Style 1 puts the tips in
			// ll_stationStatusTips.
			if (stationRelatedMetro.size() > 0 || !tvList.isEmpty()) {
				holder.ll_below_stationname.setVisibility(View.VISIBLE);
			}
			for (TextView textView : tvList) {
				if (textView != null) {
					holder.ll_below_stationname.addView(textView);
				}
			}
		} else if (zhanpai_style == 1) {
			if (stationRelatedMetro.size() > 0) {
				holder.ll_below_stationname.setVisibility(View.VISIBLE);
			}

			if (!tvList.isEmpty()) {
				holder.ll_stationStatusTips.setVisibility(View.VISIBLE);
			}

			for (TextView textView : tvList) {
				if (textView != null) {
					holder.ll_stationStatusTips.addView(textView);
				}
			}
		}

		try {
			// measure(0, 0) uses UNSPECIFIED specs, giving the name's natural width as the
			// starting width.
			holder.stationTips.measure(0, 0);
			int width = holder.stationTips.getMeasuredWidth();
			int height = 0;

			int lineLimit = 0;
			for (int i = 0; i < stationRelatedMetro.size(); i++) {
				final StationRelatedRouteBean tempStationRelatedMetro = stationRelatedMetro.elementAt(i);
				TextView tv_linelabel = new TextView(RTimeActivity.this);
				tv_linelabel.setTextSize(7f);
				tv_linelabel.setTextColor(getResources().getColor(R.color.white));
				tv_linelabel.setGravity(Gravity.CENTER);

				String str = tempStationRelatedMetro.getRouteBean().getRouteAlias().trim();
				String strName = tempStationRelatedMetro.getRouteBean().getRouteName().trim();
				if (str.equals("")) {
					str = strName;
				}

				if (zhanpai_style == 1) {
					// Style 1 shows the label horizontally and only swaps ASCII brackets for
					// full-width ones.
					String lineStr = str.replaceAll("[(]", "（").replaceAll("[)]", "）");
					LinearLayout.LayoutParams temp_linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (i == 0) {
						temp_linearLayoutParams.setMargins(Pixel5, 0, Pixel5, 0);
					} else {
						temp_linearLayoutParams.setMargins(0, 0, Pixel5, 0);
					}
					tv_linelabel.setLayoutParams(temp_linearLayoutParams);
					tv_linelabel.setPadding(Pixel5, Pixel1, Pixel5, Pixel1);
					tv_linelabel.setText(lineStr);
				} else {
					String lineStr = str;
					// Style 2 stacks the label vertically, so ASCII and full-width brackets become
					// vertical bracket forms before insertHuanHangFu runs.
					lineStr = lineStr.replaceAll("[(（]", "︵").replaceAll("[)）]", "︶");
					lineStr = insertHuanHangFu(lineStr);
					LinearLayout.LayoutParams temp_linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					temp_linearLayoutParams.setMargins(0, 0, 0, Pixel3);
					tv_linelabel.setLayoutParams(temp_linearLayoutParams);
					tv_linelabel.setPadding(0, Pixel2, 0, Pixel2);
					tv_linelabel.setText(lineStr);
					// A max width of one em keeps the label one character wide, so its text runs
					// vertically.
					tv_linelabel.setMaxEms(1);
				}

				// The leading "#" is optional in the data. A value Color.parseColor rejects throws
				// and is caught below, so the remaining labels of this station are not added.
				String color = tempStationRelatedMetro.getRouteBean().getRouteColor();
				if (!color.equals("")) {
					if (!color.startsWith("#")) {
						color = "#" + color;
					}
                    tv_linelabel.setBackgroundColor(Color.parseColor(color.trim()));
                }
				holder.ll_below_stationname.addView(tv_linelabel);

				tv_linelabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A repeated tap in quick succession is dropped.
						if (Utils_2.doubleClick()) {
							return;
						}

						popStationInfo(position);
					}
				});

				tv_linelabel.measure(0, 0);

				boolean isLimit = false;

				if (zhanpai_style == 2) {
					height += tv_linelabel.getMeasuredHeight() + Pixel3 + Pixel3;
					// With viewHeight still 0 (not yet measured), the first label already becomes
					// "...". Each label adds its measured height plus 2 * Pixel3 of margin.
					if (height >= viewHeight || viewHeight <= 0) {
						isLimit = true;
					}
				} else {
					int addWidth = 0;
					if (itemHashMap.get("KaiWangIcon") != null) {
						addWidth += 30;
					}
					if (itemHashMap.get("DaoDaIcon") != null) {
						addWidth += 30;
					}

					width += tv_linelabel.getMeasuredWidth() + Pixel3 + Pixel3;
					// Width starts at the station name's natural width. The budget is the screen
					// width minus 120 dp, plus 30 dp for each bus icon key present. With both
					// icons present, 180 dp is subtracted.
					if (width >= NewHomePageActivity.screenWidthPx - CommonFunctions.DpiToPx(RTimeActivity.this, 120 + addWidth)) {
						isLimit = true;
					}
				}
				// Ellipsis rule: the label already added is turned into "..." and the loop stops.
				// lineLimit counts labels shown in full, so at most 3 show in full, or 2 when
				// status tips exist. For example, with tips the third label reads "...", and
				// without tips the fourth does. A limit hit by height or width ends the list
				// earlier.
				if (isLimit || ((!tvList.isEmpty() && lineLimit == 2)) || lineLimit == 3) {
					tv_linelabel.setText("...");
					tv_linelabel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Utils_2.doubleClick()) {
								return;
							}
							popStationInfo(position);
						}
					});
					break;
				}
				lineLimit++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
