package com.beltanex.ccit.widget.waterfall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.beltanex.ccit.widget.waterfall.Helper;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into ImageViews on a background thread. Images are downsampled to about
 * the requested size and kept in a memory cache. The loading image shows until the picture
 * arrives; a view that was reused for another URL in the meantime is left alone.
 */
public class ImageFetcher {
	private final int imageSize;
	private int loadingImageResId;
	private volatile boolean exitTasksEarly = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The URL each view should show now; only touched on the main thread.
	private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();
	private final LruCache<String, Bitmap> memoryCache;

	/**
	 * @param context   not needed by the loader itself
	 * @param imageSize the width and height (px) images are downsampled towards
	 */
	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = imageSize;
		// An eighth of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public void setLoadingImage(int resId) {
		loadingImageResId = resId;
	}

	/**
	 * While true, queued loads end without fetching (e.g. while the screen is paused).
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void loadImage(Object data, final ImageView imageView) {
		if (data == null) {
			return;
		}
		final String url = String.valueOf(data);
		viewUrls.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingImageResId != 0) {
			imageView.setImageResource(loadingImageResId);
		}
		if (url.length() == 0) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (exitTasksEarly) {
					return;
				}
				final Bitmap bitmap = fetchBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!exitTasksEarly && url.equals(viewUrls.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap fetchBitmap(String url) {
		try {
			byte[] bytes = Helper.getBytesFromUrl(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			// Halves the size while both sides stay at least imageSize.
			int sampleSize = 1;
			while (options.outWidth / (sampleSize * 2) >= imageSize
					&& options.outHeight / (sampleSize * 2) >= imageSize) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
