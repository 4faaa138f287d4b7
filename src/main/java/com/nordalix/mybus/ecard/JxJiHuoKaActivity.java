/*
 * Collects a cardholder's name, document number and document type, checks them, and forwards them
 * to one of two activation screens. The document type is picked from a popup: tapping
 * view_codetype opens the list, and the popup reports back through setSelectedListArray. That
 * callback turns the chosen row into a two-digit code kept in type, which onClick later checks and
 * passes on. Which activation screen opens depends on the "type" extra this activity was started
 * with.
 */
package com.nordalix.mybus.ecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.MyListPopup;
import com.pelriro.sjwht.JiHuoMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激活卡
 */


public class JxJiHuoKaActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_codetype;
    private EditText edt_username;
    private EditText edt_usercode;
    private View view_codetype;
    private Button btn_sure;
    private Button btn_cancle;

    /**
     * Two-digit document code "00" to "09", set only by setSelectedListArray; while it is still
     * empty, confirming stops with the choose-type toast.
     */
    private String type = "";
    /**
     * Stays null if the starting intent has no "type" extra; "1".equals(null) is false, so a
     * missing extra takes the Bluetooth reader branch.
     */
    private String cardType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jxjihuocrad);
        setTitle("卡片实名认证");
        try {
            cardType = getIntent().getStringExtra("type");//1->使用NFC，其他->使用蓝牙刷卡器
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    public void init() {
        tv_codetype = (TextView) findViewById(R.id.tv_codetype);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_usercode = (EditText) findViewById(R.id.edt_usercode);
        view_codetype = findViewById(R.id.view_codetype);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_sure.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        view_codetype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_sure:
                // Checks run in this order: name, document number present, resident ID number length,
                // then document type. Only the first failing one is shown.
                if ("".equals(edt_username.getText().toString().trim())) {
                    showToast("请输入姓名");
                    return;
                } else if ("".equals(edt_usercode.getText().toString().trim())) {
                    showToast("请输入证件号");
                    return;
                } else if ("00".equals(type) && edt_usercode.getText().toString().trim().length() != 18) {
                    showToast("请输入正确的证件号");
                    return;
                }
                if ("".equals(type)) {
                    showToast("请选择证件类型");
                    return;
                }
                if ("1".equals(cardType)) {//使用NFC客户端
                    intent = new Intent(JxJiHuoKaActivity.this, JiHuoMainActivity.class);
                } else {//使用蓝牙刷卡器客户端
                    intent = new Intent(JxJiHuoKaActivity.this, BlueToouchJiHuoMainActivity.class);
                }
                // The next screen receives four extras: the phone number from HttpProcessor, the
                // trimmed name, the type code and the trimmed document number.
                intent.putExtra("phone", HttpProcessor.getUserPhone());
                intent.putExtra("name", edt_username.getText().toString().trim());
                intent.putExtra("type", type);
                intent.putExtra("code", edt_usercode.getText().toString().trim());
                startActivity(intent);
                // finish() takes this form off the back stack, so pressing back on the activation
                // screen does not return here.
                finish();
                break;
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.view_codetype:
                // Marks the pending popup as the document-type list, so setSelectedListArray
                // handles the result and other list types skip it.
                currentSelectedListType = 0;
                // Row order here must match the case indexes in setSelectedListArray: row i
                // becomes code "0" + i, so 护照 at index 2 gives "02".
                List<Map<String, Object>> lstArray = CommonFunctions.getHashMapDataArrayFrmStrings(new String[]{"居民身份证", "中小学生证",
                                "护照", "军官证", "士兵证", "武警警察身份证", "港澳台通行证", "台胞证", "驾驶证", "暂住证"}, new ArrayList(),
                        false);
                myListPopup = new MyListPopup(this, this, lstArray, "", false, "", "", 1);
                // The popup is anchored to the layout's jihuoka view and appears at the bottom,
                // centred horizontally.
                myListPopup.showAtLocation((View) findViewById(R.id.jihuoka), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * The popup returns its whole list; the chosen row has "itemselected" equal to "1".
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> lstArray) {
        if (currentSelectedListType == 0) {
            try {
                for (int i = 0; i < lstArray.size(); i++) {
                    // A row that is not a HashMap, or that has no "itemselected" key, throws here;
                    // the catch below leaves type as it was.
                    String selected = ((HashMap<String, Object>) lstArray.get(i)).get("itemselected").toString();
                    // The label is rewritten for each row before the selected check, and the loop
                    // stops at the selected row, so it ends showing that row's name.
                    tv_codetype.setText(lstArray.get(i).get("itemname").toString());
                    if (selected.equals("1")) {
                        switch (i) {
                            case 0://居民身份证
                                type = "00";
                                break;
                            case 1://中小学生证
                                type = "01";
                                break;
                            case 2://护照
                                type = "02";
                                break;
                            case 3://军官证
                                type = "03";
                                break;
                            case 4://士兵证
                                type = "04";
                                break;
                            case 5://武警警察身份证
                                type = "05";
                                break;
                            case 6://港澳台通行证
                                type = "06";
                                break;
                            case 7://台胞证
                                type = "07";
                                break;
                            case 8://驾驶证
                                type = "08";
                                break;
                            case 9://暂住证
                                type = "09";
                                break;
                        }
                        // This break leaves the for loop, since the breaks inside the switch only
                        // leave the switch, so scanning stops at the first selected row.
                        break;
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The base class receives every popup result, including list types this method does not
        // handle.
        super.setSelectedListArray(lstArray);
    }
}
