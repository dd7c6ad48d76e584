/*
 * Background thread that sends the feedback form to the feedback URL as a UTF-8 form post. It then
 * hands the server's reply back to the add-comment activity's handler as message 1109.
 */
package com.app.ten;

import com.ixsadex.ten.config.AppConstants;
import com.ixsadex.ten.config.HttpPost;

import java.util.Map;

class CommentPostThread extends Thread {
    final CommentSubmitListener submitListener;
    /**
     * Form fields built by the submit listener: contact, content, type and device info.
     */
    final Map formParams;

    CommentPostThread(
            CommentSubmitListener listener, Map params) {
        this.submitListener = listener;
        this.formParams = params;
    }

    @Override
    public void run() {
        // The network call blocks this worker thread, not the UI thread.
        String result = HttpPost.postForm(AppConstants.feedbackUrl, formParams, "UTF-8");
        // The reply travels as the message object; the handler restores the form and finishes the
        // activity.
        submitListener.activity.handler.sendMessage(
                submitListener.activity.handler.obtainMessage(
                        1109, result));
    }

}
