/*
 * Watches touch moves, takes a gesture over from its children once the accumulated motion is
 * mainly horizontal, then reports each move step and, on release, the swipe direction to a
 * HorizontalListener. Both onInterceptTouchEvent and onTouchEvent pass MOVE events to
 * checkHorizontalSwipe, which adds sample-to-sample distances into running totals and keeps a copy
 * of the event for the next call. resetGesture clears that state on DOWN, UP and CANCEL, so each
 * gesture starts from zero.
 */
package com.ixsadex.ten.layout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class LoadingLayout extends LinearLayout {
	// It use to parse the whole horizontal gesture.
	private HorizontalListener horizontalListener;
	String layoutTag = "loadinglayout";
	String debugTag = "debug_loadinglayout";

	/**
	 * Minimum total horizontal travel, in pixels, before a swipe is recognised.
	 */
	int touchSlop = 0;
	int minFlingVelocity = 0;
	int maxFlingVelocity = 0;
	/**
	 * Running movement totals for the current gesture, measured later minus earlier, so a move to
	 * the right adds to X.
	 */
	float totalDistanceX = 0;
	float totalDistanceY = 0;
	float deltaX = 0;
	float deltaY = 0;
	MotionEvent lastEvent = null;
	ViewConfiguration viewConfig;
	boolean moveModel = false;
	/**
	 * Set once the swipe result of the current gesture has been dispatched.
	 */
	boolean moveDispatched = false;
	/**
	 * Set once this gesture has been intercepted, so onInterceptTouchEvent stops running the swipe
	 * test.
	 */
	boolean interceptSent = false;

	public LoadingLayout(Context context) {
		super(context);
		initTouchConfig();
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchConfig();
	}

	/**
	 * Sets deltaX and deltaY to the last step, measured as earlier point minus later point, so a
	 * move to the right gives a negative deltaX. Without two historical samples the step is from
	 * the previous event's point. They keep their old values when X has not changed.
	 */
	private void computeDelta(MotionEvent event) {
		// lastEvent is non-null here because checkHorizontalSwipe sets it first; on a gesture's
		// first MOVE it is the event itself, so the else branch leaves the deltas unchanged.
		int historySize = event.getHistorySize();

		if (historySize > 1) {
			deltaX = event.getHistoricalX(historySize - 2) - event.getHistoricalX(historySize - 1);
			deltaY = event.getHistoricalY(historySize - 2) - event.getHistoricalY(historySize - 1);
		} else if (event.getX() != lastEvent.getX()) {
			deltaX = lastEvent.getX() - event.getX();
			deltaY = lastEvent.getY() - event.getY();
		}
	}

	/**
	 * Adds this event's movement to the totals and reports whether they now form a horizontal
	 * swipe. When X equals the previous event's X, as on a gesture's first MOVE, only steps inside
	 * this event's history are added; otherwise the previous event's historical steps are added
	 * too, then the step from its last point into this event's history.
	 */
	private boolean checkHorizontalSwipe(String tag, MotionEvent event) {
		boolean result = false;

		if (lastEvent == null) {
			lastEvent = event;
		}
		computeDelta(event);
		StringBuilder builder = new StringBuilder();

		if (event.getX() == lastEvent.getX()) {
			int historySize = event.getHistorySize();

			for (int i = 0; i < historySize - 1; i++) {
				if (i == 0) {
					builder.append(tag + " current" + ":" + event.getHistoricalX(i));
				}

				builder.append("->").append(event.getHistoricalX(i + 1));
				totalDistanceX += event.getHistoricalX(i + 1) - event.getHistoricalX(i);
				totalDistanceY += event.getHistoricalY(i + 1) - event.getHistoricalY(i);

			}
			builder.append("   (total distance:" + totalDistanceX + "/" + totalDistanceY + ")");
		} else {
			int lastHistorySize = lastEvent.getHistorySize();
			builder.append(tag);
			for (int i = 0; i < lastHistorySize - 1; i++) {
				if (i == 0)
					builder.append(" Last" + ":" + lastEvent.getHistoricalX(i));
				builder.append("->").append(lastEvent.getHistoricalX(i + 1));
				totalDistanceX += lastEvent.getHistoricalX(i + 1) - lastEvent.getHistoricalX(i);
				totalDistanceY += lastEvent.getHistoricalY(i + 1) - lastEvent.getHistoricalY(i);
			}
			// The previous event's last sample, or its own point when it has no history.
			float x = lastHistorySize > 0 ? lastEvent.getHistoricalX(lastHistorySize - 1) : lastEvent.getX();
			float y = lastHistorySize > 0 ? lastEvent.getHistoricalY(lastHistorySize - 1) : lastEvent.getY();
			int historySize = event.getHistorySize();

			// Index -1 pairs the previous point with this event's first historical sample; later
			// indexes step through the history, which ends at the last historical sample, not at
			// event.getX(). With no history nothing is added.
			for (int i = -1; i < historySize - 1; i++) {
				if (i > -1) {
					x = event.getHistoricalX(i);
					y = event.getHistoricalY(i);
				}
				if (i == -1) {
					builder.append("->" + x + "  --> cur");
				}
				builder.append("->").append(event.getHistoricalX(i + 1));
				totalDistanceX += event.getHistoricalX(i + 1) - x;
				totalDistanceY += event.getHistoricalY(i + 1) - y;

			}
			builder.append("   (total distance:" + totalDistanceX + "/" + totalDistanceY + ")");
		}
		Log.v(debugTag, builder.toString());
		// This must run after the accumulation step, because both branches above read the previous
		// event. A copy is kept, as the framework reuses the event object it dispatched.
		lastEvent = MotionEvent.obtain(event);
		// Horizontal needs |X| above twice |Y| and above touchSlop; e.g. totals 30 and 10 with
		// touchSlop 8 pass (15 > 10, 30 > 8), while 30 and 20 fail (15 < 20).
		if ((Math.abs(totalDistanceX / 2) > Math.abs(totalDistanceY))
				&& (Math.abs(totalDistanceX) > touchSlop)) {
			result = true;
		}

		return result;
	}

	/**
	 * Clears all per-gesture state, including interceptSent, so the next gesture is tested from
	 * scratch.
	 */
	private void resetGesture() {
		interceptSent = false;
		lastEvent = null;
		moveDispatched = false;
		totalDistanceX = 0;
		totalDistanceY = 0;
		deltaX = 0;
		deltaY = 0;
	}

	void initTouchConfig() {
		viewConfig = ViewConfiguration.get(getContext());
		touchSlop = viewConfig.getScaledTouchSlop();
		minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
		maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
	}

	public HorizontalListener getHorizontalListener() {
		return horizontalListener;
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		boolean result = true;

		// DOWN, UP and CANCEL reset state and are never intercepted; other non-MOVE actions are
		// not intercepted either.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			resetGesture();
			result = false;
		} else if (action == MotionEvent.ACTION_DOWN) {
			resetGesture();
			result = false;
		} else if (action == MotionEvent.ACTION_MOVE && !interceptSent) {
			// Intercept once a horizontal swipe is recognised
			if (checkHorizontalSwipe("onInterceptTouchEvent", ev)) {
				interceptSent = true;
			} else {
				result = false;
			}
		} else if (action != MotionEvent.ACTION_MOVE) {
			result = false;
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);

		boolean result = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// DOWN arrives here only when no child took it; returning true keeps the rest of the
			// gesture coming to this view.
			Log.e(debugTag, "Action was DOWN, it cannot be pass to me.");
			resetGesture();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only grows the totals and deltas here; the swipe result is ignored.
			checkHorizontalSwipe("onTouchEvent", ev);
			if (horizontalListener != null) {
				// deltaX is earlier minus later, so a step to the right is passed as a negative
				// value.
				horizontalListener.onMove(this, deltaX, deltaY);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			resetGesture();
			result = false; // cancel event break the gesture
			break;
		case MotionEvent.ACTION_UP:
			// The sign of the total X picks the callback: negative calls onSwipeLeft, positive
			// calls onSwipeRight, zero calls neither.
			if (!moveDispatched && horizontalListener != null) {
				moveDispatched = true;
				if (totalDistanceX < 0) {
					horizontalListener.onSwipeLeft(totalDistanceX, totalDistanceY);
				}
				if (totalDistanceX > 0) {
					horizontalListener.onSwipeRight(totalDistanceX, totalDistanceY);
				}
			}
			resetGesture();
			result = false;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			resetGesture();
			break;
		default:
			// Other actions, such as extra pointers going down or up, get LinearLayout's default
			// handling.
			result = super.onTouchEvent(ev);
			break;
		}
		return result;
	}


	public void setHorizontalListener(HorizontalListener listener) {
		this.horizontalListener = listener;
	}


	public void setMoveModel(boolean moveModel) {
		this.moveModel = moveModel;
	}
}
