/*
 * Runs when the user confirms clearing the cache. It shows a progress hint in the settings screen
 * and starts a background thread that does the clearing.
 */
package com.app.ten;

import android.content.DialogInterface;
import android.widget.TextView;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener clearListener;

    ClearCacheConfirmListener(ClearCacheClickListener cc) {
        this.clearListener = cc;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The hint is written before the thread starts and stays until the thread's completion
        // message replaces it.
        TextView hitText = (TextView) clearListener.activity.findViewById(R.id.clearcache_text);
        hitText.setText("正在清除缓存...");
        // Clearing runs off the UI thread so the dialog callback returns at once.
        Thread t = new ClearCacheThread(this);
        t.start();
    }

}
