/*
 * Holds one catalog's identity, price filter and paging progress, with loaded ItemPage objects
 * cached in a SparseArray keyed by int. The paging counters start at totalPage 1 and loadedPage
 * and loadingPage 0, and reset returns them there and drops every cached page. Reset keeps id,
 * name, imageUrl, priceFilter and forceRefresh. toString returns name, so string conversion yields
 * the name, or null if it was never set.
 */
package com.ixsadex.ten.model;

import android.util.SparseArray;

public class Catalog {
	public String id;
	public String name;
	public String imageUrl;
	/**
	 * Starts as an empty string, not null.
	 */
	public String priceFilter = "";
	public int totalPage = 1;
	public int loadedPage = 0;
	public int loadingPage = 0;
	public int totalCount = 0;
	public boolean forceRefresh = false;
	/**
	 * Raw SparseArray; getItemPage(int) casts each entry to ItemPage, so anything else stored
	 * through the raw getter fails with ClassCastException when read.
	 */
	public SparseArray itemPage = new SparseArray();
	public String lastUpdate = null;

	public Catalog() {
	}

	public Catalog(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * SparseArray.put replaces any page already stored under the same key.
	 */
	public void addItemPage(int key, ItemPage page) {
		this.itemPage.put(key, page);
	}

	public String getId() {
		return this.id;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public SparseArray getItemPage() {
		return this.itemPage;
	}

	/**
	 * Returns null when no page is stored for the key.
	 */
	public ItemPage getItemPage(int key) {
		return ((ItemPage) this.itemPage.get(key));
	}

	public String getLastUpdate() {
		return this.lastUpdate;
	}

	public int getLoadedPage() {
		return this.loadedPage;
	}

	public int getLoadingPage() {
		return this.loadingPage;
	}

	public String getName() {
		return this.name;
	}

	public String getPriceFilter() {
		return this.priceFilter;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public int getTotalPage() {
		return this.totalPage;
	}

	public boolean isForceRefresh() {
		return this.forceRefresh;
	}

	/**
	 * Clears cached pages and paging counters so the next load starts from scratch; the price
	 * filter and forceRefresh flag survive.
	 */
	public void reset() {
		this.itemPage.clear();
		this.totalPage = 1;
		this.loadedPage = 0;
		this.loadingPage = 0;
		this.totalCount = 0;
		this.lastUpdate = null;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setLoadedPage(int loadedPage) {
		this.loadedPage = loadedPage;
	}

	public void setLoadingPage(int pageNo) {
		this.loadingPage = pageNo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPriceFilter(String priceFilter) {
		this.priceFilter = priceFilter;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public String toString() {
		return this.name;
	}
}
