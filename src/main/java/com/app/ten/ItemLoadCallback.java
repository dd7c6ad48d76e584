/*
 * Takes the result of one page request started by InfiniteScrollListener and applies it to the
 * list and the Catalog. Both outcomes hide the progress and loading views, clear the owner's
 * loadingInProgress flag and show the list. Failure rolls the loading page back. Success appends
 * the items, clearing the old ones first for page 1, and records the paging totals.
 */
package com.app.ten;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.model.Item;
import com.ixsadex.ten.model.ItemPage;
import com.ixsadex.ten.widget.PullToRefreshListView;

import java.util.Date;
import java.util.Iterator;

class ItemLoadCallback implements LoadCallback {

	final InfiniteScrollListener owner;
	final View progressBar;
	final Catalog catalog;
	final int page;
	final View loadingText;
	final AbsListView itemList;
	final AbsListView pullView;
	
	ItemLoadCallback(InfiniteScrollListener owner, View loadingText, View progressBar, AbsListView itemList, Catalog catalog, int page, AbsListView pullView){
		this.owner = owner;
		this.progressBar = progressBar;
		this.loadingText = loadingText;
		this.itemList = itemList;
		this.catalog = catalog;
		this.page = page;
		this.pullView = pullView;
	}
	
	@Override
	public void onFailure() {
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		Log.v(owner.logTag,"onFaulture show stastus : itemlist+  progressbar-   loadingtext-");
		// Undoes the increment made before the request, so the next scroll retries the same page.
		catalog.setLoadingPage(catalog.getLoadedPage() );
		// A failed page 1 still ends a pull to refresh.
		if (page == 1) {
			((PullToRefreshListView) pullView).onRefreshComplete();
		}
		owner.loadingInProgress = false;
		itemList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(Object arg) {
		
		ItemPage itemPage = (ItemPage) arg;
		
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		
		Log.v(owner.logTag,"onSuccess show stastus : itemlist+  progressbar-   loadingtext-");

		// The list carries header views, so its adapter is a HeaderViewListAdapter wrapping the
		// ArrayAdapter that holds the items.
		ArrayAdapter<Item> adapter = (ArrayAdapter<Item>) ((HeaderViewListAdapter) itemList.getAdapter()).getWrappedAdapter();
		// Page 1 is a fresh load or a refresh, so the old items and catalog state are dropped
		// before the new ones are added.
		if (catalog.getLoadingPage() == 1) {
			adapter.clear();
			catalog.reset();
		}
		catalog.setLoadingPage(page);
		catalog.setLoadedPage(page);
		int totalPage = Integer.valueOf(itemPage.getTotalPage());
		// A reported total of 0 is stored as 1; with loading page 1, the check 1 < 1 then fails
		// and the scroll listener stops asking for pages.
		catalog.setTotalPage(totalPage != 0 ? totalPage : 1);
		catalog.setTotalCount(Integer.valueOf(itemPage.getTotalCount()));
		
		for (Iterator<Item> it = itemPage.getItems().iterator(); it.hasNext();) {
			adapter.add(it.next());
		}
		
		// This tests the page number reported in the data rather than the requested page. The
		// data's timestamp becomes the refresh header label.
		if ("1".equals(itemPage.currentPage)){
			Log.v(owner.logTag,"refresh complete for pull to refresh view.");
			long ts = itemPage.getDataTime();
			String time = "更新时间:" + owner.dateFormat.format(new Date(ts));

			catalog.setLastUpdate(time);
			((PullToRefreshListView)pullView).refreshComplete(time);
		}
		owner.loadingInProgress = false;
		itemList.setVisibility(View.VISIBLE);
	}

}
