/*
 * An access-ordered LinkedHashMap that evicts its least recently used entry once an insert pushes
 * the size above maxEntries.
 */
package com.ixsadex.ten.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache extends LinkedHashMap {
	private int maxEntries;

	public LruCache(int initialCapacity, int maxEntries) {
		super(initialCapacity, 0.75f, true); // access order
		this.maxEntries = maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > maxEntries;
	}
}
