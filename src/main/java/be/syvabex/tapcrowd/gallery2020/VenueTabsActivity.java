/*
 * Builds the venue screen as a tab bar. An Info tab goes straight onto the host. Further tabs are
 * collected as Tab objects and laid out by showTabs. When more than four are collected, the first
 * three stay on the bar and the rest go to the static list that MoreActivity shows behind a final
 * More tab. The host is stored in a static field shared by all instances, and it is set only once
 * initTabs has run.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;

import be.syvabex.tapcrowd.gallery2020.gui.MyTabActivity;
import be.syvabex.tapcrowd.gallery2020.gui.MyTabHost;
import be.syvabex.tapcrowd.gallery2020.gui.Tab;

import java.util.ArrayList;
import java.util.List;

public class VenueTabsActivity extends MyTabActivity {
	/**
	 * Tabs waiting to be placed. addTab fills this list and showTabs reads it; the Info tab is
	 * never in it.
	 */
	private List<Tab> tabs = new ArrayList<Tab>();
	public static MyTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tabs);
		initTabs();
	}

	private void initTabs() {
		Resources res = getResources();
		tabHost = getTabHost();

		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intent = new Intent().setClass(this, VenueInfo.class);
		MyTabHost.TabSpec spec = tabHost.newTabSpec("Info").setIndicator("Info", res.getDrawable(R.drawable.tab_info_white)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, VenueMap.class);
		addTab("Map", "map", intent);
		
		showTabs();
	}

	private void addTab(String name, String resourcename, Intent intent) {
		// The icon is looked up by name, so "map" resolves to the drawable tab_map_white.
		// getIdentifier returns 0 when no such drawable exists.
		tabs.add(new Tab(name, getResources().getIdentifier("tab_" + resourcename + "_white", "drawable", getPackageName()), intent));
	}
	
	private void showTabs() {
		// Example: with 6 collected tabs, indexes 0 to 2 go on the bar and 3 to 5 go to the More
		// list. The bar then holds Info, three tabs and More.
		if(tabs.size() > 4) {
			addToTabs(tabs.get(0));
			addToTabs(tabs.get(1));
			addToTabs(tabs.get(2));
			// The list is cleared first so that a second onCreate does not add the overflow tabs
			// twice.
			MoreActivity.clearMoreList();
			for(int i = 3; i < tabs.size(); i++) {
				MoreActivity.addMoreListItem(tabs.get(i));
			}
			addToTabs(new Tab(getString(R.string.title_more), R.drawable.tab_more_white, new Intent(this, MoreActivity.class)));
		} else {
			for(int i = 0; i < tabs.size(); i++) {
				addToTabs(tabs.get(i));
			}	
		}
	}

	private void addToTabs(Tab t) {
		MyTabHost.TabSpec spec = tabHost.newTabSpec(t);
		tabHost.addTab(spec);	
	}
}
