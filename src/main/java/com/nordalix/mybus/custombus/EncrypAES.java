package com.nordalix.mybus.custombus;

import com.nordalix.mybus.utils.CustombusBase64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES(ECB/PKCS5Padding) 解密：密钥为接口返回的 sign，数据为 Base64 编码的密文
 */
public class EncrypAES {

	private SecretKeySpec key;

	public EncrypAES(String sign) {
		key = new SecretKeySpec(sign.getBytes(), "AES");
	}

	/**
	 * 解密，结果按 charset 转为字符串
	 */
	public String Decryptor(String data, String charset) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(CustombusBase64.decode(data)), charset);
	}
}
