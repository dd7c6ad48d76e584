/*
 * Scrolls horizontally between a left menu at scrollX 0 and content at scrollX equal to
 * leftMenuWidth. onInterceptTouchEvent decides on each MOVE whether a drag belongs to the scroll
 * view or to the child, and hands events to the child only while the content fully shows. After a
 * release, IdleScrollChecker waits for scrolling to stop before snapToNearestMenu posts a
 * SmoothScroller to the nearer end, and onScrollChanged holds the content in place past the first
 * pager page.
 */
package com.ixsadex.ten.layout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ScrollMenuLayout extends HorizontalScrollView {

	static String tag = ScrollMenuLayout.class.getSimpleName();
	Runnable idleChecker;
	Runnable resetMenuRunnable;
	/**
	 * Set through setViewPagerState; any index above 0 leaves touches to the child and pins the
	 * content open.
	 */
	int viewPagerIndex = 0;
	int viewPagerOffset = 0;
	int leftMenuWidth = 0;
	int touchSlop = 10; // 触发滚动的误差
	/**
	 * True from showMenu until scrollX returns to leftMenuWidth or showContent runs; while set,
	 * onScrollChanged does not pull the view back to the content.
	 */
	boolean menuOpening = false;
	int lastScrollX = 0;
	int resetDelay = 100;
	int resetAttempts = 0;
	boolean passToChild = false;
	boolean isMotion = false;
	/**
	 * Pointer position of the previous intercepted event, used as the start point when a MOVE has
	 * no history.
	 */
	float lastX = Float.MIN_VALUE;
	float lastY = Float.MIN_VALUE;
	public ScrollMenuLayout(Context context) {
		super(context);
		initListeners();
	}

	public ScrollMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	private void initListeners() {
		idleChecker = new IdleScrollChecker(this);
		resetMenuRunnable = new LeftMenuResetter(this);
		setOnTouchListener(new TouchLogger(this));
	}

	/**
	 * Snaps to the content past a third of the menu width, otherwise to the menu; e.g. with
	 * leftMenuWidth 300, scrollX 120 goes to 300 and scrollX 100 goes to 0, since the test is
	 * strictly greater.
	 */
	final void snapToNearestMenu() {
		int currentX = getScrollX();

		Log.i(tag, "current scrollX " + currentX);

		// Only snap when resting between the menu and the content position
		if (currentX <= 0 || currentX >= leftMenuWidth) {
			return;
		}
		
		int snapX = 0;
		if (currentX > leftMenuWidth / 3) {
			snapX = leftMenuWidth;
		}
		postDelayed(new SmoothScroller(this, snapX), 100);
	}

	String actionName(int action) {
		String res = "";
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			res = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_UP:
			res = "ACTION_UP";
			break;
		case MotionEvent.ACTION_MOVE:
			res = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_CANCEL:
			res = "ACTION_CANCEL";
			break;
		case MotionEvent.ACTION_OUTSIDE:
			res = "ACTION_OUTSIDE";
			break;

		default:
			res = "UNDIDINE:" + action;
			break;
		}

		return res;
	}

	void resetMotion() {
		isMotion = true;
		passToChild = false;
		lastX = Float.MIN_VALUE;
		lastY = Float.MIN_VALUE;
	}

	public void setViewPagerState(int offset, int index) {
		this.viewPagerIndex = index;
		this.viewPagerOffset = offset;
	}

	/**
	 * 设置左边菜单的宽度
	 * 
	 * @param leftMenu
	 * @param width
	 */
	public void setLeftMenuWidth(View leftMenu, int width) {
		// Posting runs the jump later on the UI thread; LeftMenuResetter then retries until the
		// position holds.
		leftMenuWidth = width;
		if (getScrollX() != width) {
			post(resetMenuRunnable);
		}
	}

	public void showContent() {
		menuOpening = false;
		this.smoothScrollTo(leftMenuWidth, 0);
	}

	public void showMenu() {
		menuOpening = true;
		this.smoothScrollTo(0, 0);
	}

	public void toggleMenu() {

		// Only the exact content position opens the menu; any partial scroll goes to the content.
		if (getScrollX() == leftMenuWidth) {
			showMenu();
		} else {
			showContent();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		String method = "onInterceptTouchEvent";
		String actionName = actionName(action);

		// Past the first pager page each event is marked for the child without looking at its
		// action.
		if (viewPagerIndex > 0) {
			isMotion = true;
			passToChild = true;
		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// down event, we clear
				resetMotion();
				break;
			case MotionEvent.ACTION_UP:
				// 手指离开屏幕
				resetMotion();
				break;
			case MotionEvent.ACTION_MOVE:

				int historySize = ev.getHistorySize();
				float viewX = -1;
				float viewY = 0;

				// The start point is this event's last historical sample, else the previous
				// event's point; viewX stays -1 when neither applies, which skips the direction
				// test.
				if (historySize > 0) {
					viewX = ev.getHistoricalX(historySize - 1);
					viewY = ev.getHistoricalY(historySize - 1);
				} else {

					if (lastX > 0) {
						viewX = lastX;
						viewY = lastY;
					}

					Log.i(tag, method + " history size [0]");

				}
				// 滑动过程中
				if (viewX > 0) {
					float currentX = ev.getX();
					float currentY = ev.getY();
					float distanceX = currentX - viewX;
					float distanceY = currentY - viewY;
					if (viewPagerIndex == 0) {
						// Leftward drags go to the child; a rightward drag goes to the scroll view
						// only when |dx|/2 > |dy| and |dx| > touchSlop, e.g. dx 30, dy 10 is taken
						// but dx 8, dy 1 is passed on.
						if (distanceX < 0) {
							passToChild = true;
							Log.i(tag, method + " [" + actionName + "] move left on viewpager 0");
						} else {
							if (Math.abs(distanceX / 2) > Math.abs(distanceY) && Math.abs(distanceX) > touchSlop) {
								passToChild = false;
								Log.i(tag, method + " [" + actionName + "] move right on viewpager 0");
							} else {
								passToChild = true;
							}
						}
					}

				}

				break;
			case MotionEvent.ACTION_CANCEL:
				resetMotion();
				break;
			case MotionEvent.ACTION_OUTSIDE:
				resetMotion();
				break;
			}
		}

		lastX = ev.getX();
		lastY = ev.getY();
		int currentX = getScrollX();
		boolean result;
		// The child gets the event only while the content sits exactly at leftMenuWidth; otherwise
		// HorizontalScrollView's own intercept logic decides.
		if (passToChild && isMotion && currentX == leftMenuWidth) {
			Log.i(tag, method + " pass to childview [" + actionName + "] , isMotion[" + isMotion + "]&& passToChild["
					+ passToChild + "] scroll position [" + currentX + "]leftMenuWidth[" + leftMenuWidth
					+ "] viewPagerIndex [" + viewPagerIndex + "] ");
			result = false;
		} else {
			result = super.onInterceptTouchEvent(ev);
			Log.i(tag, method + " comsume in scrollview [" + actionName + "] : res【" + result + "】, isMotion[" + isMotion
					+ "]&& passToChild[" + passToChild + "] scroll position [" + currentX + "]leftMenuWidth["
					+ leftMenuWidth + "] viewPagerIndex [" + viewPagerIndex + "]");
		}

		return result;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		String method = "onScrollChanged";
		super.onScrollChanged(l, t, oldl, oldt);
		Log.i(tag, method + " from " + oldl + " to " + l);
		// Past pager page 0, any scroll away from the content is undone at once unless a menu
		// opening is in progress.
		if (viewPagerIndex > 0 && l != leftMenuWidth && !menuOpening) {
			this.scrollTo(leftMenuWidth, 0);
		}

		// 打开菜单的过程中，滚动到菜单宽度以后的操作
		// 包含smooth scroll
		if (l == leftMenuWidth && menuOpening) {
			menuOpening = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		Log.i(tag, "onTouchEvent:" + ev.getX() + "," + ev.getY());
		boolean shouldPost = false;

		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			shouldPost = true;
		default:
			break;
		}

		if (shouldPost) {
			// Records the position so IdleScrollChecker, resetDelay ms later, can tell whether
			// scrolling has stopped; it re-posts itself until two samples match.
			lastScrollX = getScrollX();
			postDelayed(idleChecker, resetDelay);
		}

		return result;
	}

}
