/*
 * Stand-in for com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils, part of the bank's mobile framework SDK (not served):
 * live face capture, a vendor engine with the camera that can't be had here. Verifying shows that the service is not
 * available; no face ever arrives.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;

public class FaceModelForSignContractUtils {

    public abstract static class ISignContractResultListener {

        public abstract void success(@NonNull IFaceRecognitionListener.SuccessResult successResult);

        public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
            return null;
        }
    }

    public static void verify(Context context, ISignContractResultListener listener) {
        Toast.makeText(context, "人脸识别服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
