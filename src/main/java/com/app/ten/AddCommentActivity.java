package com.app.ten;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Feedback form; CommentSubmitListener posts it and CommentHandler reports the result.
 */
public class AddCommentActivity extends Activity {
	static String TAG = AddCommentActivity.class.getSimpleName();
	CommentHandler handler;
	// the last text sent, so that the same text is not sent twice
	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		// The handler is made before the submit listener is set, so it exists before any click can
		// come.
		handler = new CommentHandler(this);
		Button submit = (Button) findViewById(R.id.comment_commit_btn);
		submit.setOnClickListener(new CommentSubmitListener(this, submit));
		// This is queued rather than run inline, so CommentHandler gets message 0 only after
		// onCreate returns.
		handler.sendEmptyMessage(0);
	}
}
