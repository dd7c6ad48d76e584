/*
 * Launcher screen that reads the installed version code and starts SplashLoadThread with it and
 * the resources; the thread reports back through the SplashHandler, which is created first.
 */
package com.app.ten;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixsadex.ten.cache.DataManager;

/**
 * Launcher screen: shows the splash while SplashLoadThread loads the data, then SplashHandler
 * decides what comes next.
 */
public class SplashActivity extends Activity {
	static String TAG = SplashActivity.class.getSimpleName();
	SplashHandler handler;
	DataManager dataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler = new SplashHandler(this);
		// Stays 0 when the package lookup fails, so the load thread still starts.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "cannot find version infomation for " + getPackageName());
		}
		new SplashLoadThread(this, getResources(), versionCode).start();
	}
}
