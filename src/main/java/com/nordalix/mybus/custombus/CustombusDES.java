/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using a fixed IV and a
 * key held in a static field. Encrypt turns UTF-8 text into Base64 ciphertext and decrypt does the
 * reverse, so both ends must share the same key and IV. An instance has to be constructed before
 * either static method is used, because the constructor is what sets the key they read.
 */
package com.nordalix.mybus.custombus;

import com.nordalix.mybus.utils.CustombusBase64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CustombusDES {
    private static byte[] iv = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
    /**
     * Static, so each constructor call replaces the key for every caller of encrypt and decrypt.
     */
    private static String key;  //密钥

    public CustombusDES(String desKey) {
        key = desKey;
    }

    /**
     * 获取编码后的值
     */
    public static String encrypt(String encryptString) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            // The key bytes come from getBytes() in the platform default charset. Any exception
            // here, a missing key included, makes the method return an empty string.
            SecretKeySpec key = new SecretKeySpec(CustombusDES.key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            byte[] encryptedData = cipher.doFinal(encryptString.getBytes("utf-8"));
            return CustombusBase64.encode(encryptedData);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取解码后的值
     */
    public static String decrypt(String decryptString) {
        // The Base64 decode and the key spec are built before the try, so failures there propagate
        // to the caller. Failures inside the try are logged, and the fixed string "出错" is returned
        // instead of an exception.
        byte[] byteMi = CustombusBase64.decode(decryptString);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(CustombusDES.key.getBytes(), "DES");
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte decryptedData[] = cipher.doFinal(byteMi);
            return new String(decryptedData,"utf-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "出错";
    }
}
