/*
 * Caches HTTP responses as files under an external-storage directory, with an in-memory queue of
 * pending writes that this object, running as its own background thread, moves to disk. Readers
 * such as load and getPageItem turn a URL into a subKey via hashKey and pick a mainKey directory
 * (a catalog id or a bucket derived from the subKey). They then combine getCached,
 * fetchFromNetwork and enqueueWrite in cache-first or network-first order, falling back to older
 * cached data when the network fails. enqueueWrite and getCached share writeQueue under its own
 * lock. Separate helpers prune old files and download update APK files.
 */
package com.ixsadex.ten.cache;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.ixsadex.ten.config.AppConstants;
import com.ixsadex.ten.model.Catalog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CacheManager extends Thread {
    static String TAG = CacheManager.class.getSimpleName();
    /**
     * Null when MD5 is unavailable, which makes hashKey use its Base64 fallback; it is shared by
     * all callers, so hashKey locks on it.
     */
    MessageDigest digest;
    /**
     * Pending disk writes keyed "mainKey/subKey", so a newer entry for the same key replaces the
     * older one; guarded by its own monitor, which run also waits on.
     */
    Map writeQueue;
    String cacheDir = null;

    /**
     * Starts the writer thread as its last step, so run may already be waiting on writeQueue when
     * construction returns.
     */
    public CacheManager() {
        this.cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.dataDirPath;
        try {
            this.digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException MD5");
        }
        this.writeQueue = new HashMap();
        this.start();
    }

    /**
     * Takes the last character of each step-sized block, which yields about count characters: for
     * a 45-character input and count 8, step is 5, stepCount is 9, and indices 4, 9, ..., 44 are
     * returned.
     */
    private String sampleChars(String input, int count) {
        int len = input.length();
        int step = len / count;
        int stepCount = len / step;
        char chars[] = new char[stepCount];
        int lastIdx = 0;
        for (int i = 0; i < stepCount; i++) {
            lastIdx = (i + 1) * step - 1;
            chars[i] = input.charAt(lastIdx);
        }
        return new String(chars);
    }

    /**
     * Deletes only top-level files in the cache directory whose names end in ".apk".
     */
    private void clearApkFiles() {
        File files[] = new File(cacheDir).listFiles(new ApkFileFilter(this));
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * AgeFileFilter accepts every subdirectory, so each one is descended into. It accepts files
     * whose age in whole days is at least days, or all files when days is zero or less.
     * Directories themselves are kept.
     */
    private void deleteExpiredFiles(File path, int days) {
        if (!path.exists()) {
            return;
        }
        File[] files = path.listFiles(new AgeFileFilter(this, days));
        for (File file : files) {
            if (file.isDirectory()) {
                deleteExpiredFiles(file, days);
            } else {
                file.delete();
            }
        }
    }

    /**
     * Streams the response body into the caller's stream and reports success; the stream is
     * flushed but not closed, so the caller keeps ownership of it.
     */
    private boolean downloadTo(String urlString, BufferedOutputStream osw) {
        HttpURLConnection conn = null;
        BufferedInputStream isw = null;
        boolean success = true;
        // Decodes HTML-escaped ampersands, then appends channel and uid parameters, joining with
        // '&' when a '?' occurs after the first character and with '?' otherwise.
        urlString = urlString.replaceAll(Pattern.quote("&amp;"), "&");
        if (urlString.indexOf('?') > 0) {
            urlString = urlString + "&channelcode=" + AppConstants.cachedChannel + "&uid=" + AppConstants.cachedUid;
        } else {
            urlString = urlString + "?channelcode=" + AppConstants.cachedChannel + "&uid=" + AppConstants.cachedUid;
        }
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            isw = new BufferedInputStream(conn.getInputStream(), 1024);
            byte[] buffer = new byte[100];
            int readBytes = isw.read(buffer);
            while (readBytes > -1) {
                osw.write(buffer, 0, readBytes);
                readBytes = isw.read(buffer);
            }
            osw.flush();
        } catch (IOException e) {
            Log.e(TAG, urlString, e);
            success = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isw != null) {
                try {
                    isw.close();
                } catch (Exception e) {
                    Log.e(TAG, "close input", e);
                }
            }
        }
        return success;
    }

    /**
     * With no mainKey, the directory is a bucket from 0 to 19 taken from the subKey's hash: for a
     * hash of -45, -45 % 20 is -5, so the bucket is "5". load uses the same formula, so both paths
     * agree.
     */
    private String[] splitKey(String mainKey, String subKey) {
        String keys[] = new String[2];
        keys[0] = mainKey == null ? "" + Math.abs(subKey.hashCode() % 20) : mainKey;
        keys[1] = subKey;
        return keys;
    }

    /**
     * Called only from run; the file is overwritten in full, and failures are logged and dropped,
     * so a lost write only shows up later as a cache miss.
     */
    private void writeToDisk(CacheEntry task) {
        String keys[] = splitKey(task.mainKey, task.subKey);

        File cacheDir = new File(this.cacheDir + keys[0]);
        cacheDir.mkdirs();
        File cache = new File(cacheDir, keys[1]);
        FileOutputStream osw = null;
        try {
            if (!cache.exists()) {
                cache.createNewFile();
            }
            osw = new FileOutputStream(cache);
            osw.write(task.bytes);
            osw.flush();
            Log.v(TAG, "saved cache files :" + cache.getAbsolutePath());
        } catch (Exception e) {
            Log.v(TAG, "error when saving cache files.", e);
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Returns null when the directory or file is missing or, for a positive maxAge, when the
     * file's age in milliseconds exceeds it; a maxAge of zero or less accepts any age.
     */
    private CacheEntry readFromDisk(String mainKey, String subKey, long maxAge) {
        String keys[] = splitKey(mainKey, subKey);
        File cacheDir = new File(this.cacheDir + keys[0]);
        if (!cacheDir.exists()) {
            return null;
        }
        File cache = new File(cacheDir, keys[1]);
        if (!cache.exists()) {
            return null;
        }
        long lastModified = cache.lastModified();
        long age = System.currentTimeMillis() - lastModified;
        CacheEntry task = null;
        if (maxAge > 0 && age > maxAge) {
            return null;
        }
        BufferedInputStream isw = null;
        try {
            FileInputStream input = new FileInputStream(cache);
            isw = new BufferedInputStream(input, 1024);
            // The result grows by one new array per chunk of at most 1024 bytes, so a 3000-byte
            // file read in 1024, 1024 and 952 bytes is copied three times.
            byte[] buffer = new byte[]{};
            byte[] readBuffer = new byte[1024];
            int readBytes = isw.read(readBuffer);
            byte[] retval = null;
            while (readBytes != -1) {
                retval = new byte[buffer.length + readBytes];
                System.arraycopy(buffer, 0, retval, 0, buffer.length);
                System.arraycopy(readBuffer, 0, retval, buffer.length, readBytes);
                readBytes = isw.read(readBuffer);
                buffer = retval;
            }
            Log.v(TAG, "load data from cache files [" + mainKey + "/" + subKey + "] " + cache.getAbsolutePath());

            task = new CacheEntry();
            task.bytes = buffer;
            // The timestamp is the file's modification time, not the time of the read.
            task.timestamp = lastModified;
            task.mainKey = mainKey;
            task.subKey = subKey;
        } catch (Exception e) {
            Log.v(TAG, "error when saving cache files.", e);
        } finally {
            if (isw != null) {
                try {
                    isw.close();
                } catch (Exception e) {

                }
            }
        }
        return task;
    }

    /**
     * Fills the URL template's placeholders; Pattern.quote is needed because replaceAll treats its
     * first argument as a regular expression, where "$" and "{" are special.
     */
    public CacheEntry getPageItem(Catalog catalog, String urlPattern, int pagesize, int pageNumber) {
        String url = urlPattern.replaceAll(Pattern.quote("${page}"), "" + pageNumber)
                .replaceAll(Pattern.quote("${pagesize}"), "" + pagesize)
                .replaceAll(Pattern.quote("${catalogId}"), catalog.getId())
                .replaceAll(Pattern.quote("${priceFilter}"), catalog.getPriceFilter());
        String mainKey = null;
        String subKey = null;
        CacheEntry result = null;
        try {
            // Page entries live in the catalog's own directory, so clearDir can drop every cached
            // page of one catalog at once.
            mainKey = catalog.getId();
            subKey = hashKey(url);
            Log.i(getClass().getSimpleName(), "getPageItemImpl: " + url);
            // On forced refresh the network is tried first. On success the catalog's files are
            // cleared before the new page is queued, so the clear cannot remove it. On failure any
            // cached copy is served regardless of age, and the flag is reset either way.
            if (catalog.isForceRefresh()) {
                CacheEntry task = fetchFromNetwork(mainKey, subKey, url, false);
                if (task != null) {
                    clearDir(mainKey);
                    enqueueWrite(task);
                    result = task;
                } else {
                    result = getCached(mainKey, subKey, -1);
                }
                catalog.setForceRefresh(false);
            } else {
                // Otherwise a cached page up to 24 hours old (86,400,000 ms) is served; if there
                // is none, the network is tried, then a cached copy of any age.
                result = getCached(mainKey, subKey, 24 * 60 * 60 * 1000L);
                if (result == null) {
                    CacheEntry task = fetchFromNetwork(mainKey, subKey, url, false);
                    if (task != null) {
                        enqueueWrite(task);
                        result = task;
                    } else {
                        result = getCached(mainKey, subKey, -1);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return result;
    }

    /**
     * A pending entry in writeQueue wins over the disk copy and is returned without any age check;
     * the result is marked fromCache either way.
     */
    public CacheEntry getCached(String mainKey, String subKey, long maxAge) {
        CacheEntry entry = null;
        synchronized (writeQueue) {
            if (writeQueue.containsKey(mainKey + "/" + subKey)) {
                entry = (CacheEntry) writeQueue.get(mainKey + "/" + subKey);
            }
        }
        if (entry == null) {
            entry = readFromDisk(mainKey, subKey, maxAge);
        }
        if (entry != null) {
            entry.fromCache = true;
        }
        return entry;
    }

    /**
     * Returns null on any IOException, including a malformed URL, so callers treat null as a
     * network failure; with isXml the channel and uid parameters are not appended.
     */
    public CacheEntry fetchFromNetwork(String mainKey, String subKey, String url, boolean isXml) {
        HttpURLConnection conn = null;
        BufferedInputStream isw = null;
        CacheEntry entry = null;
        url = url.replaceAll(Pattern.quote("&amp;"), "&");
        if (!isXml) {

            if (url.indexOf('?') > 0) {
                url = url + "&channelcode=" + AppConstants.cachedChannel + "&uid=" + AppConstants.cachedUid;
            } else {
                url = url + "?channelcode=" + AppConstants.cachedChannel + "&uid=" + AppConstants.cachedUid;
            }
        }

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            isw = new BufferedInputStream(conn.getInputStream(), 1024);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[100];
            int readBytes = isw.read(buffer);
            while (readBytes > -1) {
                bos.write(buffer, 0, readBytes);
                readBytes = isw.read(buffer);
            }
            bos.flush();
            Log.v(TAG, "load data from http [" + mainKey + "/" + subKey + "] [" + bos.size() + "] from " + url);
            entry = new CacheEntry();
            entry.bytes = bos.toByteArray();
            // The timestamp is the fetch time, and fromCache is false.
            entry.timestamp = System.currentTimeMillis();
            entry.mainKey = mainKey;
            entry.subKey = subKey;
            entry.fromCache = false;
        } catch (IOException e) {
            Log.e(TAG, url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isw != null) {
                try {
                    isw.close();
                } catch (Exception e) {
                    Log.e(TAG, "close input", e);
                }
            }
        }
        return entry;
    }

    /**
     * The mainKey is the same bucket splitKey would derive. In cache-first mode the order is a
     * cached copy within maxAge, then the network, then a cached copy of any age. In network-first
     * mode the fallback is only a copy within maxAge.
     */
    public CacheEntry load(String url, boolean cacheFirst, long maxAge, boolean isXml) {
        String subKey = hashKey(url);
        String mainKey = "" + Math.abs(subKey.hashCode() % 20);
        CacheEntry entry = null;
        if (cacheFirst) {
            entry = getCached(mainKey, subKey, maxAge);
            if (entry == null) {
                CacheEntry task = fetchFromNetwork(mainKey, subKey, url, isXml);
                if (task != null) {
                    enqueueWrite(task);
                    entry = task;
                } else {
                    entry = getCached(mainKey, subKey, -1);
                }
            }
        } else {
            CacheEntry task = fetchFromNetwork(mainKey, subKey, url, isXml);
            if (task == null) {
                entry = getCached(mainKey, subKey, maxAge);
            } else {
                enqueueWrite(task);
                entry = task;
            }
        }
        return entry;
    }

    /**
     * Each digest byte is appended as hex without zero padding, so an MD5 key is between 16 and 32
     * characters long.
     */
    public String hashKey(String url) {
        if (digest != null) {
            // update and digest must run as one step on the shared MessageDigest; digest also
            // resets it for the next caller.
            synchronized (digest) {
                digest.update(url.getBytes());
                byte messageDigest[] = digest.digest();
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++)
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                return hexString.toString();
            }
        } else {
            // Without MD5, the key is the Base64 of the decimal hashCode followed by characters
            // sampled from the Base64 of the whole URL.
            String primary = Base64.encodeToString(url.getBytes(), Base64.URL_SAFE);
            String hashPart = Base64.encodeToString((url.hashCode() + "").getBytes(), Base64.URL_SAFE);
            String secondary = sampleChars(primary, 16 - hashPart.length());
            return hashPart + secondary;
        }

    }

    public void clearExpired(int days) {
        deleteExpiredFiles(new File(cacheDir), days);

    }

    /**
     * Drops the entry once more than 20 writes are pending, so at most 21 are queued; otherwise it
     * stores the entry and wakes the writer thread waiting in run.
     */
    public void enqueueWrite(CacheEntry task) {
        synchronized (writeQueue) {
            if (writeQueue.size() > 20) {
                Log.v(TAG, "Disk write queue is larger than 20. give up future disk write task.");
            } else {
                writeQueue.put(task.mainKey + "/" + task.subKey, task);
                writeQueue.notify();
            }
        }
    }

    /**
     * The path is built by plain string concatenation with the cache directory.
     */
    public String getApkPath(int version) {
        return cacheDir + "lastest_version_" + version + ".apk";

    }

    /**
     * Clears older APK files, then downloads into apkPath. The file is kept only when the download
     * succeeded and, for a positive expectedSize, its length matches exactly. Returns apkPath on
     * success and null otherwise.
     */
    protected String downloadUpdate(String newVerUrl, String apkPath, long expectedSize) {
        new File(cacheDir).mkdirs();
        clearApkFiles();
        BufferedOutputStream osw = null;
        File file = new File(apkPath);
        if (file.exists()) {
            Log.v("Update", "file existed ?: " + apkPath);
        }
        try {
            file.createNewFile();
            osw = new BufferedOutputStream(new FileOutputStream(file), 2048);
            boolean success = downloadTo(newVerUrl, osw);
            // Closing before the length check pushes any buffered bytes to the file, so
            // file.length() is final.
            osw.close();
            if (!(success && (expectedSize <= 0 || file.length() == expectedSize))) {
                file.delete();
            } else {
                return apkPath;
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot download newverurl:" + newVerUrl, e);
            file.delete();
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Deletes only the directory's direct children; the directory itself stays.
     */
    public void clearDir(String moduleDir) {
        File dir = new File(cacheDir + moduleDir);
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
    }

    public void cleanup(int days) {
        clearExpired(days);
    }

    /**
     * Under the lock, the writer waits while the queue is empty; otherwise it moves all entries
     * into a local map and clears the queue. It then writes them outside the lock, so enqueueWrite
     * and getCached are not blocked by disk I/O.
     */
    public void run() {
        Map buffer = new HashMap();
        while (true) {
            synchronized (writeQueue) {
                try {
                    if (writeQueue.size() == 0) {
                        // After a wakeup the local map is still empty, so the loop goes round and
                        // drains the queue on the next pass.
                        writeQueue.wait();
                    } else {
                        buffer.putAll(writeQueue);
                        writeQueue.clear();
                    }
                } catch (Exception e) {
                    Log.v(TAG, "Exception for distwrite", e);
                }
            }
            for (Object entry : buffer.entrySet()) {
                CacheEntry task = (CacheEntry) ((Map.Entry) entry).getValue();
                if (task != null) {
                    writeToDisk(task);
                }
            }
            // Emptied so the next pass writes only newly drained entries.
            buffer.clear();
        }
    }

}
