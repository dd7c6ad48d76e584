/*
 * Accepts file names ending in ".apk", case-sensitively; the stored CacheManager is not consulted
 * when filtering.
 */
package com.ixsadex.ten.cache;

import java.io.File;
import java.io.FilenameFilter;

class ApkFileFilter implements FilenameFilter {
    final CacheManager cacheManager;

    ApkFileFilter(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public boolean accept(File dir, String filename) {
        return filename.endsWith(".apk");
    }
}
