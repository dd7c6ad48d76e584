/*
 * Extends ListView with a header row at position 0 that is normally kept out of view by selecting
 * row 1 and that acts as a pull-to-refresh control. A drag at the top moves the numeric state
 * through onScroll, handleMove stretches the header padding, and ACTION_UP in onTouchEvent either
 * hides the header again or enters state 4, shows the progress bar and calls the
 * OnRefreshListener. The header stays in state 4, ignoring pulls and taps, until the caller ends
 * it with onRefreshComplete or refreshComplete. Scroll callbacks reach this class only after
 * setOnScrollListener is called, which registers it with the superclass and forwards every event
 * to the given listener.
 */
package com.ixsadex.ten.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ten.R;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	private Context context;
	/**
	 * Header state, also read by HeaderClickListener: 1 goes with the tap label, 2 with the pull
	 * label, 3 with the release label, and 4 with the refreshing label and progress bar.
	 */
	int state;
	/**
	 * Set when a fling reaches row 0 so each later fling callback snaps back to row 1; cleared by
	 * any touch event and by the idle scroll state.
	 */
	private boolean keepAtTop;
	private int scrollState;
	/**
	 * Top padding from the inflated layout, captured before any drag so resetPadding can restore
	 * it.
	 */
	private int headerPaddingTop;
	private LayoutInflater inflater;
	private RelativeLayout headerView;
	private TextView pullText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	/**
	 * Measured once in init; the threshold for header position checks in onScroll and onTouchEvent
	 * and the offset in handleMove's padding formula.
	 */
	private int headerHeight;
	private AbsListView.OnScrollListener scrollListener;
	private OnRefreshListener refreshListener;
	/**
	 * Y of the last ACTION_DOWN, the origin for drag distance in handleMove.
	 */
	private int touchStartY;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The arrow turns about its own center. fillAfter keeps the final angle once the 250 ms run
		// ends.
		this.rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateUpAnimation.setInterpolator(new LinearInterpolator());
		this.rotateUpAnimation.setDuration(250L);
		this.rotateUpAnimation.setFillAfter(true);
		this.rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateDownAnimation.setInterpolator(new LinearInterpolator());
		this.rotateDownAnimation.setDuration(250L);
		this.rotateDownAnimation.setFillAfter(true);
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.headerView = ((RelativeLayout) this.inflater.inflate(
				R.layout.pull_to_refresh_header, this, false));
		this.pullText = ((TextView) this.headerView
				.findViewById(R.id.pull_to_refresh_text));
		this.arrowImage = ((ImageView) this.headerView
				.findViewById(R.id.pull_to_refresh_image));
		this.progressBar = ((ProgressBar) this.headerView
				.findViewById(R.id.pull_to_refresh_progress));
		this.lastUpdatedText = ((TextView) this.headerView
				.findViewById(R.id.pull_to_refresh_updated_at));
		this.arrowImage.setMinimumHeight(50);
		this.headerView.setOnClickListener(new HeaderClickListener(this));
		this.headerPaddingTop = this.headerView.getPaddingTop();
		// Starts in state 1, so a resetHeader call before any drag changes nothing.
		this.state = 1;
		addHeaderView(this.headerView);
		// The header is not laid out yet, so it is measured by hand; without this,
		// getMeasuredHeight would return 0.
		measureView(this.headerView);
		this.headerHeight = this.headerView.getMeasuredHeight();
	}

	/**
	 * Applies only the batched historical samples of a move event, not its current position, and
	 * only in state 3. Example: touchStartY 100, sample y 400 and headerHeight 60 give (400 - 100
	 * - 60) / 1.7 = 141.2, cast to 141 px of top padding; a drag shorter than headerHeight gives
	 * negative padding.
	 */
	private void handleMove(MotionEvent event) {
		int historySize = event.getHistorySize();
		for (int i = 0; i < historySize; i++) {
			if (this.state == 3) {
				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}
				// Header top padding follows the drag distance, damped by 1.7
				int y = (int) event.getHistoricalY(i);
				int paddingTop = (int) ((y - this.touchStartY - this.headerHeight) / 1.7);
				this.headerView.setPadding(this.headerView.getPaddingLeft(), paddingTop,
						this.headerView.getPaddingRight(),
						this.headerView.getPaddingBottom());
			}
		}
	}

	/**
	 * A positive fixed height is measured EXACTLY; otherwise the height is UNSPECIFIED, so the view
	 * reports its natural size.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Falls back to match-parent width and wrap-content height when the view has no layout
		// params.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so a fixed width is measured EXACTLY and
		// match-parent or wrap-content widths are left unconstrained.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int height = layoutParams.height;
		int heightSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}

	private void resetPadding() {
		this.headerView.setPadding(this.headerView.getPaddingLeft(),
				this.headerPaddingTop, this.headerView.getPaddingRight(),
				this.headerView.getPaddingBottom());
	}

	/**
	 * Returns the header to state 1 and, if any part of it is still on screen (bottom above 0),
	 * redraws the rows and selects row 1 to hide it.
	 */
	public void onRefreshComplete() {
		Log.d("PullToRefreshListView", "onRefreshComplete : " + getId());
		resetHeader();
		if (this.headerView.getBottom() > 0) {
			invalidateViews();
			setSelection(1);
		}
	}

	/**
	 * A null label hides the last-updated text before the header is reset.
	 */
	public void refreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * Only notifies the listener and leaves state alone; both callers run showLoading first. Does
	 * nothing when no listener is set.
	 */
	public void triggerRefresh() {
		Log.d("PullToRefreshListView", "onRefresh");
		if (this.refreshListener != null) {
			this.refreshListener.onRefresh();
		}
	}

	/**
	 * Acts only when state is not 1, so repeated calls change nothing. Restores the padding, the
	 * tap label and the arrow drawable that showLoading cleared, and hides both the arrow and the
	 * progress bar.
	 */
	private void resetHeader() {
		if (this.state != 1) {
			this.state = 1;
			resetPadding();
			this.pullText.setText(R.string.pull_to_refresh_tap_label);
			this.arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			this.arrowImage.clearAnimation();
			this.arrowImage.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Enters state 4 even when no refresh listener is set, and then only onRefreshComplete or
	 * refreshComplete leaves it.
	 */
	public void showLoading() {
		resetPadding();
		this.arrowImage.setVisibility(View.GONE);
		this.arrowImage.setImageDrawable(null);
		this.progressBar.setVisibility(View.VISIBLE);
		this.pullText.setText(R.string.pull_to_refresh_refreshing_label);
		this.state = 4;
	}

	/**
	 * Hides the header as soon as the list is attached.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setSelection(1);
	}

	/**
	 * Acts during a touch scroll outside state 4. At row 0 with headerHeight 60, a header bottom
	 * of 70 with top -5 is below 80, so state becomes 2 with the pull label, and the arrow rotates
	 * back down only when coming from state 3. A bottom of 85 enters state 3 with the release
	 * label and upward rotation. State 3 persists while the bottom stays at or above 80.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.v("PullToRefreshListView", "Pull itemlistview [" + getId() + "] onScroll: " + " first:"
				+ firstVisibleItem + "  viscount: " + visibleItemCount + " total:" + totalItemCount);
		if ((this.scrollState == SCROLL_STATE_TOUCH_SCROLL) && (this.state != 4)) {
			if (firstVisibleItem == 0) {
				this.arrowImage.setVisibility(View.VISIBLE);
				if (((this.headerView.getBottom() < 20 + this.headerHeight) && (this.headerView
						.getTop() < 0)) || (this.state == 3)) {
					if ((this.headerView.getBottom() < 20 + this.headerHeight)
							&& (this.state != 2)) {
						this.pullText.setText(R.string.pull_to_refresh_pull_label);
						if (this.state != 1) {
							this.arrowImage.clearAnimation();
							this.arrowImage.startAnimation(this.rotateDownAnimation);
						}
						this.state = 2;
					}
				} else {
					this.pullText
							.setText(R.string.pull_to_refresh_release_label);
					this.arrowImage.clearAnimation();
					this.arrowImage.startAnimation(this.rotateUpAnimation);
					this.state = 3;
				}
			} else {
				this.arrowImage.setVisibility(View.GONE);
				resetHeader();
			}
		} else if ((this.scrollState == SCROLL_STATE_FLING) && (firstVisibleItem == 0)
				&& (this.state != 4)) {
			setSelection(1);
			this.keepAtTop = true;
		} else if ((this.keepAtTop) && (this.scrollState == SCROLL_STATE_FLING)) {
			setSelection(1);
		}
		// The caller's listener sees each scroll after this class has handled it.
		if (this.scrollListener != null) {
			this.scrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		Log.i("PullToRefreshListView", "itemlistview onScrollStateChanged: " + " scrollState:" + scrollState);
		this.scrollState = scrollState;
		// Going idle ends the snapping that keepAtTop started.
		if (this.scrollState == SCROLL_STATE_IDLE) {
			this.keepAtTop = false;
		}
		if (this.scrollListener != null) {
			this.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Every event still goes to ListView afterwards, so normal scrolling and clicks continue.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		this.keepAtTop = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchStartY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Turns the scrollbar back on after handleMove may have turned it off during the drag.
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}
			// On release at row 0 outside state 4, a refresh starts only from state 3 with the
			// header not clipped at the top (bottom at least headerHeight, or top not negative).
			// Otherwise a header that is fully visible and pushed down (bottom >= headerHeight,
			// top > 0) is left as is, and anything else is reset and scrolled to row 1.
			if ((getFirstVisiblePosition() == 0) && (this.state != 4)) {
				if (((this.headerView.getBottom() < this.headerHeight) && (this.headerView
						.getTop() < 0)) || (this.state != 3)) {
					if ((this.headerView.getBottom() >= this.headerHeight)
							&& (this.headerView.getTop() > 0)) {
						break;
					}
					resetHeader();
					setSelection(1);
					break;
				}
				this.state = 4;
				showLoading();
				triggerRefresh();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			handleMove(event);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Selects row 1 after the adapter is set so the header starts hidden.
		setSelection(1);
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		// A non-null label shows the last-updated text; null hides it.
		if (lastUpdated != null) {
			this.lastUpdatedText.setVisibility(View.VISIBLE);
			this.lastUpdatedText.setText(lastUpdated);
			return;
		}
		this.lastUpdatedText.setVisibility(View.GONE);
	}

	public void setOnRefreshListener(
			OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Stores the caller's listener for forwarding and registers this view as the real scroll
	 * listener; passing null keeps this class's handling but stops forwarding.
	 */
	public void setOnScrollListener(
			AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
		super.setOnScrollListener(this);
	}
}
