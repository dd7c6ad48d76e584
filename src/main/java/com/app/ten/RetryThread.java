/*
 * Background retry of the splash data load. It reinitializes the shared data manager and reports
 * message 1108 when catalogs are present, or 1106 when none are. Message 1106 brings the retry
 * dialog back, so retries repeat until they succeed or the user exits.
 */
package com.app.ten;

class RetryThread extends Thread {
    final RetryClickListener listener;

    RetryThread(RetryClickListener r) {
        this.listener = r;
    }

    @Override
    public void run() {
        // 重新向服务器发起请求获取数据. 
        listener.handler.activity.dataManager.initialize();
        // Null and empty catalog arrays both count as failure.
        if (listener.handler.activity.dataManager.getCatalogs() == null
                || listener.handler.activity.dataManager.getCatalogs().length == 0) {
            listener.handler.activity.handler.sendEmptyMessage(1106);
        } else {
            // 加载数据成功
            listener.handler.activity.handler.sendEmptyMessage(1108);
        }
    }

}
