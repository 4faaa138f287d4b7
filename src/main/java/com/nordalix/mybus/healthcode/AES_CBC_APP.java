/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding through the BouncyCastle
 * provider. The key and IV are the byte forms of the two string fields. Output is uppercase hex,
 * and decrypt takes that hex back. Both encrypt and decrypt call init first, which rebuilds the
 * key and Cipher, so an instance needs no separate setup.
 */
package com.nordalix.mybus.healthcode;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

/*****
 *
 * AES/CBC/PKCS7Padding 加密执行类
 *
 * ****/


public class AES_CBC_APP {
    private final String sessionKey="YOUR_AES_KEY_16B"; //密钥
    /**
     * CBC with AES needs a 16-byte IV, so this string must encode to exactly 16 bytes.
     */
    private final String iv="2345678901234567";     //向量 IV

    private Cipher cipher;
    byte[] keyBytes;
    byte[] ivBytes;

    private Key key;
    final String algorithm="AES";
    final String transformation="AES/CBC/PKCS7Padding";

    boolean ready=false;     //是否完成初始化

    public AES_CBC_APP()  {

    }


    public void init() {
        // 密钥与加密算法
        this.keyBytes=sessionKey.getBytes();
        this.ivBytes=iv.getBytes();

        // addProvider leaves an already installed provider in place and returns -1, so repeated
        // init calls add no duplicates.
        Security.addProvider(new BouncyCastleProvider());

        this.key=new SecretKeySpec(keyBytes, algorithm);
        // 初始化 Cipher 对象
        try {
            // The provider name "BC" selects the BouncyCastle provider registered just above.
            cipher=Cipher.getInstance(transformation,"BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }catch(NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    public String encrypt(String pStr) {
        // getBytes uses the platform default charset, and decrypt's new String uses it too.
        byte[] info = pStr.getBytes();

        byte[] rawInfo=null;
        init();

        try {
            Cipher cipher=this.cipher;
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            // 加密
            byte[] result = cipher.doFinal(info);
            rawInfo = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 十六进制大写
        return new String(Hex.encode(rawInfo)).toUpperCase();
    }

    public String decrypt(String base64Str) {
        // Null or empty input is returned unchanged without touching the cipher.
        if(base64Str==null || base64Str.isEmpty())
            return base64Str;
        byte[] sourceBytes = null;
        byte[] rawInfo=Hex.decode(base64Str);
        init();

        try {
            Cipher cipher=this.cipher;
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
            // 解密
            byte[] result=cipher.doFinal(rawInfo);
            sourceBytes = result;
        } catch (Exception e) {
            // Unlike encrypt, failures here are rethrown wrapped in IllegalStateException.
            throw new IllegalStateException("解密失败", e);
        }
        return new String(sourceBytes);
    }

    public static void main(String[] args) {
        AES_CBC_APP test=new AES_CBC_APP();
        String test_str="";
        System.out.println("加密前的："+test_str);
        String encrypt_str=test.encrypt(test_str);
        System.out.println("加密后的内容："+encrypt_str);
        String dencrypt_str=test.decrypt(encrypt_str);
        System.out.println("解密后的内容："+dencrypt_str);
    }

}
