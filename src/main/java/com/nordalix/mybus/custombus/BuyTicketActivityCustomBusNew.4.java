package com.nordalix.mybus.custombus;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;

import org.apache.http.Header;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack {

    private ImageView img_userphoto;
    private TextView tv_photohint;
    private EditText edt_phone;
    private TextView tv_sexhint;
    private EditText edt_iccard;
    private TextView tv_gradehint;
    private EditText tv_classhint;
    private EditText edt_idcard;
    private EditText edt_teacherphone;

    private String gradeStr= "";
    private String sexStr= "";
    private String idCardUrl = "" ;
    private String choosePhotoUrl;

    /**
     * Loads the saved class information and fills the configured form fields with it.
     */
    private void getClassInfo() {
        // onFinish also closes this dialog, so it is closed whether the request succeeds or fails.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        String httpUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        // The common parameters are built before cmd and phone are added to the shared params.
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CLASS_INFO);
        params.put("phone", HttpProcessor.getUserPhone());

        post(httpUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ClassInfoEntity classInfoEntity = parseJson(responseBody, ClassInfoEntity.class);

                closeWaitingDialog();

                // A null parse result or any status other than 1 leaves every field and stored
                // value as it was.
                if(classInfoEntity != null && classInfoEntity.getStatus() == 1){
                    // Only item types listed in classesConfigs are filled, in config order. Types
                    // not handled by a case are skipped.
                    for(int i=0; i<CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                        switch(CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                            case 9:
                                // Empty values are skipped in every case, so text already in a
                                // field is kept rather than cleared.
                                if(StringUtils.isNotEmpty(classInfoEntity.getTeacherPhone())){
                                    edt_teacherphone.setText(classInfoEntity.getTeacherPhone());
                                }
                                break;
                            case 2:
                                // Sex 1 maps to "1" and sex 2 to "2". Any other value leaves
                                // sexStr and the hint unchanged.
                                if(1 == classInfoEntity.getSex()) {
                                    sexStr = "1";
                                    tv_sexhint.setText("男");
                                }else if( 2 ==classInfoEntity.getSex()) {
                                    sexStr = "2";
                                    tv_sexhint.setText("女");
                                }
                                break;
                            case 3:
                                if(StringUtils.isNotEmpty(classInfoEntity.getContactsGrade())) {
                                    tv_gradehint.setText(classInfoEntity.getContactsGrade());
                                    // gradeStr is set together with the visible grade text, so the
                                    // two stay in step.
                                    gradeStr = classInfoEntity.getContactsGrade();
                                }
                                break;
                            case 4: //班级
                                if (StringUtils.isNotEmpty(classInfoEntity.getContactsClass())) {
                                    tv_classhint.setText(classInfoEntity.getContactsClass());
                                }
                                break;
                            case 5:
                                if(StringUtils.isNotEmpty(classInfoEntity.getContactPhone())) {
                                    edt_phone.setText(classInfoEntity.getContactPhone());
                                }
                                break;

                            case 6: //照片
                                if(StringUtils.isNotEmpty(classInfoEntity.getIdCardUrl())){
                                    // The image replaces the photo hint only when a URL exists.
                                    // Otherwise the hint stays visible.
                                    img_userphoto.setVisibility(View.VISIBLE);
                                    tv_photohint.setVisibility(View.GONE);
                                    Glide.with(BuyTicketActivityCustomBusNew.this)
                                            .load(classInfoEntity.getIdCardUrl())
                                            .into(img_userphoto);
                                    // Both URLs take the loaded address, so the photo that is now
                                    // shown counts as already chosen.
                                    idCardUrl = classInfoEntity.getIdCardUrl();
                                    choosePhotoUrl = classInfoEntity.getIdCardUrl();
                                }

                                break;
                            case 7:
                                if(StringUtils.isNotEmpty(classInfoEntity.getIdCard())){
                                    edt_idcard.setText(classInfoEntity.getIdCard());
                                }
                                break;

                            case 8:
                                if(StringUtils.isNotEmpty(classInfoEntity.getIcCard())){
                                    edt_iccard.setText(classInfoEntity.getIcCard());
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure no field is touched, and the form keeps whatever the user entered.
                closeWaitingDialog();
            }
        });
    }

}
