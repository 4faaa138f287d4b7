/*
 * Switches status-bar icons between dark and light, trying vendor mechanisms before the platform
 * flag. The boolean overload tries MIUI, then Flyme, then the platform flag when LoginActivity's
 * API-level check passes, and falls back to a translucent status bar. It returns a code naming the
 * mechanism that took effect. The int overload takes that code to reapply dark icons the same way.
 * Vendor paths run only when Build.MANUFACTURER matches, use reflection, and report false when a
 * field or method cannot be used.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nordalix.mybus.LoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusUtils {

    /**
     * Codes returned by setStatusBarLightMode; 0 means no mechanism applied.
     */
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_M = 3;

    /**
     *  设置判断MIUI、FLYME的M状态栏图标颜色 ，
     * @return 生效的方式：MIUI、FLYME、ANDROID_M，都不支持时为0
     */
    public static int setStatusBarLightMode(Activity activity, boolean enable){
        // Stays 0 below KitKat, when only the translucent fallback runs, or when an exception is
        // thrown.
        int result = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (MIUISetStatusBarLightMode(activity, enable )) {
                    result = MIUI;
                }else if(FLYMESetStatusBarLightMode(activity.getWindow(),enable)){
                    result =  FLYME;
                }else if(LoginActivity.check_SDK_INT_AboveSix()){
                    if (enable) {//黑
                        // LIGHT_STATUS_BAR gives dark icons and LAYOUT_FULLSCREEN lets content
                        // draw under the bar; passing 0 in the other branch clears every system UI
                        // flag, not just these.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {//白
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                    result = ANDROID_M;
                }else{
                    // result stays 0 here even though the window was changed.
                    setTranslucentStatus(activity, true); //透明状态栏
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Reapplies only the dark-icon state; any other mode value, 0 included, does nothing.
     */
    public static void setStatusBarLightMode(Activity activity, int mode){
        if(mode == MIUI)
            MIUISetStatusBarLightMode(activity, true);
        else if(mode == FLYME)
            FLYMESetStatusBarLightMode(activity.getWindow(),true);
        else if(mode == ANDROID_M){
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static boolean FLYMESetStatusBarLightMode(Window window, boolean enable){
        boolean result = false;
        if (window != null) {
            try {
                // Lowercased so the manufacturer match ignores case.
                if(Build.MANUFACTURER.toLowerCase().equals("meizu")){
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // Static flag bit, read with a null instance; with a value of 0b0100 and a bit
                    // of 0b0001, enable gives 0b0101 and disable keeps 0b0100.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (enable) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // The changed params take effect only once they are written back to the
                    // window.
                    window.setAttributes(lp);
                    result = true;
                }
            }catch (Exception e){

            }

        }
        return result;
    }

    /**
     * 设置MIUI Dark Mode
     */
    private static boolean MIUISetStatusBarLightMode(Activity activity, boolean enable) {
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                if(Build.MANUFACTURER.toLowerCase().equals("xiaomi")){
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    int EXTRA_FLAG_STATUS_BAR_DARK_MODE = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                    Method m = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (enable) {
                        // setExtraFlags takes (value, mask); the mask limits the change to this
                        // flag, so passing the flag as value sets it and passing 0 clears it.
                        m.invoke(window, EXTRA_FLAG_STATUS_BAR_DARK_MODE, EXTRA_FLAG_STATUS_BAR_DARK_MODE);  //黑色
                    } else {
                        m.invoke(window, 0, EXTRA_FLAG_STATUS_BAR_DARK_MODE); //白色
                    }
                    result = true;


                    // 同时使用系统API设置，两个方式都要加上
                    if (LoginActivity.check_SDK_INT_AboveSix()) {
                        if (enable) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                // Failures are printed rather than swallowed; an exception after result is set to
                // true still returns true.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置窗口是否透明 透明状态栏
     */
    public static void setTranslucentStatus(Activity activity,boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit is set or cleared; the window's other flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
