/*
 * Handles the "no" button of the load-failure dialog by finishing the splash activity that owns
 * the handler.
 */
package com.app.ten;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final SplashHandler handler;

    ExitClickListener(SplashHandler h) {
        this.handler = h;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The splash activity is reached through the handler that built the dialog.
        handler.activity.finish();
    }

}
