/*
 * Decodes, samples, thumbnails and locates images. The path-based loader reads bounds first and
 * picks a power-of-two inSampleSize with computeSampleSize, which ImageFetcher also uses.
 * createImageThumbnail builds on that loader, scales the long side down to squareSize and writes
 * JPEG. The Uri helpers turn file Uris or MediaStore content Uris into paths. The loaders return
 * null on unreadable input, while createImageThumbnail reports IOException.
 */
package com.beltanex.android.framework.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * 按路径读取图片
	 * 
	 * @param path 本地文件路径
	 * @return 图片,文件不存在或无法解码时返回null
	 */
	public static Bitmap getBitmapByPath(String path) {
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		return getBitmapByFile(new File(path));
	}

	/**
	 * 读取图片文件
	 * 
	 * @param file 本地文件
	 * @return 图片,文件不存在或无法解码时返回null
	 */
	public static Bitmap getBitmapByFile(File file) {
		// isFile rules out directories and missing files before decoding.
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 按文件名从系统媒体库取缩略图
	 * 
	 * @param context
	 * @param imgName 文件名
	 * @param kind 缩略图类型,如MediaStore.Images.Thumbnails.MICRO_KIND
	 * @return 缩略图,没有时返回null
	 */
	public static Bitmap loadImgThumbnail(Context context, String imgName, int kind) {
		if (StringUtil.isEmpty(imgName)) {
			return null;
		}
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Matches by display name only; when several images share the name, the first row
			// returned wins.
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DISPLAY_NAME + " = ?", new String[] { imgName },
					null);
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// kind selects the thumbnail size, such as MICRO_KIND or MINI_KIND.
				return MediaStore.Images.Thumbnails.getThumbnail(cr, id, kind, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 按大约的宽高缩小读取图片
	 * 
	 * @param path 本地文件路径
	 * @param width 宽
	 * @param height 高
	 * @return 图片,无法读取时返回null
	 */
	public static Bitmap loadImgThumbnail(String path, int width, int height) {
		if (StringUtil.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Non-positive dimensions after the bounds pass mean the file is not a decodable image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Example: 4000x3000 requested at 800x800 gives 2, since halving again would leave 750
		// below 800; the decode is then 2000x1500.
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 生成缩略图文件: 长边不超过squareSize,JPEG格式
	 * 
	 * @param context
	 * @param srcPath 原图路径
	 * @param dstPath 缩略图路径,可以与原图相同(覆盖原图)
	 * @param squareSize 长边的最大像素
	 * @param quality JPEG质量(0-100)
	 * @throws IOException 原图无法读取或缩略图无法写入
	 */
	public static void createImageThumbnail(Context context, String srcPath, String dstPath,
			int squareSize, int quality) throws IOException {
		// Sampling keeps both sides at least squareSize when the original allows, so the exact
		// scale below only shrinks: 4000x3000 at 1024 decodes at 2000x1500, then scales by 0.512
		// to 1024x768.
		Bitmap src = loadImgThumbnail(srcPath, squareSize, squareSize);
		if (src == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		Bitmap thumb = src;
		int longSide = Math.max(src.getWidth(), src.getHeight());
		if (longSide > squareSize) {
			float scale = (float) squareSize / longSide;
			// Math.max(1, ...) keeps a very thin image from scaling to zero width or height, which
			// createScaledBitmap rejects.
			int w = Math.max(1, Math.round(src.getWidth() * scale));
			int h = Math.max(1, Math.round(src.getHeight() * scale));
			thumb = Bitmap.createScaledBitmap(src, w, h, true);
		}
		File dstFile = new File(dstPath);
		File dir = dstFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// src is fully decoded before this stream opens, so dstPath may equal srcPath.
		FileOutputStream out = new FileOutputStream(dstFile);
		try {
			if (!thumb.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				throw new IOException("cannot write " + dstPath);
			}
		} finally {
			out.close();
			// thumb is a separate bitmap only when scaling ran; both are recycled even when
			// compression failed.
			if (thumb != src) {
				thumb.recycle();
			}
			src.recycle();
		}
	}

	/**
	 * 取file类型Uri的文件路径
	 * 
	 * @param uri
	 * @return 文件路径,不是file类型的Uri时返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			// A file Uri's path is the file path itself; content and other schemes return null.
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 从媒体库取content类型Uri的图片路径
	 * 
	 * @param activity
	 * @param uri
	 * @return 图片路径,查不到时返回null
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// DATA holds the file path; getColumnIndexOrThrow throws if the provider lacks
				// that column, which is caught and gives null.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 计算缩小倍数(2的幂),使缩小后的宽高不小于要求的宽高
	 */
	static int computeSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		// A non-positive requested width or height means no sampling.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sampleSize;
		}
		// Doubles while one more halving still leaves both sides at least the request: 1000x800
		// for 300x300 becomes 2 (500x400), then stops because 250 is below 300.
		while (outWidth / (sampleSize * 2) >= reqWidth && outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
