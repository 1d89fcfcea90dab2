/*
 * Launches the app against a stub server and checks the main screen: the home grid and its ad
 * pager, the footer tabs that switch fragments, and the tiles. This class starts its own
 * StubServer in BeforeClass instead of using TestSupport's rule. It never logs in, so the user tab
 * and the second grid's tile are expected to open the login screen.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.beltanex.ccit.activity.LoginActivity;
import com.beltanex.ccit.activity.MainActivity;
import com.beltanex.ccit.activity.NewsActivity;
import com.beltanex.ccit.fragment.MainFragment;
import com.beltanex.ccit.fragment.MoreFragment;
import com.beltanex.ccit.fragment.SettingFragment;
import com.beltanex.ischool.ccit.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppStart;
import stub.StubServer;

/** The launcher, the main shell's tabs and the home grid with the stub's ads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static StubServer server;

	/**
	 * One server for all tests of the class, stopped after the last one.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Fragment shown(Activity main) {
		// The fragment currently attached to the main container; null if none is attached.
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	@Test
	public void launcherOpensMainScreenWithHomeGridAndAds() throws Exception {
		Activity main = AppStart.launch();
		assertTrue(main instanceof MainActivity);
		assertTrue(shown(main) instanceof MainFragment);
		// The first home grid shows five tiles.
		assertEquals(5, ((GridView) main.findViewById(R.id.main_menu_zx_gv)).getAdapter().getCount());
		ViewPager ads = (ViewPager) main.findViewById(R.id.main_ad_totation);
		// The ad pager gets its adapter only after the stub's ads arrive, so the test waits for
		// it.
		AppStart.waitFor(() -> ads.getAdapter() != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_top_panel_2).getVisibility());
	}

	@Test
	public void tabsSwitchFragmentsAndUserTabNeedsLogin() throws Exception {
		Activity main = AppStart.launch();
		((RadioButton) main.findViewById(R.id.main_footbar_more)).setChecked(true);
		// Runs the main looper so the tab's fragment transaction is committed before it is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(visible(main, MoreFragment.class));
		((RadioButton) main.findViewById(R.id.main_footbar_setting)).setChecked(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(visible(main, SettingFragment.class));
		((RadioButton) main.findViewById(R.id.main_footbar_user)).setChecked(true);
		// Without a login, the user tab starts the login screen instead of switching fragments.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tileOpensItsScreenOrLogin() throws Exception {
		Activity main = AppStart.launch();
		GridView zx = (GridView) main.findViewById(R.id.main_menu_zx_gv);
		// Tile 0 of the first grid opens the news screen without a login.
		zx.performItemClick(zx.getChildAt(0), 0, 0);
		assertEquals(NewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		GridView bg = (GridView) main.findViewById(R.id.main_menu_bg_gv);
		// Tile 0 of the second grid needs a login and so opens the login screen.
		bg.performItemClick(bg.getChildAt(0), 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * True only if a fragment of the given type is attached and visible; a hidden tab fragment
	 * does not count.
	 */
	private static boolean visible(Activity main, Class<?> type) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return true;
			}
		}
		return false;
	}
}
