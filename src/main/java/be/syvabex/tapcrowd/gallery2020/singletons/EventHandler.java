/*
 * Fetches the app's event list through the API controller and turns each active entry into a
 * summary Event. getJsonList returns a new list on each call and leaves the events field alone.
 * The SAX startDocument callback is what clears that field and resets the parsed data set.
 * EventMgr.downloadEvents stores the returned list.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import android.util.Log;

import be.syvabex.tapcrowd.gallery2020.ParsedExampleDataSet;
import be.syvabex.tapcrowd.gallery2020.controllers.TapCrowdApiController;
import be.syvabex.tapcrowd.gallery2020.data.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventHandler extends DefaultHandler {

	// ===========================================================
	// Singleton
	// ===========================================================
    
	private static EventHandler eventHandler;

	public static EventHandler getInstance() {
		if (eventHandler == null) {
			eventHandler = new EventHandler();
		}
		return eventHandler;
	}
    
	private EventHandler() {
	}
    
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	private Event parseEvent = null;
	private ParsedExampleDataSet myParsedExampleDataSet = new ParsedExampleDataSet();

	private List<Event> events = new ArrayList<Event>();

	public ParsedExampleDataSet getParsedData() {
		return this.myParsedExampleDataSet;
	}

	public List<Event> getEvents() {
		return events;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {
		// This runs at the start of a SAX parse, so each document starts with an empty events list
		// and a fresh data set.
		this.events.clear();

		this.myParsedExampleDataSet = new ParsedExampleDataSet();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	// ===========================================================
	// Methods
	// ===========================================================

	// haal lijst van events op
	public List<Event> getJsonList(String appid) throws JSONException {
		
		Log.d("soverload", "EventList");
		
		JSONObject jObject = null;
		
		List<Event> eventlist = new ArrayList<Event>();

		// A failed call is printed and swallowed, which leaves jObject null and returns an empty
		// list.
		try {
			jObject = TapCrowdApiController.getInstance().callListApi(appid, "123456");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (jObject != null) {
	
			Iterator<String> iter = jObject.keys();
	
			while (iter.hasNext()) {
				String key = iter.next();
				// These three top-level keys are not parsed as events, whatever their case. Every
				// other key must map to a JSON object, or getJSONObject throws.
				if (!key.equalsIgnoreCase("advancedfilter")
						&& !key.equalsIgnoreCase("appvenue")
						&& !key.equalsIgnoreCase("venue")) {
	
					JSONObject content = jObject.getJSONObject(key);
	
					// Only entries whose "active" equals "1" are kept, so values such as "0" or
					// "true" are dropped.
					if (content.getString("active").equalsIgnoreCase("1")) {
						Event e = new Event();
						e.setId(content.getString("id"));
						// eventtypename overwrites this a few lines below, so the Event ends with
						// the type name, not its id.
						e.setEventType(content.getString("eventtypeid"));
						e.setName(content.getString("name"));
						e.setDescription(content.getString("description"));
						e.setDateFrom(content.getString("datefrom"));
						e.setDateTo(content.getString("dateto"));
						e.setLogo(content.getString("eventlogo"));
						e.setTimeStamp(content.getString("timestamp"));
						e.setEventType(content.getString("eventtypename"));
						e.setDetails(content.getString("details"));
						// The list follows the order in which keys() yields the entries.
						eventlist.add(e);
					}
	
				}
			}
		}
		else {
			Log.d("EventHandler", "jObject == null");
		}
		
		Log.d("eventlist", "list");

		return eventlist;
	}
}
