/*
 * Tests the Cordova screens and their plug-ins. Tile tests log in, tap a main-menu tile and check
 * either a refusal toast or the screen started and the userInfo JSON in its page URL's query.
 * Plug-in tests start a page, open its bridge with a gap_init prompt, call a plug-in through the
 * PluginManager with a unique callback id, and read the reply from the last JavaScript the web
 * view evaluated. send() and answer() must be paired by that id, since only the last evaluated
 * script is seen.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.JsPromptResult;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltanex.android.framework.util.DESUtil;
import com.beltanex.android.framework.util.HttpConnectionManager;
import com.beltanex.ccit.activity.SendPushActivity;
import com.beltanex.ccit.activity.TyActivity;
import com.beltanex.ccit.activity.XyActivity;
import com.beltanex.ischool.ccit.R;

import org.apache.cordova.engine.SystemWebView;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;

/** PE attendance, the talent show, send push (Cordova pages) and their plug-ins Des, Location and Progress. */
@RunWith(RobolectricTestRunner.class)
public class CordovaTest {

	/**
	 * One stub server serves every test in the class.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/**
	 * Counter appended to callback ids so each call's reply is told apart from earlier ones.
	 */
	private static int calls;

	/** Logs in and taps a tile of one of the main screen's grids; returns the main screen. */
	private static Activity tap(String account, int grid, int tile) throws Exception {
		TestSupport.login(account, "123456");
		Activity main = AppStart.launch();
		GridView g = (GridView) main.findViewById(grid);
		// The tile is clicked by grid position, so tile indexes follow the grid's order.
		g.performItemClick(g.getChildAt(tile), tile, tile);
		return main;
	}

