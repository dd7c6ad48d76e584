package com.stats.agent;

import android.content.Context;

/**
 * Stand-in for the statistics agent (an outside analytics service, not rebuilt): it reports
 * nothing.
 */
public class StatsAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
