/*
 * Background thread that waits ten minutes, runs cleanup(30) once and ignores any failure.
 */
package com.ixsadex.ten.cache;

class CacheCleaner extends Thread {

	final DataManager manager;

	CacheCleaner(DataManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000l * 60 * 10);
			manager.fileLoader.cleanup(30);
		} catch (Exception ex) {
		}
	}
}
