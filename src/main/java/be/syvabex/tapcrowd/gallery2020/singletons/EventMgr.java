/*
 * Keeps the app's event list in a static field and refreshes it from EventHandler. downloadEvents
 * passes the current App id from AppMgr, so the app info must be set first, then replaces the list
 * with the parsed result. getEvents creates an empty list when the field is null, so it never
 * returns null.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import be.syvabex.tapcrowd.gallery2020.data.Event;

import java.util.ArrayList;
import java.util.List;

public class EventMgr {
	
	// ===========================================================
	// Singleton
	// ===========================================================
    
	private static EventMgr eventMgr;

	public static EventMgr getInstance() {
		if (eventMgr == null) {
			eventMgr = new EventMgr();
		}
		return eventMgr;
	}
	
	// ===========================================================
	// Constructor
	// ===========================================================
	private EventMgr() {
		
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	private static List<Event> events;
	
	public List<Event> getEvents() {
		if (events == null) {
			events = new ArrayList<Event>();
		}
		return events;
	}
	
	public void setEvents(List<Event> curevents) {
		events = curevents;
	}
	
	private static String url  = "http://admin.eventservice.example/jwebservice/geteventlist/" + AppMgr.getInstance().getApp().getId() + "/" + AppMgr.getInstance().getApp().getToken();
	
	public static void downloadEvents() throws Exception {
		final EventHandler myEventHandler = EventHandler.getInstance();
		// A thrown JSONException skips this assignment and leaves the previous list in place.
		events = myEventHandler.getJsonList("" + AppMgr.getInstance().getApp().getId());
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public Event selectedEvent;

}
