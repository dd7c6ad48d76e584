/*
 * Closes the settings screen when its back or finish control is tapped.
 */
package com.app.ten;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SettingActivity activity;

    FinishClickListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
