/*
 * Handles the "yes" button of the load-failure dialog by retrying the data load on a background
 * thread.
 */
package com.app.ten;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final SplashHandler handler;

    RetryClickListener(SplashHandler h) {
        this.handler = h;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The retry runs off the UI thread because it reloads data from the server.
        Thread t = new RetryThread(this);
        t.start();
    }

}
