/*
 * Queries the MediaStore external images table for the file path column, newest modification
 * first, and collects the non-empty paths. Any exception is printed and the paths read so far are
 * returned.
 */
package com.beltanex.android.framework.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 读取系统媒体库中的图片
 */
public class ImageService {

	private Context mContext;

	public ImageService(Context context) {
		mContext = context;
	}

	/**
	 * 取得设备上所有图片的路径(最新的在前),须在子线程调用
	 * 
	 * @return 图片路径列表,不会为null
	 */
	public ArrayList<String> getImages() {
		ArrayList<String> images = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Needs storage read permission; without it the query throws, which is caught below,
			// and the list comes back empty.
			cursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (StringUtil.notEmpty(path)) {
						images.add(path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// Closed in finally so the cursor is released even when reading fails.
				cursor.close();
			}
		}
		return images;
	}
}
