/*
 * In-app web screen: a JavaScript-enabled WebView with its own view and chrome clients, a close
 * button, and a handler that gets the intent's data string as the url to load.
 */
package com.app.ten;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * In-app web page: loads the intent's url, keeps following links inside, and shows the page title.
 */
public class TaobaoWebActivity extends Activity {
	static String TAG = TaobaoWebActivity.class.getSimpleName();
	static boolean closed = false;
	TaobaoWebHandler handler;
	WebView webView;
	String currentUrl;
	String targetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao_web);
		handler = new TaobaoWebHandler(this);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TaobaoWebViewClient(this));
		webView.setWebChromeClient(new TaobaoChromeClient(this));
		findViewById(R.id.web_close).setOnClickListener(new WebCloseListener(this));
		// The url reaches the handler as message 1 rather than being loaded here; it is null when
		// the intent carries no data.
		handler.sendMessage(handler.obtainMessage(1, getIntent().getDataString()));
	}
}
