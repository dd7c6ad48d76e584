package com.taobao.top.android.b;

import android.support.v4.app.FragmentActivity;

import com.taobao.top.android.c;

/**
 * Stand-in for the TOP SDK's authorizing base activity (a sign-in service, not rebuilt): a plain
 * FragmentActivity whose subclass names its client (f) and its authorize listener (g). It signs
 * nobody in, so neither is called here.
 */
public abstract class b extends FragmentActivity {
	protected abstract c f();

	protected abstract f g();
}
