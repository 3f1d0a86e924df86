/*
 * Wraps EventDetailHandler behind static download methods. downloadEventDetails(Event) fetches and
 * parses one event's details and returns null when anything fails, so callers must check the
 * result. The int overload only obtains the handler singleton and makes no request.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;

import java.util.List;

public class EventDetailMgr {
	
	// ===========================================================
	// Singleton
	// ===========================================================
    
	private static EventDetailMgr eventDetailMgr;

	public static EventDetailMgr getInstance() {
		if (eventDetailMgr == null) {
			eventDetailMgr = new EventDetailMgr();
		}
		return eventDetailMgr;
	}
	
	// ===========================================================
	// Constructor
	// ===========================================================
	private EventDetailMgr() {
		
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	private static List<Event> events;
	
	public List<Event> getEvents() {
		return events;
	}
	
	public static void downloadEventDetails(int eventId) {
        try {
            EventDetailHandler.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public static Event downloadEventDetails(Event ev) {
		
		Event temp = null;
		
        final EventDetailHandler eventHandler = EventDetailHandler.getInstance();
        try {
        	// Any exception from the network call or the parsing lands here, including
        	// JSONException and NumberFormatException. In that case temp stays null.
        	temp = eventHandler.getJsonDetails(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return temp;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public Exhibitor selectedExhibitor;

}
