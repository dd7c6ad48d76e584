/*
 * Toggles the shortcut and notification settings together from one button, and keeps the button's
 * selected state equal to the new value.
 */
package com.app.ten;

import android.view.View;
import android.widget.ImageButton;

class SettingToggleBothListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingToggleBothListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Only the shortcut state is read; notifications are then set to the same new value,
        // whatever their own current state.
        boolean isSelected = activity.isShortcutEnabled();
        ImageButton btnToggle = (ImageButton) v;
        if (isSelected) {
            //状态处于选中, 则取消之. 
            activity.setShortcutEnabled(false);
            activity.setNotificationEnabled(false);
            btnToggle.setSelected(false);
        } else {
            activity.setShortcutEnabled(true);
            activity.setNotificationEnabled(true);
            btnToggle.setSelected(true);
        }
        
    }

}
