/*
 * Converts register-protocol text to lowercase hex and back. encode takes the UTF-8 bytes and XORs
 * each one with the key byte at the same index modulo the key length, then writes two hex digits
 * per byte. decode parses the digit pairs and applies the same XOR, which undoes itself.
 */
package com.cyberix.hall_new.hall.register.crypto;

import java.nio.charset.Charset;

/**
 * 注册协议的编码：文本按 UTF-8 取字节，与密钥字节循环异或，再写成小写十六进制（解码反之）。
 */
public final class ResponseCipher {

	/** 客户端发出的注册字段所用的密钥 */
	public static final String encodeKey = "hall_new_reg";

	/** 服务器返回的 "number|code" 所用的密钥 */
	public static final String decodeKey = "hall_new_code";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encode(String text, String key) {
		byte[] data = xor(text.getBytes(UTF8), key.getBytes(UTF8));
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The high nibble is masked because >> sign-extends a negative byte; the byte 0xff
			// gives 15 and 15, so it is written as "ff".
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	public static String decode(String text, String key) {
		String hex = text.trim();
		// An odd trailing digit is dropped, because 5 characters give 5 / 2 = 2 bytes.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(xor(data, key.getBytes(UTF8)), UTF8);
	}

	private static byte[] xor(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}
}
