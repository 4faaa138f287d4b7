/*
 * Reads SIM, phone line, network operator and system details from TelephonyManager, Build, Locale
 * and secure settings. Instance methods use the TelephonyManager fetched once in the constructor;
 * the static methods need no instance.
 */
package com.nordalix.mybus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class PhoneInfoUtils {
    private TelephonyManager telephonyManager;
    private String NetworkOperator;
    private static String TAG = "PhoneInfoUtils";
    private Context context;

    public PhoneInfoUtils(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获得ICCID
     */
    @SuppressLint("MissingPermission")
    public String getIccid() {
        // SuppressLint only silences the lint check; the phone-state permission still has to be
        // granted at runtime.
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 本机手机号码
     */
    @SuppressLint("MissingPermission")
    public String getNativePhoneNumber() {
        String NativePhoneNumber;
        NativePhoneNumber = telephonyManager.getLine1Number();
        // Removes every "+86" occurrence from the number; a value that StringUtils.isNotEmpty
        // rejects becomes an empty string.
        if (StringUtils.isNotEmpty(NativePhoneNumber)){
            NativePhoneNumber=NativePhoneNumber.replace("+86","");
        }else{
            NativePhoneNumber="";
        }
        return NativePhoneNumber;
    }

    /**
     * 获取当前手机运营商名称
     */
    public String getProvidersName() {
        // Compares the MCC+MNC code against four fixed values, two of which map to the same name;
        // any other code returns "N/A".
        String ProvidersName = "N/A";
        // 获取运营商的MCC+MNC
        NetworkOperator = telephonyManager.getNetworkOperator();

        if (NetworkOperator.equals("46000") || NetworkOperator.equals("46002")) {
            ProvidersName = "中国移动";
        } else if (NetworkOperator.equals("46001")) {
            ProvidersName = "中国联通";
        } else if (NetworkOperator.equals("46003")) {
            ProvidersName = "中国电信";
        }
        return ProvidersName;
    }

    /**
     * 获取操作系统语言
     *
     * @return String 系统语言
     */
    public static String getSystemLanguage() {
        // Returns only the language code of the default locale, without the country, for example
        // "en" for en_US.
        Locale defLocale = Locale.getDefault();
        return defLocale.getLanguage();
    }

    /**
     * 获取PDA系统所有的支持的语言
     *
     * @return Locale[]
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取PDA系统版本
     *
     * @return String 系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取PDA型号
     *
     * @return String
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备名称
     *
     * @return String
     */
    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * 获取蓝牙名字
     *
     * @return String
     */
    public static String getBuleName(Context context) {
        // Reads the "bluetooth_name" key from Settings.Secure, which returns null when the key is
        // absent.
        return Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
    }

    /**
     * 获取设备厂商
     *
     * @return String
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
