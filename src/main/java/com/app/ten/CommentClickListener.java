/*
 * Opens the add-comment screen from the settings screen. The settings activity stays open beneath
 * it.
 */
package com.app.ten;

import android.content.Intent;
import android.view.View;

class CommentClickListener implements View.OnClickListener {
    final SettingActivity activity;

    CommentClickListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // An explicit intent targeting AddCommentActivity, started from the settings activity's
        // context.
        Intent it = new Intent(activity, AddCommentActivity.class);
        activity.startActivity(it);
    }

}
