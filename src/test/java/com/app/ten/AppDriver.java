package com.app.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixsadex.ten.cache.CacheManager;
import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.config.AppConstants;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

/**
 * Runs the app as a phone would: the content server stand-in on a free loopback port, the JVM's
 * proxy pointed at it, SplashActivity launched from the launcher, and each started activity
 * followed, since Robolectric only records the intents.
 */
class AppDriver {
	static ContentServer server;
	static String port;

	/** A new stand-in with its own data, and the app from scratch: no DataManager yet, the proxy on the server. */
	static void freshStart() throws Exception {
		// Stops the previous server, so its port and data do not carry into this run.
		if (server != null) {
			server.stop();
		}
		server = new ContentServer(Paths.get("stubs/contentserver/data"));
		// Port 0 lets the server pick a free port; that number is what the proxy gets.
		port = "" + server.start(0);
		// Every http url, whatever its host, now reaches the local server through the proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		newProcess();
	}

	/** A loopback port where nothing listens: the server seen as gone. */
	static String portWithNoServer() throws Exception {
		// Opened and closed at once: the port was free a moment ago, and nothing listens on it
		// now.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "" + socket.getLocalPort();
		}
	}

	/** What a new process of the app starts with: no DataManager yet. */
	static void newProcess() throws Exception {
		// Clearing the singleton makes the next launch load all data anew, as a new process would.
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// a phone's screen is in touch mode: no view takes focus by itself
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	static SplashActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs create, start and resume and then the first layout.
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/** Creates the activity that the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Class<T> type) {
		// Takes the intent off the recorded queue, so each started activity is followed once.
		Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Launches the app and waits for the main screen's first catalog page. */
	static MainActivity startToMainScreen() {
		launch();
		// Peeking leaves the intent in place, so follow still finds it.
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
		// Grid and list pages use different list ids.
		return (ListView) (list != null ? list : page.findViewById(R.id.fragment_section_itemlist));
	}

	/** Waits until the cache manager's disk writer has written all that it was given. */
	static void waitForDiskWrites(CacheManager cacheManager) throws Exception {
		Field queueField = CacheManager.class.getDeclaredField("writeQueue");
		queueField.setAccessible(true);
		Map<?, ?> queue = (Map<?, ?>) queueField.get(cacheManager);
		waitUntil(() -> {
			// Locks the queue as the writer does, so the check sees it in a consistent state.
			synchronized (queue) {
				// An empty queue alone is not enough, since the writer may still hold an entry.
				// WAITING means it is back to waiting for more.
				return queue.isEmpty() && cacheManager.getState() == Thread.State.WAITING;
			}
		});
	}

	static void waitForDiskWrites() throws Exception {
		Field fileLoader = DataManager.class.getDeclaredField("fileLoader");
		fileLoader.setAccessible(true);
		waitForDiskWrites((CacheManager) fileLoader.get(DataManager.getInstance()));
	}

	/** The files in the app's disk cache. */
	static List<File> cacheFiles() throws Exception {
		Path dir = Paths.get(Environment.getExternalStorageDirectory().getAbsolutePath(), AppConstants.dataDirPath);
		try (Stream<Path> paths = Files.walk(dir)) {
			return paths.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList());
		}
	}

	/** A finger's tap on the middle of the view, sent through the window as the screen would. */
	static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates, to match the decor view that the events go to.
		touch(activity, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
		touch(activity, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
	}

	/** A finger's drag in ten steps, sent through the window as the screen would. */
	static void drag(Activity activity, float fromX, float fromY, float toX, float toY) {
		touch(activity, MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int step = 1; step <= 10; step++) {
			// Step 10 lands exactly on the end point.
			touch(activity, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
		}
		touch(activity, MotionEvent.ACTION_UP, toX, toY);
	}

	static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A one-pointer event at the given spot, delivered through the window's whole view tree.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Runs whatever the touch posted before the next event comes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws a frame of the activity's window, which moves smooth scrolls on. */
	static void draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// The window must already be laid out, since a bitmap cannot have zero width or height.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Draws a second of frames, so that every smooth scroll ends. */
	static void settle(Activity activity) {
		// 60 frames of 20 ms each is 1.2 s of looper time.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			draw(activity);
		}
	}

	/** Lets the main looper, its clock and the app's threads run until the condition holds (10 s at most). */
	static void waitUntil(BooleanSupplier condition) {
		// Uses the wall clock, because the looper's clock only moves when advanced by hand and the
		// app's threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Moves the looper clock 20 ms each round, so delayed messages come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A real sleep gives the app's background threads time to run.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
