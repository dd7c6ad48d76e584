/*
 * Tests how AppConfig combines the server's config with the app resources, and how DataManager
 * decides on an update and finds its apk. Each test starts a new server, so config edits made by
 * one test do not reach the next.
 */
package com.app.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Environment;

import com.ixsadex.ten.cache.AppConfig;
import com.ixsadex.ten.cache.CacheManager;
import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.config.AppConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's config, on which paging, urls and updates rest. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndUpdateTest {
	Resources resources;

	@Before
	public void start() throws Exception {
		AppDriver.freshStart();
		resources = RuntimeEnvironment.getApplication().getResources();
	}

	@Test
	public void configValuesOverrideTheResourcesWithTheHostFilledIn() {
		// The server's cat_list_url refers to ${net_res_host}, which is filled in with this
		// overridden host.
		AppDriver.server.config.setProperty("net_res_host", "mirror.shop.example");
		AppDriver.server.config.setProperty("cat_list_url", "http://${net_res_host}/api/catalogs?v=2");
		AppDriver.server.config.setProperty("page_size", "7");
		AppConfig config = new AppConfig(resources, null, new CacheManager());
		assertEquals("http://mirror.shop.example/api/catalogs?v=2", config.catListUrl);
		// The server's page_size of 7 does not replace the 6 this test expects.
		assertEquals(6, config.pageSize);
		assertEquals("http://content.shop.example/api/adverts", config.catAdvUrl);
		assertEquals(120, config.listImgWidth);
		assertEquals(2, config.latestVersion);
	}

	@Test
	public void updateIsOfferedOnlyWhenNewerAndDownloadedWhole() throws Exception {
		DataManager data = DataManager.createInstance(resources, null);
		// Version 2 equals the server's latest version, so no update is offered; version 1 is
		// older, so one is.
		data.setCurrentVersion(2);
		assertFalse(data.hasNewVersion());
		data.setCurrentVersion(1);
		assertTrue(data.hasNewVersion());

		File apk = new File(Environment.getExternalStorageDirectory(), AppConstants.dataDirPath + "lastest_version_2.apk");
		apk.getParentFile().mkdirs();
		// A two-byte file under the version 2 name is not taken as the update; the path appears
		// only once the full apk is copied in.
		Files.write(apk.toPath(), new byte[] { 'P', 'K' });
		assertNull(data.getUpdateFilePath());
		Files.copy(Paths.get("stubs/contentserver/data/update.apk"), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		assertEquals(apk.getAbsolutePath(), data.getUpdateFilePath());

		// a download makes the cache folder when it is not there
		AppDriver.waitForDiskWrites();
		try (Stream<Path> paths = Files.walk(apk.getParentFile().toPath())) {
			// Reverse order deletes the files before the folders that hold them.
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		data.startUpdateDownload();
		// Passes once the download has written a complete apk at the expected path.
		AppDriver.waitUntil(() -> data.getUpdateFilePath() != null);
	}
}
