/*
 * Turns one event's detail response from the API controller into a new Event object.
 * getJsonDetails reads each top-level section in turn and sets it onto the Event and its child
 * objects. A section that is absent is skipped, but a required key missing inside a present
 * section throws JSONException to the caller. The singleton keeps the latest result in parseEvent
 * and replaces it on every call. EventDetailMgr.downloadEventDetails calls it and turns any
 * exception into a null result.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import android.util.Log;

import be.syvabex.tapcrowd.gallery2020.controllers.TapCrowdApiController;
import be.syvabex.tapcrowd.gallery2020.data.Attendee;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorBrand;
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorCategory;
import be.syvabex.tapcrowd.gallery2020.data.NewsItem;
import be.syvabex.tapcrowd.gallery2020.data.Poi;
import be.syvabex.tapcrowd.gallery2020.data.PoiCategory;
import be.syvabex.tapcrowd.gallery2020.data.Schedule;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class EventDetailHandler extends DefaultHandler {

	// ===========================================================
	// Singleton
	// ===========================================================
    
	private static EventDetailHandler eventDetailHandler;

	public static EventDetailHandler getInstance() {
		if (eventDetailHandler == null) {
			eventDetailHandler = new EventDetailHandler();
		}
		return eventDetailHandler;
	}
    
	private EventDetailHandler() {
	}
    
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	private Event parseEvent = null;
	private Schedule currSchedule = null;
	private Poi currPoi = null;
	private PoiCategory currPoiCategory = null;

	private Exhibitor currExhibitor = null;
	private ExhibitorCategory currExhibitorCategory = null;
	private ExhibitorBrand currExhibitorBrand = null;

	/**
	 * getJsonDetails never adds to this list. It only drops the first entry on each call when the
	 * list is non-empty.
	 */
	private List<Event> events = new ArrayList<Event>();

	public List<Event> getEvents() {
		return events;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	// haal details van een event op
	public Event getJsonDetails(Event evt) throws Exception {
		
		// A failed API call throws its own error out of this method.
		String jsonText = "";
		
		Log.d("soverload", "EventDetails: " + evt.getName());
		
		try {
			// Calling toString and then reparsing gives a new JSONObject, separate from the one
			// the controller returned.
			jsonText = TapCrowdApiController.getInstance().callApi(evt.getId(), "123456").toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
		JSONObject jObject = new JSONObject(jsonText);

		parseEvent = new Event();

		Iterator<String> it;

		if (jObject.has("event")) {

			JSONObject c1 = jObject.getJSONObject("event");

			it = c1.keys();
			// Every key of the event block is copied into vars first, so values with no dedicated
			// setter stay reachable. A value that getString rejects is skipped without stopping
			// the loop.
			while (it.hasNext()) {
				String key = it.next();
				try {
					parseEvent.vars.put(key, c1.getString(key));
				} catch (Exception e) {
				}
			}

			// Each of these getString calls requires its key, so a missing "name", "datefrom" or
			// similar key aborts the whole parse with JSONException.
			parseEvent.setName(c1.getString("name"));
			// Events without a "conferencebag" key get "0".
			if (c1.has("conferencebag")) {
				parseEvent.setAllowConferenceBag(c1.getString("conferencebag"));
			}
			else {
				parseEvent.setAllowConferenceBag("0");
			}
			parseEvent.setDateFrom(c1.getString("datefrom"));
			parseEvent.setDateTo(c1.getString("dateto"));
			parseEvent.setDescription(c1.getString("description"));
			parseEvent.setId(c1.getString("id"));
			parseEvent.setLogo(c1.getString("eventlogo"));
			parseEvent.setTimeStamp(c1.getString("timestamp"));

		}

		if (jObject.has("venue")) {
			JSONObject c2 = jObject.getJSONObject("venue");
			// lat and lon are required whenever a venue block exists.
			parseEvent.setLat(c2.getString("lat"));
			parseEvent.setLon(c2.getString("lon"));
			
			it = c2.keys();
			while (it.hasNext()) {
				String key = it.next();
				try {
					// Venue keys only fill gaps. If both blocks carry "name", vars keeps the
					// event's value because the event block was copied first.
					if(!parseEvent.vars.containsKey(key)) {
						parseEvent.vars.put(key, c2.getString(key));
					}
				} catch (Exception e) {
				}
			}
		}

		if (jObject.has("schedule")) {
			JSONArray curSchedule = jObject.getJSONArray("schedule");
			List<Schedule> schs = parseEvent.getSchedules();
			// A new Event may return null here, so a list is created; later sections repeat the
			// same null check.
			if (schs == null) schs = new ArrayList<Schedule>();
			
			// Each entry stores its "key" as the key and its "caption" as the value, in array
			// order.
			for (int i = 0; i < curSchedule.length(); i++) {
				JSONObject c = curSchedule.getJSONObject(i);
				Schedule currentSch = new Schedule();

				currentSch.setKey(c.getString("key"));
				currentSch.setValue(c.getString("caption"));
				
				schs.add(currentSch);
			}
			parseEvent.setSchedules(schs);
		}
		if (jObject.has("eventtype")) {
			JSONObject curs = jObject.getJSONObject("eventtype");
			parseEvent.setEventType(curs.getString("name").toString());
		}
		if (jObject.has("map")) {
			JSONObject curs = jObject.getJSONObject("map");
			parseEvent.setImageUrl1(curs.getString("image1").toString());
			parseEvent.setImageUrl2(curs.getString("image2").toString());
			parseEvent.setImageUrl3(curs.getString("image3").toString());
			parseEvent.setImageUrl4(curs.getString("image4").toString());
			// When image1 is the empty string, the general "imageurl" replaces it. image2 to
			// image4 have no such fallback.
			if (parseEvent.getImageUrl1().equalsIgnoreCase("")) {
				parseEvent.setImageUrl1(curs.getString("imageurl"));
			}
		}
		
		List<PoiCategory> poicats = parseEvent.getPoiCategories();
		if (poicats == null) poicats = new ArrayList<PoiCategory>();

		if (jObject.has("poitypes")) {
			JSONObject poitypes = jObject.getJSONObject("poitypes");
			
			// The object is keyed by arbitrary names, and only the "id" inside each value is used.
			// That id is parsed from a string, so "7" gives 7 and a non-numeric id throws
			// NumberFormatException.
			Iterator<String> iter = poitypes.keys();

			while (iter.hasNext()) {
				PoiCategory currentPoiCat = new PoiCategory();

				String key = iter.next();
				JSONObject content = poitypes.getJSONObject(key);

				currentPoiCat.setId(Integer.parseInt(content.getString("id")));
				currentPoiCat.setName(content.getString("name"));
				currentPoiCat.setIcon(content.getString("icon"));

				poicats.add(currentPoiCat);
			}
		}
		
		// This is set even when no poitypes section exists, so the event always ends with a
		// non-null list.
		parseEvent.setPoiCategories(poicats);
		
		//news
		List<NewsItem> news = parseEvent.getNews();
		if (news == null) news = new ArrayList<NewsItem>();

		if (jObject.has("newsitems")) {
			JSONArray newsArray = jObject.getJSONArray("newsitems");

			for (int i = 0; i < newsArray.length(); i++) {
				JSONObject newso = newsArray.getJSONObject(i);
				NewsItem curNews = new NewsItem();

				curNews.setId(newso.getString("id"));
				curNews.setImage(newso.getString("image"));
				curNews.setText(newso.getString("txt"));
				curNews.setTitle(newso.getString("title"));

				news.add(curNews);
			}
		}
		
		parseEvent.setNews(news);
		
		//pois
		List<Poi> pois = new ArrayList<Poi>();

		if (jObject.has("pois")) {
			JSONArray poisArray = jObject.getJSONArray("pois");

			for (int i = 0; i < poisArray.length(); i++) {
				JSONObject poi = poisArray.getJSONObject(i);
				Poi currentPoi = new Poi();

				currentPoi.setId(poi.getString("id"));
				currentPoi.setEventid(poi.getString("eventid"));
				currentPoi.setName(poi.getString("name"));
				currentPoi.setX1(poi.getString("x1"));
				currentPoi.setY1(poi.getString("y1"));
				// x2 and y2 go into width and height as given. Nothing is subtracted from x1 or
				// y1, so x1 "10" with x2 "50" stores width "50".
				currentPoi.setWidth(poi.getString("x2"));
				currentPoi.setHeight(poi.getString("y2"));
				currentPoi.setPoitypeid(poi.getString("poitypeid"));

				pois.add(currentPoi);
			}
		}
		
		parseEvent.setPois(pois);

		//fill exhibitorcategories array with info of what is needed 
		List<ExhibitorCategory> exhicats = parseEvent.getExhibitorCategories();
		if (exhicats == null) exhicats = new ArrayList<ExhibitorCategory>();

		if (jObject.has("exhibitorcategories")) {
			JSONObject exhibitorcategories = jObject.getJSONObject("exhibitorcategories");
			
			Iterator<String> iterExCa = exhibitorcategories.keys();

			while (iterExCa.hasNext()) {
				ExhibitorCategory currentExhiCat = new ExhibitorCategory();

				String key = iterExCa.next();
				JSONObject content = exhibitorcategories.getJSONObject(key);

				currentExhiCat.setId(Integer.parseInt(content.getString("id")));
				currentExhiCat.setName(content.getString("name"));

				exhicats.add(currentExhiCat);
			}
		}
		
		parseEvent.setExhibitorCategories(exhicats);

		//fill exhibitorbrands array with info of what is needed
		List<ExhibitorBrand> exhibrands = parseEvent.getExhibitorBrands();
		if (exhibrands == null) exhibrands = new ArrayList<ExhibitorBrand>();

		if (jObject.has("exhibitorbrands")) {
			JSONObject exhibitorbrands = jObject.getJSONObject("exhibitorbrands");
			
			Iterator<String> iterExBr = exhibitorbrands.keys();

			while (iterExBr.hasNext()) {
				ExhibitorBrand currentExhiBrand = new ExhibitorBrand();

				String key = iterExBr.next();
				JSONObject content = exhibitorbrands.getJSONObject(key);

				currentExhiBrand.setId(Integer.parseInt(content.getString("id")));
				currentExhiBrand.setName(content.getString("name"));

				exhibrands.add(currentExhiBrand);
			}
		}
		
		// Brands are sorted by ExhibitorBrand's natural order before being stored, while
		// categories keep the key order of the JSON object.
		Collections.sort(exhibrands);
		parseEvent.setExhibitorBrands(exhibrands);
		
		if (jObject.has("socialmedia")) {
			JSONObject socmedia = jObject.getJSONObject("socialmedia");
			// This requires getSocialMedia to already return an object on a new Event. The
			// "twitter" value is written both as the hash and as the account.
			parseEvent.getSocialMedia().setTwitId(socmedia.getInt("id"));
			parseEvent.getSocialMedia().setTwithash(socmedia.getString("twitter"));
			parseEvent.getSocialMedia().setTwitter(socmedia.getString("twitter"));
			parseEvent.getSocialMedia().setRSS(socmedia.getString("RSS"));
		}

		// fill exhibitors array with info of what is needed
		List<Exhibitor> exhibitorslist = parseEvent.getExhibitors();
		if (exhibitorslist == null) exhibitorslist = new ArrayList<Exhibitor>();

		if (jObject.has("exhibitors")) {
			JSONArray exhibitors = jObject.getJSONArray("exhibitors");

			for (int i = 0; i < exhibitors.length(); i++) {

				Exhibitor currentExhibitor = new Exhibitor();

				JSONObject currentExhi = exhibitors.getJSONObject(i);
				
				// This only logs exhibitors whose JSON text contains "images"; parsing does not
				// depend on it.
				if (currentExhi.toString().indexOf("images") > 0) {
					Log.d("curex", currentExhi.toString());
				}

				currentExhibitor.setId(Integer.parseInt(currentExhi.getString("id")));
				currentExhibitor.setName(currentExhi.getString("name"));
				currentExhibitor.setHomepage(currentExhi.getString("web"));
				currentExhibitor.setTelephone(currentExhi.getString("tel"));

				currentExhibitor.setX1(currentExhi.getString("x1"));
				currentExhibitor.setY1(currentExhi.getString("y1"));
				currentExhibitor.setWidth(currentExhi.getString("x2"));
				currentExhibitor.setHeight(currentExhi.getString("y2"));

				currentExhibitor.setBoothnumber(currentExhi.getString("booth"));
				currentExhibitor.setDescription(currentExhi.getString("description"));

				currentExhibitor.setImageUrl(currentExhi.getString("imageurl"));
				
				// The category and brand id lists are created only when the first id arrives. An
				// exhibitor without "cats" or "brands" keeps whatever its getters return by
				// default.
				if (currentExhi.has("cats")) {
					JSONArray cats = currentExhi.getJSONArray("cats");

					for (int j = 0; j < cats.length(); j++) {
						JSONObject cat = cats.getJSONObject(j);
						if (currentExhibitor.getExhibitorCategories() == null)
							currentExhibitor.setExhibitorCategories(new ArrayList<Integer>());
						currentExhibitor.getExhibitorCategories().add(Integer.parseInt(cat.getString("exhibitorcategoryid")));
					}
				}
				
				if (currentExhi.has("brands")) {
					JSONArray brands = currentExhi.getJSONArray("brands");

					for (int j = 0; j < brands.length(); j++) {
						JSONObject brand = brands.getJSONObject(j);
						if (currentExhibitor.getExhibitorBrands() == null)
							currentExhibitor.setExhibitorBrands(new ArrayList<Integer>());
						currentExhibitor.getExhibitorBrands().add(Integer.parseInt(brand.getString("exhibitorbrandid")));
					}
				}
				
				if (currentExhi.has("images")) {
					JSONArray images = currentExhi.getJSONArray("images");

					// url and thumb are appended together, so gallery and thumbnail entries stay
					// aligned by index.
					for (int j = 0; j < images.length(); j++) {
						JSONObject img = images.getJSONObject(j);
						currentExhibitor.addToGallery(img.getString("url"));
						currentExhibitor.addToThumb(img.getString("thumb"));
					}
				}

				exhibitorslist.add(currentExhibitor);
			}
		}

		parseEvent.setExhibitors(exhibitorslist);
		
		//attendees
		
		if (jObject.has("attendees")) {
			// Attendees, sessions and schedule are set on the Event only when their section
			// exists, unlike the lists above that are always set.
			JSONArray curAttendees = jObject.getJSONArray("attendees");
			List<Attendee> ats = parseEvent.getAttendees();
			if (ats == null) ats = new ArrayList<Attendee>();
			
			for (int i = 0; i < curAttendees.length(); i++) {
				JSONObject at = curAttendees.getJSONObject(i);
				Attendee currentAt = new Attendee();

				// getInt accepts a number or a numeric string; anything else throws JSONException.
				currentAt.setBusinessid(at.getInt("businessid"));
				currentAt.setCompany(at.getString("company"));
				currentAt.setEmail(at.getString("email"));
				currentAt.setEventid(at.getInt("eventid"));
				currentAt.setFirstname(at.getString("firstname"));
				currentAt.setId(at.getInt("id"));
				currentAt.setLinkedin(at.getString("linkedin"));
				currentAt.setName(at.getString("name"));
				currentAt.setPhonenr(at.getString("phonenr"));
				currentAt.setVenueid(at.getInt("venueid"));
				
				ats.add(currentAt);
			}
			parseEvent.setAttendees(ats);
		}

		if (jObject.has("sessions")) {
			List<SessionGroup> ssg = parseEvent.getSessionGroups();
			if (ssg == null) ssg = new ArrayList<SessionGroup>();
			
			JSONArray SessionGroupsArray = jObject.getJSONArray("sessions");
			for (int i = 0; i < SessionGroupsArray.length(); i++) {
				JSONObject sgo = SessionGroupsArray.getJSONObject(i);
				
				SessionGroup sg = new SessionGroup();
				
				sg.setName(sgo.getString("name"));
				sg.setId(sgo.getInt("id"));
				sg.setOrder(sgo.getInt("order"));
				
				if (sgo.has("sessions")) {
					JSONArray sa = sgo.getJSONArray("sessions");
					
					List<Session> sessionsList = sg.getSessions();
					if (sessionsList == null) sessionsList = new ArrayList<Session>();
					
					for (int j = 0; j < sa.length(); j++) {
						JSONObject so = sa.getJSONObject(j);
						Session ses = new Session();
						
						// As with the event block, every session key is kept in vars before the
						// typed fields are set.
						Iterator<String> it1 = so.keys();
						while (it1.hasNext()) {
							String key = it1.next();
							try {
								ses.vars.put(key, so.getString(key));
							} catch (Exception e) {
							}
						}
						
						ses.setId(so.getInt("id"));
						// This parses the id set from the event block, so sessions need that block
						// to carry a numeric id.
						ses.setEventId(Integer.parseInt(parseEvent.getId()));
						ses.setOrder(so.getInt("order"));
						ses.setSessiongroupid(so.getInt("sessiongroupid"));
						ses.setName(so.getString("name"));
						ses.setDescription(so.getString("description"));
						ses.setStarttime(so.getString("starttime"));
						ses.setEndtime(so.getString("endtime"));

						ses.setImageUrl(so.getString("imageurl"));
						// "imagethumb" is optional, but "imageurl" on the line before is required.
						if (so.has("imagethumb")) {
							ses.setImageThumb(so.getString("imagethumb"));
						}
						ses.setSpeaker(so.getString("speaker"));
						ses.setTwitter(so.getString("twitter"));
						ses.setLocation(so.getString("location"));
						// Only 0 turns favorites off: 1, 2 or -1 all turn them on, and a missing
						// key throws.
						if (so.getInt("allowAddToFavorites") == 0) {
							ses.setAllowAddToFavorites(false);
						}
						else {
							ses.setAllowAddToFavorites(true);
						}
						
						ses.setDate(so.getString("date"));
						
						if (so.has("tags")) {
							JSONArray array = so.getJSONArray("tags");
							String s = "";
							for (int k = 0; k < array.length(); k++) {
								// Tags are joined with a trailing comma, so ["art","music"]
								// becomes "art,music,". An empty array gives "", and without
								// "tags" the session's tags stay unset.
								s += array.getString(k) + ",";
							}
							ses.setTags(s);
						}
						sessionsList.add(ses);
					}
					sg.setSessions(sessionsList);
				}
					
				ssg.add(sg);
			}
			
			parseEvent.setSessionGroups(ssg);
		}
		

		// Drops the first stored event, if any, before the new Event is returned.
		if (events.size() != 0) {
			events.remove(0);
		}

		return parseEvent;
	}	

}
