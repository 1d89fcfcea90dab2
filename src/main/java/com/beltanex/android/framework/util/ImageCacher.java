/*
 * Static front end for image loading. init builds an ImageCache in the "thumbs" directory,
 * attaches it to a new ImageFetcher and keeps both in static fields. loadImage hands each request
 * to that fetcher, so init must run first. getBitmap only reads a separate static map.
 */
package com.beltanex.android.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.LinkedList;

public class ImageCacher {
	private final static String TAG = "myedu_ImageCacher";
	static int mCacheMax = 50;
	static Context mContext = null;
	static ImageFetcher mImageFetcher = null;

	static HashMap<String, Object> mMap = new HashMap<String, Object>();

	public static final String IMAGE_CACHE_DIR = "thumbs";
	
	static LinkedList<ImageItem> mList = new LinkedList<ImageItem>();
	
	static int size = 0;
	public static class ImageItem {
		String key;
		Object obj;
		public ImageItem(String k, Object ob) {
			key = k;
			obj = ob;
		}
	};
	
	/**
	 * Stores the context statically and replaces any fetcher made by an earlier call.
	 * thumbraillength is passed straight to ImageFetcher.
	 */
	public static void init(Context context,int thumbraillength) {
		mContext = context;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				mContext, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory

		mImageFetcher = new ImageFetcher(mContext,thumbraillength);
		mImageFetcher.setImageCache(new ImageCache(cacheParams));		
	}
	
	public static void addImage(String url, Bitmap bitmap) {
	}
	
	/**
	 * Returns null when no entry exists for the url. The cast requires any stored value to be a
	 * Bitmap.
	 */
	public static Bitmap getBitmap(String url) {
		Bitmap bitmap = (Bitmap) mMap.get(url);
		return bitmap;
	}
	
	public static void loadImage(String url, ImageView imageview) {
		// Throws NullPointerException if init has not run, because mImageFetcher is still null.
		mImageFetcher.loadImage(url, imageview);
	}
}
