package com.app.ten;

import android.support.v4.view.ViewPager;

/**
 * Tells the menu layout where the pager is, and after a swipe shows the new page's catalog under
 * the current price filter.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity act;

	PageChangeListener(MainActivity a) {
		this.act = a;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Passed on every frame of a swipe, with the offset in pixels.
		act.scrollMenu.setViewPagerState(positionOffsetPixels, position);
	}

	public void onPageSelected(int position) {
		// An offset of zero means the pager has settled on this page.
		act.scrollMenu.setViewPagerState(0, position);
		// selectPage has already shown the page it moved to
		if (position != act.currentPage) {
			act.loadCurrentPage();
			act.updateTitle(MainActivity.dataManager.getCatalogs()[position]);
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
}
