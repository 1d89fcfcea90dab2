/*
 * Encrypts and decrypts strings with DES in CBC mode and carries the ciphertext as Base64. Each
 * public method builds a fresh Cipher through getCipher, so calls share no state.
 * decryptDES(encryptDES(s, k), k) returns s.
 */
package com.beltanex.android.framework.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密: DES/CBC/PKCS5Padding,密钥字符串的UTF-8前8个字节同时作为密钥和向量,
 * 明文UTF-8,密文为标准Base64(不换行)
 */
public class DESUtil {
	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	/**
	 * DES加密
	 * 
	 * @param plain 明文
	 * @param key 密钥
	 * @return Base64密文
	 * @throws Exception
	 */
	public static String encryptDES(String plain, String key) throws Exception {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		// Example: a 15-byte UTF-8 plaintext pads to 16 bytes and gives 24 Base64 characters; a
		// 16-byte plaintext pads to 24 bytes and gives 32.
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * DES解密
	 * 
	 * @param cipherText Base64密文
	 * @param key 密钥
	 * @return 明文
	 * @throws Exception 不是本类生成的密文时(例如普通JSON文本或null)
	 */
	public static String decryptDES(String cipherText, String key) throws Exception {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
		// Non-Base64 input makes the decoder throw IllegalArgumentException, and wrong padding
		// after decryption makes doFinal throw, so ordinary JSON text normally fails here.
		byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(cipherText));
		// 严格按UTF-8解码,不是合法文本时抛出异常
		return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(decrypted)).toString();
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		// Arrays.copyOf truncates longer keys and pads shorter ones with zero bytes to exactly 8,
		// so only the first 8 UTF-8 bytes of key matter; a null key throws NullPointerException.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Key secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, secretKey, new IvParameterSpec(keyBytes));
		return cipher;
	}
}
