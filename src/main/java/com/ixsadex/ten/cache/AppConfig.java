/*
 * Builds the app's runtime settings in two passes. readResources fills defaults from Android
 * string resources, then loadConfig fetches a JSON config through the CacheManager and overrides
 * each field whose key it finds. In both passes the ${net_res_host} placeholder in URL templates
 * is replaced with the current host. The constructor must run readResources first, because
 * loadConfig relies on the map and config URL it sets. The raw string map stays readable through
 * getInt, getLong and getString, and a separate advert JSON is parsed into AdvItem entries keyed
 * by their JSON key.
 */
package com.ixsadex.ten.cache;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.util.Log;

import com.app.ten.R;
import com.ixsadex.ten.config.AppConstants;
import com.ixsadex.ten.model.AdvItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppConfig {

	public String netResHost;
	public String catListUrl;
	public String catItemUrl;

	public String catAdvUrl;
	public String configUrl;

	CacheManager fileLoader;

	/**
	 * Raw remote values keyed by JSON key. readResources creates it empty, so it stays non-null
	 * even when the fetch fails.
	 */
	public Map configValues;
	/**
	 * Left null when the advert fetch throws, and DataManager.getAdvert checks for that.
	 */
	public Map adverts;

	public int imgCacheSize = 10;
	public int pageSize = 30;
	public int flowListColumn = 3;
	public int listImgWidth = 120;
	public int currentVersion = 0;
	public int latestVersion = 0;
	public long apkFileSize = 0;

	public AppConfig(Resources resources,
			ActivityManager.MemoryInfo memoryInfo, CacheManager fileLoader) {
		this.fileLoader = fileLoader;
		readResources(resources, memoryInfo);
		loadConfig();
	}

	/**
	 * With no MemoryInfo the value is halved. Below 50 MB of available memory it scales linearly
	 * and is floored at 20. For example, val 100 with 25 MB gives 100*25/50 = 50, while 30 with 10
	 * MB gives 6, which is raised to 20. At 50 MB or more the value is unchanged.
	 */
	private int calcCacheSize(ActivityManager.MemoryInfo memoryInfo, int val) {
		if (memoryInfo == null) {
			val = val / 2;
			return val;
		}
		long capacity = memoryInfo.availMem / (1024 * 1024);
		if (capacity < 50) {
			val = new Long(val * capacity / 50).intValue();
			if (val < 20) {
				val = 20;
			}
		}
		return val;
	}

	private AdvItem parseAdvert(String key, JSONObject jsonObject) {
		AdvItem advert = null;
		try {
			advert = new AdvItem();
			advert.key = key;

			if (jsonObject.has("link")) {
				advert.link = jsonObject.getString("link");
			}
			if (jsonObject.has("image")) {
				advert.imageUrl = jsonObject.getString("image");
			}
			if (jsonObject.has("openInApp")) {
				advert.openInApp = jsonObject.getString("openInApp");
			}
			if (jsonObject.has("height")) {
				advert.imageHeight = jsonObject.getString("height");
			}
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "", ex);
			advert = null;
		}
		return advert;
	}

	/**
	 * Any exception is logged and the remaining resource defaults stay in place; this includes a
	 * failed fetch, whose null result throws at keys(). Fields assigned before the failure keep
	 * their new values.
	 */
	private void loadConfig() {
		try {
			Log.i(getClass().getSimpleName(), configUrl);

			JSONObject config = fetchConfigJson(configUrl);
			Iterator<String> iterator = config.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				configValues.put(key, config.getString(key));
			}

			// The host is read first so the URL templates below resolve against it. A template
			// missing remotely keeps the resource URL, which was resolved with the resource host.
			if (configValues.containsKey("net_res_host")) {
				netResHost = (String) configValues.get("net_res_host");
			}
			if (configValues.containsKey("page_size")) {
				pageSize = Integer.valueOf((String) configValues
						.get("page_size"));
			}
			// Rounds down to a multiple of the grid column count, e.g. 31 with 4 columns gives 28.
			pageSize = (pageSize / AppConstants.gridColumns) * AppConstants.gridColumns;
			if (configValues.containsKey("cat_list_url")) {
				catListUrl = ((String) configValues.get("cat_list_url"))
						.replaceAll(Pattern.quote("${net_res_host}"),
								netResHost);
			}
			if (configValues.containsKey("cat_adv_url")) {
				catAdvUrl = ((String) configValues.get("cat_adv_url"))
						.replaceAll(Pattern.quote("${net_res_host}"),
								netResHost);
			}
			if (configValues.containsKey("cat_item_url")) {
				catItemUrl = ((String) configValues.get("cat_item_url"))
						.replaceAll(Pattern.quote("${net_res_host}"),
								netResHost);
			}
			if (configValues.containsKey("flow_list_column")) {
				flowListColumn = Integer.valueOf((String) configValues
						.get("flow_list_column"));
			}
			if (configValues.containsKey("list_img_witdh")) {
				listImgWidth = Integer.valueOf((String) configValues
						.get("list_img_witdh"));
			}
			latestVersion = getInt("lastestVersion", 0);
			apkFileSize = getLong("androidApkFileSize", 0);

			adverts = loadAdverts();

		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "", ex);
		}
	}

	private void readResources(Resources resources,
			ActivityManager.MemoryInfo memoryInfo) {
		// Integer.valueOf throws on a non-numeric resource string, and with no catch here the
		// failure leaves the constructor.
		imgCacheSize = Integer.valueOf(resources
				.getString(R.string.img_res_cache_size));
		imgCacheSize = calcCacheSize(memoryInfo, imgCacheSize);

		netResHost = resources.getString(R.string.net_res_host);
		configUrl = resources.getString(R.string.config_url).replaceAll(
				Pattern.quote("${net_res_host}"), netResHost);
		catListUrl = resources.getString(R.string.cat_list_url).replaceAll(
				Pattern.quote("${net_res_host}"), netResHost);
		catAdvUrl = resources.getString(R.string.cat_adv_url).replaceAll(
				Pattern.quote("${net_res_host}"), netResHost);
		catItemUrl = resources.getString(R.string.cat_item_url).replaceAll(
				Pattern.quote("${net_res_host}"), netResHost);
		flowListColumn = Integer.valueOf(resources
				.getString(R.string.flow_list_column));
		listImgWidth = Integer.valueOf(resources
				.getString(R.string.list_img_witdh));
		configValues = new HashMap();
	}

	@SuppressWarnings("unchecked")
	private Map loadAdverts() {
		String url = catAdvUrl;
		try {
			Map advertMap = new HashMap();
			CacheEntry cacheEntry = fileLoader.load(url, true,
					1000l * 60 * 30, false);
			String jsonStr = new String(cacheEntry.bytes, "UTF-8");
			JSONObject advertJson = new JSONObject(jsonStr);
			Iterator<String> iterator = advertJson.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// getJSONObject throws on a non-object value, which discards the whole map and
				// returns null. A failure inside parseAdvert drops only that entry.
				AdvItem advert = parseAdvert(key,
						advertJson.getJSONObject(key));
				if (advert != null) {
					advertMap.put(key, advert);
				}
			}
			return advertMap;
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "", ex);
		}
		return null;
	}

	private JSONObject fetchConfigJson(String configUrl) {
		try {
			CacheEntry cacheEntry = fileLoader.load(configUrl, true,
					1000l * 60 * 10, false);
			String json = new String(cacheEntry.bytes, "UTF-8");
			return new JSONObject(json);
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "parse json", ex);
		}
		return null;
	}

	/**
	 * Returns the default for a missing, empty or unparseable value, e.g. "12a".
	 */
	public int getInt(String key, int defaultValue) {
		String val = (String) configValues.get(key);
		if (val != null && val.length() > 0) {
			try {
				defaultValue = Integer.valueOf(val);
			} catch (Exception ex) {
			}
		}
		return defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		String val = (String) configValues.get(key);
		if (val != null && val.length() > 0) {
			try {
				defaultValue = Long.valueOf(val);
			} catch (Exception ex) {
			}
		}
		return defaultValue;
	}

	public String getString(String key) {
		return (String) configValues.get(key);
	}
}
