/*
 * Runs a two-page form in which a company asks for a custom bus service. Page one collects the
 * company, contact, phone, passenger count and a date range, plus a business-license image when
 * CommomFunctionsForCustombus.businessLicense is 1. Page two holds up to five route rows edited
 * through the inner adapter, a carpool choice, remarks and an agreement checkbox. The address,
 * time and image pickers return through callbacks that read the shared fields list, clickItem,
 * startOrEnd and imgType, so those fields have to be set before the matching picker opens.
 * Submitting uploads the chosen images one after another through TXCloudUtil, stores their URLs,
 * then reaches submit() through myHandler and posts everything with the routes as JSON.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 企业需求界面
 */
public class CompanyDemandActivityCustombus extends BaseActivityCustomBusNew implements OnClickListener, OnGeocodeSearchListener, TXCloudCallBack {

    /**
     * Only one of the two pages is visible at a time; page tracks which one, and tv_button reads
     * "下一页" on page one and "提交" on page two.
     */
    private ScrollView page_1, page_2;
    private TextView tv_button;

    private EditText edt_company, edt_peoplenum, edt_name, edt_phone;

    private View view_add;
    private TextView tv_starttime, tv_endtime;
    /**
     * A date that has been picked is stored with a zero-based month, as DatePicker returns it.
     * endYear and endDay stay 0 until an end date is confirmed, and displayDatePicker uses that 0
     * to tell whether an end date exists.
     */
    private int startYear = 0, endYear = 0, startMonth, endMonth, startDay, endDay;
    /**
     * Current date as a yyyyMMdd-style digit string with a zero-based month, rebuilt each time
     * displayDatePicker runs and compared numerically with the picked dates.
     */
    private String nowDate;

    /**
     * 1 while the first page is shown and 2 on the second; view_add, onClickBackBtn and onKeyDown
     * branch on it.
     */
    private int page = 1;
    private ListView listview_info;
    private RouteInfoListAdapter routeInfoListAdapter;
    /**
     * Route rows rendered by RouteInfoListAdapter and sent as lineInfo. init adds the first empty
     * row, view_addroute adds more while there are fewer than five, and the adapter's delete
     * button removes rows.
     */
    private List<DamdedInfoEntitiy> list = new ArrayList();
    private View view_addroute;
    private TextView tv_addroute;
    /**
     * Index of the route row whose address, time or delete control was tapped last. The POI
     * result, the reverse-geocode result, the time picker and the delete confirmation all write to
     * list.get(clickItem).
     */
    private int clickItem = 0;
    /**
     * 1 when the pending address pick is the row's start point and 2 when it is the end point; it
     * decides whether setStartP or setEndP receives the result.
     */
    private int startOrEnd = 1;

    private View view_cz, view_wcz;
    private ImageView img_yes, img_no;
    /**
     * 1 after view_cz is tapped and 0 after view_wcz; it is sent as the pinche parameter and
     * starts at 0.
     */
    private int carpool = 0;

    private EditText edt_remark;

    private GeocodeSearch geocoderSearch;

    /**
     * Picker menu shown by MyListPopup; setSelectedListArray treats index 0 as camera and index 1
     * as album.
     */
    private String[] menuList = new String[]{"拍照", "相册"};

    /**
     * Image slot that the next picked photo goes into: 1 for the business license (img_zhizhao,
     * imgUri1) and 2 for the second image (img_sqs, imgUri2). onActivityResult stores nothing for
     * any other value.
     */
    private int imgType = 0;
    private Uri imgUri1 = null;
    private Uri imgUri2 = null;

    private ImageView img_zhizhao, img_sqs;
    private View view_zhizhi;

    private TXCloudUtil txCloudUtil;

    private View view_photo, view_addphoto;
    private ImageView img_photo;

    private CheckBox cb_ticket_price;
    private TextView tv_ticketing_instructions;
    private View view_xieyi;

    /**
     * Which upload is in flight, read by uploadSuccess: 1 means the imgUri1 upload, anything else
     * means the imgUri2 upload.
     */
    private int uploadNum = 1;

    /**
     * Remote URLs filled in by uploadSuccess; they stay empty strings when no image was uploaded
     * and are sent that way.
     */
    private String businessLicenseURL = "";
    private String commissionURL = "";

