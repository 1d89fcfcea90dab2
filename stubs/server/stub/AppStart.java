package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: runs the stub server, launches the app as Android does (the manifest's launcher) under
 * Robolectric, pointed at the stub by the ccit.host setting, and stays on the main screen; prints what the
 * screen shows and writes target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			Activity main = launch();
			View home = main.findViewById(com.beltanex.ischool.ccit.R.id.main_top_panel_2);
			waitFor(() -> home.getVisibility() == View.VISIBLE);
			long shown = System.currentTimeMillis() + 3000; // pictures arrive from the stub in the background
			waitFor(() -> System.currentTimeMillis() > shown);
			View screen = main.getWindow().getDecorView();
			System.out.println("Screen: " + main.getClass().getSimpleName());
			print(screen, "  ");
			File png = new File("target/start-screen.png");
			png.getParentFile().mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** Starts the manifest's launcher activity and follows it to the next screen (the main screen). */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(intent);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return start(shadowOf(splash).getNextStartedActivity());
	}

	/** Starts the activity that an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (server replies arrive from a background thread). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			System.out.println(indent + "[pager: " + ((ViewPager) view).getAdapter().getCount() + " pages]");
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			System.out.println(indent + "[list: " + ((AdapterView<?>) view).getAdapter().getCount() + " items]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
