/*
 * Tests the disk cache against real fetches from the local content server. A copy younger than the
 * max age is served without the network, and an older one is fetched again. A failed fetch falls
 * back to a stale copy, entries still queued for writing are served, and cleanup deletes old
 * files. Files are aged by moving back their modification time.
 */
package com.app.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixsadex.ten.cache.CacheEntry;
import com.ixsadex.ten.cache.CacheManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The disk cache that all the app's data and pictures go through. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
	static final String URL = "http://content.shop.example/api/items?catalog=4&page=1&pagesize=6&price=";
	static final long HOUR = 60 * 60 * 1000L;
	CacheManager cache;

	@Before
	public void start() throws Exception {
		AppDriver.freshStart();
		cache = new CacheManager();
	}

	static String text(CacheEntry entry) {
		return new String(entry.bytes, StandardCharsets.UTF_8);
	}

	/** The server's first item of catalog 4 gets another title. */
	static void renameOnServer() {
		// Row 28, column 2 is the title of catalog 4's first item; a changed title shows whether a
		// load came from disk or from the server.
		AppDriver.server.items.get(28)[2] = "新坚果礼盒";
	}

	File onDisk() throws Exception {
		AppDriver.waitForDiskWrites(cache);
		return AppDriver.cacheFiles().get(0);
	}

	@Test
	public void cacheFirstServesTheCopyWithinMaxAgeAndTheNetworkPastIt() throws Exception {
		// No copy exists yet, so the first load must come from the network.
		assertFalse(cache.load(URL, true, HOUR, false).fromCache);
		File copy = onDisk();
		renameOnServer();
		CacheEntry cached = cache.load(URL, true, HOUR, false);
		assertTrue(cached.fromCache);
		assertTrue(text(cached).contains("\"坚果礼盒\""));

		// Moved two hours back, the file is past the one-hour max age, so the next loads fetch
		// again and see the new title.
		copy.setLastModified(System.currentTimeMillis() - 2 * HOUR);
		assertTrue(text(cache.load(URL, true, HOUR, false)).contains("新坚果礼盒"));
		assertTrue(text(cache.load(URL, false, HOUR, false)).contains("新坚果礼盒"));
	}

	@Test
	public void failedFetchFallsBackToTheStaleCopy() throws Exception {
		cache.load(URL, true, HOUR, false);
		onDisk().setLastModified(System.currentTimeMillis() - 2 * HOUR);
		// The proxy now points at a port where nothing listens, so every fetch fails from here on.
		System.setProperty("http.proxyPort", AppDriver.portWithNoServer());
		assertTrue(text(cache.load(URL, true, HOUR, false)).contains("坚果礼盒"));
		// With the second argument false, the two-hour-old copy is still served under a three-hour
		// max age, but under one hour the load returns null.
		assertTrue(text(cache.load(URL, false, 3 * HOUR, false)).contains("坚果礼盒"));
		assertNull(cache.load(URL, false, HOUR, false));
	}

	@Test
	public void entryWaitingToBeWrittenIsServed() throws Exception {
		Field queueField = CacheManager.class.getDeclaredField("writeQueue");
		queueField.setAccessible(true);
		CacheEntry entry = new CacheEntry();
		entry.mainKey = "4";
		entry.subKey = "page-1";
		entry.bytes = new byte[] { 1 };
		// holding the queue keeps the disk writer from taking the entry
		synchronized (queueField.get(cache)) {
			cache.enqueueWrite(entry);
			// getCached finds the entry in the write queue before any file has been written.
			assertSame(entry, cache.getCached("4", "page-1", HOUR));
		}
	}

	@Test
	public void cleanupRemovesFilesOlderThanItsDays() throws Exception {
		cache.load(URL, true, HOUR, false);
		cache.load(URL.replace("catalog=4", "catalog=3"), true, HOUR, false);
		AppDriver.waitForDiskWrites(cache);
		File old = AppDriver.cacheFiles().get(0);
		// Forty days back is past the thirty given to cleanup; the other, freshly written file
		// stays.
		old.setLastModified(System.currentTimeMillis() - 40 * 24 * HOUR);
		cache.cleanup(30);
		assertFalse(old.exists());
		assertEquals(1, AppDriver.cacheFiles().size());
	}
}
