package com.beltanex.ccit;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.widget.EditText;

import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.ccit.activity.LoginActivity;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.util.Calendar;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.AppStart;
import stub.StubServer;

/** What the tests share: the stub server of a test class, and a login as a user makes it. */
public final class TestSupport {

	/** The running stub server, for a test to read or change its data. */
	public static StubServer server;

	private TestSupport() {
	}

	/** A class rule: the stub server runs while the class's tests run; each class starts logged out. */
	public static ExternalResource stubServer() {
		return new ExternalResource() {
			@Override
			protected void before() throws Throwable {
				server = StubServer.start();
			}

			@Override
			protected void after() {
				server.stop();
			}
		};
	}

	/** Launches the app, taps the tile at the position of a home grid and starts the screen that it opens. */
	public static Activity tile(int gridId, int position) throws Exception {
		Activity main = AppStart.launch();
		GridView grid = (GridView) main.findViewById(gridId);
		grid.performItemClick(grid.getChildAt(position), position, 0);
		return AppStart.start(shadowOf(main).getNextStartedActivity());
	}

	/** Turns the phone: Android makes the screen again from its saved state. Returns the new screen. */
	public static Activity turn(Activity screen) {
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		return EveryoneApplication.getLastActivity();
	}

	/** The view of the page that a pager shows at a position; after a turn, the page that Android made again. */
	public static View shown(ViewPager pager, int position) {
		PagerAdapter adapter = pager.getAdapter();
		adapter.startUpdate(pager);
		Fragment page = (Fragment) adapter.instantiateItem(pager, position);
		adapter.finishUpdate(pager);
		return page.getView();
	}

	/** On a month calendar (ScheduleActivity, or WatchActivity built on it): steps to December 2026, the stub's month. */
	public static void toDecember2026(Activity calendar) {
		Calendar now = Calendar.getInstance();
		int months = (2026 * 12 + 11) - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH));
		for (int i = 0; i != months; i += Integer.signum(months)) {
			calendar.findViewById(months > 0 ? R.id.watch_right_btn : R.id.watch_left_btn).performClick();
		}
	}

	/** The cell of a day of the month that a month calendar shows. */
	public static View dayCell(Activity calendar, String solar) {
		ListView weeks = (ListView) ((ViewSwitcher) calendar.findViewById(R.id.watch_calendar_panel)).getCurrentView();
		for (int i = 0; i < weeks.getAdapter().getCount(); i++) {
			ViewGroup week = (ViewGroup) weeks.getAdapter().getView(i, null, weeks);
			for (int j = 0; j < week.getChildCount(); j++) {
				ViewGroup cell = (ViewGroup) week.getChildAt(j);
				if (solar.equals(((TextView) cell.getChildAt(1)).getText().toString())) {
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + solar);
	}

	/** Logs in on the login screen, as a user would, and waits until the screen has handled the reply. */
	public static void login(String account, String password) throws Exception {
		AppModel.clearStaticVariable();
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.login_account_text)).setText(account);
		((EditText) login.findViewById(R.id.login_password_text)).setText(password);
		login.findViewById(R.id.login_login).performClick();
		AppStart.waitFor(login::isFinishing); // the reply handled on the screen: the user kept, the prefs saved
	}
}
