package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.FileUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack {
    private Button btn_pay, buy_all;
    private boolean needRealName;//true 不给修改
    private TextView tv_classesname,tv_allprices, tv_passenger,tv_ticketing_instructions;
    private EditText tv_classhint, edt_passenger;
    private CheckBox cb_discount_day, cb_ticket_price;
    private ImageView iv_checkintegral;
    private boolean isUseIntegral = false;

    private int stationType = 1;
    private int selectStartStationNum = -1, selectEndStationNum = -1;
    
    // 总价
    private double sumPric = 0;

    // 打折
    private double discountPrice = 0;
    private int userIntegral;
    private double ratio;
    private double value;
    private VouchersEntityCustombus vouchersEntity;
    private List<DiscountEntityCustomBusNew> discountList = new ArrayList<DiscountEntityCustomBusNew>();
    private boolean isUseDiscount = false;

    private ImageView iv_checkdiscount;
    private String[] photoMenuList = {"拍照", "相册"};
    private String tempDiscount;
    private String[] sexMenuList = {"男", "女"};
    private String classesPrompt;
    private double useIntegral = 0;

    private View view_addphoto;
    private View view_sex, view_grade, view_photo, view_facephoto, view_vouchers, view_discount,view_passengers;
    private View view_constants;
    private Set<String> dataSet;

    private CalendarCustomBusNew calendar;
    private List<BuyInfoEntity.BuyInfo> dataList = new ArrayList<BuyInfoEntity.BuyInfo>();
    private TextView tv_sexhint, tv_gradehint, tv_photohint, tv_facephotohint;
    private EditText edt_phone, edt_idcard, edt_iccard, edt_teacherphone;
    private ImageView img_userphoto, img_userfacephoto;
    private ImageView img_choosePhoto;
    private View view_choosePhoto;
    public Uri chooseFaceUri;
    public Uri choosePhotoUri;
    private String choosePhotoUrl;

    private DecimalFormat df;
    private int ticketNum = 1;
    private String sexStr = "";
    private String gradeStr = "";
    private String idCardUrl = "";
    private ScrollView sv_main;

    /** 图片获取的类型  1:乘车人图片 ； 2：识别人脸 */
    private int imageType = 1;
    private boolean ifFaceCanUse = false;

    /**
     * 查询购票是否需要实名
     */
    private void checkCertification() {
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        params = new HashMap<>();
        params.put("newVersion", "1");
        params.put("cmd", "181");
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                //解析是否需要实名
                if (responseBody.length > 0) {
                    try {
                        String json = getResult(responseBody);
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject info = jsonObject.getJSONObject("info");
                        String isNeedRealName = info.optString("isNeedRealName");
                        // Only the value 1 turns on real-name mode. An empty or missing field
                        // leaves it off, and so does a failed request, because needRealName keeps
                        // its default of false.
                        needRealName = !StringUtils.isEmpty(isNeedRealName) && (Integer.parseInt(isNeedRealName) == 1);
                        // Exactly one of the two name views is shown. The pay check reads from
                        // whichever one needRealName selects, so the visibility and that read must
                        // stay in step.
                        tv_passenger.setVisibility(needRealName ? View.VISIBLE : View.GONE);
                        edt_passenger.setVisibility(needRealName ? View.GONE : View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Loads the purchasable dates for the current class into the calendar.
     */
    private void getInfoList() {
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.BUY_INFO);
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());

        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BuyInfoEntity entity = parseJson(bytes, BuyInfoEntity.class);
                if (entity != null && entity.getStatus() == 1) {
                    if (entity.getData() != null && entity.getData().size() > 0) {
                        dataList.addAll(entity.getData());
                        calendar.setDataList(dataList);
                    }
                }
                // The calendar is initialised after both success and failure, so it always
                // appears. It only gets dates when the status is 1 and the data is non-empty.
                initCalendar();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request still initialises the calendar, with whatever dataList already
                // holds.
                initCalendar();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click in this screen, including viewing the route or a photo, first requires a
        // logged-in user.
        if(!HttpProcessor.checkUserLogin()){
            CommonFunctions.dispalyRegisterAndLogin(this);
            return;
        }
        // This empty list is passed to every popup built below as its selection list.
        ArrayList<Integer> selectIndex = new ArrayList<Integer>();

        switch (v.getId()) {
            // 最 终 购 票
            case R.id.btn_pay:
                // The discount prompt comes before every other check, so it can interrupt a
                // purchase before station and passenger validation run.
                if(hasDiscount()){
                    return;
                }

                // 校验两端站是否选择
                if (selectStartStationNum == -1 || selectEndStationNum == -1) {
                    showToast(getResources().getString(R.string.custom_sel_startend));
                    return;
                }
                //乘车人信息校验
                if (CommomFunctionsForCustombus.classesConfigs != null && CommomFunctionsForCustombus.classesConfigs.size() > 0) {
                    for (int i = 0; i < CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                        switch (CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                            case 1:
                                //乘客姓名
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 ) {
                                    String inputName  = needRealName?tv_passenger.getText().toString():edt_passenger.getText().toString();
                                    if("".equals(inputName.trim())){
                                        showToast("请输入乘车人姓名");
                                        return;
                                    }
                                }
                                break;
                            case 2:
                                //乘客性别
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(sexStr)) {
                                    showToast(tv_sexhint.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 3:
                                //年级
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(gradeStr)) {
                                    showToast(tv_gradehint.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 4:
                                //所在班级
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(tv_classhint.getText().toString().trim())) {
                                    showToast(tv_classhint.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 5:
                                //家长电话
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_phone.getText().toString().trim())) {
                                    showToast(edt_phone.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 6:
                                //证件照
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && idCardUrl == null) {
                                    showToast(tv_photohint.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 7:
                                //身份证号
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_idcard.getText().toString().trim())) {
                                    showToast(edt_idcard.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 8:
                                //学生卡号
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_iccard.getText().toString().trim())) {
                                    showToast(edt_iccard.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 9:
                                //老师电话
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_teacherphone.getText().toString().trim())) {
                                    showToast(edt_teacherphone.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 10:
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && (!ifFaceCanUse)) {
                                    showToast(tv_facephotohint.getHint().toString().trim());
                                    return;
                                }
                                break;
                        }
                    }
                }
                // At least one travel date must be chosen before paying.
                if (dataSet.size() == 0) {
                    showToast("请选择需要购买的车票日期");
                    return;
                }
                // The service agreement box must be ticked before the order is submitted.
                if (!cb_ticket_price.isChecked()) {
                    showToast("请先阅读并同意《服务协议》");
                    return;
                }
                // The voucher limit is compared with the single-ticket price sumPric, not the
                // total for ticketNum tickets.
                if (vouchersEntity != null && sumPric < vouchersEntity.getLimitPrice()) {
                    showToast("不能满足代金券使用条件");
                    return;
                }
                // When the class has a prompt, getInfoMessage runs only from the dialog's confirm
                // callback. Without a prompt it runs straight away.
                if(StringUtils.isNotEmpty(classesPrompt)){
                    DialogUtils.showDownTimeDialog(BuyTicketActivityCustomBusNew.this, classesPrompt, "我已知晓",5,new DialogUtils.ISureOnClick(){
                        @Override
                        public void onClick() {
                            getInfoMessage();
                        }
                    });
                }else{
                    getInfoMessage();
                }
                break;
            // 起点站
            case R.id.view_startstation:
                // 上车地点
                currentSelectedListType = 4;
                // stationType 1 means the boarding stop and 2 means the alighting stop.
                // selectStation runs with this value.
                stationType = 1;
                selectStation();
                break;
            // 终点站
            case R.id.view_endstation:
                // 下车地点
                currentSelectedListType = 4;
                stationType = 2;
                selectStation();
                break;
            // 乘车人信息
            case R.id.view_constants:
                Intent mIntent = new Intent(BuyTicketActivityCustomBusNew.this, ChoosePassangerActivityCustomBus.class);
                startActivity(mIntent);
                break;
            //乘客姓名
            case R.id.view_passengers:
                if (needRealName) {
                    Intent passIntent = new Intent(this, ChoosePassengerActivitiyNew.class);
                    startActivity(passIntent);
                }
                break;
            // 性別選擇
            case R.id.view_sex:
                // 选择性别-单选
                currentSelectedListType = 5;
                List<Map<String, Object>> sexData = CommonFunctions.getHashMapDataArrayFrmStrings(sexMenuList, selectIndex, false);
                myListPopup = new MyListPopup(this, this, sexData, "请选择", false, "", "",1);
                myListPopup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // 查看线路实时信息
            case R.id.tv_classesname:
                BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
                // 路線名
                if(!"".equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName())){
                    busLineQueryParam.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName());
                }else{
                    busLineQueryParam.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
                }
                // 上/下行
                busLineQueryParam.setUpperOrDown(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getDirection());
                Intent intent = new Intent();
                intent.putExtra("BusLineQueryParam", busLineQueryParam.serialize());
                intent.setClass(this, RTimeActivity.class);
                startActivity(intent);
                break;
            // 年級選擇
            case R.id.view_grade:
                // 选择年级-单选
                currentSelectedListType = 6;
                List<Map<String, Object>> classData = CommonFunctions.getHashMapDataArrayFrmStrings(gradeMenuList, selectIndex, false);
                myListPopup = new MyListPopup(this, this, classData, "请选择", false, "", "", 1);
                myListPopup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            // 人脸照片选择
            case R.id.view_facephoto:
                // imageType 2 marks the coming picture as the face photo rather than the ID photo.
                // It must be set before the popup opens.
                imageType = 2;
                currentSelectedListType = 1;
                List<Map<String, Object>> faceData = CommonFunctions.getHashMapDataArrayFrmStrings(photoMenuList, selectIndex, false);
                myListPopup = new MyListPopup(this, this, faceData, "请选择", false, "", "",1);
                myListPopup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // 证件照选择
            case R.id.view_photo:
                // There is deliberately no break here. view_photo sets imageType to 1 and then
                // shares the popup code with view_addphoto. view_addphoto alone keeps whatever
                // imageType was set last.
                imageType = 1;
            case R.id.view_addphoto:
                // 选择照片-单选
                currentSelectedListType = 1;
                List<Map<String, Object>> photoData = CommonFunctions.getHashMapDataArrayFrmStrings(photoMenuList, selectIndex, false);
                myListPopup = new MyListPopup(this, this, photoData, "请选择", false, "", "",1);
                myListPopup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.view_choosePhoto:
                view_choosePhoto.setVisibility(View.GONE);
                break;
            case R.id.img_userphoto:
                imageType = 1;
                // The preview prefers a freshly chosen local image. If there is none, it falls
                // back to the saved URL. If there is neither, nothing is shown.
                if (choosePhotoUri != null) {
                    view_choosePhoto.setVisibility(View.VISIBLE);
                    Bitmap bm = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(this.getApplicationContext(), choosePhotoUri));
                    img_choosePhoto.setImageBitmap(bm);
                } else {
                    if (!StringUtils.isEmpty(choosePhotoUrl)) {
                        view_choosePhoto.setVisibility(View.VISIBLE);
                        Glide.with(MyApplication.getInstance()).load(choosePhotoUrl).into(img_choosePhoto);
                    }
                }
                break;
            case R.id.img_userfacephoto:
                // imageType 2 ties the preview to the face photo, read from chooseFaceUri.
                imageType = 2;
                view_choosePhoto.setVisibility(View.VISIBLE);
                Bitmap bm = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(this.getApplicationContext(), chooseFaceUri));
                img_choosePhoto.setImageBitmap(bm);
                break;
            case R.id.buy_all:
                mHandler.sendEmptyMessage(3);
                break;
            case R.id.view_vouchers:
                // 抵用券
                getVouchers();
                break;

            case R.id.view_discount:
                // 折扣
                if(checkData()){
                    // Each tap flips the discount state. The total shown switches between the
                    // discounted price and sumPric, both multiplied by ticketNum.
                    isUseDiscount = !isUseDiscount;
                    if (isUseDiscount) {
                        if(dataSet.size() < discountList.get(discountList.size()-1).getDiscountDays()){
                            discountPrice = sumPric;
                        }
                        tv_allprices.setText("¥" + df.format(discountPrice*ticketNum)+"元");
                        showAllPrice();
                        iv_checkdiscount.setImageResource(R.drawable.custom_check_press);
                    } else {
                        tv_allprices.setText("¥" + df.format(sumPric*ticketNum)+"元");
                        showAllPrice();
                        iv_checkdiscount.setImageResource(R.drawable.custom_check_normal);
                    }
                }
                break;
            case R.id.iv_checkintegral:
                // 使用积分抵扣
                if(!isUseIntegral){
                    isUseIntegral = true;

                    // The deduction is capped at ratio of the per-ticket price. With sumPric 10
                    // and ratio 0.3 the cap is 3. 100 points at value 0.01 are worth 1, so the
                    // price becomes 9. 500 points are worth 5, which meets the cap, so the price
                    // becomes 7. useIntegral holds the per-ticket price after deduction, not the
                    // points spent.
                    if((userIntegral  * value) >= (sumPric * ratio)){
                        useIntegral = sumPric -  ((sumPric) * ratio);
                    }else{
                        useIntegral = sumPric -  (userIntegral  * value);
                    }
                    tv_allprices.setText("¥" + df.format(useIntegral * ticketNum)+"元");
                    showAllPrice();
                    iv_checkintegral.setBackgroundResource(R.drawable.v2_checkbox_press);
                }else{
                    isUseIntegral = false;
                    // Turning points off restores the undiscounted per-ticket price, so later
                    // totals start again from sumPric.
                    useIntegral = sumPric;
                    tv_allprices.setText("¥" + df.format(sumPric * ticketNum)+"元");
                    showAllPrice();
                    iv_checkintegral.setBackgroundResource(R.drawable.v2_checkbox_normal);
                }

                break;
            case R.id.tv_ticketing_instructions:
                // The agreement page address carries the current city code as a query parameter.
                NotifyHandler.enterH5Eleticket(BuyTicketActivityCustomBusNew.this,
                        CommomFunctionsForCustombus.address + "/dzprotocol.jsp?cityCode=" + CommonFunctions.CityCode);
                break;
        }
    }

    /**
     * Returns true only when the discount prompt was just shown and the purchase should stop here.
     */
    private boolean hasDiscount() {
        String discountClassId = SPUtil.getSpStr("discountClassesId","");
        // A class already recorded in the saved id list never shows the discount prompt again.
        if(discountClassId.contains(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId())){
            return false;
        }

        // The threshold is the discountDays of the last entry in discountList. The prompt only
        // appears when the chosen date count reaches it and neither the discount toggle nor
        // cb_discount_day is already on.
        if(discountList != null && discountList.size() > 0 && dataSet.size() >= discountList.get(discountList.size()-1).getDiscountDays()) {
            if (!isUseDiscount && !cb_discount_day.isChecked()) {
                sv_main.fullScroll(ScrollView.FOCUS_DOWN);
                DialogUtils.hasDiscountDialog(BuyTicketActivityCustomBusNew.this, tempDiscount,
                        new DialogUtils.ICheckBoxSelected() {
                            @Override
                            public void selected(Boolean isChecked) {
                                // isDiscount 1 turns the discount on through view_discount's own
                                // click path, which runs the same login check and checkData again.
                                // isDiscount 3 only mirrors the dialog's checkbox into
                                // cb_discount_day. Any other value changes nothing.
                                if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1){
                                    view_discount.performClick();
                                }else if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3){
                                    cb_discount_day.setChecked(isChecked);
                                }
                            }
                        });
                // The class id is appended with a trailing comma, so the prompt is shown once per
                // class. Returning true stops this payment attempt, and the next tap on pay passes
                // the check at the top of this method.
                SPUtil.setSpStr("discountClassesId",discountClassId + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId() + ",");
                return true;
            }
        }
        return false;
    }

    /**
     *  校验车站和日期
     */
    private Boolean checkData(){
        // Both stations must be chosen before the discount can be toggled.
        if (selectStartStationNum == -1 || selectEndStationNum == -1) {
            showToast(getResources().getString(R.string.custom_sel_startend));
            return false;
        }
        if (dataSet.size() == 0) {
            showToast("请先选择购票日期");
            return false;
        }

        // The discount can only be toggled once the number of chosen dates reaches the last
        // discount entry's discountDays.
        if(dataSet.size() < discountList.get(discountList.size()-1).getDiscountDays()){
            showToast("尚未满足购票优惠的条件");
            return false;
        }
        return true;
    }
}
