package com.beltanex.ccit.activity;

import android.net.Uri;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 体育考勤 (PE attendance check-in): a Cordova web page, the one res/xml/config.xml
 * names, with the plug-ins Des, Location and Progress.
 * The user's JSON (extra "userInfo", from MainFragment; its menuType tells the page which job) goes to the page
 * as the query parameter "userInfo".
 */
public class TyActivity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userInfo = getIntent().getStringExtra("userInfo");
		loadUrl(userInfo == null ? launchUrl : launchUrl + "?userInfo=" + Uri.encode(userInfo));
	}
}
