/*
 * Shows ads in a ViewPager that seems endless and moves forward one page every five seconds, with
 * a row of dots marking the current ad. Call initData before startPlay: it installs an adapter
 * that serves the pages and also listens for page changes, so it can move the focused dot and
 * pause rotation while the user drags. startPlay schedules a TimerTask whose run only posts an
 * empty message to a Handler, so the pager is moved on the looper of the thread that called
 * startPlay rather than on the timer thread. Detaching cancels and drops the Timer, and
 * reattaching restarts play if startPlay was called without a later stopPlay.
 */
package com.beltanex.ccit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.ccit.activity.WebViewActivity;
import com.beltanex.ccit.domain.AD;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdRotation extends RelativeLayout {
	
	private ViewPager viewPager;
	private Timer mTimer;
	private LinearLayout mSpace;
	private RotationTimerTask rotationTimerTask;
	private Handler rotationHandler;
	/**
	 * Cleared while the user drags and set again on settling or idle; each timer tick that finds
	 * it false is skipped, not made up later.
	 */
	private boolean isAutoPlay = true;
	/**
	 * Set by startPlay and cleared by stopPlay, so onAttachedToWindow can tell whether to rebuild
	 * the timer that onDetachedFromWindow dropped.
	 */
	private boolean isPlaying;
	/**
	 * The first advance comes 5000 ms after startPlay, then one every 5000 ms.
	 */
	private final static long DELAY = 5 * 1000;
	private final static long PERIOD = 5 * 1000;
	
	public AdRotation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context);
	}

	private void initWidget(Context context) {
        View.inflate(context, R.layout.widget_ad_rotation, this);
        viewPager = (ViewPager) findViewById(R.id.widget_ad_rotation_vp);
        mSpace = (LinearLayout) findViewById(R.id.widget_ad_rotation_vp_space);
	}
	
	/**
	 * ads must not be empty, because every page position is reduced modulo the ad count. Each call
	 * clears mSpace and builds a new adapter, which adds one dot per ad.
	 */
	public void initData(List<AD> ads, Context context) {
		// The adapter constructor adds one dot per ad to mSpace, so the dots from an earlier call
		// are removed first.
		mSpace.removeAllViews();
		AdPagerAdapter pagerAdapter = new AdPagerAdapter(context, ads);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pagerAdapter);
	}
	
	/**
	 * Serves a near-endless range of positions by cycling through the ads, one ImageView per page.
	 */
	private class AdPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		
		private List<AD> adItems;
		private Context context;
		
		public AdPagerAdapter(Context context, List<AD> adItems) {
			this.context = context;
			this.adItems = adItems;
			for (int i=0; i<adItems.size(); i++) {
				View view = new View(context);
				// The sizes are raw pixels: 14 by 14 with 3 px on each side.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
				layoutParams.setMargins(3, 0, 3, 0);
				view.setLayoutParams(layoutParams);
				// With one ad there is nothing to page between, so its dot is hidden.
				if (adItems.size() == 1) {
					view.setVisibility(View.GONE);
				}
				if (i==0) {
					view.setBackgroundResource(R.drawable.dot_focused);
				} else {
					view.setBackgroundResource(R.drawable.dot_normal);
				}
				mSpace.addView(view);
			}
		}

		@Override
		public int getCount() {
			// A near-unbounded count lets swiping and the timer keep moving forward, and
			// instantiateItem folds each position back onto an ad.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With 3 ads, position 7 gives 7 % 3 = 1, the second ad; an empty list throws
			// ArithmeticException here.
			AD adItem = adItems.get(position % adItems.size());
			String imageUrl = "http://203.0.113.10:8080/school" + adItem.getAdImage();
			// Each page gets its own ImageView, so positions that map to the same ad can coexist.
			ImageView item = new ImageView(context);
			item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(item, 0);
			ImageLoader.getInstance().displayImage(imageUrl, item,
					new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.build());
			// The ad is kept on the view so the click listener reads it from the clicked view.
			item.setTag(adItem);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AD ad = (AD)v.getTag();
					// Type "1" opens the ad's redirect URL in WebViewActivity titled with the ad
					// name, "2" only logs, and any other type does nothing.
					if ("1".equals(ad.getEventType())) {//网页
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("titleName", ad.getName());
						intent.putExtra("httpUrl", ad.getRedirectorUrl());
						intent.putExtra("clientType", "chrom");
						context.startActivity(intent);
					} else if ("2".equals(ad.getEventType())) {//图片
						MyLog.log("展示图片开发中...........");
					}
				}
			});
			return item;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING: //拖动时
				// Dragging pauses auto-advance so a tick cannot move the page under the user's
				// finger.
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING: //拖动停止，但没有设置为ViewPager.SCROLL_STATE_IDLE之前
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE: //正常状态时
				isAutoPlay = true;
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
			// Dots for page-1, page and page+1 are reset, then the current one is focused; with 3
			// ads and page 4 that resets 0, 1 and 2 and focuses 1. The guard exists because -1 % n
			// is -1 in Java, which is not a valid child index.
			if (page > 0) {
				mSpace.getChildAt((page - 1) % adItems.size()).setBackgroundResource(R.drawable.dot_normal); 
			}
			mSpace.getChildAt(page % adItems.size()).setBackgroundResource(R.drawable.dot_normal);
			mSpace.getChildAt((page + 1) % adItems.size()).setBackgroundResource(R.drawable.dot_normal);
			int position = page % adItems.size();
			mSpace.getChildAt(position).setBackgroundResource(R.drawable.dot_focused);
		}
		
		/**
		 * The real number of ads, unlike getCount.
		 */
		public int getItemCount() {
 			return adItems.size();
 		}
	}

	/**
	 * 轮播策略，两次操作之间的轮播时间
	 */
	public void startPlay(){
		// The Timer is created when missing and reused. Any running task is cancelled first, so at
		// most one rotation task is scheduled.
		isPlaying = true;
		// The timer is null before the first start and after onDetachedFromWindow.
		if(mTimer == null){
			mTimer = new Timer();
		}
		// The handler is bound to the looper of the thread running startPlay.
		rotationHandler = new RotationHandler();
		if(rotationTimerTask != null){
			rotationTimerTask.cancel();
		}
		rotationTimerTask = new RotationTimerTask();
		// Timer.schedule uses fixed-delay timing, so a late tick shifts every later one.
		mTimer.schedule(rotationTimerTask, DELAY, PERIOD);
	}
	
	public void stopPlay(){
		isPlaying = false;
		// Only the task is cancelled; the Timer thread lives on until the view is detached.
		if(rotationTimerTask!=null){
			rotationTimerTask.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isPlaying && mTimer == null) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			// A cancelled Timer throws IllegalStateException on new schedules, so it is set to
			// null and startPlay builds a fresh one.
			mTimer.cancel();
			mTimer = null;
		}
	}
 	
 	private class RotationTimerTask extends TimerTask {
 		
 		public void run() {
 			rotationHandler.obtainMessage().sendToTarget();
 		}
 	}

	private class RotationHandler extends Handler {
		public void handleMessage(Message msg) {
 			if(isAutoPlay){
 				int index = viewPager.getCurrentItem();
 				viewPager.setCurrentItem(index+1, true);
 			}
 		}
	}
	
	/**
	 * Pages at or left of the centre slide normally; a page entering from the right stays in
	 * place, fading and shrinking. At position 0.5 it gets alpha 0.5, scale 0.75 + 0.25 * 0.5 =
	 * 0.875, and translationX of minus half its width.
	 */
	public class DepthPageTransformer implements ViewPager.PageTransformer {
	    private static final float MIN_SCALE = 0.75f;
	
	    @SuppressLint("NewApi") @Override
	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();
	 
	        if (position < -1) { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	            view.setAlpha(0);
	        } else if (position <= 0) { // [-1,0]
	            // Use the default slide transition when moving to the left page
	            view.setAlpha(1);
	            view.setTranslationX(0);
	            view.setScaleX(1);
	            view.setScaleY(1);
	        } else if (position <= 1) { // (0,1]
	            // Fade the page out.
	            view.setAlpha(1 - position);
	 
	            // Counteract the default slide transition
	            view.setTranslationX(pageWidth * -position);
	 
	            // Scale the page down (between MIN_SCALE and 1)
	            float scaleFactor = MIN_SCALE
	                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);
	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
	}
}
