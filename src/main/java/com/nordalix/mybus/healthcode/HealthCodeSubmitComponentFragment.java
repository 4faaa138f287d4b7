/*
 * Collects answers to a server-defined health registration form and posts them. The form rows are
 * the entries of the shared static CommonfunctionForHealthCode.configEntityList. The ListView
 * adapter draws each entry by its item type and writes the user's answer back into that entry's
 * info string; backfill and onActivityResult also write into it and then refresh the adapter. A
 * sticky HealthCodeEven, received while this fragment is registered with EventBus, either prefills
 * the form from the server for a phone number or submits it at once. submitContact checks required
 * entries, packs every non-blank answer into one JSON object and posts it; EventBus registration
 * starts in onViewCreated, stops when the fragment is hidden or its view destroyed, and resumes
 * when it is shown again.
 */
package com.nordalix.mybus.healthcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.github.iron.library.linkage.LinkageItem;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.myecard.City;
import com.nordalix.mybus.myecard.LinkageDialog;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.view.SpaceItemDecoration;
import com.umeng.commonsdk.utils.UMUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the three fixed views found in onCreateView, and as the dialog
 * callback for the success dialog opened in submitContact, whose positive button closes the host
 * activity.
 */
public class HealthCodeSubmitComponentFragment extends Fragment implements View.OnClickListener, IDialogActivityCallBack {

    private ListView my_listview;
    private View view_sure;
    private View view_bottom;
    private String address = "";
    /**
     * These values come from the launch arguments in onCreate and stay null when no arguments were
     * given; they are copied into the request maps and into the intent for the real-name screen.
     */
    private String cityCode;
    private String cityName;
    private String company;
    private String carNum;
    private ListAdapter listAdapter;
    private String cityId;
    /**
     * Starts from the arguments but is replaced by the message of each HealthCodeEven; when
     * non-empty it overrides the account phone in both backfill and submitContact.
     */
    private String phone;
    private String codingType;
    private View view_addressinfo;


    /**
     * Sticky event payload: an evenType of hasConfig or noConfig, compared ignoring case, picks
     * the branch in getData, and evenMsg carries the phone number to use. The setters return the
     * instance so an event can be built in one chained expression.
     */
    public static class HealthCodeEven{
        private String evenType;
        private String evenMsg;

        public String getEvenType() {
            return evenType;
        }

        public HealthCodeEven setEvenType(String evenType) {
            this.evenType = evenType;
            return this;
        }

        public String getEvenMsg() {
            return evenMsg;
        }

        public HealthCodeEven setEvenMsg(String evenMsg) {
            this.evenMsg = evenMsg;
            return this;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read once per creation; the fields keep these values for the fragment's
        // lifetime unless an event replaces phone.
        if (getArguments() != null) {
            cityCode = getArguments().getString("cityCode");
            cityName = getArguments().getString("cityName");
            company = getArguments().getString("company");
            carNum = getArguments().getString("carNum");
            cityId = getArguments().getString("cityId");
            phone = getArguments().getString("phone");
            codingType = getArguments().getString("codingType");
        }
    }

    @Override
    public void onDestroyView() {
        // The subscriber touches view_addressinfo and listAdapter, so it is removed together with
        // the view; the isRegistered check keeps this from failing when onHiddenChanged has
        // already unregistered it.
        super.onDestroyView();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }catch (Exception e){

        }
    }

