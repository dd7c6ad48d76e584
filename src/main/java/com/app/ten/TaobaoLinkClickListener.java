/*
 * Closes the side menu, then opens TaobaoWebActivity on the data manager's search page URL with
 * request code 2. The screen width is appended as a query parameter, so a width of 720 adds
 * "?width=720".
 */
package com.app.ten;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TaobaoLinkClickListener implements android.view.View.OnClickListener {
	
	final MainActivity act;
	TaobaoLinkClickListener(MainActivity a){
		this.act = a;
	}
	public void onClick(View arg0) {
		
		act.scrollMenu.showContent();
		
		Intent intent  = new Intent(act, TaobaoWebActivity.class);
		intent.setData(Uri.parse(MainActivity.dataManager.getSearchPageUrl()+"?width="+MainActivity.screenWidth));
		
		act.startActivityForResult(intent,2);
	}

}
