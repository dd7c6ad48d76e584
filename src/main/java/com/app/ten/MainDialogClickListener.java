/*
 * Dialog button listener that ends the activity through finishWithResult; the pressed button is
 * ignored.
 */
package com.app.ten;

import android.content.DialogInterface;

class MainDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final MainActivity act;
	MainDialogClickListener(MainActivity a){
		this.act = a;
	}
	public void onClick(DialogInterface dialog, int which) {

	   act.finishWithResult ();
	}
}
