/*
 * Checks and sends the feedback form. It gathers device info into a query-style string, rejects
 * empty or repeated content with a toast, and otherwise locks the form. It then starts a
 * background post whose reply reaches the activity's handler.
 */
package com.app.ten;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class CommentSubmitListener implements View.OnClickListener {
    final AddCommentActivity activity;
    final Button submitButton;

    CommentSubmitListener(AddCommentActivity a, Button b) {
        this.activity = a;
        this.submitButton = b;
    }

    @Override
    public void onClick(View v) {
        EditText textContact = (EditText) activity
                .findViewById(R.id.comm_contact_input);
        EditText textContent = (EditText) activity
                .findViewById(R.id.comm_content_input);

        // Starts empty and is then filled with encoded device fields joined by '&'.
        String url = "";

        // Model, device and product are URL-encoded; the SDK level and release are appended as
        // they are.
        url = url.concat("model=").concat(URLEncoder.encode(Build.MODEL)) +
                "&devide=" + URLEncoder.encode(Build.DEVICE) +
                "&product=" + URLEncoder.encode(Build.PRODUCT) +
                "&v_sdk_int=" + Build.VERSION.SDK_INT +
                "&v_release=" + Build.VERSION.RELEASE;

        // Only the content is trimmed, so three spaces give length 0 and are rejected below; the
        // contact is sent as typed.
        String content = textContent.getText().toString().trim();
        String contact = textContact.getText().toString();

        if (content.length() == 0) {
            Toast.makeText(activity, "请填写意见内容.", Toast.LENGTH_SHORT).show();
        } else if (content.equals(activity.content)) {
            Toast.makeText(activity, "请不要重复提交.", Toast.LENGTH_SHORT).show();
        } else {
            // Stored before the post starts, so a second tap while the first post is running also
            // counts as a repeat.
            activity.content = content;
            // The inputs stay disabled until message 1109 arrives and the handler re-enables them.
            submitButton.setEnabled(false);
            textContact.setEnabled(false);
            textContent.setEnabled(false);
            submitButton.setText("正在提交");
            Map map = new HashMap();
            map.put("contect", contact);
            map.put("content", content);
            // The type is sent as the string "4".
            map.put("type", 4 + "");
            map.put("url", url);
            Thread t = new CommentPostThread(this, map);
            t.start();
        }
    }

}
