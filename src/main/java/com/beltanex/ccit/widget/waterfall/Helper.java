package com.beltanex.ccit.widget.waterfall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers for the waterfall list.
 */
public class Helper {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * GETs the url and returns the body read as UTF-8.
	 */
	public static String getStringFromUrl(String url) throws IOException {
		return new String(getBytesFromUrl(url), "UTF-8");
	}

	/**
	 * GETs the url (through the host setting) and returns the body.
	 */
	public static byte[] getBytesFromUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(com.beltanex.android.framework.environment.AppEnvironmentConfig.toHost(url)).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
