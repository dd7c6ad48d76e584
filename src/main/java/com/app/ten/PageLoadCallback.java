/*
 * Applies the outcome of one page request to the list that the CatalogScrollListener watches. On
 * success it turns the items into grid rows and appends them to the adapter inside the list's
 * header wrapper. It also updates the catalog's page and count fields and, for page 1, ends the
 * pull to refresh. On failure it rolls the loading page back. Both paths hide the loading views
 * and clear the owner's loading flag.
 */
package com.app.ten;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import com.ixsadex.ten.config.AppConstants;
import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.model.Item;
import com.ixsadex.ten.model.ItemPage;
import com.ixsadex.ten.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class PageLoadCallback implements LoadCallback<ItemPage> {
	final View loadingText;
	final View progressBar;
	final AbsListView listView;
	final Catalog catalog;
	final int pageNumber;
	final AbsListView pullRefreshView;

	final CatalogScrollListener owner;  

	PageLoadCallback(CatalogScrollListener owner,View loadingText,View progressBar, AbsListView listView, Catalog catalog, int pageNumber, AbsListView pullRefreshView) {
		this.owner = owner;
		this.loadingText = loadingText;
		this.progressBar = progressBar;
		this.listView = listView;
		this.catalog = catalog;
		this.pageNumber = pageNumber;
		this.pullRefreshView = pullRefreshView;
	}

	/**
	 * Groups items by AppConstants.gridColumns, rounding up; 7 items in 2 columns give 4 rows, and
	 * the last row has an empty second slot.
	 */
	private List buildRows(List items) {
		List rows = new ArrayList();
		int rowCount = 0;
		if (items.size() == 0) {
			rowCount = 0;
		} else {
			int grid = AppConstants.gridColumns;
			rowCount = (items.size() + grid - 1) / grid;
			for (int i = 0; i < rowCount; i++) {
				// Each row array has three slots; the third is filled only when the grid is wider
				// than two columns.
				Item[] rowItems = new Item[3];
				rowItems[0] = (Item) items.get(i * grid);
				if (i * grid + 1 < items.size()) {
					rowItems[1] = (Item) items.get(i * grid + 1);
				}
				if (grid > 2 && i * grid + 2 < items.size()) {
					rowItems[2] = (Item) items.get(i * grid + 2);
				}
				rows.add(rowItems);
			}
		}
		return rows;
	}

	@Override
	public void onSuccess(ItemPage itemPage) {
		this.loadingText.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		
		Log.v(owner.logTag,"onSuccess show stastus : itemlist+  progressbar-   loadingtext-");
		List rows = buildRows(itemPage.getItems());

		// The list's adapter must be a HeaderViewListAdapter, since the header wrapper is
		// unwrapped here.
		ArrayAdapter flowAdapter = (ArrayAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		// Page 1 means a fresh load, so old rows and catalog state are dropped before appending.
		if (catalog.getLoadingPage() == 1) {
			flowAdapter.clear();
			catalog.reset();
		}
		catalog.setLoadingPage(this.pageNumber);
		catalog.setLoadedPage(this.pageNumber);
		int totalPage = Integer.valueOf(itemPage.getTotalPage());
		// A reported total of 0 counts as one page, so the loading-page check fails and scrolling
		// requests no more pages.
		totalPage = totalPage == 0 ? 1 : totalPage;
		catalog.setTotalPage(totalPage);
		int totalCount = Integer.valueOf(itemPage.getTotalCount());

		catalog.setTotalCount(totalCount);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Item[] rowItems = (Item[]) iter.next();
			flowAdapter.add(rowItems);
		}
		
		if("1".equals(itemPage.currentPage)) {
			long dataTime = itemPage.getDataTime();
			Log.v(owner.logTag, "refresh complete for pull to refresh view.");
			String dataTimeStr = "更新时间:"+owner.dateFormat.format(new Date(dataTime));
			catalog.setLastUpdate(dataTimeStr);
			((PullToRefreshListView) pullRefreshView).refreshComplete(dataTimeStr);
		}
		
		owner.loading = false;
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure() {
		this.loadingText.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		
		Log.v(owner.logTag,"onFaulture show stastus : itemlist+  progressbar-   loadingtext-");
		// Restores the counter to the last page that loaded, so the same page is requested again
		// on the next scroll.
		catalog.setLoadingPage(catalog.getLoadedPage());
		// A failed page 1 still ends a pull to refresh.
		if (pageNumber == 1) {
			((PullToRefreshListView) pullRefreshView).onRefreshComplete();
		}
		owner.loading = false;
		listView.setVisibility(View.VISIBLE);
	}
}
