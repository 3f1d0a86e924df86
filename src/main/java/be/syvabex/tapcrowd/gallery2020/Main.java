/*
 * Builds the main tabbed screen, with five tabs that each launch an activity: event info, sectors,
 * exhibitors, points of interest and the map. The TabHost is kept in a static field so that
 * setTabToMap can switch tabs from outside this activity. That method relies on the map being the
 * fifth tab added.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TabHost;

public class Main extends TabActivity
{
	static TabHost tabHost;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Only logs the device's ANDROID_ID under the tag "TestApp".
		String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d("TestApp","the Unique id is: " + android_id);
		
	    tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;
	    
	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, EventInfo.class);

	    // Initialize a TabSpec for each tab and add it to the TabHost
	    spec = tabHost.newTabSpec("info").setIndicator("EventInfo").setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Do the same for the other tabs
	    intent = new Intent().setClass(this, Sectors.class);
	    spec = tabHost.newTabSpec("sectors").setIndicator("Sectoren").setContent(intent);
	    tabHost.addTab(spec);

	    intent = new Intent().setClass(this, Exhibitors.class);
	    spec = tabHost.newTabSpec("exhibitors").setIndicator("Exposanten").setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Do the same for the other tabs
	    intent = new Intent().setClass(this, Pois.class);
	    spec = tabHost.newTabSpec("pois").setIndicator("Pois").setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, Map2.class);
	    spec = tabHost.newTabSpec("map").setIndicator("Map").setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Opens on the event info tab, the first one added.
	    tabHost.setCurrentTab(0);
	}
	/**
	 * Index 4 is the map tab only because of the order of the addTab calls; tabHost is null until
	 * some Main has run onCreate.
	 */
	public static void setTabToMap()
	{
		tabHost.setCurrentTab(4);
	}
}
