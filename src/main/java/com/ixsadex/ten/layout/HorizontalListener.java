/*
 * Callbacks for reporting each horizontal move step and a finished swipe to the left or right.
 */
package com.ixsadex.ten.layout;

import android.view.View;

public interface HorizontalListener {
	void onSwipeLeft(float distanceX, float distanceY);

	void onMove(View view, float deltaX, float deltaY);

	void onSwipeRight(float distanceX, float distanceY);
}
