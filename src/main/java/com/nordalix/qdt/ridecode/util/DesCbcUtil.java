/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding and a fixed eight-byte IV, passing
 * ciphertext around as Base64 text. encode derives the key through DESKeySpec and
 * SecretKeyFactory, decode takes raw ciphertext bytes, and decryptDES takes Base64 and wraps the
 * raw key bytes in a SecretKeySpec. encryptIB and decryptDES_IB form a pair by sharing the same
 * key literal, and strings go through the platform default charset both ways.
 */
package com.nordalix.qdt.ridecode.util;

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
	/**
	 *需要用到的计算方法
	 */
	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

	/**
	 * DES算法，加密
	 * 
	 * @param key
	 *            加密密码，长度不能够小于8位
	 * @param str
	 *            待加密字符串
	 * @return Base64转码后的加密数据
	 * @throws Exception
	 */
	public static String encode(String key, String str) throws Exception {
		// getBytes uses the platform default charset, matching new String in decryptDES, so both
		// sides must run with the same charset.
		return encode(key, str.getBytes());
	}

	/**
	 * Shared IV for both decrypt paths; encode builds its own array with the same values, so
	 * changing one without the other breaks round trips.
	 */
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * DES算法，加密
	 * 
	 * @param key
	 *            加密密码，长度不能够小于8位
	 * @param byteS
	 *            待加密的字节数组
	 * @return Base64转码后的加密数据
	 * @throws Exception
	 */
	public static String encode(String key, byte[] byteS) throws Exception {
		byte[] result;
		try {
			// 算法名称/加密模式/填充方式
			// DES共有四种工作模式-->>ECB：电子密码本模式、CBC：加密分组链接模式、CFB：加密反馈模式、OFB：输出反馈模式
			byte[] ivParameters = { 1, 2, 3, 4, 5, 6, 7, 8 };
			// DESKeySpec uses the first eight key bytes and throws when fewer exist, which is why
			// keys need at least eight bytes.
			DESKeySpec desKs = new javax.crypto.spec.DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKey sk = SecretKeyFactory.getInstance("DES").generateSecret(desKs);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, sk, new IvParameterSpec(ivParameters));
			result = cipher.doFinal(byteS);
			// Base64.DEFAULT wraps long output and ends it with a newline.
			return new String(android.util.Base64.encode(result, android.util.Base64.DEFAULT));
		} catch (Exception e) {
			// Every failure, including a short key, reaches the caller as a checked Exception
			// wrapping the cause.
			throw new Exception(e);
		}
	}

	/**
	 * DES算法，解密数据
	 * 
	 * @param key
	 *            解密密码，长度不能够小于8位
	 * @param byteD
	 *            待解密的字节数组
	 * @return 解密后的字节数组
	 * @throws Exception
	 */
	public static byte[] decode(String key, byte[] byteD) throws Exception {
		try {
			// Expects raw ciphertext, so output of encode must be Base64-decoded before it is
			// passed here.
			DESKeySpec desKs = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			// 一个SecretKey对象
			SecretKey sk = SecretKeyFactory.getInstance("DES").generateSecret(desKs);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(iv));
			// 正式执行解密操作
			return cipher.doFinal(byteD);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * <p>
	 * 方法作用：(des解码)
	 * </p>
	 *
	 * @param encryptStr
	 *            Base64编码的加密数据
	 * @return
	 */
	public static String decryptDES_IB(String encryptStr) {
		return decryptDES(encryptStr, "CHANGEME");
	}

	public static String decryptDES(String encryptStr, String key) {
		try {
			// Malformed Base64 throws IllegalArgumentException, which none of the catches below
			// handle, so it reaches the caller; cipher failures print and return null instead.
			byte[] encryptData = Base64.decode(encryptStr, Base64.DEFAULT);
			IvParameterSpec iv = new IvParameterSpec(DesCbcUtil.iv);
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] decryptedData = cipher.doFinal(encryptData);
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
		return null;
	}

	/**
	 * Des加密
	 *
	 * @param value
	 *            待加密数据 <b>函数：</b> encryptIB <br/>
	 *            <b>返回：</b> String
	 */
	public static String encryptIB(Object value) {
		String sceneInfo = "";
		try {
			// Concatenating with "" turns any object into its string form, so null is encrypted as
			// the text "null".
			sceneInfo = DesCbcUtil.encode("CHANGEME", value + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed encryption returns an empty string, not null.
		return sceneInfo;
	}
}
