/*
 * Detail of one issued invoice, read by Gson. Its fields sit at the top level of the response next
 * to status and msg, not under a data key. It has getters only, so a missing key leaves ints at 0
 * and Strings at null.
 */
package com.nordalix.mybus.gongwuyongche;

/**
 * 一次开票的详情(totalFee 单位为分)
 */
public class OfficialCarInvoiceDetailEntity extends GeneralParam_OfficialCar {
    /**
     * An int here, while the title entity keeps personal as a String, so the two cannot be
     * compared directly.
     */
    private int personal;
    private String company;
    private String receiverName;
    private String receiverPhone;
    private String mailAddress;
    private String emailAddress;
    private String invoiceTitle;
    private String taxNum;
    private String registerAddress;
    private String registerPhone;
    private String buyerBankName;
    private String buyerBankAccount;
    private int invoiceType;
    private String invoiceId;
    /**
     * Kept as the text the server sends; nothing here parses it.
     */
    private String createTime;
    /**
     * Whole fen; divide by 100 for yuan, e.g. 12350 shows as 123.50.
     */
    private int totalFee;
    private String orderNum;

    public int getPersonal() {
        return personal;
    }

    public String getCompany() {
        return company;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public String getBuyerBankName() {
        return buyerBankName;
    }

    public String getBuyerBankAccount() {
        return buyerBankAccount;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
