/*
 * Carries one fetched page of items together with the paging totals, price filter, catalog name
 * and a numeric dataTime reported with it. totalCount, totalPage and currentPage are Strings,
 * unlike the int counters in Catalog, so callers must parse them before comparing.
 */
package com.ixsadex.ten.model;

import java.util.List;

public class ItemPage {
	public String priceFilter;
	public String totalCount;
	public long dataTime;
	public String totalPage;
	/**
	 * Raw List with no enforced element type; getItems returns this same reference, so changes
	 * through it affect the page.
	 */
	public List items;
	public String currentPage;
	public String catalogName;

	public String getCatalogName() {
		return this.catalogName;
	}

	public String getCurrentPage() {
		return this.currentPage;
	}

	public long getDataTime() {
		return this.dataTime;
	}

	public List getItems() {
		return this.items;
	}

	public String getPriceFilter() {
		return this.priceFilter;
	}

	public String getTotalCount() {
		return this.totalCount;
	}

	public String getTotalPage() {
		return this.totalPage;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setDataTime(long dataTime) {
		this.dataTime = dataTime;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setPriceFilter(String priceFilter) {
		this.priceFilter = priceFilter;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
}
