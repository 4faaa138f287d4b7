package com.nordalix.mybus;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomBusItem;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.history.MapCollectionSelectorActivity;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站站到站参数设置
 */
public class ZhanZhanParamActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, IDispatcher,IHistoryItemHandler  {	
	private TextView tv_companyaddress,tv_homeaddress;
    private TextView tv_travel_type;
	private RefreshUIHandler mainHandler = new RefreshUIHandler();
	/**
	 * Static, so the flag is shared by every instance of this screen.
	 */
	public static boolean bCustomBus=false;// 是否正在组装自定义公交
	public CustomBusItem myCustomBusItem = new CustomBusItem();
	/**
	 * -1 means no travel type has been chosen yet.
	 */
	private int curTravelType = -1;
	private int set_time_flag = 1;// 1-早上出发,2-早上到达,3-傍晚出发,4-傍晚到达
	private String[] alldays = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	
	private LinearLayout ll_travel_detail;
	private EditText et_travel_type;
	private View address_home,address_company,address_all,map_search;
	private TextView time1, time2, time3, time4 ;
	private ImageView btn_del_history2;
	private TextView tv_del_history;
	
	private TimePicker timePicker;
	private int hour, minute;
	public boolean bZongHeSearch=false;

	// 不点击确定，不改变
	public void displayTimePickerDialog() {
		LayoutInflater tpFactory = LayoutInflater.from(ZhanZhanParamActivity.this);
		final View timepickerview = tpFactory.inflate(R.layout.timepicker, null);
		timePicker = (TimePicker) timepickerview.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		String sTimePickerTitle="设置时间";
		if (set_time_flag==1)
			sTimePickerTitle="早上出发时间";
		else if (set_time_flag==2)
			sTimePickerTitle="早上到达时间";
		else if (set_time_flag==3)
			sTimePickerTitle="傍晚出发时间";
		else if (set_time_flag==4)
			sTimePickerTitle="傍晚到达时间";
		
		new CustomDialog.Builder(ZhanZhanParamActivity.this).setView(timepickerview).setTitle(sTimePickerTitle)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						boolean bEndTime = true;
						try {
							// clearFocus commits a value typed into the picker before it is read.
							timePicker.clearFocus();
							// hour and minute are stored before validation. A rejected time still
							// becomes the picker's starting value the next time it opens.
							hour = timePicker.getCurrentHour();
							minute = timePicker.getCurrentMinute();
							String sTime = CommonFunctions.FormateTime(hour) + ":" + CommonFunctions.FormateTime(minute);
							// Flag 1 must fall in the 06:00–12:00 window and, once time2 is set,
							// be checked with time2 as the upper bound. Flag 2 mirrors this with
							// time1 as the lower bound. Flags 3 and 4 do the same in 12:00–23:00
							// with time4 and time3.
							if (set_time_flag == 1) {
								bEndTime = CommonFunctions.checkInputTime(ZhanZhanParamActivity.this, sTime, "06:00", "12:00");
								if (bEndTime) {
									String stime2 = time2.getText().toString();
									if (!stime2.equals("")) {
										bEndTime = CommonFunctions.checkInputTime(ZhanZhanParamActivity.this, sTime, "06:00", stime2);
									}
									if (bEndTime) {
										time1.setText(sTime);
										myCustomBusItem.setTime1(sTime);
									}
								}
							} else if (set_time_flag == 2) {
								bEndTime = CommonFunctions.checkInputTime(ZhanZhanParamActivity.this, sTime, "06:00", "12:00");
								if (bEndTime) {
									String stime1 = time1.getText().toString();
									if (!stime1.equals("")) {
										bEndTime = CommonFunctions.checkInputTime(ZhanZhanParamActivity.this, sTime, stime1, "12:00");
									}
									if (bEndTime) {
										time2.setText(sTime);
										myCustomBusItem.setTime2(sTime);
									}
								}
							} else if (set_time_flag == 3) {
								bEndTime = CommonFunctions.checkInputTime(ZhanZhanParamActivity.this, sTime, "12:00", "23:00");
								if (bEndTime) {
									String stime4 = time4.getText().toString();
									if (!stime4.equals("")) {
										bEndTime = CommonFunctions.checkInputTime(ZhanZhanParamActivity.this, sTime, "12:00", stime4);
									}
									if (bEndTime) {
										time3.setText(sTime);
										myCustomBusItem.setTime3(sTime);
									}
								}
							} else if (set_time_flag == 4) {
								bEndTime = CommonFunctions.checkInputTime(ZhanZhanParamActivity.this, sTime, "12:00", "23:00");
								if (bEndTime) {
									String stime3 = time3.getText().toString();
									if (!stime3.equals("")) {
										bEndTime = CommonFunctions.checkInputTime(ZhanZhanParamActivity.this, sTime, stime3, "23:00");
									}
									if (bEndTime) {
										time4.setText(sTime);
										myCustomBusItem.setTime4(sTime);
									}
								}
							}
						} catch(Exception e) {
							// Any exception counts as an invalid time, so the dialog stays open.
							bEndTime = false;
						}
						if (!bEndTime) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								// 将mShowing设为false，使dismiss()不关闭对话框
								field.set(dialog, false);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								// Restore mShowing to true before dismissing. An earlier rejected
								// press may have left it false, and then this dismiss would be
								// ignored and the dialog would stay open.
								field.set(dialog, true);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setCancelable(false).create().show();
	}

