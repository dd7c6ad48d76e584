package com.app.ten;

import android.view.View;

/**
 * Opens or closes the drop menu, from the channel title or the draw-back strip.
 */
class DropMenuToggleListener implements android.view.View.OnClickListener {
	final MainActivity act;

	DropMenuToggleListener(MainActivity a) {
		this.act = a;
	}

	/**
	 * A toggle, so a tap on either view flips the menu's state.
	 */
	public void onClick(View v) {
		act.toggleDropMenu();
	}
}
