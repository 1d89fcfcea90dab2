/*
 * Feeds AD banners into a ViewPager as recycled ImageViews loaded through Universal Image Loader.
 * It can also keep a row of indicator dots in a LinearLayout in step with the selected page. In
 * infinite-loop mode the count becomes Integer.MAX_VALUE, and getPosition folds any pager index
 * back onto the ad list with a modulo. Tapping a banner acts on the ad's event type: it either
 * opens the redirect URL in WebViewActivity with the user's identity appended, or opens
 * GroupPictureViewActivity over all the banner images.
 */
package com.beltanex.ccit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.GroupPictureViewActivity;
import com.beltanex.ccit.activity.LoginActivity;
import com.beltanex.ccit.activity.WebViewActivity;
import com.beltanex.ccit.domain.AD;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter implements
		ViewPager.OnPageChangeListener {

	private Context context;
	private List<AD> adList;
	/**
	 * Captured once in the constructor, and getPosition divides by it rather than by the live list
	 * size. With infinite loop on and no ads, getPosition throws ArithmeticException.
	 */
	private int size;
	private boolean isInfiniteLoop;
	private LinearLayout portSpace;

	public ImagePagerAdapter(Context context, List<AD> adList,LinearLayout portSpace) {
		this.context = context;
		this.adList = adList;
		size = adList.size();
		isInfiniteLoop = false;
		// Dots are built only when a container is given and there are at least two ads. Each dot
		// is one 14×14 pixel view per ad with 3 pixel side margins. The dots get no background
		// until the first onPageSelected.
		if(portSpace!=null&&adList.size()>1){
			this.portSpace=portSpace;
			for(int i=0;i<adList.size();i++){
				View view=new View(context);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(14, 14);
				params.setMargins(3, 0, 3, 0);
				view.setLayoutParams(params);
				portSpace.addView(view);
			}			
		}
	}
	
	public ImagePagerAdapter(Context context, List<AD> adList) {
		this.context = context;
		this.adList = adList;
		size = adList.size();
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : adList.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Example: with 3 ads, pager position 7 gives 7 % 3 = 1, the second ad.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView = imageView;
			view = imageView;

			// The holder sits on the ImageView's tag, and the click handler reads it back from the
			// clicked view.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final AD ad= adList.get(getPosition(position));
		String imageUrl=ad.getAdImage();
		ImageLoader.getInstance().displayImage(imageUrl, holder.imageView,getImageDisplayOption());
		// The holder is updated on every bind, so a click acts on the ad this recycled view shows
		// now, not one from an earlier bind.
		holder.ad=ad;
		// A fresh listener replaces the previous one on each bind.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder holder=(ViewHolder) v.getTag();
				AD ad=holder.ad;
				// 点击事件类型 '1'代表url、‘2’代表图片显示
				if("1".equals(ad.getEventType())){								
					if(AppModel.isLogin()){
						// The user id, account and name are appended as query parameters after the
						// ad's redirect URL. Users who are not logged in are sent to LoginActivity
						// instead.
						String url=ad.getRedirectorUrl()+"?userId="+AppModel.getUserId()+"&userAcc="+AppModel.getAccount()+"&userName="+AppModel.getUserDto().getName();
						Intent intent=new Intent(context, WebViewActivity.class);
						intent.putExtra("titleName", ad.getName());
						intent.putExtra("httpUrl", url);
						intent.putExtra("clientType", "chrom");
						intent.putExtra("cache_model", WebSettings.LOAD_NO_CACHE);
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}				
				}else if("2".equals(ad.getEventType())){
					// Collects every non-empty image URL in the whole list. indexOf returns the
					// first match, so duplicate images open at their first copy. If this ad's
					// image is empty, the index is -1.
					ArrayList<String> urlList = getShowPicture(adList);
					if (urlList.size() != 0) {
						int currIndex = urlList.indexOf(ad.getAdImage());
						Intent intent = new Intent( context, GroupPictureViewActivity.class);
						intent.putStringArrayListExtra("picture_url", urlList);
						intent.putExtra("picture_position", currIndex);
						intent.putExtra("picture_readonly", true);
						context.startActivity(intent);
					}
				}
			}
		});
		return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so it can be chained, as in new
		// ImagePagerAdapter(...).setInfiniteLoop(true).
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		
	}

	// 设置当前显示圆点位置。
	@Override
	public void onPageSelected(int position) {
		// portSpace is set only by the three-argument constructor with two or more ads. The method
		// resets every dot, then marks the one for this page. The modulo maps looping positions,
		// so position 5 with 3 ads lights dot 2.
		if(this.portSpace!=null){
			for(int i=0;i<portSpace.getChildCount();i++){
						
				portSpace.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);	
			}
			portSpace.getChildAt(position%adList.size()).setBackgroundResource(R.drawable.dot_focused);
		}
		
	}

	private static class ViewHolder {
		AD ad;
		ImageView imageView;
	}
	
	private ArrayList<String> getShowPicture(List<AD> adList) {
		ArrayList<String> pictrueList = new ArrayList<String>();
		// A null list gives an empty result, and the click handler then opens nothing.
		if (null != adList) {
			for (AD ad : adList) {
				if (StringUtil.notEmpty(ad.getAdImage())) {
					pictrueList.add(ad.getAdImage());
				}
			}
			return pictrueList;
		} else {
			return pictrueList;
		}
	}
	
	/**
	 * Builds new options on each bind: 5 pixel rounded corners, memory and disk caching,
	 * ARGB_8888, and the top_loading image for an empty URI, a failed load and loading.
	 */
	private DisplayImageOptions getImageDisplayOption() {
		return new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(5))
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageForEmptyUri(R.drawable.top_loading)
			.showImageOnFail(R.drawable.top_loading)
			.showImageOnLoading(R.drawable.top_loading).build();
	}

}
