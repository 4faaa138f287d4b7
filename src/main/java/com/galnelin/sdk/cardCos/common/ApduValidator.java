/*
 * Static helpers that read short file identifiers out of P1 and P2, produce random hex strings
 * from one shared SecureRandom, and check whether a response may be returned.
 */
package com.galnelin.sdk.cardCos.common;

import android.text.TextUtils;

import com.galnelin.sdk.cardCos.util.NumberUtils;

import java.security.SecureRandom;

/**
 * 指令参数解析与应答校验
 */
public class ApduValidator {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 以短文件标识读文件时 P1 的高位为1，低5位是SFI，如 "95" 得 "15"；否则返回空串
     */
    public static String getSfiFromP1(String p1) {
        int value = NumberUtils.hexToInt(p1);
        // With bit 7 clear there is no SFI: for example "15" (0x15) yields "".
        if ((value & 0x80) == 0) {
            return "";
        }
        return NumberUtils.intToHex(value & 0x1F);
    }

    /**
     * 读写记录时 P2 的高5位是SFI，如 "C4" 得 "18"
     */
    public static String getSfiFromP2(String p2) {
        // The low 3 bits are dropped, so "C4" and "C7" both give "18".
        return NumberUtils.intToHex(NumberUtils.hexToInt(p2) >> 3);
    }

    /**
     * 取随机数：index 个字节的随机数，十六进制
     */
    public static String getIndexCode(int index) {
        // Each random byte becomes two hex characters, so index 4 yields 8 characters.
        return randomBytes(index);
    }

    /**
     * 应答可以回给读卡器：空（尚无结果）或以9000结尾
     */
    public static boolean isValid(String response) {
        return TextUtils.isEmpty(response) || response.endsWith(ResponseCodes.SUCCESS);
    }

    /**
     * generateRandom and randomHex produce the same output as getIndexCode, through instance calls
     * rather than static ones.
     */
    public String generateRandom(int length) {
        return randomBytes(length);
    }

    public String randomHex(int length) {
        return randomBytes(length);
    }

    private static String randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return NumberUtils.bytesToHex(bytes);
    }
}
