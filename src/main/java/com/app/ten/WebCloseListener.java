/*
 * Closes the web activity from its close button. It stops any page load, sets the shared closed
 * flag and returns result 1108, the same result used when the target URL is reached.
 */
package com.app.ten;

import android.view.View;

class WebCloseListener implements View.OnClickListener {
    final TaobaoWebActivity activity;

    WebCloseListener(TaobaoWebActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Loading is stopped before finish so the WebView does no more work for a closing
        // activity.
        activity.webView.stopLoading();
        TaobaoWebActivity.closed = true;
        activity.setResult(1108);
        activity.finish();
    }

}
