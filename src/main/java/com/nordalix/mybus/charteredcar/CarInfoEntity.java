/*
 * Holds the data of one car as a plain serializable bean: every field is private and is read or
 * written only through its matching getter and setter. Nothing is checked, converted or defaulted
 * beyond Java's own defaults, which are 0 for the int fields and null for the rest. Because the
 * class implements Serializable, an instance can be passed whole in an Intent extra or a Bundle.
 * Each BillingEntity in the nested list must then be serializable too, or writing the object
 * fails.
 */
package com.nordalix.mybus.charteredcar;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes that id, and bytes written with the old shape can then no
 * longer be read back.
 */
public class CarInfoEntity implements Serializable {
    /**
     * Stays 0 until set, so a 0 here cannot be told apart from an id that was never filled in.
     */
    private int carId;
    private String cityCode;
    private int modelId;
    private String carName;
    private String carModelImgUrl;
    private String seatNum;
    /**
     * Prices and costs are kept as text, not numbers. Any arithmetic or comparison needs an
     * explicit parse first, and that parse fails on empty or non-numeric text.
     */
    private String referencePrice;
    private String priceDesc;
    private String inCost;
    private String unCost;
    private String creatTime;
    private String modelName;
    private int carType;
    private String carDetailsImgUrl1;
    private String carDetailsImgUrl2;
    /**
     * Both HTML fields hold markup as a raw string; nothing here escapes or validates it.
     */
    private String carDetailsHtml;
    private String pricingDetailsHtml;
    /**
     * Null until setBillings is called, so callers must check it before iterating.
     */
    private List<BillingEntity> billings;
    private String openingTime;
    private String consumerPhone;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarModelImgUrl() {
        return carModelImgUrl;
    }

    public void setCarModelImgUrl(String carModelImgUrl) {
        this.carModelImgUrl = carModelImgUrl;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getInCost() {
        return inCost;
    }

    public void setInCost(String inCost) {
        this.inCost = inCost;
    }

    public String getUnCost() {
        return unCost;
    }

    public void setUnCost(String unCost) {
        this.unCost = unCost;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public String getCarDetailsImgUrl1() {
        return carDetailsImgUrl1;
    }

    public void setCarDetailsImgUrl1(String carDetailsImgUrl1) {
        this.carDetailsImgUrl1 = carDetailsImgUrl1;
    }

    public String getCarDetailsImgUrl2() {
        return carDetailsImgUrl2;
    }

    public void setCarDetailsImgUrl2(String carDetailsImgUrl2) {
        this.carDetailsImgUrl2 = carDetailsImgUrl2;
    }

    public String getCarDetailsHtml() {
        return carDetailsHtml;
    }

    public void setCarDetailsHtml(String carDetailsHtml) {
        this.carDetailsHtml = carDetailsHtml;
    }

    public String getPricingDetailsHtml() {
        return pricingDetailsHtml;
    }

    public void setPricingDetailsHtml(String pricingDetailsHtml) {
        this.pricingDetailsHtml = pricingDetailsHtml;
    }

    public List<BillingEntity> getBillings() {
        return billings;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getBillings and the reverse.
     */
    public void setBillings(List<BillingEntity> billings) {
        this.billings = billings;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getConsumerPhone() {
        return consumerPhone;
    }

    public void setConsumerPhone(String consumerPhone) {
        this.consumerPhone = consumerPhone;
    }
}
