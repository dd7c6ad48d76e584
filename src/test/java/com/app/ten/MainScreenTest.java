/*
 * Drives the main screen end to end from a fresh start against the local content server. It covers
 * the first page's advert and price rows, paging to the end and pull to refresh. It also covers
 * picture loading and switching catalogs by drop menu tab, side menu row and pager swipe. The
 * remaining tests check the price filter, the style switch and its stored value, opening and
 * closing the drop and side menus, item and advert taps, and the double back exit. Row counts here
 * include one advert row ahead of the items; a grid row holds two items.
 */
package com.app.ten;

import static com.app.ten.AppDriver.currentList;
import static com.app.ten.AppDriver.tap;
import static com.app.ten.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixsadex.ten.config.AppConstants;
import com.ixsadex.ten.model.Catalog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	MainActivity main;

	@Before
	public void start() throws Exception {
		AppDriver.freshStart();
		main = AppDriver.startToMainScreen();
	}

	static ListAdapter rows(ListView list) {
		// The list wraps its adapter to add the pull-to-refresh header, so counts and rows taken
		// from here are the item adapter's own, without headers.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The titles of the items on the first rows of the current page, as the grid shows them. */
	String firstTitles() {
		ListView list = currentList(main);
		View row = rows(list).getView(0, null, list);
		// Row 0 is skipped when it is the advert, so the result is the first item row's two titles
		// joined by a comma.
		if (row.findViewById(R.id.advItemView) != null) {
			row = rows(list).getView(1, null, list);
		}
		return text(row, R.id.flow_item_title_1) + "," + text(row, R.id.flow_item_title_2);
	}

	Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstPageShowsAdvertThenItemsWithPrices() {
		ListView list = currentList(main);
		// One advert row plus three item rows, the first page's six items at two per row.
		assertEquals(1 + 3, rows(list).getCount());
		assertTrue(rows(list).getView(0, null, list).findViewById(R.id.advItemView) != null);
		View row = rows(list).getView(1, null, list);
		assertEquals("碎花连衣裙", text(row, R.id.flow_item_title_1));
		assertEquals("￥39.00", text(row, R.id.flow_item_price_1));
		assertEquals("3.0折", text(row, R.id.flow_item_discount_1));
		CharSequence oldPrice = ((TextView) row.findViewById(R.id.flow_item_oprice_1)).getText();
		assertEquals("129.00", oldPrice.toString());
		// The old price carries exactly one strike-through span.
		assertEquals(1, ((Spanned) oldPrice).getSpans(0, oldPrice.length(), StrikethroughSpan.class).length);
		assertEquals("女装", main.channelIndicator.getText().toString());
	}

	@Test
	public void scrollingToTheEndAppendsPagesUntilTheLast() {
		ListView list = currentList(main);
		Catalog catalog = (Catalog) list.getTag();
		// Each scroll to the last row brings the next page: page 2 adds three rows, giving 1 + 6,
		// and page 3 adds one more, giving 1 + 7.
		for (int rowCount : new int[] { 1 + 6, 1 + 7 }) {
			list.setSelection(list.getCount() - 1);
			waitUntil(() -> rows(list).getCount() == rowCount);
		}
		// at the end of the last page no further page is asked for
		list.setSelection(list.getCount() - 1);
		// A second of frames gives any further page request time to show up before the counts are
		// checked.
		AppDriver.settle(main);
		// The loaded page has reached the total, which is why the last scroll adds no rows.
		assertEquals(3, catalog.getLoadedPage());
		assertEquals(3, catalog.getTotalPage());
		assertEquals("风衣", text(rows(list).getView(7, null, list), R.id.flow_item_title_2));
		assertEquals(1 + 7, rows(list).getCount());
	}

	@Test
	public void pullingDownRefetchesTheFirstPage() {
		// Renames the catalog's first item on the server, so the refetched first row shows the new
		// title.
		AppDriver.server.items.get(0)[2] = "新款连衣裙";
		ListView list = currentList(main);
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// A downward drag of 180 pixels from near the list's top pulls the header down and
		// releases it into a refresh.
		AppDriver.drag(main, at[0] + 100, at[1] + 20, at[0] + 100, at[1] + 200);
		waitUntil(() -> firstTitles().equals("新款连衣裙,针织开衫"));
		// After the refresh the header's updated-at text carries its label.
		assertTrue(text(list, R.id.pull_to_refresh_updated_at).startsWith("更新时间:"));
	}

	@Test
	public void picturesReplaceTheLoadingPlaceholder() {
		ListView list = currentList(main);
		waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				for (int id : new int[] { R.id.flow_item_img_1, R.id.flow_item_img_2, R.id.advItemImage }) {
					View image = list.getChildAt(i).findViewById(id);
					// A picture counts as loaded only when its tag equals the id stored under
					// last_loaded_img_id and it is visible; any image view that fails this keeps
					// the wait going.
					if (image != null && (image.getTag() == null || !image.getTag().equals(image.getTag(R.string.last_loaded_img_id))
							|| image.getVisibility() != View.VISIBLE)) {
						return false;
					}
				}
			}
			// At least three rows must be on screen, so an empty list cannot pass at once.
			return list.getChildCount() > 2;
		});
	}

	@Test
	public void dropMenuTabSideMenuRowAndSwipeSwitchTheCatalog() {
		main.channelIndicator.performClick();
		// The first row of the catalog table holds the tabs; index 1 is the second catalog.
		TableRow tabs = (TableRow) ((TableLayout) main.findViewById(R.id.dmenu_catalogs_table)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		assertEquals("男装", main.channelIndicator.getText().toString());
		// Picking a tab also closes the drop menu.
		assertEquals(View.GONE, main.dropMenuMask.getVisibility());
		waitUntil(() -> currentList(main) != null && firstTitles().equals("商务衬衫,运动短裤"));

		((ViewGroup) main.findViewById(R.id.left_menu)).getChildAt(2).performClick();
		assertEquals("居家", main.channelIndicator.getText().toString());
		waitUntil(() -> currentList(main) != null && firstTitles().equals("收纳盒,保温杯"));

		// Setting the pager directly goes through PageChangeListener, which updates the title and
		// loads the page itself.
		main.viewPager.setCurrentItem(3);
		assertEquals("美食", main.channelIndicator.getText().toString());
		waitUntil(() -> currentList(main) != null && firstTitles().equals("坚果礼盒,牛肉干"));
	}

	@Test
	public void priceTabFiltersTheItemsAndASecondTapClearsIt() {
		main.channelIndicator.performClick();
		// The second cell of the price table's first row is the range that the title then shows.
		View midLow = ((TableRow) ((TableLayout) main.findViewById(R.id.dmenu_price_table)).getChildAt(0)).getChildAt(1);
		midLow.performClick();
		assertEquals("女装  价格:9.9-20", main.channelIndicator.getText().toString());
		// Under the filter the page has the advert and two item rows.
		waitUntil(() -> rows(currentList(main)).getCount() == 1 + 2);
		assertEquals("针织开衫,牛仔短裤", firstTitles());

		main.channelIndicator.performClick();
		// Tapping the selected range again removes the filter and brings back the plain title and
		// the three-row first page.
		midLow.performClick();
		assertEquals("女装", main.channelIndicator.getText().toString());
		waitUntil(() -> rows(currentList(main)).getCount() == 1 + 3);
		assertEquals("碎花连衣裙,针织开衫", firstTitles());
	}

	static long pictureLoaders() {
		// Counts the live QueueThread threads across the whole JVM.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof QueueThread && t.isAlive()).count();
	}

	@Test
	public void styleSwitchTurnsTheGridIntoAListAndIsRemembered() throws Exception {
		View styleSwitch = main.findViewById(R.id.view_style_switch);
		// The count before the switch; afterwards it must come back down to no more than this.
		long pictureLoaders = pictureLoaders();
		styleSwitch.performClick();
		waitUntil(() -> currentList(main) != null && currentList(main).getId() == R.id.fragment_section_itemlist
				&& rows(currentList(main)).getCount() == 1 + 6);
		// the replaced pages' picture loaders end with them
		waitUntil(() -> pictureLoaders() <= pictureLoaders);
		// In list style the switch is unselected and flagOff is stored.
		assertEquals(false, styleSwitch.isSelected());
		ListView list = currentList(main);
		assertEquals("纯棉T恤", text(rows(list).getView(3, null, list), R.id.itemTitle));
		assertEquals(AppConstants.flagOff, main.getSharedPreferences(AppConstants.preferenceName, Context.MODE_PRIVATE)
				.getInt(AppConstants.viewStylePrefKey, -1));

		// A new process reads the stored style, so the list style survives the restart.
		AppDriver.freshStart();
		MainActivity again = AppDriver.startToMainScreen();
		assertEquals(R.id.fragment_section_itemlist, currentList(again).getId());
	}

	@Test
	public void dropMenuOpensAndClosesFromTitleMenuKeyMaskAndDrawBack() {
		main.channelIndicator.performClick();
		assertEquals(View.VISIBLE, main.dropMenuMask.getVisibility());
		assertArrow(R.drawable.dropmenu_close);
		// The menu key toggles the drop menu as the title does, and the arrow icon follows the
		// state.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, main.dropMenuMask.getVisibility());
		assertArrow(R.drawable.dropmenu_open);

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, main.dropMenuMask.getVisibility());
		View drawBack = main.findViewById(R.id.draw_back_layout);
		waitUntil(() -> drawBack.getHeight() > 0);
		int[] at = new int[2];
		drawBack.getLocationInWindow(at);
		// A finger-down 30 pixels below the draw-back strip lands on the mask outside both tables,
		// which closes the menu.
		AppDriver.touch(main, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + drawBack.getHeight() + 30);
		assertEquals(View.GONE, main.dropMenuMask.getVisibility());

		main.channelIndicator.performClick();
		drawBack.performClick();
		assertEquals(View.GONE, main.dropMenuMask.getVisibility());
	}

	void assertArrow(int drawable) {
		// Drawables are compared by constant state because getDrawable returns a new instance on
		// each call.
		assertEquals(main.getDrawable(drawable).getConstantState(), main.channelIndicator.getCompoundDrawables()[2].getConstantState());
	}

	@Test
	public void sideMenuOpensFromItsSwitchAndFromASwipeRight() {
		View switcher = main.findViewById(R.id.leftmenu_switcher);
		switcher.performClick();
		AppDriver.settle(main);
		// A scroll X of 0 shows the side menu; 160 has the menu scrolled away and the content
		// shown.
		assertEquals(0, main.scrollMenu.getScrollX());
		switcher.performClick();
		AppDriver.settle(main);
		assertEquals(160, main.scrollMenu.getScrollX());

		// A 200-pixel swipe to the right opens the side menu again.
		AppDriver.drag(main, 100, 300, 300, 300);
		AppDriver.settle(main);
		assertEquals(0, main.scrollMenu.getScrollX());

		// a quick short swipe flies on after the finger lifts; the menu snaps where it comes to rest
		switcher.performClick();
		AppDriver.settle(main);
		AppDriver.touch(main, MotionEvent.ACTION_DOWN, 100, 300);
		// Moves to x 114, 128 and 142 about 10 ms apart: a 42-pixel swipe in roughly 30 ms, short
		// but fast.
		for (int x = 114; x <= 142; x += 14) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			AppDriver.touch(main, MotionEvent.ACTION_MOVE, x, 300);
		}
		AppDriver.touch(main, MotionEvent.ACTION_UP, 142, 300);
		AppDriver.settle(main);
		assertEquals(0, main.scrollMenu.getScrollX());
	}

	@Test
	public void tappingAnItemOpensItsPageInTheWebPage() {
		ListView list = currentList(main);
		tap(main, list.findViewById(R.id.flow_item_layout_1));
		Intent web = nextStarted();
		assertEquals(TaobaoWebActivity.class.getName(), web.getComponent().getClassName());
		// The tap starts exactly one activity.
		assertNull(nextStarted());
		// The opened item url carries a sid parameter after the item page.
		assertTrue(web.getDataString(), web.getDataString().startsWith("http://a.m.taobao.com/i36000100.htm?sid=t"));

		main.findViewById(R.id.view_style_switch).performClick();
		waitUntil(() -> currentList(main).getId() == R.id.fragment_section_itemlist && rows(currentList(main)).getCount() == 7);
		ListView rowList = currentList(main);
		// In list style the click goes through the fragment's onItemClick and MainHandler, which
		// open the item's converted click url.
		rowList.performItemClick(rowList.findViewWithTag(rows(rowList).getItem(1)), 3, 3);
		assertTrue(nextStarted().getDataString().startsWith("http://s.click.taobao.com/t_9?p=mm_PUBLISHER_ID_0_0&l=http%3A%2F%2Fa.m.tmall.com%2Fi36000101.htm&sid="));
	}

	@Test
	public void tappingTheAdvertOpensItsLinkInAppOrInTheBrowser() {
		ListView list = currentList(main);
		tap(main, list.findViewById(R.id.advItemView));
		Intent web = nextStarted();
		assertEquals(TaobaoWebActivity.class.getName(), web.getComponent().getClassName());
		assertNull(nextStarted());
		assertEquals("http://content.shop.example/search.html?promo=spring", web.getDataString());

		// On catalog 2 the advert tap starts an ACTION_VIEW intent instead of the in-app web
		// screen.
		main.selectPage(2);
		AppDriver.settle(main);
		waitUntil(() -> rows(currentList(main)).getCount() == 1 + 3);
		tap(main, currentList(main).findViewById(R.id.advItemView));
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://promo.shop.example/home-week", browser.getDataString());
	}

	@Test
	public void backTwiceWithinFiveSecondsExits() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(false, main.isFinishing());
		// The second back press within the window finishes the activity with result code 1108.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertEquals(1108, shadowOf(main).getResultCode());
	}
}
