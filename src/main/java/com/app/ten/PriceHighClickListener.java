/*
 * One of four price tabs. A click on an unselected tab selects it, clears the other three and sets
 * the activity's price filter to "50". A click on a selected tab deselects it and clears the
 * filter.
 */
package com.app.ten;

import android.view.View;
import android.widget.TextView;

class PriceHighClickListener implements android.view.View.OnClickListener {

	final MainActivity act;
	/**
	 * Tabs are passed in the order high, low, mid-low, mid; the sibling listeners use other
	 * orders.
	 */
	PriceHighClickListener(MainActivity a,TextView hi, TextView lt, TextView lm,TextView md){
		this.act = a;
		this.tabHigh = hi;
		this.tabLow = lt;
		this.tabMidLow = lm;
		this.tabMid = md;
	}
	
	final TextView tabLow;
	final TextView tabMidLow;
	final TextView tabMid;
	final TextView tabHigh;
	
	public void onClick(View v) {
		if(tabHigh.isSelected()){//2 tap cancel.
			tabHigh.setSelected(false);
			act.priceFilter = "";
		}else{
			tabLow.setSelected(false);
			tabMidLow.setSelected(false);
			tabMid.setSelected(false);
			tabHigh.setSelected(true);
			act.priceFilter = "50";
		}
		// Reloads in both branches so the list shows the new or cleared filter.
		act.refreshCurrentPage();
	}

}
