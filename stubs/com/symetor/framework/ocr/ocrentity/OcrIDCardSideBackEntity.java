/*
 * Stand-in for com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity, part of the bank's mobile framework SDK (not served): an OCR result of an ID card
 * side (the recognised fields and the picture).
 */
package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

public class OcrIDCardSideBackEntity {
    private String IDCardAuthority;
    private String IDCardValid;
    private Bitmap IDCardBackPicture;

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    public String getIDCardValid() {
        return IDCardValid;
    }

    public Bitmap getIDCardBackPicture() {
        return IDCardBackPicture;
    }
}
