/*
 * Reports this custom network's initialization to the GroMore mediation SDK and supplies fixed
 * adapter and network version strings. Initialization is reported as successful only when the
 * version-control flag says the SDK needs init and the application-level GroMore init has already
 * succeeded.
 */
package com.nordalix.mybus.gromore;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;

import java.util.Map;

public class CustomerAdapterConfig extends GMCustomAdapterConfiguration {

    private static final String TAG = CustomerAdapterConfig.class.getSimpleName();

    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> localExtra) {


        // If the flag is anything other than "1", or the application-level flag is still false, no
        // init callback of any kind is made here.
        if(SoftwareVersionControl.gromoreSDKNeedInit.equals("1")){
            // 应用级 gromore sdk 已初始化成功时，自定义 adapter 才报告初始化成功
            if(ApplicationInitUtil.bInitTTGroMoreSDKSuccessed == true){
                callInitSuccess();
            }


        }


    }

    @Override
    public String getAdapterSdkVersion() {
        return "1.0.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return "4.0.0.0";
    }
}
