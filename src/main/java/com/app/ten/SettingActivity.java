/*
 * Settings screen that wires each row to its listener and keeps its toggles in the app's private
 * shared preferences. The handler is static and is also handed to the DataManager, so data
 * callbacks reach the newest settings screen. Both toggles start from stored values, which default
 * to true when unset.
 */
package com.app.ten;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.config.AppConstants;

import java.text.SimpleDateFormat;

/**
 * Settings: cache, browser choice, push and shortcut, feedback, rating and update.
 */
public class SettingActivity extends Activity {
	static String TAG = SettingActivity.class.getSimpleName();
	/**
	 * Static, so it always points at the most recently created settings screen.
	 */
	static SettingHandler handler;
	DataManager dataManager;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		handler = new SettingHandler(this);
		dataManager = DataManager.getInstance();
		dataManager.setHandler(handler);
		findViewById(R.id.setting_back).setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.setting_clear_cache).setOnClickListener(new ClearCacheClickListener(this));
		findViewById(R.id.setting_comment).setOnClickListener(new CommentClickListener(this));
		findViewById(R.id.setting_rate).setOnClickListener(new RateClickListener(this));
		findViewById(R.id.setting_web_view_toggle).setOnClickListener(new SettingToggleListener(this));
		findViewById(R.id.setting_web_view_toggle).setSelected(isUseWebView());
		findViewById(R.id.setting_push_toggle).setOnClickListener(new SettingToggleBothListener(this));
		// The push toggle's first state comes from the shortcut key, not from the notification
		// key.
		findViewById(R.id.setting_push_toggle).setSelected(isShortcutEnabled());
		findViewById(R.id.setting_update).setOnClickListener(
				new UpdateClickListener(this, dataManager.getUpdateFilePath(), dataManager.getLatestVersionName()));
		handler.sendEmptyMessage(1111);
	}

	private SharedPreferences preferences() {
		return getSharedPreferences(AppConstants.preferenceName, Context.MODE_PRIVATE);
	}

	boolean isUseWebView() {
		return preferences().getBoolean(AppConstants.useWebViewKey, true);
	}

	void setUseWebView(boolean use) {
		// commit writes synchronously, so the value is stored before the call returns.
		preferences().edit().putBoolean(AppConstants.useWebViewKey, use).commit();
	}

	boolean isShortcutEnabled() {
		return preferences().getBoolean(AppConstants.shortcutAddedKey, true);
	}

	void setShortcutEnabled(boolean enabled) {
		preferences().edit().putBoolean(AppConstants.shortcutAddedKey, enabled).commit();
	}

	void setNotificationEnabled(boolean enabled) {
		// Stored as the text "true" or "false", not as a boolean, so readers of this key must use
		// getString.
		preferences().edit().putString(AppConstants.notificationPrefKey, "" + enabled).commit();
	}
}
