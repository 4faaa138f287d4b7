/*
 * Opens the ID-card upload screen the way identity verification starts it, and checks two refusals
 * there. startIdentityVerify is called from a bare Activity, and the Intent it starts is captured
 * and used to build CcbUploadIDcardAct. The result listener is empty because the test only reads
 * toasts and the title. The first tap is refused because no name was entered. The second, made
 * after camera permission is granted, reaches the OCR service, which reports itself unavailable.
 */
package com.symetor.framework.signcontract;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.ui.widget.CcbAutoLinearLayout;
import com.symetor.framework.ui.widget.CcbButtonGroupLinearLayout;
import com.symetor.identityverify.controller.IdentityVerifyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdCardUploadTest {

    @Test
    public void theUploadScreenOpensAndTheOcrServiceAnswersNotAvailable() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // as SweepCodeActivity starts the verification
        CcbUploadIDcardHelper.INSTANCE.setColorString("#FF8C1F");
        IdentityVerifyController.getInstance(caller.getApplication()).startIdentityVerify(caller, "", "130000000", "app", "key",
                new CcbUploadIDcardHelper.ISignContractResultListener() {
                    @Override
                    public void openFinish(boolean success, SignContractSJPX03Model model) {
                    }
                });
        // Robolectric records the started Intent instead of launching it, so the test builds the
        // upload activity from it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        CcbUploadIDcardAct upload = Robolectric.buildActivity(CcbUploadIDcardAct.class, started).setup().get();

        // without a name the upload is refused at once
        ((CcbButtonGroupLinearLayout) upload.findViewById(R.id.btng_upload_IDcard)).getBtnRight1().performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        // the picture is taken by the OCR service, which answers that it is not available
        shadowOf(caller.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        upload.findViewById(R.id.iv_upload_IDcard).performClick();
        assertEquals("证件识别服务暂不可用", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the upload screen open with its title unchanged.
        assertEquals("在线身份核查", upload.getCcb_title_text().getText().toString());
    }
}
