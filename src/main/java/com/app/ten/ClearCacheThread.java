/*
 * Background thread that clears the settings activity's cached data, then sends message code 1107
 * to the static settings handler so the UI can report completion.
 */
package com.app.ten;

class ClearCacheThread extends Thread {
    final ClearCacheConfirmListener confirmListener;

    ClearCacheThread(ClearCacheConfirmListener c) {
        this.confirmListener = c;
    }

    @Override
    public void run() {
        // Blocks this thread until the clear finishes; the message below is sent only afterwards.
        confirmListener.clearListener.activity.dataManager.clearCache();
        // This is an empty message, so the handler learns only that clearing ended, not whether it
        // succeeded.
        SettingActivity.handler.sendEmptyMessage(1107);
    }

}
