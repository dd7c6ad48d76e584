/*
 * Turns raw touches on a list into item clicks. The touched item view must already carry the tag
 * "item_touch_down", and its data object must be stored under flow_item_tag_id; otherwise the
 * gesture is ignored. Down records the raw start point and highlights the view. Cancel, outside
 * and up clear the tag and the highlight. An up counts as a click only if the finger moved less
 * than the touch slop on each axis and both points lie in the view's on-screen rectangle. The
 * click is then sent as an open-item message to the main UI handler.
 */
package com.app.ten;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {
    final CatalogPageFragment fragment;
    /**
     * Raw screen X at [0] and Y at [1] from the last down event; reused across gestures.
     */
    float[] downPoint;

    ItemTouchListener(CatalogPageFragment f) {
        this.fragment = f;
        downPoint = new float[2];
    }

    /**
     * Returns true only when the box from (xMin,yMin) to (xMax,yMax) lies fully within area, edges
     * included.
     */
    private boolean isInsideRect(Rect area, float xMin, float yMin, float xMax,
            float yMax) {
        if (area.left <= xMin && area.right >= xMax && area.top <= yMin
                && area.bottom >= yMax) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer index bits, so multi-touch variants compare equal to
        // the base actions.
        int action = android.support.v4.view.MotionEventCompat.getActionMasked(event);
        Object item = null;
        // Searches v and its descendants for the view marked as touched.
        View viewDown = v.findViewWithTag("item_touch_down");
        if (viewDown != null) {
            item = viewDown.getTag(R.string.flow_item_tag_id);
        }
        // Returning false here lets other handlers still process the event.
        if (viewDown == null || item == null) {
            Log.v(MainActivity.logTag, "itemview is null or item is null");
            return false;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downPoint[0] = event.getRawX();
            downPoint[1] = event.getRawY();
            viewDown.setSelected(true);
            break;
        case MotionEvent.ACTION_CANCEL:
            // Clearing the tag stops findViewWithTag from finding this view in later gestures
            // until it is tagged again.
            viewDown.setTag(null);
            viewDown.setSelected(false);
            break;
        case MotionEvent.ACTION_OUTSIDE:
            viewDown.setTag(null);
            viewDown.setSelected(false);
            break;
        case MotionEvent.ACTION_UP:
            viewDown.setTag(null);
            viewDown.setSelected(false);
            // Example: with a slop of 8, a down at (100,200) and an up at (104,203) give dx 4 and
            // dy 3, so the click goes on.
            float dx = Math.abs(downPoint[0] - event.getRawX());
            float dy = Math.abs(downPoint[1] - event.getRawY());
            // 移动距离超出阈值则不算点击. 
            if (dx >= MainActivity.touchSlop || dy >= MainActivity.touchSlop) {
                Log.v(MainActivity.logTag, "not click event:"
                        + dx
                        + "/" + dy);
                break;
            }
            // The start and end points form a box, and the whole box must fall inside the view.
            float xMin = Math.min(downPoint[0], event.getRawX());
            float yMin = Math.min(downPoint[1], event.getRawY());
            float xMax = Math.max(downPoint[0], event.getRawX());
            float yMax = Math.max(downPoint[1], event.getRawY());
            Rect rc = new Rect();
            // getDrawingRect gives the rectangle in the view's own coordinates, so the view's
            // screen position is added next.
            viewDown.getDrawingRect(rc);
            int[] screenLocation = new int[2];
            viewDown.getLocationOnScreen(screenLocation);
            // 获取绝对坐标, 左上角 x 为 [0], y 为[1]
            rc.left += screenLocation[0];
            rc.right += screenLocation[0];
            rc.top += screenLocation[1];
            rc.bottom += screenLocation[1];
            // Example: a drawing rect (0,0,300,120) with the view at screen (0,400) becomes
            // (0,400,300,520); a box from 100..104 by 450..453 is inside it, so this is a hit.
            if (isInsideRect(rc, xMin, yMin, xMax, yMax)) {
                Log.v(MainActivity.logTag, "hit on:"
                        + viewDown.getClass().getSimpleName()
                        + " : " + viewDown.getId());
                // dispatchMessage runs the handler at once on this thread instead of queuing the
                // message.
                MainActivity.uiHandler.dispatchMessage(MainActivity.uiHandler
                        .obtainMessage(MainActivity.openItemMessage, item));
            } else {
                Log.v(MainActivity.logTag, "hit outside of ["
                        + rc.toString() + "] click rect:"
                        + xMin + ":" + yMin + " / "
                        + xMax + ":" + yMax);
            }
            break;
        default:
            break;
        }
        // 返回 false 可以响应 click 事件. 
        return false;
    }

}
