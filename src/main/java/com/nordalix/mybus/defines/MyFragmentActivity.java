/*
 * Base activity that does not let the framework restore its state, and instead restarts the task
 * at LoginActivity when it is recreated from a saved bundle. onSaveInstanceState writes
 * bNormalOpen=false. Any later onCreate that receives that bundle therefore reads false, copies it
 * into LoginActivity.bNormalOpen, finishes the whole task and starts LoginActivity. Each instance
 * also forces the app font scale in attachBaseContext and calls the requestAuthToken hook on every
 * resume. It can also focus one chosen view on first display, and it hides the soft keyboard on
 * pause.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import anet.channel.Config;

import com.blankj.utilcode.util.KeyboardUtils;
import com.nordalix.mybus.LoginActivity;

public class MyFragmentActivity extends FragmentActivity {
    /**
     * True for a fresh launch; false once the instance was created from a bundle written by
     * onSaveInstanceState.
     */
    public boolean bNormalOpen = true;
    /**
     * Set inside the posted focus runnable, so after that runnable has run no later resume
     * requests focus again.
     */
    private boolean onLoad;
    private View focusView;
    private boolean needPopInput;

    /**
     * On Android 10 only, the bundle's class loader is switched to the one of the imported Config
     * class before anything reads it. Passing null to super means fragments and views are never
     * rebuilt from the bundle; only the bNormalOpen flag is read from it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {   //android 10
            if (savedInstanceState != null) {
                savedInstanceState.setClassLoader(Config.class.getClassLoader());  //强制修改类加载器
                Log.d("InitAd", this.getLocalClassName() + " getClassLoader()");
            }
        }
        super.onCreate(null); //不恢复已保存的状态
        if (savedInstanceState != null) {
            bNormalOpen = savedInstanceState.getBoolean("bNormalOpen", true);
            LoginActivity.bNormalOpen = bNormalOpen;
            if (!bNormalOpen) {
                Log.d("KaiPing", this.getLocalClassName() + "试图要恢复");
                // Closes every activity of this task before LoginActivity is started in a new
                // task.
                finishAffinity();

                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(outState!=null){
            // Always false: a bundle produced here marks the next creation as abnormal, which
            // sends the user back to LoginActivity.
            outState.putBoolean("bNormalOpen", false);
        }
    }

    /**
     * 核对用户中心的登录令牌：需要登录态的页面覆盖它（如 UniversalHttpUtil.authToken），回到前台时调用
     */
    protected void requestAuthToken() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so overriding pages recheck the token each
        // time they come back to the foreground.
        requestAuthToken();
        // 首次显示时让指定的视图获得焦点
        if(!onLoad && needPopInput) {
            if (focusView != null) {
                focusView.post(() -> {
                    focusView.requestFocus();
                    onLoad=true;
                });
            }
        }
    }
    /**
     * 指定 onResume 时要获得焦点的视图
     * @param needPopInput needPopInput
     */
    protected void setFocusView(View view,boolean needPopInput){
        this.focusView = view;
        this.needPopInput = needPopInput;
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        if(newBase!=null){
            Configuration configuration = newBase.getResources().getConfiguration();
            // Replaces the system font scale with the app-wide value before this activity uses its
            // resources.
            configuration.fontScale = CommonFunctions.appFontScale; //1 is normal size
            applyOverrideConfiguration(configuration);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Restore failures are caught and printed so they cannot crash the activity.
        try{
            super.onRestoreInstanceState(savedInstanceState);
            savedInstanceState.setClassLoader(this.getClass().getClassLoader());
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("InitAd", this.getLocalClassName() + " onRestoreInstanceState");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            View view = this.getCurrentFocus();
            // Hides the keyboard only when it is showing and some view holds focus.
            if (view != null && KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(view);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
