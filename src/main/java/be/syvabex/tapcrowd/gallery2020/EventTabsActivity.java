/*
 * Builds the tab bar for the currently selected event. On creation it hides the title, inflates
 * the tab layout and collects one Tab per feature the event has data for, starting with info and
 * ending with the map. showTabs then places them: with five or fewer, all go in the tab bar. With
 * more, the first four go in the bar and the rest go to MoreActivity's list behind a fifth "More"
 * tab. The tab host and map index are static so setTabToMap can switch tabs from outside, which
 * needs initTabs to have run first.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.gui.MyTabActivity;
import be.syvabex.tapcrowd.gallery2020.gui.MyTabHost;
import be.syvabex.tapcrowd.gallery2020.gui.Tab;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.ArrayList;
import java.util.List;

public class EventTabsActivity extends MyTabActivity {

	/**
	 * Static so setTabToMap can reach it without an instance; reassigned by initTabs each time an
	 * instance is created.
	 */
	public static MyTabHost tabHost;
	/**
	 * Index of the map tab within the tabs list, recorded by initTabs just before the map tab is
	 * added.
	 */
	private static int mapPosition = 0;
	
	private List<Tab> tabs;  // Tabs to show; with more than 5, the first 4 go in the tab bar and the rest in the More list (MoreActivity)
	private boolean isMapTab;

	public EventTabsActivity () {
		super();
		this.tabs = new ArrayList<Tab>();
		this.isMapTab = false;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_tabs);

		initTabs();
	}

	/**
	 * Needs an EventTabsActivity to have been created first; before that tabHost is still null.
	 */
	public static void setTabToMap() {
		tabHost.setCurrentTab(mapPosition); // The map position 
	}

	private void initTabs () {

		tabHost = getTabHost(); // The activity TabHost

		// Every optional tab below is decided from this event, so it must be selected before this
		// activity starts.
		Event selectedEvent =  EventMgr.getInstance().selectedEvent;
		Intent intent;  // Reusable Intent for each tab

		/** INFO **/
		intent = new Intent().setClass(this, EventInfo.class);
		addTab (getString(R.string.title_info),"info", intent);

		/** EXHIBITOR **/
		if (selectedEvent.getExhibitors()!=null && selectedEvent.getExhibitors().size()>0){
			intent = new Intent().setClass(this, Exhibitors.class);
			addTab (getString(R.string.title_exhibitors),"exhibitors", intent);
		}
		
		/** NEWS **/
		if (selectedEvent.getNews()!=null && selectedEvent.getNews().size()>0){
			intent = new Intent().setClass(this, News.class);
			addTab (getString(R.string.title_news),"news", intent);
		}
		
		/** SESSIONS **/
		if (selectedEvent.getSessionGroups()!=null && selectedEvent.getSessionGroups().size()>0){
			intent = new Intent(this, Sessions.class);
			addTab (getString(R.string.title_sessions),"sessions", intent);
		}

		/** ATTENDEE **/
		if (selectedEvent.getAttendees()!=null && selectedEvent.getAttendees().size()>0){
			intent = new Intent(this, Attendees.class);
			addTab (getString(R.string.title_attendees),"group", intent);
		}
		
		/** SECTORS **/
		if (selectedEvent.getExhibitorCategories()!=null && selectedEvent.getExhibitorCategories().size()>0){			
			intent = new Intent().setClass(this, Sectors.class);
			addTab (getString(R.string.title_sectors),"sectors", intent);
		}

		/** TWITTER **/
		if (selectedEvent.getSocialMedia()!=null && selectedEvent.getSocialMedia().getTwitter() != null && !selectedEvent.getSocialMedia().getTwitter().equals("")){
			intent = new Intent(this, Tweets.class);
			addTab (getString(R.string.title_tweets),"twitter", intent);
		}

		// Unlike the checks above, this one reads a string flag and adds the tab only when it
		// equals "1", ignoring case.
		if(selectedEvent.getAllowConferenceBag().equalsIgnoreCase("1")){
			intent = new Intent(this, ConferenceBag.class);
			addTab (getString(R.string.title_conferencebag),"conferencebag", intent);
		}
		
		/** MAP **/
		mapPosition = tabs.size();
		intent = new Intent().setClass(this, Map2.class);
		addTab (getString(R.string.title_map),"map", intent);


		showTabs(); // Decides which tabs go in the tab bar and which in the More list (MoreActivity)

	}
	
	private void addTab (String name, String resourcename, Intent intent) {
		// The icon is looked up by name as drawable "tab_<resourcename>_white"; getIdentifier
		// returns 0 when no such drawable exists.
		tabs.add(new Tab(name, getResources().getIdentifier("tab_" + resourcename + "_white", "drawable", getPackageName()), intent));
	}

	private void showTabs () {
		// With 7 tabs, indices 0 to 3 go in the bar, 4 to 6 go to the More list, and the bar ends
		// up holding 5 tabs.
		if (tabs.size() > 5) {	
			addToTabs (tabs.get(0));
			addToTabs (tabs.get(1));
			addToTabs (tabs.get(2));
			addToTabs (tabs.get(3));

			// The More list is static, so it is cleared first to keep a re-created activity from
			// appending the same tabs again.
			MoreActivity.clearMoreList();
			for (int i = 4; i < tabs.size(); i++) {
				MoreActivity.addMoreListItem(tabs.get(i));
			}
			addToTabs(new Tab(getString(R.string.title_more), R.drawable.tab_more_white, new Intent(this, MoreActivity.class)));
		} else {
			// Five or fewer tabs all fit in the bar in list order.
			for (int i = 0; i < tabs.size(); i++) {
				addToTabs(tabs.get(i));
			}
		}
	}

	private void addToTabs (Tab t) {
		tabHost.addTab(tabHost.newTabSpec(t));
	}

}
