/*
 * Stores the bus-code state string and the last QR-code bean in preferences, with the bean
 * serialized as Gson JSON. getQrCodeData reads the bean back and drops it when it is too old or
 * its refCount is below one.
 */
package com.nordalix.buscode.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.nordalix.buscode.sdk.bean.buscode.BusCodeBean;

public class DaoHelper {

    public static final String BUS_CODE_STATE = "busCodeState";
    public static final String QR_CODE_DATA = "qrCodeData";

    public static void setBusCodeState(Context context,String busCodeStateStr){
        PreferencesUtils.putStringPreferences(context,BUS_CODE_STATE,busCodeStateStr);
    }

    public static String getBusCodeState(Context context){
        return PreferencesUtils.getStringValue(context,BUS_CODE_STATE);
    }

    public static void setQrCodeData(Context context,BusCodeBean.QrCodeBean data){
        PreferencesUtils.putStringPreferences(context,QR_CODE_DATA,new Gson().toJson(data));
    }

    public static BusCodeBean.QrCodeBean getQrCodeData(Context context){
        BusCodeBean.QrCodeBean bean = null;
        String str = PreferencesUtils.getStringValue(context,QR_CODE_DATA);
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, so with nothing saved the method returns
        // null.
        bean = gson.fromJson(str,BusCodeBean.QrCodeBean.class);
        if(bean!=null){
            long now = System.currentTimeMillis();
            long time = bean.getCreatedTime();
            long place = now-time;
            // The divisors multiply to 86,400,000 ms per day and the division truncates, so an age
            // of 2.9 days gives 2 and is kept, while 3 days gives 3 and returns null.
            int day = (int) (place / MILLIS / SECOND / MINUTE / HOUR);
            // A missing or non-numeric refCount parses as 0, which also discards the bean.
            int count = BaseParser.parseInt(bean.getRefCount());
            if(day>2||count<1) return null;
        }
        return bean;
    }

    public static final int MILLIS = 1000;
    public static final int SECOND = 60;
    public static final int MINUTE = 60;
    public static final int HOUR = 24;

}
