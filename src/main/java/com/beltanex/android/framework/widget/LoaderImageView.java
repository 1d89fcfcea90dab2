/*
 * An ImageView that hands a URL to the shared Universal Image Loader instance, which loads the
 * image asynchronously and sets it on this view.
 */
package com.beltanex.android.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 按网络地址异步加载图片的ImageView(Universal Image Loader,使用应用的默认显示参数)
 */
public class LoaderImageView extends ImageView {

	public LoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 异步加载并显示图片
	 * 
	 * @param url 图片地址,为空时清空图片
	 */
	public void setImageUrl(String url) {
		// No display options are passed, so the loader's configured defaults apply.
		ImageLoader.getInstance().displayImage(url, this);
	}
}
