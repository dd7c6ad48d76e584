/*
 * Builds one pager page for the catalog picked by the "section_number" argument, as a grid or a
 * list according to the style captured when the fragment was created. Each branch wires its own
 * adapter, refresh listener, touch or item click handling and scroll listener. It keeps that
 * scroll listener's image load queue so onDestroyView can stop it. The catalog is set as the tag
 * of both the root and the list, which is how other code finds the page that shows a given
 * catalog.
 */
package com.app.ten;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixsadex.ten.config.AppConstants;
import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * One page of the pager: the catalog at "section_number", as a two-per-row grid or a
 * one-per-row list, whichever style was current when the page was made.
 */
public class CatalogPageFragment extends Fragment implements AdapterView.OnItemClickListener {
	Catalog catalog;
	/**
	 * Read once when the fragment is constructed, so a later style switch only reaches pages the
	 * pager creates afresh.
	 */
	final int style = MainActivity.styleMode;
	ImageLoadQueue imageLoadQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();
		catalog = MainActivity.dataManager.getCatalogs()[getArguments().getInt("section_number")];
		// a new list starts empty, so it loads the catalog again from page 1
		catalog.setLoadingPage(0);
		boolean grid = style == AppConstants.flagOn;
		View root = inflater.inflate(grid ? R.layout.fragment_itemflow : R.layout.fragment_itemlist, container, false);
		PullToRefreshListView list = (PullToRefreshListView) root.findViewById(grid ? R.id.itemflow_listview
				: R.id.fragment_section_itemlist);
		root.setTag(catalog);
		list.setTag(catalog);
		if (grid) {
			// Each grid cell gets an equal share of the screen width; for example, a 720-pixel
			// screen with two columns gives 360-pixel images.
			int imageSize = MainActivity.screenWidth / AppConstants.gridColumns;
			list.setAdapter(new FlowAdapter(activity, MainActivity.dataManager, list, imageSize,
					R.layout.itemflow_row, R.id.flow_item_title_1, new ArrayList()));
			// Grid rows get no item click listener; their touches go to ItemTouchListener instead.
			list.setOnRefreshListener(new CatalogPullRefreshListener(this, list));
			list.setOnTouchListener(new ItemTouchListener(this));
			CatalogScrollListener scrollListener = new CatalogScrollListener(activity, root, imageSize);
			imageLoadQueue = scrollListener.imageLoadQueue;
			list.setOnScrollListener(scrollListener);
		} else {
			list.setAdapter(new ItemListAdapter(activity, MainActivity.dataManager, list, R.layout.itemlist_row,
					R.id.itemTitle, new ArrayList(), MainActivity.listImgWidth));
			list.setOnRefreshListener(new CatalogRefreshListener(this, list));
			list.setOnItemClickListener(this);
			InfiniteScrollListener scrollListener = new InfiniteScrollListener(activity, root, MainActivity.listImgWidth);
			imageLoadQueue = scrollListener.imageLoadQueue;
			list.setOnScrollListener(scrollListener);
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the page's picture loader along with its view, so replaced pages, as after a style
		// switch, leave no loader running.
		imageLoadQueue.stop();
	}

	/** A list row's tag holds its Item or AdvItem; MainHandler opens it. */
	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		// dispatchMessage runs the handler at once on this thread instead of queueing the message.
		MainActivity.uiHandler.dispatchMessage(MainActivity.uiHandler.obtainMessage(MainActivity.openItemMessage, row.getTag()));
	}
}
