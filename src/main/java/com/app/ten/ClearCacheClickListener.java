/*
 * Asks the user to confirm clearing the offline cache when the settings entry is tapped. The
 * dialog wires "yes" to the confirm listener and "no" to the cancel listener.
 */
package com.app.ten;

import android.app.AlertDialog;
import android.view.View;

class ClearCacheClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ClearCacheClickListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // With setCancelable(false), back or an outside tap cannot close the dialog, so one of the
        // two buttons must be chosen.
        new AlertDialog.Builder(activity)
        .setMessage("您确认要清除离线缓存？")
        .setCancelable(false)
        .setPositiveButton("是", new ClearCacheConfirmListener(this))
        .setNegativeButton("否", new ClearCacheCancelListener(this)).show();
    }
}
