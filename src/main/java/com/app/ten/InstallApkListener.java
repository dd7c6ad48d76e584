/*
 * Handles the "yes" button of the upgrade dialog. It asks the system to install the downloaded APK
 * and then closes the splash screen.
 */
package com.app.ten;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallApkListener implements DialogInterface.OnClickListener {
    final SplashHandler handler;
    final String apkPath;

    InstallApkListener(SplashHandler h, String apkPath) {
        this.handler = h;
        this.apkPath = apkPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        handler.activity.startActivity(i);
        // Finishing right after startActivity removes the splash from the back stack while the
        // installer runs.
        handler.activity.finish();
    }

}
