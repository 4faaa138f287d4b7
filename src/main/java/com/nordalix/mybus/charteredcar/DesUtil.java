/*
 * Wraps DES in CBC mode with PKCS5 padding. encode turns text or bytes into Base64 ciphertext,
 * decryptDES turns Base64 ciphertext back into text, and decode returns raw plaintext bytes. Every
 * path uses the same fixed eight-byte IV, so ciphertext round-trips between these methods only
 * when the same key string is given. The key set in the constructor is used only by encryptIB and
 * decryptDES_IB; the other methods take the key as an argument.
 */
package com.nordalix.mybus.charteredcar;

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

public class DesUtil {
    /**
     * 算法/模式/填充
     */
    public final static String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     * Instance key read by encryptIB and decryptDES_IB; encode, decode and decryptDES use their
     * key parameter instead.
     */
    private String key;
    //des初始向量
    private byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};

    public DesUtil(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * DES加密字符串
     *
     * @param data 待加密字符串
     * @return 加密后内容
     * @throws Exception
     */
    public String encode(String key, String data) throws Exception {
        // Text becomes bytes in the default charset; decryptDES rebuilds text with the same
        // default, keeping the round trip symmetric.
        return encode(key, data.getBytes());

    }

    /**
     * DES加密字节数组
     *
     * @param data 待加密字节数组
     * @return 加密后内容
     * @throws Exception
     */
    public String encode(String stringKey, byte[] data) throws Exception {
        try {
            //des初始向量
            byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};

            // DESKeySpec reads the first eight bytes of the key and throws when there are fewer;
            // that error surfaces wrapped by the catch below.
            DESKeySpec desKeySpec = new DESKeySpec(stringKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            //加密对象
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            //加密，并把字节数组编码成字符串
            return Base64DES.encode(cipher.doFinal(data));
        } catch (Exception e) {
            // Every failure is rethrown as a plain Exception with the original as its cause.
            throw new Exception(e);
        }
    }

    /**
     * DES解密字节数组
     *
     * @param data 待解密字节数组
     * @return 解密后内容
     * @throws Exception
     */
    public static byte[] decode(String stringKey, byte[] data) throws Exception {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(stringKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            //解密对象
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            //用key初始化Cipher对象,DECRYPT_MODE用于将 Cipher 初始化为解密模式的常量
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));

            // A wrong key or altered ciphertext typically shows up as BadPaddingException from
            // doFinal, which is rethrown wrapped.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Decrypts with the instance key and, like decryptDES, returns null on the caught
     * cryptographic failures.
     */
    public String decryptDES_IB(String t) {
        return decryptDES(t, key);
    }

    /**
     * DES 解密
     *
     * @param t
     * @return
     */
    public String decryptDES(String t, String desKey) {

        try {
            // Input is Base64 text, the same form that encode produces.
            byte[] buf = Base64DES.decode(t);
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            // Unlike encode, the key bytes go straight into a SecretKeySpec without passing
            // through DESKeySpec.
            SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] encryptedData = cipher.doFinal(buf);
            // Plaintext bytes become text in the default charset, mirroring data.getBytes() in
            // encode.
            return new String(encryptedData);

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
        // Reached only after one of the listed crypto exceptions, so callers must treat null as
        // failure; exceptions of other types propagate.
        return null;
    }

    /**
     * value + "" turns any object into its string form, so null is encrypted as the text null. On
     * failure the empty string is returned instead of throwing.
     */
    public String encryptIB(Object value) {
        String encryptValue = "";
        try {
            encryptValue = encode(key, value + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }


}
