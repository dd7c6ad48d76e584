package com.taobao.top.android;

import java.io.IOException;

/**
 * Stand-in for the TOP SDK's API client (an API service, not rebuilt). There is no TOP server
 * here, so every call is answered through the listener's failure callback.
 */
public class c {
	final String appKey;

	private c(String appKey) {
		this.appKey = appKey;
	}

	public static c a(String appKey) {
		return new c(appKey);
	}

	public void a(h request, Long userId, ApiListener listener, boolean async) {
		listener.onError(new IOException("no TOP server for " + request.method + " (app key " + appKey + ")"));
	}
}
