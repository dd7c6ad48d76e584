/*
 * Forces the layout to a scrollX equal to leftMenuWidth, re-posting itself until that position
 * holds.
 */
package com.ixsadex.ten.layout;

import android.util.Log;

class LeftMenuResetter implements Runnable {
    final ScrollMenuLayout layout;

    LeftMenuResetter(ScrollMenuLayout scrollMenuLayout) {
        layout = scrollMenuLayout;
    }

    @Override
    public void run() {
        if (layout.getScrollX() != layout.leftMenuWidth) {
            Log.i(ScrollMenuLayout.tag, "skip leftmenu, scroll to " + layout.leftMenuWidth);
            layout.scrollTo(layout.leftMenuWidth, 0);
            layout.resetAttempts++;
            // Delays grow by 10 ms per attempt; resetAttempts is only ever incremented, so later
            // runs start with longer waits.
            layout.postDelayed(layout.resetMenuRunnable, layout.resetAttempts * 10);
        }
    }
}
