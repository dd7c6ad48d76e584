package com.app.ten;

import android.app.Application;

import com.ixsadex.ten.cache.DataManager;

/**
 * The application; keeps the DataManager that the splash screen loaded.
 */
public class LaunchApplication extends Application {
	DataManager dataManager;

	/**
	 * The field holds null until this is called.
	 */
	public void setCache(DataManager dataManager) {
		this.dataManager = dataManager;
	}
}
