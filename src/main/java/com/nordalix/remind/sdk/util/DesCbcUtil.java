/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, using the same eight-byte IV
 * array for every operation. encode builds the key through SecretKeyFactory from a DESKeySpec and
 * returns Base64 text. decode reverses that on raw bytes, while decryptDES takes Base64 text and
 * returns the plaintext string, or null on the failures it catches. encryptIB and decryptDES_IB
 * apply these with a built-in key string.
 */
package com.nordalix.remind.sdk.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * DES加密和解密类
 */
public class DesCbcUtil {

    /**
     * The IV must match between encryption and decryption, and every method here reads this same
     * array.
     */
    private static byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * DES加密
     *
     * @param password
     * @param message
     * @return
     * @throws Exception
     */

    public static String encode(String password, String message) throws Exception {
        // The message is converted with the platform default charset, and decryptDES rebuilds the
        // string with that same default.
        return encode(password, message.getBytes());
    }

    /**
     * @param password
     * @param message
     * @return
     * @throws Exception
     */

    public static String encode(String password, byte[] message) throws Exception {

        try {
            byte[] DES_IV = iv;
            SecretKey key = null;

            // DESKeySpec uses the first eight bytes of the password and throws InvalidKeyException
            // when fewer than eight are given.
            DESKeySpec keySpec = new DESKeySpec(password.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec param = new IvParameterSpec(DES_IV);
            cipher.init(Cipher.ENCRYPT_MODE, key, param);
            byte[] result = cipher.doFinal(message);
            // A 5-byte message pads to one 8-byte block, which becomes 12 Base64 characters;
            // Base64.DEFAULT also appends a newline and wraps long output every 76 characters.
            return new String(Base64.encode(result, Base64.DEFAULT));
        } catch (Exception e) {
            // Every failure, checked or unchecked, is rethrown wrapped in a plain Exception.
            throw new Exception(e);
        }
    }

    /**
     * 以下代码实现 DES 解密
     */


    public static final String  ALGORITHM_DES ="DES/CBC/PKCS5Padding";

    /**
     * @param password
     * @param arrB
     * @return
     * @throws Exception
     */

    public static byte[] decode(String password, byte[] arrB) throws Exception {

        try {
            SecretKey key = null;

            DESKeySpec keySpec = new DESKeySpec(password.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec param = new IvParameterSpec(iv);

            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, key, param);

            // 解密
            return cipher.doFinal(arrB);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }


    /**
     * Decrypts with the built-in key and returns null when decryptDES does.
     */
    public static String decryptDES_IB(String message){

        return decryptDES(message,"YOUR_KEY");
    }
    /**
     * 解密
     *
     * @param message
     * @param password
     * @return
     */
    public static String decryptDES(String message, String password) {
        try {
            byte[] buffer = Base64.decode(message, Base64.DEFAULT);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // Here the key is built straight from the password bytes with SecretKeySpec rather
            // than through DESKeySpec and SecretKeyFactory.
            SecretKeySpec secretKeySpec = new SecretKeySpec(password.getBytes(), "DES");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            // Input that is not Base64 makes Base64.decode throw IllegalArgumentException, which
            // none of the catches below handles, so it reaches the caller.
            byte[] decryptData = cipher.doFinal(buffer);
            return new String(decryptData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        // Reached only after one of the listed exceptions, such as BadPaddingException from a
        // wrong key or corrupted data.
        return null;
    }


    public static String encryptIB(Object pwd) {

        String ben = "";
        try {
            // pwd + "" turns any object into its string form, so null becomes "null"; if
            // encryption fails, "" is returned.
            ben = DesCbcUtil.encode("YOUR_KEY", pwd + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ben;
    }
}
