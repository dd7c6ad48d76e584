package com.ixsadex.ten.layout;

/**
 * Checks repeatedly, every resetDelay ms, whether vertical scroll has stopped changing, and then
 * snaps the menu. It only compares scrollY, so horizontal fling movement is not part of the test.
 */
class IdleScrollChecker implements Runnable {
    final ScrollMenuLayout layout;

    IdleScrollChecker(ScrollMenuLayout scrollMenuLayout) {
        layout = scrollMenuLayout;
    }

    @Override
    public void run() {
        int scrollY = layout.getScrollY();
        
        if (layout.lastScrollY - scrollY == 0)
        	layout.snapToNearestMenu();
        else {
        	layout.lastScrollY = layout.getScrollY();
            // Still moving, so it stores the new position and checks again after the same delay.
            layout.postDelayed(layout.idleChecker, layout.resetDelay);
        }
    }
}
