package com.app.ten;

import android.view.View;
import android.widget.TextView;

class UpdateClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final String apkUrl;
    final String versionName;

    UpdateClickListener(SettingActivity a, String s, String s1) {
        this.activity = a;
        this.apkUrl = s;
        this.versionName = s1;
    }

    @Override
    public void onClick(View v) {
        if (apkUrl != null) {
            //构造一个消息
            SettingActivity.handler.sendMessage(
                    SettingActivity.handler.obtainMessage(
                            1110,
                            apkUrl));
        } else {
            activity.dataManager.startUpdateDownload();
            String verInfo = versionName + ",正在下载...";
            TextView hitText = (TextView) activity.findViewById(R.id.new_ver_hit_text);
            hitText.setText(verInfo);
        }
    }

}
