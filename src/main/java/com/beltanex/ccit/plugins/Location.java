/*
 * Cordova plugin with two actions: get starts a high-accuracy Baidu location client and reports
 * one fix to the page, and diff returns the spherical distance between two latitude/longitude
 * objects. For get, execute hands client setup to the UI thread, then polls every 100 ms on the
 * volatile flags result and isCallback until the listener or a rejection path changes them. The
 * listener sends the fix through the stored callbackContext and stops every tracked client on its
 * next callback.
 */
package com.beltanex.ccit.plugins;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location extends CordovaPlugin {

	private final static String ACTION_GET = "get";
	private final static String ACTION_DIFF = "diff";

	private JSONObject resultJson = new JSONObject();

	/**
	 * Every client that get has started, so the listener can stop all of them and not only the
	 * latest one in mLocationClient.
	 */
	private List<LocationClient> clients = new ArrayList<LocationClient>();
	private LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Empty until a fix has been sent; a non-empty value tells the listener that its next callback
	 * should only shut the clients down.
	 */
	private String myLocation = "";
	/**
	 * result and isCallback are volatile because they are written outside execute's thread and
	 * read in its polling loop.
	 */
	public volatile boolean result = false;

	public CallbackContext callbackContext;
	public volatile boolean isCallback = true; //回调方法是否被执行

	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		boolean returnVal = true;
        setCallbackContext(callbackContext);
		if(ACTION_GET.equals(action)) {
            resultJson = new JSONObject();
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int mockLocation = 0;
                        try {
                            mockLocation = Settings.Secure.getInt(cordova.getActivity().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                        }
                        // A nonzero ALLOW_MOCK_LOCATION setting ends the call with code -1 through
                        // success, not error; a missing setting counts as 0.
                        if (mockLocation!=0) {
                            //允许模拟位置，视为非法
                            resultJson.put("code","-1");
                            callbackContext.success(resultJson);
                            result = false;
                            isCallback = false;
                        }else {
                            if (gpsIsOpen()) {
                                mLocationClient = new LocationClient(cordova.getActivity());
                                LocationClientOption option = new LocationClientOption();
                                option.setOpenGps(true);
                                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
                                option.setCoorType("bd09ll");// 返回百度经纬度
                                option.setIsNeedAddress(true);
                                option.setNeedDeviceDirect(true);
                                // With a 2000 ms scan span the listener is called repeatedly,
                                // which is why it stops the clients on the callback after the
                                // first fix.
                                option.setScanSpan(2000);// 定位间隔2000毫秒
                                mLocationClient.setLocOption(option);
                                mLocationClient.registerLocationListener(myListener); // 注册监听函数
                                mLocationClient.start();
                                mLocationClient.requestLocation();
                                clients.add(mLocationClient);
                            } else {
                                // When the GPS provider is off the reply is code -2, also through
                                // success, and clearing isCallback lets the polling loop exit.
                                resultJson.put("code", "-2");
                                callbackContext.success(resultJson);
                                result = false;
                                isCallback = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // 等待定位结果或失败回调
            while(!result && isCallback) {
                try {
                    Thread.sleep(100l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            returnVal = result;

        } else if (ACTION_DIFF.equals(action)) {
			JSONObject signPosition = args.getJSONObject(0);
			JSONObject currentPosition = args.getJSONObject(1);

			Point p1 = new Point();
			p1.setLat(signPosition.getDouble("latitude"));
			p1.setLng(signPosition.getDouble("longitude"));
			Point p2 = new Point();
			p2.setLat(currentPosition.getDouble("latitude"));
			p2.setLng(currentPosition.getDouble("longitude"));
			// Both points are moved into range in place before measuring; the page receives the
			// distance as a decimal string.
			double diffPosition = PointDistanceUtil.getDistance(p1, p2);

            callbackContext.success(String.valueOf(diffPosition));
		} else {
			callbackContext.error("方法无效！");
			returnVal = false;
		}

		return returnVal;
	}

    //判断GPS是否开启
    private boolean gpsIsOpen() {
        LocationManager locationManager = (LocationManager)cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			isCallback = true;
			if (!myLocation.equals("")){
				// Removing at i and then stepping i back keeps the index on the element that slid
				// into the freed slot; e.g. with two clients, index 0 is visited twice and both
				// are stopped.
				for (int i =0; i<clients.size(); i++) {
					LocationClient mClient = clients.get(i);
					if (mClient != null) { //关闭定位
						mClient.stop();
						clients.remove(mClient);
						i--;
					}
				}
				mLocationClient.unRegisterLocationListener(myListener);
				mLocationClient.stop();
				myLocation = "";
				return;
			}
			// A null fix ends the call with an error and clears isCallback; myLocation stays
			// empty, so no shutdown pass follows.
			if (location == null) {
				myLocation = "";
				for (LocationClient mClient : clients) { //关闭定位
					mClient.stop();
				}
				clients.clear();
				mLocationClient.unRegisterLocationListener(myListener);
				isCallback = false;
				callbackContext.error("定位失败");
			} else {
                try {
                    myLocation = "ok";
                    JSONObject locationOb = new JSONObject();
                    locationOb.put("longitude", location.getLongitude());
                    locationOb.put("latitude", location.getLatitude());
                    locationOb.put("errorValue", location.getRadius());
                    // Success payload: code 1 plus a location object holding longitude, latitude,
                    // and the fix's radius as errorValue.
                    resultJson.put("code", "1");
                    resultJson.put("location", locationOb);
                    result = true;
                    callbackContext.success(resultJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building the reply fails, myLocation goes back to empty, so the next
                    // callback tries again instead of shutting down.
                    myLocation = "";
                }
            }
		}
	}

}
