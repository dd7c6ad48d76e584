/*
 * Watches page progress in the web activity. Once a page is past 10 percent and has a title, it
 * posts the title to the activity's handler as message 2, which sets the window title.
 */
package com.app.ten;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TaobaoChromeClient extends WebChromeClient {
    final TaobaoWebActivity activity;

    TaobaoChromeClient(TaobaoWebActivity a) {
        this.activity = a;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The title may be posted several times per page, since progress is reported repeatedly.
        if (newProgress > 10) {
            String newTitle = view.getTitle();
            if (newTitle != null) {
                // Sent through the handler, so the title is set from the handler's message loop.
                activity.handler.sendMessage(
                        activity.handler.obtainMessage(
                                2,
                                newTitle));
            }
        }
        super.onProgressChanged(view, newProgress);
    }

}
