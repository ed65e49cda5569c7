/*
 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits; String.valueOf makes a null
 * argument hash as the text null.
 */
package com.pm.window.tool;

import java.security.MessageDigest;

/**
 * MD5 hex digest.
 */
public final class YuMd5 {
	public static String stringToMD5(String str) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
