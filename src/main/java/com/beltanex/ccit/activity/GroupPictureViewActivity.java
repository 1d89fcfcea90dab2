/*
 * Shows the pictures whose URLs arrive in the intent in a swipeable pager, with a "current/total"
 * title and, unless read-only, a delete button. Deleting moves the current URL from urlList to
 * deleteUrlList. Leaving by the back button or back key goes through setResultValue, which returns
 * the deleted URLs only if at least one was deleted. Each page first tries a bitmap from local
 * storage through getBitmap and otherwise hands the URL to ImageLoader. downloadFile fetches a
 * file on a worker thread and hands the result to the handler, which sets it on the given
 * PhotoView on the thread that owns the handler.
 */
package com.beltanex.ccit.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.util.FileUtils;
import com.beltanex.android.framework.util.ImageCacher;
import com.beltanex.android.framework.util.ImageUtils;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.widget.pictureview.HackyViewPager;
import com.beltanex.ccit.widget.pictureview.PhotoView;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupPictureViewActivity extends BaseActivity{
	
	private static final String ERROR_MSG = "图片加载失败";
	private HackyViewPager mViewPager;
	private TextView title;
	private ImageView back;
	private ImageView delete;
	private ProgressDialog progressDialog;
	private PicturePagerAdapter adapter;
	/**
	 * Defaults to true, which hides the delete button when the intent omits the flag.
	 */
	private boolean readOnly = true;
	private boolean isDelete = false;
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Removed URLs in the order they were deleted, returned under key_delete_picture_url.
	 */
	private ArrayList<String> deleteUrlList = new ArrayList<String>();
	private int position;
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			setResultValue();
		}
	};
	
	private View.OnClickListener deleteImageListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			int item = mViewPager.getCurrentItem();
			deleteUrlList.add(urlList.get(item));
			urlList.remove(item);
			isDelete = true;
			// Removing the last picture leaves nothing to show, so the screen closes and returns
			// the result.
			if (urlList.size() == 0) {
				adapter.notifyDataSetChanged();
				setResultValue();
			} else {
				// A fresh adapter is set because PagerAdapter's default getItemPosition keeps
				// existing page views, so notifyDataSetChanged alone would still show the removed
				// picture.
				adapter = new PicturePagerAdapter(urlList);
				mViewPager.setAdapter(adapter);
				// ViewPager clamps an index past the end: with 3 pictures and index 2 deleted, 2
				// remain, item 2 becomes 1 and the title reads 2/2.
				mViewPager.setCurrentItem(item);
				title.setText("查看照片" + (mViewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EveryoneApplication.application.addActivity(this);
		// If the extra is missing, urlList is null and no adapter or title is set below.
		urlList = getIntent().getStringArrayListExtra("picture_url");
		position = getIntent().getIntExtra("picture_position", 0);
		readOnly = getIntent().getBooleanExtra("picture_readonly", true);
		mViewPager = (HackyViewPager)findViewById(R.id.viewpager);
		title = (TextView) findViewById(R.id.title_name); 
		back = (ImageView) findViewById(R.id.title_left_btn);
		delete = (ImageView) findViewById(R.id.title_right_btn);
		back.setOnClickListener(backClickListener);
		delete.setOnClickListener(deleteImageListener);
		if (readOnly) {
			delete.setVisibility(View.GONE);
		} else {
			delete.setVisibility(View.VISIBLE);
		}
		if (urlList != null) {
			adapter = new PicturePagerAdapter(urlList);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(position);
			mViewPager.setOnPageChangeListener(pageChangeListener);
			// The counter is 1-based: position 0 of 5 pictures gives 1/5.
			title.setText("查看照片" + (position + 1) + "/" + adapter.getCount());
		}
		
		
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			title.setText("查看照片" + (mViewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that leaving also passes through setResultValue.
		boolean isExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultValue();
			isExit = true;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
	
	private void setResultValue() {
		if (isDelete) { // 当且仅当有删除图片的情况下（包括全部删除），将已删除图片的地址返回给上一层
			Intent intent = new Intent();
			intent.putStringArrayListExtra("key_delete_picture_url", deleteUrlList);
			setResult(RESULT_OK, intent);
		} 
		finish();
	}
	
	class PicturePagerAdapter extends PagerAdapter{ 
		
		private List<String> list; 
		
		public PicturePagerAdapter(List<String> list) { 
			this.list = list; 
		} 
		
		@Override 
		public int getCount() { 
			return list.size(); 
		} 
		
		@Override 
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView per page, tagged with its URL after it is added to the container.
			PhotoView photoView = new PhotoView(container.getContext()); 
			photoView.setImageBitmap(null);
			String url = list.get(position);
			// A local bitmap skips the network; only when none is found does ImageLoader load the
			// URL into the view.
			Bitmap bitmap = getBitmap(url);
			if (bitmap != null) {
				photoView.setImageBitmap(bitmap);
			} else {
				ImageLoader.getInstance().displayImage(url, photoView); 
			}
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
			photoView.setTag(url);
			return photoView; 
		} 
		
		@Override 
		public void setPrimaryItem(View container, int position, Object object) { 
		} 
		
		@Override 
		public void destroyItem(ViewGroup container, int position, Object object) { 
			container.removeView((View) object); 
		} 
		
		@Override 
		public boolean isViewFromObject(View view, Object object) { 
			// Pages are the PhotoView objects themselves, so page and view match by identity.
			return view == object; 
		} 
	} 


	/**
	 * First treats the path as a local file; if that gives no bitmap, it prefixes the fixed server
	 * root, asks FileUtils for a file saved for that remote URL, and decodes it if it exists. It
	 * returns null when neither gives a bitmap.
	 */
	private Bitmap getBitmap(String path) {
		String REQUEST_PATH = "http://203.0.113.10:8080/newactiveschool";
		String imgRemoteUrl = REQUEST_PATH + path;
		Bitmap bmp =  ImageUtils.getBitmapByPath(path);
		if(bmp == null){
			String fname = FileUtils.lookupFileByUrl(this, imgRemoteUrl);
			if(fname != null){
				File file = new File(fname);
				if(file.exists()){
					bmp = ImageUtils.getBitmapByPath(fname);
				}
			} 
		}
		return bmp;
	}
	/**
	 * Created on the activity's main thread, so these callbacks run where views may be changed;
	 * what 1 means the download finished and -1 means it failed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
	 	    if(msg.what ==1){
	 	    	Map<String, Object> map = (Map<String, Object>) msg.obj;
	 	    	String url = map.get("imageUrl").toString();
	 	    	PhotoView photoView = (PhotoView) map.get("photoView");
	 	    	String fname = FileUtils.lookupFileByUrl(GroupPictureViewActivity.this, url);
	 	    	 if(StringUtil.notEmpty(fname)){
		  			// Tries ImageCacher first and decodes the file only when the cache has no
		  			// bitmap for it.
		  			Bitmap bitmap = ImageCacher.getBitmap(fname);	 	     		
 	 				if(bitmap == null){
 	 					bitmap = ImageUtils.getBitmapByPath(fname);
 	 				}
 	 				photoView.setImageBitmap(bitmap);
	 	         } else {
	 	        	Toast.makeText(GroupPictureViewActivity.this, "图片不存在", Toast.LENGTH_SHORT).show();
	 	        }
	 	     } else {
	 	    	Toast.makeText(GroupPictureViewActivity.this, ERROR_MSG, Toast.LENGTH_LONG).show();
	 	     }
			 // The dialog is dismissed on success and failure alike.
			 if(progressDialog != null){
		 	    progressDialog.dismiss();
		     }
	 	}
		
	};
	
	private void downloadFile(final String imageUrl,final PhotoView photoView){
		// One dialog is built on first use and shown again on later downloads.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(GroupPictureViewActivity.this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("照片加载中...");
			progressDialog.show();
		} else {
			progressDialog.show();
		}
		new Thread(){
	      public void run() {
	          // Any exception from the download sends what -1 with no payload, which the handler
	          // reports as a load failure.
	          Message msg= new Message();
	          try {
	              FileUtils.downloadFile(GroupPictureViewActivity.this, imageUrl);
	              Map<String, Object> map = new HashMap<String, Object>();
	              map.put("photoView", photoView);
	              map.put("imageUrl", imageUrl);
	              msg.what =1;
	              msg.obj = map;
	              handler.sendMessage(msg);
	          }catch (Exception e) {
	              msg.what =-1;
	              handler.sendMessage(msg);
	          }
	      }
	  }.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the application's list that onCreate added it to.
		EveryoneApplication.application.killActivity(this);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_picture_view;
	}

	@Override
	protected void initWidget() {
	}

	@Override
	protected void initializedData() {
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
