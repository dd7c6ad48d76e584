/*
 * Highlights an item cell as selected and tags it when a press starts, leaving the event
 * unconsumed.
 */
package com.app.ten;

import android.view.MotionEvent;
import android.view.View;

class ItemCellTouchListener implements View.OnTouchListener {
	final FlowAdapter adapter;
	final View view;

	ItemCellTouchListener(FlowAdapter adapter, View view) {this.adapter=adapter; this.view=view;}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (android.support.v4.view.MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN: {
			// Selects the cell given at construction, not the view passed in as the touch
			// argument.
			view.setSelected(true);
			view.setTag("item_touch_down");
			break;
		}
		}

		return false;
	}
}