	private void setHourAndMinute(String stime) {
		try {
			int icolon = stime.indexOf(":");
			// An empty string or one without a colon falls back to the current time. For "7:30",
			// hour becomes 7 and minute 30. If parsing fails, earlier values stay, though hour may
			// already be updated when minute fails.
			if (stime.equals("") || icolon == -1) {
				Calendar calendar = Calendar.getInstance();
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
			} else {
				hour = Integer.parseInt(stime.substring(0, icolon));
				minute = Integer.parseInt(stime.substring(icolon + 1));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * week_date is a comma-separated list of names from alldays, and position i of the result
	 * matches alldays[i]. An empty string splits to one empty entry, so every day is unselected.
	 */
	public boolean[] getPreSelectedDay() {
		String week_date = myCustomBusItem.getWeek_date(); // 取出周期
		boolean[] selected = new boolean[alldays.length];
		String[] daysNum = week_date.split(",");
		for (int i = 0; i < alldays.length; i++) {
			selected[i] = false;
			for (int j = 0; j < daysNum.length; j++) {
				if (alldays[i].equals(daysNum[j])) {
					selected[i] = true;
					break;
				}
			}
		}
		return selected;
	}

	private String nowDate = "";

	@SuppressWarnings("deprecation")
	private void displayDatePicker() {
		// 获得当前的日期
		Calendar calendar = Calendar.getInstance();
		// nowDate is built as yyyyMMdd with month and day padded to two digits, so month 3 day 5
		// gives "0305". This makes integer comparison follow calendar order.
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		if (nowMonth < 10) {// 当月份少于10的话
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				nowDate = calendar.get(Calendar.YEAR) + "0" + nowMonth + "0" + calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				nowDate = calendar.get(Calendar.YEAR) + "0" + nowMonth + calendar.get(Calendar.DAY_OF_MONTH);
			}
		} else {
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				nowDate = "" + calendar.get(Calendar.YEAR) + nowMonth + "0" + calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				nowDate = "" + calendar.get(Calendar.YEAR) + nowMonth + calendar.get(Calendar.DAY_OF_MONTH);
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		// All edits go to a clone. Cancelling, or any rejected check, leaves myCustomBusItem
		// untouched; it is replaced only when both dates pass.
		final CustomBusItem tempItem = myCustomBusItem.Clone();

		LayoutInflater factory = LayoutInflater.from(ZhanZhanParamActivity.this);
		final View datepickerview = factory.inflate(R.layout.start_end_datepicker, null);
		
		// 弹出一个对话框并填充日期
		DatePicker datePicker1 = (DatePicker) datepickerview.findViewById(R.id.datePicker1);
		if (!tempItem.getStart_date().equals("")) {
			String sDate = tempItem.getStart_date();
			String strings[] = sDate.split("-");
			year = Integer.parseInt(strings[0]);
			monthOfYear = Integer.parseInt(strings[1]) - 1;
			dayOfMonth = Integer.parseInt(strings[2]);
		} else {
			// Seed an empty start date with today in "y-M-d" form, so the confirm handler never
			// splits an empty string. Months are 0-based in the picker, hence +1 when stored and
			// -1 when parsed.
			tempItem.setStart_date(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
		datePicker1.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
				tempItem.setStart_date(year + "-" + (month + 1) + "-" + dayOfMonth);
			}
		});

		DatePicker datePicker2 = (DatePicker) datepickerview.findViewById(R.id.datePicker2);
		// year, monthOfYear and dayOfMonth are reused here. If a start date was already stored, an
		// empty end date defaults to that start date rather than today.
		if (!tempItem.getEnd_date().equals("")) {
			String sDate = tempItem.getEnd_date();
			String strings[] = sDate.split("-");
			year = Integer.parseInt(strings[0]);
			monthOfYear = Integer.parseInt(strings[1]) - 1;
			dayOfMonth = Integer.parseInt(strings[2]);
		} else {
			tempItem.setEnd_date(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
		datePicker2.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
				tempItem.setEnd_date(year + "-" + (month + 1) + "-" + dayOfMonth);
			}
		});
		new CustomDialog.Builder(this).setView(datepickerview).setTitle(getResources().getString(R.string.custombus) + "起止日期")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						boolean bStartDateOk = true;
						String sDate = tempItem.getStart_date();
						String strings[] = sDate.split("-");
						int sYear = Integer.parseInt(strings[0]);
						int sMonthOfYear = Integer.parseInt(strings[1]) - 1;
						int sDayOfMonth = Integer.parseInt(strings[2]);
						Calendar calendarStartDate = Calendar.getInstance();
						calendarStartDate.set(sYear, sMonthOfYear, sDayOfMonth);
	
						try {
							// Build NewDate the same padded way as nowDate, so the two can be
							// compared as plain integers.
							String NewDate = "";
							if ((Integer.parseInt(strings[1])< 10)) {
								if (Integer.parseInt(strings[2])< 10) {
									NewDate=sYear + "0" + Integer.parseInt(strings[1])+ "0" + Integer.parseInt(strings[2]);
								} else {
									NewDate=sYear + "0" + Integer.parseInt(strings[1])+ Integer.parseInt(strings[2]);
								}
							} else {
								if (Integer.parseInt(strings[2])< 10) {
									NewDate="" + sYear + Integer.parseInt(strings[1])+ "0" + Integer.parseInt(strings[2]);
								} else {
									NewDate="" + sYear + Integer.parseInt(strings[1])+ Integer.parseInt(strings[2]);
								}
							}
							int iNowDate = Integer.parseInt(nowDate);
							int iNewDate = Integer.parseInt(NewDate);
							// The start date must be strictly after today. Today or earlier keeps
							// the dialog open and posts message 13. If parsing fails, the
							// exception is only logged and the end-date check still runs.
							if ((iNewDate - iNowDate) <= 0) {
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing设为false，使dismiss()不关闭对话框
									field.set(dialog, false);
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg2 = mainHandler.obtainMessage(13);
								mainHandler.sendMessage(msg2);
								return;
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
	
						String sDate1 = tempItem.getEnd_date();
						String strings1[] = sDate1.split("-");
						int sYear1 = Integer.parseInt(strings1[0]);
						int sMonthOfYear1 = Integer.parseInt(strings1[1]) - 1;
						int sDayOfMonth1 = Integer.parseInt(strings1[2]);
						Calendar calendarEndDate = Calendar.getInstance();
						calendarEndDate.set(sYear1, sMonthOfYear1, sDayOfMonth1);
	
						long endSec = calendarEndDate.getTimeInMillis();
						long startSec = calendarStartDate.getTimeInMillis();
	
						// Both calendars keep the current time of day, so this difference counts
						// whole days. The end must be at least 86400000 ms (one day) after the
						// start; equal dates give about zero and post message 12.
						if (((endSec - startSec) < 86400000)) {
							bStartDateOk = false;
						}
						if (!bStartDateOk) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								// 将mShowing设为false，使dismiss()不关闭对话框
								field.set(dialog, false);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg2 = mainHandler.obtainMessage(12);
							mainHandler.sendMessage(msg2);
						} else {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
							myCustomBusItem = tempItem;
							InitCustomBusUI(myCustomBusItem);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with unsaved custom-bus changes asks for confirmation and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && bCustomBus) {
			if (isDataChanged()) {
				confirmSaveConfirm(2);
				return true;
			}
		}
		// While bZongHeSearch is set, every key returns false here and the base handler is
		// skipped.
		if (bZongHeSearch) {
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 是否保存
	 */
	private void confirmSaveConfirm(int iType) {// iType=0-exitapp,1-gohome,2-back
		new CustomDialog.Builder(ZhanZhanParamActivity.this).setMessage("尚未保存，确定放弃修改吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (iType == 0)
					exitApp();
				else if (iType == 1) {
					gotoHomePage(ZhanZhanParamActivity.this);
				} else
					finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create().show();

	}
	@Override
	public void setSelectedListArray(List<Map<String, Object>> listArray) {		
		// For type 2, list positions line up with alldays. Selected names are joined with commas
		// in weekday order, which is the format getPreSelectedDay reads back.
		if (currentSelectedListType==2){
			String sSelectedItems="";
			for (int i = 0; i < listArray.size(); i++) {
				HashMap<String, Object> item = (HashMap<String, Object>) listArray.get(i);
				if (item.get("itemselected").toString().equals("1")) {
					if (sSelectedItems.equals(""))
						sSelectedItems=alldays[i];
					else
						sSelectedItems=sSelectedItems+","+alldays[i];
				}
			}
			myCustomBusItem.setWeek_date(sSelectedItems);
			InitCustomBusUI(myCustomBusItem);
		} else if (currentSelectedListType==3){
			// For type 3, only the first selected item counts. Choosing a different type clears
			// the typed detail. Positions 2 and 3 hide the detail row, and position 4 gets its own
			// hint.
			for (int i = 0; i < listArray.size(); i++) {
				HashMap<String, Object> item = (HashMap<String, Object>) listArray.get(i);
				String sItemSelect = item.get("itemselected").toString();
				String sItemSelectName=item.get("itemname").toString();
				if (sItemSelect.equals("1")) {//选中
					if (curTravelType!=i)
						et_travel_type.getText().clear();
					curTravelType=i;
					tv_travel_type.setText(sItemSelectName);
					ll_travel_detail.setVisibility(View.VISIBLE);
					if (i==2||i==3)
						ll_travel_detail.setVisibility(View.GONE);
					String sHint = "请输入线路名称";
					if (i==4)
						sHint="请输入其他出行方式";
					et_travel_type.setHint(sHint);
					break;
				}
			}
		}
		// The base class is called after the local fields are updated.
		super.setSelectedListArray(listArray);
	}
	private List<NativeExpressADView> adList = new ArrayList<NativeExpressADView>();
	public void rushGDTAd()
	{
	      // On a background thread, one message per ad index is sent to adHandler, five seconds
	      // apart. The size is read on every pass, so ads added during the loop are also reached.
	      new Thread(new Runnable() {
	            @Override
	            public void run() {
	              for (int i=0;i<adList.size();i++) {
	              try {
	              adHandler.sendEmptyMessage(i);
	              try {
	                    Thread.sleep(5000);
	              } catch (Exception e) {
	                    e.printStackTrace();
	              }
	              } catch (Exception e1) {

	                }
	                }
	            }
	        }).start();		
	}
	private ADSize getMyADSize() {
		// -1 and -2 are the values of ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT.
		int ad_width = -1; // 宽度设置为全屏
		int ad_height = -2; // 高度设置为wrap_content
		ADSize myADSize = new ADSize(ad_width, ad_height);
		return myADSize;
	}
	
	JRTTAsyncUstil asyncUtil = new JRTTAsyncUstil();
	MapCollectionItem homeAddress = null;
	MapCollectionItem companyAddress = null;
	/**
	 * 初始化界面
	 */
	public void init() {
		address_home = findViewById(R.id.address_home);
		address_company = findViewById(R.id.address_company);
		address_all = findViewById(R.id.address_all);
		map_search = findViewById(R.id.map_search);

		CommonFunctions.getDisplayMetrics(this);
		
		address_home.setOnClickListener(this);
		address_company.setOnClickListener(this);
		address_all.setOnClickListener(this);
		map_search.setOnClickListener(this);
		
		tv_homeaddress = (TextView) findViewById(R.id.tv_homeaddress);
		tv_companyaddress = (TextView) findViewById(R.id.tv_companyaddress);

		// Saved addresses are JSON under "address_home" and "address_company". An empty or
		// malformed value leaves the field null. One try block covers both, so a failure on the
		// home entry also skips the company entry.
		try {
			Gson gson = new Gson();
			SharedPreferences sp = getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE);
			String ha = sp.getString("address_home", "");
			if (!"".equals(ha)) {
				homeAddress = gson.fromJson(ha, MapCollectionItem.class);
			}
			String ca = sp.getString("address_company", "");
			if (!"".equals(ca)) {
				companyAddress = gson.fromJson(ca, MapCollectionItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (homeAddress != null) {
			tv_homeaddress.setText(homeAddress.getAddress());
		}

		if (companyAddress != null) {
			tv_companyaddress.setText(companyAddress.getAddress());
		}
		
		address_home.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// With a saved address, open the collection selector. Without one, open map search
				// in selection mode, and addressType tells it which slot to fill.
				if (homeAddress != null) {
					Intent intent = new Intent();
					intent.setClass(ZhanZhanParamActivity.this, MapCollectionSelectorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("Flag", 1);
					bundle.putString("openinpoi", "1");
					bundle.putString("zhanzhancollection", "zhanzhancollection");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(ZhanZhanParamActivity.this, MapSearchActivity.class);
					intent.putExtra("SelMapCollection", true);
					intent.putExtra("SelectPointOnMap", 8003);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("addressType", "address_home");
					startActivity(intent);
				}
				// Returning true consumes the long press, so the normal click handler does not
				// also run.
				return true;
			}
		});

		address_company.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if (companyAddress != null) {
					Intent intent = new Intent();
					intent.setClass(ZhanZhanParamActivity.this, MapCollectionSelectorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("Flag", 1);
					bundle.putString("openinpoi", "1");
					bundle.putString("zhanzhancollection", "zhanzhancollection");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(ZhanZhanParamActivity.this, MapSearchActivity.class);
					intent.putExtra("SelMapCollection", true);
					intent.putExtra("SelectPointOnMap", 8003);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("addressType", "address_company");
					startActivity(intent);
				}
				return true;
			}
		});
		
		btn_del_history2= (ImageView) findViewById(R.id.btn_del_history2);
		btn_del_history2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAllHistoryItemsDialog();
			}
		});
		
		tv_del_history = (TextView) findViewById(R.id.tv_del_history);
		tv_del_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAllHistoryItemsDialog();
			}
		});
		
	}
	
}
