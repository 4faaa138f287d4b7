/*
 * Static string helpers with no shared state: hex text to bytes and back, left padding with '0'
 * characters, and the current time formatted as yyyyMMddHHmmss.
 */
package com.nordalix.mybus.utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class StringUtil {
	
	/**
     * 十六进制字符串转换为字节数组
     * @param hexString 字符串
     * @return 字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase digits match the table in charToByte.
        hexString = hexString.toUpperCase();
        // Integer division means an odd-length string ignores its last character: "ABC" gives the
        // single byte 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first digit becomes the high nibble; "1F" gives 1 << 4 | 15 = 0x1F (31).
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 十六进制字符转换为字节
     * @param c 字符
     * @return 字节
     */
    private static byte charToByte(char c) {
        // Returns the digit's position, 0 to 15, or -1 for a character not in the table.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
    
    /**
     * 字节数组转换为十六进制字符串
     * @param bArray 字节数组
     * @return 十六进制字符串
     */
    public static String bytesToHexString(byte[] bArray) {  
        StringBuilder sb = new StringBuilder("");  
        if (bArray == null || bArray.length <= 0) {  
            return null;  
        }  
        for (int i = 0; i < bArray.length; i++) {  
            // Masking with 0xFF maps a signed byte to 0-255, so -1 gives "ff"; a single digit gets
            // a leading 0, so 10 gives "0a". Output is lowercase.
            String sTemp = Integer.toHexString(0xFF & bArray[i]);  
            if (sTemp.length() < 2)  
                sb.append(0);  
            sb.append(sTemp);  
        }  
        return sb.toString();  
    }
    
    /** 
     * 左向补'0'
     *  
     * @param value 原字符串内容 
     * @param len 要达到的长度 
     * @return 目标字符串 
     */  
    public static String padLeft(String value, int len) {  
        // Works on the value's bytes in the default charset: ("42", 5) gives "00042", and a value
        // longer than len makes arraycopy throw.
        byte[] result = new byte[len];  
        byte[] old = value.getBytes();  
        Arrays.fill(result, (byte) '0');  
        System.arraycopy(old, 0, result, len - old.length, old.length);  
        return new String(result);  
         
    }  
    
    /**
    * @return 当前时间，格式为yyyyMMddHHmmss
    */
   public static String getDate() {
       // A new formatter is built on each call, using the default time zone.
       SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
       return df1.format(new Date(System.currentTimeMillis()));
   }

}
