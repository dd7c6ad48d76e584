package com.igexin.c;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point (a push service, not rebuilt): starting it only keeps
 * the context it was started with; no message ever arrives.
 */
public class a {
	private static final a instance = new a();

	public Context startedWith;

	public static a a() {
		return instance;
	}

	public void a(Context context) {
		startedWith = context;
	}
}
