/*
 * Launches the app from a fresh start and prints the main screen as text: the title, the title of
 * each side menu row, and the title and price of every item cell now in the current list.
 */
package com.app.ten;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: launches it as the launcher would and prints the main
 * screen. Run it with: mvn -q test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
	@Test
	public void start() throws Exception {
		AppDriver.freshStart();
		MainActivity main = AppDriver.startToMainScreen();
		StringBuilder screen = new StringBuilder("title: " + main.channelIndicator.getText() + "\nside menu:");
		ViewGroup leftMenu = (ViewGroup) main.findViewById(R.id.left_menu);
		for (int i = 0; i < leftMenu.getChildCount(); i++) {
			screen.append(" ").append(((TextView) leftMenu.getChildAt(i).findViewById(R.id.dropMenuTitle)).getText());
		}
		screen.append("\nitems:");
		ListView list = AppDriver.currentList(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			// A grid row has two cells with separate title and price ids; a cell is skipped when
			// the row has no such title view or its title is empty.
			for (int[] ids : new int[][] { { R.id.flow_item_title_1, R.id.flow_item_price_1 }, { R.id.flow_item_title_2, R.id.flow_item_price_2 } }) {
				View title = list.getChildAt(i).findViewById(ids[0]);
				if (title != null && ((TextView) title).length() > 0) {
					screen.append("\n  ").append(((TextView) title).getText()).append("  ")
							.append(((TextView) list.getChildAt(i).findViewById(ids[1])).getText());
				}
			}
		}
		System.out.println(screen);
	}
}
