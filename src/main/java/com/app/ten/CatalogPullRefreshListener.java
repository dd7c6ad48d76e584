/*
 * Starts a reload of a catalog page when the user pulls its list down: it resets the page's
 * catalog so the next load starts at the first page and skips cached data, then runs a catalog
 * load task bound to the list view.
 */
package com.app.ten;

import com.ixsadex.ten.widget.OnRefreshListener;
import com.ixsadex.ten.widget.PullToRefreshListView;

/*
 * 刷新时使用的监听器.
 */
class CatalogPullRefreshListener implements OnRefreshListener {
    /**
     * Page fragment whose catalog object is reset and handed to the load task.
     */
    final CatalogPageFragment fragment;
    final PullToRefreshListView listView;

    CatalogPullRefreshListener(CatalogPageFragment f, PullToRefreshListView l) {
        this.fragment = f;
        this.listView = l;
    }

    @Override
    public void onRefresh() {
        // The two flags are set before the task starts because the task is given this same catalog
        // object.
        fragment.catalog.setForceRefresh(true);
        fragment.catalog.setLoadingPage(0);
        // A new task is created on every refresh.
        new CatalogLoadTask(this.listView).execute(fragment.catalog);
    }
}