    /**
     * Every message runs submit() whatever its what value. Upload callbacks and the direct
     * page-two path both send an empty message here so the request always starts from this
     * Handler's thread, the thread the activity was built on.
     */
    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens, so the two
        // scroll pages keep their size while text is typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_companydemand_custombus);
        init();
    }

    /**
     * Binds every view and listener, creates the geocoder and the first empty route row, and sets
     * the start date fields to today. The start-date picker therefore opens on today until another
     * start date is picked.
     */
    public void init() {
        view_xieyi = findViewById(R.id.view_xieyi);
        tv_ticketing_instructions = (TextView) findViewById(R.id.tv_ticketing_instructions);
        tv_ticketing_instructions.setOnClickListener(this);
        cb_ticket_price = (CheckBox) findViewById(R.id.cb_ticket_price);
        view_photo = findViewById(R.id.view_photo);
        view_photo.setOnClickListener(this);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        view_addphoto = findViewById(R.id.view_addphoto);
        view_addphoto.setOnClickListener(this);
        // view_photo is the full-image preview overlay. It is hidden 100 ms after setup rather
        // than at once, and it appears again only when an existing image thumbnail is tapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view_photo.setVisibility(View.GONE);
            }
        }, 100);
        txCloudUtil = new TXCloudUtil();
        view_zhizhi = findViewById(R.id.view_zhizhi);
        img_zhizhao = (ImageView) findViewById(R.id.img_zhizhao);
        img_zhizhao.setOnClickListener(this);
        img_sqs = (ImageView) findViewById(R.id.img_sqs);
        img_sqs.setOnClickListener(this);

        // The license section is shown only when the flag equals 1; the same flag later makes the
        // license image required on page one and decides whether an upload happens before submit.
        if (CommomFunctionsForCustombus.businessLicense == 1) {
            view_zhizhi.setVisibility(View.VISIBLE);
        } else {
            view_zhizhi.setVisibility(View.GONE);
        }

        // If GeocodeSearch construction throws, geocoderSearch stays null; onActivityResult checks
        // for null before a reverse lookup, so choosing "my location" then just does nothing.
        try {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        view_cz = findViewById(R.id.view_cz);
        view_cz.setOnClickListener(this);
        view_wcz = findViewById(R.id.view_wcz);
        view_wcz.setOnClickListener(this);
        img_yes = (ImageView) findViewById(R.id.img_yes);
        img_no = (ImageView) findViewById(R.id.img_no);
        edt_remark = (EditText) findViewById(R.id.edt_remark);
        view_addroute = findViewById(R.id.view_addroute);
        tv_addroute = (TextView) findViewById(R.id.tv_addroute);
        view_addroute.setOnClickListener(this);
        listview_info = (ListView) findViewById(R.id.listview_info);
        // The list always starts with one row, which the adapter treats as the fixed first trip,
        // without a delete button.
        DamdedInfoEntitiy enn = new DamdedInfoEntitiy();
        list.add(enn);
        routeInfoListAdapter = new RouteInfoListAdapter(this);
        listview_info.setAdapter(routeInfoListAdapter);
        // A ListView inside a ScrollView needs an explicit height; this helper is called again
        // after each list change in myNotify.
        CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(listview_info);

        // Seeding startYear with the current year means the year == 0 fallback in
        // displayDatePicker is not reached for the start date.
        Calendar c = Calendar.getInstance();
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);

        setTitle("完善信息");
        showMenuButton(4);
        page_1 = (ScrollView) findViewById(R.id.page_1);
        page_2 = (ScrollView) findViewById(R.id.page_2);
        tv_button = (TextView) findViewById(R.id.tv_button);
        tv_button.setText("下一页");

        edt_company = (EditText) findViewById(R.id.edt_company);
        edt_peoplenum = (EditText) findViewById(R.id.edt_peoplenum);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);

        view_add = findViewById(R.id.view_add);
        view_add.setOnClickListener(this);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_starttime.setOnClickListener(this);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_endtime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the page views; the route rows register their own listeners inside the
        // adapter.
        switch (v.getId()) {
            case R.id.tv_ticketing_instructions:
                NotifyHandler.enterH5Eleticket(this, CommomFunctionsForCustombus.address + "/protocol.jsp?cityCode=" + CommonFunctions.CityCode);
                break;
            case R.id.view_photo:
                view_photo.setVisibility(View.GONE);
                break;
            // Opens the camera/album menu without touching imgType, so the picked image goes into
            // whichever slot was selected last. While imgType is still 0, onActivityResult keeps
            // nothing.
            case R.id.view_addphoto:
                List<Map<String, Object>> list2 = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, new ArrayList<Integer>(), false);
                myListPopup = new MyListPopup(this, this, list2, "请选择", false, "", "", 1);
                myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // With no license image yet, this opens the camera/album menu for slot 1; once one
            // exists, the tap shows it full-size in the preview overlay instead. Re-picking is
            // done from the overlay's add button.
            case R.id.img_zhizhao:
                if (imgUri1 == null) {
                    imgType = 1;
                    List<Map<String, Object>> list = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, new ArrayList<Integer>(), false);
                    myListPopup = new MyListPopup(this, this, list, "请选择", false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    imgType = 1;
                    view_photo.setVisibility(View.VISIBLE);
                    try {
                        txCloudUtil.setPic(img_photo, imgUri1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Works like the license image but for slot 2; that image is optional and is uploaded
            // only when imgUri2 is set.
            case R.id.img_sqs:
                if (imgUri2 == null) {
                    imgType = 2;
                    List<Map<String, Object>> list = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, new ArrayList<Integer>(), false);
                    myListPopup = new MyListPopup(this, this, list, "请选择", false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    imgType = 2;
                    view_photo.setVisibility(View.VISIBLE);
                    try {
                        txCloudUtil.setPic(img_photo, imgUri2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_endtime:
                displayDatePicker(2);
                break;
            case R.id.tv_starttime:
                displayDatePicker(1);
                break;
            // On page one the fields are checked in a fixed order and the first empty one stops
            // the move with its own toast. On page two nothing is sent until the agreement
            // checkbox is ticked.
            case R.id.view_add:
                if (page == 1) {
                    if (edt_company.getText().toString().trim().equals("")) {
                        showToast("请输入企业名称");
                        return;
                    }
                    if (edt_name.getText().toString().trim().equals("")) {
                        showToast("请输入联系人名称");
                        return;
                    }
                    if (edt_phone.getText().toString().trim().equals("")) {
                        showToast("请输入联系人电话");
                        return;
                    }
                    if (edt_peoplenum.getText().toString().trim().equals("")) {
                        showToast("请输入乘车人数");
                        return;
                    }
                    if (tv_starttime.getText().toString().trim().equals("")) {
                        showToast("请选择开始日期");
                        return;
                    }
                    if (tv_endtime.getText().toString().trim().equals("")) {
                        showToast("请选择结束日期");
                        return;
                    }
                    // The license image is required only when the license section is enabled; the
                    // second image is never required.
                    if (CommomFunctionsForCustombus.businessLicense == 1 && imgUri1 == null) {
                        showToast("请上传营业执照");
                        return;
                    }

                    page_1.setVisibility(View.GONE);
                    page_2.setVisibility(View.VISIBLE);
                    view_xieyi.setVisibility(View.VISIBLE);
                    page = 2;
                    tv_button.setText("提交");

                } else {
                    // With the license section enabled, the license image is uploaded first and
                    // uploadSuccess chains the optional second upload and then submit. Otherwise
                    // the form is submitted straight away with both URLs empty.
                    if (cb_ticket_price.isChecked()) {
                        if (CommomFunctionsForCustombus.businessLicense == 1) {
                            uploadNum = 1;
                            txCloudUtil.uploadCompany(this, imgUri1);
                        } else {
                            myHandler.sendEmptyMessage(1);
                        }
                    } else {
                        showToast("请先阅读并同意《服务协议》");
                    }
                }
                break;
            case R.id.view_addroute:
                // Caps the list at five rows; myNotify also hides the add control once five exist.
                if (list.size() < 5) {
                    DamdedInfoEntitiy enn = new DamdedInfoEntitiy();
                    list.add(enn);
                    myNotify();
                }
                break;
            // The two icons swap so that exactly one of the carpool choices shows the selected
            // drawable.
            case R.id.view_cz:
                img_yes.setImageResource(R.drawable.icon_qycz);
                img_no.setImageResource(R.drawable.icon_qywxz);
                carpool = 1;
                break;
            case R.id.view_wcz:
                img_yes.setImageResource(R.drawable.icon_qywxz);
                img_no.setImageResource(R.drawable.icon_qycz);
                carpool = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request on top of the inherited params from buildCommonParams and posts it to
     * SERVICE_ADDRESS. Dates are sent as the displayed "year-month-day" text with a one-based
     * month, and lineInfo is the Gson JSON of every route row.
     */
    private void submit() {
        displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
        final String urlString = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.SENDQYXQ);
        params.put("cityCode", CommonFunctions.CityCode);
        params.put("cityName", CommonFunctions.CityName);
        params.put("company", edt_company.getText().toString().trim());
        params.put("connectName", edt_name.getText().toString().trim());
        params.put("connectNum", edt_phone.getText().toString().trim());
        params.put("needNum", edt_peoplenum.getText().toString().trim());
        params.put("startTM", tv_starttime.getText().toString().trim());
        params.put("endTM", tv_endtime.getText().toString().trim());
        params.put("remarks", edt_remark.getText().toString().trim());
        Gson gson = new Gson();
        params.put("lineInfo", gson.toJson(list));
        params.put("pinche", carpool);
        params.put("businessLicenseURL", businessLicenseURL);
        params.put("commissionURL", commissionURL);
        post(urlString, params, new AsyncHttpResponseHandler() {

            // The waiting dialog is closed in onFinish, onFailure and onSuccess alike, so it
            // closes whichever callback runs.
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int std, Header[] headers, byte[] responseString, Throwable e) {
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] response) {
                GeneralParam_Custombus result = parseJson(response, GeneralParam_Custombus.class);
                closeWaitingDialog();
                // Status 1 opens a confirmation dialog with DialogId 0, whose positive button
                // finishes the activity in onClickPositiveButton; any other status shows the
                // server's desc text.
                if (result.getStatus() == 1) {
                    CommonFunctions.myDialog(CompanyDemandActivityCustombus.this, "提交成功", "请耐心等待工作人员联系", null, "", "确定", "", CompanyDemandActivityCustombus.this, false, 0, null, true, true);
                } else {
                    showToast(result.getDesc());
                }
            }
        });
    }

    @Override
    public void onClickPositiveButton(boolean isCofirm, boolean isCancel, int DialogId, Object tag) {
        super.onClickPositiveButton(isCofirm, isCancel, DialogId, tag);
        if (DialogId == 0) {
            finish();
        } else if (DialogId == 1) {
            list.remove(clickItem);
            myNotify();
        }
    }

    /**
     * Shows a date dialog for the start (sOe 1) or end (sOe 2) date. Dates are compared as
     * integers built by concatenating year, zero-based month and day with zero padding below 10.
     * Today 2024-03-05 gives "2024" + "0" + 2 + "0" + 5 = 20240205.
     */
    private void displayDatePicker(final int sOe) {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.MONTH) < 10) {
            if (c.get(Calendar.DAY_OF_MONTH) < 10) {
                nowDate = c.get(Calendar.YEAR) + "0" + c.get(Calendar.MONTH) + "0" + c.get(Calendar.DAY_OF_MONTH);
            } else {
                nowDate = c.get(Calendar.YEAR) + "0" + c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            if (c.get(Calendar.DAY_OF_MONTH) < 10) {
                nowDate = c.get(Calendar.YEAR) + "" + c.get(Calendar.MONTH) + "0" + c.get(Calendar.DAY_OF_MONTH);
            } else {
                nowDate = c.get(Calendar.YEAR) + "" + c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH);
            }

        }

        int year, month, day;

        // The start picker opens on the stored start date. The end picker opens on today until an
        // end date has been confirmed, which is detected by endDay being non-zero.
        if (sOe == 1) {
            year = startYear;
            month = startMonth;
            day = startDay;
            if (year == 0) {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            if (endDay != 0) {
                year = endYear;
                month = endMonth;
                day = endDay;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(CompanyDemandActivityCustombus.this);
        View v = inflater.inflate(R.layout.layout_datepick_fragment, null);
        final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker1);
        // The change listener is empty; values are read from the picker only when the positive
        // button is pressed.
        datePicker.init(year, month, day, new OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        new CustomDialog.Builder(CompanyDemandActivityCustombus.this).setView(v).setTitle("选择日期").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sOe == 1) {
                    // The picked values are written to the start fields before validation, so they
                    // stay there even when the pick is rejected below and tv_starttime is left
                    // unchanged.
                    startYear = datePicker.getYear();
                    startMonth = datePicker.getMonth();
                    startDay = datePicker.getDayOfMonth();
                    String sDate = "";
                    if (startMonth < 10) {
                        if (startDay < 10) {
                            sDate = startYear + "0" + startMonth + "0" + startDay;
                        } else {
                            sDate = startYear + "0" + startMonth + startDay;
                        }
                    } else {
                        if (startDay < 10) {
                            sDate = startYear + "" + startMonth + "0" + startDay;
                        } else {
                            sDate = startYear + "" + startMonth + startDay;
                        }
                    }
                    // Picking 2024-03-04 while today is 2024-03-05 gives 20240204 < 20240205 and
                    // is rejected with a toast.
                    if (Integer.parseInt(nowDate) > Integer.parseInt(sDate)) {
                        showToast("开始日期不得早于当天");
                        try {
                            // Rejections set the private mShowing flag, declared on the dialog's
                            // superclass, to false before dismiss(). On the platform Dialog,
                            // dismiss() returns early when that flag is false, so the dialog stays
                            // open for another pick. If reflection fails, the exception is printed
                            // and dismiss() is never reached.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // The end date is compared only after one has been confirmed, that is while
                    // endYear is non-zero.
                    if (endYear != 0) {
                        String eDate = "";
                        if (endMonth < 10) {
                            if (endDay < 10) {
                                eDate = endYear + "0" + endMonth + "0" + endDay;
                            } else {
                                eDate = endYear + "0" + endMonth + endDay;
                            }
                        } else {
                            if (endDay < 10) {
                                eDate = endYear + "" + endMonth + "0" + endDay;
                            } else {
                                eDate = endYear + "" + endMonth + endDay;
                            }
                        }
                        if (Integer.parseInt(eDate) < Integer.parseInt(sDate)) {
                            showToast("开始日期不得晚于结束日期");
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                    // The displayed text adds 1 to the zero-based month, so 2024-03-05 shows as
                    // "2024-3-5"; submit sends this text.
                    tv_starttime.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                    try {
                        // The accept path sets mShowing to true before dismiss(), so the dialog
                        // really closes even after earlier rejections cleared the flag.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // As with the start date, the end fields are updated before the checks and
                    // keep a rejected value.
                    endYear = datePicker.getYear();
                    endMonth = datePicker.getMonth();
                    endDay = datePicker.getDayOfMonth();
                    String sDate = "";
                    if (startMonth < 10) {
                        if (startDay < 10) {
                            sDate = startYear + "0" + startMonth + "0" + startDay;
                        } else {
                            sDate = startYear + "0" + startMonth + startDay;
                        }
                    } else {
                        if (startDay < 10) {
                            sDate = startYear + "" + startMonth + "0" + startDay;
                        } else {
                            sDate = startYear + "" + startMonth + startDay;
                        }
                    }
                    String eDate = "";
                    if (endMonth < 10) {
                        if (endDay < 10) {
                            eDate = endYear + "0" + endMonth + "0" + endDay;
                        } else {
                            eDate = endYear + "0" + endMonth + endDay;
                        }
                    } else {
                        if (endDay < 10) {
                            eDate = endYear + "" + endMonth + "0" + endDay;
                        } else {
                            eDate = endYear + "" + endMonth + endDay;
                        }
                    }
                    // The end date is checked against today first, then against the stored start
                    // date; each failure keeps the dialog open and leaves tv_endtime as it was.
                    if (Integer.parseInt(eDate) < Integer.parseInt(nowDate)) {
                        showToast("结束日期不得早于当天");
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (Integer.parseInt(eDate) < Integer.parseInt(sDate)) {
                        showToast("结束日期不得早于开始日期");
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    tv_endtime.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel restores mShowing to true so dismiss() closes the dialog even after a
                // rejected pick cleared it.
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
    public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
        if (arg1 == 1000) {
            if (arg0 != null && arg0.getRegeocodeAddress() != null && arg0.getRegeocodeAddress().getFormatAddress() != null) {
                if (startOrEnd == 1) {
                    // Strips the province, city, district and township text from the formatted
                    // address, so "ProvinceCityDistrictTownRoad 1" becomes "Road 1". The result
                    // goes into the start or end point of row clickItem, chosen by startOrEnd.
                    list.get(clickItem).setStartP(arg0.getRegeocodeAddress().getFormatAddress().replace(arg0.getRegeocodeAddress().getProvince(), "").replace(arg0.getRegeocodeAddress().getCity(), "").replace(arg0.getRegeocodeAddress().getDistrict(), "").replace(arg0.getRegeocodeAddress().getTownship(), ""));
                } else {
                    list.get(clickItem).setEndP(arg0.getRegeocodeAddress().getFormatAddress().replace(arg0.getRegeocodeAddress().getProvince(), "").replace(arg0.getRegeocodeAddress().getCity(), "").replace(arg0.getRegeocodeAddress().getDistrict(), "").replace(arg0.getRegeocodeAddress().getTownship(), ""));
                }
                myNotify();
            }
        } else {
            ToastUtil.showerror(this, arg1);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    @Override
    public void uploadSuccess(String url) {
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        // uploadNum was set to 1 before the first upload; setting it to 2 here makes the next
        // callback store commissionURL.
        if (uploadNum == 1) {
            businessLicenseURL = url;
            if (imgUri2 != null) {
                uploadNum = 2;
                txCloudUtil.uploadCompany(this, imgUri2);
            } else {
                myHandler.sendEmptyMessage(1);
            }
        } else {
            commissionURL = url;
            myHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void uploadFaild(String reason) {
    }

    @SuppressLint("Recycle")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CommonDefs.StationParamActivity_RequestCode + 1) {
            if (resultCode == RESULT_OK) {
                try {
                    Bundle bundle = data.getExtras();
                    String s = "";
                    // A missing TextSelected extra becomes an empty string, which is stored as an
                    // empty address.
                    String text = bundle.getString("TextSelected");
                    if (text == null) {
                        s = "";
                    } else {
                        s = text.trim();
                    }

                    String latitude = bundle.getString("Lat");
                    String longitude = bundle.getString("Lng");
                    bundle.getBoolean("IsStation");
                    // For the "我的位置" entry the text is not a place name, so the returned
                    // coordinates are reverse-geocoded and onRegeocodeSearched fills in the
                    // address later. The query uses a 20 m radius in AMap coordinates.
                    if ("我的位置".equals(s)) {
                        double latitude2 = Double.parseDouble(latitude);
                        double longitude2 = Double.parseDouble(longitude);
                        LatLonPoint latLonPoint = new LatLonPoint(latitude2, longitude2);
                        // 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示
                        // GeocodeSearch.AMAP表示高德坐标系，GeocodeSearch.GPS表示GPS坐标系
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20, GeocodeSearch.AMAP);
                        if (geocoderSearch != null)
                            geocoderSearch.getFromLocationAsyn(query);
                    } else {
                        // Any other pick is stored as returned, in the start or end point of row
                        // clickItem as chosen by startOrEnd.
                        if (startOrEnd == 1) {
                            list.get(clickItem).setStartP(s);
                        } else {
                            list.get(clickItem).setEndP(s);
                        }
                        myNotify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            switch (requestCode) {
                // 如果是直接从相册获取
                case 2:
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            Uri uri = data.getData();
                            // The decoded bitmap is discarded. The call only has to succeed: if
                            // the stream can't be opened or decoded, the exception skips the
                            // assignment and the image is not stored.
                            BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                            switch (imgType) {
                                case 1:
                                    // The URI is kept for the later upload, and both the thumbnail
                                    // and the full preview are updated, since the pick may have
                                    // come from the open preview overlay.
                                    imgUri1 = uri;
                                    txCloudUtil.setPic(img_zhizhao, uri);
                                    try {
                                        txCloudUtil.setPic(img_photo, imgUri1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    imgUri2 = uri;
                                    txCloudUtil.setPic(img_sqs, uri);
                                    try {
                                        txCloudUtil.setPic(img_photo, imgUri2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("liang", "失败");
                    }
                    break;

                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // imageUri is the inherited field for the camera output. It is checked
                            // and stored the same way as an album pick, except that a failure here
                            // is swallowed without a trace.
                            BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            switch (imgType) {
                                case 1:
                                    imgUri1 = imageUri;
                                    txCloudUtil.setPic(img_zhizhao, imageUri);
                                    try {
                                        txCloudUtil.setPic(img_photo, imgUri1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    imgUri2 = imageUri;
                                    txCloudUtil.setPic(img_sqs, imageUri);
                                    try {
                                        txCloudUtil.setPic(img_photo, imgUri2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        Log.i("tag", "失败");
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders each route row from list by index. Listeners are attached again on every getView
     * call so that each one captures the row's current position.
     */
    private class RouteInfoListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public RouteInfoListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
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

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_companydemand_fragment, parent, false);
                holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
                holder.edt_startaddress = (TextView) convertView.findViewById(R.id.edt_startaddress);
                holder.edt_endaddress = (TextView) convertView.findViewById(R.id.edt_endaddress);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
                holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

                holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                holder.view_fancheng = convertView.findViewById(R.id.view_fancheng);
                holder.img_yes = (ImageView) convertView.findViewById(R.id.img_yes);
                holder.img_no = (ImageView) convertView.findViewById(R.id.img_no);
                holder.view_cz = convertView.findViewById(R.id.view_cz);
                holder.view_wcz = convertView.findViewById(R.id.view_wcz);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.edt_startaddress.setText(list.get(position).getStartP());
            holder.edt_endaddress.setText(list.get(position).getEndP());
            holder.tv_time.setText(list.get(position).getDepartTM());
            holder.tv_time2.setText(list.get(position).getBackTM());
            if (position == 0) {
                holder.tv_tip.setVisibility(View.VISIBLE);
            } else {
                holder.tv_tip.setVisibility(View.GONE);
            }
            if (position == 0) {
                holder.img_add.setVisibility(View.GONE);
            } else {
                holder.img_add.setVisibility(View.VISIBLE);
            }

            // isFancheng decides whether the return-trip part and its time are shown. The two
            // icons mirror that choice the same way the page-level carpool toggle does.
            if (list.get(position).isFancheng()) {
                holder.tv_line.setVisibility(View.VISIBLE);
                holder.view_fancheng.setVisibility(View.VISIBLE);
                holder.img_yes.setImageResource(R.drawable.icon_qycz);
                holder.img_no.setImageResource(R.drawable.icon_qywxz);
            } else {
                holder.tv_line.setVisibility(View.GONE);
                holder.view_fancheng.setVisibility(View.GONE);
                holder.img_yes.setImageResource(R.drawable.icon_qywxz);
                holder.img_no.setImageResource(R.drawable.icon_qycz);
            }

            // Choosing a return trip updates the holder's views at once and records the choice as
            // fancheng plus back "1", or "0" for the opposite choice, before refreshing the list.
            holder.view_cz.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tv_line.setVisibility(View.VISIBLE);
                    holder.view_fancheng.setVisibility(View.VISIBLE);
                    holder.img_yes.setImageResource(R.drawable.icon_qycz);
                    holder.img_no.setImageResource(R.drawable.icon_qywxz);
                    list.get(position).setFancheng(true);
                    list.get(position).setBack("1");
                    myNotify();
                }
            });
            holder.view_wcz.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tv_line.setVisibility(View.GONE);
                    holder.view_fancheng.setVisibility(View.GONE);
                    holder.img_yes.setImageResource(R.drawable.icon_qywxz);
                    holder.img_no.setImageResource(R.drawable.icon_qycz);
                    list.get(position).setFancheng(false);
                    list.get(position).setBack("0");
                    myNotify();
                }
            });
            // Row labels are one-based, so position 0 shows "班次1".
            holder.tv_num.setText("班次" + (position + 1));

            holder.img_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row whose start and end text are both empty is removed at once. Otherwise
                    // a confirm dialog with DialogId 1 removes list.get(clickItem) in
                    // onClickPositiveButton.
                    clickItem = position;
                    if (holder.edt_startaddress.getText().toString().equals("") && holder.edt_endaddress.getText().toString().equals("")) {
                        list.remove(position);
                        myNotify();
                    } else {
                        CommonFunctions.myDialog(CompanyDemandActivityCustombus.this, "", "确定删除此班次", null, "", "确定", "取消", CompanyDemandActivityCustombus.this, false, 1, null, true, true);
                    }
                }
            });

            holder.edt_startaddress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickItem and startOrEnd must be set before launching, because
                    // onActivityResult and onRegeocodeSearched use them to know where to put the
                    // picked place. Common.startOrEndFlag carries the same choice to the search
                    // screen.
                    clickItem = position;
                    startOrEnd = 1;

                    Common.startOrEndFlag = 1;
                    Intent StationListActivityIntent = new Intent(CompanyDemandActivityCustombus.this, PoiSearchActivity.class);
                    StationListActivityIntent.putExtra("SearchListType", 4);
                    StationListActivityIntent.putExtra("OpenAfterClick", false);
                    StationListActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    StationListActivityIntent.putExtra("ZhanZhanSelPoint", true);
                    StationListActivityIntent.putExtra("PreEditedString", holder.edt_startaddress.getText().toString().trim());
                    // The request code is StationParamActivity_RequestCode + 1, and only that code
                    // is routed to the address branch of onActivityResult.
                    startActivityForResult(StationListActivityIntent, CommonDefs.StationParamActivity_RequestCode + 1);
                }
            });

            holder.edt_endaddress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem = position;
                    startOrEnd = 2;

                    Common.startOrEndFlag = 2;
                    Intent StationListActivityIntent = new Intent(CompanyDemandActivityCustombus.this, PoiSearchActivity.class);
                    StationListActivityIntent.putExtra("SearchListType", 4);
                    StationListActivityIntent.putExtra("OpenAfterClick", false);
                    StationListActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    StationListActivityIntent.putExtra("ZhanZhanSelPoint", true);
                    StationListActivityIntent.putExtra("PreEditedString", holder.edt_endaddress.getText().toString().trim());
                    startActivityForResult(StationListActivityIntent, CommonDefs.StationParamActivity_RequestCode + 1);
                }
            });

            holder.tv_time.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem = position;
                    // Passes the row's current departure time so the picker opens on it; the
                    // confirmed time is written to row clickItem and to this TextView.
                    displayTimePickerDialog(1, list.get(position).getDepartTM(), holder.tv_time);
                }
            });

            holder.tv_time2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickItem = position;
                    displayTimePickerDialog(2, list.get(position).getBackTM(), holder.tv_time2);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView img_add;
            private TextView edt_startaddress, edt_endaddress, tv_time,
                    tv_time2;

            private TextView tv_tip, tv_line, tv_num;
            private ImageView img_yes, img_no;
            private View view_fancheng, view_cz, view_wcz;
        }
    }

    /**
     * Run after every change to list: it redraws the rows, recomputes the ListView height for the
     * surrounding ScrollView, labels the add control with the next trip number and hides it at
     * five rows. With 3 rows the label reads "添加班次4".
     */
    public void myNotify() {
        routeInfoListAdapter.notifyDataSetChanged();
        CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(listview_info);
        tv_addroute.setText("添加班次" + (list.size() + 1));
        if (list.size() == 5) {
            view_addroute.setVisibility(View.GONE);
        } else {
            view_addroute.setVisibility(View.VISIBLE);
        }
    }

    private int hour;
    private int minute;

    /**
     * Parses "HH:mm" into the hour and minute fields, so "08:30" gives 8 and 30. An empty string,
     * a missing colon, a null or any parse failure falls back to the current time.
     */
    private void setHourAndMinute(String time) {
        try {
            int index = time.indexOf(":");
            if (time.equals("") || index == -1) {
                Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
            } else {
                hour = Integer.parseInt(time.substring(0, index));
                minute = Integer.parseInt(time.substring(index + 1));
            }
        } catch (Exception e) {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }
    }

    /**
     * Shows a 24-hour time picker for a row's departure time (1) or return time (2), opening on
     * the given time. On confirm, the time must be earlier than the row's return time, or later
     * than its departure time, before it is saved.
     */
    public void displayTimePickerDialog(final int WhichTimePicker, String time, final TextView tv) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.timepicker, null);
        final TimePicker timePicker = (TimePicker) v.findViewById(R.id.timePicker);

        setHourAndMinute(time);

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        String title = "";
        if (WhichTimePicker == 1) {
            title = "发车时间";
        } else {
            title = "返程时间";
        }

        new CustomDialog.Builder(this).setView(v).setTitle(title).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isOk = false;
                try {
                    timePicker.clearFocus();

                    // The picked hour and minute also overwrite the shared fields, so the next
                    // picker that falls back to them starts here.
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();

                    String time = CommonFunctions.FormateTime(hour) + ":"
                            + CommonFunctions.FormateTime(minute);
                    if (WhichTimePicker == 1) {
                        // Times are compared as numbers with the colon removed: "08:30" becomes
                        // 830 and "17:00" becomes 1700. A departure of 830 against a return of
                        // 1700 is accepted; equal times are rejected.
                        int d1 = Integer.parseInt(time.replace(":", ""));
                        // If the row's return time is not a number string, the parse throws. The
                        // outer catch then leaves isOk false, and the dialog stays open without
                        // saving.
                        int d2 = Integer.parseInt(list.get(clickItem).getBackTM().replace(":", ""));
                        if (d1 >= d2) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showToast("发车时间不得晚于返程时间");
                            return;
                        }

                    } else if (WhichTimePicker == 2) {
                        int d1 = Integer.parseInt(time.replace(":", ""));
                        int d2 = Integer.parseInt(list.get(clickItem).getDepartTM().replace(":", ""));
                        if (d1 <= d2) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showToast("返程时间不得早于发车时间");
                            return;
                        }
                    }
                    // The time is saved to the row and to its TextView only after both checks
                    // pass; isOk then lets the dialog close.
                    tv.setText(time);
                    if (WhichTimePicker == 1) {
                        list.get(clickItem).setDepartTM(time);
                    } else {
                        list.get(clickItem).setBackTM(time);
                    }
                    isOk = true;
                } catch (Exception e) {
                    isOk = false;
                }
                // Any exception keeps the dialog open by clearing mShowing before dismiss().
                // Success sets the flag back to true so dismiss() really closes it.
                if (!isOk) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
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
        }).setCancelable(false).create().show();
    }

    @Override
    public void onClickBackBtn() {
        if (page == 2) {
            page = 1;
            page_1.setVisibility(View.VISIBLE);
            view_xieyi.setVisibility(View.GONE);
            page_2.setVisibility(View.GONE);
            tv_button.setText("下一页");
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myListPopup != null) {
                if (myListPopup.isShowing()) {
                    myListPopup.dismiss();
                    return true;
                }
            }
            if (page == 2) {
                page = 1;
                view_xieyi.setVisibility(View.GONE);
                page_1.setVisibility(View.VISIBLE);
                page_2.setVisibility(View.GONE);
                tv_button.setText("下一页");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> list_Checkbox) {
        for (int i = 0; i < menuList.length; i++) {
            boolean isChecked = (list_Checkbox.get(i).get("itemselected").toString().equals("1")) ? true
                    : false;
            if (isChecked) {
                if (i == 0) {
                    if (Utils_2.checkTakePhotoPermissions(this)) {
                        cameraPhone("jpg", 1);
                    }
                } else if (i == 1) {
                    choosePhoto();
                }
                break;
            }
        }
        super.setSelectedListArray(list_Checkbox);
    }

    /**
     * 检查sdcard是否存在
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPhone("jpg", 1);
            } else {
                showToast(getResources().getString(R.string.need_open_camera_permission));
            }

        }
    }
}
