package com.taobao.top.android;

import org.json.JSONObject;

/**
 * Stand-in for the TOP SDK's API call listener (an API service, not rebuilt): a call ends in
 * exactly one of the two methods.
 */
public interface ApiListener {
	void onComplete(JSONObject reply);

	void onError(Exception error);
}
