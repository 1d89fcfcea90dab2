package com.beltanex.ccit.application;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.ccit.domain.UserDto;

/**
 * 应用入口：保存登录用户，持有百度定位客户端
 */
public class DataApplication extends EveryoneApplication {

	public static DataApplication application = null;
	/** 当前登录用户，退出登录时置空 */
	private static UserDto userDto = null;

	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static UserDto getUserDto() {
		return userDto;
	}

	public static void setUserDto(UserDto userDto) {
		DataApplication.userDto = userDto;
	}

	/**
	 * 注册定位监听并开始定位
	 */
	public void registerLocationListener(BDLocationListener listener) {
		unRegisterLocationListener();
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回百度经纬度
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setScanSpan(2000);// 定位间隔2000毫秒
		mLocationClient.setLocOption(option);
		mLocationListener = listener;
		mLocationClient.registerLocationListener(listener);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 取消定位监听并停止定位
	 */
	public void unRegisterLocationListener() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
}
