/*
 * Parses strings into numbers and booleans without throwing. Each method falls back to a default
 * (0, 0.0, 0.0f or the given defVal) when the string is null, empty or fails to parse, and prints
 * the stack trace of any parse error.
 */
package com.nordalix.adclean.sdk.util;

import com.blankj.utilcode.util.StringUtils;

public class BaseParser {
    public static int parseInt( String str )
    {
        return parseInt(0,str);
    }
    public static int parseInt( int defVal, String str )
    {
        int res = defVal;
        if (!StringUtils.isEmpty(str)) {
            try {
                // Decimal or out-of-range text such as "3.5" or "9999999999" fails here and leaves
                // defVal.
                res = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    public static float parseFloat( String str )
    {
        // Unlike the other parsers this has no default-taking overload, so a failure always gives
        // 0.0f.
        float res = 0.0f;
        if(!StringUtils.isEmpty(str))
        {
            try{
                res = Float.parseFloat(str);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return res;
    }
    public static double parseDouble( String str )
    {
        return parseDouble(0.0d, str);
    }

    public static double parseDouble( double defVal, String str )
    {
        double res = defVal;
        if (!StringUtils.isEmpty(str)) {
            try {
                res = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    public static long parseLong( long defVal, String str )
    {
        long res = defVal;
        if (!StringUtils.isEmpty(str)) {
            try {
                res = Long.parseLong(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    public static long parseLong( String str )
    {
        return parseLong(0, str);
    }
    public static boolean parseBoolean(boolean defValue ,String boolStr) {
        boolean res = defValue;
        if(!StringUtils.isEmpty(boolStr))
        {
            try{
                // Boolean.parseBoolean never throws: only "true" in any letter case gives true, so
                // other non-empty text gives false, not defValue.
                res = Boolean.parseBoolean(boolStr);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return res;
    }
}
