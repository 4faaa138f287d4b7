/*
 * Lets the user add a new shipping address or edit or delete an existing one, picking the
 * province, city and district from a three-level picker built from the city.json asset. The intent
 * extra "type" picks the mode: "1" means add, and any other value opens edit mode, which pre-fills
 * the form from the shared CommonfunForMycard.myAddressEntity. In edit mode, setSelectCity then
 * moves the picker to the stored region. Saving runs onClick checks and then sendAddress, and
 * deleting asks for confirmation before delete. Both requests JSON-serialize an entity, encode it
 * with DesCbcUtil, put it into the inherited myRequsetBodyEntityNew body with the user token, and
 * finish the screen when the result is "1".
 */
package com.nordalix.mybus.myecard;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.iron.library.linkage.LinkageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加或编辑收货地址
 */

public class MyShippingAddressActivity extends MyCardBaseActivity implements
        View.OnClickListener {
    private View view_deletel;
    private View view_diqu;
    /**
     * Mode from the intent extra: "1" for add; in sendAddress only "2" attaches the existing
     * address ID.
     */
    private String type;
    private Button btn_add;
    private TextView tv_diqu;
    private EditText edt_name;
    private EditText edt_phone;
    private EditText edt_address;
    private TextView tv_bottom_menu_line, tv_history;
    /**
     * The region parts chosen in the picker or loaded from the stored address. They start empty so
     * the concatenation in the label and the equals checks in setSelectCity never meet null.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * Built once in init and reused each time the region row is tapped, so picker selections
     * persist between openings.
     */
    private LinkageDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shippingaddress);
        init();

    }

    public void init() {
        showOnlyExit();
        // The picker gets its data from getCityList, a fresh parse of city.json, and reports the
        // chosen path back as up to three LinkageItem levels.
        dialog = new LinkageDialog.Builder(this,
                3).setLinkageData(getCityList())//解析得到城市数据集合
                .setTitle("地区选择")//标题文字
                .setOnLinkageSelectListener(new LinkageDialog.IOnLinkageSelectListener() {
                    @Override
                    public void onLinkageSelect(LinkageItem... items) {
                        if (items == null) {
                            return;
                        }
                        // Indexes 1 and 2 are read without a length check, so a shorter varargs
                        // array throws here and the catch below ends the update. Province may
                        // already be set by then, but the label stays unchanged.
                        try {
                            if (items[0] != null) {
                                province = items[0].getLinkageName();
                            }
                            if (items[1] != null) {
                                city = items[1].getLinkageName();
                            }
                            if (items[2] != null) {
                                district = items[2].getLinkageName();
                            }
                            // The label shows the parts joined without separators. For example,
                            // province "广东省", city "广州市" and district "天河区" give "广东省广州市天河区".
                            tv_diqu.setText(province + city + district);
                            tv_diqu.setTextColor(getResources().getColor(R.color.newpage_black));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).build();// 链接结果监听器，选择完成后会回调此接口

        showMenuButton(View.GONE);
        tv_bottom_menu_line = (TextView) findViewById(R.id.tv_bottom_menu_line);
        tv_bottom_menu_line.setVisibility(View.GONE);

        // The title bar's tv_register view is reused as the "保存" (save) action, so its id is the
        // case in onClick that checks and submits the form.
        tv_history = (TextView) findViewById(R.id.tv_register);
        tv_history.setVisibility(View.VISIBLE);
        tv_history.setText("保存");
        tv_history.setTextSize(14);
        tv_history.setTextColor(getResources().getColor(R.color.tomato));
        tv_history.setOnClickListener(this);
        tv_bottom_menu_line = (TextView) findViewById(R.id.tv_bottom_menu_line);
        tv_bottom_menu_line.setVisibility(View.GONE);

        // Read after the picker is built but before the mode branch below, which decides the
        // button text, title and pre-filling.
        type = getIntent().getStringExtra("type");
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        view_deletel = findViewById(R.id.view_deletel);
        view_deletel.setOnClickListener(this);

        view_diqu = findViewById(R.id.view_diqu);
        view_diqu.setOnClickListener(this);

        tv_diqu = (TextView) findViewById(R.id.tv_diqu);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_address = (EditText) findViewById(R.id.edt_address);

        if ("1".equals(type)) {
            btn_add.setText("添加");
            setTitle("添加收货地址");
        } else {
            btn_add.setText("修改");
            setTitle("编辑收货地址");
            view_deletel.setVisibility(View.VISIBLE);
            // Each field is copied only when it is non-empty, so blank stored values keep the
            // defaults: an empty EditText, or "" for the region parts.
            if (CommonfunForMycard.myAddressEntity != null) {
                if (StringUtils.isNotEmpty(CommonfunForMycard.myAddressEntity.getReceiverName())) {
                    edt_name.setText(CommonfunForMycard.myAddressEntity.getReceiverName());
                }
                if (StringUtils.isNotEmpty(CommonfunForMycard.myAddressEntity.getReceiverMobile())) {
                    edt_phone.setText(CommonfunForMycard.myAddressEntity.getReceiverMobile());
                }
                if (StringUtils.isNotEmpty(CommonfunForMycard.myAddressEntity.getAddress())) {
                    edt_address.setText(CommonfunForMycard.myAddressEntity.getAddress());
                }
                if (StringUtils.isNotEmpty(CommonfunForMycard.myAddressEntity.getProvince())) {
                    province = CommonfunForMycard.myAddressEntity.getProvince();
                }
                if (StringUtils.isNotEmpty(CommonfunForMycard.myAddressEntity.getCity())) {
                    city = CommonfunForMycard.myAddressEntity.getCity();
                }
                if (StringUtils.isNotEmpty(CommonfunForMycard.myAddressEntity.getDistrict())) {
                    district = CommonfunForMycard.myAddressEntity.getDistrict();
                }
            }
            // In edit mode the label is always overwritten, even with an empty string when no
            // region was stored.
            tv_diqu.setText(province + city + district);
            tv_diqu.setTextColor(getResources().getColor(R.color.newpage_black));
            // Must run after province, city and district are loaded above, because it matches the
            // picker's levels against them.
            setSelectCity();
        }

    }

    /**
     * 编辑收货地址设置 城市
     */
    public void setSelectCity() {

        // Walks the three-level tree by name, province, then city, then district. At each match it
        // calls the dialog's onItemClick and sets that level's adapter selection, so the picker
        // opens on the stored region. If a name is not found, the deeper levels are left as they
        // were.
        List<LinkageItem> cityList = getCityList();
        List<LinkageItem> provinceList = new ArrayList<>();
        List<LinkageItem> cityList2 = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            if (province.equals(cityList.get(i).getLinkageName())) {
                // Uses a new parse from getCityList rather than cityList. Both come from the same
                // asset, so index i points to the same province in each.
                provinceList = getCityList().get(i).getChild();
                dialog.onItemClick(0, i, getCityList().get(i));
                dialog.getMAdapters().get(0)
                        .setmSelectPosition(i);
                for (int j = 0; j < provinceList.size(); j++) {

                    if (city.equals(provinceList.get(j).getLinkageName())) {
                        dialog.onItemClick(1, j,
                                provinceList.get(j));
                        dialog.getMAdapters().get(1)
                                .setmSelectPosition(j);
                        cityList2 = provinceList.get(j).getChild();
                        // cityList2 holds the districts of the matched city, taken from that
                        // city's children.
                        for (int k = 0; k < cityList2.size(); k++) {

                            if (district.equals(cityList2.get(k).getLinkageName())) {
                                dialog.onItemClick(2, k,
                                        cityList2.get(k));
                                dialog.getMAdapters().get(2)
                                        .setmSelectPosition(k);
                            }
                        }
                    }

                }
            }

        }

    }

    /**
     * Parses the city.json asset with Gson into City objects and returns them as a list of
     * LinkageItem, which is the form the picker takes. Each call reads and parses the file again.
     */
    private List<LinkageItem> getCityList() {
        // 使用 assets 中 city.json 的城市数据
        String data = getJson("city.json");
        List<City> myspinner = new Gson().fromJson(data,
                new TypeToken<ArrayList<City>>() {
                }.getType());
        List<LinkageItem> fristlist = new ArrayList<>();
        fristlist.addAll(myspinner);
        return fristlist;

    }

    /**
     * Reads a whole asset file as text. Read errors are caught and printed, and whatever was read
     * before the error, possibly nothing, is returned.
     */
    public String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {

            AssetManager assetManager = getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                // Lines are appended without line breaks, which JSON parsing does not need.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        // Only three ids are handled here: the save text, the delete row and the region row.
        switch (v.getId()) {

            case R.id.tv_register:

                // Checks run in order and stop at the first failure with a toast: name, phone,
                // region, then detail address. The region check only fails while the label still
                // reads "所在地区" exactly.
                if ("".equals(edt_name.getText().toString().trim())) {

                    showToast("请输入收货人姓名");
                } else if ("".equals(edt_phone.getText().toString().trim())) {

                    showToast("请输入收货人电话");
                } else if ("所在地区".equals(tv_diqu.getText().toString().trim())) {

                    showToast("请选择所在地区");
                } else if ("".equals(edt_address.getText().toString().trim())) {

                    showToast("请输入收货人地址");
                } else {

                    sendAddress();
                }

                break;
            // Delete runs only after the positive button of the confirmation dialog is pressed.
            // The negative button just closes the dialog.
            case R.id.view_deletel:
                //删除地址

                CustomDialog.Builder delete = new CustomDialog.Builder(
                        MyShippingAddressActivity.this);
                delete.setMessage("是否删除此地址");
                delete.setPositiveButton("删除",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                delete();
                            }
                        });

                delete.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                // The confirmation can also be dismissed with back or an outside tap, which does
                // not delete.
                delete.setCancelable(true);
                delete.create().show();

                break;
            case R.id.view_diqu:
                dialog.show();
                break;
        }

    }

    /**
     * 新增或者编辑 收货地址
     */
    public void sendAddress() {
        // The waiting dialog stays up until onCompleted or onError of the request below closes it.
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data));
        // initbody is called before the inherited myRequsetBodyEntityNew gets its token and data
        // below.
        initbody();
        MyAddressEntity myAddressEntity = new MyAddressEntity();
        // Add and edit both send opType "update". Only the address ID tells them apart: empty for
        // a new address, the stored ID for an edit.
        myAddressEntity.setOpType("update");
        myAddressEntity.setAddressId("");
        // The client's current local time, as text like "2020-01-31 14:05:09", is sent as ctime.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(new Date());
        myAddressEntity.setCtime(time);
        // 编辑时带上原地址ID
        if ("2".equals(type)) {

            // Reads the shared entity without a null check. In edit mode init pre-fills from that
            // entity when it is non-null.
            myAddressEntity.setAddressId(CommonfunForMycard.myAddressEntity.getAddressId());
        }
        // The values are trimmed the same way as the checks in onClick, so what was checked is
        // what gets sent.
        myAddressEntity.setReceiverName(edt_name.getText().toString().trim());
        myAddressEntity.setReceiverMobile(edt_phone.getText().toString().trim());
        myAddressEntity.setAddress(edt_address.getText().toString().trim());
        myAddressEntity.setProvince(province);
        myAddressEntity.setCity(city);
        myAddressEntity.setDistrict(district);

        String data = null;
        myRequsetBodyEntityNew.setAccessToken(HttpProcessor.userToken);
        try {
            String string = JSON.toJSONString(myAddressEntity);
            // If serializing or encoding throws, data stays null and the request is still sent
            // with a null data field.
            data = DesCbcUtil.encode(StaticData.ENKEY, string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        myRequsetBodyEntityNew.setData(data);
        MyCardInferface myCardInferface = MyCardRetorfitUtil
                .getShippingAddressInstance().create(MyCardInferface.class);
        // The network call runs on the IO scheduler, and the callbacks run on the main thread so
        // they can update views and call finish.
        myCardInferface.operateAddress(myRequsetBodyEntityNew).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCardGeneralEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                        closeWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeWaitingDialog();
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(MyCardGeneralEntity myCardGeneralEntity) {

                        // Only a non-null response is handled. Any result other than "1" shows the
                        // server's message.
                        if (myCardGeneralEntity != null) {

                            if (myCardGeneralEntity.getResult().equals("1")) {

                                if ("1".equals(type)) {
                                    showToast("地址添加成功");
                                } else {
                                    showToast("地址修改成功");
                                }
                                finish();

                            } else {
                                showToast(myCardGeneralEntity.getMessage());
                                // A "1002" result also opens the register and login screen after
                                // the message toast.
                                if (myCardGeneralEntity.getResult().equals("1002")) {//跳转到登录页面
                                    CommonFunctions.dispalyRegisterAndLogin(MyShippingAddressActivity.this);
                                }
                            }
                        }

                    }
                });

    }

    /**
     * 删除收货地址
     */
    public void delete() {
        // Follows the same steps as sendAddress: waiting dialog, initbody, token, encoded entity.
        // The only differences are the request entity type and the deleteAddress endpoint.
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data));
        initbody();
        MyAddressRequestInfoEntity myAddressEntity = new MyAddressRequestInfoEntity();
        myAddressEntity.setOpType("delete");
        // The address to delete is identified only by the ID in the shared entity set for edit
        // mode. The delete row is made visible only in that mode.
        myAddressEntity.setAddressId(CommonfunForMycard.myAddressEntity.getAddressId());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(new Date());
        myAddressEntity.setCtime(time);
        String data = null;
        myRequsetBodyEntityNew.setAccessToken(HttpProcessor.userToken);
        try {
            String string = JSON.toJSONString(myAddressEntity);
            data = DesCbcUtil.encode(StaticData.ENKEY, string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        myRequsetBodyEntityNew.setData(data);
        MyCardInferface myCardInferface = MyCardRetorfitUtil
                .getShippingAddressInstance().create(MyCardInferface.class);
        // Uses the same threading as sendAddress: the request on IO, the result handling on the
        // main thread.
        myCardInferface.deleteAddress(myRequsetBodyEntityNew).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCardGeneralEntity>() {
                    @Override
                    public void onCompleted() {
                        closeWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeWaitingDialog();
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(MyCardGeneralEntity myCardGeneralEntity) {
                        if (myCardGeneralEntity != null) {

                            // The result "1" is compared from the constant side here, so a null
                            // result falls into the else branch. There, the "1002" check calls
                            // equals on the result itself.
                            if ("1".equals(myCardGeneralEntity.getResult())) {

                                showToast("删除成功");
                                finish();
                            } else {
                                showToast(myCardGeneralEntity.getMessage());
                                if (myCardGeneralEntity.getResult().equals("1002")) {//跳转到登录页面
                                    CommonFunctions.dispalyRegisterAndLogin(MyShippingAddressActivity.this);
                                }
                            }
                        }
                    }
                });

    }

}
