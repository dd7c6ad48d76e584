/*
 * Handles splash-screen messages from the loading threads. Code 1108 opens the main screen. Code
 * 1110 asks whether to install the update at the path it carries. Code 1106 asks whether to retry
 * after a failed load. Both dialogs cannot be cancelled, so the user must pick a button, and each
 * button hands control to its listener.
 */
package com.app.ten;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1108) {
            Intent intent = new Intent(activity, MainActivity.class);
            // The splash activity is not finished here.
            activity.startActivity(intent);
        }

        if (msg.what == 1110) {
            // 提醒升级.  
            final String filePath = (String) msg.obj;
            new AlertDialog.Builder(activity)
            .setMessage("发现新版本，是否升级？")
            .setCancelable(false)
            .setPositiveButton("是", new InstallApkListener(this, filePath))
            .setNegativeButton("否", new OpenMainListener(this)).show();
        }

        if (msg.what == 1106) {
            // 加载失败, 询问是否重试. 
            new AlertDialog.Builder(activity).setMessage("无法取得服务端数据，重试？")
            .setCancelable(false).setPositiveButton("是", new RetryClickListener(this))
            .setNegativeButton("否", new ExitClickListener(this)).show();
        }

    }

}
