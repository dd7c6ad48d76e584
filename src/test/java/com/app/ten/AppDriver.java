package com.app.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixsadex.ten.cache.DataManager;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Runs the app as a phone would: the content server stand-in on a free loopback port, the JVM's
 * proxy pointed at it, SplashActivity launched from the launcher, and each started activity
 * followed, since Robolectric only records the intents.
 */
class AppDriver {
	static ContentServer server;
	static String port;

	/** Starts the stand-in once, and the app from scratch: no DataManager yet, the proxy on the server. */
	static void freshStart() throws Exception {
		if (server == null) {
			server = new ContentServer(Paths.get("stubs/contentserver/data"));
			port = "" + server.start(0);
		}
		server.feedback.clear();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// a phone's screen is in touch mode: no view takes focus by itself
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	static SplashActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/** Creates the activity that the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Class<T> type) {
		Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Launches the app and waits for the main screen's first catalog page. */
	static MainActivity startToMainScreen() {
		launch();
		waitUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		MainActivity main = follow(MainActivity.class);
		waitUntil(() -> currentList(main) != null && currentList(main).getAdapter().getCount() > 2);
		return main;
	}

	/** The list of the pager's current page. */
	static ListView currentList(MainActivity main) {
		View page = main.viewPager.findViewWithTag(MainActivity.dataManager.getCatalogs()[main.viewPager.getCurrentItem()]);
		if (page == null) {
			return null;
		}
		View list = page.findViewById(R.id.itemflow_listview);
		return (ListView) (list != null ? list : page.findViewById(R.id.fragment_section_itemlist));
	}

	/** Lets the main looper and the app's threads run until the condition holds (10 s at most). */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
