package com.evrevan;

/**
 * 神州行充值签名加密，与卡类支付同为 DES 加密后 Base64
 */
public final class CryptoUtil {

	public static String encrypt(String text, String key) throws Exception {
		return DesCipher.decode(text, key);
	}
}
