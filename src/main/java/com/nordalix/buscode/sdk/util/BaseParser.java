/*
 * Converts strings to int, float, double, long and boolean, returning a fallback instead of
 * throwing when the text is null, empty or malformed. The one-argument int, double and long forms
 * delegate to their two-argument forms with a fallback of zero. Any parse failure is printed as a
 * stack trace and swallowed.
 */
package com.nordalix.buscode.sdk.util;

import com.blankj.utilcode.util.StringUtils;

public class BaseParser {

    public static int parseInt(String number){
        return parseInt(0,number);
    }

    public static int parseInt(int def,String number){
        // The fallback comes back both for null or empty text and for text that does not parse,
        // e.g. parseInt(5, "12a") gives 5 and parseInt(" 7") gives 0, because Integer.parseInt
        // rejects spaces.
        int result = def;
        if(!StringUtils.isEmpty(number)){
            try{
                result = Integer.parseInt(number);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public static float parseFloat(String number){
        // There is no overload with a fallback here, so failure always yields 0f; Float.parseFloat
        // trims surrounding whitespace, so " 1.5 " still parses to 1.5.
        float result = 0f;
        if(!StringUtils.isEmpty(number)){
            try{
                result = Float.parseFloat(number);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public static double parseDouble(String number){
        return parseDouble(0,number);
    }

    public static double parseDouble(double def,String number){
        double result = def;
        if(!StringUtils.isEmpty(number)){
            try {
                result = Double.parseDouble(number);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static long parseLong(long def,String number){
        long result = def;
        if(!StringUtils.isEmpty(number)){
            try {
                result = Long.parseLong(number);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static long parseLong(String number){
        return parseLong(0,number);
    }

    public static boolean parseBoolean(boolean def,String bool){
        boolean result = def;
        if(!StringUtils.isEmpty(bool)){
            try{
                // Boolean.parseBoolean never throws, so any non-empty text other than a
                // case-insensitive "true" gives false rather than def, e.g. parseBoolean(true,
                // "yes") returns false.
                result = Boolean.parseBoolean(bool);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

}
