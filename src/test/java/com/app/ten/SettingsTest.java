/*
 * Exercises the settings screen opened from the main screen's side menu. It covers clearing the
 * cache, the browser and push switches kept in shared preferences, rating, downloading and
 * installing the update, and the feedback form. Each test starts fresh, reaches the main screen
 * through AppDriver, then follows the activity started with request code 1. Dialogs, toasts and
 * started intents are read back through Robolectric shadows. Feedback is checked on AppDriver's
 * test server.
 */
package com.app.ten;

import static com.app.ten.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsadex.ten.config.AppConstants;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, feedback and update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	MainActivity main;

	@Before
	public void start() throws Exception {
		AppDriver.freshStart();
		main = AppDriver.startToMainScreen();
	}

	SettingActivity openSettings() {
		main.findViewById(R.id.leftmenu_setting).performClick();
		// Settings is started for a result with request code 1. The update test later feeds a
		// result back to the main screen under that request.
		assertEquals(1, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		return AppDriver.follow(SettingActivity.class);
	}

	static String text(SettingActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	SharedPreferences preferences() {
		// The same preference file the app writes to, read through the main activity.
		return main.getSharedPreferences(AppConstants.preferenceName, Context.MODE_PRIVATE);
	}

	@Test
	public void settingsOpenFromTheSideMenuAndBackReturns() {
		SettingActivity settings = openSettings();
		assertEquals("可升级至  v1.1,点击安装.", text(settings, R.id.new_ver_hit_text));
		settings.findViewById(R.id.setting_back).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void clearCacheRemovesTheCachedFilesAfterConfirming() throws Exception {
		// Pending disk writes finish first, so the list of cached files is complete before it is
		// taken.
		AppDriver.waitForDiskWrites();
		List<File> cached = AppDriver.cacheFiles();
		assertFalse(cached.isEmpty());
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.setting_clear_cache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认要清除离线缓存？", shadowOf(dialog).getMessage().toString());
		// Only confirming clears the cache; the test then waits for the status text shown once
		// clearing is done.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> text(settings, R.id.clearcache_text).startsWith("缓存已清除, 清除时间:"));
		// pictures still on their way may be cached anew, but what was cached is gone
		assertTrue(cached.stream().noneMatch(File::exists));
	}

	@Test
	public void browserChoiceIsRememberedAndOpensItemsInTheBrowser() {
		SettingActivity settings = openSettings();
		// One tap turns the web view off. Reading the preference with default true means a false
		// value proves it was written.
		settings.findViewById(R.id.setting_web_view_toggle).performClick();
		assertFalse(settings.findViewById(R.id.setting_web_view_toggle).isSelected());
		assertFalse(preferences().getBoolean(AppConstants.useWebViewKey, true));
		settings.findViewById(R.id.setting_back).performClick();
		AppDriver.settle(main);
		// With the web view off, tapping the first grid item starts a VIEW intent for the item's
		// page instead of showing it in the app.
		AppDriver.tap(main, AppDriver.currentList(main).findViewById(R.id.flow_item_layout_1));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://a.m.taobao.com/i36000100.htm?"));

		// The settings screen is still open, so tapping again turns the web view back on, checked
		// with default false this time.
		settings.findViewById(R.id.setting_web_view_toggle).performClick();
		assertTrue(settings.findViewById(R.id.setting_web_view_toggle).isSelected());
		assertTrue(preferences().getBoolean(AppConstants.useWebViewKey, false));
	}

	@Test
	public void pushAndShortcutSwitchDecidesWhetherPushStarts() throws Exception {
		// The push entry point keeps the context it was started with, so a non-null value shows
		// push started during this start.
		assertNotNull(com.igexin.c.a.a().startedWith);
		SettingActivity settings = openSettings();
		// Switching off writes two keys: shortcutAddedKey as boolean false and notificationPrefKey
		// as the string "false".
		settings.findViewById(R.id.setting_push_toggle).performClick();
		assertFalse(settings.findViewById(R.id.setting_push_toggle).isSelected());
		assertFalse(preferences().getBoolean(AppConstants.shortcutAddedKey, true));
		assertEquals("false", preferences().getString(AppConstants.notificationPrefKey, null));

		// The kept context is cleared by hand before the new process starts, so null afterwards
		// shows that this start skipped push.
		com.igexin.c.a.a().startedWith = null;
		AppDriver.newProcess();
		AppDriver.startToMainScreen();
		assertNull(com.igexin.c.a.a().startedWith);

		// Switched back on, the string becomes "true" and the next start starts push again.
		settings.findViewById(R.id.setting_push_toggle).performClick();
		assertEquals("true", preferences().getString(AppConstants.notificationPrefKey, null));
		AppDriver.newProcess();
		AppDriver.startToMainScreen();
		assertNotNull(com.igexin.c.a.a().startedWith);
	}

	@Test
	public void rateOpensTheMarketOrToastsWhenNoneCan() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.setting_rate).performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.app.ten", market.getDataString());

		// checkActivities(true) makes starting an activity with no handler fail, so the second tap
		// takes the toast path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		settings.findViewById(R.id.setting_rate).performClick();
		assertEquals("您没有安装市场", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDownloadsThenInstallsThroughTheMainScreen() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.setting_update).performClick();
		// The hint switches to its downloading text at once. The wait ends only when the data
		// manager has a file path and the hint offers the install again.
		assertEquals("1.1,正在下载...", text(settings, R.id.new_ver_hit_text));
		waitUntil(() -> MainActivity.dataManager.getUpdateFilePath() != null
				&& text(settings, R.id.new_ver_hit_text).equals("可升级至  v1.1,点击安装."));
		settings.findViewById(R.id.setting_back).performClick();

		SettingActivity again = openSettings();
		// With the file already downloaded, the update tap finishes settings with result code 1110
		// instead of downloading again.
		again.findViewById(R.id.setting_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertEquals(1110, shadowOf(again).getResultCode());
		// The result is handed to the main screen by hand. The main screen then starts the package
		// installer on the downloaded file and finishes.
		shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), 1110, shadowOf(again).getResultIntent());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("file://" + MainActivity.dataManager.getUpdateFilePath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(main.isFinishing());
	}

	@Test
	public void feedbackPostsTheFormAndRefusesEmptyTextAndRepeats() {
		openSettings().findViewById(R.id.setting_comment).performClick();
		AddCommentActivity comment = AppDriver.follow(AddCommentActivity.class);
		// A commit with no content is refused with a toast, and nothing is posted.
		comment.findViewById(R.id.comment_commit_btn).performClick();
		assertEquals("请填写意见内容.", ShadowToast.getTextOfLatestToast());

		((EditText) comment.findViewById(R.id.comm_contact_input)).setText("qq 10001");
		((EditText) comment.findViewById(R.id.comm_content_input)).setText("希望多一些居家分类");
		comment.findViewById(R.id.comment_commit_btn).performClick();
		// A second commit while the first is under way is refused, and only one feedback entry
		// reaches the server.
		comment.findViewById(R.id.comment_commit_btn).performClick();
		assertEquals("请不要重复提交.", ShadowToast.getTextOfLatestToast());
		waitUntil(comment::isFinishing);
		assertEquals("建议提交成功.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppDriver.server.feedback.size());
		assertEquals("希望多一些居家分类", AppDriver.server.feedback.get(0).get("content"));
		// The contact comes back under the form key "contect", spelled as the form posts it.
		assertEquals("qq 10001", AppDriver.server.feedback.get(0).get("contect"));
	}
}
