package com.app.ten;

import android.view.View;

/**
 * Opens or closes the side menu.
 */
class ToggleLeftMenuListener implements android.view.View.OnClickListener {
	final MainActivity act;

	ToggleLeftMenuListener(MainActivity a) {
		this.act = a;
	}

	public void onClick(View v) {
		// A toggle, so the same switch both opens and closes the menu.
		act.scrollMenu.toggleMenu();
	}
}
