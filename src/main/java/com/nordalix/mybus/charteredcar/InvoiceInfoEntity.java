/*
 * Write-only bean of invoice details, used either nested in a chartered-car order or sent on its
 * own. With setters only and no getters, its values are read only through reflection-based
 * serialization, and any field never set stays null, or 0 for the type.
 */
package com.nordalix.mybus.charteredcar;

/**
 * 下单或申请开票时提交的发票信息
 */
public class InvoiceInfoEntity {
    private String cityCode;
    private String phone;
    /**
     * Several orders share this single string, so the caller must pack them into it; this class
     * sets no separator or format.
     */
    private String orderIds;
    private String taitou;
    private String shuihao;
    /**
     * The amount is text here, unlike the int price fields in CharteredCarDataEntity, so the
     * caller formats it.
     */
    private String invoiceAmount;
    private String contactPerson;
    private String contactPhone;
    private String contactAddress;
    private String contactEmail;
    /**
     * The only int field; it is 0 when never set, so an unset type cannot be told apart from type
     * 0.
     */
    private int invoiceType;

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public void setTaitou(String taitou) {
        this.taitou = taitou;
    }

    public void setShuihao(String shuihao) {
        this.shuihao = shuihao;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }
}
