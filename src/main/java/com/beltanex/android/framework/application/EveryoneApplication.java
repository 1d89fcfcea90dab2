/*
 * The application singleton that tracks activities and sets up app-wide services. onCreate stores
 * itself in a static field, checks for debug mode (turning on strict mode if so), logs build and
 * device fields from SystemInfo, and configures the Universal Image Loader singleton. Activities
 * join the static ordered list through addActivity and leave it through killActivity. Static
 * helpers finish all of them, finish all but the newest, or return the newest. onTerminate
 * finishes every tracked activity and then calls CallSystemUtil.exitSystem.
 */
package com.beltanex.android.framework.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.StrictModeUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class EveryoneApplication extends Application {
	/**
	 * Null until onCreate runs; AppFragmentActivity reaches the list through this field.
	 */
	public static EveryoneApplication application = null;
	// 存放所有的Activity，便于应用的退出
	private static LinkedList<Activity> activitys = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before initEnvironment, which passes this field to isDebugMode.
		application = this;
		initEnvironment(); // 初始化应用在当前是在DEBUG下还是发布UI
		printSystemInfo(); // 打印出系统信息
		initImageLoader(getApplicationContext()); // 初始化图片加载库
	}

	@Override
	public void onTerminate() {
		// Skips null entries; entries are not removed here.
		for (Activity activity : activitys) {
			if (activity != null) {
				MyLog.log("APP退出时结束：" + activity.getLocalClassName());
				activity.finish();
			}
		}
		CallSystemUtil.exitSystem();
	}

	/**
	 * 添加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		if (activitys != null) {
			// Duplicates are kept: adding the same activity twice stores two entries.
			activitys.add(activity);
			MyLog.log("正在添加：" + activity.getLocalClassName() + " 到Activitys中");
		}
	}

	/**
	 * 删除Activity
	 * 
	 * @param activity
	 */
	public void killActivity(Activity activity) {
		if (activitys != null && activity != null ) {
			// indexOf matches the first equal entry, so only one duplicate is removed per call;
			// finish runs even when the activity was not in the list.
			int position = activitys.indexOf(activity);
			if (position >= 0) {
				activitys.remove(position);
				MyLog.log("正在删除：" + activity.getLocalClassName() + " 从Activitys中");
			}
			activity.finish();
		}
	}

	/**
	 * 结束之前全部Activity
	 */
	public static void killAllActivitys() {
		if (activitys != null) {
			for (Activity activity : activitys) {
				MyLog.log("正在结束：" + activity.getLocalClassName());
				activity.finish();
			}
			// finish only asks for destruction, so the list is emptied here rather than through
			// each activity's onDestroy.
			activitys.clear();
		}
	}

	/**
	 * 结束之前全部Activity但是保留最后一个
	 */
	public static void killBeforeActivitys() {
		if (activitys != null) {
			// Stops one short of the newest entry: with 3 entries it finishes indices 0 and 1 and
			// keeps 2; with an empty list size is -1 and the loop does not run. The list itself is
			// not trimmed here.
			int size = activitys.size() - 1;
			for (int i = 0; i < size; i++) {
				Activity activity = activitys.get(i);
				MyLog.log("正在结束：" + activity.getLocalClassName());
				activity.finish();
			}
			// Prints the count including the entries just finished, since they are still in the
			// list.
			System.out.println(activitys.size());
		}
	}

	/**
	 * 获取最后一个Activity
	 */
	public static Activity getLastActivity() {

		Activity activity = null;
		// Returns null for an empty list; otherwise the most recently added activity.
		if (activitys != null && activitys.size() > 0) {
			activity = activitys.getLast();
		}
		return activity;

	}

	/**
	 * 初始化应用在当前是在DEBUG下还是发布UI
	 */
	private void initEnvironment() {
		// --------------------> 判断当前运行环境，并设置系统环境
		boolean isDebugMode = AppEnvironmentConfig
				.isDebugMode(application);
		// Strict mode is enabled only when AppEnvironmentConfig reports debug mode.
		if (isDebugMode) {
			MyLog.log("当前应用运行在DEBUG模式下...");
			//------------------>进入严格模式运行
			StrictModeUtil.enableStrictMode();
		} else {
			MyLog.log("当前应用运行在发行模式下...");
		}
	}

	/**
	 * 打印出系统信息
	 */
	private void printSystemInfo() {
		MyLog.log("-----------------> VERSION_NAME = " + SystemInfo.VERSION_NAME);
		MyLog.log("-----------------> VERSION_CODE = " + SystemInfo.VERSION_CODE);
		MyLog.log("--------------------------------------------------------------------------->");
		MyLog.log("-----------------> DEVICE_ID = " + SystemInfo.DEVICE_ID);
		MyLog.log("-----------------> DEVICE_SOFTWARE_VERSION = " + SystemInfo.DEVICE_SOFTWARE_VERSION);
		MyLog.log("-----------------> NETWORK_COUNTRY_ISO = " + SystemInfo.NETWORK_COUNTRY_ISO);
		MyLog.log("-----------------> NETWORK_OPERATOR = " + SystemInfo.NETWORK_OPERATOR);
		MyLog.log("-----------------> NETWORK_OPERATOR_NAME = " + SystemInfo.NETWORK_OPERATOR_NAME);
		MyLog.log("-----------------> PACKAGE_NAME = " + SystemInfo.PACKAGE_NAME);
		MyLog.log("-----------------> PHONE_NUMBER = " + SystemInfo.PHONE_NUMBER);
		MyLog.log("-----------------> PHONE_TYPE = " + SystemInfo.PHONE_TYPE);
		MyLog.log("-----------------> SDK_INT = " + SystemInfo.SDK_INT);
		MyLog.log("-----------------> SIM_COUNTRY_ISO = " + SystemInfo.SIM_COUNTRY_ISO);
		MyLog.log("-----------------> SIM_OPERATOR = " + SystemInfo.SIM_OPERATOR);
		MyLog.log("-----------------> SIM_OPERTOR_NAME = " + SystemInfo.SIM_OPERTOR_NAME);
		MyLog.log("--------------------------------------------------------------------------->");
		MyLog.log("-----------------> DEVICE = " + SystemInfo.DEVICE);
		MyLog.log("-----------------> DISPLAY = " + SystemInfo.DISPLAY);
		MyLog.log("-----------------> BOARD = " + SystemInfo.BOARD);
		MyLog.log("-----------------> FINGERPRINT = " + SystemInfo.FINGERPRINT);
		MyLog.log("-----------------> HOST = " + SystemInfo.HOST);
		MyLog.log("-----------------> ID = " + SystemInfo.ID);
		MyLog.log("-----------------> MANUFACTURER = " + SystemInfo.MANUFACTURER);
		MyLog.log("-----------------> MODEL = " + SystemInfo.MODEL);
		MyLog.log("-----------------> PRODUCT = " + SystemInfo.PRODUCT);
		MyLog.log("-----------------> TAGS = " + SystemInfo.TAGS);
		MyLog.log("-----------------> TYPE = " + SystemInfo.TYPE);
		MyLog.log("-----------------> USER = " + SystemInfo.USER);
	}

	/**
	 * 通用图片加载核心库的初始化
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Disk cache files go under getPictureDir and are named by hash code. Images are drawn
		// with rounded corners of radius 5, using ARGB_4444 (2 bytes per pixel). The memory cache
		// is 2*1024*1024 = 2,097,152 bytes and holds one size per image. Loader threads run at
		// NORM_PRIORITY - 2 = 3, and queued tasks run LIFO, so the newest request loads first.
		File diskCacheDir = new File(AppEnvironmentConfig.getPictureDir());
		//-缓存文件的设置
		DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(5))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
		//-UniversalImageLoader的初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(1000)
				.defaultDisplayImageOptions(defaultDisplayImageOptions)
				.diskCache(new UnlimitedDiscCache(diskCacheDir))
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Each network URI is rewritten by AppEnvironmentConfig.toHost before
						// download; non-network URIs do not pass through this override.
						return super.getStreamFromNetwork(AppEnvironmentConfig.toHost(imageUri), extra);
					}
				})
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		//-把配置赋给ImageLoader单例
		ImageLoader.getInstance().init(config);
	}

}
