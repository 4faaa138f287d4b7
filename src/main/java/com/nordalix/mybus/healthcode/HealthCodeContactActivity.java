/*
 * Runs the real-name contact registration screen. The launching Intent supplies the code type,
 * vehicle or station number and city and company details, and init picks the banner, icon and tip
 * text from the code type. The add row uses the logged-in phone, while the other-contact row opens
 * a dialog that accepts only a valid phone number; both paths end in showForm. showForm posts a
 * sticky EventBus event telling the submit fragment whether config entries are loaded, then adds
 * that fragment once into view_addressinfo1 or shows it again. Activity results are forwarded to
 * that fragment, and a positive dialog button at position 1 closes the screen.
 */
package com.nordalix.mybus.healthcode;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.PhoneUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 健康码填报联系人页面
 */
public class HealthCodeContactActivity extends BaseActivityHealthCode implements View.OnClickListener{
    private TextView tv_history;
    private TextView tv_name;
    private TextView tv_tip;
    private ImageView img_1;
    private ImageView img_banner;
    private View view_add;
    private View view_other;
    private View view_xingcheng;
    /**
     * These "1" defaults last only until init, which overwrites all three with Intent extras, so a
     * missing extra leaves null, not "1".
     */
    private String carNo = "1";
    private String stationNo="1";
    private String codingType="1";
    /**
     * Created lazily by the first showForm call and reused by every later call.
     */
    private HealthCodeSubmitComponentFragment submitComponentFragment = null;
    private String cityCode;
    private String cityName;
    private String cityId;
    private String carNum;
    private String company;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window so the focused input stays above the soft keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_healthcontact_activity);
        init();
    }

    public void init() {
        setTitle("实名登记");
        showMenuButton(View.GONE);
        tv_history = (TextView) findViewById(R.id.tv_register);
        tv_history.setVisibility(View.VISIBLE);
        tv_history.setText("我的行程");
        tv_history.setTextSize(14);
        tv_history.setTextColor(getResources().getColor(R.color.tomato));
        tv_history.setOnClickListener(this);

        view_xingcheng = findViewById(R.id.view_xingcheng);
        view_xingcheng.setOnClickListener(this);

        view_add = findViewById(R.id.view_add);
        view_add.setOnClickListener(this);

        view_other = findViewById(R.id.view_other);
        view_other.setOnClickListener(this);


        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        // codingType must be supplied, because the banner check below calls equals on it and a
        // missing extra would throw a NullPointerException.
        codingType = getIntent().getStringExtra("codingType");
        carNo = getIntent().getStringExtra("carNo");
        stationNo = getIntent().getStringExtra("stationNo");

        cityCode = getIntent().getStringExtra("cityCode");
        cityName = getIntent().getStringExtra("cityName");

        carNum = getIntent().getStringExtra("carNum");
        company = getIntent().getStringExtra("company");
        cityId = getIntent().getStringExtra("cityId");

        //根据码类型设置banner页
        img_1 = (ImageView)findViewById(R.id.img_1);
        img_banner = (ImageView)findViewById(R.id.img_banner);
        // Only type "4" gets the shiming banner and icon; every other type, including "1" and "2",
        // gets the bus images.
        if(codingType.equals("4")){
            img_banner.setBackground(getResources().getDrawable(R.drawable.shiming_qrbanner));
            img_1.setImageDrawable(getResources().getDrawable(R.drawable.shiming_weizhi));
        }else{
            img_banner.setBackground(getResources().getDrawable(R.drawable.img_qrbanner));
            img_1.setImageDrawable(getResources().getDrawable(R.drawable.img_qrbus));
        }

        // Type "1" shows the vehicle number, while "2" and "4" show the station number with
        // different tip text; any other value leaves both text views as laid out.
        switch (codingType) {
            case "1":
                tv_tip.setText("您正在乘坐公交");
                tv_name.setText(carNo);
                break;
            case "4":
                tv_tip.setText("您正在访问");
                tv_name.setText(stationNo);
                break;
            case "2":
                tv_tip.setText("您即将进站");
                tv_name.setText(stationNo);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_register is the header link relabelled "我的行程" in init, so it opens the trip
            // history.
            case R.id.tv_register:
                startActivity(new Intent(this, HealthCodeHistoryActivity.class));
                break;
            case R.id.view_add:
                // Passes the logged-in phone straight through, without the format check the
                // other-contact path applies.
                showForm(HttpProcessor.userPhone);
                break;
            case R.id.view_other://其他联系方式
                // Inflated without a parent since the dialog hosts it; the title is hidden so only
                // the input field shows.
                LinearLayout customView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.one_textview, null);
                AutoCompleteTextView editText = (AutoCompleteTextView) customView.findViewById(R.id.edit_textview);
                TextView tv_title = (TextView)customView.findViewById(R.id.tv_title);
                tv_title.setVisibility(View.GONE);
                editText.setHint("请输入其他联系方式");
                editText.setShowSoftInputOnFocus(true);
                editText.setFocusable(true);
                Dialog dialog = new CustomDialog.Builder(this).setView(customView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String phone = editText.getText().toString().trim();
                                // On a trimmed value that fails PhoneUtils.isPhoneNumber, a toast
                                // is shown and the return skips both showForm and the dismiss
                                // call.
                                if (!PhoneUtils.isPhoneNumber(phone)) {
                                    showToast("请输入手机号码");
                                    return;
                                }
                                showForm(phone);

                                try {
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                }
                            }
                        })
                        .create_new3();
                //弹出输入法
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editText, 0);
                    }
                });
                dialog.show();
                break;
            case R.id.view_bottom:
                break;
        }
    }

    /**
     * The event is sticky and posted before the fragment is added, so a fragment created in this
     * same call still receives it when it registers. An empty or null configEntityList gives type
     * "noConfig", anything else "hasConfig"; the message carries the phone either way.
     */
    public void showForm(String mPhone){
        if(CommonfunctionForHealthCode.configEntityList==null||CommonfunctionForHealthCode.configEntityList.isEmpty()){
            EventBus.getDefault().postSticky(new HealthCodeSubmitComponentFragment.HealthCodeEven().setEvenType("noConfig").setEvenMsg(mPhone));
        }else{
            EventBus.getDefault().postSticky(new HealthCodeSubmitComponentFragment.HealthCodeEven().setEvenType("hasConfig").setEvenMsg(mPhone));
        }
        // Only the first call builds the argument Bundle (city, company, carNum and codingType,
        // but not carNo or stationNo); later calls just show the existing fragment, so its
        // arguments never change and only the phone arrives fresh through the event.
        if(submitComponentFragment==null){
            submitComponentFragment = new HealthCodeSubmitComponentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cityCode",cityCode);
            bundle.putString("cityName",cityName);
            bundle.putString("cityId",cityId);
            bundle.putString("carNum",carNum);
            bundle.putString("company",company);
            bundle.putString("codingType",codingType);
            submitComponentFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.view_addressinfo1,submitComponentFragment).commit();
        }else{
            getSupportFragmentManager().beginTransaction().show(submitComponentFragment).commit();
        }
    }

    @Override
    public void onClickPositiveButton(boolean isNoCheckBoxSelected, boolean isCheck, int position, Object extras) {
        super.onClickPositiveButton(isNoCheckBoxSelected, isCheck, position, extras);
        // Position 1 closes the screen; any other position gets only the base class handling.
        if(position==1){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // submitComponentFragment is assigned only in showForm, so results reach the fragment only
        // after the form has been opened at least once.
        submitComponentFragment.onActivityResult(requestCode,resultCode,data);
    }
}
