package com.app.ten;

/**
 * Scrolls the menu layout past the side menu, so the content shows at start.
 */
class LeftMenuScrollRunnable implements Runnable {
	final MainActivity act;
	final int width;

	LeftMenuScrollRunnable(MainActivity a, int w) {
		this.act = a;
		this.width = w;
	}

	public void run() {
		// width is the side menu's width in pixels; scrolling by it moves the menu out of view.
		act.scrollMenu.scrollTo(width, 0);
	}
}
