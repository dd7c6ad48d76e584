package com.taobao.top.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the TOP SDK's API request (an API service, not rebuilt): the method name and its
 * parameters.
 */
public class h {
	String method;
	final Map<String, String> params = new LinkedHashMap<String, String>();

	public void a(String method) {
		this.method = method;
	}

	public void a(String key, String value) {
		params.put(key, value);
	}

	/** Takes the parameters as key, value pairs in one array. */
	public void a(String[] pairs) {
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
	}
}
