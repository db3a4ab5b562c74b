/*
 * Identity decoder: decode returns its argument unchanged, null included.
 */
package com.evrevan;

/**
 * 配置串解码：此处不做任何解码，原样返回传入的串（隐藏的配置不在本工程中还原）
 */
public final class ConfigDecoder {

	public static String decode(String text) {
		return text;
	}
}
