/*
 * Robolectric tests that drive the account screens against a stub server and check the results in
 * AppModel's static state and preferences, in the server's stored users, in toasts and in the
 * intents the activities start. Tests that begin at the login screen first clear AppModel's
 * statics, and the others log in through TestSupport. Registration is driven across two
 * activities: the login screen starts it for a result, and that result is handed back by hand so
 * the login screen can pick up the new account. The button helper finds a CustomDialog button by
 * its label.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltanex.ccit.activity.LoginActivity;
import com.beltanex.ccit.chat.ChatService;
import com.beltanex.ccit.fragment.MainFragment;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ccit.widget.NumberPicker;
import com.beltanex.ischool.ccit.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;

/** Login, registration, logout, and the server's refusals shown from server_message_code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * One stub server is set up for the whole class, so every test here reads and changes the same
	 * server data through TestSupport.server.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	@Test
	public void loginKeepsUserSavesAccountAndStartsChat() throws Exception {
		// The assertions below expect this call to leave the session set up: user id 1, role "2",
		// and the account kept in the preferences.
		TestSupport.login("student1", "123456");
		assertEquals(1, AppModel.getUserId());
		assertEquals("2", AppModel.getRoleType());
		// The bind id preference holds the logged-in user's id as a string, so "1" matches the id
		// asserted above.
		assertEquals("1", AppModel.getPrefString("login_user_bind_id", null));
		assertEquals("student1", AppModel.getPrefString("login_user_account", null));
		assertEquals("", AppModel.getPrefString("login_user_password", null)); // the 记住密码 box was left unchecked
		// getNextStartedService hands back the next service started through the application, and
		// here it must be the chat service that login starts.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ChatService.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void newAccountRegistersWithEntryYearAndThenLogsIn() throws Exception {
		// AppModel keeps its state in statics that outlive a single test, so this clears any login
		// left by an earlier test.
		AppModel.clearStaticVariable();
		Activity login = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.login_register).performClick();
		// Registration is started for a result; this intent is kept so that its result can be
		// delivered to the login screen later.
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity register = AppStart.start(toRegister);
		type(register, R.id.register_account_text, "newbie");
		type(register, R.id.register_password_text, "pw2024");
		type(register, R.id.register_name_text, "王新");
		register.findViewById(R.id.register_start_text).performClick();
		// Tapping the entry-year field is expected to open a CustomDialog holding a NumberPicker,
		// and getLatestDialog returns the last dialog shown.
		CustomDialog years = (CustomDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) years.getContentView().findViewById(R.id.numberPicker)).setValue(2015);
		button(years, "确定").performClick();
		// The year confirmed with the dialog's 确定 button is written back as the text of the same
		// field.
		assertEquals("2015", ((TextView) register.findViewById(R.id.register_start_text)).getText().toString());
		register.findViewById(R.id.register_submit).performClick();
		// Submitting is asynchronous; the register screen finishing is the sign that the server
		// accepted the account.
		AppStart.waitFor(register::isFinishing);
		// Looks up the stored record by account; get() throws if no such user exists, which fails
		// the test.
		JSONObject user = (JSONObject) TestSupport.server.data().getJSONArray("users").stream()
				.filter(u -> "newbie".equals(((JSONObject) u).getString("account"))).findFirst().get();
		assertEquals(2015, user.getIntValue("inYear"));

		// Robolectric does not hand results back by itself, so register's result code and intent
		// are delivered to the login screen here, which is expected to fill in the new account.
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("newbie", ((EditText) login.findViewById(R.id.login_account_text)).getText().toString());
		type(login, R.id.login_password_text, "pw2024");
		login.findViewById(R.id.login_login).performClick();
		// Login completes asynchronously, so this polls until AppModel reports a session.
		AppStart.waitFor(AppModel::isLogin);
		assertEquals("王新", AppModel.getCurrUserName());
		// The session must use the id the server assigned to the new record.
		assertEquals(user.getIntValue("userId"), AppModel.getUserId());
	}

	@Test
	public void refusalsShowTheServersMessage() throws Exception {
		AppModel.clearStaticVariable();
		Activity login = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.login_account_text, "student1");
		type(login, R.id.login_password_text, "wrong");
		login.findViewById(R.id.login_login).performClick();
		// The refusal arrives asynchronously and is shown as a toast with the server's own text,
		// so the test waits for that text.
		AppStart.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Only the account changes here; the password is still "wrong".
		type(login, R.id.login_account_text, "nobody");
		login.findViewById(R.id.login_login).performClick();
		AppStart.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal may log the user in or close the login screen.
		assertFalse(AppModel.isLogin());
		assertFalse(login.isFinishing());

		// The count taken before the duplicate attempt proves that the refused registration stores
		// nothing.
		int users = TestSupport.server.data().getJSONArray("users").size();
		login.findViewById(R.id.login_register).performClick();
		Activity register = AppStart.start(shadowOf(login).getNextStartedActivityForResult().intent);
		type(register, R.id.register_account_text, "teacher1");
		type(register, R.id.register_password_text, "x");
		type(register, R.id.register_name_text, "冒名");
		register.findViewById(R.id.register_submit).performClick();
		AppStart.waitFor(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		assertEquals(users, TestSupport.server.data().getJSONArray("users").size());
	}

	@Test
	public void logoutClearsSessionAndReturnsToLoggedOutHome() throws Exception {
		TestSupport.login("teacher1", "123456");
		// Opens the home activity with teacher1 already logged in.
		Activity main = AppStart.launch();
		((RadioButton) main.findViewById(R.id.main_footbar_user)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("李老师", ((TextView) main.findViewById(R.id.user_info_name)).getText().toString());
		assertEquals("teacher1", ((TextView) main.findViewById(R.id.user_info_account)).getText().toString());

		main.findViewById(R.id.user_info_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertFalse(AppModel.isLogin());
		// Logout empties the bind id preference to "" rather than leaving the old id.
		assertEquals("", AppModel.getPrefString("login_user_bind_id", null));
		assertTrue(((RadioButton) main.findViewById(R.id.main_footbar_home)).isChecked());
		// After logout only MainFragment may be visible, and every other fragment must be hidden.
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			assertEquals(f instanceof MainFragment, f.isVisible());
		}
		((RadioButton) main.findViewById(R.id.main_footbar_user)).setChecked(true);
		// With no session, choosing the user tab sends the user to LoginActivity instead of
		// showing the page.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Setting the text directly skips key events, which is enough for screens that read the field
	 * when a button is clicked.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The dialog's button of that text (CustomDialog adds them to its button row). */
	static Button button(CustomDialog dialog, String text) {
		// Scans the dialog's button row in order; the first child whose text matches is returned,
		// and every child must be a Button.
		ViewGroup row = (ViewGroup) dialog.findViewById(R.id.dialog_btn);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (text.equals(((Button) row.getChildAt(i)).getText().toString())) {
				return (Button) row.getChildAt(i);
			}
		}
		// An AssertionError makes a missing button fail the test like any other assertion.
		throw new AssertionError("no button " + text);
	}
}
