/*
 * Checks the download managers and the SQLite cache against StubServer data sets: which events and
 * venues a download keeps, that an event's details survive a write and read back, and that failed
 * downloads give empty lists or null. Before each test StubServer.start is called and an App with
 * a fixed id and token is put into AppMgr; each test then picks its data set with StubServer.use
 * before downloading.
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import be.syvabex.tapcrowd.gallery2020.data.App;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;

import stubserver.StubServer;

/** The data layer against the stand-in event service: downloads through the singletons, the SQLite cache. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * The helper is opened on the Robolectric application, the same context the write call is
	 * given.
	 */
	private DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());

	@Before
	public void app() {
		StubServer.start();
		App app = new App();
		app.setId(2020);
		app.setToken("apptoken2020");
		// Put into the AppMgr singleton before each test, ahead of any download call.
		AppMgr.getInstance().setApp(app);
	}

	/**
	 * Collects event ids in list order so a whole result compares as one string, such as [101].
	 */
	private List<String> ids(List<Event> events) {
		List<String> ids = new ArrayList<String>();
		for (Event e : events)
			ids.add(e.getId());
		return ids;
	}

	@Test
	public void listsDownloadWithInactiveOnesDropped() throws Exception {
		StubServer.use("conference");
		AppMgr.downloadAppInfo();
		assertTrue(AppMgr.getInstance().getApp().getInfo().startsWith("Gallery 2020"));
		EventMgr.downloadEvents();
		// Only id 101 is left, matching the test's claim that inactive events are dropped from the
		// list.
		assertEquals("[101]", ids(EventMgr.getInstance().getEvents()).toString());

		StubServer.use("city");
		VenueMgr.downloadVenues();
		List<String> venues = new ArrayList<String>();
		for (Venue v : VenueMgr.getInstance().getVenues())
			venues.add(v.get("id"));
		assertEquals("[31, 32]", venues.toString());
		// The second venue's openinghours must contain a colon, as a time such as 10:00 does.
		assertTrue(VenueMgr.getInstance().getVenues().get(1).get("openinghours").contains(":"));
	}

	@Test
	public void detailsAreStoredAndReadBackWhole() throws Exception {
		StubServer.use("conference");
		EventMgr.downloadEvents();
		Event event = EventDetailMgr.downloadEventDetails(EventMgr.getInstance().getEvents().get(0));
		Session favourite = event.getSessionGroups().get(1).getSessions().get(0);
		// Order used here: create the database, write the details, then flag the chosen session as
		// a favourite.
		db.createDataBase();
		db.writeEventDetailDataInDataBase(event, RuntimeEnvironment.getApplication());
		db.updateSessionToBag(favourite, true);

		Event stored = db.readEventDataFromEventId("101");
		// The test relies on fillConferenceBag marking favourites on EventMgr's selectedEvent, so
		// the read-back event is selected first.
		EventMgr.getInstance().selectedEvent = stored;
		db.fillConferenceBag();
		assertEquals("1", stored.isDetailed());
		// The vars maps are compared whole, so every stored field must come back, not only the
		// list sizes.
		assertEquals(event.vars, stored.vars);
		assertEquals(event.getSocialMedia().getTwitter(), stored.getSocialMedia().getTwitter());
		assertEquals(event.getImageUrl4(), stored.getImageUrl4());
		assertEquals(event.getSchedules().size(), stored.getSchedules().size());
		assertEquals(event.getPois().size(), stored.getPois().size());
		assertEquals(event.getNews().size(), stored.getNews().size());
		assertEquals(event.getAttendees().size(), stored.getAttendees().size());
		assertEquals(event.getExhibitorBrands().get(0).getName(), stored.getExhibitorBrands().get(0).getName());
		assertEquals(event.getExhibitors().get(0).getExhibitorCategories(), stored.getExhibitors().get(0).getExhibitorCategories());
		Session back = stored.getSessionGroups().get(1).getSessions().get(0);
		assertEquals(favourite.vars, back.vars);
		assertTrue(back.isAddedToFavorites());
		assertEquals(1, countFavourites(stored));

		// Unflagging and refilling must clear the mark: the favourite count goes from 1 to 0.
		db.updateSessionToBag(favourite, false);
		db.fillConferenceBag();
		assertEquals(0, countFavourites(stored));
		// An id that was never written reads back as null rather than as an empty event.
		assertNull(db.readEventDataFromEventId("999"));
	}

	/**
	 * Counts favourite sessions over every session group of the event.
	 */
	private int countFavourites(Event event) {
		int n = 0;
		for (be.syvabex.tapcrowd.gallery2020.data.SessionGroup g : event.getSessionGroups())
			for (Session s : g.getSessions())
				n += s.isAddedToFavorites() ? 1 : 0;
		return n;
	}

	@Test
	public void failedDownloadsGiveNoData() throws Exception {
		// With the empty set, list downloads leave empty lists rather than null, while a detail
		// download returns null.
		StubServer.use("empty");
		EventMgr.downloadEvents();
		assertTrue(EventMgr.getInstance().getEvents().isEmpty());
		VenueMgr.downloadVenues();
		assertTrue(VenueMgr.getInstance().getVenues().isEmpty());
		Event unknown = new Event();
		unknown.setId("999");
		assertNull(EventDetailMgr.downloadEventDetails(unknown));
	}
}
