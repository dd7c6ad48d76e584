/*
 * Handles taps on the version entry in settings. With an APK already downloaded, it sends message
 * 1110 with the file path to SettingActivity's static handler. Otherwise it starts the download
 * and shows a downloading hint with the version name.
 */
package com.app.ten;

import android.view.View;
import android.widget.TextView;

class UpdateClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final String apkPath;
    final String versionName;

    UpdateClickListener(SettingActivity a, String apkPath, String versionName) {
        this.activity = a;
        this.apkPath = apkPath;
        this.versionName = versionName;
    }

    @Override
    public void onClick(View v) {
        // A null path means no downloaded package yet.
        if (apkPath != null) {
            //构造一个消息
            SettingActivity.handler.sendMessage(
                    SettingActivity.handler.obtainMessage(
                            1110,
                            apkPath));
        } else {
            // The download starts in the data manager; the hint text is changed right away.
            activity.dataManager.startUpdateDownload();
            String verInfo = versionName + ",正在下载...";
            TextView hitText = (TextView) activity.findViewById(R.id.new_ver_hit_text);
            hitText.setText(verInfo);
        }
    }

}
