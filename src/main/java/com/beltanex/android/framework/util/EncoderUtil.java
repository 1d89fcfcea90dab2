/*
 * Computes an uppercase hex MD5 of a string's UTF-8 bytes. Algorithm and encoding failures are
 * logged under the class tag and are not thrown.
 */
package com.beltanex.android.framework.util;

import com.beltanex.android.framework.log.MyLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 对字符串做编码处理的工具类
 */
public class EncoderUtil {

	private static final String TAG = MyLog.createTag(EncoderUtil.class
			.getSimpleName());

	/**
	 * MD5加密
	 * 
	 * @param text
	 *            要加密的文本
	 * @return 加密后的字符串
	 */
	public static String encryptByMd5(String text) {
		// 32 is the exact output length: 16 digest bytes at two hex characters each.
		StringBuffer encryptText = new StringBuffer(32);
		try {
			// A null input returns "" instead of null. An exception before the loop also leaves
			// the result empty.
			if (text == null) {
				return encryptText.toString();
			}

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digests = md5.digest(text.getBytes("UTF-8"));
			for (int i = 0; i < digests.length; i++) {
				int digest = digests[i];
				// 负数转换为正数,然后+256 (转换为16进制)
				String hexString = Integer.toHexString(0x100 | (0xff & digest));
				String subString = hexString.substring(1, 3);
				// Uppercase output, unlike DownLoadUtil.MD5, so hashes from the two utilities are
				// not string-equal unless case is ignored.
				encryptText.append(subString.toUpperCase());
			}
		} catch (NoSuchAlgorithmException e) {
			MyLog.e(TAG, "MD5加密异常：" + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, "MD5加密异常：" + e.getMessage());
		}

		return encryptText.toString();
	}
}
