/*
 * Shows and submits one of five registration forms, chosen by the "type" extra: identity (1),
 * vehicle plate (2), station (3), contact phone (4) or venue (5). init copies the intent extras
 * into fields and reshapes one shared layout. It reuses edt_name and its label for every
 * single-field form and hides the second field for types 2 to 5. onClick then sends the submit
 * button to the submit method for the same type; each one fills the base class's commonParams with
 * a timestamp and a lower-cased MD5 signature, posts to a health-code endpoint, and either closes
 * the screen or shows the server message. A type-4 reply with status "4" reopens this screen as
 * type 1, carrying the entered phone over.
 */
package com.nordalix.mybus.healthcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.umeng.commonsdk.statistics.common.HelperUtils;

import org.apache.http.Header;

public class HealthCodeShiMingActivity extends BaseActivityHealthCode implements View.OnClickListener {
    /**
     * Filled from intent extras in init and later sent as request parameters; an extra that was
     * not passed stays null and is sent as such.
     */
    private String cityId,cityCode,cityName,carNum,company,phone,hidePhone;
    /**
     * The "1" default is replaced in init by the "type" extra, which drives both the layout in
     * init and the submit routing in onClick.
     */
    private  String type= "1";
    private ImageView img_banner;
    private View view_add,view_phone;
    private EditText edt_name,edt_id,edt_phone;
    private TextView tv_3,tv_4,tv_tip,tv_tip2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_healthshiming_activity);
        init();
    }

    public void init(){
        setTitle("实名登记");
        img_banner = (ImageView)findViewById(R.id.img_banner);
        view_phone = findViewById(R.id.view_phone);
        edt_phone = (EditText)findViewById(R.id.edt_phone);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_3 = (TextView)findViewById(R.id.tv_3);
        tv_4 = (TextView)findViewById(R.id.tv_4);

        edt_name = (EditText)findViewById(R.id.edt_name);
        edt_id = (EditText)findViewById(R.id.edt_id);
        view_add = findViewById(R.id.view_add);
        view_add.setOnClickListener(this);
        cityId = getIntent().getStringExtra("cityId");
        type = getIntent().getStringExtra("type");
        cityCode = getIntent().getStringExtra("cityCode");
        cityName = getIntent().getStringExtra("cityName");
        carNum = getIntent().getStringExtra("carNum");
        company = getIntent().getStringExtra("company");
        phone = getIntent().getStringExtra("phone");
        hidePhone = getIntent().getStringExtra("hidePhone");
        // Only the venue form (type "5") gets its own banner; every other type, including an
        // unexpected value, gets the generic one.
        if ("5".equals(type)){
            img_banner.setBackground(getResources().getDrawable(R.drawable.shiming_qrbanner));
        }else{
            img_banner.setBackground(getResources().getDrawable(R.drawable.img_qrbanner));
        }
        // Each case relabels the same two rows; types 2 to 5 hide tv_4, edt_id and the divider so
        // only edt_name is used for input.
        switch (type){
            case "1":
                tv_tip.setText("请绑定身份信息");
                tv_3.setText("姓    名");
                tv_4.setText("身份证");
                edt_name.setHint("请输入姓名");
                edt_id.setHint("请输入身份证号");
                // The phone row is set up only when a non-empty phone extra arrives, as when
                // submitContact reopens this screen. hidePhone "true" hides the row, but the phone
                // is still prefilled, so submitIdCard still sends it.
                if(null!=phone&&!"".equals(phone)){
                    view_phone.setVisibility(View.VISIBLE);
                    if("true".equalsIgnoreCase(hidePhone)){
                        view_phone.setVisibility(View.GONE);
                    }
                    edt_phone.setText(phone);
                }
                break;
            case "2":
                tv_tip.setText("请绑定车辆信息");
                tv_3.setText("车辆牌照");
                tv_4.setVisibility(View.GONE);
                edt_name.setHint("请输入车辆牌照");
                edt_id.setVisibility(View.GONE);
                findViewById(R.id.tv_line).setVisibility(View.GONE);
                break;
            case "3":
                tv_tip.setText("请绑定站点信息");
                tv_3.setText("站点信息");
                tv_4.setVisibility(View.GONE);
                edt_name.setHint("请输入站点名称");
                edt_id.setVisibility(View.GONE);
                findViewById(R.id.tv_line).setVisibility(View.GONE);
                break;
            case "4":
                tv_tip.setText("请填写联系方式");
                tv_3.setText("联系方式");
                tv_4.setVisibility(View.GONE);
                edt_name.setHint("请输入联系方式");
                // The contact form starts with the logged-in user's phone, which the user may edit
                // before submitting.
                edt_name.setText(HttpProcessor.userPhone);
                edt_id.setVisibility(View.GONE);
                tv_tip2.setVisibility(View.GONE);
                findViewById(R.id.tv_line).setVisibility(View.GONE);
                break;
            case "5":
                tv_tip.setText("请绑定场所信息");
                tv_3.setText("场所名称");
                tv_4.setVisibility(View.GONE);
                edt_name.setHint("请输入场所名称");
                edt_id.setVisibility(View.GONE);
                findViewById(R.id.tv_line).setVisibility(View.GONE);
                break;
        }
    }
    @Override
    public void onClick(View view) {
        // Only view_add is registered with this listener in init, so this is the single submit
        // entry point.
        switch (view.getId()){
            case R.id.view_add:
                // Type maps to the server coding type: "2" sends 1 (plate), "3" sends 2 (station),
                // "5" passes 5, which submitInfo turns into 2.
                switch (type){
                    case "1":submitIdCard();break;
                    case "2":submitInfo(1);break;
                    case "3":submitInfo(2);break;
                    case "4":submitContact();break;
                    case "5":submitInfo(5);break;
                }
                break;
        }
    }
    /**
     * Checks run in order and stop at the first empty field, so only one toast shows per tap.
     */
    public void submitIdCard(){
        if(edt_name.getText().toString().trim().equals("")){
            showToast("请输入姓名");
            return;
        }
        if(edt_id.getText().toString().trim().equals("")){
            showToast("请输入身份证号");
            return;
        }
        // A phone is required only when a phone extra set up the phone row, matching the condition
        // in init.
        if(null!=phone&&!"".equals(phone)&&edt_phone.getText().toString().trim().equals("")){
            showToast("请输入手机号");
            return;
        }
        initCommonParams();
        String TIMESTAMP = "" + System.currentTimeMillis();
        // The signature covers the phone actually sent, joined as phone#timestamp#fixed suffix.
        // For example, phone 13800000000 at time 1700000000000 signs "13800000000#1700000000000#"
        // followed by the suffix, so the phone and TIMESTAMP sent must match these values exactly.
        if(null!=phone&&!"".equals(phone)) {
            commonParams.put("phone", edt_phone.getText().toString().trim());
            String sign = HelperUtils.MD5(edt_phone.getText().toString().trim() + "#" + TIMESTAMP + "#MyBusTravel");
            commonParams.put("SIGN", sign.toLowerCase());
        }else{
            commonParams.put("phone", HttpProcessor.userPhone);
            String sign = HelperUtils.MD5(HttpProcessor.userPhone + "#" + TIMESTAMP + "#MyBusTravel");
            commonParams.put("SIGN", sign.toLowerCase());
        }
        commonParams.put("TIMESTAMP", TIMESTAMP);
        commonParams.put("name", edt_name.getText().toString().trim());
        commonParams.put("cityCode", cityCode);
        commonParams.put("cityName", cityName);
        commonParams.put("cityId", cityId);
        commonParams.put("sex", HttpProcessor.sex);
        commonParams.put("idCard", edt_id.getText().toString().trim());
        // Status "1" closes the form after showing the message; any other status keeps the form
        // open so the user can correct and resubmit.
        post(CommonfunctionForHealthCode.address + "/PassengerInfo.do", commonParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                HealthCodeResultEntity healthCodeResultEntity = BaseActivityHealthCode.parseJson(bytes, HealthCodeResultEntity.class);
                if (healthCodeResultEntity.getStatus().equals("1")) {
                    showToast(healthCodeResultEntity.getMsg());
                    finish();
                } else {
                    showToast(healthCodeResultEntity.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showToast("提交失败，请检查网络后重试");
            }
        });

    }
    /**
     * codingType arrives as 1 (plate), 2 (station) or 5 (venue) from onClick; it picks the
     * empty-field message and, after remapping, the parameter name.
     */
    public void submitInfo(int codingType) {
        if(edt_name.getText().toString().trim().equals("")){
            if(1==codingType){
                showToast("请输入车辆牌照");
            }if(2==codingType){
                showToast("请输入站点信息");
            }
            if (5==codingType){
                showToast("请输入场所信息");
            }

            return;
        }
        // A venue is sent to the server as a station: submitInfo(5) validates with the venue
        // message, then posts codingType "2" with the text under stationNo.
        if (codingType==5){
            codingType = 2;
        }
        initCommonParams();
        String TIMESTAMP = "" + System.currentTimeMillis();
        commonParams.put("CMD", "101");
        commonParams.put("TIMESTAMP", TIMESTAMP);
        // This signature covers only the command code 101 and the timestamp, not the entered plate
        // or station.
        String sign = HelperUtils.MD5("101" + "#" + TIMESTAMP + "#MyBusTravel");
        commonParams.put("SIGN", sign.toLowerCase());
        // carNum is the number parsed from the scanned QR code by HealthQRCodeActivity and passed
        // in as an extra.
        commonParams.put("carNum", carNum);
        if(1==codingType){
            commonParams.put("carNo", edt_name.getText().toString().trim());
        }else{
            commonParams.put("stationNo", edt_name.getText().toString().trim());
        }
        commonParams.put("bindPhone", HttpProcessor.userPhone);
        commonParams.put("codingType", codingType+"");
        post(CommonfunctionForHealthCode.address + "/NumCar.do", commonParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                HealthCodeResultEntity healthCodeResultEntity = BaseActivityHealthCode.parseJson(bytes, HealthCodeResultEntity.class);
                if (healthCodeResultEntity.getStatus().equals("1")) {
                    showToast(healthCodeResultEntity.getMsg());
                    finish();
                } else {
                    showToast(healthCodeResultEntity.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showToast("提交失败，请检查网络后重试");
            }
        });

    }
    /**
     * The entered contact phone goes under "phone" with the city and company details from the
     * extras, to the travel-record endpoint with command 201.
     */
    public void submitContact(){
        if(edt_name.getText().toString().trim().equals("")){
            showToast("请输入联系方式");
            return;
        }
        initCommonParams();
        String TIMESTAMP = "" + System.currentTimeMillis();
        commonParams.put("CMD", "201");
        commonParams.put("TIMESTAMP", TIMESTAMP);
        String sign = HelperUtils.MD5("201" + "#" + TIMESTAMP + "#MyBusTravel");
        commonParams.put("SIGN", sign.toLowerCase());
        commonParams.put("phone", edt_name.getText().toString().trim());
        commonParams.put("cityCode", cityCode);
        commonParams.put("cityName", cityName);
        commonParams.put("carNum", carNum);
        commonParams.put("company", company);
        post(CommonfunctionForHealthCode.address + "/TravelRecord.do", commonParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                HealthCodeResultEntity healthCodeResultEntity = BaseActivityHealthCode.parseJson(bytes, HealthCodeResultEntity.class);
                if (healthCodeResultEntity.getStatus().equals("1")) {
                    // Success shows a dialog with id 1 instead of a toast; the screen closes only
                    // when its positive button reaches onClickPositiveButton.
                    CommonFunctions.myDialog(HealthCodeShiMingActivity.this,"登记成功",healthCodeResultEntity.getMsg(),null,"","确定","",HealthCodeShiMingActivity.this,false,1,null,true,true);

                } else {
                    // Status "4" opens a new identity form (type "1") with the entered contact
                    // phone as the phone extra, so that form shows and prefills its phone row.
                    // This screen stays open beneath it.
                    if(healthCodeResultEntity.getStatus().equals("4")){
                        Intent  intent = new Intent(HealthCodeShiMingActivity.this,HealthCodeShiMingActivity.class);
                        intent.putExtra("cityId",cityId);
                        intent.putExtra("cityCode",cityCode);
                        intent.putExtra("cityName",cityName);
                        intent.putExtra("phone",edt_name.getText().toString().trim());
                        intent.putExtra("type","1");
                        showToast(healthCodeResultEntity.getMsg());
                        intent.putExtra("carNum",carNum);
                        startActivity(intent);
                    }else{
                        showToast(healthCodeResultEntity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showToast("提交失败，请检查网络后重试");
            }
        });
    }

    @Override
    public void onClickPositiveButton(boolean isChecked, boolean isClickkaiju, int whichDialog, Object param) {
        super.onClickPositiveButton(isChecked, isClickkaiju, whichDialog, param);
        // Only dialog id 1, the contact-success dialog, closes this screen; other dialog ids just
        // get the base behaviour.
        if(whichDialog==1){
            finish();
        }
    }
}
