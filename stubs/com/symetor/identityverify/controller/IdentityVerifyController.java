/*
 * Stand-in for com.symetor.identityverify.controller.IdentityVerifyController, the entry of the bank's identity
 * verification SDK (not served). It starts the SDK with the application and opens the ID-card upload screen
 * (CcbUploadIDcardAct) with the branch code and the caller's listener; what the screens then ask of the bank is
 * answered as not available (CcbTransactionRequest).
 */
package com.symetor.identityverify.controller;

import android.app.Activity;
import android.app.Application;

import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.signcontract.CcbUploadIDcardAct;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;

public class IdentityVerifyController {

    private static IdentityVerifyController instance;

    public static synchronized IdentityVerifyController getInstance(Application application) {
        CcbApplication.init(application);
        if (instance == null) {
            instance = new IdentityVerifyController();
        }
        return instance;
    }

    public void startIdentityVerify(Activity activity, String userId, String branchCode, String appId, String appKey,
                                    CcbUploadIDcardHelper.ISignContractResultListener listener) {
        CcbUploadIDcardHelper.INSTANCE.setSign_OrCd(branchCode);
        CcbUploadIDcardHelper.INSTANCE.setListener(listener);
        CcbUploadIDcardAct.startUploadIDcardAct(activity);
    }
}
