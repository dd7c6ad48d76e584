package com.app.ten;

import android.view.View;

/**
 * A side menu row: shows the page whose index the row's tag holds, then the content again.
 */
class LeftMenuItemClickListener implements android.view.View.OnClickListener {
	final MainActivity act;

	LeftMenuItemClickListener(MainActivity a) {
		this.act = a;
	}

	public void onClick(View v) {
		// The row's tag must be an Integer page index; any other tag throws here.
		act.selectPage((Integer) v.getTag());
		act.scrollMenu.showContent();
	}
}
