package com.app.ten;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sends every link navigation in the web activity through the app. A link equal to the target URL
 * closes the activity with result 1108. Any other link clears the target and is handed to the
 * activity's handler, which loads it with a Referer header.
 */
class TaobaoWebViewClient extends WebViewClient {
    final TaobaoWebActivity activity;

    TaobaoWebViewClient(TaobaoWebActivity a) {
        this.activity = a;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 返回 true, 跳转由应用自己处理.
        if (url.equals(activity.targetUrl)) {
            // The static closed flag is set the same way as when the close button is used.
            TaobaoWebActivity.closed = true;
            activity.setResult(1108);
            activity.finish();
        } else {
            // 启动新的链接. 
            activity.targetUrl = null;
            activity.handler.sendMessage(activity.handler.obtainMessage(1, url));
        }
        // Always true, so the WebView never loads a link by itself; loading only happens through
        // the handler.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(TaobaoWebActivity.TAG, "onPageFinished");
    }

}
