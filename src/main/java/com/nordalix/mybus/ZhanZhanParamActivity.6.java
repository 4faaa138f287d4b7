package com.nordalix.mybus;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.custombus.BaseActivityCustomBusNew;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.GeneralParam_Custombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomBusItem;
import com.nordalix.mybus.defines.CustomBusItemVector;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ZhanZhanParamActivity extends BaseActivity implements View.OnClickListener,
		View.OnLongClickListener ,IDispatcher, IHistoryItemHandler {
	private static DES des = new DES(CommomFunctionsForCustombus.desKey);
	private TextView autotextview_roadsearch_start;
	private TextView autotextview_roadsearch_goals;
	public static boolean bCustomBus = false;
	private EditText et_travel_type;
	private String qishidian;
	private String zhongdian;
	private RefreshUIHandler mainHandler = new RefreshUIHandler();
	public String sCustomBus_Extra_Huodong_Info = "";
	public String sCustomBus_Huodong_Info = "";
	public CustomBusItem myCustomBusItem = new CustomBusItem();
	public CustomBusItem preCustomBusItem = new CustomBusItem();
	private TextView time1;
	private TextView time2;
	private TextView time3;
	private TextView time4;

	private RadioGroup go_come_group;

	JRTTAsyncUstil asyncUtil = new JRTTAsyncUstil();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case Menu.FIRST + 0:
                Intent currentIntent = new Intent();
                currentIntent.putExtra("HelpInfo", getHelpInfo());
                currentIntent.putExtra("HelpIcon", getHelpIcon());
                currentIntent.setClass(this, GeneralHelpActivity.class);
                startActivity(currentIntent);

                return true;

            case Menu.FIRST + 1:
                return true;
            case Menu.FIRST + 2:
                return true;

            case 1002:

                if (bCustomBus && isDataChanged()) {
                    confirmSaveConfirm(0);
                    return true;

                }

                break;

            case 1005:
                if (bCustomBus && isDataChanged()) {
                    confirmSaveConfirm(1);
                    return true;
                }

                break;

        }
        if(bZongHeSearch)
        {
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

	public boolean bZongHeSearch = false;

	private String[] getHelpInfo() {
		if (!bZongHeSearch) {
			String help_info[] = new String[] {
					"可在起点输入框中，输入站点或地点；可输入汉字或拼音首字母",
					"可在终点输入框中，输入站点或地点；可输入汉字或拼音首字母",
					"查询起点到终点的公交乘车方案", "将起点和终点对换",
					"可长按某条历史记录将其删除" };

			return help_info;
		} else {
			String help_info[] = new String[] {
					"可在此输入线路、站点或地点",
					"站点地图：查询附近站点的线路车辆实时信息",
							"可在起点输入框中，输入站点或地点；可输入汉字或拼音首字母",
							"可在终点输入框中，输入站点或地点；可输入汉字或拼音首字母",
							"查询起点到终点的公交乘车方案", "将起点和终点对换",
							"可长按某条历史记录将其删除" };

			return help_info;
		}
	}

	private int[] getHelpIcon() {
		if (!bZongHeSearch) {
			return new int[] {
					com.nordalix.mybus.R.drawable.home_official_start,
					com.nordalix.mybus.R.drawable.home_official_carover,
					com.nordalix.mybus.R.drawable.icon_hc_search,
					com.nordalix.mybus.R.drawable.station_changenew,
					com.nordalix.mybus.R.drawable.where_icon_time };
		} else {

				return new int[] { com.nordalix.mybus.R.drawable.start_tip_point,
						com.nordalix.mybus.R.drawable.xinhao4,
						com.nordalix.mybus.R.drawable.home_official_start,
						com.nordalix.mybus.R.drawable.home_official_carover,
						com.nordalix.mybus.R.drawable.icon_hc_search,
						com.nordalix.mybus.R.drawable.station_changenew,
						com.nordalix.mybus.R.drawable.where_icon_time };
		}
	}

	// Loads the user's custom bus request in the background; reports 10 on success, 11 on failure
	private void getUserCustomBus(final String userCode) {
		bHasCancel = false;
		displayWaitingDialog(true, getResources().getString(
                com.nordalix.mybus.R.string.is_reading_data), "取消");
		new Thread() {
			public void run() {
				int eventMsg = 11;
				try {


                    GeneralParam par = new GeneralParam();
                    par.setStr1(userCode);
                    HttpProcessor hp = new HttpProcessor(
                            CommonFunctions.QuanGuo_Custombus_Server, 162, par, null);
                    byte[] buff = hp.execute();
                    if (buff != null) {
                        CustomBusItemVector customBusItemVector = CustomBusItemVector.deserialize(buff);

                        if (customBusItemVector.getCustomBusItemVector().size() > 0)
                            myCustomBusItem = (CustomBusItem) customBusItemVector.getCustomBusItemVector().elementAt(0);

                        sCustomBus_Extra_Huodong_Info = customBusItemVector
                                .getExtra_huodong_info();
                        sCustomBus_Huodong_Info = customBusItemVector.getHuodong_info();
                        eventMsg = 10;
                    }

			    } catch (Exception e) {

				} finally {
					if (bHasCancel == false) {
						Message msg = mainHandler.obtainMessage(eventMsg);
						mainHandler.sendMessage(msg);
					}
					bHasCancel = false;
				}
			}
		}.start();
	}

	private boolean checkInputData() {
		boolean bRet = true;
		String msg = "输入的数据不完整";
		if (go_come_group.getCheckedRadioButtonId() == com.nordalix.mybus.R.id.rb_go) { // 单早上
			if (time1.getText().toString().equals("")) {
				bRet = false;
				msg = "请设置早上出发时间";
			} else if (time2.getText().toString().equals("")) {
				bRet = false;
				msg = "请设置早上到达时间";
			}

		} else if (go_come_group.getCheckedRadioButtonId() == com.nordalix.mybus.R.id.rb_come) { // 单晚上
			if (time3.getText().toString().equals("")) {
				bRet = false;
				msg = "请设置傍晚出发时间";
			} else if (time4.getText().toString().equals("")) {
				bRet = false;
				msg = "请设置傍晚到达时间";
			}

		} else if (go_come_group.getCheckedRadioButtonId() == com.nordalix.mybus.R.id.rb_go_come) {
			if (time1.getText().toString().equals("")) {
				bRet = false;
				msg = "请设置早上出发时间";
			} else if (time2.getText().toString().equals("")) {
				bRet = false;
				msg = "请设置早上到达时间";
			} else if (time3.getText().toString().equals("")) {
				bRet = false;
				msg = "请设置傍晚出发时间";
			} else if (time4.getText().toString().equals("")) {
				bRet = false;
				msg = "请设置傍晚到达时间";
			}

		}

		if (!bRet)
			showToast(msg);
		return bRet;
	}
	private int curTravelType = -1;

	private void sendCommitCustomBus() {
		bHasCancel = false;
		if (!checkInput())
			return;
		if (checkInputData()) {
			myCustomBusItem.setStartPointName(qishidian);
			myCustomBusItem
					.setStartPointLat(Common.Searched_StartPointLat);
			myCustomBusItem
					.setStartPointLng(Common.Searched_StartPointLng);
			myCustomBusItem.setEndPointName(zhongdian);
			myCustomBusItem.setEndPointLat(Common.Searched_EndPointLat);
			myCustomBusItem.setEndPointLng(Common.Searched_EndPointLng);
			submitSolicitation();
		}

	}
	private void submitSolicitation(){
		Map<String,String> params = new HashMap<>();
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		params.put("cmd",CommomFunctionsForCustombus.SUBMIT_SOLICITATION);
		params.put("phone",CommomFunctionsForCustombus.getPhone());
		params.put("cityCode",CommomFunctionsForCustombus.getCityCode());
		params.put("version",SoftwareVersionControl.getLocalVerCode()+"");
		params.put("newVersion","1");
		params.put("wxPayUp","1");
		params.put("system","android");
		params.put("startPointName",myCustomBusItem.getStartPointName());
		params.put("startPointLat",myCustomBusItem.getStartPointLat());
		params.put("startPointLng",myCustomBusItem.getStartPointLng());
		params.put("endPointName",myCustomBusItem.getEndPointName());
		params.put("endPointLat",myCustomBusItem.getEndPointLat());
		params.put("endPointLng",myCustomBusItem.getEndPointLng());
		params.put("runWeekDate",myCustomBusItem.getWeek_date());
		params.put("morningStartTime",myCustomBusItem.getTime1());
		params.put("morningEndTime",myCustomBusItem.getTime2());
		params.put("eveningStartTime",myCustomBusItem.getTime3());
		params.put("eveningEndTime",myCustomBusItem.getTime4());
		params.put("goCome",myCustomBusItem.getGo_come());
		params.put("startDate",DateTimeUtil.DataStrToTen(myCustomBusItem.getStart_date()));
		params.put("endDate",DateTimeUtil.DataStrToTen(myCustomBusItem.getEnd_date()));
		params.put("remark",myCustomBusItem.getComment_info());
		if (curTravelType != -1) {
			params.put("travelMode", curTravelType + "");
			String travelDesc = "";
			if (!StringUtils.isEmpty(et_travel_type.getText().toString())) {
				travelDesc = et_travel_type.getText().toString();
			}
			params.put("travelDesc", travelDesc);
		}
		showLoding();
		BaseActivityCustomBusNew.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				closeWaitingTipView();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingTipView();
				GeneralParam_Custombus obj = parseJson(responseBody, GeneralParam_Custombus.class);
				if (obj != null) {
					if (obj.getStatus() == 1) {
						showToast(obj.getDesc());
						finish();
					} else {
						showToast(obj.getDesc());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingTipView();
			}
		});
	}

	public  <T> T parseJson(byte[] buff,  Class<T> tClass){
		des = new DES(CommomFunctionsForCustombus.desKey);
		try {
			String jsonData = new String(buff,"utf-8");
			jsonData= DES.decrypt(jsonData);
			T obj = new Gson().fromJson(jsonData,tClass);
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	private boolean isDataChanged() {

		String op = autotextview_roadsearch_start.getText().toString().trim();

		if (!preCustomBusItem.getStartPointName().equals(op)){
			return true;
		} else if (!preCustomBusItem.getStartPointLat().equals(
					Common.Searched_StartPointLat) &&  !preCustomBusItem.getStartPointName().equals("我的位置")) {
			return true;
		} else if (!preCustomBusItem.getStartPointLng().equals(
					Common.Searched_StartPointLng)  &&  !preCustomBusItem.getStartPointName().equals("我的位置")) {
			return true;
		}
		String laststr = autotextview_roadsearch_goals.getText().toString()
					.trim();
		if (!preCustomBusItem.getEndPointName().equals(laststr)) {
			return true;
		} else if (!preCustomBusItem.getEndPointLat().equals(
					Common.Searched_EndPointLat)  &&  !preCustomBusItem.getEndPointName().equals("我的位置")) {
			return true;
		} else if (!preCustomBusItem.getEndPointLng().equals(
					Common.Searched_EndPointLng)  &&  !preCustomBusItem.getEndPointName().equals("我的位置")) {
			return true;
		} else if (!preCustomBusItem.getGo_come().equals(
				myCustomBusItem.getGo_come())) {
			return true;
		} else if (!preCustomBusItem.getTime1().equals(
				myCustomBusItem.getTime1())) {
			return true;
		} else if (!preCustomBusItem.getTime2().equals(
				myCustomBusItem.getTime2())) {
			return true;
		} else if (!preCustomBusItem.getTime3().equals(
				myCustomBusItem.getTime3())) {
			return true;
		} else if (!preCustomBusItem.getTime4().equals(
				myCustomBusItem.getTime4())) {
			return true;
		} else if (!preCustomBusItem.getWeek_date().equals(
				myCustomBusItem.getWeek_date())) {
			return true;
		} else if (!preCustomBusItem.getStart_date().equals(
				myCustomBusItem.getStart_date())) {
			return true;
		} else if (!preCustomBusItem.getEnd_date().equals(
				myCustomBusItem.getEnd_date())) {
			return true;
		} else if (!preCustomBusItem.getComment_info().equals(
				myCustomBusItem.getComment_info())) {
			return true;
		}

		return false;
	}

	private void sendDeleteCustomBus() {
		if (myCustomBusItem.getId() > 0) {
			new CustomDialog.Builder(this)
					.setMessage("确定要删除吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									bHasCancel = false;
									GeneralParam par = new GeneralParam();
									par.setInt1( myCustomBusItem.getId());
									baseHp = new HttpProcessor(CommonFunctions.QuanGuo_Custombus_Server, 160, par, ZhanZhanParamActivity.this);
									sendCmd();

									displayWaitingDialog(
											false,
											getResources()
													.getString(
															com.nordalix.mybus.R.string.is_submiting_data));

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		} else {
			finish();
		}
	}
}
