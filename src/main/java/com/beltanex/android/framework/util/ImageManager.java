/*
 * Displays local image files through Universal Image Loader, decoding each at a size the caller
 * gives. from returns one shared instance created on first use under a lock. displayImage builds
 * the options on each call and passes the view to ImageLoader, which must have been initialized
 * beforehand.
 */
package com.beltanex.android.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 本地图片的异步显示(按指定大小缩小解码)
 */
public class ImageManager {

	private static ImageManager instance;

	private ImageManager() {
	}

	/**
	 * 取得实例
	 * 
	 * @param context
	 * @return 实例
	 */
	public static synchronized ImageManager from(Context context) {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/**
	 * 异步显示本地图片
	 * 
	 * @param imageView 显示的控件
	 * @param path 本地文件路径
	 * @param defaultResId 加载中及加载失败时显示的图片
	 * @param width 解码的宽
	 * @param height 解码的高
	 */
	public void displayImage(ImageView imageView, String path, int defaultResId, final int width,
			final int height) {
		// The default image covers loading, empty path and failure; decoded bitmaps are kept in
		// memory only, use RGB_565 at 2 bytes per pixel and follow EXIF rotation.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// An empty path becomes a null uri, which shows the showImageForEmptyUri image.
		String uri = StringUtil.isEmpty(path) ? null : "file://" + path;
		// 按传入的宽高解码,而不是按控件当前的大小
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView) {
			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		}, options);
	}
}
