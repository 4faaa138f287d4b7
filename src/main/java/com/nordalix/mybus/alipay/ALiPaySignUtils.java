/*
 * Signs a string with an RSA private key supplied as Base64 of PKCS#8 bytes. It uses SHA1withRSA
 * over the UTF-8 bytes of the content and returns the signature as unwrapped Base64 through the
 * package's Base64 helper.
 */
package com.nordalix.mybus.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：用商户 pkcs8 私钥做 SHA1withRSA 签名，结果为 Base64 串。
 * 私钥为空或无效时返回 null，订单不能提交
 */
public class ALiPaySignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	public static String sign(String content, String privateKey) {
		// A null content, or a null or empty key, returns null before any key parsing or provider
		// lookup.
		if (content == null || privateKey == null || privateKey.length() == 0) {
			return null;
		}
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
