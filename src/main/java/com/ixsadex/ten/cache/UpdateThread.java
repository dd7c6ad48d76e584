/*
 * Worker thread that calls DataManager.downloadUpdate at once with its stored URL and path and
 * logs any exception.
 */
package com.ixsadex.ten.cache;

import android.util.Log;

class UpdateThread extends Thread {

	final boolean forceUpdate;
	final String url;
	final String filePath;

	final DataManager manager;

	UpdateThread(DataManager manager, boolean forceUpdate, String url,
			String filepath) {
		super();
		this.manager = manager;
		this.forceUpdate = forceUpdate;
		this.url = url;
		this.filePath = filepath;
	}

	@Override
	public void run() {
		try {
			Log.v("Update", "Prepare update.");
			manager.downloadUpdate(manager.config.apkFileSize, forceUpdate, url,
					filePath);
		} catch (Exception ex) {
			Log.e(DataManager.tag, "cannot update to "
					+ manager.config.latestVersion, ex);
		}
		// Reached after a logged exception too, so the manager's updateStarted flag is cleared
		// either way.
		manager.updateStarted = false;
	}
}
