/*
 * Closes the side menu to show the content, then opens SettingActivity with request code 1. That
 * code is distinct from the 2 used by TaobaoLinkClickListener.
 */
package com.app.ten;

import android.content.Intent;
import android.view.View;

class SettingClickListener implements android.view.View.OnClickListener {

	final MainActivity act;
	SettingClickListener(MainActivity a){
		this.act = a;
	}
	public void onClick(View arg0) {
		act.scrollMenu.showContent();
		// start setting.
		Intent intent  = new Intent(act, SettingActivity.class);
		act.startActivityForResult(intent,1);
		
	}
}