    /**
     * Phone number for which backfill was last requested, so repeated hasConfig events for the
     * same number do not refetch.
     */
    private String tempMobile="";
    /**
     * Runs on the main thread, so it may change views directly; being sticky, it also receives an
     * event posted before registration, at the moment register is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void getData(HealthCodeEven event){
        if("hasConfig".equalsIgnoreCase(event.getEvenType())){
            // A hasConfig event reveals the address-info view; nothing shown here hides it again.
            view_addressinfo.setVisibility(View.VISIBLE);
            // Removing the sticky event stops EventBus from delivering it again each time
            // onHiddenChanged re-registers this fragment.
            EventBus.getDefault().removeStickyEvent(event);
            phone=event.getEvenMsg();
            boolean bRequest = false;
            // Example: the first event with 13800000000 finds tempMobile empty and requests; a
            // second event with the same number skips backfill; an event with a different number
            // stores it and requests again.
            if(tempMobile.isEmpty()){
                tempMobile=phone;
                bRequest=true;
            }else if(!tempMobile.equals(phone)){
                tempMobile=phone;
                bRequest=true;
            }
            if(bRequest){
                backfill();
            }
        }
        // The noConfig branch submits straight away with the phone from the event, so the answers
        // already held in the shared list are what get sent.
        if("noConfig".equalsIgnoreCase(event.getEvenType())){
            EventBus.getDefault().removeStickyEvent(event);
            phone=event.getEvenMsg();
            submitContact();
        }
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }catch (Exception e){

            }
        } else {
            try {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } catch (Exception e) {
                // A registration failure is only printed; the fragment then receives no events
                // until the next show.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Registering after the view exists matters because getData writes to
            // view_addressinfo, which is only assigned in onCreateView.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_health_code_submit_component, container, false);
        // view_addressinfo keeps its layout visibility until a hasConfig event makes it visible.
        view_addressinfo = view.findViewById(R.id.view_addressinfo);
        view_addressinfo.setOnClickListener(this);
        view_bottom = view.findViewById(R.id.view_bottom);
        view_bottom.setOnClickListener(this);
        view_sure = view.findViewById(R.id.view_sure);
        view_sure.setOnClickListener(this);

        // Fills blank hints in the shared list itself, so the default prompt plus item name stays
        // on the entry and is also the text shown by submitContact when a required entry is empty.
        for (int i = 0; i < CommonfunctionForHealthCode.configEntityList.size(); i++) {
            if ("".equals(CommonfunctionForHealthCode.configEntityList.get(i).getHint())) {
                CommonfunctionForHealthCode.configEntityList.get(i).setHint("请输入" + CommonfunctionForHealthCode.configEntityList.get(i).getItemName());
            }
        }

        my_listview = view.findViewById(R.id.my_listview);
        // The adapter reads the shared list on every call, so notifyDataSetChanged alone is enough
        // after any entry's info changes.
        listAdapter = new ListAdapter(getContext());
        my_listview.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_sure:
                // Validates and posts the current answers.
                submitContact();
                break;
            // Opens the place search prefilled with address; its result comes back to
            // onActivityResult, which uses the request code as the index of the entry to fill.
            case R.id.edt_address:
                Intent intent = new Intent(getContext(), PoiSearchActivity.class);
                intent.putExtra("SearchListType", 4);
                intent.putExtra("OpenAfterClick", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("ZhanZhanSelPoint", true);
                intent.putExtra("PreEditedString", address);
                intent.putExtra("bStationNeedLatlng", true);
                Common.startOrEndFlag = 0;
                startActivityForResult(intent, CommonDefs.StationParamActivity_RequestCode + 1);
                break;
            case R.id.view_addressinfo:
                // 添加 hide 标志
                getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();


                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed searches change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            // A null data intent or bundle throws here and is swallowed by the catch below,
            // leaving the form unchanged.
            Bundle bundle = data.getExtras();
            String strStationName = bundle.getString("TextSelected");
            strStationName = strStationName == null ? "" : strStationName.trim();
            // A blank or missing selection is ignored, so an empty pick never clears an entry.
            if ("".equals(strStationName)) {
                return;
            }
            String lat = bundle.getString("Lat");
            String lng = bundle.getString("Lng");
            // The my-location pick carries only coordinates, so a readable address is looked up
            // asynchronously; any other pick is stored as its name.
            if ("我的位置".equals(strStationName)) {
                //解析位置
                GeocodeSearch geocoderSearch = new GeocodeSearch(getContext());
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
                // Reverse-geocodes within a radius of 20 around the point, with the coordinates
                // given in AMap's own system.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20, "autonavi");
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        //解析result获取地址描述信息
                        if (rCode == 1000) {
                            if (result.getRegeocodeAddress().getPois().size() > 0) {
                                // Strips the administrative prefixes from the formatted address;
                                // for example province, city, district and township names followed
                                // by a road and number leave only the road and number. The entry
                                // index is the requestCode of the result.
                                CommonfunctionForHealthCode.configEntityList.get(requestCode).setInfo(result.getRegeocodeAddress().getFormatAddress()
                                        .replace(result.getRegeocodeAddress().getProvince(), "")
                                        .replace(result.getRegeocodeAddress().getCity(), "")
                                        .replace(result.getRegeocodeAddress().getDistrict(), "")
                                        .replace(result.getRegeocodeAddress().getTownship(), ""));
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {

                    }
                });
                //异步查询数据
                geocoderSearch.getFromLocationAsyn(query);
            } else {
                // Stores the chosen place name directly in the entry at index requestCode and
                // refreshes the list.
                CommonfunctionForHealthCode.configEntityList.get(requestCode).setInfo(strStationName);
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure here, including an index outside the shared list, is printed and
            // ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onClickPositiveButton(boolean bReturnValueFinish, boolean bFirstStart, int iDialog, Object extArg){
        // Dialog id 1 is the success dialog from submitContact, so confirming it closes the host
        // activity.
        if(iDialog==1){
            getActivity().finish();
        }
    }
    @Override
    public void onClickNegativeButton(boolean bReturnValueFinish, boolean bFirstStart, int iDialog, Object extArg){

    }

    /**
     * Renders one row per shared entry and writes user input straight back into that entry, so the
     * list itself is the form state that submitContact reads.
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count is read live from the shared list, so entries added or removed
            // elsewhere appear on the next refresh.
            return CommonfunctionForHealthCode.configEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Placeholders; rows look up their entry by position in the shared list instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The entry is captured by the listeners below, so edits always go to the entry at
            // this position.
            HealthCodeConfigEntity healthCodeConfigEntity = CommonfunctionForHealthCode.configEntityList.get(position);
            // A fresh row is inflated on each call instead of reusing convertView, so watchers and
            // listeners attached to earlier bindings are never carried onto this row.
            convertView = inflater.inflate(R.layout.item_healtehcode, parent, false);
            EditText edt_info = convertView.findViewById(R.id.edt_info);
            TextView tv_required = convertView.findViewById(R.id.tv_required);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            LRecyclerView lrv_list = convertView.findViewById(R.id.lrv_list);
            LRecyclerView multiple_list = convertView.findViewById(R.id.multiple_list);

            // Any positive need value shows the required marker, while submitContact only blocks
            // on a need of exactly 1.
            if (healthCodeConfigEntity.getNeed() > 0) {
                tv_required.setVisibility(View.VISIBLE);
            } else {
                tv_required.setVisibility(View.GONE);
            }
            tv_name.setText(healthCodeConfigEntity.getItemName());

            // Type 1 is a place field: it shows the stored text but is filled through the place
            // search screen.
            if (healthCodeConfigEntity.getItemType() == 1) {
                // With touch focus off, a tap reaches the click listener instead of opening the
                // keyboard.
                edt_info.setFocusableInTouchMode(false);
                edt_info.setClickable(true);
                edt_info.setHint(healthCodeConfigEntity.getHint());
                // Caps the text at the entry's maxSize characters, counting text set from code as
                // well as typed text.
                edt_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(healthCodeConfigEntity.getMaxSize())});//最大文字长度
                edt_info.setText(healthCodeConfigEntity.getInfo());
                edt_info.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                edt_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PoiSearchActivity.class);
                        intent.putExtra("SearchListType", 4);
                        intent.putExtra("OpenAfterClick", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("ZhanZhanSelPoint", true);
                        Common.startOrEndFlag = 0;
                        intent.putExtra("PreEditedString", healthCodeConfigEntity.getInfo());
                        intent.putExtra("bStationNeedLatlng", true);
                        // Started from the activity with the row position as request code, so the
                        // result reaches the activity's onActivityResult with the index of this
                        // entry.
                        getActivity().startActivityForResult(intent, position);
                    }
                });
            } else if (healthCodeConfigEntity.getItemType() == 4) {
                edt_info.setVisibility(View.VISIBLE);
                lrv_list.setVisibility(View.GONE);
                multiple_list.setVisibility(View.GONE);
                edt_info.setHint(healthCodeConfigEntity.getHint());
                // Stored info is parsed back into CityEntity to rebuild the display text, for
                // example a JSON object with a province, city and county shows as those three
                // names separated by single spaces.
                if (!healthCodeConfigEntity.getInfo().isEmpty()) {
                    Gson gson = new Gson();
                    CityEntity cityEntity = gson.fromJson(healthCodeConfigEntity.getInfo(), CityEntity.class);
                    edt_info.setText(cityEntity.getProvince() + " " + cityEntity.getCity() + " " + cityEntity.getCounty());
                }
                // TYPE_NULL stops the soft keyboard from opening, so the only way to change the
                // value is the picker dialog.
                edt_info.setInputType(InputType.TYPE_NULL);
                edt_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a three-level picker over the city list from assets; the selection
                        // is written to the entry and the field in one step.
                        new LinkageDialog.Builder(getContext(), 3)
                                .setLinkageData(getCityList())
                                .setTitle("地区选择")
                                .setOnLinkageSelectListener(new LinkageDialog.IOnLinkageSelectListener() {
                                    @Override
                                    public void onLinkageSelect(LinkageItem... item) {
                                        try {
                                            // A null array ends the callback, and a null level
                                            // becomes an empty name, so a two-level pick stores an
                                            // empty county.
                                            if (item == null) {
                                                return;
                                            }
                                            String province = "";
                                            String city = "";
                                            String district = "";
                                            if (item[0] != null) {
                                                province = item[0].getLinkageName();
                                            }
                                            if (item[1] != null) {
                                                city = item[1].getLinkageName();
                                            }
                                            if (item[2] != null) {
                                                district = item[2].getLinkageName();
                                            }

                                            CityEntity cityEntity = new CityEntity();
                                            cityEntity.setProvince(province);
                                            cityEntity.setCity(city);
                                            cityEntity.setCounty(district);
                                            Gson gson = new Gson();
                                            String json = gson.toJson(cityEntity);
                                            // The entry keeps the JSON form because submitContact
                                            // parses type 4 info as a JSON object.
                                            healthCodeConfigEntity.setInfo(json);
                                            edt_info.setText(province + " " + city + " " + district);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .build()
                                .show();
                    }
                });
            } else if (healthCodeConfigEntity.getItemType() == 5) {  //多项只选一选项
                edt_info.setVisibility(View.GONE);
                lrv_list.setVisibility(View.VISIBLE);
                multiple_list.setVisibility(View.GONE);
                CommonAdapter<HealthCodeConfigEntity.OptionsEntity> commonAdapter = new CommonAdapter<HealthCodeConfigEntity.OptionsEntity>(getContext(), R.layout.item_checkbox_health, healthCodeConfigEntity.getOptions()) {

                    // Collects every checkbox this adapter binds, so the change listener can clear
                    // the other options.
                    private List<CheckBox> checkBoxes = new ArrayList<>();

                    @Override
                    protected void convert(ViewHolder holder, HealthCodeConfigEntity.OptionsEntity optionsEntity, int position1) {
                        CheckBox checkBox = holder.getView(R.id.cb_btn);
                        checkBoxes.add(checkBox);
                        Drawable drawable = getResources().getDrawable(R.drawable.code_checkbox_orange);
                        checkBox.setButtonDrawable(drawable);
                        checkBox.setVisibility(View.VISIBLE);
                        // Each box is reset before the listener is attached, so restoring the
                        // saved choice below does not fire the new listener and rewrite the entry.
                        checkBox.setChecked(false);
                        checkBox.setText(" " + optionsEntity.getName());
                        // The saved answer is matched by option name; only the box whose name
                        // equals the stored name starts checked.
                        if (!healthCodeConfigEntity.getInfo().isEmpty()) {
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(healthCodeConfigEntity.getInfo()).getAsJsonObject();
                            String name = jsonObject.get("name").getAsString();
                            String value = jsonObject.get("value").getAsString();
                            if (optionsEntity.getName().equals(name)) {
                                checkBox.setChecked(true);
                            }
                        }
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                //返回给服务器的数据 格式 {"name":"","value":""}
                                if (b) {
                                    // Example: with options A, B and C, checking B unchecks A and
                                    // C and stores B's name and value; the entry always holds the
                                    // last box checked.
                                    for (CheckBox checkBox1 : checkBoxes) {
                                        if (checkBox1 != checkBox) {
                                            checkBox1.setChecked(false);
                                        } else {
                                            checkBox1.setChecked(true);
                                            Map<String, String> map = new HashMap<>();
                                            map.put("name", optionsEntity.getName());
                                            map.put("value", optionsEntity.getValue());
                                            healthCodeConfigEntity.setInfo(new Gson().toJson(map));
                                        }
                                    }
                                }
                            }
                        });
                    }
                };
                // The RecyclerView adapter is wrapped for LRecyclerView, and a one-column grid
                // with the header span lookup lays the options out as a plain vertical list.
                lrv_list.setAdapter(new LRecyclerViewAdapter(commonAdapter));
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
                HeaderSpanSizeLookup headerSpanSizeLookup = new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrv_list.getAdapter(),layoutManager.getSpanCount());
                layoutManager.setSpanSizeLookup(headerSpanSizeLookup);
                lrv_list.setLayoutManager(layoutManager);
                lrv_list.addItemDecoration(new SpaceItemDecoration(8));
                //设置禁用滑动
                lrv_list.setNestedScrollingEnabled(false);
                lrv_list.setLoadMoreEnabled(false);
                lrv_list.setPullRefreshEnabled(false);

            } else if (healthCodeConfigEntity.getItemType() == 6){
                //多选
                edt_info.setVisibility(View.GONE);
                lrv_list.setVisibility(View.GONE);
                multiple_list.setVisibility(View.VISIBLE);

                CommonAdapter<HealthCodeConfigEntity.OptionsEntity> commonAdapter = new CommonAdapter<HealthCodeConfigEntity.OptionsEntity>(getContext(), R.layout.item_checkbox_health, healthCodeConfigEntity.getOptions()) {

                    private List<CheckBox> checkBoxes = new ArrayList<>();

                    @Override
                    protected void convert(ViewHolder holder, HealthCodeConfigEntity.OptionsEntity optionsEntity, int position1) {
                        CheckBox checkBox = holder.getView(R.id.cb_btn);
                        checkBoxes.add(checkBox);
                        Drawable drawable = getResources().getDrawable(R.drawable.orange_checkbox_change);
                        //判断选中状态时的背景
                        checkBox.setButtonDrawable(drawable);
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setText("  " + optionsEntity.getName());
                        if (!healthCodeConfigEntity.getInfo().isEmpty()) {
                            JsonParser jsonParser = new JsonParser();

                            // Every stored option name is compared with this box's name; the first
                            // match checks it and stops the search.
                            JsonArray jsonArray = jsonParser.parse(healthCodeConfigEntity.getInfo()).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                String name = jsonObject.get("name").getAsString();
                                String value = jsonObject.get("value").getAsString();
                                if (optionsEntity.getName().equals(name)) {
                                    checkBox.setChecked(true);
                                    break;
                                }


                            }

                        }
                        // Each change rebuilds the whole answer from all bound boxes rather than
                        // adding or removing a single option.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                //返回给服务器的数据 格式 [{},{},{}]
                                    List<Map<String, String>> list = new ArrayList<>();
                                    // Index i addresses both checkBoxes and the entry's options,
                                    // so the answer is correct only while boxes are bound in
                                    // option order.
                                    for (int i = 0; i < checkBoxes.size(); i++) {
                                        CheckBox checkBox1 = checkBoxes.get(i);
                                        if (checkBox1== checkBox) {
                                            checkBox1.setChecked(b);
                                        }
                                        if(checkBox1.isChecked()){
                                            Map<String, String> map = new HashMap<>();
                                            map.put("name", healthCodeConfigEntity.getOptions().get(i).getName());
                                            map.put("value", healthCodeConfigEntity.getOptions().get(i).getValue());
                                            // Example: options A, B and C with A and C checked
                                            // store an array of two objects, one for A and one for
                                            // C, each with its name and value.
                                            list.add(map);
                                        }
                                        }

                                    // Clearing every box stores an empty string, so a required
                                    // type 6 entry then fails validation in submitContact.
                                    if( !list.isEmpty()){
                                        String json = new Gson().toJson(list);
                                        healthCodeConfigEntity.setInfo(json);
                                    }else {
                                        healthCodeConfigEntity.setInfo("");
                                    }
                            }
                        });
                    }
                };

                multiple_list.setAdapter(new LRecyclerViewAdapter(commonAdapter));
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
                HeaderSpanSizeLookup headerSpanSizeLookup = new HeaderSpanSizeLookup((LRecyclerViewAdapter) multiple_list.getAdapter(),layoutManager.getSpanCount());
                layoutManager.setSpanSizeLookup(headerSpanSizeLookup);
                multiple_list.setLayoutManager(layoutManager);
                multiple_list.addItemDecoration(new SpaceItemDecoration(8));
                //设置禁用滑动
                multiple_list.setNestedScrollingEnabled(false);
                multiple_list.setLoadMoreEnabled(false);
                multiple_list.setPullRefreshEnabled(false);

            }
            else {
                // Every other item type is a free-text field limited to maxSize characters.
                edt_info.setHint(healthCodeConfigEntity.getHint());
                edt_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(healthCodeConfigEntity.getMaxSize())});//最大文字长度
                edt_info.setText(healthCodeConfigEntity.getInfo());
                edt_info.setInputType(InputType.TYPE_CLASS_TEXT);
                // Type 3 switches the keyboard to signed decimal numbers; the stored info is still
                // the raw text.
                if (healthCodeConfigEntity.getItemType() == 3) {
                    edt_info.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                // Turning touch focus back on makes the field editable.
                edt_info.setFocusableInTouchMode(true);
                edt_info.setClickable(false);
                edt_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                edt_info.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Every edit is written into the entry at once, so the shared list always
                        // holds the current text.
                        healthCodeConfigEntity.setInfo(editable.toString());
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * 获取回填数据
     */
    public void backfill(){
        // Requests earlier answers for this city, coding type and phone, copies them into the
        // matching entries and then redraws the list.
        Map<String, String> params = new HashMap<>();
        params.put("versionId","13");             //请求版本id
        params.put("version", SoftwareVersionControl.getLocalVerCode() + "");  //版本号
        params.put("newVersion", "1");             //请求版本号
        params.put("wxPayUp", "1");
        params.put("system", "android");            //系统名称
        params.put("userId", HttpProcessor.userId);
        params.put("TIMESTAMP", System.currentTimeMillis() + "");
        // The account phone is sent unless the phone from the event is non-empty; a second put on
        // the same key replaces the first.
        params.put("phone", HttpProcessor.userPhone);
        params.put("cityId", cityId);
        params.put("codingType", codingType);
        if(phone!=null&&!phone.isEmpty()){
            params.put("phone", phone);
        }

        // The reply is handled in the callback below; the form keeps its current answers until it
        // arrives.
        BaseActivityHealthCode.post(CommonfunctionForHealthCode.address + "/BackfillServlet.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try{
                    JsonObject jsonObject = BaseActivityHealthCode.parseJson(bytes, JsonObject.class);
                    String status = jsonObject.get("status").getAsString();
                    String msg = jsonObject.get("msg").getAsString();
                    // A status of 1 fills entries from data; any other status clears every answer
                    // in the shared list.
                    if ("1".equals(status)) {
                        JsonObject json=jsonObject.get("data").getAsJsonObject();
                        // Each key in data is matched against every entry's key, so a key that
                        // matches nothing is skipped and a key shared by several entries fills all
                        // of them.
                        for (Map.Entry<String,JsonElement> entry:json.entrySet()){
                            String key=entry.getKey();
                            JsonElement jsonElement=entry.getValue();
                            for (int j = 0; j < CommonfunctionForHealthCode.configEntityList.size(); j++) {
                                HealthCodeConfigEntity configEntity=CommonfunctionForHealthCode.configEntityList.get(j);
                                if(configEntity.getKey().equals(key)){
                                    // Primitives are stored as text and arrays or objects as their
                                    // JSON string, the same forms the item-type rows parse when
                                    // drawing; JSON null becomes an empty answer.
                                    if(jsonElement.isJsonPrimitive()){
                                        configEntity.setInfo(entry.getValue().getAsString());
                                    }else if(jsonElement.isJsonArray()){
                                        configEntity.setInfo(entry.getValue().getAsJsonArray().toString());
                                    }else if(jsonElement.isJsonObject()){
                                        configEntity.setInfo(entry.getValue().getAsJsonObject().toString());
                                    }else {
                                        configEntity.setInfo("");
                                    }
                                }
                            }
                        }
                        System.out.println("");
                    } else {
                        for (int j = 0; j < CommonfunctionForHealthCode.configEntityList.size(); j++) {
                            CommonfunctionForHealthCode.configEntityList.get(j).setInfo("");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the list always shows whatever the entries
                // hold now.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    public void submitContact() {
        // Builds a signed request from the fixed fields and the form answers and posts it,
        // stopping early without any request when a required answer is missing.
        Map<String, String> params = new HashMap<>();
        params.put("versionId","13");             //请求版本id
        // This cityCode is overwritten below by the fragment's own cityCode, because a later put
        // on the same key replaces the value.
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("version", SoftwareVersionControl.getLocalVerCode() + "");             //版本号
        params.put("newVersion", "1");             //请求版本号
        params.put("wxPayUp", "1");
        params.put("system", "android");            //系统名称
        params.put("userId", HttpProcessor.userId);
        String timestamp = System.currentTimeMillis() + "";
        params.put("CMD", "201");
        params.put("TIMESTAMP", timestamp);
        // The signature is the lowercase MD5 of the command, the same timestamp sent in TIMESTAMP
        // and a fixed suffix, joined with '#'.
        params.put("SIGN", UMUtils.MD5("201#" + timestamp + "#SIGN_SALT_PLACEHOLDER").toLowerCase());
        params.put("phone", HttpProcessor.userPhone);// 用户手机号
        params.put("cityCode", cityCode);
        params.put("cityName", cityName);
        params.put("carNum", carNum);
        params.put("company", company);
        if(phone!=null&&!phone.isEmpty()){
            //使用输入的手机号
            params.put("phone", phone);
        }
        JsonObject jsonObject=new JsonObject();
        Gson gson=new Gson();
        // Entries are checked in list order, so only the first missing required entry is reported.
        for (int i = 0; i < CommonfunctionForHealthCode.configEntityList.size(); i++) {
            HealthCodeConfigEntity configEntity = CommonfunctionForHealthCode.configEntityList.get(i);
            String info = configEntity.getInfo();
            // A need of exactly 1 with blank info stops the submit and shows that entry's hint,
            // which onCreateView filled with a prompt naming the item when it was blank.
            if (configEntity.getNeed() == 1 && (info == null || info.trim().isEmpty())) {// 必填的未填
                ToastUtil.show(configEntity.getHint());
                return;
            }
            // Blank optional answers are left out of the JSON instead of being sent as empty
            // strings.
            if (info == null || info.trim().isEmpty()) {
                continue;
            }
            // Types 4 and 5 hold JSON object text and are embedded as objects, so malformed text
            // here throws out of submitContact before anything is posted.
            if(configEntity.getItemType()==4||configEntity.getItemType()==5){//json对象
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject1 = jsonParser.parse(info).getAsJsonObject();
                jsonObject.add(configEntity.getKey(),jsonObject1);
            }else if (configEntity.getItemType()==6){
                JsonParser jsonParser = new JsonParser();
                JsonArray jsonArray = jsonParser.parse(info).getAsJsonArray();
                jsonObject.add(configEntity.getKey(),jsonArray);
            }
            else{
               // Every other type is sent as a plain string property.
               jsonObject.addProperty(configEntity.getKey(),info);
            }
        }
        String s = gson.toJson(jsonObject);
        // All answers travel as one JSON string, for example a text answer and a region object
        // under their entry keys.
        params.put("extendedInformation", s);
        BaseActivityHealthCode.post(CommonfunctionForHealthCode.address + "/TravelRecord.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The reply is parsed into a status and message that choose the outcome below.
                HealthCodeResultEntity healthCodeData = BaseActivityHealthCode.parseJson(bytes, HealthCodeResultEntity.class);
                if (healthCodeData.getStatus().equals("1")) {
                    // Status 1 opens a dialog with id 1 and this fragment as callback, so its
                    // confirm button finishes the activity.
                    CommonFunctions.myDialog(getContext(),
                            "登记成功",
                            healthCodeData.getMsg(), null,
                            "",
                            "确定",
                            "",
                            HealthCodeSubmitComponentFragment.this, false,
                            1, null, true, true);
                } else if (healthCodeData.getStatus().equals("4")) { //实名
                    Intent intent = new Intent(getActivity(), HealthCodeShiMingActivity.class);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("cityCode", cityCode);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("type", "1");
                    intent.putExtra("phone", phone);//携带过去
                    intent.putExtra("hidePhone", "true");//隐藏输入手机号
                    ToastUtil.show(healthCodeData.getMsg());
                    intent.putExtra("carNum", carNum);
                    startActivity(intent);
                } else {
                    // Any other status only shows the server message.
                    ToastUtil.show(healthCodeData.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request only shows a retry message; the answers stay in the shared
                // list.
                ToastUtil.show("数据提交失败，请稍候再试...");
            }
        });
    }

    /**
     * 城市列表
     */
    private List<LinkageItem> getCityList() {
        // Reads the bundled city.json and parses it as a list of City for the region picker.
        String json = getJson("city.json");
        Gson gson = new Gson();
        List<City> temps = gson.fromJson(json, new TypeToken<ArrayList<City>>() {
        }.getType());
        List<LinkageItem> tempList = new ArrayList<>();
        // addAll compiles only because City is a LinkageItem, so the parsed objects are handed to
        // the dialog as they are.
        tempList.addAll(temps);
        return tempList;
    }

    public String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getContext().getAssets();
            // Try-with-resources closes the asset stream even when reading fails.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    // Lines are joined without separators, which is harmless for JSON since line
                    // breaks there are only whitespace.
                    stringBuilder.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a read error the exception is printed and whatever was read so far is returned,
        // possibly an empty string.
        return stringBuilder.toString();
    }
}
