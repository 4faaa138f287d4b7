/*
 * Stand-in for com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener, part of the bank's mobile framework SDK (not served): the
 * face capture's result (the face picture) and its action parameters.
 */
package com.symetor.framework.security.facerecognition.listener;

public interface IFaceRecognitionListener {

    class SuccessResult {
        private byte[] faceInfoImgByte;

        public byte[] getFaceInfoImgByte() {
            return faceInfoImgByte;
        }
    }

    class FaceActionParamBean {
    }
}
