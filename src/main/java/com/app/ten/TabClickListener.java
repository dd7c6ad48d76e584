/*
 * Each instance remembers one page position. A click selects that page in MainActivity and then
 * toggles the drop-down menu.
 */
package com.app.ten;

import android.view.View;

class TabClickListener implements android.view.View.OnClickListener {

	final MainActivity act;
	final int position;
	TabClickListener(MainActivity a, int pos){
		this.act = a;
		this.position = pos;
	}
	public void onClick(View v) {
		act.selectPage(position);
    	act.toggleDropMenu();
	}
}
