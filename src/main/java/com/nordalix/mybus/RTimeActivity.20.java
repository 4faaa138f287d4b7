package com.nordalix.mybus;

import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.PlantimeSimple;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.StationRelatedRouteBean;
import com.nordalix.mybus.entity.JsonConfigurationEntity;
import com.nordalix.mybus.entity.SpecialNotice;
import com.nordalix.mybus.entity.SpecialNoticeList;
import com.nordalix.mybus.entity.SpecialNoticeListResult;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.utils.DbxlEntity;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.MyThread;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StationBusInfoUtil;
import com.nordalix.mybus.utils.Utils_2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,AMap.OnMapTouchListener,
        AMap.OnMarkerClickListener, XListView.IXListViewListener,AMap.OnMapClickListener,AMap.OnCameraChangeListener,AMap.OnMapLoadedListener,IDispatcher {

    public BusLineQueryParam blqp = null;
    public Vector<String> stationNameVector = new Vector<String>();
    public List<String> stationStatusList = new ArrayList<String>();
    public RouteRTimeInfo routeRTimeInfo = null;

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    public int waitIndex = 0;


    private boolean showFenxi = false;
    private ImageView img_fenxi;
    private View view_businfo;
    private TextView tv_businfo;
    private StationBusInfoUtil stationBusInfoUtil;
    private List<String> busInfoList = new ArrayList<String>();
    private SpecialNoticeListResult specialNoticeListResult;
    private MyThread getBusInfoThread;

    private int maxStationHeight = 0,maxStationLength=0;
    private int h_stationtips_textsize=14;

    public List<GeneralParam> unReadBusInfoList;
    private Vector<BusLineStationVer2> routeBLSV2StationsVector;
    Runnable scheduledRunnable;
    Runnable pendingRunnable;
    private final MainHandler mainHandler;
    private boolean bFirstInitFenxi;



    /**
     * Returns the first history entry whose route name and direction both match, or null when
     * there is no history or no match.
     */
    public static DbxlEntity getCurrentRouteFangXiangDbxlEntity(String currentRouteNumber, String currentRouteFangxiang)
    {
        if (CommonFunctions.dbxlHistoryEntity!=null){
            for (int i=0;i<CommonFunctions.dbxlHistoryEntity.getData().size();i++)
            {
                DbxlEntity dbxlEntity = (DbxlEntity) CommonFunctions.dbxlHistoryEntity.getData().get(i);
                if (dbxlEntity.getRouteName().equals(currentRouteNumber)
                        && dbxlEntity.getUpperOrDown().equals(currentRouteFangxiang))
                {
                    return dbxlEntity;
                }
            }
        }
        return null;
    }

    /**
     * Removes the saved entry for the current route and direction, then writes the whole history
     * back to preferences.
     */
    public void delCurrentRouteFangXiangDbxlEntity()
    {
        if (blqp!=null){
            if (CommonFunctions.dbxlHistoryEntity!=null){
                for (int i=0;i<CommonFunctions.dbxlHistoryEntity.getData().size();i++)
                {
                    DbxlEntity dbxlEntity = (DbxlEntity) CommonFunctions.dbxlHistoryEntity.getData().get(i);
                    if (dbxlEntity.getRouteName().equals(blqp.getRouteNumber())
                            && dbxlEntity.getUpperOrDown().equals(blqp.getUpperOrDown()))
                    {
                        // Removing by index inside the loop shifts later entries, so the loop must
                        // stop at the first match. Only one entry is ever removed per call.
                        CommonFunctions.dbxlHistoryEntity.getData().remove(i);
                        Gson gson = new Gson();
                        String str = gson.toJson(CommonFunctions.dbxlHistoryEntity);
                        SharedPreferences pre = MyApplication.getInstance().getSharedPreferences(CommonFunctions.GeneralDbName ,MODE_PRIVATE);
                        SharedPreferences.Editor editor = pre.edit();
                        editor.putString(CommonFunctions.dbxlHistory ,str);
                        // commit() writes synchronously, so the stored history matches memory
                        // before the UI refresh below.
                        editor.commit();
                        break;
                    }
                }
                // Runs whenever a history exists, even if no entry matched.
                refreshDownStationUiDisplay();
            }
        }
    }

    /**
     * Runs its body at most once while bFirstInitFenxi stays false. The button is enabled only
     * when three things hold: the channel/brand check passes, the route shows departures with
     * real-time data ("1") and run state 0, and the departure times pass the check below.
     */
    public void initFenxi() {
        if(bFirstInitFenxi){
            bFirstInitFenxi = false;
            boolean verChannelAndPhonebrand = Utils_2.checkCityVerChannelAndPhonebrand(SoftwareVersionControl.zhanpai_fenxi,false);
            boolean chelunhesequalOk = false;
            if (routeRTimeInfo!=null && routeRTimeInfo.getRouteBean().getShowDepart()!= 0 && routeRTimeInfo.getRouteBean().getHasReal().equals("1")) {
                if (routeRTimeInfo.getRouteBean().getRunState() == 0){
                    chelunhesequalOk = true;
                }
            }
            // Only show when the first/last departure times of the current direction are known
            boolean bcolordeptimeOKFenxi = false;
            if (routeRTimeInfo!=null&&routeRTimeInfo.getRouteBean()!=null){
                seTimes = routeRTimeInfo.getRouteBean().getSeutimes();
                String upperOrDown = routeRTimeInfo.getUpperOrDown();
                // Direction "2" reads the down times; any other value reads the up times.
                if (upperOrDown.equals("2")){
                    seTimes = routeRTimeInfo.getRouteBean().getSedtimes();
                }
                // Any count other than exactly one entry passes. With exactly one entry, it passes
                // only if neither first nor last is "-1".
                if (seTimes.size()==0||seTimes.size()!=1){
                    bcolordeptimeOKFenxi = true ;
                }else {
                    String first = seTimes.get(0).getFirst();
                    first = first.trim();
                    String last = seTimes.get(0).getLast();
                    last = last.trim();
                    if (!first.equals("-1")&&!last.equals("-1")){
                        bcolordeptimeOKFenxi = true ;
                    }
                }
            }else {
                // With no route info the time check passes, but chelunhesequalOk is already false,
                // so the button still stays hidden.
                bcolordeptimeOKFenxi = true ;
            }
            if (verChannelAndPhonebrand&&chelunhesequalOk&&bcolordeptimeOKFenxi) {
                showFenxi = true ;
                JsonConfigurationEntity fenxiConfig = CommonFunctions.parseJson(SoftwareVersionControl.zhanpai_fenxi, JsonConfigurationEntity.class);

                img_fenxi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XGameUtil.openZdyButton(RTimeActivity.this,fenxiConfig.getEvent(),fenxiConfig.getNeedlogin(),fenxiConfig.getUrl(),"0",fenxiConfig.getParam());
                    }
                });
                if (!"".equals(fenxiConfig.getImageurl1())){
                    Glide.with(this).load(fenxiConfig.getImageurl1()).into(img_fenxi);
                }
            }
        }
    }

    /**
     * Schedules message 4 after one second, but only when no ad of type "22" is configured and the
     * find fragment needs displaying.
     */
    public void initFindFragment(){
        List<String> url = new ArrayList<>();
        List<String> md5 = new ArrayList<>();
        Utils_2.getAdTypeParam(url,md5,"22");
        if (url.size()==0){
            if (FindFragment.checkNeedDisplayFindFragment(FindFragment.ZhanPai_Find_Type)){
                mainHandler.sendEmptyMessageDelayed(4,1000L);
            }
        }
    }

    /**
     * Always clears unReadBusInfoList first. An empty vector is returned when the route name or
     * direction is missing, and getBusInfo then sends no request.
     */
    public GeneralParamVector initBusInfo() {
        GeneralParamVector gpv = new GeneralParamVector();
        unReadBusInfoList.clear();
        if (routeRTimeInfo == null
                || routeRTimeInfo.getRouteName() == null || routeRTimeInfo.getRouteName().equals("")
                || routeRTimeInfo.getUpperOrDown() == null || routeRTimeInfo.getUpperOrDown().equals("")){
            return  gpv;
        }
        GeneralParam gp = new GeneralParam();
        gp.setStr1(routeRTimeInfo.getRouteName());
        gp.setStr2(routeRTimeInfo.getUpperOrDown());
        gpv.getGPVector().add(gp);


        boolean readboolean = false;
        // The route counts as read if any stored entry matches both route name and direction.
        for (GeneralParam readbusinfo : CommonFunctions.readBusInfoList){
            if (readbusinfo.getStr1().equals(routeRTimeInfo.getRouteName())&&
                    readbusinfo.getStr2().equals(routeRTimeInfo.getUpperOrDown())){
                readboolean = true ;
            }
        }
        if (!readboolean){
            unReadBusInfoList.add(gp);
        }
        return gpv;
    }

    public void getBusInfo() {
        GeneralParamVector param = initBusInfo();
        if (param.getGPVector().size() > 0) {
            HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
                    181, param, this);
            getBusInfoThread = new MyThread(httpProcessor);
            getBusInfoThread.start();
        }
    }

    /**
     * Replaces the previous result and redraws the notices from it.
     */
    public void getSpecialNoticeListResult(Message msg) {
        specialNoticeListResult = SpecialNoticeListResult.deserialize((byte[]) msg.obj);
        showBusInfo();
    }


    /**
     * Rebuilds busInfoList from scratch. Each notice group's texts are joined with "<br>" and no
     * trailing break, e.g. texts "A","B" give "A<br>B".
     */
    public void showBusInfo() {
        if (specialNoticeListResult == null || routeRTimeInfo == null) {
            return;
        }
        Log.d("InitAd", "RTimeActivity showBusInfo");
        busInfoList.clear();
        for (int i = 0; i < specialNoticeListResult.getList().size(); i++) {
            String after = "";
            SpecialNoticeList busInfo = (SpecialNoticeList) specialNoticeListResult.getList().get(i);
            for (int j = 0; j < busInfo.getList().size(); j++) {
                if (j == busInfo.getList().size() - 1) {
                    after += ((SpecialNotice) busInfo.getList().get(j)).getText();
                } else {
                    after += ((SpecialNotice) busInfo.getList().get(j)).getText() + "<br>";
                }
            }
            // Notices already read for this route and direction are not shown again
            if (busInfo.getList().size()>0){
                boolean readboolean = false;
                for (GeneralParam readbusinfo : CommonFunctions.readBusInfoList){
                    if (readbusinfo.getStr1().equals(routeRTimeInfo.getRouteName())&&
                            readbusinfo.getStr2().equals(routeRTimeInfo.getUpperOrDown())){
                        readboolean = true ;
                    }
                }
                if (!readboolean){
                    busInfoList.add(after);
                }

            }
        }
        // Called even when the list is empty, so the helper sees the cleared state.
        stationBusInfoUtil.notifyData(busInfoList,unReadBusInfoList);
        if (busInfoList.size() > 0) {
            view_businfo.setVisibility(View.VISIBLE);
            // Show at most the first two notices in the banner
            String temp = "";
            for (int i = 0; i < busInfoList.size(); i++) {
                if (i <= 1) {
                    if (i == 0) {
                        temp = busInfoList.get(i);
                    } else {
                        temp = temp + "<br>" + busInfoList.get(i);
                    }
                } else {
                    break;
                }
            }
            // fromHtml turns the "<br>" separators into line breaks.
            tv_businfo.setText(Html.fromHtml(temp));
        } else {
            view_businfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void RefreshBusInfo_Broadcast_CallBack(MessageEvent event) {
        initBusInfo();
        showBusInfo();
    }

    /**
     * Both maxima are reset first, so a shorter station list does not keep stale values. Length
     * counts characters.
     */
    public void getMaxStationHeightAndLength() {
        maxStationHeight = 0 ;
        maxStationLength = 0;
        for (int i = 0; i< stationNameVector.size(); i++){
            String stationName = stationNameVector.get(i);
            if (stationName.length()>maxStationLength){
                maxStationLength = stationName.length();
            }
            TextView tv = new TextView(RTimeActivity.this);
             tv.setTextSize(h_stationtips_textsize);
            // One em wide makes the text wrap about one character per line, so the measured height
            // is that of the name stacked vertically.
            tv.setEms(1);
            tv.setText(stationName);
            // Zero is an UNSPECIFIED measure spec, so the view reports its natural size.
            tv.measure(0,0);
            int measuredHeight = tv.getMeasuredHeight();
            if (measuredHeight>maxStationHeight){
                maxStationHeight = measuredHeight;
            }
        }
    }

    /**
     * Does nothing if the right label is already visible. Otherwise it shows the right label and
     * hides the left one.
     */
    public void displayWaitingStationOnRightSide() {
        final View rl_rightStationname = this.findViewById(R.id.rl_right_stationname);
        if (rl_rightStationname.getVisibility() == View.VISIBLE) {
            return;
        }
        rl_rightStationname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setStationToMid(waitIndex);
            }
        });
        final TextView tv_rightStationname = (TextView) this.findViewById(R.id.tv_right_stationname);

        rl_rightStationname.setVisibility(View.VISIBLE);
        // The station order is 1-based and dataList is 0-based, e.g. order "3" reads dataList
        // index 2. This needs blqp set and dataList filled.
        String desStationName = dataList.get(Integer.parseInt(blqp.getStationOrder()) - 1).get("StationTips").toString();
        tv_rightStationname.setText(desStationName);
        this.findViewById(R.id.rl_left_stationname).setVisibility(View.GONE);
    }

    /**
     * Mirror of the right-side method: shows the left label, hides the right, and returns early if
     * the left is already visible.
     */
    public void displayWaitingStationOnLeftSide() {
        final View rl_leftStationname = this.findViewById(R.id.rl_left_stationname);
        if (rl_leftStationname.getVisibility() == View.VISIBLE) {
            return;
        }
        rl_leftStationname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setStationToMid(waitIndex);
            }
        });
        final TextView tv_leftStationname = (TextView) this.findViewById(R.id.tv_left_stationname);
        rl_leftStationname.setVisibility(View.VISIBLE);
        String desStationName = dataList.get(Integer.parseInt(blqp.getStationOrder()) - 1).get("StationTips").toString();
        tv_leftStationname.setText(desStationName);
        this.findViewById(R.id.rl_right_stationname).setVisibility(View.GONE);
    }

    public void closeWaitingStationLeftRightSide() {
        closeWaitingStationRightSide();
        closeWaitingStationLeftSide();
    }

    public void closeWaitingStationRightSide() {
        this.findViewById(R.id.rl_right_stationname).setVisibility(View.GONE);
    }

    public void closeWaitingStationLeftSide() {
        this.findViewById(R.id.rl_left_stationname).setVisibility(View.GONE);
    }

    @Override
    public void closeAdCallBack() {
        super.closeAdCallBack();
        // Posted after the base class has closed the ad.
        mainHandler.sendEmptyMessage(3);
    }

    /**
     * Ignored on a rapid repeat tap, with fewer than two stations, or with no current station
     * order.
     */
    private void selectUpStation(){
        if (Utils_2.doubleClick()){
            return;
        }
        if (routeBLSV2StationsVector == null || routeBLSV2StationsVector.size() < 2){
            return;
        }
        if (blqp == null || blqp.getStationOrder().equals("")){
            return;
        }
        String[] stringarray = new String[routeBLSV2StationsVector.size()] ;
        for (int j=0; j<routeBLSV2StationsVector.size();j++){
            stringarray[j] = routeBLSV2StationsVector.get(j).getStationName();
        }
        RTimeActivity.this.currentSelectedListType = 8;
        List<Integer> currentStation = new ArrayList<>();
        // Marks the current waiting station using the same 1-based to 0-based shift, e.g. order
        // "1" marks index 0.
        currentStation.add(Integer.parseInt(blqp.getStationOrder()) - 1);
        List<Map<String, Object>> upstationmap = CommonFunctions.getHashMapDataArrayFrmStrings(stringarray,currentStation,true);
        // Any open popup is dismissed before the field is replaced, so it is not left showing
        // without a reference.
        if (myListPopup != null && myListPopup.isShowing()){
            myListPopup.dismiss();
        }
        myListPopup = new MyListPopup(RTimeActivity.this,RTimeActivity.this,upstationmap,"选择等车站",false,"","",3);
        myListPopup.showAtLocation(this.findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    public int getCountOfStationHasMetro(){
        return  0;
    }

    /**
     * Returns {main, branch}. Main is the stime values joined with "、", e.g. 06:00 and 06:30 give
     * "06:00、06:30". It falls back to getPlanTime() only when there are no main entries.
     */
    public static String[] getMainAndSubPlanTime(RouteRTimeInfo routeRTimeInfo) {
        String desPlanTime = routeRTimeInfo.getPlanTime();
        if (routeRTimeInfo.getPlantimeSimpleVectorMain().getPlantimeSimpleVector().size() > 0) {
            desPlanTime = "";
            for (int i = 0; i < routeRTimeInfo.getPlantimeSimpleVectorMain().getPlantimeSimpleVector().size(); i++) {
                PlantimeSimple plantimeSimple = (PlantimeSimple) routeRTimeInfo.getPlantimeSimpleVectorMain().getPlantimeSimpleVector().get(i);
                if (i == 0) {
                    desPlanTime += plantimeSimple.getStime();
                } else {
                    desPlanTime += ("、" + plantimeSimple.getStime());
                }
            }
        }

        // Branch times are grouped by their remark, which is only repeated when it changes
        String branchPlanTime = "";
        if (routeRTimeInfo.getPlantimeSimpleVectorSub().getPlantimeSimpleVector().size() > 0) {
            branchPlanTime = "";
            for (int i = 0; i < routeRTimeInfo.getPlantimeSimpleVectorSub().getPlantimeSimpleVector().size(); i++) {
                PlantimeSimple plantimeSimple = (PlantimeSimple) routeRTimeInfo.getPlantimeSimpleVectorSub().getPlantimeSimpleVector().get(i);
                if (plantimeSimple.getRemarks() == null || plantimeSimple.getRemarks().trim().equals("")) {
                    // This changes the entry itself, so the comparison with the previous entry
                    // below sees the defaulted remark.
                    plantimeSimple.setRemarks("支线");
                }
                if (i == 0) {
                    branchPlanTime += (plantimeSimple.getRemarks() + "：" + plantimeSimple.getStime());
                } else {
                    // Example: remarks A, A, B with times 07:00, 07:10, 08:00 give
                    // "A：07:00、07:10、B：08:00". Branch stays "" when there are no sub entries.
                    if (!((PlantimeSimple) routeRTimeInfo.getPlantimeSimpleVectorSub().getPlantimeSimpleVector().get(i - 1)).getRemarks().equals(plantimeSimple.getRemarks())) {
                        branchPlanTime += ("、" + plantimeSimple.getRemarks() + "：" + plantimeSimple.getStime());
                    } else {
                        branchPlanTime += ("、" + plantimeSimple.getStime());
                    }

                }
            }
        }
        return new String[]{desPlanTime, branchPlanTime};
    }

    /**
     * Silently ignores an index past the station list.
     */
    public void popStationInfo(int stationIndex) {
        if (stationNameVector == null || stationNameVector.size() <= stationIndex) {
            return;
        }
        List<String> tvnames = new ArrayList<String>();
        String stationtypename = CommonFunctions.getStationTypeName(routeRTimeInfo.getRouteBean().getRouteType());
        String stationname = CommonFunctions.removeStationTypeSpecialStr(routeRTimeInfo.getRouteBean().getRouteType(), stationNameVector.get(stationIndex));
        // "站" is appended only when the name does not already contain it.
        if (!stationname.contains("站")) {
            stationname += "站";
        }
        // One empty title pairs with the single span built below, so the popup shows one row.
        tvnames.add("");
        String tipsstring = "";
        if (null != stationStatusList && stationStatusList.size() > stationIndex) {
            // Each status entry is a comma-separated list of codes. Each code is turned into text
            // and joined with a space.
            List<String> stationtips =  Arrays.asList(stationStatusList.get(stationIndex).split(","));
            for (String numericStationTip : stationtips){
                String tipsstring1 = getStationStatusTips(numericStationTip);
                if (tipsstring.isEmpty()){
                    tipsstring = tipsstring1;
                }else {
                    tipsstring += " " + tipsstring1;
                }
            }
        }
        Map fenzu = CommonFunctions.parseStationRelatedRouteBean(getStationRelatedRouteBeans(stationIndex));
        SpanUtils spanUtils = new SpanUtils();
        // The newline after the name is added only when tips or related routes follow, so a bare
        // name has no trailing blank line.
        spanUtils.append(stationname+
                ((tipsstring.equals("")&&fenzu.size()==0)?"":"\n"))
                .setForegroundColor(ContextCompat.getColor(this,R.color.newpage_black))
                .setFontSize(16,true).setBold();
        if (!tipsstring.equals("")){
            spanUtils.append("\n"+tipsstring)
                    .setForegroundColor(ContextCompat.getColor(this,R.color.newpage_black))
                    .setFontSize(14,true);

        }
        CommonFunctions.addStationRelatedRouteBeanTips(this,spanUtils,fenzu);
        List<SpanUtils> spanUtils1 = new ArrayList<>();
        spanUtils1.add(spanUtils);
        RTimeActivity.this.currentSelectedListType = -1;
        List<Map<String, Object>> stationtipsmap = CommonFunctions.getDataListFrmStringsSnapsObjects(tvnames,spanUtils1,null,null,null,false);
        if (myListPopup != null && myListPopup.isShowing()){
            myListPopup.dismiss();
        }
        myListPopup = new MyListPopup(RTimeActivity.this,RTimeActivity.this,stationtipsmap,
                stationtypename,false,"","",1);
        myListPopup.showAtLocation(this.findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The cancel text is set after the popup is shown.
        myListPopup.setCancelButtonText("知道了");
    }

    /**
     * Returns only the related routes whose station index equals stationIndex. The result is empty
     * when there is no route info.
     */
    public Vector<StationRelatedRouteBean> getStationRelatedRouteBeans(int stationIndex){
        Vector<StationRelatedRouteBean> routeBeansVector = new Vector<>();

        if (routeRTimeInfo != null) {
            routeBeansVector = routeRTimeInfo.getStationRelatedRouteBeanVector().getStationRelatedRouteBeanVector();
        }

        Vector<StationRelatedRouteBean> stationRelatedRouteIs = new Vector<>();



        for (int i = 0; i < routeBeansVector.size(); i++) {
            StationRelatedRouteBean relatedRouteBean = routeBeansVector.elementAt(i);
            if (relatedRouteBean.getStationindex() == stationIndex){
                stationRelatedRouteIs.add(relatedRouteBean);
            }
        }
        return stationRelatedRouteIs;
    }

    @Override
    public void initAlertSettingUi() {

    }
}
