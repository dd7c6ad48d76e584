/*
 * One of four price tabs. A click on an unselected tab selects it, clears the other three and sets
 * the activity's price filter to "20-50". A click on a selected tab deselects it and clears the
 * filter.
 */
package com.app.ten;

import android.view.View;
import android.widget.TextView;

class PriceMidClickListener implements android.view.View.OnClickListener {

	final MainActivity act;
	/**
	 * Tabs are passed in the order mid, low, mid-low, high; the sibling listeners use other
	 * orders.
	 */
	PriceMidClickListener(MainActivity a,TextView md,TextView lt, TextView lm, TextView hi){
		this.act = a;
		this.tabMid = md;
		this.tabLow = lt;
		this.tabMidLow = lm;
		this.tabHigh = hi;
	}
	
	final TextView tabLow;
	final TextView tabMidLow;
	final TextView tabMid;
	final TextView tabHigh;
	
	public void onClick(View v) {
		if(tabMid.isSelected()){//2 tap cancel.
			act.priceFilter = "";
			tabMid.setSelected(false);
		}else{
			tabMid.setSelected(true);
			tabLow.setSelected(false);
			tabMidLow.setSelected(false);
			tabHigh.setSelected(false);
			act.priceFilter = "20-50";
		}
		// Reloads in both branches so the list shows the new or cleared filter.
		act.refreshCurrentPage();
	}

}
