/*
 * EventBus payload with general-purpose slots (ints, a long, strings, booleans) plus domain
 * objects for bus routes, ticket checks and a popup. A receiver tells events apart by message or
 * type; for example, InformationActivity posts one with the message "configurationChanged".
 * Defaults are not uniform: strings start as "", int1 as -1, bVal false, bVal2 true,
 * routeNiHePoints an empty Vector, and the other object fields null. Only setMyListPopup,
 * setDriverCheckOderEntity and setDriverCheckOderEntityList return this for chaining; the other
 * setters return void.
 */
package com.nordalix.mybus.newhomepage;

import com.nordalix.mybus.custombus.DriverCheckTicketEntity;
import com.nordalix.mybus.custombus.DriverChooseCarNumActivityCustomBusNew;
import com.nordalix.mybus.custombus.UpDownData;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.PointDouble;

import java.util.List;
import java.util.Vector;

public class MessageEvent {

    /**
     * Not initialized, so it reads 0 until setType is called.
     */
    private int type;
    //消息
    private String message = "";

    private long time;

    /**
     * Starts at -1 rather than the int default 0.
     */
    private int int1 = -1;

    private String cardCode = "";

    private String code = "";

    private String desc = "";

    private String str1 = "";

    private String str2 = "";

    private String str3 = "";

    private String str4 = "";

    private boolean bVal = false;

    /**
     * Defaults to true, unlike bVal.
     */
    private boolean bVal2 = true;

    private BusLineQueryParam blqp;

    private RouteRTimeInfo routeRTimeInfo = null;

    private List<DriverCheckTicketEntity.DriverCheckOderEntity> driverCheckOderEntityList;

    public MyListPopup getMyListPopup() {
        return myListPopup;
    }

    /**
     * Returns this, so it can be chained, as in new MessageEvent("x").setMyListPopup(p).
     */
    public MessageEvent setMyListPopup(MyListPopup myListPopup) {
        this.myListPopup = myListPopup;
        return this;
    }

    private MyListPopup myListPopup;


    /**
     * Leaves message as the empty string.
     */
    public MessageEvent(){

    }



    private  DriverChooseCarNumActivityCustomBusNew.OnCheckTicketListener  onCheckTicketListener;

    private DriverCheckTicketEntity.DriverCheckOderEntity driverCheckOderEntity;

    public Vector<BusLineStationVer2> getRouteBLSV2StationsVector() {
        return routeBLSV2StationsVector;
    }

    /**
     * Stores the caller's Vector reference itself, so later changes to that Vector show through
     * the event.
     */
    public void setRouteBLSV2StationsVector(Vector<BusLineStationVer2> routeBLSV2StationsVector) {
        this.routeBLSV2StationsVector = routeBLSV2StationsVector;
    }

    /**
     * Null by default, unlike routeNiHePoints, so receivers get null from its getter unless a
     * sender set it.
     */
    private Vector<BusLineStationVer2> routeBLSV2StationsVector = null;

    public Vector<PointDouble> getRouteNiHePoints() {
        return routeNiHePoints;
    }

    public void setRouteNiHePoints(Vector<PointDouble> routeNiHePoints) {
        this.routeNiHePoints = routeNiHePoints;
    }

    /**
     * Starts as an empty Vector, so its getter returns non-null unless a sender sets null.
     */
    private Vector<PointDouble> routeNiHePoints = new Vector<PointDouble>();

    public UpDownData  getUpDownData() {
        return upDownData;
    }

    public void setUpDownData(UpDownData upDownData) {
        this.upDownData = upDownData;
    }

    private UpDownData upDownData;


    public DriverChooseCarNumActivityCustomBusNew.OnCheckTicketListener getOnCheckTicketListener() {
        return onCheckTicketListener;
    }

    public void setOnCheckTicketListener(DriverChooseCarNumActivityCustomBusNew.OnCheckTicketListener onCheckTicketListener) {
        this.onCheckTicketListener = onCheckTicketListener;
    }

    public DriverCheckTicketEntity.DriverCheckOderEntity getDriverCheckOderEntity() {
        return driverCheckOderEntity;
    }

    /**
     * Chainable like setMyListPopup.
     */
    public MessageEvent setDriverCheckOderEntity(DriverCheckTicketEntity.DriverCheckOderEntity driverCheckOderEntity) {
        this.driverCheckOderEntity = driverCheckOderEntity;
        return this;
    }

    public MessageEvent setDriverCheckOderEntityList(List<DriverCheckTicketEntity.DriverCheckOderEntity> driverCheckOderEntityList) {
        this.driverCheckOderEntityList = driverCheckOderEntityList;
        return this;
    }

    public List<DriverCheckTicketEntity.DriverCheckOderEntity> getDriverCheckOderEntityList() {
        return driverCheckOderEntityList;
    }

    public RouteRTimeInfo getRouteRTimeInfo() {
        return routeRTimeInfo;
    }

    public void setRouteRTimeInfo(RouteRTimeInfo routeRTimeInfo) {
        this.routeRTimeInfo = routeRTimeInfo;
    }

    /**
     * Sets only message; every other field keeps its default.
     */
    public MessageEvent(String message){
        this.message = message;
    }

    public int getInt1() {
        return int1;
    }

    public void setInt1(int int1) {
        this.int1 = int1;
    }

    public boolean isbVal2() {
        return bVal2;
    }

    public void setbVal2(boolean bVal2) {
        this.bVal2 = bVal2;
    }

    public boolean isbVal() {
        return bVal;
    }

    public void setbVal(boolean bVal) {
        this.bVal = bVal;
    }

    public String getStr1() {
        return str1;
    }

    public void setStr1(String str1) {
        this.str1 = str1;
    }

    public String getStr2() {
        return str2;
    }

    public void setStr2(String str2) {
        this.str2 = str2;
    }

    public String getStr3() {
        return str3;
    }

    public void setStr3(String str3) {
        this.str3 = str3;
    }

    public String getStr4() {
        return str4;
    }

    public void setStr4(String str4) {
        this.str4 = str4;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BusLineQueryParam getBlqp(){
        return  blqp;
    }

    public void setBlqp(BusLineQueryParam blqp) {
        this.blqp = blqp;
    }
    

}
