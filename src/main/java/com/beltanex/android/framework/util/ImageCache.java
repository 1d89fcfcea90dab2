/*
 * Two-level bitmap cache keyed by string: an LruCache sized in kilobytes in memory, and PNG files
 * on disk named by DownLoadUtil.MD5 of the key. ImageCacheParams chooses the disk directory and
 * memory budget, and the constructor copies them in. addBitmapToCache fills both levels while the
 * two getters each read one level, which ImageFetcher uses to check memory on the UI thread and
 * disk on a worker thread.
 */
package com.beltanex.android.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * 图片的内存及磁盘缓存
 */
public class ImageCache {

	private LruCache<String, Bitmap> mMemoryCache;
	private File mDiskCacheDir;

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {
		/** 内存缓存大小(KB) */
		int memCacheSize = 5 * 1024;
		/** 磁盘缓存目录 */
		File diskCacheDir;

		/**
		 * @param context
		 * @param diskCacheDirectoryName 磁盘缓存目录名(在应用缓存目录下)
		 */
		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			// The external cache directory can be null when shared storage is unavailable, so the
			// internal cache directory is the fallback.
			File cacheRoot = context.getExternalCacheDir();
			if (cacheRoot == null) {
				cacheRoot = context.getCacheDir();
			}
			diskCacheDir = new File(cacheRoot, diskCacheDirectoryName);
		}

		/**
		 * 按应用最大可用内存的比例设置内存缓存大小
		 * 
		 * @param percent 0.01至0.8
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
						+ "between 0.01 and 0.8 (inclusive)");
			}
			// maxMemory is in bytes; dividing by 1024 matches the kilobyte units of sizeOf. For
			// example 0.25 of 256 MB gives 65,536 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public ImageCache(ImageCacheParams cacheParams) {
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bitmaps under 1 KB still count as 1, so the number of entries stays bounded by
				// the size limit.
				int kb = bitmap.getByteCount() / 1024;
				return kb == 0 ? 1 : kb;
			}
		};
		mDiskCacheDir = cacheParams.diskCacheDir;
	}

	/**
	 * 图片加入内存及磁盘缓存
	 */
	void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		// An existing memory entry for the key is kept, not replaced.
		if (mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
		File file = getDiskCacheFile(key);
		// An existing disk file is never overwritten, so the first bitmap stored for a key stays
		// on disk.
		if (!file.exists()) {
			mDiskCacheDir.mkdirs();
			BitmapUtil.bitmap2file(bitmap, file.getPath(), Bitmap.CompressFormat.PNG);
		}
	}

	/**
	 * 从内存缓存取图片
	 */
	Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 从磁盘缓存取图片,须在子线程调用
	 */
	Bitmap getBitmapFromDiskCache(String key) {
		File file = getDiskCacheFile(key);
		if (file.exists()) {
			// Decodes at full size; no sampling is applied here.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return null;
	}

	private File getDiskCacheFile(String key) {
		return new File(mDiskCacheDir, DownLoadUtil.MD5(key));
	}
}
