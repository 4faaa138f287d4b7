/*
 * Invoice title read by Gson from the title list response, with getters only. Every field is a
 * String, so absent keys come back null and values such as a tax number or phone keep their exact
 * text. The title the user picks is held in a static field of CommonFunctionForOfficialCar, so the
 * detail and edit pages read the same object.
 */
package com.nordalix.mybus.gongwuyongche;

/**
 * 一个发票抬头: personal 为 "0" 时个人, 否则单位(含税号、开户行等)
 */
public class InvoiceEntity_OfficialCar {
    private String cid;
    /**
     * A String, so it must be compared as text; a missing key gives null, which is not equal to
     * "0".
     */
    private String personal;
    private String companyName;
    private String iName;
    private String iTaxnum;
    private String iAddress;
    private String iPhone;
    private String iBank;
    private String iBankAccount;
    private String contactName;
    private String contactPhone;
    private String contactAddress;
    private String contactEmail;

    public String getCid() {
        return cid;
    }

    public String getPersonal() {
        return personal;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getiName() {
        return iName;
    }

    public String getiTaxnum() {
        return iTaxnum;
    }

    public String getiAddress() {
        return iAddress;
    }

    public String getiPhone() {
        return iPhone;
    }

    public String getiBank() {
        return iBank;
    }

    public String getiBankAccount() {
        return iBankAccount;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getContactEmail() {
        return contactEmail;
    }
}
