/*
 * Shows a fading splash image, then after 1.5 seconds starts MainActivity and finishes itself.
 */
package com.beltanex.ccit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;

import com.beltanex.ischool.ccit.R;

/**
 * 启动页：显示闪屏，随后进入主界面
 */
public class SplashActivity extends Activity {

	/** 闪屏停留时间 */
	private static final long SPLASH_DELAY = 1500;

	private final Handler mHandler = new Handler();

	private final Runnable enterMain = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			// finish removes the splash, so pressing back from MainActivity does not return here.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.splash_image).startAnimation(AnimationUtils.loadAnimation(this, R.anim.splash_fade_in));
		mHandler.postDelayed(enterMain, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending Runnable keeps MainActivity from starting after the splash is
		// destroyed early, for example by pressing back.
		mHandler.removeCallbacks(enterMain);
		super.onDestroy();
	}
}
