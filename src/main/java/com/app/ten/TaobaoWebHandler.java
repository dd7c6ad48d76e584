/*
 * Handles web-activity messages. Code 1 loads a new URL with the previous URL as its Referer
 * header, or only stops loading for URLs in the app's own scheme. Code 2 sets the activity title.
 */
package com.app.ten;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class TaobaoWebHandler extends Handler {
    final TaobaoWebActivity activity;

    TaobaoWebHandler(TaobaoWebActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // 改变浏览的 url.
            String url = (String) msg.obj;

            // On the first URL, currentUrl starts as that same URL, so the first Referer equals
            // the page itself.
            if (activity.currentUrl == null) {
                activity.currentUrl = url;
            }

            Log.v(TaobaoWebActivity.TAG, "loadurl : " + url);

            Map<String, String> extraHeaders = new HashMap<String, String>();

            // The Referer is read before currentUrl moves on; for example with currentUrl A and a
            // new URL B, the Referer is A and currentUrl becomes B.
            extraHeaders.put("Referer", activity.currentUrl);
            activity.currentUrl = url;

            // URLs in this scheme are not loaded; only loading is stopped.
            if (url.startsWith("itaobao://")) {
                activity.webView.stopLoading();
            } else {
                activity.webView.loadUrl(url, extraHeaders);
            }
            break;

        case 2:
            // 改变标题. 
            activity.setTitle((CharSequence) msg.obj);
            break;
        }
    }

}
