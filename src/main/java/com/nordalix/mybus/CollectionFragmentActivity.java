/*
 * Shows the saved-collection list inside a frame layout and, 100 ms after creation, fills a bottom
 * ad slot with a large ad or, if none is returned, a small one. The "type" intent extra marks an
 * opening from a tab host: when non-empty the back button is hidden, the static instance reference
 * is set and the back key stops finishing the screen. Pause and resume forward to the list
 * fragment and switch refreshing off or on for whichever ad fragment exists.
 */
package com.nordalix.mybus;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.newhomepage.AdFragment;
import com.nordalix.mybus.newhomepage.AllCollectionFragment;
import com.nordalix.mybus.newhomepage.BigAdFragment_New;

/**
 * 收藏管理页面
 *
 * */
public class CollectionFragmentActivity extends BaseActivity {
    /**
     * Set only when a type extra was passed, and cleared in onDestroy only while it still points
     * to this instance, so a newer instance's reference survives an older one's destruction.
     */
    public static CollectionFragmentActivity collectionFragmentActivity;
    private AllCollectionFragment allCollectionFragment;
    private BigAdFragment_New bigAdFragment_new;
    private AdFragment adFragment;
    /**
     * Never null after onCreate; an empty string means the screen was opened normally.
     */
    public String type="";//type=1表示来自tabhost；不为空时不显示返回键

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_taohuitao_activity);
        setTitle("我的收藏");
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);
        type=getIntent().getStringExtra("type");
        if(type==null) type="";
        else collectionFragmentActivity=this;
        showOnlyExit();
        if(!"".equals(type)){
            setBackVisible(View.INVISIBLE);
        }
        try {
            allCollectionFragment = AllCollectionFragment.newInstance(2);
            FragmentManager fragmentManager=getSupportFragmentManager();
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            transaction.add(R.id.frameLayout, allCollectionFragment);
            // commitAllowingStateLoss lets the add go through even if the activity state was
            // already saved.
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
        // onResume runs before this delayed runnable, so the ad fields are still null on the first
        // resume; the runnable therefore resumes the list itself and sets up ads only on the first
        // entry.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                allCollectionFragment.resume();
                if(bFirstEnter){    //第一次打开
                    bFirstEnter=false;
                    // Only type "1" picks the tab-host ad label; both branches use the same slot
                    // and code "63".
                    if(type != null && type.equals("1")){
                        bigAdFragment_new = initBigAdByType("tabHost收藏大图", R.id.frameLayout_ad, false,"63");//初始化底部大图广告
                    }else {
                        bigAdFragment_new = initBigAdByType("收藏大图", R.id.frameLayout_ad, false,"63");//初始化底部大图广告
                    }
                    // The slot stays in its layout visibility unless one of the two ad fragments
                    // is created.
                    if (bigAdFragment_new == null) {    //没有大图广告时改用小图广告
                        adFragment = initSmallAdByType("其它", R.id.frameLayout_ad, false,"64");    //初始化底部小图广告
                        if (adFragment != null) {
                            findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
                        }
                    }else {
                        findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
                    }
                }
            }
        },100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        allCollectionFragment.pause();
        if (bigAdFragment_new != null) {    //暂停底部大图广告
            bigAdFragment_new.setRushAd(false);
        }
        if (adFragment != null) {   //暂停底部小图广告
            adFragment.setRushAd(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        allCollectionFragment.resume();
        if (bigAdFragment_new != null) {    //启动底部大图广告
            bigAdFragment_new.setRushAd(true);
        }
        if (adFragment != null) {   //启动底部小图广告
            adFragment.setRushAd(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (collectionFragmentActivity == this) {
            collectionFragmentActivity = null;
        }
        super.onDestroy();
    }
    //监听返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Opened normally, back always finishes. Opened with a type, back only dismisses
                // an open bottom popup; otherwise it is reported as unhandled.
                if("".equals(type)) {
                    finish();
                    return true;
                }
                else if(this.myListPopup != null && this.myListPopup.isShowing()){  //如果显示底部菜单
                    this.myListPopup.dismiss();
                    return true;
                }
                break;
        }
        return false;
    }
}
