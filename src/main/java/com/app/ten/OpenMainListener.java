/*
 * Handles the "no" button of the upgrade dialog by skipping the install and opening the main
 * screen.
 */
package com.app.ten;

import android.content.DialogInterface;
import android.content.Intent;

class OpenMainListener implements DialogInterface.OnClickListener {
    final SplashHandler handler;

    OpenMainListener(SplashHandler h) {
        this.handler = h;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the install path, the splash activity is not finished here.
        Intent intent = new Intent(handler.activity, MainActivity.class);
        handler.activity.startActivity(intent);
    }

}
