/*
 * Gathers the recognized card fields, the picture and avatar names, and the user and branch IDs,
 * and moves them between activities as a Parcelable. The Parcel constructor and writeToParcel are
 * a matched pair: both walk the same sixteen String fields in the same order. The platform calls
 * CREATOR to rebuild an instance from an Intent or Bundle. Accessors store and return values as
 * given, with no checks.
 */
package com.symetor.framework.signcontract.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传身份证过程中收集的数据（人像面页传给国徽面页）：证件各项、两面照片与头像的文件名、用户与网点
 */
public class UploadIDcardModel implements Parcelable {
    private String IDCardID;
    private String IDCardName;
    private String IDCardSex;
    private String IDCardBirthday;
    private String IDCardAddress;
    private String IDCardNation;
    private String IDCardPicture;
    private String IDCardBackPicture;
    private String IDCardAvatar;
    private String IDCardAuthority;
    private String IDCardValidBegin;
    private String IDCardValidEnd;
    private String UserId;
    private String UserP6Id;
    private String BranchId;
    private String IDcardType;

    /**
     * The empty constructor leaves every field null, for callers that fill it through setters.
     */
    public UploadIDcardModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so adding, removing or reordering a field in only one of the two methods shifts every
     * later value into the wrong field.
     */
    protected UploadIDcardModel(Parcel in) {
        IDCardID = in.readString();
        IDCardName = in.readString();
        IDCardSex = in.readString();
        IDCardBirthday = in.readString();
        IDCardAddress = in.readString();
        IDCardNation = in.readString();
        IDCardPicture = in.readString();
        IDCardBackPicture = in.readString();
        IDCardAvatar = in.readString();
        IDCardAuthority = in.readString();
        IDCardValidBegin = in.readString();
        IDCardValidEnd = in.readString();
        UserId = in.readString();
        UserP6Id = in.readString();
        BranchId = in.readString();
        IDcardType = in.readString();
    }

    /**
     * Parcelable requires this public static final field to be named CREATOR; readers of an Intent
     * or Bundle look it up to rebuild the model.
     */
    public static final Creator<UploadIDcardModel> CREATOR = new Creator<UploadIDcardModel>() {
        @Override
        public UploadIDcardModel createFromParcel(Parcel in) {
            return new UploadIDcardModel(in);
        }

        @Override
        public UploadIDcardModel[] newArray(int size) {
            return new UploadIDcardModel[size];
        }
    };

    /**
     * Null strings survive the round trip, since writeString and readString both carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IDCardID);
        dest.writeString(IDCardName);
        dest.writeString(IDCardSex);
        dest.writeString(IDCardBirthday);
        dest.writeString(IDCardAddress);
        dest.writeString(IDCardNation);
        dest.writeString(IDCardPicture);
        dest.writeString(IDCardBackPicture);
        dest.writeString(IDCardAvatar);
        dest.writeString(IDCardAuthority);
        dest.writeString(IDCardValidBegin);
        dest.writeString(IDCardValidEnd);
        dest.writeString(UserId);
        dest.writeString(UserP6Id);
        dest.writeString(BranchId);
        dest.writeString(IDcardType);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getIDCardID() {
        return IDCardID;
    }

    public void setIDCardID(String IDCardID) {
        this.IDCardID = IDCardID;
    }

    public String getIDCardName() {
        return IDCardName;
    }

    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    public String getIDCardPicture() {
        return IDCardPicture;
    }

    public void setIDCardPicture(String IDCardPicture) {
        this.IDCardPicture = IDCardPicture;
    }

    public String getIDCardBackPicture() {
        return IDCardBackPicture;
    }

    public void setIDCardBackPicture(String IDCardBackPicture) {
        this.IDCardBackPicture = IDCardBackPicture;
    }

    public String getIDCardAvatar() {
        return IDCardAvatar;
    }

    public void setIDCardAvatar(String IDCardAvatar) {
        this.IDCardAvatar = IDCardAvatar;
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

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserP6Id() {
        return UserP6Id;
    }

    public void setUserP6Id(String UserP6Id) {
        this.UserP6Id = UserP6Id;
    }

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String BranchId) {
        this.BranchId = BranchId;
    }

    public String getIDcardType() {
        return IDcardType;
    }

    public void setIDcardType(String IDcardType) {
        this.IDcardType = IDcardType;
    }

    /**
     * Leaves out the address, pictures, avatar, user, branch and card type; the fields it does
     * print are still personal identity data.
     */
    @Override
    public String toString() {
        // valid joins begin and end with a dash, and prints null-null when neither is set.
        return "UploadIDcardModel{name=" + IDCardName + ", id=" + IDCardID + ", sex=" + IDCardSex + ", nation=" + IDCardNation
                + ", birthday=" + IDCardBirthday + ", authority=" + IDCardAuthority + ", valid=" + IDCardValidBegin + "-" + IDCardValidEnd + "}";
    }
}
