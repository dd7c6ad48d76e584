/*
 * Drives paging for a list. On each scroll callback it hands the image views of the attached rows
 * to an ImageLoadQueue, then decides whether to fetch the next page of the Catalog held in the
 * list view's tag. A fetch raises the catalog's loading page, builds an ItemLoadCallback and runs
 * an ItemPageTask. The loadingInProgress flag is shared with ItemLoadCallback, which clears it
 * when the page arrives or fails, so only one page request runs at a time.
 */
package com.app.ten;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.model.Catalog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class InfiniteScrollListener implements AbsListView.OnScrollListener {
	String logTag = this.getClass().getSimpleName();
	Activity activity = null;
	View listView;
	DataManager dataManager;
	/**
	 * Set before a page request starts and cleared by ItemLoadCallback; while it is true, scroll
	 * events skip fetching.
	 */
	boolean loadingInProgress = false;
	int imageSize;
	
	/**
	 * The pattern gives month, day, hour and minute; ItemLoadCallback uses it to build the
	 * last-update label.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日,HH时mm分");
	
	ImageLoadQueue imageLoadQueue;
	
	public InfiniteScrollListener(Activity activity, View listView, int imageSize){
		this.activity = activity;
		this.listView = listView;
		this.dataManager = DataManager.getInstance();
		this.imageSize = imageSize;
		this.imageLoadQueue = new ImageLoadQueue(200, 30, imageSize, imageSize);
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.i(logTag, "itemlistview [] onScroll:  first:"+firstVisibleItem +"  viscount: "+ visibleItemCount+" total:"+totalItemCount);
		// collect the images of the visible items for the loader.

		List<ImageView> deferredImages = new ArrayList<ImageView>();
		// getChildAt counts attached children from 0 rather than adapter positions, so i covers
		// only the rows on screen.
		for (int i = 0; i < visibleItemCount; i++) {
			View child = view.getChildAt(i);
			if (child != null) {
				ImageView imageView = (ImageView) child
						.findViewById(R.id.itemImage);
				if(imageView != null){
					deferredImages.add(imageView);
				}
			} else {
				Log.e(logTag, "listview childAt " + i + " is null.");
			}
		}
		
		imageLoadQueue.updateStack(deferredImages);

		// retrieve next page
		Catalog catalog = (Catalog) listView.getTag();
		// Near-end test: first 15, 5 visible and 20 total gives 20 >= 20, so the next page is
		// requested.
		boolean loadMore = firstVisibleItem + visibleItemCount  >= totalItemCount; 
		// An empty viewport, or a catalog with no page started yet, also forces a load; the first
		// page is fetched this way.
		loadMore = visibleItemCount == 0? true: loadMore;
		loadMore = catalog.getLoadingPage() ==0 ? true: loadMore;//first time.
		if (loadMore) {
			if (loadingInProgress) {
				return;
			}
			// Raised before the page check, so the else branch must lower it again.
			loadingInProgress = true;
			// Only load more if more exist.
			if (catalog.getLoadingPage() < catalog.getTotalPage()) {
				// The page number is raised before the task runs, so ItemLoadCallback.onFailure
				// rolls it back to the loaded page.
				catalog.setLoadingPage(catalog.getLoadingPage() + 1 );
				final View progressBar = listView.findViewById(R.id.listpage_container_loading);
				
				final int page = catalog.getLoadingPage();
				
				final View loadingText = listView.findViewById(R.id.listloadingtext_layout);
				LoadCallback loadCall = new ItemLoadCallback(this, loadingText, progressBar, view, catalog, page, view);
				// The footer loading text appears only for pages after the first.
				if(catalog.getLoadingPage() != 1){
				   loadingText.setVisibility(View.VISIBLE);
				}
				Log.v(logTag,"show stastus :  loadingtext+");
				ItemPageTask task = new ItemPageTask(dataManager, catalog, loadCall);
				// With catalog id "5" and page 3 the key is "5-3".
				task.execute(new String[]{catalog.getId() + "-" + catalog.getLoadingPage()});//key is  catalog-page

			}else{
				loadingInProgress = false;
				catalog.setForceRefresh(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
