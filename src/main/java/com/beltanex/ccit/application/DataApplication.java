/*
 * Sets up process-wide state. onCreate publishes the instance in a static field, registers the
 * chat time-tick receiver, installs the crash handler and loads the server error-code messages
 * into AppModel. The logged-in user is held in a static field behind static accessors. Location
 * uses at most one Baidu LocationClient at a time, because registering a listener first tears down
 * any earlier client.
 */
package com.beltanex.ccit.application;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.ccit.chat.ChatTimeTickReceiver;
import com.beltanex.ccit.domain.UserDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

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
		// TIME_TICK reaches only receivers registered at run time: keeps the chat connection up
		registerReceiver(new ChatTimeTickReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
		CrashHandler.getInstance().init(this);
		AppModel.setServerErrorMsgMap(loadServerMessageCodes());
	}

	/**
	 * 读取服务器错误码对应的提示信息（res/xml/server_message_code.xml）
	 */
	private Map<String, String> loadServerMessageCodes() {
		Map<String, String> codes = new HashMap<String, String>();
		XmlResourceParser xml = getResources().getXml(R.xml.server_message_code);
		try {
			// Walks every parser event, and each <message> start tag stores its code and text. A
			// repeated code overwrites the earlier text, and a missing attribute is stored as
			// null.
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG && "message".equals(xml.getName())) {
					codes.put(xml.getAttributeValue(null, "code"), xml.getAttributeValue(null, "text"));
				}
			}
		} catch (Exception e) {
			// A parse error is only logged, and the codes read before it are still returned.
			MyLog.e("DataApplication", "读取错误码失败", e);
		} finally {
			// The parser is closed whether parsing finished or failed.
			xml.close();
		}
		return codes;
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
		// Stops and discards any running client first, so only the newest listener receives fixes.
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
		// The listener is registered before start and requestLocation, so the first fix already
		// reaches it; requestLocation asks for a fix right away instead of waiting for the 2 s
		// interval.
		mLocationClient.registerLocationListener(listener);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 取消定位监听并停止定位
	 */
	public void unRegisterLocationListener() {
		// Does nothing when no client is running. Because the client is then set to null, a second
		// call also does nothing.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
}
