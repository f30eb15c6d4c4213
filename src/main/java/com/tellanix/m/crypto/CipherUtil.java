/*
 * Symmetric encryption helpers built on the Base64 methods inherited from CodecUtil. The 3DES pair
 * works on strings: text is UTF-8 encoded, encrypted in CBC mode with a fixed IV and returned as
 * Base64, and decryption reverses each step, so both sides need the same key string. The AES pair
 * works on raw bytes with a Base64-encoded key, and the default pair wraps it with a built-in key
 * and UTF-8 and Base64 conversion.
 */
package com.tellanix.m.crypto;

import java.security.Key;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Title: 安全工具类</p>
 */
public abstract class CipherUtil extends CodecUtil {

	/**3DES CBC填充模式加密 */
	public static String desEncrypt(String msg, String keyString) throws Exception {
		// DESedeKeySpec takes the first 24 bytes of the key string, encoded in the platform
		// charset, and throws InvalidKeyException if there are fewer.
		KeySpec keySpec = new DESedeKeySpec(keyString.getBytes());
		SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// desDecrypt builds the same IV, and it must match, or the first decrypted block comes out
		// wrong.
		IvParameterSpec ips = new	IvParameterSpec("01234567".getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, key,ips);
		byte[] clearText = cipher.doFinal(msg.getBytes("utf-8"));
		return encodeBase64(clearText);
	}

	/**AES ECB模式解密 
	 * @throws Exception */
	public static byte[] aesDecrypt(byte[] msg, String keyValue) throws Exception{
		// The key argument is Base64 text, and the decoded bytes must be 16, 24 or 32 long or
		// cipher.init rejects them.
		Key key = buildAesKey(decodeBase64(keyValue));
		// aesEncrypt uses the same bare "AES" transformation, so the provider's default mode and
		// padding are the same on both sides.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] clearText = cipher.doFinal(msg);
		return clearText;
	}

	/**3DES CBC填充模式解密 */
	public static String desDecrypt(String msg, String keyString)throws Exception{
		KeySpec keySpec = new DESedeKeySpec(keyString.getBytes());
		SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec ips = new IvParameterSpec("01234567".getBytes());
		cipher.init(Cipher.DECRYPT_MODE, key,ips);
		// msg must be Base64 text as produced by desEncrypt; with a wrong key or damaged data
		// doFinal throws instead of returning text.
		byte[] clearText = cipher.doFinal(decodeBase64(msg));
		return new String(clearText,"utf-8");
	}

	/**AES ECB模式加密 */
	public static byte[] aesEncrypt(byte[] msg, String keyValue) throws Exception{
		Key key = buildAesKey(decodeBase64(keyValue));
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// clearText holds the raw ciphertext here, and callers that need text must Base64-encode
		// it, as encryptDefault does.
		byte[] clearText = cipher.doFinal(msg);
		return clearText;
	}

	/**根据密钥字节得到AES KEY */
	private static Key buildAesKey(byte[] key)throws Exception {
		Key rv = new SecretKeySpec(key,"AES");
		return rv;
	}
	
	/**用默认密钥AES解密Base64字符串 */
	public static String decryptDefault(String encryptString) throws Exception{
		// This is the reverse of encryptDefault: Base64-decode, AES-decrypt with the built-in key,
		// then read the bytes as UTF-8.
		return new String(aesDecrypt(decodeBase64(encryptString),"Z2RueWdkbnlnZG55Z2RueQ=="),"UTF-8");
	}
	
	/**用默认密钥AES加密并编码成Base64字符串 */
	public static String encryptDefault(String unencryptString) throws Exception{
		return encodeBase64(aesEncrypt(unencryptString.getBytes("UTF-8"),"Z2RueWdkbnlnZG55Z2RueQ=="));
	}
}
