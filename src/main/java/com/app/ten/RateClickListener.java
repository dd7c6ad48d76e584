/*
 * Opens the app's store page so the user can rate it. If nothing can handle the store link, a
 * toast says no market app is installed.
 */
package com.app.ten;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

class RateClickListener implements View.OnClickListener {
    final SettingActivity activity;

    RateClickListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        try {
            // The store link is built from this app's package name.
            String uri = "market://details?id=" + activity.getPackageName();
            Log.v(SettingActivity.TAG, "rate uri:" + uri);
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // startActivity throws ActivityNotFoundException when no app handles the market
            // scheme; the catch below turns that into a toast.
            activity.startActivity(it);
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "您没有安装市场", Toast.LENGTH_SHORT).show();
        }
    }
}
