/*
 * Closes the drop menu on a finger-down anywhere on the mask outside the catalog and price tables;
 * every other event is returned unhandled.
 */
package com.app.ten;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the drop menu when the mask is touched outside its two tables.
 */
class DropMenuMaskTouchListener implements android.view.View.OnTouchListener {
	final MainActivity act;

	DropMenuMaskTouchListener(MainActivity a) {
		this.act = a;
	}

	private boolean isInside(View view, MotionEvent event) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Both sides are in screen coordinates, so the check holds wherever the mask itself sits;
		// the right and bottom edges count as outside.
		return event.getRawX() >= location[0] && event.getRawX() < location[0] + view.getWidth()
				&& event.getRawY() >= location[1] && event.getRawY() < location[1] + view.getHeight();
	}

	public boolean onTouch(View mask, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isInside(mask.findViewById(R.id.dmenu_catalogs_table), event)
				&& !isInside(mask.findViewById(R.id.dmenu_price_table), event)) {
			act.toggleDropMenu();
			return true;
		}
		return false;
	}
}
