/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, using the same eight-byte iv in
 * every method. encode builds the key with DESKeySpec and returns Base64 text. decode reverses it
 * on raw ciphertext bytes, and decryptDES does so on Base64 text. encryptIB and decryptDES_IB call
 * encode and decryptDES with a built-in key string.
 */
package com.nordalix.buscode.sdk.util;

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

public class DesCbcUtil {

    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     * 64位向量，即8个字节
     */
    private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

    /**
     * @param encryptKey
     *            加密密码，长度不能够小于8位
     * @param encryptStr
     *            加密字符串
     * @return 加密后的字符串
     * @throws Exception
     */
    public static String encode(String encryptKey, String encryptStr) throws Exception{
        // On Android, getBytes uses UTF-8, the platform default charset.
        return encode(encryptKey, encryptStr.getBytes());
    }

    /**
     * @param encryptKey
     *            加密密码，长度不能够小于8位
     * @param encryptByte
     *            加密字节
     * @return 加密后的字符串
     * @throws Exception
     */
    public static String encode(String encryptKey, byte[] encryptByte) throws Exception{
        try {
            SecretKey deskey = null;
            // This local array shadows the field with identical bytes, so output from encode still
            // decrypts with decode and decryptDES.
            byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
            // DESKeySpec uses only the first eight key bytes and throws for fewer, so passwords
            // sharing their first eight bytes produce the same key.
            DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            deskey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec IvParameters = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, deskey, IvParameters);
            byte[] encryptedData = cipher.doFinal(encryptByte);
            // Base64.DEFAULT wraps lines at 76 chars and appends a newline; Base64.decode with
            // DEFAULT accepts both.
            return new String(Base64.encode(encryptedData, Base64.DEFAULT));
        } catch (Exception e) {
            // Every failure, including a short key, is rethrown wrapped in a plain Exception, with
            // the original as its cause.
            throw new Exception(e);
        }
    }

    /**
     * Takes raw ciphertext, so encode's output must first go through Base64.decode.
     */
    public static byte[] decode(String encryptKey, byte[] encryptByte) throws Exception{
        try {
            SecretKey deskey = null;
            DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            deskey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(DesCbcUtil.iv);
            cipher.init(Cipher.DECRYPT_MODE, deskey, iv);
            return cipher.doFinal(encryptByte);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static String decryptDES_IB(String strIn)  {
        // Goes through decryptDES, so it takes Base64 text and returns null when decryption fails.
        return decryptDES(strIn, "YOUR_KEY");
    }

    /******
     * @param str  需要解密的字符串
     * @param key   密钥
     * @return  解密后的字符串
     */
    public static String decryptDES(String str, String key) {
        String retStr = null;
        try {
            // Malformed Base64 raises IllegalArgumentException, which none of the catch clauses
            // below handles, so it reaches the caller.
            byte[] buf = Base64.decode(str, Base64.DEFAULT);

            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key2, zeroIv);
            byte[] encryptData = cipher.doFinal(buf);
            // If any listed crypto exception is caught, retStr stays null; a wrong key usually
            // ends in BadPaddingException and so in null.
            retStr = new String(encryptData);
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
        return retStr;
    }

    /******
     * @param strMi   需要加密的对象
     * @return   加密后的字符串，异常时返回空字符串
     */
    public static String encryptIB(Object strMi){
        String retStr = "";
        try {
            // Concatenating with "" turns null into the text "null" and any other object into its
            // toString() before encryption.
            retStr = encode("YOUR_KEY",strMi+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

}
