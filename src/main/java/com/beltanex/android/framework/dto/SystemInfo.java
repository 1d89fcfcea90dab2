/*
 * Captures device, telephony, build and app-version values once, when the class is first loaded.
 * It reads them from EveryoneApplication.application, which must already be set by then. Static
 * fields initialize in textual order, so tm must stay above the fields that call it. TAG and
 * VERSION_NAME and VERSION_CODE likewise stay above the code that reads them. Values fixed at load
 * time do not reflect later changes.
 */
package com.beltanex.android.framework.dto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.log.MyLog;

/**
 * <strong>设备信息。</strong>
 */
public class SystemInfo {
	private static final String TAG = MyLog.createTag(SystemInfo.class
			.getSimpleName());

	public static final int SYSTEM_NAME = 1;

	public static TelephonyManager tm = (TelephonyManager) EveryoneApplication.application
			.getSystemService(Context.TELEPHONY_SERVICE);

	/**
	 * The user-visible SDK version of the framework; its possible
	 * values are defined in {@link Build.VERSION_CODES}.
	 */
	public static final int SDK_INT = Build.VERSION.SDK_INT;
	/**
	 * Read once through tm; moving tm below these fields would leave it null during
	 * initialization.
	 */
	public static final String DEVICE_ID = tm.getDeviceId();
	public static final String DEVICE_SOFTWARE_VERSION = tm
			.getDeviceSoftwareVersion();

	public static final String PHONE_NUMBER = tm.getLine1Number();
	public static final String NETWORK_COUNTRY_ISO = tm
			.getNetworkCountryIso();
	public static final String NETWORK_OPERATOR = tm.getNetworkOperator();
	public static final String NETWORK_OPERATOR_NAME = tm
			.getNetworkOperatorName();
	public static final String SIM_COUNTRY_ISO = tm.getSimCountryIso();
	public static final String SIM_OPERATOR = tm.getSimOperator();
	public static final String SIM_OPERTOR_NAME = tm.getSimOperatorName();
	public static final int PHONE_TYPE = tm.getPhoneType();

	/**
	 * Falls back to an empty string when the package name is null.
	 */
	public static final String PACKAGE_NAME = EveryoneApplication.application
			.getPackageName() == null ? ""
			: EveryoneApplication.application.getPackageName();
	public static final String BOARD = Build.BOARD;
	public static final String DEVICE = Build.DEVICE;
	/** A build ID string meant for displaying to the user */
	public static final String DISPLAY = Build.DISPLAY;
	public static final String FINGERPRINT = Build.FINGERPRINT;
	public static final String HOST = Build.HOST;
	public static final String ID = Build.ID;
	public static final String MANUFACTURER = Build.MANUFACTURER;
	public static final String MODEL = Build.MODEL;
	public static final String PRODUCT = Build.PRODUCT;
	public static final String TAGS = Build.TAGS;
	public static final String TYPE = Build.TYPE;
	public static final String USER = Build.USER;

	public static final String VERSION_NAME = getAppVersionName();
	public static final int VERSION_CODE = getAppVersionCode();
	/**
	 * Joins name and code with a dot, for example "1.2" and 5 give "1.2.5"; with a failed lookup
	 * it becomes ".0".
	 */
	public static final String VERSION_NAME_CODE = VERSION_NAME + "."
			+ VERSION_CODE;

	/**
	 * 返回当前程序版本名
	 */
	private static String getAppVersionName() {
		Context context = EveryoneApplication.application;
		// Starts as an empty string, which is returned if the package lookup throws.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			MyLog.e("VersionInfo", "Exception", e);
		}
		MyLog.i(TAG, "versionName = " + versionName);
		return versionName;
	}

	/**
	 * 返回当前程序版本号
	 */
	private static int getAppVersionCode() {
		Context context = EveryoneApplication.application;
		// Stays 0 when the package lookup throws, so 0 marks an unknown version code.
		int versionCode = 0;

		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			MyLog.e("VersionInfo", "Exception", e);
		}
		MyLog.i(TAG, "versionCode = " + versionCode);
		return versionCode;
	}

}
