/*
 * Copies the left menu's layout width into the activity and passes it to the scroll menu. Only
 * after that is the menu made visible, so it appears once its width is known.
 */
package com.app.ten;

import android.util.Log;
import android.view.View;

class LeftMenuWidthRunnable implements Runnable {
	
	final MainActivity act;
	final View leftMenu;
	LeftMenuWidthRunnable(MainActivity a,View v){
		this.act = a;
		this.leftMenu = v;
	}

	public void run() {

		act.leftMenuWidth = leftMenu.getLayoutParams().width;
		act.scrollMenu.setLeftMenuWidth(leftMenu, act.leftMenuWidth  );
		Log.i(MainActivity.logTag,"leftmenu width:" + act.leftMenuWidth);
		leftMenu.setVisibility(View.VISIBLE);
	}

}
