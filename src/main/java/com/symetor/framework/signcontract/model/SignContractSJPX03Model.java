/*
 * Carries the outcome of an identity check to the listener.
 * CcbUploadIDcardHelper.finishOpenActivitys passes it to that listener unchanged, along with the
 * success flag. It is a plain mutable bean: every field is a String that starts as null and is set
 * and read only through its accessor pair, with no checks or conversions. It implements neither
 * Parcelable nor Serializable, so unlike UploadIDcardModel it cannot be put into an Intent as it
 * is.
 */
package com.symetor.framework.signcontract.model;

/**
 * 身份核查的结果：核查结论、平台流水号、签名，以及核查过的证件信息
 */
public class SignContractSJPX03Model {
    /**
     * Fields keep their exact spelling, case and underscores, and each accessor pair repeats the
     * name (getStrUsInd_1, getPLAT_FLOW_NO), so renaming a field means renaming its getter and
     * setter too.
     */
    private String StrUsInd_1;
    private String FalRs_Cmnt;
    private String Crdt_TpCd;
    private String PLAT_FLOW_NO;
    private String Signature;
    private String Crdt_No;
    private String Cst_Nm;
    /**
     * The ID-card fields from here down share their names with UploadIDcardModel, but this class
     * has no user, branch, picture, avatar or card-type fields.
     */
    private String IDCardAddress;
    private String IDCardSex;
    private String IDCardNation;
    private String IDCardBirthday;
    private String IDCardAuthority;
    private String IDCardValidBegin;
    private String IDCardValidEnd;

    public String getStrUsInd_1() {
        return StrUsInd_1;
    }

    public void setStrUsInd_1(String StrUsInd_1) {
        this.StrUsInd_1 = StrUsInd_1;
    }

    public String getFalRs_Cmnt() {
        return FalRs_Cmnt;
    }

    public void setFalRs_Cmnt(String FalRs_Cmnt) {
        this.FalRs_Cmnt = FalRs_Cmnt;
    }

    public String getCrdt_TpCd() {
        return Crdt_TpCd;
    }

    public void setCrdt_TpCd(String Crdt_TpCd) {
        this.Crdt_TpCd = Crdt_TpCd;
    }

    public String getPLAT_FLOW_NO() {
        return PLAT_FLOW_NO;
    }

    public void setPLAT_FLOW_NO(String PLAT_FLOW_NO) {
        this.PLAT_FLOW_NO = PLAT_FLOW_NO;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String Signature) {
        this.Signature = Signature;
    }

    public String getCrdt_No() {
        return Crdt_No;
    }

    public void setCrdt_No(String Crdt_No) {
        this.Crdt_No = Crdt_No;
    }

    public String getCst_Nm() {
        return Cst_Nm;
    }

    public void setCst_Nm(String Cst_Nm) {
        this.Cst_Nm = Cst_Nm;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }

    public String getIDCardValidBegin() {
        return IDCardValidBegin;
    }

    public void setIDCardValidBegin(String IDCardValidBegin) {
        this.IDCardValidBegin = IDCardValidBegin;
    }

    public String getIDCardValidEnd() {
        return IDCardValidEnd;
    }

    public void setIDCardValidEnd(String IDCardValidEnd) {
        this.IDCardValidEnd = IDCardValidEnd;
    }
}
