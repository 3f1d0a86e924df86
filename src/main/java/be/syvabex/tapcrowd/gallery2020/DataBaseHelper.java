/*
 * Persists the app's data in SQLite through one static SQLiteOpenHelper that every public method
 * reaches via getDb. Events live as list rows and, once a detailed event is saved, as Gson JSON in
 * the detail column, which readEventDataFromEventId prefers over the row. compareDataWithDataInDB
 * swaps freshly fetched events for stored ones with the same id and timestamp and upserts the
 * rest. fillConferenceBag marks the sessions of EventMgr's selected event from the conferencebag
 * table. Gallery rows are replaced per exhibitor and their favourite flag is set by url.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import be.syvabex.tapcrowd.gallery2020.data.App;
import be.syvabex.tapcrowd.gallery2020.data.Attendee;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorBrand;
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorCategory;
import be.syvabex.tapcrowd.gallery2020.data.ImageDescription;
import be.syvabex.tapcrowd.gallery2020.data.NewsItem;
import be.syvabex.tapcrowd.gallery2020.data.Poi;
import be.syvabex.tapcrowd.gallery2020.data.PoiCategory;
import be.syvabex.tapcrowd.gallery2020.data.Schedule;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Local SQLite store of the app info, venues, events (list rows plus the detailed event as JSON),
 * the conference bag and the exhibitor galleries. All instances share one open database on the
 * application context, opened on first use.
 */
public class DataBaseHelper {
	private static final String DB_NAME = "gallery2020.db";
	/**
	 * onUpgrade is empty, so raising this version leaves the existing tables as they are.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Shared by every instance; getDb reads and replaces it and storeContext only under the class
	 * lock.
	 */
	private static Store store;
	private static Context storeContext;

