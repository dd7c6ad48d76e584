package com.app.ten;

import android.util.Log;
import android.view.View;

class LeftMenuWidthRunnable implements Runnable {
	
	final MainActivity act;
	final View lv;
	LeftMenuWidthRunnable(MainActivity a,View v){
		this.act = a;
		this.lv = v;
	}

	/**
	 * The menu width comes from the layout params, so it runs after layout; the menu is shown only
	 * once its width is set.
	 */
	public void run() {

		act.leftMenuWidth = (lv.getLayoutParams().width);
		act.scrollMenu.setLeftMenuWidth(lv, act.leftMenuWidth  );
		Log.i(MainActivity.logTag,"leftmenu width:" + act.leftMenuWidth);
		lv.setVisibility(View.VISIBLE);
	}

}
