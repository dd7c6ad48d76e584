/*
 * Starts the app from the splash screen under several server conditions, driven through AppDriver.
 * With the server up, the main screen shows its catalogs. With the proxy port pointed where no
 * server listens, the splash offers retry or exit. A forced update with an apk already on external
 * storage offers to install it. After one online run, data and pictures come back from the disk
 * cache with the server gone. Dialog answers are followed by idling the main looper, so their
 * handlers run before the checks.
 */
package com.app.ten;

import static com.app.ten.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsadex.ten.config.AppConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, with and without the server, with a forced update, and offline. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void start() throws Exception {
		AppDriver.freshStart();
	}

	static AlertDialog dialogSaying(String message) {
		// Waits until the newest dialog exists and is showing, then checks its message text.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** Taps the dialog's button; the dialog hands the tap on through the main looper. */
	static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startShowsTheServersCatalogs() {
		MainActivity main = AppDriver.startToMainScreen();
		assertEquals("女装", main.channelIndicator.getText().toString());
		ViewGroup leftMenu = (ViewGroup) main.findViewById(R.id.left_menu);
		// The side menu holds four catalog entries; the title of the fourth is checked.
		assertEquals(4, leftMenu.getChildCount());
		assertEquals("美食", ((TextView) leftMenu.getChildAt(3).findViewById(R.id.dropMenuTitle)).getText().toString());
	}

	@Test
	public void withoutServerAsksToRetryOrExit() throws Exception {
		// Pointing http.proxyPort at a port with no server leaves the app's requests without a
		// server to answer.
		System.setProperty("http.proxyPort", AppDriver.portWithNoServer());
		SplashActivity splash = AppDriver.launch();
		answer(dialogSaying("无法取得服务端数据，重试？"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());

		// In the second run the dialog record is reset so dialogSaying sees only the new dialog.
		// The port is restored before answering retry, so the retry can reach the server.
		AppDriver.newProcess();
		ShadowAlertDialog.reset();
		AppDriver.launch();
		AlertDialog retry = dialogSaying("无法取得服务端数据，重试？");
		System.setProperty("http.proxyPort", AppDriver.port);
		answer(retry, DialogInterface.BUTTON_POSITIVE);
		// The retry starts the main screen asynchronously, so the test waits for the intent before
		// following it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		AppDriver.follow(MainActivity.class);
	}

	@Test
	public void forcedUpdateWithDownloadedApkAsksToInstall() throws Exception {
		AppDriver.server.config.setProperty("forceUpdate", "true");
		// The apk is copied to the data directory on external storage, and the install intent is
		// expected to point at this very file.
		File apk = new File(Environment.getExternalStorageDirectory(), AppConstants.dataDirPath + "lastest_version_2.apk");
		apk.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/contentserver/data/update.apk"), apk.toPath());

		SplashActivity splash = AppDriver.launch();
		answer(dialogSaying("发现新版本，是否升级？"), DialogInterface.BUTTON_POSITIVE);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(splash.isFinishing());

		// Answering no lets the start go on to the main screen despite the forced update.
		ShadowAlertDialog.reset();
		AppDriver.launch();
		answer(dialogSaying("发现新版本，是否升级？"), DialogInterface.BUTTON_NEGATIVE);
		AppDriver.follow(MainActivity.class);
	}

	@Test
	public void withServerGoneDataAndPicturesComeFromTheDiskCache() throws Exception {
		ListView list = AppDriver.currentList(AppDriver.startToMainScreen());
		// Waiting for the pictures and for disk writes fills the cache before the server is cut
		// off.
		waitUntil(() -> picturesLoaded(list));
		AppDriver.waitForDiskWrites();
		System.setProperty("http.proxyPort", AppDriver.portWithNoServer());

		AppDriver.newProcess();
		MainActivity again = AppDriver.startToMainScreen();
		assertEquals("女装", again.channelIndicator.getText().toString());
		ListView cached = AppDriver.currentList(again);
		waitUntil(() -> picturesLoaded(cached));
	}

	/**
	 * A picture counts as loaded when its tag equals the id recorded under last_loaded_img_id.
	 */
	static boolean picturesLoaded(ListView list) {
		View picture = list.findViewById(R.id.flow_item_img_1);
		return picture.getTag().equals(picture.getTag(R.string.last_loaded_img_id));
	}
}
