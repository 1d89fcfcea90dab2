/*
 * Writes a Bitmap to a file path by compressing it at full quality, using JPEG when no format is
 * given. A PNG variant passes the PNG format through the same routine.
 */
package com.beltanex.android.framework.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap工具类
 * 
 */
public class BitmapUtil {

	/**
	 * bitmap转文件流
	 * 
	 * @param bmp
	 * @param filename
	 * @param format
	 * @return true:转换成功false:转换失败
	 */
	public static boolean bitmap2file(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
		if (null == format) {
			format = Bitmap.CompressFormat.JPEG;
		}

		// PNG is lossless, so Android ignores this value for PNG; it matters for JPEG and WEBP.
		int quality = 100;
		FileOutputStream out = null;
		boolean flag = false;
		try {
			File file = new File(filename);
			if (file.exists()) {
				file.delete();
			}
			out = new FileOutputStream(file);
			// flag becomes true only when compress reports success. A path that cannot be opened
			// is caught and yields false.
			if (bmp.compress(format, quality, out)) {// compress bitmap to file
				flag = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return flag;
	}

	/**
	 * 转换png图
	 * 
	 * @param bmp
	 * @param filename
	 * @return true:转换成功false:转换失败
	 */
	public static boolean bitmap2png(Bitmap bmp, String filename) {
		return bitmap2file(bmp, filename, Bitmap.CompressFormat.PNG);
	}
}
