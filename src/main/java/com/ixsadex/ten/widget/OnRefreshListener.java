/*
 * Callback that PullToRefreshListView.triggerRefresh invokes when a release or header tap requests
 * a refresh.
 */
package com.ixsadex.ten.widget;

public interface OnRefreshListener {
	void onRefresh();
}
