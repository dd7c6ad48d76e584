package com.app.ten;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import com.ixsadex.ten.cache.DataManager;

class SplashLoadThread extends Thread {
    final SplashActivity activity;
    final Resources resources;
    final int mode;

    SplashLoadThread(SplashActivity a, Resources r, int m) {
        this.activity = a;
        this.resources = r;
        this.mode = m;
    }

    @Override
    public void run() {
        long t1 = System.currentTimeMillis();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        activity.dataManager = DataManager.createInstance(resources, mi);
        activity.dataManager.setCurrentVersion(mode);
        LaunchApplication la = (LaunchApplication) activity.getApplication();
        la.setCache(activity.dataManager);
        long timeSpend = System.currentTimeMillis() - t1;
        // 启动画面至少显示 1 秒. 
        if (timeSpend < 1000L) {
            try {
                sleep(1000L - timeSpend);
            } catch (InterruptedException e) {
            }
        }
        // 检查更新的版本. 
        activity.dataManager.checkUpdate();
        String pathApk = activity.dataManager.getUpdateFilePath();
        // 强制升级且本地已有安装包时, 提醒用户安装. 
        if (activity.dataManager.isForceUpdate() && pathApk != null) {
            activity.handler.sendMessage(
                    activity.handler.obtainMessage(1110, pathApk));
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
