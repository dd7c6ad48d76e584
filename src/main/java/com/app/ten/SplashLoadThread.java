/*
 * Prepares the app's data layer while the splash screen is shown. It builds the data manager from
 * resources and memory info, records the current version code and registers the manager with the
 * application. It keeps the splash up for at least one second and checks for an update, then sends
 * a single message: 1110 with the APK path for a forced update with a file ready, 1106 when no
 * catalogs loaded, otherwise 1108.
 */
package com.app.ten;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import com.ixsadex.ten.cache.DataManager;

class SplashLoadThread extends Thread {
    final SplashActivity activity;
    final Resources resources;
    final int versionCode;

    SplashLoadThread(SplashActivity a, Resources r, int versionCode) {
        this.activity = a;
        this.resources = r;
        this.versionCode = versionCode;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // Memory info is filled by the ActivityManager and then passed to the data manager when it
        // is created.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        activity.dataManager = DataManager.createInstance(resources, memoryInfo);
        activity.dataManager.setCurrentVersion(versionCode);
        LaunchApplication application = (LaunchApplication) activity.getApplication();
        // Registering the manager with the application object lets other screens reach it.
        application.setCache(activity.dataManager);
        // Example: setup taking 350 ms leads to a 650 ms sleep; setup taking 1200 ms skips the
        // sleep.
        long timeSpend = System.currentTimeMillis() - startTime;
        // 启动画面至少显示 1 秒. 
        if (timeSpend < 1000L) {
            try {
                // An interrupt is swallowed and the thread simply goes on sooner.
                sleep(1000L - timeSpend);
            } catch (InterruptedException e) {
            }
        }
        // 检查更新的版本. 
        activity.dataManager.checkUpdate();
        String apkPath = activity.dataManager.getUpdateFilePath();
        // 强制升级且本地已有安装包时, 提醒用户安装. 
        if (activity.dataManager.isForceUpdate() && apkPath != null) {
            activity.handler.sendMessage(
                    activity.handler.obtainMessage(1110, apkPath));
        } else
            if (activity.dataManager.getCatalogs() == null
                    || activity.dataManager.getCatalogs().length == 0) {
                activity.handler.sendEmptyMessage(1106);
            } else {
                // 加载数据成功
                activity.handler.sendEmptyMessage(1108);
            }
    }

}
