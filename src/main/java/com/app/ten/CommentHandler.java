/*
 * Handles UI messages for the add-comment screen on the handler's thread. Code 1109 carries the
 * post result from the background poster: it restores the form, logs the result and closes the
 * screen with a success toast. Code 0 focuses the contact field and opens the soft keyboard.
 */
package com.app.ten;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

class CommentHandler extends Handler {
    final AddCommentActivity activity;

    CommentHandler(AddCommentActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        // The form is re-enabled here because the submit listener disabled it before posting.
        if (msg.what == 1109) {
            activity.findViewById(R.id.comment_layout).setVisibility(View.GONE);
            Button submit = (Button) activity.findViewById(R.id.comment_commit_btn);
            EditText textContact = (EditText) activity
                    .findViewById(R.id.comm_contact_input);
            EditText textContent = (EditText) activity
                    .findViewById(R.id.comm_content_input);
            submit.setEnabled(true);
            textContact.setEnabled(true);
            textContent.setEnabled(true);
            submit.setText("提交");

            // The result string is only logged; the screen closes with the success toast whatever
            // it contains.
            String result = (String) msg.obj;
            Log.v(activity.TAG, "post comment result:" + result);

            Toast.makeText(activity, "建议提交成功.", Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        // A separate if rather than else, so each message code is tested on its own; other codes
        // do nothing.
        if (msg.what == 0) {
            EditText textContact = (EditText) activity
                    .findViewById(R.id.comm_contact_input);
            // The field must be focusable in touch mode before requestFocus can move focus to it
            // during touch interaction.
            textContact.setFocusable(true);
            textContact.setFocusableInTouchMode(true);
            textContact.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) textContact.getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // A flag of 0 asks for the keyboard with no extra show flags.
            inputMethodManager.showSoftInput(textContact, 0);
        }
    }

}
