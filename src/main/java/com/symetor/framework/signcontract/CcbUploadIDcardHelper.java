/*
 * Holds, in one enum-constant singleton, the settings an ID-card upload flow reads and the
 * listener that receives its outcome. Callers set the color, branch code, contract type, title and
 * face-action parameters, register a listener, then start the flow. When the flow ends,
 * finishOpenActivitys calls CcbActivityManager.finishAll and hands the result over. State is
 * shared process-wide, so a later flow sees earlier values unless they are set again.
 */
package com.symetor.framework.signcontract;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;

/**
 * 身份证上传与身份核查流程的设置（主题色、网点码、签约类型、自定义标题、人脸动作参数）和结果：
 * 流程结束时关闭各页面，把是否成功和核查结果交给发起方
 */
public enum CcbUploadIDcardHelper {
    INSTANCE;

    public interface ISignContractResultListener {
        void openFinish(boolean success, SignContractSJPX03Model model);
    }

    public IFaceRecognitionListener.FaceActionParamBean faceActionParamBean;
    private String colorString = "#0066B3";
    private String sign_OrCd = "";
    private String type_sign_contract = "";
    private String mCustomSignContractTitle = "";
    private ISignContractResultListener listener;

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public String getSign_OrCd() {
        return sign_OrCd;
    }

    public void setSign_OrCd(String sign_OrCd) {
        this.sign_OrCd = sign_OrCd;
    }

    public String getType_sign_contract() {
        return type_sign_contract;
    }

    public void setType_sign_contract(String type_sign_contract) {
        this.type_sign_contract = type_sign_contract;
    }

    public String getmCustomSignContractTitle() {
        return mCustomSignContractTitle;
    }

    public void setmCustomSignContractTitle(String title) {
        this.mCustomSignContractTitle = title;
    }

    public void setListener(ISignContractResultListener listener) {
        this.listener = listener;
    }

    /**
     * 结束流程：关闭流程中的页面，结果交给发起方（只交一次）
     */
    public void finishOpenActivitys(boolean success, SignContractSJPX03Model model) {
        CcbActivityManager.getInstance().finishAll();
        // The listener is cleared before it is called, so a second finish, even one made from
        // inside the callback, delivers nothing.
        ISignContractResultListener l = listener;
        listener = null;
        if (l != null) {
            l.openFinish(success, model);
        }
    }
}
