/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text through Base64Codec. The key lives in one static field that setKey
 * overwrites, so every instance shares it and callers set it right before each encrypt or decrypt.
 * Both directions rebuild the cipher, key spec and IV on every call.
 */
package com.galnelin.hce.sdk.service;

import android.text.TextUtils;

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

/**
 * AES 加解密，结果以 Base64 编码
 */
public class AesCrypto {

  /**
   * Shared by all instances. Its UTF-8 bytes become the AES key, so it must encode to 16, 24 or 32
   * bytes or cipher.init rejects it.
   */
  public static String key = "";

  public void setKey(String payment) {
      AesCrypto.key = payment;
  }


  public String encrypt(String cleartext) throws
      UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
      // Null or empty input is returned unchanged, so an empty string never produces ciphertext.
      if (TextUtils.isEmpty(cleartext)) {
          return cleartext;
      }
      byte[] rawKey = AesCrypto.key.getBytes("utf-8");
      SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      // The IV is a fresh zero-filled array one cipher block long (16 bytes for AES). decrypt
      // builds it the same way, which is what lets the two calls pair up without storing an IV.
      byte[] iv = new byte[cipher.getBlockSize()];
      IvParameterSpec ivParamsSpec = new IvParameterSpec(iv);
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParamsSpec);
      byte[] encryptedText = cipher.doFinal(cleartext.getBytes());
      Base64Codec base64codec = new Base64Codec();

      return base64codec.encode(encryptedText);
  }

  /**
   * AES 解密
   *
   * @param encrypted Base64 编码的密文
   * @return 明文，失败时为 null
   */
  public String decrypt(String encrypted) {
      try {
          if (TextUtils.isEmpty(encrypted)) {
              return encrypted;
          }
          byte[] raw = AesCrypto.key.getBytes("utf-8");
          SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
          Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
          byte[] iv = new byte[cipher.getBlockSize()];
          IvParameterSpec ivParamsSpec = new IvParameterSpec(iv);
          cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParamsSpec);
          Base64Codec base64codec = new Base64Codec();
          byte[] bText = base64codec.decode(encrypted);
          // Failures are printed and returned as null instead of thrown, unlike encrypt. On
          // success the bytes are decoded with the platform default charset, which matches the
          // getBytes() call in encrypt.
          try {
              byte[] decryptedText = cipher.doFinal(bText);
              return new String(decryptedText);
          } catch (Exception e) {
              e.printStackTrace();
              return null;
          }
      } catch (Exception e) {
          e.printStackTrace();
          return null;
      }
  }
  private final String hexChars = "0123456789ABCDEF";
  private final int blockSize = 16;
  private final String paddingChar = "0";
}
