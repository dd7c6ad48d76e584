/*
 * Handles the "no" button of the clear-cache confirmation dialog. It does nothing, so the cache
 * stays as it is and the dialog simply closes.
 */
package com.app.ten;

import android.content.DialogInterface;

class ClearCacheCancelListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener clearListener;

    ClearCacheCancelListener(ClearCacheClickListener c) {
        this.clearListener = c;
    }

    /**
     * Empty on purpose: an AlertDialog button closes its dialog without extra code.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
