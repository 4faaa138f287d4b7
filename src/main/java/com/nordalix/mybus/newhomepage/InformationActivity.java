/*
 * Hosts the reading screen and picks the news provider fragment from the configuration string
 * SoftwareVersionControl.zixun_type. The string is wrapped as the value of "zixun2" and parsed.
 * The Tencent or Baidu fragment is added only if its name matches and the local version code lies
 * within the inclusive min/max range. Nothing is added when the frame already holds a fragment,
 * which keeps a recreated activity from stacking a second copy. Configuration changes are
 * rebroadcast on EventBus as a "configurationChanged" MessageEvent.
 */
package com.nordalix.mybus.newhomepage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.SoftwareVersionControl;

import org.greenrobot.eventbus.EventBus;

public class InformationActivity extends BaseActivity {
    private  BaiduInformationFragment baiduInformationFragment;
    private  TencentInformationFragment tencentInformationFragment;
    private JRTTAsyncUstil.ZiXun2Entitiy ziXun2Entitiy ;
    private int versionCod =0;
    private  boolean hasFinish=false;
    private boolean hasClose=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_information_activity);
        init();
    }

    public void init(){
        hasFinish = getIntent().getBooleanExtra( "hasFinish", false );
        hasClose = getIntent().getBooleanExtra( "hasClose", false );
         // Without hasFinish, the bottom bar is removed and the back control hidden but still laid
         // out.
         if (!hasFinish)
        {
            setBottomBarVisible(View.GONE);
            setBackVisible(View.INVISIBLE);
        }
        setTitle("阅读");
        showOnlyExit();
        versionCod=SoftwareVersionControl.getLocalVerCode();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Skips the setup when the container already has a fragment or the configuration string is
        // null or empty.
        if (fm.findFragmentById(R.id.frameLayout_info)==null&&SoftwareVersionControl.zixun_type!=null&&!"".equals(SoftwareVersionControl.zixun_type)){
            // The raw string becomes the value of a one-key JSON object so it parses into
            // ZiXun2Entitiy.
            ziXun2Entitiy= CommonFunctions.parseJson("{\"zixun2\":"+SoftwareVersionControl.zixun_type+"}", JRTTAsyncUstil.ZiXun2Entitiy.class);
            // Min and max codes are strings parsed with Integer.parseInt; a non-numeric value
            // throws NumberFormatException. For example, with min "10" and max "20", version 15
            // and version 20 both pass, but 21 adds nothing and the commit is empty.
            if (ziXun2Entitiy.getZixun2().getName().equals("tencent")&&versionCod>=Integer.parseInt(ziXun2Entitiy.getZixun2().getMinCode())&&versionCod<=Integer.parseInt(ziXun2Entitiy.getZixun2().getMaxCode()) ){
                if (tencentInformationFragment==null){
                    tencentInformationFragment =new TencentInformationFragment(this);
                }
                transaction.add(R.id.frameLayout_info, tencentInformationFragment);
            }else if (ziXun2Entitiy.getZixun2().getName().equals("baidu")&&versionCod>=Integer.parseInt(ziXun2Entitiy.getZixun2().getMinCode())&&versionCod<=Integer.parseInt(ziXun2Entitiy.getZixun2().getMaxCode())){
                if (baiduInformationFragment==null){
                    baiduInformationFragment=BaiduInformationFragment.newInstance(false);
                }
                transaction.add(R.id.frameLayout_info , baiduInformationFragment);
            }
            // Commits even after state is saved; the change may be lost if the activity state is
            // restored.
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every other key, and back when hasClose is false, returns false without calling super,
        // so the event is left unconsumed here.
        if (hasClose && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets EventBus subscribers react to the new configuration without a direct reference to
        // this activity.
        EventBus.getDefault().post(new MessageEvent("configurationChanged"));
    }
}
