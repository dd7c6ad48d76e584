/*
 * Worker thread that waits three minutes (180000 ms), then calls DataManager.downloadUpdate with
 * its stored URL and path. An interrupt during the wait is logged and skips the download.
 */
package com.ixsadex.ten.cache;

import android.util.Log;

class DelayedUpdater extends Thread {

	final DataManager manager;

	final boolean forceUpdate;
	final String url;
	final String filePath;

	DelayedUpdater(DataManager manager, boolean forceUpdate, String url,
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
			Thread.sleep(180000L);
			Log.v("Update", "sleep has been interrupted.");
			// The APK size is read from config when the wait ends, not at construction.
			manager.downloadUpdate(manager.config.apkFileSize, forceUpdate, url,
					filePath);
		} catch (Exception ex) {
			Log.e(DataManager.tag, "cannot update to "
					+ manager.config.latestVersion, ex);
		}
	}
}
