/*
 * Robolectric tests that start the web viewer and the picture gallery through AppStart and check
 * their screens against the stub server. The web tests expect the page URL's given address to be
 * swapped for the ccit.host address, keeping port, path and query, and fetch that URL to prove the
 * stub serves it. The gallery tests drive the pager by touch and the delete button, then read the
 * result the screen finishes with.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.ccit.activity.GroupPictureViewActivity;
import com.beltanex.ccit.activity.WebViewActivity;
import com.beltanex.ischool.ccit.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stub.AppStart;

/** The web viewer and the picture gallery, on the stub's pages and pictures. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	/**
	 * As a class rule, the stub server is started once before the first test of the class and
	 * stopped after the last.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	static final String HOST = System.getProperty("ccit.host");

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	@Test
	public void newsPageOpensOnTheStubWithProgress() throws Exception {
		// With clientType set, the progress bar is expected visible; the plain-page test leaves it
		// out and expects it gone.
		Activity web = AppStart.start(intent(WebViewActivity.class).putExtra("titleName", "学院新闻")
				.putExtra("httpUrl", "http://203.0.113.10:8080/newactiveschool/files/pages/news.html?id=12")
				.putExtra("clientType", "chrom"));
		assertEquals("学院新闻", ((TextView) web.findViewById(R.id.title_name)).getText().toString());
		assertEquals(View.VISIBLE, web.findViewById(R.id.pb_download_progress).getVisibility());
		String loaded = shadowOf((WebView) web.findViewById(R.id.wv_web_view)).getLastLoadedUrl();
		assertEquals("http://" + HOST + ":8080/newactiveschool/files/pages/news.html?id=12", loaded);
		// Reading the loaded URL over the network shows the swapped address reaches the stub and
		// serves the news page.
		try (InputStream in = new URL(loaded).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>校园新闻</h1>"));
		}
	}

	@Test
	public void plainPageKeepsLinksAndSendsSmsToTheSystem() throws Exception {
		Activity web = AppStart.start(intent(WebViewActivity.class).putExtra("titleName", "图书馆")
				.putExtra("httpUrl", "http://203.0.113.58:8080/newactiveschool/files/pages/xq.html"));
		WebView view = (WebView) web.findViewById(R.id.wv_web_view);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(View.GONE, web.findViewById(R.id.pb_download_progress).getVisibility());
		// True means the client takes the link itself: it loads it in the same view, with the
		// address swapped as on the first load.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view,
				"http://203.0.113.58:8080/newactiveschool/files/pages/qa.html"));
		assertEquals("http://" + HOST + ":8080/newactiveschool/files/pages/qa.html", shadow.getLastLoadedUrl());
		// An sms: link goes to the system as an ACTION_SENDTO intent, with the body query value in
		// the sms_body extra.
		shadow.getWebViewClient().shouldOverrideUrlLoading(view, "sms:10086?body=hello");
		Intent sms = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("hello", sms.getStringExtra("sms_body"));
	}

	/** Drags the pager one page to the left, as a finger does. */
	static void swipe(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at x=300.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		// It then moves left in 20 px steps to x=40, giving 13 moves and a 260 px drag. Each event
		// time is 10 ms after the last, through the t += 10 in the call.
		for (int x = 280; x >= 40; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 40, 100, 0));
		// Idling the main looper lets the pager settle and fire its page change before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gallerySwipesShowsStubPicturesAndDeletes() throws Exception {
		ArrayList<String> urls = new ArrayList<>();
		for (String name : new String[] { "news", "xq", "qa" }) {
			urls.add("http://203.0.113.10:8080/newactiveschool/files/pics/" + name + ".png");
		}
		List<String> shown = List.copyOf(urls); // the screen removes from the list it was given
		Activity gallery = AppStart.start(intent(GroupPictureViewActivity.class).putStringArrayListExtra("picture_url", urls)
				.putExtra("picture_position", 0).putExtra("picture_readonly", false));
		TextView title = (TextView) gallery.findViewById(R.id.title_name);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
		assertEquals("查看照片1/3", title.getText().toString());
		// Pages are found by their URL tag, so this waits until the first picture has been loaded
		// from the stub.
		AppStart.waitFor(() -> ((ImageView) pager.findViewWithTag(shown.get(0))).getDrawable() != null);

		swipe(pager);
		assertEquals("查看照片2/3", title.getText().toString());
		// Deleting picture 2 of 3 leaves the pager on the next picture, so the title reads 2/2.
		gallery.findViewById(R.id.title_right_btn).performClick();
		assertEquals("查看照片2/2", title.getText().toString());
		gallery.findViewById(R.id.title_right_btn).performClick();
		// The third delete empties the list, and the screen finishes with RESULT_OK. The deleted
		// URLs come back in deletion order: second, third, then first.
		gallery.findViewById(R.id.title_right_btn).performClick();
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		List<String> deleted = shadowOf(gallery).getResultIntent().getStringArrayListExtra("key_delete_picture_url");
		assertEquals(List.of(shown.get(1), shown.get(2), shown.get(0)), deleted);
	}

	@Test
	public void readOnlyGalleryHasNoDeleteAndReturnsNothing() throws Exception {
		ArrayList<String> urls = new ArrayList<>(List.of("http://203.0.113.10:8080/newactiveschool/files/pics/qa.png"));
		// With no picture_readonly extra, the delete button is expected hidden.
		Activity gallery = AppStart.start(intent(GroupPictureViewActivity.class).putStringArrayListExtra("picture_url", urls));
		assertEquals(View.GONE, gallery.findViewById(R.id.title_right_btn).getVisibility());
		// Leaving by the back button without deleting gives RESULT_CANCELED.
		gallery.findViewById(R.id.title_left_btn).performClick();
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
	}
}
