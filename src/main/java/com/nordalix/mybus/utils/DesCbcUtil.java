/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding and a fixed eight-byte IV, using
 * Base64DES for text form. encode derives the key through DESKeySpec from the key string's bytes
 * and returns Base64 text. decode returns raw bytes and expects raw ciphertext, so Base64 from
 * encode must be decoded before it is passed in. decryptDES accepts Base64 text itself and builds
 * the key directly from the string's bytes. encryptIB and decryptDES_IB fix the key for one
 * matching pair of calls.
 */
package com.nordalix.mybus.utils;

import com.nordalix.mybus.staticData.Base64DES;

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

    public static String encode(String key, String data) throws Exception {
        // String.getBytes uses the platform default charset, so for non-ASCII text the ciphertext
        // depends on that charset.
        return encode(key, data.getBytes());
    }

    public static String encode(String key, byte[] data) throws Exception {
        try {
            // Same byte values as the static iv field that decode and decryptDES use, declared
            // here as a local copy.
            byte[] iv = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
                    0x07, 0x08};
            // DESKeySpec reads the first eight bytes of the key and throws InvalidKeyException for
            // a shorter key. That and every other failure is rewrapped in a plain Exception.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec param = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, param);
            byte[] bytes = cipher.doFinal(data);
            return Base64DES.encode(bytes);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static byte[] decode(String key, byte[] data) throws Exception {
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec param = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, param);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }


    private static byte[] iv = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
            0x07, 0x08};

    public static String decryptDES_IB(String input) {
        return decryptDES(input, "YOUR_KEY");
    }

    public static String decryptDES(String encryptString, String decryptKey) {
        try {
            byte[] byteMi = Base64DES.decode(encryptString);

            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            // The key bytes go straight into a SecretKeySpec here instead of through DESKeySpec as
            // in encode and decode.
            SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte decryptedData[] = cipher.doFinal(byteMi);

            // Decoded with the platform default charset, matching getBytes in encode.
            return new String(decryptedData);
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
        // Null means one of the listed checked crypto exceptions occurred; unchecked exceptions
        // propagate to the caller.
        return null;
    }


    /**
     * 对特定数据加密
     *
     * @param o
     * @return 加密后String
     */
    public static String encryptIB(Object o) {
        // o + "" turns any object, including null, into text, so null is encrypted as the string
        // "null". A failure returns "" after printing.
        String param = "";
        try {
            // Des 加密
            param = encode("YOUR_KEY", o + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
}
