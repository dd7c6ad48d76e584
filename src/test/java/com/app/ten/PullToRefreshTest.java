/*
 * Drives a thirty-row pull-to-refresh list inside a bare activity and counts calls to its refresh
 * listener. A drag must pass a threshold before it refreshes. A tap on the header refreshes unless
 * a refresh is still running, and refreshComplete ends that refresh.
 */
package com.app.ten;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.ixsadex.ten.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull that refreshes a catalog. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
	Activity activity;
	PullToRefreshListView list;
	int refreshes;

	@Before
	public void start() throws Exception {
		AppDriver.newProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullToRefreshListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		// Each refresh bumps the counter the tests assert on.
		list.setOnRefreshListener(() -> refreshes++);
		// the pull is tracked from the scroll listener's hook on
		list.setOnScrollListener(null);
		activity.setContentView(list);
		// Waits for layout, so the header and the rows exist as children before they are touched.
		AppDriver.waitUntil(() -> list.getChildCount() > 0);
	}

	@Test
	public void releasePastTheThresholdRefreshesAndAShortPullDoesNot() {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// The first drag moves 12 pixels (from +20 to +32) and stays under the threshold. The
		// second moves 180 pixels (from +20 to +200) and passes it.
		AppDriver.drag(activity, 100, at[1] + 20, 100, at[1] + 32);
		assertEquals(0, refreshes);
		AppDriver.drag(activity, 100, at[1] + 20, 100, at[1] + 200);
		assertEquals(1, refreshes);
	}

	@Test
	public void headerTapRefreshesExceptWhileLoading() {
		list.setSelection(0);
		AppDriver.waitUntil(() -> list.getFirstVisiblePosition() == 0);
		list.getChildAt(0).performClick();
		assertEquals(1, refreshes);
		// This tap comes while the first refresh is still running, so the count stays at one.
		list.getChildAt(0).performClick();
		assertEquals(1, refreshes);
		// Ending the refresh with a new label lets the next header tap count again.
		list.refreshComplete("更新时间:12月12日,22时40分");
		list.setSelection(0);
		AppDriver.waitUntil(() -> list.getFirstVisiblePosition() == 0);
		list.getChildAt(0).performClick();
		assertEquals(2, refreshes);
	}
}
