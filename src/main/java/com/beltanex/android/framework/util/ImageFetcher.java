/*
 * Loads an image URL into an ImageView. loadImage checks the memory cache synchronously and, on a
 * miss, starts a BitmapWorkerTask on the shared AsyncTask thread pool. The task tries the disk
 * cache, then downloads and decodes with processBitmap at about mImageSize, stores the result in
 * both cache levels, and on the UI thread sets it only if the view's tag still equals the key. The
 * cache is optional; without setImageCache every load downloads again.
 */
package com.beltanex.android.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 从网络异步加载图片,按指定大小缩小后显示,并放入ImageCache
 */
public class ImageFetcher {

	private int mImageSize;
	private ImageCache mImageCache;

	/**
	 * @param context
	 * @param imageSize 图片解码的目标宽高
	 */
	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	/**
	 * 异步加载图片到ImageView
	 * 
	 * @param data 图片地址
	 * @param imageView
	 */
	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		// String.valueOf lets any object serve as the address; its text is both the cache key and
		// the download URL.
		String key = String.valueOf(data);
		Bitmap bitmap = null;
		if (mImageCache != null) {
			bitmap = mImageCache.getBitmapFromMemCache(key);
		}
		if (bitmap != null) {
			imageView.setTag(key);
			imageView.setImageBitmap(bitmap);
		} else {
			// 复用的控件以tag判断结果是否仍属于它
			imageView.setTag(key);
			// THREAD_POOL_EXECUTOR runs loads in parallel instead of on AsyncTask's default serial
			// executor.
			new BitmapWorkerTask(key, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private Bitmap processBitmap(String url) {
		byte[] data = HttpConnectionManager.downloadBitmap(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// The bounds-only pass reads width and height without allocating pixels; a 2000x1500 image
		// with mImageSize 400 gets inSampleSize 2 and decodes at 1000x750.
		options.inSampleSize = ImageUtils.computeSampleSize(options.outWidth, options.outHeight,
				mImageSize, mImageSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final String key;
		/**
		 * A weak reference so a pending task does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		BitmapWorkerTask(String key, ImageView imageView) {
			this.key = key;
			this.imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			if (mImageCache != null) {
				bitmap = mImageCache.getBitmapFromDiskCache(key);
			}
			if (bitmap == null) {
				bitmap = processBitmap(key);
			}
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = imageViewReference.get();
			// The tag check drops results for a reused view that now shows another key.
			if (bitmap != null && imageView != null && key.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
