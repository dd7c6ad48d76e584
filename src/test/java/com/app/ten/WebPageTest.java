/*
 * Checks the in-app web page. The side menu's search opens it with request code 2 on the
 * configured search page with a width parameter. When started on a page, it follows links in place
 * and sends the current page as Referer. It takes the page title once progress reaches 100, and
 * its close button finishes it with result code 1108.
 */
package com.app.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The search page and the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	@Before
	public void start() throws Exception {
		AppDriver.freshStart();
	}

	@Test
	public void searchOpensTheConfiguredSearchPageInTheWebPage() {
		MainActivity main = AppDriver.startToMainScreen();
		main.findViewById(R.id.leftmenu_search).performClick();
		assertEquals(2, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		TaobaoWebActivity web = AppDriver.follow(TaobaoWebActivity.class);
		assertEquals("http://content.shop.example/search.html?width=320", shadowOf(web.webView).getLastLoadedUrl());
	}

	@Test
	public void webPageLoadsFollowsLinksWithRefererShowsTitleAndCloses() {
		String page = "http://content.shop.example/search.html";
		TaobaoWebActivity web = Robolectric.buildActivity(TaobaoWebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TaobaoWebActivity.class).setData(Uri.parse(page))).setup().get();
		ShadowWebView shadow = shadowOf(web.webView);
		assertEquals(page, shadow.getLastLoadedUrl());

		// Returning true means the web page loads the link itself. That load runs once the looper
		// idles, with the previous page as Referer.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web.webView, page + "?q=dress"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page + "?q=dress", shadow.getLastLoadedUrl());
		assertEquals(page, shadow.getLastAdditionalHttpHeaders().get("Referer"));

		// Progress 100 marks the page as loaded, and the activity answers by taking the web view's
		// title.
		shadow.getWebChromeClient().onProgressChanged(web.webView, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(web.webView.getTitle(), web.getTitle().toString());

		web.findViewById(R.id.web_close).performClick();
		assertTrue(web.isFinishing());
		assertEquals(1108, shadowOf(web).getResultCode());
	}
}
