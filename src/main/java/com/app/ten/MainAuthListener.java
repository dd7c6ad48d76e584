package com.app.ten;

/**
 * Authorize listener of the main screen; the TOP base activity signs nobody in here.
 */
class MainAuthListener implements com.taobao.top.android.b.f {
	final MainActivity act;

	/**
	 * Only keeps the activity; this class declares no callback of its own.
	 */
	MainAuthListener(MainActivity a) {
		this.act = a;
	}
}
