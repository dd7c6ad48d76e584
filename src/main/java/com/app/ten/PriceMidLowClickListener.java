/*
 * One of four price tabs. A click on an unselected tab selects it, clears the other three and sets
 * the activity's price filter to "9.9-20". A click on a selected tab deselects it and clears the
 * filter.
 */
package com.app.ten;

import android.view.View;
import android.widget.TextView;

class PriceMidLowClickListener implements android.view.View.OnClickListener {

	final MainActivity act;
	/**
	 * Tabs are passed in the order mid-low, low, mid, high; the sibling listeners use other
	 * orders.
	 */
	PriceMidLowClickListener(MainActivity a,TextView lm,TextView lt, TextView md, TextView hi){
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
		if(tabMidLow.isSelected()){//2 tap cancel.
			act.priceFilter = "";
			tabMidLow.setSelected(false);
		}else{
			tabMidLow.setSelected(true);
			tabLow.setSelected(false);
			tabMid.setSelected(false);
			tabHigh.setSelected(false);
			act.priceFilter = "9.9-20";
		}
		// Reloads in both branches so the list shows the new or cleared filter.
		act.refreshCurrentPage();
	}

}
