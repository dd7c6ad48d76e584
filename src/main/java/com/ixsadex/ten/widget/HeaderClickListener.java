/*
 * Starts a refresh when the header row is tapped, unless the list is already in state 4: it shows
 * the loading look, then notifies the refresh listener.
 */
package com.ixsadex.ten.widget;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
	final PullToRefreshListView listView;

	HeaderClickListener(PullToRefreshListView listView) {
		this.listView = listView;
	}

	public void onClick(View view) {
		if (this.listView.state != 4) {
			this.listView.showLoading();
			this.listView.triggerRefresh();
		}
	}
}
