/*
 * Reads two device marks as strings, each falling back to an empty string on any failure: the
 * access time of /data/data and the kernel's boot id.
 */
package com.nordalix.ad.sdk.util;

import android.os.Build;
import android.system.Os;
import android.system.StructStat;
import android.system.StructTimespec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemUtil {

    /**
     * 获取应用升级、重启时间戳
     */
    public static String getUpdateMark(){
        try {
            StructStat stat = Os.stat("/data/data");
            // Nanosecond precision is read from st_atim only on API 27 and up; older versions give
            // whole seconds with ".0" appended, so both forms read as seconds.fraction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                StructTimespec atime = stat.st_atim;
                return atime.tv_sec + "." + atime.tv_nsec;
            }else {
                return stat.st_atime + ".0";
            }
        }catch (Throwable e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取系统boot时间戳
     */
    public static String getBootMark(){
        String boot_id = "";
        try {
            File f = new File("/proc/sys/kernel/random/boot_id");
            // A missing file returns the empty string without trying to open it.
            if(!f.exists()){
                return boot_id;
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                boot_id = br.readLine().trim();
                try {
                    // Caps the value at 36 characters; for example, a 40-character line keeps its
                    // first 36.
                    boot_id = boot_id.substring(0, 36);
                } catch (Throwable e) {
                    // 长度不足时保留读取到的原值
                }
                return boot_id;
            } catch (IOException e) {
                // 读取失败时返回空值
            }finally {
                // The stream is closed on every path, including the return inside the try.
                if(fis!=null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return boot_id;
    }
}
