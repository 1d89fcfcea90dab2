/*
 * Drives the main screen's More tab against the stub server and checks three rows: feedback posts
 * its text with the logged-in user's id, share shows a QR image and hands a send intent to a
 * chooser, and about shows the app version. moreTab launches the main screen and checks the More
 * footer button. open clicks a row and then starts the screen that click recorded. The stub is a
 * class rule, so both tests share its data; the single-entry feedback check depends on nothing
 * else here posting feedback.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.ccit.activity.AboutActivity;
import com.beltanex.ccit.activity.FeedBackActivity;
import com.beltanex.ccit.activity.ShareActivity;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;

/** The More tab, feedback, share and about. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * One stub server is started for the whole class, not per test, so data written by one test
	 * stays visible to the next.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/** The main screen on its More tab. */
	private static Activity moreTab() throws Exception {
		Activity main = AppStart.launch();
		((RadioButton) main.findViewById(R.id.main_footbar_more)).setChecked(true);
		// Switching the footer tab posts its work to the main looper, and the rows are only there
		// once that work has run.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Activity open(Activity main, int row) throws Exception {
		main.findViewById(row).performClick();
		// Under Robolectric a click only records the intent it would start, so the screen is built
		// here from that recorded intent.
		return AppStart.start(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void feedbackReachesTheStubWithTheUserId() throws Exception {
		TestSupport.login("student1", "123456");
		Activity feedback = open(moreTab(), R.id.more_suggestion);
		assertTrue(feedback instanceof FeedBackActivity);
		// The array is taken before submitting; the size check later reads the same object once
		// the stub has appended to it.
		JSONArray sent = TestSupport.server.data().getJSONArray("feedback");
		feedback.findViewById(R.id.btnSubmit).performClick();
		// With the content empty, the submit is refused with a toast and nothing reaches the stub.
		assertEquals("请填写您所反馈的内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.ev_Suggest_Content)).setText("希望增加校车实时位置");
		feedback.findViewById(R.id.btnSubmit).performClick();
		AppStart.waitFor(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, sent.size());
		assertEquals("希望增加校车实时位置", sent.getJSONObject(0).getString("content"));
		// For student1, the stub records userId 1 with the feedback.
		assertEquals(1, sent.getJSONObject(0).getIntValue("userId"));
	}

	@Test
	public void shareShowsTheQrImageAndSharesTheTextAndAboutShowsTheVersion() throws Exception {
		// The static state is reset so the share text is fetched again and has to land in the
		// preferences below.
		AppModel.clearStaticVariable();
		Activity main = moreTab();
		AppStart.waitFor(() -> AppModel.getPrefString("app_share_text_context", "").length() > 0);
		Activity share = open(main, R.id.more_invite);
		assertTrue(share instanceof ShareActivity);
		ImageView qr = (ImageView) share.findViewById(R.id.share_image);
		AppStart.waitFor(() -> qr.getDrawable() != null);
		share.findViewById(R.id.share_other).performClick();
		// The chooser is read from the application's shadow, not the activity's.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("掌上校园，扫码下载", send.getStringExtra(Intent.EXTRA_TEXT));

		Activity about = open(main, R.id.more_about);
		assertTrue(about instanceof AboutActivity);
		assertEquals(SystemInfo.VERSION_NAME, ((TextView) about.findViewById(R.id.about_versions_titile_content)).getText().toString());
		// The update button is hidden on the about screen.
		assertEquals(View.GONE, about.findViewById(R.id.check_for_updates_btn).getVisibility());
	}
}
