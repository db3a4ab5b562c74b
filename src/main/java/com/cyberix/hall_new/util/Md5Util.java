/*
 * Hashes a string's default-charset bytes with MD5 and renders the 16-byte digest as 32 lowercase
 * hex characters, or returns null on any exception.
 */
package com.cyberix.hall_new.util;

import java.security.MessageDigest;

public final class Md5Util 
{
	public static String md5Hex(final String s)
	{
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try
		{
			byte[] btInput = s.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < 16; i++)
			{
				byte digestByte = md[i];
				// For byte 0xAB, >>>4 then &0xf gives 0xA because the mask drops the sign bits,
				// and &0xf alone gives 0xB.
				str[k++] = hexDigits[digestByte >>> 4 & 0xf];
				str[k++] = hexDigits[digestByte & 0xf];
			}
			return new String(str);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
