/*
 * Base64 and MD5 helpers on android.util.Base64 and MessageDigest, with digests returned either as
 * Base64 text or as 32-character lowercase hex.
 */
package com.tellanix.m.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * <p>Title: 编解码工具类</p>
 */
public abstract class CodecUtil {
	
	/**编码成Base64字符串*/
	public static String encodeBase64(byte[] msg) throws Exception {
		// NO_WRAP keeps the output on one line with no trailing newline.
		return Base64.encodeToString(msg, Base64.NO_WRAP);
	}
	
	/**对Base64字符串进行过解码 */
	public static byte[] decodeBase64(String msg) throws Exception {
		return Base64.decode(msg.getBytes(),Base64.DEFAULT);
	}
	
	/**MD5摘要后编码成Base64字符串*/
	public static String digestAndEncode(String input){
		String digestResult = "";
		try {
			// input.getBytes() uses the platform charset, while md5Hex uses UTF-8, so non-ASCII
			// input can give different digests in the two methods. On any exception the initial
			// empty string is returned.
			digestResult = new String(encodeBase64(md5Digest(input.getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digestResult;
	}

	/**摘要 */
	public static byte[] md5Digest(byte[] data) throws Exception{
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		return md5.digest();
	}
	
	public static String md5Hex(String data) {
		final char hexArray[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'} ;
		try {
			byte[] str = data.getBytes("UTF-8") ;
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str) ;
			byte[] by = digest.digest() ;
			char md5str[] = new char[32];
			int k = 0;
			// Each of the 16 digest bytes becomes two hex characters, high nibble first. The & 0xf
			// drops the sign bits a negative byte gains when widened; for example, byte 0xA7 gives
			// 'a' and then '7'.
			for (int i = 0; i < 16; i++) {
				byte byte0 = by[i];
				md5str[k++] = hexArray[byte0 >>> 4 & 0xf];
				md5str[k++] = hexArray[byte0 & 0xf];
			}

			//返回十六进制的摘要字符串
			return new String(md5str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace() ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		// This is reached only after an exception, so callers must handle null.
		return null ;
	}
	
}
