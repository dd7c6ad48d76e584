/*
 * One of four price tabs. A click on an unselected tab selects it, clears the other three and sets
 * the activity's price filter to "0.1-9.9". A click on a selected tab deselects it and clears the
 * filter.
 */
package com.app.ten;

import android.view.View;
import android.widget.TextView;

class PriceLowClickListener implements android.view.View.OnClickListener {

	final MainActivity act;
	/**
	 * Tabs are passed in the order low, mid-low, mid, high; the sibling listeners use other
	 * orders.
	 */
	PriceLowClickListener(MainActivity a,TextView lt,TextView lm, TextView md, TextView hi){
		this.act = a;
		this.tabLow = lt;
		this.tabMidLow = lm;
		this.tabMid = md;
		this.tabHigh = hi;
	}
	
	final TextView tabLow;
	final TextView tabMidLow;
	final TextView tabMid;
	final TextView tabHigh;
	
	public void onClick(View v) {
		if(tabLow.isSelected()){//2 tap cancel.
			tabLow.setSelected(false);
			act.priceFilter = "";
		}else{
			tabLow.setSelected(true);
			tabMidLow.setSelected(false);
			tabMid.setSelected(false);
			tabHigh.setSelected(false);
			act.priceFilter = "0.1-9.9";
		}
		// Reloads in both branches so the list shows the new or cleared filter.
		act.refreshCurrentPage();
	}
}
