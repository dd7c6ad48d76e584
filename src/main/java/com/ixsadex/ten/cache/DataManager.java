/*
 * Acts as the process-wide data facade. createInstance builds one instance, which starts a
 * low-priority cache cleaner and then, in initialize, creates the CacheManager, loads AppConfig,
 * sizes an LRU bitmap cache and loads the catalog list. Catalogs, item pages and images are
 * fetched through the CacheManager and turned into model objects by copying JSON string values
 * onto public fields. Bitmaps are shared between threads under one lock. For updates, checkUpdate
 * or startUpdateDownload spawns a worker that calls back into downloadUpdate, which reports to the
 * registered Handler.
 */
package com.ixsadex.ten.cache;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.ixsadex.ten.config.LruCache;
import com.ixsadex.ten.model.AdvItem;
import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.model.Item;
import com.ixsadex.ten.model.ItemPage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager {

	static String tag = DataManager.class.getSimpleName();

	/**
	 * Null until createInstance runs; getInstance never creates it.
	 */
	private static DataManager instance;

	AppConfig config;
	Resources resources;
	ActivityManager.MemoryInfo memoryInfo;

	Map bitmapCache;
	CacheManager fileLoader;
	public Catalog[] catalogs;
	Lock lock;
	Handler handler;

	boolean updateStarted = false;

	Thread updateThread;
	Thread delayedUpdateThread;

	boolean forceUpdateFlag = false;
	/**
	 * Guards against a nested call within downloadUpdate; other threads are already held back by
	 * the method's synchronized lock.
	 */
	boolean downloading = false;

	private DataManager(Resources resources,
			ActivityManager.MemoryInfo memoryInfo) {
		super();
		if (resources != null) {
			this.resources = resources;
		}
		if (memoryInfo != null) {
			this.memoryInfo = memoryInfo;
		}

		lock = new ReentrantLock();
		// Started before initialize sets fileLoader, but it sleeps ten minutes before using it.
		Thread cacheCleaner = new CacheCleaner(this);
		cacheCleaner.setPriority(Thread.MIN_PRIORITY);
		cacheCleaner.start();

		catalogs = new Catalog[0];

		initialize();
	}

	public static DataManager getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that concurrent first calls create one instance. Later calls ignore their
	 * arguments and return the existing instance.
	 */
	public static synchronized DataManager createInstance(Resources resources,
			ActivityManager.MemoryInfo memoryInfo) {
		if (instance == null) {
			instance = new DataManager(resources, memoryInfo);
		}
		return instance;
	}

	/**
	 * Fills each public field, inherited ones included, whose name is a JSON key. The value is
	 * read as a string and converted for String, int, long, float, double and boolean fields,
	 * boxed or primitive; other types are skipped. A value that fails to convert, such as "abc"
	 * for an int, is printed and leaves only that field unset.
	 */
	private Object populateFromJson(Object object, JSONObject jsonObject) {
		Field[] fields = object.getClass().getFields();
		for (Field field : fields) {
			try {
				String name = field.getName();
				if (jsonObject.has(name)) {
					String value = jsonObject.getString(name);
					if (field.getType() == String.class) {
						field.set(object, value);
					} else if (field.getType() == Integer.class
							|| field.getType() == Integer.TYPE) {
						field.set(object, Integer.valueOf(value));
					} else if (field.getType() == Long.class
							|| field.getType() == Long.TYPE) {
						field.set(object, Long.valueOf(value));
					} else if (field.getType() == Float.class
							|| field.getType() == Float.TYPE) {
						field.set(object, Float.valueOf(value));
					} else if (field.getType() == Double.class
							|| field.getType() == Double.TYPE) {
						field.set(object, Double.valueOf(value));
					} else if (field.getType() == Boolean.class
							|| field.getType() == Boolean.TYPE) {
						field.set(object, Boolean.valueOf(value));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Reuses a file that checkFile accepts, otherwise downloads it; a file of the wrong size is
	 * deleted first. On a non-null result it sends message 1110 for a forced update and 1111
	 * otherwise, each carrying the target path.
	 */
	final synchronized void downloadUpdate(long fileSize, boolean forceUpdate,
			String updateUrl, String filepath) {
		if (downloading) {
			return;
		}
		downloading = true;
		Log.v("Update", "Start update.");
		String resultPath = null;
		if (checkFile(filepath, fileSize, true)) {
			resultPath = filepath;
		} else {
			resultPath = fileLoader.downloadUpdate(updateUrl, filepath, fileSize);
		}
		Log.v("Update", "Download finished for :" + config.latestVersion
				+ "  filepath:" + resultPath);
		if (resultPath != null && handler != null) {
			if (forceUpdate) {
				Log.v("Update", "Notify app update msg.");
				handler.sendMessage(handler.obtainMessage(1110,
						filepath));
			} else {
				Log.v("Update", "Notify app downloaded msg.");
				handler.sendMessage(handler.obtainMessage(
						1111, filepath));
			}
		}
		downloading = false;
	}

	/**
	 * True only for an existing regular file whose length equals fileSize. A fileSize of 0 or less
	 * skips the size test, so any existing file passes.
	 */
	private boolean checkFile(String filepath, long fileSize,
			boolean deleteIfWrongSize) {
		File file = new File(filepath);
		if (file.exists() && file.isFile()) {
			if (fileSize > 0) {
				if (file.length() != fileSize) {
					Log.v("Update", "File size of " + file.length()
							+ ", but except for " + fileSize + " from config file.");
					if (deleteIfWrongSize) {
						file.delete();
					}
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The list is requested with a two-hour span in milliseconds. Any fetch or parse failure
	 * returns an empty array, not null.
	 */
	private Catalog[] loadCatalogs() {
		String url = config.catListUrl;

		try {
			CacheEntry cacheEntry = fileLoader.load(url, true, 1000l * 60 * 60 * 2, false);
			String jsonStr = new String(cacheEntry.bytes, "UTF-8");

			JSONObject jsonObject = new JSONObject(jsonStr);

			JSONArray entries = jsonObject.getJSONArray("catalogs");
			Catalog[] catalogs = new Catalog[entries.length()];

			for (int i = 0; i < catalogs.length; i++) {
				catalogs[i] = (Catalog) populateFromJson(
						new Catalog(), entries.getJSONObject(i));
			}
			Log.i(getClass().getSimpleName(), "catalogs loaded, size of "
					+ catalogs.length);

			return catalogs;
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "", ex);
		}
		return new Catalog[0];
	}

	// Returns only an already cached bitmap; a non-null size maps the url to
	// its resized image.
	public Bitmap getCachedBitmap(String url, String size) {
		// The scheme is stripped and the remainder placed after the size and "-1/", so a url with
		// or without a scheme maps to the same key.
		if (size != null) {
			String imgurl = null;
			int idx = url.indexOf("://");
			if (idx == -1) {
				imgurl = "http://img.taoban.com/i/" + size + "-1/" + url;
			} else {
				imgurl = "http://img.taoban.com/i/" + size + "-1/"
						+ url.substring(idx + 3);
			}
			url = imgurl;
		}
		Bitmap bitmap = null;
		try {
			lock.lock();
			bitmap = (Bitmap) bitmapCache.get(url);
		} finally {
			lock.unlock();
		}
		return bitmap;
	}

	public ItemPage loadItemPage(Catalog catalog, int currentPage) {
		// A null cache entry or any JSON error yields null. Page counters are kept as the strings
		// received.
		CacheEntry cacheEntry = fileLoader.getPageItem(catalog, config.catItemUrl,
				config.pageSize, currentPage);
		try {
			if (cacheEntry != null) {
				String jsonStr = new String(cacheEntry.bytes, "UTF-8");
				JSONObject jsonObject = new JSONObject(jsonStr);

				JSONArray entries = jsonObject.getJSONArray("items");
				ArrayList<Item> items = new ArrayList<Item>();
				for (int i = 0; i < entries.length(); i++) {
					Object item = populateFromJson(
							new Item(), entries.getJSONObject(i));
					items.add((Item) item);
				}
				Log.i(getClass().getSimpleName(),
						"item loaded, size of " + items.size());

				ItemPage itemPage = new ItemPage();
				itemPage.setItems(items);
				itemPage.setCatalogName(jsonObject.getString("catalogName"));
				itemPage.setCurrentPage(jsonObject.getString("currentPage"));
				itemPage.setTotalCount(jsonObject.getString("totalCount"));
				itemPage.setTotalPage(jsonObject.getString("totalPage"));
				itemPage.setDataTime(cacheEntry.timestamp);
				itemPage.setPriceFilter(catalog.getPriceFilter());
				return itemPage;
			}
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "", ex);
		}
		return null;
	}

	public AdvItem getAdvert(String location) {
		if (config == null || config.adverts == null) {
			return null;
		}
		return (AdvItem) config.adverts.get(location);
	}

	public void setCurrentVersion(int v) {
		config.currentVersion = v;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Uses the same url rewriting as getCachedBitmap, so both look up the same key.
	 */
	public Bitmap loadBitmap(String url, String size) {
		if (size != null) {
			String imgurl = null;
			int idx = url.indexOf("://");
			if (idx == -1) {
				imgurl = "http://img.taoban.com/i/" + size + "-1/" + url;
			} else {
				imgurl = "http://img.taoban.com/i/" + size + "-1/"
						+ url.substring(idx + 3);
			}
			url = imgurl;
		}

		Bitmap bitmap = null;
		try {
			lock.lock();
			bitmap = (Bitmap) bitmapCache.get(url);
		} finally {
			lock.unlock();
		}

		// The lock is released during load and decode, so two threads missing the same url may
		// both fetch it, and the later put replaces the earlier one. Undecodable bytes are not
		// cached, so the next call retries.
		if (bitmap == null) {
			CacheEntry cacheEntry = fileLoader.load(url, true, -1l, true);
			if (cacheEntry != null && cacheEntry.bytes != null) {
				bitmap = BitmapFactory.decodeByteArray(cacheEntry.bytes, 0,
						cacheEntry.bytes.length);
				if (bitmap != null) {
					try {
						lock.lock();
						bitmapCache.put(url, bitmap);
					} finally {
						lock.unlock();
					}
				}
			} else {
				Log.v(tag, "cannot load bytes from " + url);
			}
		}
		return bitmap;
	}

	public void initialize() {
		fileLoader = new CacheManager();
		config = new AppConfig(resources, memoryInfo, fileLoader);
		// Capacity and a second limit 10% higher both come from the memory-scaled size, e.g. 30
		// and 33.
		bitmapCache = new LruCache(config.imgCacheSize,
				config.imgCacheSize + config.imgCacheSize / 10);
		// Must follow AppConfig, which supplies the catalog URL.
		catalogs = loadCatalogs();
	}

	public String getSearchPageUrl() {
		if (config != null) {
			return config.getString("search_page_url");
		}
		return null;
	}

	public int getFlowListColumn() {
		return config.flowListColumn;
	}

	public int getListImgWidth() {
		return config.listImgWidth;
	}

	public void clearCache() {
		// Passes 0 where the background cleaner passes 30.
		fileLoader.cleanup(0);
	}

	public Catalog[] getCatalogs() {
		return catalogs;
	}

	/**
	 * Reads the raw value on each call; while currentVersion is still 0, any positive latest
	 * version counts as new.
	 */
	public boolean hasNewVersion() {
		return config.getInt("lastestVersion", 0) > config.currentVersion;
	}

	public String getLatestVersionName() {
		return config.getString("lastestVersionName");
	}

	public boolean isForceUpdate() {
		return "true".equals(config.getString("forceUpdate"));
	}

	public String getUpdateFilePath() {
		String updateFilePath = null;
		// Requires currentVersion of at least 1 and behind latest, plus a file passing the size
		// check, which here never deletes it.
		if (config.currentVersion >= 1
				&& config.latestVersion > config.currentVersion) {
			String filepath = fileLoader.getApkPath(config.latestVersion);
			if (checkFile(filepath, config.apkFileSize, false)) {
				updateFilePath = filepath;
			}
		}
		return updateFilePath;
	}

	public void checkUpdate() {
		boolean forceUpdate = "true".equals(config
				.getString("forceUpdate"));
		String updateUrl = config.getString("androidApkUpdateUrl");
		Log.v("Update", "currentVersion [" + config.currentVersion
				+ "]  forceUpdate[" + forceUpdate + "] " + "ver["
				+ config.latestVersion + "] url: " + updateUrl + " ");

		// Stops unless the current version is known and older, no valid file already exists and an
		// update URL is set. Only a forced update is scheduled here, on a delayed thread.
		if (config.currentVersion <= 0 || config.latestVersion <= config.currentVersion) {
			return;
		}

		String filepath = fileLoader.getApkPath(config.latestVersion);
		if (checkFile(filepath, config.apkFileSize, false)) {
			Log.v("Update", "Update file existed.");
			return;
		}
		if (updateUrl == null || updateUrl.length() <= 0) {
			return;
		}
		if (forceUpdate) {
			if (delayedUpdateThread == null || !delayedUpdateThread.isAlive()) {
				delayedUpdateThread = new DelayedUpdater(this, forceUpdate,
						updateUrl, filepath);
				delayedUpdateThread.setPriority(Thread.MIN_PRIORITY);
				delayedUpdateThread.start();
			}
		}
	}

	public void startUpdateDownload() {
		// Skips checkUpdate's version and URL checks and starts at once, but not while a previous
		// UpdateThread is alive.
		if (updateThread == null || !updateThread.isAlive()) {
			boolean forceUpdate = "true".equals(config
					.getString("forceUpdate"));
			String updateUrl = config
					.getString("androidApkUpdateUrl");
			String filepath = fileLoader.getApkPath(config.latestVersion);

			updateThread = new UpdateThread(this, forceUpdate, updateUrl,
					filepath);
			updateThread.setPriority(Thread.MIN_PRIORITY);
			updateThread.start();
		}
	}

	public void clearBitmapCache() {
		try {
			lock.lock();
			bitmapCache.clear();
		} finally {
			lock.unlock();
		}
	}
}
