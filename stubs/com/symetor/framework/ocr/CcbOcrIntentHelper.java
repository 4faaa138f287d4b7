/*
 * Stand-in for com.symetor.framework.ocr.CcbOcrIntentHelper, part of the bank's mobile framework SDK (not served): ID-card OCR with the
 * camera, a vendor recognition engine that can't be had here. Starting a scan shows that the service is not
 * available; no recognition result ever arrives.
 */
package com.symetor.framework.ocr;

import android.content.Context;
import android.widget.Toast;

import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;

public class CcbOcrIntentHelper {

    public interface OcrIntentListener<T> {
        void onSuccess(T data);
    }

    private static final CcbOcrIntentHelper instance = new CcbOcrIntentHelper();

    public static CcbOcrIntentHelper getInstance() {
        return instance;
    }

    public void startOcrIDcardSideFront(Context context, OcrIntentListener<OcrIDCardSideFrontEntity> listener) {
        Toast.makeText(context, "证件识别服务暂不可用", Toast.LENGTH_SHORT).show();
    }

    public void startOcrIDcardSideBack(Context context, OcrIntentListener<OcrIDCardSideBackEntity> listener) {
        Toast.makeText(context, "证件识别服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
