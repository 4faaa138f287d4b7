package com.nordalix.mybus;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.nordalix.bustravel.sdk.ui.view.banner.OnNoDoubleClickListener;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CustomBusItem;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhanZhanParamActivity extends BaseActivity implements OnClickListener, OnLongClickListener, IDispatcher, IHistoryItemHandler {

	private View btn_zhanzhan_search;
	private RelativeLayout ll_zhanzhanparam;

	private View zhanzhan_bottom_bg;
	private LinearLayout ll_travel_type,ll_travel_detail;
	private TextView tv_travel_type;
	private EditText et_travel_type;

	private View ll_history ;

	public CustomBusItem myCustomBusItem = new CustomBusItem();

	private int curTravelType = -1;

	private class clearTimeClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Both the shown text and the item field are cleared, so a later InitCustomBusUI does
			// not restore the old time.
			if(v == clear_time1){
				time1.setText("");
				myCustomBusItem.setTime1("");
			}
			else if(v == clear_time2){
				time2.setText("");
				myCustomBusItem.setTime2("");
			}
			else if(v == clear_time3){
				time3.setText("");
				myCustomBusItem.setTime3("");
			}
			else if(v == clear_time4){
				time4.setText("");
				myCustomBusItem.setTime4("");
			}
		}
	}

	/**
	 * 进入我的需求页面
	 */
	private void setCustomBusView() {
		try {

			ll_history.setVisibility(View.GONE);

			zhanzhan_bottom_bg.setVisibility(View.GONE);
			ll_custom_bus.setVisibility(View.VISIBLE);
			button_ll.setVisibility(View.VISIBLE);
			btn_zhanzhan_search.setVisibility(View.GONE);

			weekday = (TextView) findViewById(R.id.weekday);
			tv_date  = (TextView)findViewById(R.id.tv_date);
			advice = (EditText)findViewById(R.id.advice);

			advice.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void afterTextChanged(Editable s) {
					// Deleting from the Editable re-enters afterTextChanged; the second pass sees
					// exactly 100 characters and stops, so this does not loop. The item's comment
					// is updated only on this truncating path.
					if(s.length() > 100){
						s.delete(100, s.length());
						showToast("最多输入100个字");
						myCustomBusItem.setComment_info(advice.getText().toString());
					}
				}
			});

			ll_weekday = (LinearLayout) findViewById(R.id.ll_weekday);
			ll_start_end_date = (LinearLayout) findViewById(R.id.ll_start_end_date);
			ll_travel_type = (LinearLayout) findViewById(R.id.ll_travel_type);
			tv_travel_type = (TextView) findViewById(R.id.tv_travel_type);
			ll_travel_detail = (LinearLayout) findViewById(R.id.ll_travel_detail);
			et_travel_type = (EditText) findViewById(R.id.et_travel_type);
			et_travel_type.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// The same re-entry as for advice applies here, with a 50-character limit.
					// This text is not copied into myCustomBusItem.
					if(s.length() > 50){
						s.delete(50, s.length());
						showToast("最多输入50个字");
					}
				}
			});


			ll_weekday.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The value 2 marks the weekday list; the travel type list below uses 3.
					currentSelectedListType = 2;

					// The returned array is indexed in step with alldays, so it must hold at least
					// seven entries.
					boolean[] selectDay = getPreSelectedDay();
					List<Map<String, Object>> weekday_data = new ArrayList<Map<String, Object>>();
					for(int i=0; i<alldays.length; i++){
						String daystr = alldays[i];
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("itemname", daystr);
						if(selectDay[i]){
							map.put("itemselected", "1");
						}
						else{
							map.put("itemselected", "0");
						}
						weekday_data.add(map);
					}
					// The weekday list allows several choices, while the travel type list passes
					// false for a single choice.
					myListPopup = new MyListPopup(ZhanZhanParamActivity.this,ZhanZhanParamActivity.this,weekday_data,"请选择日程",true,"确定","取消",16);
					myListPopup.showAtLocation(findViewById(R.id.ll_zhanzhanparam), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});

			ll_start_end_date.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					displayDatePicker();
				}
			});

			 final String[] travelTypes  = getResources().getStringArray(R.array.travel_type);
			// OnNoDoubleClickListener keeps a fast double tap from opening two popups.
			ll_travel_type.setOnClickListener(new OnNoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					currentSelectedListType = 3;

					List<Map<String, Object>> weekday_data = new ArrayList<Map<String, Object>>();
					for(int i=0; i<travelTypes.length; i++){
						String daystr = travelTypes[i];
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("itemname", daystr);
						// curTravelType starts at -1, which matches no index, so the first opening
						// shows nothing selected.
						if(i==curTravelType){
							map.put("itemselected", "1");
						}
						else{
							map.put("itemselected", "0");
						}
						weekday_data.add(map);
					}
					myListPopup = new MyListPopup(ZhanZhanParamActivity.this,ZhanZhanParamActivity.this,weekday_data,"选择现在的出行方式",false,"确定","取消",16);
					myListPopup.showAtLocation(findViewById(R.id.ll_zhanzhanparam), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			go_come_group = (RadioGroup) this.findViewById(R.id.go_come_group);
			go_come_group
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						// The API 23 requirement covers setTextAppearance(int) and getColor(int,
						// Theme) used in every branch.
						@RequiresApi(api = Build.VERSION_CODES.M)
						@Override public void onCheckedChanged(RadioGroup group,
											   int checkedId) {
							if (checkedId == R.id.rb_go) {

								myCustomBusItem.setGo_come("1");
								rb_go.setTextAppearance(R.style.txt_bold);
								rb_go.setTextColor(getResources().getColor(R.color.text_color_dark,null));
								rb_come.setTextColor(getResources().getColor(R.color.text_gray_color,null));
								rb_come.setTextAppearance(R.style.txt_nomal);
								rb_go_come.setTextColor(getResources().getColor(R.color.text_gray_color,null));
								rb_go_come.setTextAppearance(R.style.txt_nomal);

								iv_select_type.setImageResource(R.drawable.icon_select_left);

							}
							else if (checkedId == R.id.rb_come) {
								myCustomBusItem.setGo_come("2");

								rb_go.setTextAppearance(R.style.txt_nomal);
								rb_go.setTextColor(getResources().getColor(R.color.text_gray_color,null));
								rb_come.setTextColor(getResources().getColor(R.color.text_color_dark,null));
								rb_come.setTextAppearance(R.style.txt_bold);
								rb_go_come.setTextColor(getResources().getColor(R.color.text_gray_color,null));
								rb_go_come.setTextAppearance(R.style.txt_nomal);

								iv_select_type.setImageResource(R.drawable.icon_select_center);
							}
							else if (checkedId == R.id.rb_go_come) {
								myCustomBusItem.setGo_come("3");

								rb_go.setTextAppearance(R.style.txt_nomal);
								rb_go.setTextColor(getResources().getColor(R.color.text_gray_color,null));
								rb_come.setTextColor(getResources().getColor(R.color.text_gray_color,null));
								rb_come.setTextAppearance(R.style.txt_nomal);
								rb_go_come.setTextColor(getResources().getColor(R.color.text_color_dark,null));
								rb_go_come.setTextAppearance(R.style.txt_bold);

								iv_select_type.setImageResource(R.drawable.icon_select_right);
							}

							try {
								// Rebuilding the UI applies the matching time rows: "1" shows rows
								// 1 and 2, "2" shows rows 3 and 4, and "3" shows all four.
								InitCustomBusUI(myCustomBusItem);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});

			ll_time1 = (LinearLayout) findViewById(R.id.ll_time1);
			ll_time2 = (LinearLayout) findViewById(R.id.ll_time2);
			ll_time3 = (LinearLayout) findViewById(R.id.ll_time3);
			ll_time4 = (LinearLayout) findViewById(R.id.ll_time4);

			time1 = (TextView) findViewById(R.id.time1);
			time2 = (TextView) findViewById(R.id.time2);
			time3 = (TextView) findViewById(R.id.time3);
			time4 = (TextView) findViewById(R.id.time4);

			time1.setOnClickListener(new setTimeClickListener());
			time2.setOnClickListener(new setTimeClickListener());
			time3.setOnClickListener(new setTimeClickListener());
			time4.setOnClickListener(new setTimeClickListener());

			clear_time1 = (ImageView) findViewById(R.id.clear_time1);
			clear_time2 = (ImageView) findViewById(R.id.clear_time2);
			clear_time3 = (ImageView) findViewById(R.id.clear_time3);
			clear_time4 = (ImageView) findViewById(R.id.clear_time4);

			clear_time1.setOnClickListener(new clearTimeClickListener());
			clear_time2.setOnClickListener(new clearTimeClickListener());
			clear_time3.setOnClickListener(new clearTimeClickListener());
			clear_time4.setOnClickListener(new clearTimeClickListener());
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
	}

	private RadioButton rb_go, rb_come, rb_go_come;

	private LinearLayout ll_time1;
	private TextView time1;
	private LinearLayout ll_time2;
	private TextView time2;
	private LinearLayout ll_time3;
	private TextView time3;
	private LinearLayout ll_time4;
	private TextView time4;

	private LinearLayout ll_custom_bus;
	private RadioGroup go_come_group;

	private ImageView iv_select_type;
	private ImageView clear_time1;
	private ImageView clear_time2;
	private ImageView clear_time3;
	private ImageView clear_time4;

	private TextView weekday,tv_date;
	private EditText advice;
	private LinearLayout ll_weekday,ll_start_end_date;
	private LinearLayout button_ll;

	private String[] alldays = {"周一", "周二", "周三", "周四", "周五", "周六","周日"};
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	JRTTAsyncUstil asyncUtil = new JRTTAsyncUstil();

	/**
	 * This method switches the page into the request form, then fills it from pCustomBusItem. It
	 * is also re-run on every go/come change.
	 */
	private void InitCustomBusUI(CustomBusItem pCustomBusItem){
		try {

			TextView title = (TextView) this.findViewById(R.id.title);

			title.setText("我的需求");

			setCustomBusView();
			// 上下班类型：1：上班；2：下班；3：往返
			if (pCustomBusItem.getGo_come().equals("1")) {
				// RadioGroup.check does nothing when the id is already checked. When this runs
				// from onCheckedChanged, go_come was just set to match the checked button, so the
				// listener does not fire again and the two methods stop after one round.
				go_come_group.check(R.id.rb_go);
				ll_time1.setVisibility(View.VISIBLE);
				ll_time2.setVisibility(View.VISIBLE);
				ll_time3.setVisibility(View.GONE);
				ll_time4.setVisibility(View.GONE);
			} else if (pCustomBusItem.getGo_come().equals("2")) {
				go_come_group.check(R.id.rb_come);
				ll_time1.setVisibility(View.GONE);
				ll_time2.setVisibility(View.GONE);
				ll_time3.setVisibility(View.VISIBLE);
				ll_time4.setVisibility(View.VISIBLE);
			} else if (pCustomBusItem.getGo_come().equals("3")) {
				go_come_group.check(R.id.rb_go_come);
				ll_time1.setVisibility(View.VISIBLE);
				ll_time2.setVisibility(View.VISIBLE);
				ll_time3.setVisibility(View.VISIBLE);
				ll_time4.setVisibility(View.VISIBLE);
			}
			time1.setText(pCustomBusItem.getTime1());
			time2.setText(pCustomBusItem.getTime2());
			time3.setText(pCustomBusItem.getTime3());
			time4.setText(pCustomBusItem.getTime4());

			// Empty values leave the layout's default text in place rather than blanking it.
			if(!StringUtils.isEmpty(pCustomBusItem.getWeek_date())){
				weekday.setText(pCustomBusItem.getWeek_date());
			}

			// The date range is drawn only when both dates are present. If either date is empty,
			// tv_date keeps whatever it showed before.
			if(!StringUtils.isEmpty(pCustomBusItem.getStart_date()) && !StringUtils.isEmpty(pCustomBusItem.getEnd_date())){
				tv_date.setText(new SpanUtils().append("从 ").setForegroundColor(ContextCompat.getColor(this,R.color.newpage_lightgrey))
						.append(pCustomBusItem.getStart_date()).setForegroundColor(ContextCompat.getColor(this,R.color.tomato))
						.append(" 到 ").setForegroundColor(ContextCompat.getColor(this,R.color.newpage_lightgrey))
						.append(pCustomBusItem.getEnd_date()).setForegroundColor(ContextCompat.getColor(this,R.color.tomato)).create());
			}

			if(!StringUtils.isEmpty(pCustomBusItem.getComment_info())){
				advice.setText(pCustomBusItem.getComment_info());
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}

	}

}
