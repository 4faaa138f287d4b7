/*
 * Entry screen that scans a health-code QR and sends the user on to the right follow-up form.
 * After a login check, the scan button opens ScannigQRCodeActivity with request code 3.
 * onActivityResult takes the text after "?no=" as noStr, and sendCarNum posts it with command 102.
 * Status "1" opens HealthCodeContactActivity with the returned vehicle, station and city details.
 * Status "3" opens HealthCodeShiMingActivity as type 2, 3 or 5 for coding types 1, 2 and 4, or,
 * for coding type 3 with register "1", calls checkShiMing. noStr and the healthCodeResultEntity
 * field keep that reply, which is read again when the real-name dialog's positive button is
 * pressed.
 */
package com.nordalix.mybus.healthcode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.Utils_2;
import com.umeng.commonsdk.statistics.common.HelperUtils;

import org.apache.http.Header;

public class HealthQRCodeActivity extends BaseActivityHealthCode implements View.OnClickListener {
    private View view_scan,view_xingcheng;
    /**
     * Holds the latest sendCarNum reply; onClickPositiveButton reads its city fields when opening
     * the identity form.
     */
    private HealthCodeResultEntity healthCodeResultEntity;
    private TextView tv_history;
    /**
     * The number from the last scan that split cleanly; it is forwarded as the carNum extra to
     * every follow-up screen.
     */
    private String noStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_healthcode_activity);
        init();
    }

    public void init(){
        // Without a login, no view gets a listener and only the register/login prompt is shown.
        if(HttpProcessor.checkUserLogin()){
            showMenuButton(View.GONE);
            // The title-bar view with id tv_register is reused as the "my trips" link, which is
            // why onClick matches R.id.tv_register.
            tv_history= (TextView)findViewById(R.id.tv_register);
            tv_history.setVisibility(View.VISIBLE);
            tv_history.setText("我的行程");
            tv_history.setTextSize(14);
            tv_history.setTextColor(getResources().getColor(R.color.tomato));
            tv_history.setOnClickListener(this);
            setTitle("实名登记");
            view_scan = findViewById(R.id.view_scan);
            view_scan.setOnClickListener(this);
            view_xingcheng = findViewById(R.id.view_xingcheng);
            view_xingcheng.setOnClickListener(this);
        }else{
            CommonFunctions.dispalyRegisterAndLogin(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_scan:
                // The scanner opens here only when the permission check passes; otherwise
                // onRequestPermissionsResult opens it once request code 1 is granted.
                if (Utils_2.checkShaoMaPermission(this, false)) {
                    startActivityForResult(new Intent(this, ScannigQRCodeActivity.class), 3);
                    return;
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(this,HealthCodeHistoryActivity.class));
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 1:
                // Only the first result is checked, so the first permission in the request
                // decides.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(this, ScannigQRCodeActivity.class), 3);
                } else {
                    showToast("请开启拍照权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            case 3:
                switch (resultCode) {
                    case RESULT_OK:
                        Bundle bundle = data.getExtras();
                        //result就是扫描得到的信息
                        String result = bundle.getString("Result");
                        // For example, "scan?no=A12" splits into "scan" and "A12", so "A12" is
                        // sent. A text without "?no=", a text with two occurrences, or one ending
                        // in "?no=" (whose empty trailing part split drops) does not give two
                        // parts, so nothing is sent.
                        String[]strings = result.split("\\?no=");
                        if(strings.length==2){
                            noStr = strings[1];
                            sendCarNum(noStr);
                        }
                        break;
                }
                break;
        }
    }
    public void sendCarNum(String carNum){
        initCommonParams();
        String TIMESTAMP = "" + System.currentTimeMillis();
        commonParams.put("CMD", "102");
        commonParams.put("TIMESTAMP", TIMESTAMP);
        commonParams.put("carNum", carNum);
        String sign = HelperUtils.MD5("102" + "#" + TIMESTAMP + "#MyBusTravel");
        commonParams.put("SIGN", sign.toLowerCase());
        post(CommonfunctionForHealthCode.address + "/NumCar.do", commonParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                healthCodeResultEntity = BaseActivityHealthCode.parseJson(bytes, HealthCodeResultEntity.class);
                // The shared config list is emptied before any check, so a reply that is empty or
                // has no configs leaves it empty rather than keeping the previous scan's configs.
                CommonfunctionForHealthCode.configEntityList.clear();
                if(null!=healthCodeResultEntity&&null!=healthCodeResultEntity.getData()&&null!=healthCodeResultEntity.getData().getConfigs()){
                    CommonfunctionForHealthCode.configEntityList = healthCodeResultEntity.getData().getConfigs();
                }
                // A null parse result ends the callback silently, with no toast.
                if (null == healthCodeResultEntity) {
                    return;
                }
                if (null == healthCodeResultEntity.getData()) {
                    showToast(healthCodeResultEntity.getMsg());
                    return;
                }
                // Status "3" means the scanned code needs a binding step first; the branch is
                // chosen by the reply's codingType, and an unlisted codingType does nothing.
                if (healthCodeResultEntity.getStatus().equals("3")) {
                    if(healthCodeResultEntity.getData().getCodingType().equals("3")) {
                        // For coding type 3, only a register value of "1" leads to the identity
                        // check; any other value does nothing.
                        if (healthCodeResultEntity.getData().getRegister().equals("1")) {
                            checkShiMing();
                        }
                    }else if(healthCodeResultEntity.getData().getCodingType().equals("1")){
                        Intent intent = new Intent(HealthQRCodeActivity.this,HealthCodeShiMingActivity.class);
                        intent.putExtra("type","2");
                        intent.putExtra("carNum",noStr);
                        startActivity(intent);
                    }else if (healthCodeResultEntity.getData().getCodingType().equals("2")){
                        Intent intent = new Intent(HealthQRCodeActivity.this,HealthCodeShiMingActivity.class);
                        intent.putExtra("type","3");
                        intent.putExtra("carNum",noStr);
                        startActivity(intent);
                    }else if(healthCodeResultEntity.getData().getCodingType().equals("4")){
                        Intent intent = new Intent(HealthQRCodeActivity.this,HealthCodeShiMingActivity.class);
                        intent.putExtra("type","5");
                        intent.putExtra("carNum",noStr);
                        startActivity(intent);
                    }
                } else {
                    // Status "1" means the code is already bound, so its details go straight to
                    // the contact screen.
                    if(healthCodeResultEntity.getStatus().equals("1")){
                        Intent intent = new Intent(HealthQRCodeActivity.this, HealthCodeContactActivity.class);
                        intent.putExtra("carNo",healthCodeResultEntity.getData().getCarNo());
                        intent.putExtra("stationNo",healthCodeResultEntity.getData().getStationNo());
                        intent.putExtra("codingType",healthCodeResultEntity.getData().getCodingType());
                        intent.putExtra("cityCode",healthCodeResultEntity.getData().getCityCode());
                        intent.putExtra("cityName",healthCodeResultEntity.getData().getCityName());
                        intent.putExtra("cityId",healthCodeResultEntity.getData().getCityId());
                        intent.putExtra("carNum",noStr);
                        intent.putExtra("company",healthCodeResultEntity.getData().getCompany());
                        startActivity(intent);
                    }else{
                        showToast(healthCodeResultEntity.getMsg());
                    }

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                showToast("网络异常，请稍后重试");
            }
        });

    }
    /**
     * Asks whether the logged-in user's phone is registered, signing phone#timestamp#suffix.
     * Status "1" does nothing, "2" shows dialog id 1 offering registration, and other statuses
     * show the server message. A network failure is ignored.
     */
    public void checkShiMing(){
        initCommonParams();
        String TIMESTAMP = "" + System.currentTimeMillis();
        commonParams.put("phone", HttpProcessor.userPhone);
        commonParams.put("TIMESTAMP", TIMESTAMP);
        String sign = HelperUtils.MD5(HttpProcessor.userPhone+"#"+TIMESTAMP+ "#MyBusTravel");
        commonParams.put("SIGN",sign.toLowerCase());
        post(CommonfunctionForHealthCode.address+"/CheckUserInfo.do", commonParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                HealthCodeResultEntity  healthCodeResultEntity = BaseActivityHealthCode.parseJson(bytes,HealthCodeResultEntity.class);
                if(!healthCodeResultEntity.getStatus().equals("1")){
                    if(healthCodeResultEntity.getStatus().equals("2")){
                        CommonFunctions.myDialog(HealthQRCodeActivity.this,"","您尚未实名登记",null,"","去实名","取消",HealthQRCodeActivity.this,false,1,null,true,true);
                    }else{
                        showToast(healthCodeResultEntity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }
    @Override
    public void onClickPositiveButton(boolean isChecked, boolean isClickkaiju, int whichDialog, Object param) {
        super.onClickPositiveButton(isChecked, isClickkaiju, whichDialog, param);
        // Dialog id 1 only comes from checkShiMing, which runs after sendCarNum has stored a reply
        // with data, so the city fields read here come from that same scan.
        if(whichDialog==1){
            Intent intent = new Intent(HealthQRCodeActivity.this, HealthCodeShiMingActivity.class);
            intent.putExtra("cityId",healthCodeResultEntity.getData().getCityId());
            intent.putExtra("cityCode",healthCodeResultEntity.getData().getCityCode());
            intent.putExtra("cityName",healthCodeResultEntity.getData().getCityName());
            intent.putExtra("type","1");
            intent.putExtra("carNum",noStr);
            startActivity(intent);
        }
    }
    
}
