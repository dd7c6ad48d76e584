/*
 * Switches between the in-app web view and the system browser. The choice is saved in the settings
 * activity and mirrored into MainActivity's static flag.
 */
package com.app.ten;

import android.view.View;
import android.widget.ImageButton;

class SettingToggleListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingToggleListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // The current stored choice decides the new one; the button's own state is not read.
        boolean isSelected = activity.isUseWebView();
        ImageButton btnToggle = (ImageButton) v;
        if (isSelected) {
            //使用自带浏览器, false
            activity.setUseWebView(false);
            btnToggle.setSelected(false);
            // The static flag is updated too, so the main screen uses the new choice at once.
            MainActivity.useWebView = false;
        } else {
            //使用 web VIew
            activity.setUseWebView(true);
            btnToggle.setSelected(true);
            MainActivity.useWebView = true;
        }
    }

}
