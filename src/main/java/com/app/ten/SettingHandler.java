/*
 * Handles settings-screen messages on the handler's thread. Codes 1111 and 1110 refresh the
 * version hint; 1110 also returns the APK path to the caller through the activity result and
 * closes settings. Code 1107 reports that the cache was cleared, with the current time.
 */
package com.app.ten;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import java.util.Date;

class SettingHandler extends Handler {
    final SettingActivity activity;

    /**
     * Builds the hint from the data manager: an upgrade-available text or an up-to-date text, each
     * followed by the latest version name and an install prompt.
     */
    private void showUpdateHint() {
        boolean needUpdate = activity.dataManager.hasNewVersion();
        String versionName = activity.dataManager.getLatestVersionName();
        String verInfo;
        if (needUpdate) {
            verInfo = "可升级至  v" + versionName;
        } else {
            verInfo = "已经是最新版  v" + versionName;
        }
        verInfo = verInfo + ",点击安装.";
        Log.v(SettingActivity.TAG, "Load data handler, msg APK_START_UPDATE.");
        TextView hitText = (TextView) activity.findViewById(R.id.new_ver_hit_text);
        hitText.setText(verInfo);
    }

    SettingHandler(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each code is tested in its own if; codes not listed here do nothing.
        if (msg.what == 1111) {
            showUpdateHint();
        }

        if (msg.what == 1110) {
            showUpdateHint();
            // 安装 APK. 
            Intent data = new Intent();
            // The APK path sent with the message goes into the result under "APK_FILE", with
            // result code 1110.
            data.putExtra("APK_FILE", (String) msg.obj);
            activity.setResult(1110, data);
            activity.finish();
        }

        if (msg.what == 1107) {
            TextView hitText = (TextView) activity.findViewById(R.id.clearcache_text);
            // The time is shown using the activity's dateFormat.
            hitText.setText("缓存已清除, 清除时间:" + activity.dateFormat.format(new Date()));
        }
    }
}
