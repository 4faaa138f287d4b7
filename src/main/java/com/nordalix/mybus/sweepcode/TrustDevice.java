/*
 * Runs a device-trust check when the user may have changed phones. It shows a code dialog, sends
 * an SMS code on request, then posts encrypted device details and the entered code to the
 * "/device" endpoint. When the server accepts, it sets the checked flag and saves it. The instance
 * keeps the activity, caller callback and dialog between calls, so dialogTrustDevice must run
 * first because the other methods rely on the context it stores. Network callbacks touch the UI
 * only through runOnUiThread.
 */
package com.nordalix.mybus.sweepcode;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.BaseEntity;
import com.nordalix.mybus.entity.DeviceInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.PhoneInfoUtils;
import com.nordalix.mybus.utils.SendSMSUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TrustDevice {

    /**
     * Null means no dialog exists yet; it is reset to null after each parsed server reply, so the
     * next call builds a fresh one.
     */
    private AlertDialog codeDialog;
    private Activity context;
    private ITrustUpdata iTrustUpdata;

    public void dialogTrustDevice(Activity mcontext,ITrustUpdata iTrustUpdata){
        this.context = mcontext;
        this.iTrustUpdata = iTrustUpdata;

        // An existing dialog is shown again instead of rebuilt. Its handlers call this instance's
        // methods, so they pick up the context and callback just assigned.
        if (codeDialog == null){

            codeDialog = DialogUtils.showCodeDialog(context, "检测到您可能更换了登录设备，为保证资金安全，请输入验证码：", "验证码将发送至 " + HttpProcessor.getUserPhone(), new DialogUtils.IOKOnClick() {
                @Override
                public void onClick(String code) {

                    getDeviceInfo(code);
                }

                @Override
                public void onSendSMS() {
                    sendSMS();
                }

                @Override
                public void closeDialog() {
                    //关闭当前界面
                    context.finish();
                }
            });
        }else {
            codeDialog.show();
        }
    }

    /**
     * 发送验证码
     */
    private void sendSMS(){

        // The "checkDevice" type matches the opType sent with the code in getDeviceInfo.
        SendSMSUtil.SendSMS(context, "checkDevice", HttpProcessor.getUserPhone(), "", new SendSMSUtil.ISMSReturn() {
            @Override
            public void returnInfo(BaseEntity baseEntity) {

                // Only a non-null entity shows a message; a null one is dropped silently.
                if (baseEntity != null){

                    showToast(baseEntity.getMessage());
                }
            }

            @Override
            public void returnMsg(String msg) {

                showToast(msg);
            }
        });

    }

    /**
     * 验证设备信息
     * @param randCode
     */
    private void getDeviceInfo(String randCode){

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

        Map<String, Object> map = new HashMap<String, Object>();

        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.setAppCode(SoftwareVersionControl.getLocalVerCode() + "");
        deviceInfo.setAppVersion(SoftwareVersionControl.getLocalVerName());

            // If any device query throws, the fields after it stay unset, possibly deviceId,
            // opType and randCode too, yet the request is still sent.
            try {
                deviceInfo.setModel(PhoneInfoUtils.getSystemModel());
                deviceInfo.setBrand(PhoneInfoUtils.getDeviceBrand());
                deviceInfo.setOsVersion(PhoneInfoUtils.getSystemVersion());


                String deviceID = HttpProcessor.deviceId;

                // A device ID is generated only when none exists, then saved through PreParam.Save
                // so later checks reuse the same ID.
                if (StringUtils.isEmpty(deviceID)) {
                    deviceID = UUID.randomUUID().toString();
                    HttpProcessor.deviceId = deviceID;
                    PreParam.Save(context);
                }
                deviceInfo.setDeviceId(deviceID);

                deviceInfo.setOpType("checkDevice");
                deviceInfo.setRandCode(randCode);

            } catch (Exception e) {
                e.printStackTrace();
            }

        map.put("appId",StaticData.APPID);
        map.put("accessToken", HttpProcessor.userToken);

        String json = null ;
        try {
            // If encoding fails, json stays null and "data" is posted as null.
            json = DesCbcUtil.encode(StaticData.ENKEY, JSON.toJSONString(deviceInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("data",json);

        okHttpUtils.getDataFromePostJson(UrlAddress.userCenterApi("/device"), map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {

                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                if (baseEntity != null) {

                    // Only result 1 sets the checked flag and saves it. The dialog is still closed
                    // and the caller notified for any reply that parses, including rejections.
                    if (baseEntity.getResult() == 1) {

                        HttpProcessor.checked = 1;
                        PreParam.Save(context);
                    }

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Dismissed on the UI thread; nulling the field makes the next
                            // dialogTrustDevice call build a new dialog.
                            codeDialog.dismiss();
                            codeDialog = null;
                        }
                    });

                    // Called directly on whatever thread delivers the callback, not posted to the
                    // UI thread, so implementations must switch threads themselves before touching
                    // views.
                    iTrustUpdata.updataTrust();

                    showToast(baseEntity.getMessage());
                }
            }

            @Override
            public void onFailure(String errStr) {

                // On failure the dialog stays open, so the user can re-enter the code or request
                // another SMS.
                showToast(errStr);
            }
        });
    }

    /**
     * Can be called from any thread, because the toast is always posted to the UI thread of the
     * stored activity.
     */
    protected void showToast(final String errMsg){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Implemented by the caller and notified after each parsed server reply to a verification
     * attempt, whether or not it succeeded.
     */
    public interface ITrustUpdata{
        void updataTrust();
    }


}