	/**
	 * Any field of type Bitmap or byte[] is skipped when writing or reading JSON, so the detail
	 * column holds no image data, for example no ImageDescription bthumb.
	 */
	private static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return false;
		}

		public boolean shouldSkipClass(Class<?> c) {
			return c == Bitmap.class || c == byte[].class;
		}
	}).create();

	/**
	 * Order matters: rowToEvent reads positions 0 to 11, readEventDataFromEventId reads detail at
	 * 12, and writeEventDetailDataInDataBase maps its values onto positions 1 to 10.
	 */
	private static final String[] EVENT_COLUMNS = { "id", "name", "logo", "datefrom", "dateto", "eventtype",
			"lat", "lon", "timestamp", "details", "description", "isdetailed", "detail" };

	private Context myContext;

	public DataBaseHelper(Context context) {
		this.myContext = context;
	}

	public DataBaseHelper(Context context, Activity act) {
		// Falls back to the activity when context is null; getDb only uses the application context
		// of whichever is kept.
		this.myContext = (context != null) ? context : act;
	}

	private static class Store extends SQLiteOpenHelper {
		Store(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Text columns default to '' and the flag columns isdetailed and fav to '0', so
			// columns an insert leaves out read back as those values rather than null. venue has
			// no key and holds one JSON map per row.
			db.execSQL("CREATE TABLE app (id INTEGER PRIMARY KEY, token TEXT DEFAULT '', info TEXT DEFAULT '')");
			db.execSQL("CREATE TABLE venue (vars TEXT DEFAULT '')");
			db.execSQL("CREATE TABLE event (id TEXT PRIMARY KEY, name TEXT DEFAULT '', logo TEXT DEFAULT '', "
					+ "datefrom TEXT DEFAULT '', dateto TEXT DEFAULT '', eventtype TEXT DEFAULT '', lat TEXT DEFAULT '', "
					+ "lon TEXT DEFAULT '', timestamp TEXT DEFAULT '', details TEXT DEFAULT '', description TEXT DEFAULT '', "
					+ "isdetailed TEXT DEFAULT '0', detail TEXT DEFAULT '')");
			// The composite key keeps a session at most once per event in the bag.
			db.execSQL("CREATE TABLE conferencebag (eventid INTEGER, sessionid INTEGER, PRIMARY KEY (eventid, sessionid))");
			db.execSQL("CREATE TABLE gallery (eventid TEXT DEFAULT '', exhibitorid TEXT DEFAULT '', url TEXT DEFAULT '', "
					+ "thumb TEXT DEFAULT '', description TEXT DEFAULT '', fav TEXT DEFAULT '0')");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private SQLiteDatabase getDb() {
		Context app = myContext.getApplicationContext();
		synchronized (DataBaseHelper.class) {
			// A different application context replaces the helper, so the cached handle always
			// belongs to the current context.
			if (store == null || storeContext != app) {
				store = new Store(app);
				storeContext = app;
			}
			return store.getWritableDatabase();
		}
	}

	private static String nz(String s) {
		// ContentValues would store an explicit NULL that overrides the column default, so null
		// becomes ''.
		return (s == null) ? "" : s;
	}

	/**
	 * Both open methods only force the database open; on first run this creates the tables through
	 * Store.onCreate.
	 */
	public void createDataBase() throws IOException {
		getDb();
	}

	public void openDataBase() {
		getDb();
	}

	/**
	 * A row with the same id is replaced; ctx is not used.
	 */
	public void writeAppDataInDataBase(App app, Context ctx) {
		ContentValues cv = new ContentValues();
		cv.put("id", app.getId());
		cv.put("token", nz(app.getToken()));
		cv.put("info", nz(app.getInfo()));
		getDb().insertWithOnConflict("app", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * id must parse as an int or NumberFormatException is thrown; with no row the App keeps its
	 * default empty token and info.
	 */
	public App readAppFromDb(String id) {
		App app = new App();
		app.setId(Integer.parseInt(id));
		Cursor c = getDb().query("app", new String[] { "token", "info" }, "id = ?", new String[] { id }, null, null, null);
		try {
			if (c.moveToFirst()) {
				app.setToken(c.getString(0));
				app.setInfo(c.getString(1));
			}
		} finally {
			c.close();
		}
		return app;
	}

	public List<Venue> readAllVenuesFromDb() {
		List<Venue> venues = new ArrayList<Venue>();
		// Ordered by rowid, so venues come back in insert order.
		Cursor c = getDb().query("venue", new String[] { "vars" }, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				Venue v = new Venue();
				HashMap<String,String> vars = gson.fromJson(c.getString(0), new TypeToken<HashMap<String,String>>() {}.getType());
				v.vars.putAll(vars);
				venues.add(v);
			}
		} finally {
			c.close();
		}
		return venues;
	}

	public void deleteVenuesInDb() {
		getDb().delete("venue", null, null);
	}

	/**
	 * With no key, writing the same venue twice stores two rows; deleteVenuesInDb clears them all.
	 */
	public void writeVenueInDataBase(Venue v) {
		ContentValues cv = new ContentValues();
		cv.put("vars", gson.toJson(v.vars));
		getDb().insert("venue", null, cv);
	}

	/**
	 * Expects a cursor over EVENT_COLUMNS: the first ten columns go to the constructor in order,
	 * and the name is also copied into vars.
	 */
	private Event rowToEvent(Cursor c) {
		Event e = new Event(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
				c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9));
		e.setDescription(c.getString(10));
		e.setDetailed(c.getString(11));
		e.vars.put("name", e.getName());
		return e;
	}

	public List<Event> readAllEventsFromDb() {
		List<Event> events = new ArrayList<Event>();
		// Builds events from the row columns only; the detail JSON is not read here.
		Cursor c = getDb().query("event", EVENT_COLUMNS, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				events.add(rowToEvent(c));
			}
		} finally {
			c.close();
		}
		return events;
	}

	/**
	 * Returns null when no row has this id.
	 */
	public Event readEventDataFromEventId(String id) {
		Event e = null;
		Cursor c = getDb().query("event", EVENT_COLUMNS, "id = ?", new String[] { id }, null, null, null);
		try {
			if (c.moveToFirst()) {
				String detail = c.getString(12);
				// A non-empty detail means writeEventDetailDataInDataBase ran, so the full JSON is
				// used and marked detailed; otherwise only the list row is available.
				if (detail.length() > 0) {
					e = gson.fromJson(detail, Event.class);
					e.setDetailed("1");
				} else {
					e = rowToEvent(c);
				}
			}
		} finally {
			c.close();
		}
		if (e == null) {
			return null;
		}
		// Lists missing from the JSON or the row come back null; each is replaced by an empty list
		// so callers can iterate without null checks.
		if (e.getSchedules() == null) e.setSchedules(new ArrayList<Schedule>());
		if (e.getPois() == null) e.setPois(new ArrayList<Poi>());
		if (e.getPoiCategories() == null) e.setPoiCategories(new ArrayList<PoiCategory>());
		if (e.getNews() == null) e.setNews(new ArrayList<NewsItem>());
		if (e.getExhibitors() == null) e.setExhibitors(new ArrayList<Exhibitor>());
		if (e.getExhibitorCategories() == null) e.setExhibitorCategories(new ArrayList<ExhibitorCategory>());
		if (e.getExhibitorBrands() == null) e.setExhibitorBrands(new ArrayList<ExhibitorBrand>());
		if (e.getAttendees() == null) e.setAttendees(new ArrayList<Attendee>());
		if (e.getSessionGroups() == null) e.setSessionGroups(new ArrayList<SessionGroup>());
		return e;
	}

	/**
	 * Update first and insert only when nothing matched, so a list write keeps an existing detail
	 * column and a detail write keeps the columns it leaves out. id is added to cv only for the
	 * insert.
	 */
	private void saveEventRow(String id, ContentValues cv) {
		SQLiteDatabase db = getDb();
		if (db.update("event", cv, "id = ?", new String[] { id }) == 0) {
			cv.put("id", id);
			db.insert("event", null, cv);
		}
	}

	public void writeEventListDataInDataBase(Event e) {
		ContentValues cv = new ContentValues();
		cv.put("name", nz(e.getName()));
		cv.put("logo", nz(e.getLogo()));
		cv.put("datefrom", nz(e.getDateFrom()));
		cv.put("dateto", nz(e.getDateTo()));
		cv.put("eventtype", nz(e.getEventType()));
		cv.put("lat", nz(e.getLat()));
		cv.put("lon", nz(e.getLon()));
		cv.put("timestamp", nz(e.getTimeStamp()));
		cv.put("details", nz(e.getDetails()));
		cv.put("description", nz(e.getDescription()));
		cv.put("isdetailed", nz(e.isDetailed()));
		saveEventRow(e.getId(), cv);
	}

	public void writeEventDetailDataInDataBase(Event e, Context ctx) {
		if (e == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		// values line up with EVENT_COLUMNS 1 to 10. A null or empty value is skipped so it does
		// not wipe the stored column; an empty logo at index 1 leaves the saved logo untouched.
		String[] values = { e.getName(), e.getLogo(), e.getDateFrom(), e.getDateTo(), e.getEventType(), e.getLat(),
				e.getLon(), e.getTimeStamp(), e.getDetails(), e.getDescription() };
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].length() > 0) {
				cv.put(EVENT_COLUMNS[i + 1], values[i]);
			}
		}
		cv.put("isdetailed", "1");
		// The whole event, minus Bitmap and byte[] fields, goes into detail as JSON.
		cv.put("detail", gson.toJson(e));
		saveEventRow(e.getId(), cv);
	}

	/**
	 * For each fetched event, a stored event with the same id and timestamp, ignoring case,
	 * replaces it in web, keeping its stored description and isdetailed; with several matches the
	 * last wins. Otherwise the fetched event is upserted as a list row. Example: fetched id 5 with
	 * timestamp 100 against stored id 5 with timestamp 90 finds no match, so row 5 is rewritten
	 * with timestamp 100. ctx is not used.
	 */
	public void compareDataWithDataInDB(List<Event> web, Context ctx) {
		List<Event> fromDb = readAllEventsFromDb();
		for (int i = 0; i < web.size(); i++) {
			Event fwe = web.get(i);
			Event stored = null;
			for (Event e : fromDb) {
				if (e.getId().equalsIgnoreCase(fwe.getId()) && e.getTimeStamp().equalsIgnoreCase(fwe.getTimeStamp())) {
					stored = e;
				}
			}
			if (stored != null) {
				web.set(i, stored);
			} else {
				writeEventListDataInDataBase(fwe);
			}
		}
	}

	/**
	 * Adding an existing pair is ignored; removing binds both ids as strings.
	 */
	public void updateSessionToBag(Session s, boolean add) {
		if (add) {
			ContentValues cv = new ContentValues();
			cv.put("eventid", s.getEventId());
			cv.put("sessionid", s.getId());
			getDb().insertWithOnConflict("conferencebag", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			getDb().delete("conferencebag", "eventid = ? AND sessionid = ?",
					new String[] { "" + s.getEventId(), "" + s.getId() });
		}
	}

	/**
	 * Needs EventMgr's selectedEvent; with none, or no session groups, nothing changes. Every
	 * session of the event gets its flag set, true only when its id is in the bag, so sessions
	 * taken out of the bag are cleared too.
	 */
	public void fillConferenceBag() {
		Event event = EventMgr.getInstance().selectedEvent;
		if (event == null || event.getSessionGroups() == null) {
			return;
		}
		Set<Integer> bag = new HashSet<Integer>();
		Cursor c = getDb().query("conferencebag", new String[] { "sessionid" }, "eventid = ?",
				new String[] { event.getId() }, null, null, null);
		try {
			while (c.moveToNext()) {
				bag.add(c.getInt(0));
			}
		} finally {
			c.close();
		}
		for (SessionGroup sg : event.getSessionGroups()) {
			for (Session s : sg.getSessions()) {
				s.setAddedToFavorites(bag.contains(s.getId()));
			}
		}
	}

	/**
	 * Shared reader. eventid is not read back, so each ImageDescription carries its exhibitor but
	 * not its event.
	 */
	private List<ImageDescription> readGallery(String selection, String[] args) {
		List<ImageDescription> list = new ArrayList<ImageDescription>();
		Cursor c = getDb().query("gallery", new String[] { "exhibitorid", "url", "thumb", "description", "fav" },
				selection, args, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				ImageDescription id = new ImageDescription();
				id.setExhibitorId(c.getString(0));
				id.setUrl(c.getString(1));
				id.setThumb(c.getString(2));
				id.setDescription(c.getString(3));
				id.setFav(c.getString(4));
				list.add(id);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public List<ImageDescription> readFavoriteGalleryFromDb(String eventId) {
		// Favourites are stored as the text '1'.
		return readGallery("eventid = ? AND fav = '1'", new String[] { eventId });
	}

	public List<ImageDescription> readGalleryFromDb(String exhibitorId) {
		return readGallery("exhibitorid = ?", new String[] { exhibitorId });
	}

	/**
	 * Replaces all rows of this exhibitor in one transaction, so a failure partway keeps the old
	 * gallery. Each row gets eventId for readFavoriteGalleryFromDb. Earlier favourite flags are
	 * lost unless the list carries them.
	 */
	public void writeGalleryToDb(String eventId, String exhibitorId, List<ImageDescription> list) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			db.delete("gallery", "exhibitorid = ?", new String[] { exhibitorId });
			for (ImageDescription id : list) {
				ContentValues cv = new ContentValues();
				cv.put("eventid", eventId);
				cv.put("exhibitorid", exhibitorId);
				cv.put("url", nz(id.getUrl()));
				cv.put("thumb", nz(id.getThumb()));
				cv.put("description", nz(id.getDescription()));
				cv.put("fav", (id.isFav() == null) ? "0" : id.isFav());
				db.insert("gallery", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Matches by url across every exhibitor and event, so the same url in two galleries gets the
	 * same flag.
	 */
	public void setPicFav(String url, String fav) {
		ContentValues cv = new ContentValues();
		cv.put("fav", fav);
		getDb().update("gallery", cv, "url = ?", new String[] { url });
	}
}
