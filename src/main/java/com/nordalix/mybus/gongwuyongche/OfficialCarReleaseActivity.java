/*
 * Collects and submits a request for an official car for the ride mode stored in
 * CommonFunctionForOfficialCar.chooseModeleType. onCreate picks a layout for that mode. init keeps
 * only the shared billing entries of that mode, shows them as fee cards and hides the fields the
 * mode does not use. Clicks fill the form: a date-time dialog sets startTime, a POI search
 * returned through onActivityResult fills the start or end address and its coordinates, and a list
 * popup reports cause or billing type through setSelectedListArray. The submit button checks the
 * fields in a fixed order, and release then posts them as one command. A fee-explanation panel
 * shares the submit button and the back key, so showRule decides whether they close the panel or
 * act as usual.
 */
package com.nordalix.mybus.gongwuyongche;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.dbbc.DateTimePicker;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.utils.MyListPopup;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 发布公务用车
 */
public class OfficialCarReleaseActivity extends BaseActivityOfficialCar implements View.OnClickListener {
    private Button btn_go;// 提交
    private TextView tv_shuoming;
    private View view_agree; // 同意规则
    private TextView tv_rule;// 计费规则（查看详情）
    private ImageView my_check; // 同意规则
    private View ll_peoplenum;// 乘车人数
    private EditText edt_peoplenum; // 乘车人数
    private View view_startaddress; // 点选上车地点
    private TextView edt_startaddress;// 上车地点
    private TextView edt_endaddress;// 下车地点
    private View view_endaddress;
    private View view_chooseaddress; // 选择地点
    private ImageButton btn_convert;// 互换起点终点位置
    private ChargeRuleListAdapter chargeRuleListAdapter;
    private ListView my_listview;// 计费规则列表
    private TextView edt_startTime; // 出发时间
    private CustomDialog.Builder myDialog; // 选择日期时间的弹框
    /**
     * Set just before the POI search is launched; both searches use the same request code, so
     * onActivityResult reads this flag to know which address to fill.
     */
    private int startOrEndFlag;// 起点为1,终点为2
    private EditText edt_name; // 联系人
    private EditText edt_phone; // 联系人电话
    private AutoCompleteTextView edt_comment; // 备注
    private TextView tv_cause;//用车事由
    private View view_cause;// 选择用车事由
    private TextView tv_company;//用车类型
    private View view_company;// 用车类型
    private View view_clickshuoming;// 点击费用说明

