/*
 * Receives open-item messages for the main screen. It sends a plain item to the activity's item
 * opener and an advertisement item to its link opener.
 */
package com.app.ten;

import android.os.Handler;
import android.os.Message;

import com.ixsadex.ten.model.AdvItem;
import com.ixsadex.ten.model.Item;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == MainActivity.openItemMessage) {
            if (msg.obj instanceof Item) {
                // Each type is tested separately; an object of neither type does nothing.
                activity.openItem((Item) msg.obj);
            }
            if (msg.obj instanceof AdvItem) {
                // 浏览超链接. 
                activity.openLink((AdvItem) msg.obj);
            }
            return;
        }
    }

}
