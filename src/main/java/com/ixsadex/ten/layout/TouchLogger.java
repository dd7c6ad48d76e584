/*
 * Logs each touch event's action name and returns false, so the layout's own touch handling still
 * runs.
 */
package com.ixsadex.ten.layout;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class TouchLogger implements android.view.View.OnTouchListener {
    final ScrollMenuLayout layout;

    TouchLogger(ScrollMenuLayout scrollMenuLayout) {
        layout = scrollMenuLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The action is not masked, so multi-pointer actions get actionName's default label.
        Log.v(ScrollMenuLayout.tag, "onTouch:" + layout.actionName(event.getAction()));
        return false;
    }
}