    /**
     * Always holds the plain "yyyy-MM-dd HH:mm" form written by getStringDate, while the label may
     * show relative wording; this value is what submit checks and release sends.
     */
    private String startTime = "";// 出发时间
    private String startAddress = "";// 起点
    private String endAddress = "";// 终点
    /**
     * Coordinates are kept as strings and are empty when the search returned no position;
     * btn_convert swaps them together with the addresses.
     */
    private String startLat = "";// 起点纬度
    private String startLng = "";// 起点经度
    private String endLat = "";// 终点纬度
    private String endLng = "";// 终点经度
    /**
     * Defaults to the first matching billing entry's id in init; in mode 2 the fee card check box
     * toggles it, and an empty value means no route is chosen.
     */
    private String cModeId = "";//模式ID
    private String strCause ="";//公务用车事由
    private int modeType;///模式类型;     1：短途 2：点对点接送 3：人车并租 		   4 单车租用     5 代驾服务
    /**
     * Row order in the cause popup follows this array, and setSelectedListArray maps the selected
     * row index back into it, so reordering changes which cause is sent.
     */
    private String[] menuList = {"远程公务出差", "重要公务接待", "统一集体活动",
            "大型执法活动", "突发应急事件处置", "特殊机要文件传递",
            "离退休人员用车", "其他特殊公务用车"};
    /**
     * The index of the chosen entry becomes billingType, so 0 or 1 is what the server receives.
     */
    private String[] companyMenuList = {"个人用车", "团体用车"};
    /**
     * Both popups report back to the same setSelectedListArray, so this flag, set before a popup
     * is shown, tells it which array the selection indexes.
     */
    private int clickType = 0;// 1代表弹出用车事由,2代表弹出用车类型
    private int billingType = 0; // 用车类型
    private String peopleNum = "";// 乘车人数
    /**
     * True while the fee explanation panel is open; btn_go, onClickBackBtn and onKeyDown check it
     * first and close the panel instead of acting.
     */
    private boolean showRule = false;//点击计费说明
    private boolean agreeRule = false;//同意使用计费规则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mode 2 gets its own layout; init looks up the same ids in either one, so both layouts
        // must define every view it finds.
        if (CommonFunctionForOfficialCar.chooseModeleType==2){
            setContentView(R.layout.activity_release_officiakcar2);
        }else {
            setContentView(R.layout.activity_release_officiakcar);
        }
        this.init();
        this.setTitle("发布");
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // editable fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Binds every view, registers this activity as the click listener, then builds the fee cards
     * and hides fields the current mode does not need; it must run after setContentView.
     */
    public void init() {
        view_agree = this.findViewById(R.id.view_agree);
        view_agree.setOnClickListener(this);
        tv_rule = (TextView) this.findViewById(R.id.tv_rule);
        // Underlines the rule label by setting a paint flag instead of styling its text.
        tv_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tv_rule.getPaint().setAntiAlias(true); // 抗锯齿
        my_check = (ImageView) this.findViewById(R.id.my_check);
        ll_peoplenum = this.findViewById(R.id.ll_peoplenum);
        edt_startTime = (TextView) this.findViewById(R.id.edt_starttime);
        edt_startTime.setOnClickListener(this);
        edt_peoplenum = (EditText) this
                .findViewById(R.id.edt_peoplenum);
        view_startaddress = this.findViewById(R.id.view_startaddress);
        view_startaddress.setOnClickListener(this);
        edt_startaddress = (TextView) this
                .findViewById(R.id.edt_startaddress);
        edt_endaddress = (TextView) this
                .findViewById(R.id.edt_endaddress);
        view_endaddress = this.findViewById(R.id.view_endaddress);
        view_endaddress.setOnClickListener(this);
        btn_convert = (ImageButton) this.findViewById(R.id.btn_convert);
        btn_convert.setOnClickListener(this);
        my_listview = (ListView) this.findViewById(R.id.my_listview);
        tv_shuoming = (TextView) this.findViewById(R.id.tv_shuoming);
        btn_go = (Button) this.findViewById(R.id.btn_go);
        btn_go.setOnClickListener(this);
        view_chooseaddress = this.findViewById(R.id.view_chooseaddress);
        edt_name = (EditText) this.findViewById(R.id.edt_name);
        edt_phone = (EditText) this.findViewById(R.id.edt_phone);
        edt_comment = (AutoCompleteTextView) this
                .findViewById(R.id.edt_comment);
        view_cause = this.findViewById(R.id.view_cause);
        view_cause.setOnClickListener(this);
        tv_cause = (TextView) this.findViewById(R.id.tv_cause);
        view_company = this.findViewById(R.id.view_company);
        view_company.setOnClickListener(this);
        tv_company = (TextView) this.findViewById(R.id.tv_company);
        // The company picker is made visible only when the shared company value is "1"; otherwise
        // the user cannot pick a billing type and billingType stays 0.
        if(CommonFunctionForOfficialCar.company.equals("1")){
            view_company.setVisibility(View.VISIBLE);
        }
        view_clickshuoming = this.findViewById(R.id.view_clickshuoming);
        view_clickshuoming.setOnClickListener(this);

        // Keeps the shared entries whose mode equals the chosen mode; for example, if the data
        // holds modes 1, 2, 2 and 3 and mode 2 is chosen, the list gets the two mode-2 entries in
        // their original order.
        List<BillingType_OfficialCar> billingType_officialCars= new ArrayList<>();
        for (BillingType_OfficialCar officialCarBean
                : CommonFunctionForOfficialCar.carEntity_officialCar.getData()) {
            if (officialCarBean.getModeType()==CommonFunctionForOfficialCar.chooseModeleType){
                billingType_officialCars.add(officialCarBean);
            }
        }
        // The first match supplies the default cModeId and modeType; with no match they stay ""
        // and 0 and are sent that way.
        if (billingType_officialCars.size()>0){
            cModeId=billingType_officialCars.get(0).getcModeId()+"";
            modeType=billingType_officialCars.get(0).getModeType();
        }

        // In mode 2 the route comes from the fee card check box, so the free address picker is
        // hidden.
        if (CommonFunctionForOfficialCar.chooseModeleType==2){
            view_chooseaddress.setVisibility(View.GONE);
        }

        // Mode 4 hides both the address picker and the passenger count; submit skips those checks
        // and sends one passenger.
        if (CommonFunctionForOfficialCar.chooseModeleType==4){
            view_chooseaddress.setVisibility(View.GONE);
            ll_peoplenum.setVisibility(View.GONE);
        }

        // Mode 5 hides only the passenger count; addresses are still picked and checked.
        if (CommonFunctionForOfficialCar.chooseModeleType==5){
            ll_peoplenum.setVisibility(View.GONE);
        }
        chargeRuleListAdapter = new ChargeRuleListAdapter(
                this, billingType_officialCars);
        my_listview.setAdapter(chargeRuleListAdapter);
        // The adapter is new and the list already set, so this refresh only precedes the height
        // adjustment on the next line.
        chargeRuleListAdapter.notifyDataSetChanged();
        CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(my_listview);
        // The explanation text depends on the mode: modes 1, 2 and 3 share one text, while any
        // other value leaves the layout's text unchanged.
        switch (CommonFunctionForOfficialCar.chooseModeleType){
            case 1:
            case 2:
            case 3:
                tv_shuoming.setText("（一）计费标准：\n" +
                        "1、台州境内用车一自然天内不计超时费；涉及台州境外的用车，按照40元/小时标准加收超时费。\n" +
                        "（二）计费方法：\n" +
                        "1、基本租金 = 车辆使用费 + 驾驶员服务费。\n" +
                        "2、费用计算按照每自然天（即每天0:00—23:59）分段计算，一次订单派车费用总额以结束服务时将每天费用累加计算。\n" +
                        "3、单日起始用车时间计算中，除用车首日以约定用车时间作为起始计时点外，其他都以当天实际开始用车或要求待命时间点（上午8:30为默认开始待命时间）较早的为计时起始点。\n" +
                        "4、单日用车里程为每自然天用车时间统计时间段内车辆实际行驶里程（根据车辆里程表读取）累计。若空驶回程的，车辆驶回车库的时间、里程分别计入用车时间和用车里程（乙方用车人须在车辆回程前，在《用车联系单》上确认里程并签字）。\n" +
                        "5、一自然天内计费细则如下：\n" +
                        "（1）用车时间不超过4小时（含），按照半天标准计费。\n" +
                        "（2）用车时间超过 4 小时（不含），当用车里程不超过125公里（含）且用车时间不超过6小时（含）的，按照半天标准计费。\n" +
                        "（3）用车时间超过 4 小时（不含），用车里程超过125公里（不含）的，按照一天标准计费。\n" +
                        "6、超公里费、超时费按照计费标准另计（台州境内用车一自然天内不计超时费）。\n" +
                        "7、用车过程中产生的路桥费（包括空驶回程）、停车费等相关费用另计，可由甲方驾驶员先行垫付，在服务费用结算时向乙方结算。\n" +
                        "8、驾驶员食宿费用由乙方负责，如乙方无法安排的情况下，由甲方先行垫付，在服务费用结算时按照规定标准向乙方结算。驾驶员住宿费标准：200元/天•人，驾驶员餐费标准： 50元/天•人计。（如在机场、高速服务区等封闭场所用餐，每餐每人加收15元）。\n" +
                        "9、凡由甲方向乙方、用车人结算的服务费用，按车改政策，均应列入个人或公共交通费科目单独核算。");
                break;
            case 4:
                tv_shuoming.setText("（一）计费方法：\n" +
                        "1、租用服务费 ＝ 车辆使用费\n" +
                        "2、用车时间以服务终止时间与服务起始时间之差计算，24小时内（含）计1天。\n" +
                        "3、服务起始时间指乙方到甲方指定地点提车时间，服务终止时间指乙方将所租用车辆驶回甲方指定位置还车时间。\n" +
                        "（二）其他注意事项：\n" +
                        "1、用车过程中产生的燃油费（要求满油箱提车、满油箱还车）、过路过桥费、停车费等相关费用由乙方自行支付。\n" +
                        "2、用车过程中的一切事项、责任由乙方自行负责（由于甲方原因引起的事件除外）。");
                break;
            case 5:
                tv_shuoming.setText("（一）计费方法：\n" +
                        "1、租用服务费 ＝ （驾驶员服务费+其他垫付费用）*17%\n" +
                        "2、费用计算按照每自然天（即每天0:00—23:59）分段计算，一次订单派车费用总额以结束服务时将每天费用累加计算。\n" +
                        "3、服务起始时间指甲方到乙方指定地点提车时间，服务终止时间指甲方将代驾车辆驶回乙方指定位置时间。");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every view registered in init, dispatched by view id.
        switch (v.getId()) {
            case R.id.view_agree:
                // Flips the agreement flag and the check box image together; submit refuses to
                // release until the flag is true.
                if (!agreeRule){
                    agreeRule=true;
                    my_check.setBackgroundResource(R.drawable.v2_checkbox_press);
                }else {
                    agreeRule=false;
                    my_check.setBackgroundResource(R.drawable.v2_checkbox_normal);
                }
                break;
            case R.id.view_clickshuoming: //点击费用说明
                // Opens the explanation panel and relabels the submit button as confirm, so the
                // next press of btn_go closes the panel instead of submitting.
                findViewById(R.id.view_shuoming).setVisibility(View.VISIBLE);
                showRule=true;
                btn_go.setText("确定");
                break;
            case R.id.edt_starttime: // 出发时间
                showDialog();
                break;
            case R.id.view_startaddress: // 点击出发地点
                // The flag must be set before the search starts, since the result arrives later in
                // onActivityResult.
                startOrEndFlag = 1;
                Intent i = new Intent(this, PoiSearchActivity.class);
                i.putExtra("SearchListType", 4);
                i.putExtra("OpenAfterClick", false);
                // The current address text is passed in so the search starts from what is already
                // shown.
                i.putExtra("PreEditedString",
                        edt_startaddress.getText().toString().trim());
                startActivityForResult(i,
                        CommonDefs.StationParamActivity_RequestCode);
                break;
            case R.id.view_endaddress: // 点击终点地点
                startOrEndFlag = 2;
                Intent in = new Intent(this, PoiSearchActivity.class);
                in.putExtra("SearchListType", 4);
                in.putExtra("OpenAfterClick", false);
                in.putExtra("PreEditedString",
                        edt_endaddress.getText().toString().trim());
                startActivityForResult(in,
                        CommonDefs.StationParamActivity_RequestCode);
                break;
            case R.id.btn_convert: // 互换
                // Swaps the visible text and the stored address with its coordinates so each stays
                // paired; start A at (lat1, lng1) and end B at (lat2, lng2) become start B at
                // (lat2, lng2) and end A at (lat1, lng1).
                String startText = edt_startaddress.getText().toString()
                        .trim();
                String endText = edt_endaddress.getText().toString()
                        .trim();
                edt_startaddress.setText(endText);
                edt_endaddress.setText(startText);
                String startAddress1 = startAddress;// 起点
                startAddress = endAddress;
                endAddress = startAddress1;
                String startLat1 = startLat;// 起点纬度
                String startLng1 = startLng;// 起点经度
                startLat = endLat;
                startLng = endLng;
                endLat = startLat1;
                endLng = startLng1;
                break;
            case R.id.view_cause: // 用车事由
                // Marks the cause popup so setSelectedListArray reads menuList.
                clickType = 1;
                ArrayList<Integer> indexList = new ArrayList<Integer>();
                List<Map<String, Object>> strListSelected = CommonFunctions
                        .getHashMapDataArrayFrmStrings(menuList, indexList,
                                false);
                myListPopup = new MyListPopup(this, this, strListSelected,
                        "选择用车事由", false, "", "", 1);
                // Both popups are anchored to view_ry at the bottom centre of the screen.
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.view_company:// 选择用车类型
                // Marks the billing type popup so setSelectedListArray reads companyMenuList.
                clickType = 2;
                ArrayList<Integer> indexList1 = new ArrayList<Integer>();
                List<Map<String, Object>> strListSelected1 = CommonFunctions
                        .getHashMapDataArrayFrmStrings(companyMenuList, indexList1,
                                false);
                myListPopup = new MyListPopup(this, this, strListSelected1,
                        "选择用车类型", false, "", "", 1);
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_go:
                // While the panel is open, the submit button only closes it and restores its
                // label; no checks run.
                if (showRule){
                    showRule=false;
                    btn_go.setText("提交");
                    findViewById(R.id.view_shuoming).setVisibility(View.GONE);
                    return;
                }
                // Checks run in a fixed order: time, then (outside mode 4) passenger count and
                // both addresses, then cause, contact name, phone and agreement; the first failure
                // shows one toast and returns.
                if (startTime.equals("")) {
                    showToast("请选择出发时间");
                    return;
                }
                // Read here so the typed count is captured before mode 4 or 5 overwrites it below.
                peopleNum = edt_peoplenum.getText().toString().trim();

                if (CommonFunctionForOfficialCar.chooseModeleType!=4){
                    // The count is required only outside modes 4 and 5; in mode 5 the address
                    // checks below still apply.
                    if (CommonFunctionForOfficialCar.chooseModeleType!=4 && CommonFunctionForOfficialCar.chooseModeleType!=5){// 单车租用和代驾服务不需要填写乘车人数
                        if (edt_peoplenum.getText().toString().trim()
                                .equals("")) {
                            showToast("请填写乘车人数");
                            return;
                        }
                    }

                    if (startAddress.equals("")) {
                        // In mode 2 the addresses are filled from the checked fee card, so the
                        // messages ask for a route or trip instead of a place.
                        if (CommonFunctionForOfficialCar.chooseModeleType!=2){
                            showToast("请选择上车地点");
                        }else {
                            showToast("请选择乘坐的路线");
                        }
                        return;
                    }
                    if (endAddress.equals("")) {
                        if (CommonFunctionForOfficialCar.chooseModeleType!=2){
                            showToast("请选择下车地点");
                        }else {
                            showToast("请选择乘坐的车次");
                        }
                        return;
                    }
                }

                // 单车租用和代驾服务，乘车人数则为1人
                if (CommonFunctionForOfficialCar.chooseModeleType==4 || CommonFunctionForOfficialCar.chooseModeleType==5){
                    // Modes 4 and 5 always send one passenger, whatever the hidden field holds.
                    peopleNum="1";
                }

                // strCause is set only by setSelectedListArray, so the user must pick a cause from
                // the popup.
                if (strCause.equals("")) {
                    showToast("请选择用车事由");
                    return;
                }
                if (edt_name.getText().toString().trim().equals("")) {
                    showToast("请填写联系人");
                    return;
                }
                if (edt_phone.getText().toString().trim()
                        .equals("")) {
                    showToast("请填写联系电话");
                    return;
                }
                // Agreement is checked last, so a user who has not agreed still sees every
                // missing-field message first.
                if (!agreeRule){
                    showToast("必须同意收费规则才能发布，请先阅读并同意");
                    return;
                }
                release();
                break;
        }
    }

    /**
     * 显示选择时间和日期的对话框
     */
    public void showDialog() {
        // A new builder and picker are made on each open; calendar is shared by the change
        // listener and the OK handler through the closure.
        myDialog = new CustomDialog.Builder(this);
        final Calendar calendar = Calendar.getInstance();
        DateTimePicker dateAndTimePicker = new DateTimePicker(this);
        dateAndTimePicker
                .setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
                    @Override
                    public void onDateTimeChanged(DateTimePicker view,
                                                  int year, int monthOfYear, int dayOfMonth,
                                                  int hourOfDay, int minute) {
                        // Each picker change writes the reported fields into calendar, with
                        // seconds reset to zero so the stored time is on a whole minute.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 00);
                    }
                });
        // The calendar starts at the current time; only fields reported by the picker listener
        // overwrite it.
        calendar.setTimeInMillis(System.currentTimeMillis());
        myDialog
                .setView(dateAndTimePicker)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // getStringDate both stores the full date-time in startTime and
                                // returns the friendlier label shown here, so confirming is the
                                // only way startTime gets set.
                                edt_startTime.setText(getStringDate(calendar
                                        .getTimeInMillis()));
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true).show();
    }

    /**
     * 日期格式转换
     */
    public String getStringDate(Long time) {
        // Besides returning the label text, this sets startTime as a side effect, which the submit
        // checks rely on.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String dateString = formatter.format(time);
        startTime = dateString;
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        String dateString1 = formatter2.format(time);
        // Compares only calendar dates: today's date and the chosen date are both formatted as
        // yyyy-MM-dd and passed to daysBetween.
        String dateString2 = formatter2.format(System.currentTimeMillis());
        try {
            // A difference of 0, 1 or 2 days replaces the date with a today, tomorrow or day-after
            // prefix; a time one day ahead at 09:30 shows the tomorrow prefix and 09:30, and any
            // other difference keeps the full date.
            if (daysBetween(dateString2, dateString1) == 0) {
                formatter = new SimpleDateFormat("今天 HH:mm");
                dateString = formatter.format(time);
            } else if (daysBetween(dateString2, dateString1) == 1) {
                formatter = new SimpleDateFormat("明天 HH:mm");
                dateString = formatter.format(time);
            } else if (daysBetween(dateString2, dateString1) == 2) {
                formatter = new SimpleDateFormat("后天 HH:mm");
                dateString = formatter.format(time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * implement setSelectedListArray by myListPopup
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> itemsSelected) {
        // Reads the itemselected flag of each row by index and takes the first row marked "1";
        // itemsSelected must have at least as many rows as the array being read.
        if (clickType == 1) {//用车事由
            for (int i = 0; i < menuList.length; i++) {
                String selectedYesOrNo = ((HashMap<String, Object>) itemsSelected
                        .get(i)).get("itemselected").toString();
                if (selectedYesOrNo.equals("1")) {
                    strCause=menuList[i];
                    tv_cause.setText(strCause);
                    break;
                }
            }
        }else {//用车类型
            // Row index doubles as the billing code, so the first entry gives 0 and the second 1.
            for (int i = 0; i < companyMenuList.length; i++) {
                String selectedYesOrNo = ((HashMap<String, Object>) itemsSelected
                        .get(i)).get("itemselected").toString();
                if (selectedYesOrNo.equals("1")) {
                    tv_company.setText(companyMenuList[i]);
                    billingType=i;
                    break;
                }
            }
        }
        // Local fields are updated before the base class handles the same selection.
        super.setSelectedListArray(itemsSelected);
    }

    /**
     * 两个日期相差几天（日期格式，如2014-01-01）
     */
    public static int daysBetween(String dateStr1, String dateStr2)
            throws ParseException {
        // Both strings are parsed to midnight in the default time zone and the millisecond
        // difference is divided by 86,400,000 with truncation; a second date two days after the
        // first gives 2, an earlier one a negative number.
        int days = 0;
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        // The long result goes through a string into Integer.parseInt, which throws
        // NumberFormatException if it does not fit in an int.
        days = Integer.parseInt(String.valueOf((sd.parse(dateStr2).getTime() - sd
                .parse(dateStr1).getTime()) / (1000 * 3600 * 24)));
        return days;
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Only a successful POI search result is handled here; every result is still passed to the
        // base class.
        if (arg0 == CommonDefs.StationParamActivity_RequestCode
                && arg1 == Activity.RESULT_OK) {
            try {
                // A missing intent or extras throws inside the try block and is caught below,
                // leaving the stored addresses unchanged.
                Bundle b = arg2.getExtras();
                String selText = b.getString("TextSelected");
                if (selText == null) {
                    selText = "";
                }
                selText = selText.trim();
                String lat = b.getString("Lat");
                String lng = b.getString("Lng");

                // The result is applied unless the search was cancelled with text; an empty text
                // is always applied, which clears the chosen field.
                boolean isCancel = b.getBoolean("IsCancel", false);// 是否点了 “输入并搜索”
                // 按钮。
                if (!isCancel || selText.equals("")) {
                    if (startOrEndFlag == 1) {
                        edt_startaddress.setText(selText);
                        // Coordinates are kept only when both are present; otherwise they are
                        // cleared so an earlier pick's position cannot stay paired with new text.
                        if (lat != null && lng != null) {

                            startAddress = selText;
                            startLat = lat;// 起点纬度
                            startLng = lng;// 起点经度
                        } else {
                            startAddress = selText;
                            startLat = "";// 起点纬度
                            startLng = "";// 起点经度
                        }
                    } else if (startOrEndFlag == 2) {
                        edt_endaddress.setText(selText);
                        if (lat != null && lng != null) {

                            endAddress = selText;
                            endLat = lat;
                            endLng = lng;
                        } else {
                            endAddress = selText;
                            endLat = "";
                            endLng = "";
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * 公务用车发布
     */
    public void release(){
        // Any waiting dialog still shown is closed before a new one opens, so repeated submits do
        // not stack dialogs.
        closeWaitingDialog();
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        // cmdParams is filled only from values already checked in onClick, plus the shared city,
        // user phone and model name.
        initCmdParams();
        cmdParams.put("cmd",CommonFunctionForOfficialCar.RELEASE);
        cmdParams.put("cityCode",CommonFunctions.CityCode);
        cmdParams.put("phone",HttpProcessor.userPhone);
        cmdParams.put("number",peopleNum);
        cmdParams.put("startPoint",startAddress);
        cmdParams.put("startLat",startLat);
        cmdParams.put("startLng",startLng);
        cmdParams.put("endPoint",endAddress);
        cmdParams.put("endLat",endLat);
        cmdParams.put("endLng",endLng);
        cmdParams.put("departureTime",startTime);
        cmdParams.put("modelName",CommonFunctionForOfficialCar.carEntity_officialCar.getModelName());
        cmdParams.put("cModeId",cModeId);
        cmdParams.put("contacts",edt_name.getText().toString().trim());
        cmdParams.put("contactNum",edt_phone.getText().toString().trim());// 联系人电话
        cmdParams.put("remarks",edt_comment.getText().toString().trim());
        cmdParams.put("cause",strCause);//用车事由
        // Mode and billing type are sent as ints, while the other values are strings.
        cmdParams.put("modeType",modeType);//模式类型; 1：短途 2：点对点接送 3：人车并租 4 单车租用   5 代驾服务
        cmdParams.put("billingType",billingType);//计费类型；0：个人 1：团体
        post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The waiting dialog is closed before parsing, so it disappears even if the body
                // cannot be parsed.
                closeWaitingDialog();
                GeneralParam_OfficialCar baseBean=parseJson(arg2,GeneralParam_OfficialCar.class);
                if (baseBean!=null) {
                    // Status 1 closes the screen after a success toast, 2 reports the order limit,
                    // and any other status shows the server's message; an unparsable body shows
                    // nothing.
                    if (baseBean.getStatus() == 1) {
                        showToast("发布成功");
                        finish();
                    }else if (baseBean.getStatus()==2){
                        showToast("订单上限（5个）");
                    }else {
                        showToast(baseBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failed request only closes the waiting dialog; the form stays filled so the
                // user can submit again.
                closeWaitingDialog();

            }
        });
    }
    /**
     * 计费规则
     */
    private class ChargeRuleListAdapter extends BaseAdapter {
        /**
         * Shows one fee card per billing entry of the current mode, reusing row views through a
         * holder stored as the view's tag.
         */
        private LayoutInflater inflater;
        private List<BillingType_OfficialCar> list;

        public ChargeRuleListAdapter(Context context, List<BillingType_OfficialCar> list) {
            inflater = LayoutInflater.from(context);
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ChargeRuleHolder holder = null;
            // Child views are looked up once per inflated row and cached in the holder; recycled
            // rows reuse them through getTag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_chargerule_officialcar, null);
                holder = new ChargeRuleHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_carfee = (TextView) convertView.findViewById(R.id.tv_carfee);
                holder.tv_modename = (TextView) convertView.findViewById(R.id.tv_modename);
                holder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
                holder.tv_unitfee = (TextView) convertView.findViewById(R.id.tv_unitfee);
                holder.view_duantu = convertView.findViewById(R.id.view_duantu);

                holder.view_diandian = convertView.findViewById(R.id.view_diandian);
                holder.tv_diandian = (TextView) convertView.findViewById(R.id.tv_diandian);
                holder.tv_carfeediandian = (TextView) convertView.findViewById(R.id.tv_carfeediandian);
                holder.my_check = (ImageView) convertView.findViewById(R.id.my_check);

                holder.view_renche1 = convertView.findViewById(R.id.view_renche1);
                holder.tv_rencherule1 = (TextView) convertView.findViewById(R.id.tv_rencherule1);
                holder.tv_carfeerenche1 = (TextView) convertView.findViewById(R.id.tv_carfeerenche1);
                holder.tv_unitfeerenche1 = (TextView) convertView.findViewById(R.id.tv_unitfeerenche1);
                holder.tv_driverfee1 = (TextView) convertView.findViewById(R.id.tv_driverfee1);

                holder.view_renche2 = convertView.findViewById(R.id.view_renche2);
                holder.tv_rencherule2 = (TextView) convertView.findViewById(R.id.tv_rencherule2);
                holder.tv_carfeerenche2 = (TextView) convertView.findViewById(R.id.tv_carfeerenche2);
                holder.tv_unitfeerenche2 = (TextView) convertView.findViewById(R.id.tv_unitfeerenche2);
                holder.tv_driverfee2 = (TextView) convertView.findViewById(R.id.tv_driverfee2);

                holder.view_danche = convertView.findViewById(R.id.view_danche);
                holder.tv_carfeedanche = (TextView) convertView.findViewById(R.id.tv_carfeedanche);

                holder.view_daijia= convertView.findViewById(R.id.view_daijia);
                holder.tv_driverfeedaijia = (TextView) convertView.findViewById(R.id.tv_driverfeedaijia);
                holder.tv_mamagefee = (TextView) convertView.findViewById(R.id.tv_mamagefee);
                holder.tv_shuoming = (TextView) convertView.findViewById(R.id.tv_shuoming);
                holder.btn_yongche = (Button) convertView.findViewById(R.id.btn_yongche);
                convertView.setTag(holder);
            } else {
                holder = (ChargeRuleHolder) convertView.getTag();
            }

            final BillingType_OfficialCar billingType_officialCar=list.get(position);

            // Every section is hidden first because a recycled row may still show another mode's
            // section; then only the entry's own section is made visible.
            holder.view_duantu.setVisibility(View.GONE);
            holder.view_diandian.setVisibility(View.GONE);
            holder.view_renche1.setVisibility(View.GONE);
            holder.view_renche2.setVisibility(View.GONE);
            holder.view_danche.setVisibility(View.GONE);
            holder.view_daijia.setVisibility(View.GONE);
            holder.tv_shuoming.setVisibility(View.GONE);
            // 短途
            if (billingType_officialCar.getModeType() == 1) {
                holder.tv_title.setText("短途(人车并租模式)");
                holder.view_duantu.setVisibility(View.VISIBLE);
                // Fee values are divided by 100 before being shown in yuan.
                holder.tv_unitfee.setText(billingType_officialCar.getUnitFee()/100 +"元/公里");
                holder.tv_rule.setText(billingType_officialCar.getUseTime()+"小时/"+billingType_officialCar.getDistance()+"公里");
                holder.tv_carfee.setText(billingType_officialCar.getCarFee()/100 +"元");
            }else if(billingType_officialCar.getModeType() == 2){
                holder.tv_title.setText("点对点接送(人车并租模式)");
                holder.view_diandian.setVisibility(View.VISIBLE);
                holder.tv_diandian.setText(billingType_officialCar.getStartPoint()+"到"+billingType_officialCar.getEndPoint());
                holder.tv_carfeediandian.setText(billingType_officialCar.getCarFee()/100 +"元");

                holder.my_check.setBackgroundResource(R.drawable.v2_checkbox_normal);
                // The card whose id matches cModeId is drawn checked and also copies its start and
                // end points into the activity, so the first card's route becomes the submitted
                // route when the list is first shown.
                if (cModeId.equals(billingType_officialCar.getcModeId()+"")){
                    holder.my_check.setBackgroundResource(R.drawable.v2_checkbox_press);
                    cModeId=billingType_officialCar.getcModeId()+"";//模式ID
                    startAddress=billingType_officialCar.getStartPoint();//起点地址
                    endAddress=billingType_officialCar.getEndPoint();//终点地址
                }else {
                    holder.my_check.setBackgroundResource(R.drawable.v2_checkbox_normal);
                }
                holder.my_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the checked card clears the selection and both addresses, so
                        // submit then stops at the address check; tapping another card selects it,
                        // and the refresh redraws every card so only one stays checked.
                        if (cModeId.equals(billingType_officialCar.getcModeId()+"")){
                            cModeId="";
                            startAddress="";
                            endAddress="";
                        }else {
                            cModeId=billingType_officialCar.getcModeId()+"";
                            startAddress=billingType_officialCar.getStartPoint();//起点地址
                            endAddress=billingType_officialCar.getEndPoint();//终点地址
                        }
                        chargeRuleListAdapter.notifyDataSetChanged();
                    }
                });
            }else if (billingType_officialCar.getModeType() == 3) {//人车并租
                holder.tv_title.setText("租车(人车并租模式)");
                // A use time of 0 hides the half-day section; the full-day section below is hidden
                // the same way by useTime1.
                if (billingType_officialCar.getUseTime()!=0) { // 0 标识不出现第一种情况
                    holder.view_renche1.setVisibility(View.VISIBLE);
                    holder.tv_carfeerenche1.setText(billingType_officialCar.getCarFee()/100 +"元");
                    holder.tv_rencherule1.setText(billingType_officialCar.getUseTime() + "小时" + billingType_officialCar.getDistance() + "公里内(半天)");
                    holder.tv_unitfeerenche1.setText(billingType_officialCar.getUnitFee() / 100 + "元/公里");
                    holder.tv_driverfee1.setText(billingType_officialCar.getDirverFee()/100 +"元");
                }
                if (billingType_officialCar.getUseTime1()!=0) {
                    holder.view_renche2.setVisibility(View.VISIBLE);
                    holder.tv_carfeerenche2.setText(billingType_officialCar.getCarFee1()/100 +"元");
                    holder.tv_rencherule2.setText(billingType_officialCar.getUseTime1() + "小时" + billingType_officialCar.getDistance1() + "公里内(全天)");
                    holder.tv_unitfeerenche2.setText(billingType_officialCar.getUnitFee() / 100 + "元/公里");
                    holder.tv_driverfee2.setText(billingType_officialCar.getDirverFee1()/100 +"元");
                }
            }else if (billingType_officialCar.getModeType() == 4) {
                holder.tv_title.setText("单车租用(满油箱提车、满油箱还车)");
                holder.view_danche.setVisibility(View.VISIBLE);
                holder.tv_carfeedanche.setText(billingType_officialCar.getCarFee()/100 + "元");
            }else if (billingType_officialCar.getModeType() == 5) {
                holder.view_daijia.setVisibility(View.VISIBLE);
                holder.tv_driverfeedaijia.setText(billingType_officialCar.getDirverFee()/100 + "元");
                // The management fee is shown as a percentage without the division by 100 applied
                // to the other fees.
                holder.tv_mamagefee.setText(billingType_officialCar.getManageFee() + "%");
            }


            holder.btn_yongche.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the child views of one fee card row so getView finds them only once per inflated row.
     */
    class ChargeRuleHolder implements Serializable{
        private TextView tv_title,tv_carfee,tv_modename,tv_rule,tv_unitfee;
        private View view_duantu;//短途
        private View view_diandian;//点对点接送
        private TextView tv_diandian,tv_carfeediandian;
        private ImageView my_check;

        private View view_renche1;//租车(人车并租模式)
        private TextView tv_rencherule1,tv_carfeerenche1,tv_unitfeerenche1,tv_driverfee1;
        private View view_renche2;//租车(人车并租模式)
        private TextView tv_rencherule2,tv_carfeerenche2,tv_unitfeerenche2,tv_driverfee2;

        private View view_danche;// 单车租用
        private TextView tv_carfeedanche;

        private View view_daijia;// 代驾服务
        private TextView tv_driverfeedaijia,tv_mamagefee;

        private TextView tv_shuoming;
        private Button btn_yongche;
    }

    // 点击返回
    @Override
    public void onClickBackBtn() {
        // With the panel open, the back button closes it and restores the submit label instead of
        // leaving the screen.
        if (!showRule)
            super.onClickBackBtn();
        else {
            showRule=false;
            btn_go.setText("提交");
            findViewById(R.id.view_shuoming).setVisibility(View.GONE);
        }
    }

    // 监听返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed: it first dismisses an open popup, then closes the
        // panel, and only then finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myListPopup != null && myListPopup.isShowing()) {
                myListPopup.dismiss();
            } else {
                if (!showRule)
                    finish();
                else {
                    showRule=false;
                    btn_go.setText("提交");
                    findViewById(R.id.view_shuoming).setVisibility(View.GONE);
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
