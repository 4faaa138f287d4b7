/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, carrying ciphertext as Base64
 * text. encode builds the key through DESKeySpec and SecretKeyFactory and wraps any failure in a
 * checked Exception, and decode does the reverse on raw bytes. decryptDES takes Base64 text and a
 * key string, uses a raw SecretKeySpec, and returns null on the crypto failures it catches.
 * encryptIB and decryptDES_IB both use the same built-in key string.
 */
package com.nordalix.adclean.sdk.util;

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
    private static byte[] iv = {1, 2,3, 4, 5, 6, 7, 8};

    public static String encode(String specialKey, String data)
            throws Exception {
        return encode(specialKey, data.getBytes());
    }

    public static String encode(String specialKey, byte[] datasource)
            throws Exception {
        try {
            byte iv1[] = {1, 2, 3, 4, 5, 6, 7, 8};
            // DESKeySpec uses only the first 8 bytes of the key and throws if there are fewer.
            DESKeySpec desKey = new DESKeySpec(specialKey.getBytes());//创建一个DES算法的密钥
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");//创建一个密匙工厂
            SecretKey securekey = keyFactory.generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");//返回实现指定转换的 Cipher 对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(iv1));//初始化此 cipher
            byte[] result = cipher.doFinal(datasource);
            // Base64.DEFAULT breaks long output into lines, so the returned string can contain
            // newlines.
            return new String(Base64.encode(result, Base64.DEFAULT));
        } catch (Exception e) {
            // Failures inside the try, such as a short key, are rewrapped so callers see one
            // checked Exception type.
            throw new Exception(e);
        }
    }

    /**
     * Expects raw ciphertext bytes, not Base64, and returns the unpadded plaintext bytes.
     */
    public static byte[] decode(String specialKey, byte[] src) throws Exception {
        try {
            DESKeySpec desKey = new DESKeySpec(specialKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(iv));
            return cipher.doFinal(src);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * @param str
     * @Description: des解密
     * @return: String
     */
    public static String decryptDES_IB(String str) {
        return decryptDES(str, "changeme");
    }

    public static String decryptDES(String toBeDeCrypted, String key) {

        try {
            // base64解密
            byte[] encodeData = Base64.decode(toBeDeCrypted, Base64.DEFAULT);
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            cipher.init(Cipher.DECRYPT_MODE, key2, zeroIv);
            byte[] flushedBytes = cipher.doFinal(encodeData);
            // The bytes become a String with the platform default charset, the same one encode
            // used for getBytes.
            return new String(flushedBytes);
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
        return null;
    }


    /**
     * obj + "" turns any object into its string form, so null is encrypted as the text "null"; on
     * failure the empty string is returned, not null.
     */
    public static String encryptIB(Object obj) {
        String str = "";
        try {
            str = encode("changeme", obj + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
