package com.app.ten;

import android.view.View;

import com.ixsadex.ten.config.AppConstants;

/**
 * Switches between the two-per-row grid and the one-per-row list, remembers the choice and has
 * the pager rebuild its pages in the new style.
 */
class StyleSwitchClickListener implements android.view.View.OnClickListener {
	final MainActivity act;

	StyleSwitchClickListener(MainActivity a) {
		this.act = a;
	}

	public void onClick(View v) {
		// Flips between the two flags; any value other than flagOn becomes flagOn.
		MainActivity.styleMode = MainActivity.styleMode == AppConstants.flagOn ? AppConstants.flagOff : AppConstants.flagOn;
		v.setSelected(MainActivity.styleMode == AppConstants.flagOn);
		act.saveStyleMode(MainActivity.styleMode);
		// Pages read the style when they are made, so the pager must replace them before the
		// switch shows.
		act.pagerAdapter.notifyDataSetChanged();
	}
}
