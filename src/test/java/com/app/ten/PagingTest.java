/*
 * Checks the paging rules against a data manager built from the app's resources. A stored page is
 * reused only under the same price filter. The grid and list load callbacks replace the rows on
 * page one and roll back on failure. Both adapters put an advert row before the items. Each test
 * uses a bare Activity as its context and the first catalog as the shared subject. The helpers
 * build items, pages, and a list whose adapter holds one stale row, so a replacement shows up in
 * the row count.
 */
package com.app.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsadex.ten.cache.DataManager;
import com.ixsadex.ten.model.Catalog;
import com.ixsadex.ten.model.Item;
import com.ixsadex.ten.model.ItemPage;
import com.ixsadex.ten.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paging rules that browsing, load more, refresh and the price filter rest on. */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {
	Activity activity;
	DataManager data;
	Catalog catalog;

	@Before
	public void start() throws Exception {
		AppDriver.freshStart();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		data = DataManager.createInstance(activity.getResources(), null);
		// Every test works on the first catalog the data manager returns, so getCatalogs must hold
		// at least one.
		catalog = data.getCatalogs()[0];
	}

	static Item item(String title) {
		Item item = new Item();
		item.spName = title;
		// The picture address is built from the title, so each test item gets a distinct one.
		item.pictureUrl = "img.shop.example/p/" + title + ".jpg";
		return item;
	}

	/**
	 * Page counters are set as strings, and the total count is the number of items passed. For
	 * example, page("1", "0", a, b, c) reports three items over zero pages.
	 */
	static ItemPage page(String currentPage, String totalPage, Item... items) {
		ItemPage page = new ItemPage();
		page.setCurrentPage(currentPage);
		page.setTotalPage(totalPage);
		page.setTotalCount("" + items.length);
		page.setItems(Arrays.asList(items));
		return page;
	}

	/** A pull-to-refresh list holding the catalog, with one stale row. */
	PullToRefreshListView listWithStaleRow() {
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setTag(catalog);
		List<Object> rows = new ArrayList<Object>();
		// The single "stale" row lets the tests tell whether page one replaced the rows rather
		// than being appended after them.
		rows.add("stale");
		list.setAdapter(new ArrayAdapter<Object>(activity, 0, rows));
		return list;
	}

	/** The spinner in the list's pull-to-refresh header. */
	static View spinner(ListView list) {
		// With a null convertView the header view is inflated afresh at position 0, and the
		// progress view is looked up inside it.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.pull_to_refresh_progress);
	}

	static ArrayAdapter<?> rows(ListView list) {
		// Because of the header, the list wraps the row adapter in a HeaderViewListAdapter, so the
		// rows are reached by unwrapping it.
		return (ArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void storedPageUnderAnotherPriceFilterIsFetchedAgain() {
		// Page one is loaded and added to the catalog, so the task has a stored copy it could
		// return.
		ItemPage stored = data.loadItemPage(catalog, 1);
		catalog.addItemPage(1, stored);
		// The filter changes to 50 only after the page is stored, so the stored copy no longer
		// matches and loadPage must fetch a new one whose three items all cost at least 50.
		catalog.setPriceFilter("50");
		// The key is the catalog id, a dash and the page number.
		ItemPage fetched = new ItemPageTask(data, catalog, null).loadPage(catalog.getId() + "-1");
		assertNotSame(stored, fetched);
		assertEquals(3, fetched.getItems().size());
		for (Object item : fetched.getItems()) {
			assertTrue(((Item) item).price >= 50);
		}
		// A second task under the same filter gets back the very page just fetched, which shows
		// the fetch was stored under the new filter.
		assertSame(fetched, new ItemPageTask(data, catalog, null).loadPage(catalog.getId() + "-1"));
	}

	@Test
	public void gridPageOneReplacesTheRowsFailureRollsBackOrEndsTheRefreshAndZeroPagesCountAsOne() {
		PullToRefreshListView list = listWithStaleRow();
		CatalogScrollListener owner = new CatalogScrollListener(activity, list, 100);
		// The loading flag and the loading page are set by hand as if a fetch were running, so the
		// callback can be seen clearing them.
		owner.loading = true;
		catalog.setLoadingPage(1);
		// The grid packs items two to a row, so three items make [a, b] and [c, null], giving two
		// rows. A total page count of "0" is kept as 1.
		new PageLoadCallback(owner, new View(activity), new View(activity), list, catalog, 1, list)
				.onSuccess(page("1", "0", item("a"), item("b"), item("c")));
		assertEquals(2, rows(list).getCount());
		assertEquals("c", ((Item[]) rows(list).getItem(1))[0].spName);
		assertNull(((Item[]) rows(list).getItem(0))[2]);
		assertEquals(1, catalog.getTotalPage());
		assertEquals(1, catalog.getLoadedPage());
		assertTrue(catalog.getLastUpdate().startsWith("更新时间:"));
		assertFalse(owner.loading);

		// A failure on page two must roll the loading page back to 1, the last page loaded, and
		// clear the loading flag.
		catalog.setLoadingPage(2);
		owner.loading = true;
		new PageLoadCallback(owner, new View(activity), new View(activity), list, catalog, 2, list).onFailure();
		assertEquals(1, catalog.getLoadingPage());
		assertFalse(owner.loading);

		// With the header spinner showing, a failed page-one load counts as a failed refresh and
		// must hide the spinner.
		list.showLoading();
		new PageLoadCallback(owner, new View(activity), new View(activity), list, catalog, 1, list).onFailure();
		assertEquals(View.GONE, spinner(list).getVisibility());
	}

	@Test
	public void listPageOneReplacesTheRowsFailureRollsBackOrEndsTheRefreshAndZeroPagesCountAsOne() {
		PullToRefreshListView list = listWithStaleRow();
		InfiniteScrollListener owner = new InfiniteScrollListener(activity, list, 100);
		owner.loadingInProgress = true;
		catalog.setLoadingPage(1);
		// The list callback keeps one item per row, so the same three items give three rows rather
		// than the grid's two.
		new ItemLoadCallback(owner, new View(activity), new View(activity), list, catalog, 1, list)
				.onSuccess(page("1", "0", item("a"), item("b"), item("c")));
		assertEquals(3, rows(list).getCount());
		assertEquals(1, catalog.getTotalPage());
		assertEquals(1, catalog.getLoadedPage());
		assertFalse(owner.loadingInProgress);

		catalog.setLoadingPage(2);
		owner.loadingInProgress = true;
		new ItemLoadCallback(owner, new View(activity), new View(activity), list, catalog, 2, list).onFailure();
		assertEquals(1, catalog.getLoadingPage());
		assertFalse(owner.loadingInProgress);

		list.showLoading();
		new ItemLoadCallback(owner, new View(activity), new View(activity), list, catalog, 1, list).onFailure();
		assertEquals(View.GONE, spinner(list).getVisibility());
	}

	@Test
	public void adaptersShowTheAdvertRowFirstThenEveryItem() {
		// A plain ListView has no header, so the adapters' positions are checked directly.
		ListView list = new ListView(activity);
		list.setTag(catalog);
		List<Object> pairs = new ArrayList<Object>();
		pairs.add(new Item[] { item("a"), item("b") });
		pairs.add(new Item[] { item("c"), null });
		// Two pair rows plus the advert row give a count of 3. Position 2 is the second pair,
		// whose first title is c.
		FlowAdapter grid = new FlowAdapter(activity, data, list, 100, R.layout.itemflow_row, R.id.flow_item_title_1, pairs);
		assertEquals(3, grid.getCount());
		assertTrue(grid.getView(0, null, list).findViewById(R.id.advItemView) != null);
		assertEquals("c", ((TextView) grid.getView(2, null, list).findViewById(R.id.flow_item_title_1)).getText().toString());

		// Three single items plus the advert row give a count of 4, with c at position 3.
		ItemListAdapter rows = new ItemListAdapter(activity, data, list, R.layout.itemlist_row, R.id.itemTitle,
				new ArrayList<Object>(Arrays.asList(item("a"), item("b"), item("c"))), 100);
		assertEquals(4, rows.getCount());
		assertTrue(rows.getView(0, null, list).findViewById(R.id.advItemView) != null);
		assertEquals("c", ((TextView) rows.getView(3, null, list).findViewById(R.id.itemTitle)).getText().toString());
	}
}
