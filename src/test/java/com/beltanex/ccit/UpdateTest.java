/*
 * Checks the update path at start-up and the crash reporting. On launch the app compares its
 * version with the server's versions list and offers an update only for a higher one. Accepting
 * the offer starts ApkUpdateService, which these tests run to completion by hand. A test then
 * checks the downloaded file, the removal of partial or old files and the install intent. The
 * crash handler's private report method is called by reflection, and its entry is read back from
 * the server's crashLogs.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltanex.android.framework.dto.ApkDownloadInfo;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.service.ApkUpdateService;
import com.beltanex.ccit.application.CrashHandler;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ischool.ccit.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.AppStart;

/** The start's update check, the APK download and install, and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * One stub server for the class; the version added by the first test is removed again in its
	 * finally block.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/**
	 * The stub's 1.1 package, also served under /app/files, used to check that downloads arrive
	 * byte for byte.
	 */
	private static final File APK_1_1 = new File("stubs/server/files/ccit_1.1.apk");

	@Test
	public void higherVersionIsOfferedAndItsApkArrivesWholeAndIsInstalled() throws Exception {
		// Adds versionCode 2 so that the start-up check finds a higher version; finally removes it
		// so the other tests see only the stub's own versions.
		JSONArray versions = TestSupport.server.data().getJSONArray("versions");
		JSONObject v11 = JSONObject.parseObject("{\"versionCode\":2,\"versionName\":\"1.1\",\"changeLog\":\"修复问题\","
				+ "\"apkUrl\":\"/app/files/ccit_1.1.apk\",\"prcodePath\":\"/newactiveschool/files/prcode.png\"}");
		versions.add(v11);
		try {
			// A leftover older package, which a successful download has to delete.
			File old = new File(AppEnvironmentConfig.getApkDir(), "CCIT_1.0.apk");
			old.getParentFile().mkdirs();
			old.createNewFile();
			Activity main = AppStart.launch();
			// The offer arrives asynchronously after the launch, as a CustomDialog.
			AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
			CustomDialog offer = (CustomDialog) ShadowDialog.getLatestDialog();
			assertEquals("1.1", ((TextView) offer.findViewById(R.id.tvVersion)).getText().toString());
			assertEquals("修复问题", ((TextView) offer.findViewById(R.id.tvLog)).getText().toString());
			AccountTest.button(offer, "更新").performClick();

			// Accepting starts the download service from the main activity, and that service is
			// run here until it stops itself.
			download(shadowOf(main).getNextStartedService());
			File apk = new File(AppEnvironmentConfig.getApkDir(), "CCIT_1.1.apk");
			assertArrayEquals(Files.readAllBytes(APK_1_1.toPath()), Files.readAllBytes(apk.toPath()));
			assertFalse(old.exists());
			// The install request is started from the application context with the downloaded file
			// as its data.
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		} finally {
			versions.remove(v11);
		}
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		// Clears a value that the start-up requests fill again. Once it is refilled, the version
		// reply has had its chance to open a dialog.
		AppModel.setPrefString("app_share_text_context", "");
		AppStart.launch();
		AppStart.waitFor(() -> !AppModel.getPrefString("app_share_text_context", "").isEmpty());
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
	}

	@Test
	public void downloadResumesAndKeepsOnlyAWholeFile() throws Exception {
		byte[] whole = Files.readAllBytes(APK_1_1.toPath());
		ApkDownloadInfo resumed = info("ccit_1.1.apk");
		new File(resumed.getTempLocalFile()).getParentFile().mkdirs();
		// A temp file holding only the first 100 bytes stands for an interrupted download.
		Files.write(new File(resumed.getTempLocalFile()).toPath(), Arrays.copyOf(whole, 100));
		download(intent(resumed));
		// The finished file must equal the whole package, and the temp file must be gone.
		assertArrayEquals(whole, Files.readAllBytes(new File(resumed.getLocalFile()).toPath()));
		assertFalse(new File(resumed.getTempLocalFile()).exists());
		assertEquals(resumed.getLocalFile(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());

		// A remote file the server does not have leaves no local file and starts no install.
		ApkDownloadInfo missing = info("ccit_9.9.apk");
		download(intent(missing));
		assertFalse(new File(missing.getLocalFile()).exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void crashHandlerIsJoinedAtStartAndReportsTheCrash() throws Exception {
		// Application start-up installs the crash handler as the default handler for uncaught
		// exceptions.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// uncaughtException ends the process after the report; the report alone is run here
		Method report = CrashHandler.class.getDeclaredMethod("sendErrorLog", Throwable.class);
		report.setAccessible(true);
		report.invoke(CrashHandler.getInstance(), new IllegalStateException("boom"));
		JSONArray logs = TestSupport.server.data().getJSONArray("crashLogs");
		// The report just sent is the last entry in crashLogs.
		JSONObject log = logs.getJSONObject(logs.size() - 1);
		// The crash text starts with the exception's string form followed by a semicolon.
		assertTrue(log.getString("crashInfo").startsWith("java.lang.IllegalStateException: boom;"));
		assertEquals(1, log.getIntValue("systemName"));
	}

	private static ApkDownloadInfo info(String remoteName) {
		// Paths are joined by plain concatenation, so the APK directory string must end with a
		// separator.
		String dir = AppEnvironmentConfig.getApkDir();
		ApkDownloadInfo info = new ApkDownloadInfo();
		info.setRemoteFile("http://127.0.0.1:8080/app/files/" + remoteName);
		info.setLocalFile(dir + remoteName);
		info.setTempLocalFile(dir + remoteName + ".temp");
		info.setOldLocalFile(dir + "CCIT_old.apk");
		return info;
	}

	private static Intent intent(ApkDownloadInfo info) {
		Application app = RuntimeEnvironment.getApplication();
		// The service reads its download description from this extra.
		return new Intent(app, ApkUpdateService.class).putExtra("APK_AUTO_UPLOAD_PARAM_OBJ", info);
	}

	/** Runs the service as Android would for that intent, until it stops itself. */
	private static void download(Intent intent) throws Exception {
		// startCommand is given flags 0 and start id 1, as for a first start.
		ApkUpdateService service = Robolectric.buildService(ApkUpdateService.class, intent).create().startCommand(0, 1).get();
		// The service ends by calling stopSelf, which is the only signal that the download has
		// finished.
		AppStart.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}
}
