package be.syvabex.tapcrowd.gallery2020.gui;

import android.app.ActivityGroup;

import be.syvabex.tapcrowd.gallery2020.R;

/**
 * Hosts each tab's activity through the group's LocalActivityManager, in layout activity_tabs.
 */
public class MyTabActivity extends ActivityGroup {

	private MyTabHost tabHost;

	public MyTabHost getTabHost() {
		if (tabHost == null) {
			tabHost = (MyTabHost) findViewById(R.id.tabhost);
			tabHost.setup(getLocalActivityManager());
		}
		return tabHost;
	}
}
