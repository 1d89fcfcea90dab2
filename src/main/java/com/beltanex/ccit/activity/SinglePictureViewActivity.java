package com.beltanex.ccit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.beltanex.android.framework.util.ImageUtils;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.widget.pictureview.PhotoView;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the one picture passed in "picture_url", zoomable. The value is either a local file path
 * (topic being written) or the attachment URL of a topic.
 */
public class SinglePictureViewActivity extends BaseActivity {

	private PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_single_picture;
	}

	@Override
	protected void initWidget() {
		photoView = (PhotoView) findViewById(R.id.iv_photo);
	}

	@Override
	protected void initializedData() {
		showPicture();
	}

	/**
	 * Started with CLEAR_TOP | SINGLE_TOP, so a viewer already on top gets the new picture here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showPicture();
	}

	private void showPicture() {
		String url = getIntent().getStringExtra("picture_url");
		photoView.setImageBitmap(null);
		if (StringUtil.isEmpty(url)) {
			showToast("图片不存在");
			return;
		}
		// A local file is shown directly; anything else is loaded by ImageLoader.
		Bitmap bitmap = ImageUtils.getBitmapByPath(url);
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
		} else {
			ImageLoader.getInstance().displayImage(url, photoView);
		}
		photoView.setTag(url);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
