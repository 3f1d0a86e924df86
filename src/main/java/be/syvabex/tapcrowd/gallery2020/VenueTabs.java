/*
 * Hosts a tab bar with a Home tab, which opens TCLauncher with what set to "venue", and an Events
 * tab, which opens EventSelector. Tabs are collected into a list first and then shown. With more
 * than four tabs, the first three go on the bar and the rest go to MoreActivity's list.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import be.syvabex.tapcrowd.gallery2020.gui.MyTabActivity;
import be.syvabex.tapcrowd.gallery2020.gui.MyTabHost;
import be.syvabex.tapcrowd.gallery2020.gui.Tab;

import java.util.ArrayList;
import java.util.List;

public class VenueTabs extends MyTabActivity
{
	/**
	 * Static, so other classes can reach the host. It is reassigned on every onCreate.
	 */
	public static MyTabHost tabHost;
	private List<Tab> tabs = new ArrayList<Tab>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_tabs);
		
		
		initTabs();
	}
	
	private void initTabs()
	{
		tabHost = getTabHost();
		
		Intent intent = new Intent(this, TCLauncher.class);
		
		Bundle b = new Bundle();
		b.putString("what", "venue");
		intent.putExtras(b);
				
		addTab("Home", R.drawable.tab_home_white, intent);
		addTab("Events", R.drawable.tab_events_white, new Intent(this, EventSelector.class));
				
		showTabs();
	}
	
	private void addTab(String name, int resourceid, Intent intent)
	{
		tabs.add(new Tab(name, resourceid, intent));
	}
	
	private void showTabs()
	{

		// With six tabs, for example, tabs 0 to 2 go on the bar and tabs 3 to 5 go to the more
		// list. The two tabs built here never take this branch.
		if(tabs.size() > 4)
		{
			addToTabs(tabs.get(0));
			addToTabs(tabs.get(1));
			addToTabs(tabs.get(2));
			
			// Cleared before refilling so that repeated creation does not duplicate entries in the
			// static more list.
			MoreActivity.clearMoreList();
			for(int i = 3; i < tabs.size(); i++)
				MoreActivity.addMoreListItem(tabs.get(i));
			addToTabs(new Tab(getString(R.string.title_more), R.drawable.tab_more_white, new Intent(this, MoreActivity.class)));
		}
		else
		{
			for(int i = 0; i < tabs.size(); i++)
				addToTabs(tabs.get(i));
		}
	}
	
	private void addToTabs(Tab t)
	{
		MyTabHost.TabSpec spec = tabHost.newTabSpec(t);
		tabHost.addTab(spec);
	}
}
