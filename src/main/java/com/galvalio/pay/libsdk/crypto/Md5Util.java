/*
 * Hashes a string's bytes, in the platform default charset, with MD5 into 32 lowercase hex
 * characters; null or empty input, or a missing MD5 provider, yields "".
 */
package com.galvalio.pay.libsdk.crypto;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Util
{

	public static String md5(String data)
	{
		if (TextUtils.isEmpty(data))
		{
			return "";
		}
		MessageDigest instance = null;
		try
		{
			instance = MessageDigest.getInstance("MD5");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		byte[] bs = instance.digest(data.getBytes());
		return bytesToHex(bs);
	}

	private static String bytesToHex(byte[] bs)
	{
		StringBuilder sBuilder = new StringBuilder();
		for (byte b : bs)
		{
			// The 0xFF mask stops sign extension, so byte -1 gives "ff"; 0x0A gives "a", which is
			// padded to "0a".
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1)
			{
				sBuilder.append("0");
			}
			sBuilder.append(hex);
		}
		return sBuilder.toString();
	}
}
