package com.app.ten;

import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.widget.PullToRefreshListView;

/**
 * Reloads a catalog into its list from page 1, with the list's loading header shown meanwhile.
 * The page goes through the list's own scroll listener, whose ItemPageTask honours the catalog's
 * forceRefresh and price filter, and whose load callback replaces the rows and ends the refresh.
 */
class CatalogLoadTask {
	final PullToRefreshListView listView;

	CatalogLoadTask(PullToRefreshListView listView) {
		this.listView = listView;
	}

	void execute(Catalog catalog) {
		listView.showLoading();
		// Goes back to the top, so the reloaded rows start in view.
		listView.setSelection(0);
		// loading page 0 makes the scroll listener ask for page 1 whatever the scroll position
		catalog.setLoadingPage(0);
		// Called by hand with the list's current window, because nothing scrolls and the listener
		// would not run otherwise.
		listView.onScroll(listView, listView.getFirstVisiblePosition(), listView.getChildCount(), listView.getCount());
	}
}
