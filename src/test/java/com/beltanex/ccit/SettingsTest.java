/*
 * Drives the settings tab and the profile screen against a stub server and checks each change by
 * reading that server's data tables. One server runs for the whole class, so a password or profile
 * value changed by one test stays changed for the later tests in this class. Most tests log in
 * through TestSupport.login, which first clears AppModel's static state, and then open a screen.
 * Results and new intents that Android would pass between activities are delivered by hand with
 * receiveResult or newIntent. Server replies arrive asynchronously, so most checks poll with
 * AppStart.waitFor rather than asserting at once.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.ccit.activity.AreaDetailsActivity;
import com.beltanex.ccit.activity.LoginActivity;
import com.beltanex.ccit.activity.PersonInformationActivity;
import com.beltanex.ccit.activity.PrivacySetActivity;
import com.beltanex.ccit.activity.RemindSetActivity;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ccit.widget.NumberPicker;
import com.beltanex.ischool.ccit.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;

/** The settings tab, the profile and its pickers, privacy and reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Starts the stub server before the first test of the class and stops it after the last, so
	 * every test here shares one data set.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/**
	 * Finds the first entry in the server's "users" array whose userId matches; get() throws if
	 * there is none. The tests call it inside each waitFor poll, so the lookup runs again every
	 * time.
	 */
	private static JSONObject user(int id) {
		return (JSONObject) TestSupport.server.data().getJSONArray("users").stream()
				.filter(u -> ((JSONObject) u).getIntValue("userId") == id).findFirst().get();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next intent the activity passed to startActivity off Robolectric's queue, so two
	 * calls return two different intents. It returns null when nothing more was started.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The profile screen started as the settings row starts it, once 1025 has filled it. */
	private static ActivityController<PersonInformationActivity> profile() throws Exception {
		// setup() carries the activity through create, start and resume, as a real launch would.
		ActivityController<PersonInformationActivity> c = Robolectric.buildActivity(PersonInformationActivity.class,
				new Intent(app(), PersonInformationActivity.class)).setup();
		// A non-empty name field is taken as the sign that the profile reply has arrived and been
		// shown.
		AppStart.waitFor(() -> text(c.get(), R.id.personinfo_name_content).length() > 0);
		return c;
	}

	/** A picker's row click, as the list delivers it. */
	private static Intent pick(Activity a, int listId, int position) throws Exception {
		// Picker lists fill from a server reply, so the click waits until the adapter has more
		// than position rows; position 0 needs at least one row.
		ListView list = (ListView) a.findViewById(listId);
		AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// No row view is passed; the position also serves as the row id.
		list.performItemClick(null, position, position);
		// The intent the click started, for the caller to start or to hand back with newIntent.
		return next(a);
	}

	@Test
	public void settingRowsOpenTheirScreensOrLogin() throws Exception {
		// Logged out first, so the profile row has to send the user to the login screen.
		AppModel.clearStaticVariable();
		Activity main = AppStart.launch();
		((RadioButton) main.findViewById(R.id.main_footbar_setting)).setChecked(true);
		// Running the main looper commits the fragment switch, so the settings rows exist before
		// they are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rel_set_personinfo).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		// After the login the same row opens the profile instead of the login screen.
		TestSupport.login("student1", "123456");
		main.findViewById(R.id.rel_set_personinfo).performClick();
		assertEquals(PersonInformationActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.rel_set_remind_set).performClick();
		assertEquals(RemindSetActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.rel_set_privacy).performClick();
		assertEquals(PrivacySetActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void changePasswordRowSends1019AndOnlyTheNewPasswordLogsIn() throws Exception {
		// teacher1 is user 2 in the stub data, as the password check below reads it.
		TestSupport.login("teacher1", "123456");
		Activity main = AppStart.launch();
		((RadioButton) main.findViewById(R.id.main_footbar_setting)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		// The old password given is wrong on purpose.
		changePassword(main, "000000", "654321");
		// The app shows this same toast when the server refuses the change.
		AppStart.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())); // wrong old password: refused
		// The stored password is unchanged after the refusal.
		assertEquals("123456", user(2).getString("passwd"));
		changePassword(main, "123456", "654321");
		AppStart.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change logs the app out and sends the user to the login screen.
		assertFalse(AppModel.isLogin());
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		// The old password must now be refused.
		Activity login = AppStart.start(new Intent(app(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_account_text)).setText("teacher1");
		((EditText) login.findViewById(R.id.login_password_text)).setText("123456");
		// Clears earlier toasts so that the wait below sees only the reply to this login.
		ShadowToast.reset();
		// The login is attempted, whatever toast comes back, and must leave the app logged out.
		login.findViewById(R.id.login_login).performClick();
		AppStart.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(AppModel.isLogin());
		// Logging in with the new password has to succeed. The server keeps it for the rest of
		// this class.
		TestSupport.login("teacher1", "654321");
	}

	/** The settings row's dialog: old and new password, then its OK button. */
	private static void changePassword(Activity main, String old, String changed) {
		// The row opens a CustomDialog; the latest dialog is taken to be that one.
		main.findViewById(R.id.rel_personinfo_changepassword).performClick();
		// Of the dialog_btn children, index 1 is the OK button that sends the change.
		CustomDialog d = (CustomDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input_old_password)).setText(old);
		((EditText) d.findViewById(R.id.input_new_password)).setText(changed);
		((android.view.ViewGroup) d.findViewById(R.id.dialog_btn)).getChildAt(1).performClick();
	}

	@Test
	public void profileShowsTheStubsDataAndNameSexYearStick() throws Exception {
		// student1 is user 1 in the stub data, the user that user(1) reads below.
		TestSupport.login("student1", "123456");
		PersonInformationActivity p = profile().get();
		assertEquals("张小明", text(p, R.id.personinfo_name_content));
		assertEquals("男", text(p, R.id.personinfo_sex_text));
		assertEquals("江苏省南京市", text(p, R.id.personinfo_area_text));
		assertEquals("2018", text(p, R.id.personinfo_eduStartDate_content));
		assertEquals("软件1801", text(p, R.id.personinfo_calss_text));
		assertEquals("13800000001", text(p, R.id.personinfo_phone_text));

		// name: the row opens the editor, whose result comes back to the profile
		p.findViewById(R.id.rel_personinfo_name).performClick();
		// The name row starts the editor for a result; the intent is kept so the result can be
		// delivered against it.
		Intent edit = shadowOf(p).getNextStartedActivityForResult().intent;
		Activity input = AppStart.start(edit);
		// The editor opens filled with the current value.
		assertEquals("张小明", text(input, R.id.input_content));
		((EditText) input.findViewById(R.id.input_content)).setText("张大明");
		input.findViewById(R.id.title_right_btn).performClick();
		// A valid save finishes the editor.
		assertTrue(input.isFinishing());
		// The editor was started separately, so its result intent is passed to the profile by
		// hand.
		shadowOf(p).receiveResult(edit, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		// Waits for both the stored value and the toast, so the next change is not sent while this
		// reply is still pending.
		AppStart.waitFor(() -> "张大明".equals(user(1).getString("name")) && "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset(); // the app drops a 1026 sent while one is still out: each reply is waited for

		// sex: the dialog's "female" row
		p.findViewById(R.id.rel_personinfo_sex).performClick();
		// The sex row shows a plain Dialog; the latest one is taken to be it.
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.tv_select_woman).performClick();
		// Choosing a row closes the dialog.
		assertFalse(sex.isShowing());
		// Female is stored as "2".
		AppStart.waitFor(() -> "2".equals(user(1).getString("sex")) && "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();

		// entry year: the number picker and the dialog's OK button
		p.findViewById(R.id.rel_personinfo_eduStartDate).performClick();
		// The entry year picker is a CustomDialog whose dialog_btn child at index 1 confirms.
		CustomDialog year = (CustomDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) year.findViewById(R.id.numberPicker)).setValue(2019);
		android.view.ViewGroup buttons = (android.view.ViewGroup) year.findViewById(R.id.dialog_btn);
		buttons.getChildAt(1).performClick();
		AppStart.waitFor(() -> user(1).getIntValue("inYear") == 2019);

		// A new profile screen loads again from the server, which shows that the three changes
		// were stored there.
		PersonInformationActivity again = profile().get();
		assertEquals("张大明", text(again, R.id.personinfo_name_content));
		assertEquals("女", text(again, R.id.personinfo_sex_text));
		assertEquals("2019", text(again, R.id.personinfo_eduStartDate_content));
	}

	@Test
	public void areaFacultyAndClassPickersReturnToTheProfileAndStick() throws Exception {
		// alumnus1 is user 3 in the stub data.
		TestSupport.login("alumnus1", "123456");
		// The controller is kept because picker results reach the profile through newIntent.
		ActivityController<PersonInformationActivity> c = profile();
		PersonInformationActivity p = c.get();
		// province, then its cities; the city comes back to the profile (CLEAR_TOP|SINGLE_TOP)
		p.findViewById(R.id.rel_personinfo_area).performClick();
		// The area row starts the province list. Row 0 there starts the city list, which is
		// started in turn.
		Activity cities = AppStart.start(pick(AppStart.start(next(p)), R.id.area_listview, 0));
		assertTrue(cities instanceof AreaDetailsActivity);
		// City row 1 comes back to the profile as a new intent, which sets the area text before it
		// is saved.
		c.newIntent(pick(cities, R.id.area_listview, 1));
		assertEquals("江苏省苏州市", text(p, R.id.personinfo_area_text));
		// The second city is stored as district 102.
		AppStart.waitFor(() -> user(3).getIntValue("districtId") == 102);
		// a faculty clears the class
		p.findViewById(R.id.rel_personinfo_profession).performClick();
		// Faculty row 0 comes back to the profile the same way.
		c.newIntent(pick(AppStart.start(next(p)), R.id.faculty_listview, 0));
		// Picking a faculty empties the class field, and the server's className is cleared with
		// it.
		assertEquals("", text(p, R.id.personinfo_calss_text));
		AppStart.waitFor(() -> user(3).getIntValue("facultyId") == 1 && "".equals(user(3).getString("className")));
		// faculty 1 has no class of 2010: create one, named in the editor
		p.findViewById(R.id.rel_personinfo_calss).performClick();
		// The class-picker intent is kept so that the list can be opened again once the class
		// exists.
		Intent select = next(p);
		Activity classes = AppStart.start(select);
		// The empty class list is reported with this toast.
		AppStart.waitFor(() -> "暂无数据，请创建班级".equals(ShadowToast.getTextOfLatestToast()));
		// The create button starts the editor for a result, as the name row does.
		classes.findViewById(R.id.btn_select_class).performClick();
		Intent edit = shadowOf(classes).getNextStartedActivityForResult().intent;
		Activity input = AppStart.start(edit);
		((EditText) input.findViewById(R.id.input_content)).setText("信工1001");
		input.findViewById(R.id.title_right_btn).performClick();
		shadowOf(classes).receiveResult(edit, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		// A one-slot array, because a lambda cannot assign a local variable.
		Intent[] back = new Intent[1];
		// Each poll takes the next started intent. Any intent without the class-name extra is
		// dropped, until the one that returns the new class appears.
		AppStart.waitFor(() -> (back[0] = next(classes)) != null && back[0].hasExtra("key_class_name"));
		c.newIntent(back[0]);
		// The new class name reaches the server.
		AppStart.waitFor(() -> "信工1001".equals(user(3).getString("className")));
		// the new class is listed, and picking it returns it
		c.newIntent(pick(AppStart.start(select), R.id.select_class_listview, 0));
		assertEquals("信工1001", text(p, R.id.personinfo_calss_text));

		// A fresh profile shows area, faculty and class as stored on the server.
		PersonInformationActivity again = profile().get();
		assertEquals("江苏省苏州市", text(again, R.id.personinfo_area_text));
		assertEquals("信息工程学院", text(again, R.id.personinfo_profession_text));
		assertEquals("信工1001", text(again, R.id.personinfo_calss_text));
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndServed() throws Exception {
		TestSupport.login("student1", "123456");
		PersonInformationActivity p = profile().get();
		p.findViewById(R.id.personinfo_head_image).performClick();
		// Tapping the head image shows a popup window, whose pick-photo button opens the gallery.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The gallery request wraps the ACTION_PICK intent in EXTRA_INTENT, and the assertion
		// below unwraps it.
		Intent gallery = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// A content URI that the gallery result hands back to the profile.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked image is then sent to the crop action, with the same URI as its data.
		Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The stub's image stands in for the crop app's output, so its bytes can be compared with
		// what the server later serves.
		byte[] png = Files.readAllBytes(new File("stubs/server/files/head2.png").toPath());
		File out = new File(((Uri) crop.getParcelableExtra("output")).getPath()); // the crop app writes its output
		// Creates the output directory so the write below does not fail.
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), png);
		// No result intent is passed: the profile reads the image from the crop output file.
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
		// The stored head path is set under the folder of user 1 once the upload is done.
		AppStart.waitFor(() -> user(1).getString("head").startsWith("/upload/header/1/"));
		AppStart.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String head = user(1).getString("head"); // what 1025 answers from now on
		// The server URL is built from the stored head path and mapped through
		// AppEnvironmentConfig.toHost, then fetched over HTTP.
		URL url = new URL(AppEnvironmentConfig.toHost("http://203.0.113.58:8080/newactiveschool" + head));
		try (InputStream in = url.openStream()) {
			// The server serves back exactly the bytes that were uploaded.
			assertArrayEquals(png, in.readAllBytes());
		}
	}

	@Test
	public void editorAppliesValidationUtilChecks() throws Exception {
		TestSupport.login("student1", "123456");
		PersonInformationActivity p = profile().get();
		// A rejected value keeps the editor open and shows a toast. Results are never delivered
		// back here, so the profile itself is not changed.
		assertFalse(edit(p, R.id.rel_personinfo_phone, "1380000000a").isFinishing());
		assertEquals("电话格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		// A valid phone number lets the editor finish.
		assertTrue(edit(p, R.id.rel_personinfo_phone, "13912345678").isFinishing());
		// This address has no dot after the @ and is refused.
		assertFalse(edit(p, R.id.rel_personinfo_email, "student1@example").isFinishing());
		assertEquals("电子邮箱不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(edit(p, R.id.rel_personinfo_email, "s.one@mail.example.com").isFinishing());
		// An empty name is refused as well.
		assertFalse(edit(p, R.id.rel_personinfo_name, "").isFinishing());
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the editor of a profile row, types the text and presses its save button. */
	private static Activity edit(Activity profile, int row, String typed) throws Exception {
		// The row starts the editor for a result, and that intent is started as its own activity.
		profile.findViewById(row).performClick();
		Activity input = AppStart.start(shadowOf(profile).getNextStartedActivityForResult().intent);
		((EditText) input.findViewById(R.id.input_content)).setText(typed);
		input.findViewById(R.id.title_right_btn).performClick();
		return input;
	}

	@Test
	public void privacyAndReminderSwitchesStick() throws Exception {
		TestSupport.login("student1", "123456");
		// All checks below read user 1's rows, which belong to student1.
		Activity privacy = AppStart.start(new Intent(app(), PrivacySetActivity.class));
		CheckBox alumni = (CheckBox) privacy.findViewById(R.id.privacy_alumni_cb);
		// The auth box turns checked once the settings reply has been shown, so this is the loaded
		// state.
		AppStart.waitFor(() -> ((CheckBox) privacy.findViewById(R.id.privacy_auth_cb)).isChecked());
		assertFalse(alumni.isChecked());
		// Turning the alumni switch on has to store "1" without changing the friend field.
		alumni.performClick();
		AppStart.waitFor(() -> "1".equals(row("privacySettings").getString("alumnus")));
		assertEquals("1", row("privacySettings").getString("friend"));
		// A new privacy screen loads the stored value and shows the switch checked.
		CheckBox alumniAgain = (CheckBox) AppStart.start(new Intent(app(), PrivacySetActivity.class))
				.findViewById(R.id.privacy_alumni_cb);
		AppStart.waitFor(alumniAgain::isChecked);

		// The time stamp is kept so the write-back caused by showing the loaded values can be
		// detected.
		long saved = row("msgReminds").getLongValue("updateTime");
		Activity remind = AppStart.start(new Intent(app(), RemindSetActivity.class));
		CheckBox vibration = (CheckBox) remind.findViewById(R.id.privacy_vibration_btn);
		AppStart.waitFor(() -> !vibration.isChecked());
		// showing the loaded "0" writes the row back once (1037); a tap during that write would be dropped
		AppStart.waitFor(() -> row("msgReminds").getLongValue("updateTime") != saved);
		// A short margin after the write-back is seen, so the tap below is not sent while that
		// write is still pending.
		Thread.sleep(200);
		assertTrue(((CheckBox) remind.findViewById(R.id.privacy_voice_btn)).isChecked());
		((CheckBox) remind.findViewById(R.id.privacy_voice_btn)).performClick();
		// Turning voice off stores "0" and leaves vibration at "0".
		AppStart.waitFor(() -> "0".equals(row("msgReminds").getString("voice")));
		assertEquals("0", row("msgReminds").getString("vibration"));
		// A new reminder screen shows the stored values, with receive still on.
		Activity again = AppStart.start(new Intent(app(), RemindSetActivity.class));
		AppStart.waitFor(() -> !((CheckBox) again.findViewById(R.id.privacy_voice_btn)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.privacy_vibration_btn)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.privacy_receive_btn)).isChecked());
	}

	/**
	 * The first row for user 1 in the named server table; get() throws if there is none.
	 */
	private static JSONObject row(String table) {
		return (JSONObject) TestSupport.server.data().getJSONArray(table).stream()
				.filter(r -> ((JSONObject) r).getIntValue("userId") == 1).findFirst().get();
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
