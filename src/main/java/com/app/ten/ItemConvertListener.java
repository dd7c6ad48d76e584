package com.app.ten;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Listener of the TOP call that converts an item into its click url: opens the click url of the
 * reply, or the url it was given when the call fails or the reply holds none.
 */
class ItemConvertListener implements com.taobao.top.android.ApiListener {
	final MainActivity act;
	final String url;

	ItemConvertListener(MainActivity a, String url) {
		this.act = a;
		this.url = url;
	}

	/**
	 * Depth-first search through objects and arrays for the first non-empty click_url. Returns
	 * null when there is none.
	 */
	private String findClickUrl(Object node) {
		if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			// An object's own click_url wins over any nested one.
			if (object.optString("click_url").length() > 0) {
				return object.optString("click_url");
			}
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String found = findClickUrl(object.opt(keys.next()));
				if (found != null) {
					return found;
				}
			}
		} else if (node instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) node).length(); i++) {
				String found = findClickUrl(((JSONArray) node).opt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void onComplete(JSONObject reply) {
		String clickUrl = findClickUrl(reply);
		// Falls back to the given url when the reply holds no click_url anywhere.
		act.openUrl(clickUrl != null ? clickUrl : url);
	}

	public void onError(Exception error) {
		Log.v(MainActivity.logTag, "item convert failed, open " + url, error);
		act.openUrl(url);
	}
}
