/*
 * Tags the touched advert row with a touch-down marker when a press begins.
 */
package com.app.ten;

import android.view.MotionEvent;
import android.view.View;

class AdvTouchListener implements View.OnTouchListener {
	final FlowAdapter adapter;
	AdvTouchListener(FlowAdapter adapter) {this.adapter=adapter;}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = android.support.v4.view.MotionEventCompat.getActionMasked(event);
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				view.setTag("item_touch_down");
				break;
			}
		}
		// Returning false leaves the gesture to the view's own click and scroll handling.
		return false;
	}
}
