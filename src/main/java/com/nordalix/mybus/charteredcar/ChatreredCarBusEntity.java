/*
 * Serializable bean describing one car on offer: ids, names, images, prices, HTML detail pages and
 * a list of billing entries. CommonfunForCharteresCar keeps the chosen cars as two static
 * instances of this type so screens can share them. Prices, seat count and time are kept as
 * strings, so callers must parse them before doing arithmetic. Any field never set stays null or
 * 0.
 */
package com.nordalix.mybus.charteredcar;

import java.io.Serializable;
import java.util.List;

public class ChatreredCarBusEntity implements Serializable {
    /**
     * carId and modelId read 0 until set, so 0 cannot be told apart from a missing id.
     */
    private int carId;
    private String cityCode;
    private int modelId;
    private String carName; //车名称
    private String carModelImgUrl; //车型图片
    private String seatNum; //	标准座位数
    private String referencePrice; //	参考价格
    private String priceDesc; //	价格描述
    private String inCost; //	市内
    private String unCost; //	市外
    private String creatTime; //	创建时间
    private String modelName; //车型名称
    private String carDetailsImgUrl1; //车型详情
    private String carDetailsImgUrl2; //车型详情
    /**
     * Both HTML fields hold markup for the caller to render. The bean does not validate or escape
     * them.
     */
    private String carDetailsHtml; //车型详情
    private String pricingDetailsHtml; //价格计算
    /**
     * Java serialization of this bean only succeeds if the list and every BillingEntity in it are
     * Serializable. Otherwise writing it, for example into a Bundle, throws
     * NotSerializableException.
     */
    private List<BillingEntity> billings; //	计费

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

    public void setBillings(List<BillingEntity> billings) {
        this.billings = billings;
    }
}
