/*
 * Static string helpers for money amounts and masking user details.
 */
package com.pelriro.sjwht.utils;

import java.math.BigDecimal;
import java.util.Random;

public class BizTools {
    private static final String TAG = "BizTools";

    /**
     * Places a random four-digit group before the integer part and another before the fraction,
     * e.g. "12.50" becomes "4821" + "12" + "0397" + "50" = "482112039750".
     */
    public static String encryptMoney(String money) {
        String convertedStr = "";
        String tempStr = "";
        String tmpMoney[];
        try {
            tmpMoney = new String[2];
            // With no '.' in the input, indexOf gives -1, substring throws, and the input comes
            // back unchanged.
            tmpMoney[0] = money.substring(0, money.indexOf('.'));
            tmpMoney[1] = money.substring(money.indexOf('.') + 1);

            Random rd = new Random();
            tempStr = "";

            while (tempStr.length() < 4) {
                tempStr += rd.nextInt(10);
            }
            convertedStr += tempStr;
            tempStr = "";

            convertedStr += tmpMoney[0];
            tempStr = "";

            while (tempStr.length() < 4) {
                tempStr += rd.nextInt(10);
            }
            convertedStr += tempStr;

            convertedStr += tmpMoney[1];

            return convertedStr;
        } catch (Exception e) {
            e.printStackTrace();
            return money;
        }
    }
    /**
     * Inverts encryptMoney only for a two-digit fraction: "482112039750" drops the first four
     * digits to "12039750", takes "50" as the fraction, drops the last six to leave "12", giving
     * "12.50".
     */
    public static String deEncryptMoney(String money){
        String convertedStr = "";
        try{
            money = money.substring(4);
            String str = money.substring(money.length()-2);
            money = money.substring(0, money.length()-6);
            convertedStr = money + "." + str;
            return convertedStr;
        }catch(Exception e){
            e.printStackTrace();
            return money;
        }
    }
    public static String formatDouble(double dou) {
        // BigDecimal.valueOf(double) uses the double's decimal string form before HALF_UP rounding
        // to 2 places; the plain string always has both decimals, e.g. 3.5 becomes "3.50".
        BigDecimal bg = BigDecimal.valueOf(dou);

        String formatStr = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        LogUtil.e(TAG, "after format money is： " + formatStr);

        return formatStr;
    }
    /**
     * Strips leading zeros, so "000" gives "0" and "0.5" gives ".5".
     */
    public static String parseMoney(String money) {
        String formatStr;
        formatStr = money;
        while (formatStr.startsWith("0")) {
            formatStr = formatStr.substring(1);
        }
        if (formatStr.length() == 0) {
            formatStr = "0";
        }
        return formatStr;
    }
    /**
     * Keeps the first character and masks the rest, so "abc" becomes "a**".
     */
    public static String formatUserInfo(String userInfo){
        if (userInfo==null||userInfo.length()==0) {
            return userInfo;
        }
        String formatInfo="";
        int len=userInfo.length();
        for (int i = 0; i < len; i++) {
            if (i==0) {
                formatInfo+=userInfo.substring(0, 1);
            }else{
                formatInfo+="*";
            }
        }
        return formatInfo;
    }
}
