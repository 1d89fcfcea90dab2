/*
 * Tests the chat path against the stub's socket chat server: login starts ChatService, which
 * connects ChatClient and binds the account. Pushed notices and chat messages start the pop-up
 * activity, then a chat-service intent whose handling posts notification 1001. The inbox, bind
 * acknowledgements, a second device binding the same account, and the time-tick and boot receivers
 * are checked the same way. run() keeps one service controller per test and feeds it each intent,
 * and each test ends by disconnecting the static ChatClient and waiting until the server no longer
 * counts the account as bound.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beltanex.android.framework.activity.AppFragmentActivity;
import com.beltanex.ccit.activity.MessageActivity;
import com.beltanex.ccit.activity.MessageDetailsActivity;
import com.beltanex.ccit.activity.MessageDialogActivity;
import com.beltanex.ccit.chat.ChatClient;
import com.beltanex.ccit.chat.ChatService;
import com.beltanex.ccit.chat.ChatTimeTickReceiver;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ischool.ccit.R;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stub.AppStart;

/** The inbox, the pop-up, the chat client, the chat service and its receivers, against the stub's chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * One stub server, with its data and chat endpoints, serves all tests in the class.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/**
	 * The service controller is created by the first run() and reused, so later intents reach the
	 * same service instance as on a device; startId counts the starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ChatService> service;
	private int startId;

	@After
	public void disconnect() throws Exception {
		// ChatClient is static, so its socket would otherwise stay open into the next test.
		ChatClient.disconnect();
		AppStart.waitFor(() -> !TestSupport.server.chat().isBound("student1")); // else the next test's bind wait sees this one
	}

	@Test
	public void loginStartsTheServiceWhichBindsAndDisconnects() throws Exception {
		loginAndBind("student1");
		assertTrue(ChatClient.isConnected());
		// Code 221 makes the service disconnect the client and clear the stored bind id.
		run(what(221));
		assertFalse(ChatClient.isConnected());
		assertEquals("", AppModel.getPrefString("login_user_bind_id", ""));
		AppStart.waitFor(() -> !TestSupport.server.chat().isBound("student1"));
	}

	@Test
	public void pushedMessagePopsUpNotifiesAndItsViewButtonOpensTheInbox() throws Exception {
		loginAndBind("student1");
		// Asserts that the stub accepted the push for the bound account.
		assertTrue(TestSupport.server.chat().push("student1", "停课通知", "明天上午停课。", "教务处"));
		// The pop-up is the first activity started from the application context after the push.
		Intent popup = await(() -> shadowOf(app).getNextStartedActivity());
		// The intent the push sends to the service carries code 205; running it posts the
		// notification checked next.
		assertEquals(205, run(chatService()).getIntExtra("key_chat_send_what", 0));
		assertNotification("系统消息", "明天上午停课。");
		// The new-message flag is kept under a key prefixed with the account.
		assertTrue(AppModel.getPrefBoolean("student1_has_new_message", false));

		Activity dialog = AppStart.start(popup);
		assertTrue(dialog instanceof MessageDialogActivity);
		assertEquals("教务处", text(dialog, R.id.title_left));
		assertEquals("明天上午停课。", text(dialog, R.id.tv_note_content));
		// Confirming the pop-up starts the inbox, which is then started by hand from that intent.
		dialog.findViewById(R.id.confirm_alarm).performClick();
		Activity inbox = AppStart.start(shadowOf(dialog).getNextStartedActivity());
		ListView list = inbox.findViewById(R.id.push_message_listview);
		AppStart.waitFor(() -> count(list) > 0);
		View first = row(list, 0);
		assertEquals("停课通知", text(first, R.id.message_title_content));

		// List positions count the header views, so the first data row is at
		// getHeaderViewsCount().
		list.performItemClick(first, list.getHeaderViewsCount(), 0);
		Activity details = AppStart.start(shadowOf(inbox).getNextStartedActivity());
		assertTrue(details instanceof MessageDetailsActivity);
		assertEquals("明天上午停课。", text(details, R.id.message_deatils_content));
		assertEquals("教务处", text(details, R.id.message_deatils_publish_username));
	}

	@Test
	public void inboxFromTheMessagesTilePagesNewestFirstRefreshesAndRemembersRead() throws Exception {
		TestSupport.login("student1", "123456");
		JSONArray infos = TestSupport.server.data().getJSONArray("pushInfos");
		// Fifteen extra notices for receiver 1, with push ids 100 to 114.
		for (int i = 0; i < 15; i++) {
			infos.add(new com.alibaba.fastjson.JSONObject().fluentPut("pushId", 100 + i).fluentPut("receiveId", 1)
					.fluentPut("pushTitle", "通知" + i).fluentPut("pushContent", "内容" + i)
					.fluentPut("userName", "校办").fluentPut("pushTime", "2019-01-01 08:00:00"));
		}
		int mine = 0;
		// mine counts every notice for receiver 1, including those the stub held before, which is
		// the inbox's full length once everything is loaded.
		for (int i = 0; i < infos.size(); i++) {
			mine += infos.getJSONObject(i).getIntValue("receiveId") == 1 ? 1 : 0;
		}
		Activity main = AppStart.launch();
		GridView bg = main.findViewById(R.id.main_menu_bg_gv);
		// The messages tile is found by its label rather than by its grid position.
		for (int i = 0; i < bg.getChildCount(); i++) {
			if ("消息".equals(text(bg.getChildAt(i), R.id.main_menu_item_content))) {
				bg.performItemClick(bg.getChildAt(i), i, i);
			}
		}
		// A controller is kept so the screen can be paused at the end.
		ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MessageActivity inbox = screen.get();
		ListView list = inbox.findViewById(R.id.push_message_listview);
		AppStart.waitFor(() -> count(list) > 0);
		assertEquals(15, count(list));
		// The notice added last is shown first.
		assertEquals("通知14", text(row(list, 0), R.id.message_title_content));

		// The footer view is built from the adapter's last position and clicked to load the next
		// page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		list.performItemClick(footer, list.getAdapter().getCount() - 1, 0);
		// A final copy for use in the lambda.
		int all = mine;
		AppStart.waitFor(() -> count(list) == all);
		// The last row is one the stub held before the test, the oldest shown.
		assertEquals("新学期选课通知", text(row(list, all - 1), R.id.message_title_content));
		// A refresh brings the list back to the first page of fifteen rows.
		inbox.onRefresh();
		AppStart.waitFor(() -> count(list) == 15);

		// Row 1 is "通知13", push id 100 + 13 = 113, so the read list becomes ",113,".
		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
		assertEquals(",113,", AppModel.getPrefString("student1_message_read_list", ""));
		screen.pause();
		// Pausing the inbox leaves the new-message flag set.
		assertTrue(AppModel.getPrefBoolean("student1_has_new_message", false));
	}

	@Test
	public void bindAckOfAnUnknownAccountFailsAndOfAKnownOneSucceeds() throws Exception {
		Activity main = AppStart.launch();
		// Bind id and account are set as a login would, but account "nobody" is one the stub
		// rejects.
		AppModel.setPrefString("login_user_bind_id", "9");
		AppModel.setPrefString("login_user_account", "nobody");
		ChatClient.connectServer(); // as the service's connect does; the main looper stays paused until the ack is seen
		// Code 204 posted to the main screen means the bind was refused, and the server has not
		// bound the account.
		awaitPosted(main, 204);
		assertFalse(TestSupport.server.chat().isBound("nobody"));

		AppModel.setPrefString("login_user_account", "student1");
		ChatClient.connectServer();
		// With a known account the ack posts 203 and the server reports it bound.
		awaitPosted(main, 203);
		assertTrue(TestSupport.server.chat().isBound("student1"));
	}

	@Test
	public void notificationShowsTextAndStandsInForPictureAndVoice() throws Exception {
		loginAndBind("student1");
		// Each case is message type, content, and the text the notification must show: text as it
		// is, placeholders for picture and voice.
		String[][] cases = { { "1", "下课来办公室", "下课来办公室" }, { "2", "/files/pic.png", "[图片]" }, { "3", "v-1", "[语音]" } };
		for (String[] c : cases) {
			assertTrue(TestSupport.server.chat().say("teacher1", "student1", c[0], c[1]));
			// The pop-up intent carries the content unchanged, even when the notification shows a
			// placeholder.
			Intent popup = await(() -> shadowOf(app).getNextStartedActivity());
			assertEquals(c[1], popup.getStringExtra("key_message_content"));
			// Runs the chat-service intent that follows the pop-up, which updates notification
			// 1001.
			run(chatService());
			assertNotification("李老师发来的消息", c[2]);
		}
		// Code 220 cancels notification 1001.
		run(what(220));
		assertNull(shadowOf(notifications()).getNotification(1001));
	}

	@Test
	public void bindingTheAccountFromASecondDeviceDropsTheFirstWithTheLoggedInElsewhereDialog() throws Exception {
		loginAndBind("student1");
		AppStart.launch();
		IO.Options options = new IO.Options();
		// forceNew opens a separate connection instead of sharing one with ChatClient's socket.
		options.forceNew = true;
		Socket other = IO.socket("http://" + System.getProperty("ccit.host", "127.0.0.1")
				+ ":3000/push?user_id=student1&device=other-phone", options);
		// The second device binds as soon as it connects, as the app's client does.
		other.on(Socket.EVENT_CONNECT, args -> other.emit("bind", new JSONObject(Collections.singletonMap("user_id", "student1"))));
		other.connect();
		try {
			// The first device answers by showing a CustomDialog, dropping its connection and
			// clearing its bind id.
			AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
			assertEquals("您的账号已在别处登录", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
			assertFalse(ChatClient.isConnected());
			assertEquals("", AppModel.getPrefString("login_user_bind_id", ""));
		} finally {
			// Disconnects even when an assertion fails, so the second device cannot keep the
			// account bound for later tests.
			other.disconnect();
		}
	}

	@Test
	public void timeTickRestartsTheServiceOnlyWithANetwork() throws Exception {
		boolean registered = false;
		// TIME_TICK reaches only receivers registered at run time, so the app must have registered
		// a ChatTimeTickReceiver for it.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			registered |= w.broadcastReceiver instanceof ChatTimeTickReceiver && w.intentFilter.hasAction(Intent.ACTION_TIME_TICK);
		}
		assertTrue(registered);
		// Bind id and account make the receiver treat the user as logged in.
		AppModel.setPrefString("login_user_bind_id", "1");
		AppModel.setPrefString("login_user_account", "student1");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the no-network tick.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tick();
		// Without an active network the tick starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(cm).setActiveNetworkInfo(network);
		tick();
		// With the network back, the tick starts the chat service, which is run until the account
		// binds.
		run(chatService());
		AppStart.waitFor(() -> TestSupport.server.chat().isBound("student1"));
	}

	@Test
	public void bootStartsTheServiceByItsAction() throws Exception {
		AppModel.setPrefString("login_user_bind_id", "1");
		AppModel.setPrefString("login_user_account", "student1");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to the boot receiver.
		shadowOf(Looper.getMainLooper()).idle();
		Intent boot = chatService();
		// The boot intent carries reason "boot" and an action that the package manager resolves to
		// ChatService.
		assertEquals("boot", boot.getStringExtra("reason"));
		assertEquals(ChatService.class.getName(), app.getPackageManager().resolveService(boot, 0).serviceInfo.name);
		run(boot);
		AppStart.waitFor(() -> TestSupport.server.chat().isBound("student1"));
	}

	/** Logs in as a user does, then runs the chat service the login started until the account is bound. */
	private void loginAndBind(String account) throws Exception {
		// A real login starts the chat service with code 202; running it connects and binds.
		TestSupport.login(account, "123456");
		assertEquals(202, run(chatService()).getIntExtra("key_chat_send_what", 0));
		AppStart.waitFor(() -> TestSupport.server.chat().isBound(account));
	}

	/** The next service the app started, skipped to the chat service's (by class or by its action). */
	private Intent chatService() throws Exception {
		// Drains the started-service queue, dropping intents for other services, and returns null
		// while none has arrived, so await keeps polling; a match is found by the chat action or
		// by ChatService as the component.
		return await(() -> {
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				if ("com.x.chat.chat.ChatService".equals(i.getAction())
						|| i.getComponent() != null && ChatService.class.getName().equals(i.getComponent().getClassName())) {
					return i;
				}
			}
			return null;
		});
	}

	/**
	 * An explicit intent to ChatService carrying a send code.
	 */
	private Intent what(int what) {
		return new Intent(app, ChatService.class).putExtra("key_chat_send_what", what);
	}

	/** Hands the intent to the chat service as Android does (created on the first one). */
	private Intent run(Intent intent) {
		// The first intent creates the service; later ones reuse it with the new intent, so its
		// state carries over.
		service = service == null ? Robolectric.buildService(ChatService.class, intent).create() : service.withIntent(intent);
		service.startCommand(0, ++startId);
		// Idling runs what the service posted to the main looper before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		return intent;
	}

	private void tick() {
		// Idling the main looper delivers the tick to the registered receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void assertNotification(String title, String text) {
		// 1001 is the id every chat notification in these tests is posted under.
		Notification n = shadowOf(notifications()).getNotification(1001);
		assertEquals(title, shadowOf(n).getContentTitle().toString());
		assertEquals(text, shadowOf(n).getContentText().toString());
	}

	/** Waits (without running the main looper) until the chat client has posted the code to the screen. */
	private static void awaitPosted(Activity screen, int what) throws Exception {
		// mHandler is private to AppFragmentActivity, so reflection reads it; hasMessages checks
		// the queue without running it, so the paused main looper keeps the message there.
		Field f = AppFragmentActivity.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		// Polls every 20 ms and fails after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!((Handler) f.get(screen)).hasMessages(what)) {
			assertTrue("no " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static Intent await(Callable<Intent> next) throws Exception {
		// A one-element array lets the lambda store the found intent for the caller.
		Intent[] got = new Intent[1];
		AppStart.waitFor(() -> (got[0] = next.call()) != null);
		return got[0];
	}

	private static int count(ListView list) {
		// Only data rows are counted; header and footer views are subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view for data row i from the adapter, not the child drawn on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		TextView t = v.findViewById(id);
		// Null when the view has no child with that id.
		return t == null ? null : t.getText().toString();
	}
}
