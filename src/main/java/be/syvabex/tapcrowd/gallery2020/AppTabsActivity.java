/*
 * Builds the app's top-level tab bar. An Info tab is always added straight to the host. A venue
 * tab and an event tab are then chosen by how many venues and events the managers hold, collected
 * in the tabs list, and placed by showTabs. With more than one item the tab opens a selector; with
 * exactly one, that item becomes the manager's selected one and its info screen opens; with none,
 * no tab is added.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.gui.MyTabActivity;
import be.syvabex.tapcrowd.gallery2020.gui.MyTabHost;
import be.syvabex.tapcrowd.gallery2020.gui.Tab;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;

import java.util.ArrayList;
import java.util.List;

public class AppTabsActivity extends MyTabActivity {
	/**
	 * Static so other screens can reach the host; it is assigned in initTabs during onCreate.
	 */
	public static MyTabHost tabHost;
	private List<Tab> tabs = new ArrayList<Tab>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_tabs);
		
		initTabs();
	}

	private void initTabs() {
		Resources res = getResources();
		
		tabHost = getTabHost();
		
		// Creating intent for Info tab
	    Intent intent = new Intent().setClass(this, AppInfo.class);
	    MyTabHost.TabSpec spec = tabHost.newTabSpec("Info").setIndicator(
	    		"Info", res.getDrawable(R.drawable.tab_info_white)).setContent(intent);
	    
	    // The Info tab bypasses the tabs list, so it never counts toward the overflow limit in
	    // showTabs.
	    tabHost.addTab(spec);
	    
	    Intent in;
	    if (VenueMgr.getInstance().getVenues().size() > 1) {
	    	// Venue overview tab
	    	in = new Intent().setClass(this, AppVenueSelector.class);
	    	addTab("Places", R.drawable.tab_info_white, in);
	    } else if (VenueMgr.getInstance().getVenues().size() == 1) {
	    	// Venue info tab
	    	VenueMgr.getInstance().selectedVenue = VenueMgr.getInstance().getVenues().get(0);
	    	
	    	in = new Intent().setClass(this, VenueInfo.class);
	    	addTab(VenueMgr.getInstance().selectedVenue.get("name"), 
					R.drawable.tab_info_white, in);
	    }
	    
	    // Event tabs or Event info tabs
	    if (EventMgr.getInstance().getEvents().size() > 1) {
	    	// Event overview tab
	    	in = new Intent(this, AppEventSelector.class);
	    	addTab("Events", R.drawable.tab_info_white, in);
	    } else if (EventMgr.getInstance().getEvents().size() == 1) {
	    	// Event info tab
	    	EventMgr.getInstance().selectedEvent = EventMgr.getInstance().getEvents().get(0);
	    	
	    	in = new Intent().setClass(this, EventInfo.class);
	    	addTab(EventMgr.getInstance().selectedEvent.getName(), 
					R.drawable.tab_info_white, in);
	    }
	    
	    
	    showTabs();
	}
	
	private void addTab(String name, int resourceid, Intent intent) {
		tabs.add(new Tab(name, resourceid, intent));
	}
	
	private void showTabs() {
		// More than four collected tabs puts the first three on the bar and hands the rest to
		// MoreActivity. For example, six tabs gives tabs 0–2 on the bar and 3–5 in the More list.
		// clearMoreList is called before the list is refilled.
		if (tabs.size() > 4) {
			addToTabs(tabs.get(0));
			addToTabs(tabs.get(1));
			addToTabs(tabs.get(2));
			MoreActivity.clearMoreList();
			for (int i = 3; i < tabs.size(); i++) {
				MoreActivity.addMoreListItem(tabs.get(i));
			}
			addToTabs(new Tab(getString(R.string.title_more), R.drawable.tab_more_white, new Intent(this, MoreActivity.class)));
		} else {
			for (int i = 0; i < tabs.size(); i++) {
				addToTabs(tabs.get(i));
			}
		}
	}
	
	private void addToTabs(Tab t) {
		MyTabHost.TabSpec spec = tabHost.newTabSpec(t);
		tabHost.addTab(spec);
	}
}
