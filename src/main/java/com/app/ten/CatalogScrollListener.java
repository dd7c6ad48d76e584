/*
 * On each scroll, hands the visible rows' two image views to an ImageLoadQueue and decides whether
 * the catalog's next page is due. The Catalog stored as the catalog view's tag holds the page
 * counters. A page request runs as an ItemPageTask, and the loading flag blocks further requests
 * until its PageLoadCallback clears it.
 */
package com.app.ten;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.config.AppConstants;
import com.ixsadex.ten.model.Catalog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class CatalogScrollListener implements AbsListView.OnScrollListener {
	String logTag = getClass().getSimpleName();
	Activity activity = null;
	DataManager dataManager;
	View catalogView;
	boolean loading = false;
	SimpleDateFormat dateFormat = new  SimpleDateFormat("M月d日,HH时mm分");
	ImageLoadQueue imageLoadQueue;
	int imageSize = 0;

	public CatalogScrollListener(Activity activity, View catalogView,int imageSize) {
		this.activity = activity;
		this.catalogView = catalogView;
		this.dataManager = DataManager.getInstance();
		this.imageSize = imageSize;
		// Waits for 200 ms of scroll quiet before loading, starts with a 30-view cap and asks for
		// square images of imageSize.
		this.imageLoadQueue = new ImageLoadQueue(200, 30, imageSize,imageSize);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The cap follows the screen; for example, 3 columns and 5 visible rows allow 15 pending
		// views.
		this.imageLoadQueue.setMaxStackSize(AppConstants.gridColumns * visibleItemCount);
		Log.i(logTag, "itemlistview [] onScroll:  first:" + firstVisibleItem + "  viscount: " + visibleItemCount + " total:" + totalItemCount);
		List newViewStack = new ArrayList();
		for (int i = 0; i < visibleItemCount; i++) {
			View row = view.getChildAt(i);
			if (row != null) {
				ImageView img1 = (ImageView) row.findViewById(R.id.flow_item_img_1);
				ImageView img2 = (ImageView) row.findViewById(R.id.flow_item_img_2);
				if (img1 != null) {
					newViewStack.add(img1);
				}
				if (img2 != null) {
					newViewStack.add(img2);
				}
			} else {
				Log.e(logTag, "listview childAt " + i + " is null.");
			}
		}
		imageLoadQueue.updateStack(newViewStack);

		Catalog catalog = (Catalog) catalogView.getTag();
		boolean readyForLoad = false;
		// For example, first 10, 5 visible and 15 total puts the last row on screen, so the next
		// page is due.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			readyForLoad = true;
		} else if (visibleItemCount == 0) {
			readyForLoad = true;
		}
		// Page 0 means nothing has loaded yet, so the first page is requested whatever the scroll
		// position.
		if (catalog.getLoadingPage() == 0) {
			readyForLoad = true;
		}

		Log.v(logTag, "refresh page:" + catalog.getLoadingPage());
		if (readyForLoad && !loading) {
			if (catalog.getLoadingPage() < catalog.getTotalPage()) {
				Log.v(logTag, "refresh page:" + catalog.getLoadingPage() + " of total:" + catalog.getTotalPage());
				// The counter advances before the task starts, so the task parameter and the
				// callback both use the new page.
				catalog.setLoadingPage(catalog.getLoadingPage() + 1);
				final int pageNumber = catalog.getLoadingPage();

				View loadingText = catalogView.findViewById(R.id.flowloadingtext_layout);
				View progressBar = catalogView.findViewById(R.id.flowpage_container_loading);
				loading = true;
				if(pageNumber!=1) {
					loadingText.setVisibility(View.VISIBLE);
				} 
				Log.v(logTag,"show stastus :  loadingtext+");
				new ItemPageTask(dataManager, catalog, new PageLoadCallback(this,loadingText,progressBar,view,catalog,pageNumber,view))
						.execute(new String[]{catalog.getId() + "-" + catalog.getLoadingPage()});
			} else {
				// Every page is already loaded, so only the force-refresh flag is cleared.
				catalog.setForceRefresh(false);
			}
		}

	}


}
