/*
 * Mutable holder for one shipping address, with a getter and setter per field and no checks of its
 * own. Every field is a String except mypostion, an int that reads 0 until setMypostion is called.
 * province, city and district are kept as three separate names, and address sits beside them as
 * its own field.
 */
package com.nordalix.mybus.myecard;

/**
 * 一个收货地址；opType、ctime 为操作类型和请求时间，mypostion 为列表中的位置
 */
public class MyAddressEntity {

    private String opType;
    /**
     * Kept as text, so whatever identifier the server uses passes through unchanged.
     */
    private String addressId;
    private String ctime;
    private String receiverName;
    /**
     * A String, so leading zeros or a plus sign in the number are kept as entered.
     */
    private String receiverMobile;
    private String province;
    private String city;
    private String district;
    private String address;
    private int mypostion;

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMypostion() {
        return mypostion;
    }

    public void setMypostion(int mypostion) {
        this.mypostion = mypostion;
    }
}