	/** Starts the screen the main screen started, checks its class, and returns the userInfo its page was loaded with. */
	private static JSONObject opened(Activity main, Class<?> screen) throws Exception {
		Activity a = AppStart.start(shadowOf(main).getNextStartedActivity());
		assertEquals(screen, a.getClass());
		// The web view has id 100; its last loaded URL must be the bundled index page with a
		// query.
		String url = shadowOf((SystemWebView) a.findViewById(100)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file:///android_asset/www/index.html?"));
		// userInfo is a JSON string in the query, parsed so the tests can read account and
		// menuType.
		return JSON.parseObject(Uri.parse(url).getQueryParameter("userInfo"));
	}

	/** A page started as Android would, its bridge opened as cordova.js does at load (native-to-JS by evaluateJavascript). */
	private static SystemWebView page() throws Exception {
		// Started directly with an empty userInfo, since plug-in tests do not need a user.
		Activity a = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), TyActivity.class).putExtra("userInfo", "{}"));
		SystemWebView page = (SystemWebView) a.findViewById(100);
		JsPromptResult r = new JsPromptResult(x -> { });
		// The mode after gap_init sets how replies reach the page, here by evaluated script; an
		// all-digit prompt result shows the bridge accepted the init.
		shadowOf(page).getWebChromeClient().onJsPrompt(page, "file:///android_asset/www/index.html", "", "gap_init:3", r);
		assertTrue(r.getStringResult().matches("\\d+"));
		return page;
	}

	/** A plug-in call through the page's PluginManager, as the bridge makes it; returns its callback id. */
	private static String send(SystemWebView page, String service, String action, Object... args) {
		// For example, the third call overall to Des gets id "Des3".
		String id = service + (++calls);
		// Arguments go in as a JSON array string, the form exec takes from the page.
		page.getCordovaWebView().getPluginManager().exec(service, action, id, JSON.toJSONString(args));
		return id;
	}

	/** The answer to a call that reached the web view: [callbackId, success, status, [payload], keepCallback]. */
	private static JSONArray answer(SystemWebView page, String id) throws Exception {
		// Waits until the last evaluated script names this call's id in single quotes.
		AppStart.waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("'" + id + "'"));
		String js = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("cordova.callbackFromNative("));
		// The text between the outer parentheses is the argument list; single quotes become double
		// quotes so it parses as a JSON array, e.g. ('Des1',true,1,["x"],false) becomes
		// ["Des1",true,1,["x"],false].
		return JSON.parseArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')).replace('\'', '"') + "]");
	}

	private static Object call(SystemWebView page, String service, String action, Object... args) throws Exception {
		JSONArray a = answer(page, send(page, service, action, args));
		// Element 1 is the success flag; the first payload value is returned.
		assertTrue(a.toJSONString(), a.getBoolean(1));
		return a.getJSONArray(3).get(0);
	}

	@Test
	public void peTileOpensTyPageForStudentsOfTheGradeLimit() throws Exception {
		JSONObject settings = TestSupport.server.data().getJSONObject("sysSettings");
		// With only 2019 allowed, student1 gets the refusal toast and no screen starts.
		settings.put("ccit_ty_grade_limit", "2019");
		Activity main = tap("student1", R.id.main_menu_jw_gv, 5);
		AppStart.waitFor(() -> "只有2019级学生才需要考勤".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());

		settings.put("ccit_ty_grade_limit", "2018,2019");
		main = tap("student1", R.id.main_menu_jw_gv, 5);
		// A final copy for use in the lambda.
		Activity m = main;
		// peek leaves the intent queued so opened() can take it.
		AppStart.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		JSONObject user = opened(main, TyActivity.class);
		assertEquals("student1", user.getString("account"));
		assertEquals("main_ty", user.getString("menuType"));

		// teachers are not asked for a grade
		main = tap("teacher1", R.id.main_menu_jw_gv, 5);
		// The limit of 2018 and 2019 is still set, yet the teacher's screen opens.
		assertEquals("teacher1", opened(main, TyActivity.class).getString("account"));
	}

	@Test
	public void sendPushTileOpensForTeachersOnly() throws Exception {
		JSONObject user = opened(tap("teacher1", R.id.main_menu_bg_gv, 8), SendPushActivity.class);
		assertEquals("teacher1", user.getString("account"));
		assertEquals("main_send_push", user.getString("menuType"));

		// The same tile for a student only shows a toast.
		Activity main = tap("student1", R.id.main_menu_bg_gv, 8);
		assertEquals("只有教师才可以发送通知消息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void talentShowTileOpensXyPage() throws Exception {
		JSONObject user = opened(tap("alumnus1", R.id.main_menu_bg_gv, 9), XyActivity.class);
		assertEquals("alumnus1", user.getString("account"));
		assertEquals("main_xy", user.getString("menuType"));
	}

	@Test
	public void desEncryptsAndDecryptsWithTheAppsKey() throws Exception {
		SystemWebView page = page();
		String enc = (String) call(page, "Des", "enc", "体育考勤 ok");
		// The plug-in's result must match DESUtil with the app's DESKEY, and dec must give back
		// the plain text.
		assertEquals(DESUtil.encryptDES("体育考勤 ok", HttpConnectionManager.DESKEY), enc);
		assertEquals("体育考勤 ok", call(page, "Des", "dec", enc));

		// An action the plug-in does not have fails with the message in the payload.
		JSONArray refused = answer(page, send(page, "Des", "zip", "x"));
		assertFalse(refused.getBoolean(1));
		assertEquals("方法无效！", refused.getJSONArray(3).get(0));
	}

	@Test
	public void locationGetGivesTheFixOrRefusesMockLocations() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// These properties supply the fix the location reads; they are cleared in finally so later
		// tests do not see them.
		System.setProperty("ccit.location.lat", "32.06");
		System.setProperty("ccit.location.lng", "118.8");
		System.setProperty("ccit.location.radius", "30");
		try {
			// get waits on its own thread for the fix, as on the page's bridge thread
			SystemWebView page = page();
			String[] id = new String[1];
			// get waits for the fix, so it runs off the test thread, which keeps polling for the
			// reply.
			new Thread(() -> id[0] = send(page, "Location", "get")).start();
			AppStart.waitFor(() -> id[0] != null);
			JSONObject fix = answer(page, id[0]).getJSONArray(3).getJSONObject(0);
			assertEquals("1", fix.getString("code"));
			assertEquals(JSON.parseObject("{\"longitude\":118.8,\"latitude\":32.06,\"errorValue\":30}"), fix.getJSONObject("location"));

			// Allowing mock locations makes get answer code "-1".
			Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
			assertEquals("{\"code\":\"-1\"}", JSON.toJSONString(call(page(), "Location", "get")));
			Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
			// With GPS off, get answers code "-2".
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
			assertEquals("{\"code\":\"-2\"}", JSON.toJSONString(call(page(), "Location", "get")));
		} finally {
			System.clearProperty("ccit.location.lat");
			System.clearProperty("ccit.location.lng");
			System.clearProperty("ccit.location.radius");
		}
	}

	@Test
	public void locationDiffGivesTheDistanceOfTwoPoints() throws Exception {
		Object d = call(page(), "Location", "diff", JSON.parseObject("{\"latitude\":32.06,\"longitude\":118.8}"),
				JSON.parseObject("{\"latitude\":32.07,\"longitude\":118.8}"));
		// 0.01° of latitude on a sphere of about 6,371 km: 6,371,000 × 0.01 × π / 180 ≈ 1111.95 m;
		// the distance comes back as a string.
		assertEquals(1111.95, Double.parseDouble((String) d), 0.01); // 0.01° of a meridian on Baidu's sphere
	}

	@Test
	public void progressShowsThenHidesADialog() throws Exception {
		SystemWebView page = page();
		// show comes on the page's bridge thread, as a script's call does
		Thread bridge = new Thread(() -> send(page, "Progress", "show", "正在签到…"));
		bridge.start();
		bridge.join();
		AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在签到…", shadowOf(dialog).getMessage().toString());
		// After hide returns its answer, the same dialog is no longer showing.
		call(page, "Progress", "hide");
		assertFalse(dialog.isShowing());
	}
}
