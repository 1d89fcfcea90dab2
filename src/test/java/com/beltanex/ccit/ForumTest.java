/*
 * Walks the forum screens under Robolectric as student1: the clubs list behind the home tile,
 * joining and leaving clubs, a club's topics in three sorted tabs, posting a topic with a camera
 * photo, replies with faces and their answers, and refused deletes. The count and row helpers read
 * lists through their adapters, not through laid-out children, so rows can be read without a
 * layout pass. tab() reaches each tab's list through the pager's fragment. Results between screens
 * are handed over with receiveResult, and assertions check both the screens and the server's
 * topics and posts tables.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.ccit.activity.ForumMyAttentionListActivity;
import com.beltanex.ccit.activity.MyFourmTopicDetailsActivity;
import com.beltanex.ccit.domain.MainMenuDto;
import com.beltanex.ccit.fragment.MytopicListFragment;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;

/** The forum's clubs, topics and replies against the stub's forum host (port 6080). */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * As a class rule, the server's before and after steps run once around all tests of this
	 * class, not around each test.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	private static JSONArray rows(String name) {
		return TestSupport.server.data().getJSONArray(name);
	}

	/**
	 * Compares values with equals, so the types must match: has("posts", "pid", 3) matches an
	 * Integer 3 but not a Long 3 or "3".
	 */
	private static boolean has(String table, String field, Object value) {
		return rows(table).stream().anyMatch(o -> value.equals(((JSONObject) o).get(field)));
	}

	/**
	 * getNextStartedActivity consumes the recorded intent, so each started screen can be taken
	 * only once.
	 */
	private static Activity next(Activity from) throws Exception {
		return AppStart.start(shadowOf(from).getNextStartedActivity());
	}

	/** Rows shown by a list (its headers and footers left out), -1 until its own adapter is set. */
	private static int count(ListView list) {
		// The && binds tighter than the ||, so the empty wrapped-adapter test applies only to a
		// HeaderViewListAdapter. For example, 17 adapter entries with one header and one footer
		// count as 15 rows.
		return list == null || list.getAdapter() == null || list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the list draws it. */
	private static View row(ListView list, int i) {
		// Builds a fresh view for row i, shifted past the headers, with no view to reuse; with one
		// header, row 0 is adapter position 1.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window's view tree, not only the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** student1's clubs, as the home screen's forum tile opens them. */
	private static ActivityController<ForumMyAttentionListActivity> myClubs() throws Exception {
		// Logs in first, so the home screen's forum tile leads to this user's clubs.
		TestSupport.login("student1", "123456");
		Activity main = AppStart.launch();
		GridView tiles = main.findViewById(R.id.main_menu_bg_gv);
		for (int i = 0; i < tiles.getCount(); i++) {
			if ("论坛".equals(((MainMenuDto) tiles.getItemAtPosition(i)).getName())) {
				tiles.performItemClick(null, i, i);
			}
		}
		// Built through a controller from the intent the tile recorded, so tests can pause and
		// resume the screen to make it reload.
		ActivityController<ForumMyAttentionListActivity> c = Robolectric
				.buildActivity(ForumMyAttentionListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ListView list = c.get().findViewById(R.id.forum_login_listview);
		AppStart.waitFor(() -> list.getAdapter() != null);
		return c;
	}

	/** The topics of club 1 (篮球社), opened from my clubs, the first tab (post time) loaded. */
	private static Activity topics() throws Exception {
		Activity clubs = myClubs().get();
		// The enter button of the first club row opens that club's topics.
		row(clubs.findViewById(R.id.forum_login_listview), 0).findViewById(R.id.item_forum_enterinto).performClick();
		Activity topics = next(clubs);
		// count turns non-negative once tab 0's list has its own adapter, even if that list is
		// empty.
		AppStart.waitFor(() -> count(tab(topics, 0)) >= 0);
		return topics;
	}

	/** The list of tab i (0 post time, 1 reply time, 2 essence), null before its page is built. */
	private static ListView tab(Activity topics, int i) {
		// Relies on the pager adapter's getItem returning the fragment the pager shows, since the
		// list is read from that fragment's view.
		MytopicListFragment f = (MytopicListFragment) ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) topics
				.findViewById(R.id.forum_mytopic_pagers_details)).getAdapter()).getItem(i);
		// Before the fragment's view exists, this returns null, and count(null) is -1.
		return f.getView() == null ? null : f.getView().findViewById(R.id.forum_my_posts_listview);
	}

	private static List<String> subjects(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			out.add(text(row(list, i), R.id.fourm_topic_content));
		}
		return out;
	}

	/** The detail of the topic of that subject, opened from the first tab of the topics. */
	private static Activity topic(Activity topics, String subject) throws Exception {
		ListView list = tab(topics, 0);
		// Finds the topic's row by its subject, then clicks at the same row shifted past the
		// headers.
		int i = subjects(list).indexOf(subject);
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, i);
		Activity detail = next(topics);
		ListView replies = detail.findViewById(R.id.myforum_topic_details_listview);
		// The detail loads in the background; the wait lasts until the replies list has an adapter
		// and the subject matches.
		AppStart.waitFor(() -> count(replies) >= 0 && text(detail, R.id.topic_detail_subject).equals(subject));
		return detail;
	}

	@Test
	public void homeTileListsMyClubsJoinAndLeave() throws Exception {
		ActivityController<ForumMyAttentionListActivity> c = myClubs();
		ListView mine = c.get().findViewById(R.id.forum_login_listview);
		// student1 belongs to one club at the start.
		assertEquals(1, count(mine));
		assertEquals("篮球社", text(row(mine, 0), R.id.tv_forum_titile));

		((TitleBar) c.get().findViewById(R.id.title_bar)).getBtnRight().performClick();
		Activity others = next(c.get());
		ListView all = others.findViewById(R.id.forum_all_club_listview);
		// The all-clubs list shows only the clubs not yet joined: two here.
		AppStart.waitFor(() -> count(all) == 2);
		assertEquals("摄影社", text(row(all, 0), R.id.tv_allforum_titile));
		// 摄影社 joined from its details: the details close with the club, which leaves the list
		all.performItemClick(row(all, 0), all.getHeaderViewsCount(), 0);
		Intent toDetails = shadowOf(others).getNextStartedActivityForResult().intent;
		Activity details = AppStart.start(toDetails);
		assertEquals("摄影社", text(details, R.id.forum_club_module_name));
		details.findViewById(R.id.rel_forum_club_attention).performClick();
		AppStart.waitFor(details::isFinishing);
		shadowOf(others).receiveResult(toDetails, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertEquals(1, count(all));
		// 文学社 joined from its row's button and the dialog
		row(all, 0).findViewById(R.id.item_allforum_enterinto).performClick();
		confirm();
		AppStart.waitFor(() -> count(all) == 0);
		assertEquals("申请加入成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes the screen reload the clubs, so all three joined clubs show.
		c.pause().resume();
		AppStart.waitFor(() -> count(mine) == 3);
		// The icon of row 1 opens that club's own screen, where the exit button leaves the club
		// and closes the screen.
		row(mine, 1).findViewById(R.id.im_forum_icon).performClick();
		Activity myClub = next(c.get());
		assertEquals("摄影社", text(myClub, R.id.tv_forum_myclub_title));
		myClub.findViewById(R.id.rel_exit_myclub).performClick();
		AppStart.waitFor(myClub::isFinishing);
		c.pause().resume();
		AppStart.waitFor(() -> count(mine) == 2);
		assertEquals("文学社", text(row(mine, 1), R.id.tv_forum_titile));
	}

	@Test
	public void clubTopicsByPostTimeReplyTimeAndEssence() throws Exception {
		Activity topics = topics();
		// Tab 0 orders topics by post time.
		assertEquals(List.of("社团章程", "求组队打比赛", "周六训练通知"), subjects(tab(topics, 0)));
		topics.findViewById(R.id.rb_my_topic_replytime).performClick();
		AppStart.waitFor(() -> count(tab(topics, 1)) > 0);
		// Tab 1 orders the same topics by reply time.
		assertEquals(List.of("社团章程", "周六训练通知", "求组队打比赛"), subjects(tab(topics, 1)));
		topics.findViewById(R.id.rb_my_topic_essencetopic).performClick();
		AppStart.waitFor(() -> count(tab(topics, 2)) > 0);
		// The essence tab lists only one of the three topics.
		assertEquals(List.of("周六训练通知"), subjects(tab(topics, 2)));
		// a turned phone: the page that Android made again loads the same club's essence topics
		ViewPager turned = (ViewPager) TestSupport.turn(topics).findViewById(R.id.forum_mytopic_pagers_details);
		ListView again = (ListView) TestSupport.shown(turned, 2).findViewById(R.id.forum_my_posts_listview);
		AppStart.waitFor(() -> count(again) == 1);
		assertEquals(List.of("周六训练通知"), subjects(again));
	}

	@Test
	public void topicsComeInPagesOfFifteen() throws Exception {
		// Adds 17 topics to club 1 with rising createTime and tids from 100 up, which makes the
		// club hold more than one page.
		for (int i = 0; i < 17; i++) {
			JSONObject t = new JSONObject();
			t.put("tid", 100 + i);
			t.put("fid", 1);
			t.put("subject", "话题" + i);
			t.put("author", "teacher1");
			t.put("authorid", 2);
			t.put("createTime", 1600000000000L + i);
			rows("topics").add(t);
		}
		try {
			ListView list = tab(topics(), 0);
			// A first page holds 15 rows.
			assertEquals(15, count(list));
			// Row 1, not row 0, holds the newest added topic, 话题16, whose createTime is the
			// largest.
			assertEquals("话题16", text(row(list, 1), R.id.fourm_topic_content));
			// Position 16 is taken as the footer, which holds when one header comes before the 15
			// rows; clicking it loads the next page.
			list.performItemClick(list.getAdapter().getView(16, null, list), 16, 16);
			// 20 rows are the 17 added topics plus the club's original 3.
			AppStart.waitFor(() -> count(list) == 20);
			assertEquals("周六训练通知", text(row(list, 19), R.id.fourm_topic_content));
			// Position 21 is the footer after one header and 20 rows; with nothing more to load,
			// it shows load_full.
			assertEquals(list.getContext().getString(R.string.load_full),
					text(list.getAdapter().getView(21, null, list), R.id.listview_footer_hint_textview));
		} finally {
			// The added rows persist in the server's data, so they are removed here even on
			// failure, leaving later tests the original three topics.
			rows("topics").removeIf(o -> ((JSONObject) o).getIntValue("tid") >= 100);
		}
	}

	@Test
	public void newTopicWithPhotoIsPostedListedAndItsPictureOpens() throws Exception {
		Activity topics = topics();
		((TitleBar) topics.findViewById(R.id.title_bar)).getBtnRight().performClick();
		// The send form is started for a result, so the topics list can be refreshed when the form
		// is handed back.
		Intent toSend = shadowOf(topics).getNextStartedActivityForResult().intent;
		Activity send = AppStart.start(toSend);
		((EditText) send.findViewById(R.id.edit_topic_titile)).setText("球场开放时间");
		((EditText) send.findViewById(R.id.edit_topic_content)).setText("每天下午四点后开放");
		send.findViewById(R.id.send_post_foot_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo)
				.performClick();
		Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
		// The camera intent carries the file the photo should be written to; the test writes a
		// picture there as the camera would.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), Files.readAllBytes(new File("stubs/server/files/head2.png").toPath()));
		// The photo is in the file, so the result carries no data.
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView preview = send.findViewById(R.id.post_topic_image);
		AppStart.waitFor(() -> preview.getDrawable() != null);
		// After the drawable is set, a short idle lets layout give the preview a size.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertTrue(preview.getWidth() > 0 && preview.getHeight() > 0); // the picked photo shows on the form
		((TitleBar) send.findViewById(R.id.title_bar)).getBtnRight().performClick();
		AppStart.waitFor(send::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		shadowOf(topics).receiveResult(toSend, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		// The new topic shows at index 1, right under the first topic.
		AppStart.waitFor(() -> subjects(tab(topics, 0)).indexOf("球场开放时间") == 1);
		Activity detail = topic(topics, "球场开放时间");
		assertEquals("每天下午四点后开放", text(detail, R.id.topic_detail_content));
		View image = detail.findViewById(R.id.topic_detail_image);
		// The image becomes clickable only once the topic's picture is loaded.
		AppStart.waitFor(image::hasOnClickListeners);
		image.performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		String url = viewer.getStringExtra("picture_url");
		AppStart.start(viewer);
		// The viewer's URL returns the very bytes that were written as the photo, so the upload
		// kept them unchanged.
		try (InputStream in = new URL(AppEnvironmentConfig.toHost(url)).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}

		// my own topic deleted: it leaves the list
		detail.findViewById(R.id.topic_detail_delete).performClick();
		confirm();
		AppStart.waitFor(detail::isFinishing);
		// The detail was started from the topics list; its result makes the list reload without
		// the deleted topic.
		shadowOf(topics).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(List.of("社团章程", "求组队打比赛", "周六训练通知"), subjects(tab(topics, 0)));
		assertFalse(has("topics", "subject", "球场开放时间"));
	}

	@Test
	public void replyWithFaceAnswerItSeeCountsAndDeleteMine() throws Exception {
		MyFourmTopicDetailsActivity detail = (MyFourmTopicDetailsActivity) topic(topics(), "求组队打比赛");
		ListView replies = detail.findViewById(R.id.myforum_topic_details_listview);
		assertEquals(0, count(replies));
		// a face from the grid, then text: the face goes as its code and comes back as its picture
		GridView faces = detail.findViewById(R.id.post_detail_foot_faces_gridview);
		// Face 7 enters the editor as its code, so the stored message starts with "[f007]".
		faces.performItemClick(faces.getAdapter().getView(7, null, faces), 7, 7);
		EditText editor = detail.findViewById(R.id.post_detail_foot_editer);
		editor.getText().append("加我一个");
		detail.findViewById(R.id.post_detail_foot_publish).performClick();
		AppStart.waitFor(() -> count(replies) == 1);
		assertTrue(has("posts", "message", "[f007]加我一个"));
		CharSequence shown = ((TextView) row(replies, 0).findViewById(R.id.my_forum_detalis_content)).getText();
		assertEquals("[f007]加我一个", shown.toString());
		// The shown text keeps the code as characters but draws it through one ImageSpan.
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);

		// its answers: one written, shown under it, and counted
		row(replies, 0).findViewById(R.id.my_forum_detalis_reply).performClick();
		Intent toAnswers = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity answers = AppStart.start(toAnswers);
		((EditText) answers.findViewById(R.id.post_detail_foot_editer)).setText("我也来");
		answers.findViewById(R.id.post_detail_foot_publish).performClick();
		ViewGroup shownAnswers = answers.findViewById(R.id.post_pub_layout);
		AppStart.waitFor(() -> shownAnswers.getChildCount() == 1);
		assertTrue(text(shownAnswers.getChildAt(0), R.id.reply_content).endsWith("我也来"));
		((TitleBar) answers.findViewById(R.id.title_bar)).getBtnLeft().performClick();
		// Handing back the answers screen's result makes the reply row show its one answer.
		shadowOf(detail).receiveResult(toAnswers, Activity.RESULT_OK, shadowOf(answers).getResultIntent());
		assertEquals(1, ((ViewGroup) row(replies, 0).findViewById(R.id.rel_forum_post_reply)).getChildCount());
		// The delete button's tag is kept by reference, so a new tag object after the refresh
		// shows the replies were reloaded.
		Object before = row(replies, 0).findViewById(R.id.my_forum_detalis_delete).getTag();
		detail.onRefresh(); // the topic and its replies come back apart: both reloaded
		// The topic's count now includes the reply and its answer, and it reloads apart from the
		// replies, so the wait covers both.
		AppStart.waitFor(() -> "2".equals(text(detail, R.id.topic_detail_comment_count))
				&& row(replies, 0).findViewById(R.id.my_forum_detalis_delete).getTag() != before);

		// my reply deleted, its answer with it
		row(replies, 0).findViewById(R.id.my_forum_detalis_delete).performClick();
		confirm();
		AppStart.waitFor(() -> count(replies) == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting the reply removes its answer from the posts table as well.
		assertFalse(has("posts", "message", "我也来"));
		detail.onRefresh();
		AppStart.waitFor(() -> "0".equals(text(detail, R.id.topic_detail_comment_count)));
	}

	@Test
	public void answerDeletedOnTheAnswersScreen() throws Exception {
		// The first reply of this topic has one answer, deleted here from the answers screen
		// itself.
		Activity detail = topic(topics(), "周六训练通知");
		ListView replies = detail.findViewById(R.id.myforum_topic_details_listview);
		row(replies, 0).findViewById(R.id.my_forum_detalis_reply).performClick();
		Activity answers = next(detail);
		ViewGroup shown = answers.findViewById(R.id.post_pub_layout);
		AppStart.waitFor(() -> shown.getChildCount() == 1);
		shown.getChildAt(0).findViewById(R.id.reply_delete).performClick();
		confirm();
		AppStart.waitFor(() -> shown.getChildCount() == 0);
		assertFalse(has("posts", "pid", 3));
	}

	@Test
	public void deletingAnothersTopicOrReplyIsRefused() throws Exception {
		Activity detail = topic(topics(), "周六训练通知");
		View delete = detail.findViewById(R.id.topic_detail_delete);
		// The topic belongs to another user, so its delete button is hidden.
		assertEquals(View.GONE, delete.getVisibility());
		delete.performClick(); // hidden: as a forged request would
		// The server refuses the delete, and the screen shows a failure toast.
		confirm();
		AppStart.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toast record so the next wait cannot match the first failure.
		ShadowToast.reset();
		View reply = row(detail.findViewById(R.id.myforum_topic_details_listview), 0); // teacher1's
		assertEquals(View.GONE, reply.findViewById(R.id.my_forum_detalis_delete).getVisibility());
		reply.findViewById(R.id.my_forum_detalis_delete).performClick();
		confirm();
		AppStart.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// Both the other user's topic and reply are still stored.
		assertTrue(has("topics", "tid", 2) && has("posts", "pid", 2));
	}
}
