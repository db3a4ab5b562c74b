/*
 * Encrypts card fields for the card-pay server with DES/ECB/PKCS5Padding and then NO_WRAP Base64.
 * DESKeySpec takes the first 8 UTF-8 bytes of the key and rejects shorter keys.
 */
package com.evrevan;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 卡类支付接口要求的卡号、密码加密：DES/ECB/PKCS5Padding，密钥取前 8 字节，结果 Base64
 */
public final class DesCipher {

	// 加密后交给充值卡服务器（调用处沿用 decode 这个名字）
	public static String decode(String text, String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		// Padding always adds at least one byte, so 8 bytes of text become 16 bytes, which Base64
		// writes as 24 characters.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
