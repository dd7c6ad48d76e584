/*
 * Smoothly scrolls the layout to a fixed X with Y 0; snapToNearestMenu posts it after 100 ms.
 */
package com.ixsadex.ten.layout;

import android.util.Log;

class SmoothScroller implements Runnable {
    final ScrollMenuLayout layout;
    final int targetX;

    SmoothScroller(ScrollMenuLayout scrollMenuLayout, int scrollX) {
        layout = scrollMenuLayout;
        targetX = scrollX;
    }

    @Override
    public void run() {
        Log.i(ScrollMenuLayout.tag, "reset scrollX to " + targetX);
        layout.smoothScrollTo(targetX, 0);
    }
}
