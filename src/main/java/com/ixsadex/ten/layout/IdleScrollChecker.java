package com.ixsadex.ten.layout;

/**
 * Checks repeatedly, every resetDelay ms, whether horizontal scroll has stopped changing, and then
 * snaps the menu, so a fling ends before the snap.
 */
class IdleScrollChecker implements Runnable {
    final ScrollMenuLayout layout;

    IdleScrollChecker(ScrollMenuLayout scrollMenuLayout) {
        layout = scrollMenuLayout;
    }

    @Override
    public void run() {
        int scrollX = layout.getScrollX();
        
        if (layout.lastScrollX - scrollX == 0)
        	layout.snapToNearestMenu();
        else {
        	layout.lastScrollX = layout.getScrollX();
            // Still moving, so it stores the new position and checks again after the same delay.
            layout.postDelayed(layout.idleChecker, layout.resetDelay);
        }
    }
}
