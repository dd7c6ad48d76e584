package com.ixsadex.ten.cache;

import java.io.File;
import java.io.FileFilter;

class AgeFileFilter implements FileFilter {
    final CacheManager cacheManager;

    AgeFileFilter(CacheManager cacheManager, int maxAgeDays) {
        this.cacheManager = cacheManager;
        this.maxAgeDays = maxAgeDays;
    }

    final int maxAgeDays;

    // Directories are always accepted; with no positive age limit every file is accepted.
    public boolean accept(File file) {
        // Directories pass so listFiles callers can recurse into them; only plain files are judged
        // by age.
        if (file.isDirectory()) return true;
        if (maxAgeDays <= 0) return true;
        // Whole days, rounded down: a file last modified 47 hours ago counts as 1.
        long fileAgeDay = (System.currentTimeMillis() - file.lastModified()) / (1000 * 60 * 60 * 24);
        return maxAgeDays <= fileAgeDay;
    }
}
