package com.app.ten;

import android.view.View;

/**
 * Closes the drop menu from its draw-back strip.
 */
class DrawBackClickListener implements android.view.View.OnClickListener {
	final MainActivity act;

	DrawBackClickListener(MainActivity a) {
		this.act = a;
	}

	public void onClick(View v) {
		act.toggleDropMenu();
	}
}
