/*
 * Holds one cached record: its key, a text or byte value, a timestamp and a validity flag that
 * starts true.
 */
package com.ixsadex.ten.cache;

public class CacheEntry {
    public String key;
    public String value;
    public byte[] bytes;
    public long timestamp;
    public boolean valid = true;
    public String mainKey;
    public String subKey;
    public boolean fromCache;
}
