/*
 * Stand-in for com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity, part of the bank's mobile framework SDK (not served): an OCR result of an ID card
 * side (the recognised fields and the picture).
 */
package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

public class OcrIDCardSideFrontEntity {
    private String IDCardName;
    private String IDCardID;
    private String IDCardSex;
    private String IDCardNation;
    private String IDCardBirthday;
    private String IDCardAddress;
    private Bitmap IDCardPicture;
    private Bitmap IDCardAvatar;

    public String getIDCardName() {
        return IDCardName;
    }

    public String getIDCardID() {
        return IDCardID;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public Bitmap getIDCardPicture() {
        return IDCardPicture;
    }

    public Bitmap getIDCardAvatar() {
        return IDCardAvatar;
    }
}
