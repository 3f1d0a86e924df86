/*
 * Drives the event's content screens end to end: each test starts the app on the conference data
 * set through Launch, taps a launcher tile, then taps list rows or info cells and checks the texts
 * shown and the intent each tap starts. The tap helpers return the next started intent, waiting up
 * to five seconds for it. One test points the HTTP proxy at a local socket that closes every
 * connection, to check that a failed logo download still shows the icon view and crashes no
 * thread.
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/** The event's content screens (jobs 9 to 13), each reached from the event launcher. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {

	/** Starts the app on the conference data set and taps the launcher tile with this label. */
	private static Activity tile(String label) throws Exception {
		// Launch.home resets the event and venue managers first, so no selected event carries over
		// from an earlier test.
		return Launch.tile(Launch.home("conference"), label);
	}

	private static Intent tapRow(Activity screen, int position) throws Exception {
		ListView list = ((ListActivity) screen).getListView();
		// performItemClick needs a row view, so getView builds one with no view to reuse; the
		// position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Null comes back when nothing starts within five seconds or a new dialog shows first.
		return Launch.nextStarted(5000);
	}

	/** Taps the cell of an info screen that shows this text. */
	static Intent tapCell(Activity screen, String text) throws Exception {
		// Cells are the direct children of info_main; a cell matches when any visible text under
		// it equals the text exactly, and every matching cell is clicked.
		ViewGroup cells = (ViewGroup) screen.findViewById(R.id.info_main);
		for (int i = 0; i < cells.getChildCount(); i++)
			if (Launch.texts(cells.getChildAt(i)).contains(text))
				cells.getChildAt(i).performClick();
		return Launch.nextStarted(5000);
	}

	private static List<String> rows(Activity screen) {
		// Visible non-empty texts of the list's current child rows in layout order, so a row with
		// two texts gives two entries.
		return Launch.texts(((ListActivity) screen).getListView());
	}

	private static List<String> texts(Activity screen) {
		// Taken from the decor view, so header and body texts are both included.
		return Launch.texts(screen.getWindow().getDecorView());
	}

	/**
	 * Only the action and the data string are compared; extras and component are not checked.
	 */
	private static void assertStarts(String action, String data, Intent intent) {
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	@Test
	public void eventInfoShowsTheEventAndOpensTravelInfoNavigationAndAbout() throws Exception {
		Activity info = tile("Info");
		// containsAll ignores order and extra texts, so only the presence of each string is
		// checked.
		assertTrue(texts(info).containsAll(Arrays.asList("About Gallery 2020", "Gallery 2020", "17 Dec 2026 to 19 Dec 2026",
				"Donderdag: 10:00 - 18:00", "Zaterdag: 10:00 - 17:00", "Kunstbeurs met galeries, lezingen en workshops.", "Kouterdreef 1, 9000 Gent")));

		Intent travel = tapCell(info, "Travel information");
		assertEquals(WebviewWithHeader.class.getName(), travel.getComponent().getClassName());
		assertTrue(travel.getStringExtra("html").startsWith("<p><b>Trein:</b> Gent-Sint-Pieters"));
		// getStringExtra gives null for an int extra, so this also checks that noSlideZoom is
		// passed as a string.
		assertEquals("120", travel.getStringExtra("noSlideZoom"));

		Uri place = tapCell(info, "Navigate").getData();
		assertEquals("geo", place.getScheme());
		// getSchemeSpecificPart returns decoded text, so the address is compared with its spaces
		// and commas.
		assertTrue(place.getSchemeSpecificPart().endsWith("q=Kouterdreef 1, 9000 Gent"));

		Intent about = tapCell(info, "Who made this app");
		assertEquals(WebviewWithHeader.class.getName(), about.getComponent().getClassName());
		assertEquals("http://appmaker.example/aboutus/mobile/?eventid=101", about.getStringExtra("url"));
	}

	/**
	 * NATIVE graphics mode gives real bitmap decoding for the downloaded logos.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void exhibitorOpensWithItsSitePhoneBrandsAndPlaceOnTheMap() throws Exception {
		final Activity exhibitors = tile("Exhibitors");
		assertEquals(Arrays.asList("Studio Noord", "Galerie Zuid", "Atelier Oost"), rows(exhibitors));
		// Logos are downloaded to the cache as exhi<id>; Galerie Zuid's is a path on the admin host.
		assertTrue(Launch.waitFor(() -> new File(exhibitors.getCacheDir(), "exhi501").exists() && new File(exhibitors.getCacheDir(), "exhi502").exists(), 5000));

		Activity detail = Launch.show(tapRow(exhibitors, 0));
		assertTrue(texts(detail).containsAll(Arrays.asList("Studio Noord", "Hedendaagse schilderkunst uit het noorden.", "Show on map")));
		assertStarts(Intent.ACTION_VIEW, "http://www.studionoord.example", tapCell(detail, "http://www.studionoord.example"));
		assertStarts(Intent.ACTION_DIAL, "tel:+32 9 123 45 67", tapCell(detail, "+32 9 123 45 67"));
		assertEquals(Arrays.asList("Acme Paints", "Lumen Prints"), rows(Launch.show(tapCell(detail, "Toon merken"))));

		// On this screen addtofav opens Map2 at the exhibitor's place, given as the x and y
		// extras.
		detail.findViewById(R.id.addtofav).performClick();
		Intent map = Launch.nextStarted(5000);
		assertEquals(Map2.class.getName(), map.getComponent().getClassName());
		assertEquals(150, map.getIntExtra("x", 0));
		assertEquals(120, map.getIntExtra("y", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void exhibitorShowsThePlaceholderWhenItsLogoCannotBeDownloaded() throws Exception {
		final Activity exhibitors = tile("Exhibitors");
		// Both list logos are awaited first, so their downloads end before the proxy is changed
		// and only the detail screen's download meets the closing socket.
		assertTrue(Launch.waitFor(() -> new File(exhibitors.getCacheDir(), "exhi501").exists() && new File(exhibitors.getCacheDir(), "exhi502").exists(), 5000));
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Threads dying with an uncaught exception are collected here so the test can see them.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// Port 0 takes any free port; the socket listens on loopback only, with a backlog of 50.
		final ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// The http.proxy properties route later plain-HTTP URL connections to that socket, which
		// accepts and closes each, so the logo download fails.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + dropping.getLocalPort());
		try {
			final Activity detail = Launch.show(tapRow(exhibitors, 0));
			// the network drops the logo download once the screen is shown
			new Thread(() -> { try { while (true) dropping.accept().close(); } catch (IOException e) { } }).start();
			// The wait ends once exhi_icon is visible or, early, once any crash is recorded.
			assertTrue(Launch.waitFor(() -> detail.findViewById(R.id.exhi_icon).getVisibility() == View.VISIBLE || !crashes.isEmpty(), 5000));
			// One more second of idling must bring no crash; the crash list becomes the failure
			// message.
			assertFalse(crashes.toString(), Launch.waitFor(() -> !crashes.isEmpty(), 1000));
		} finally {
			// The socket, the proxy properties and the handler are process-wide, so they are
			// restored whatever the outcome, before later tests run.
			dropping.close();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void exhibitorWithoutContactOrPlaceShowsNeitherCellsNorMapButton() throws Exception {
		// Row 2 is the third exhibitor, the one without contact details or place.
		Activity detail = Launch.show(tapRow(tile("Exhibitors"), 2));
		assertEquals("Atelier Oost", ((android.widget.TextView) detail.findViewById(R.id.name)).getText().toString());
		// Exact list equality, so any extra cell, such as a phone or site cell, would fail it.
		assertEquals(Arrays.asList("Categorie\u00ebn", "Toon categorie\u00ebn", "Foto's", "Toon foto's"), Launch.texts(detail.findViewById(R.id.info_main)));
		assertEquals(View.GONE, detail.findViewById(R.id.addtofav).getVisibility());
	}

	@Test
	public void typedTextFiltersTheExhibitorsAndATapOpensTheShownOne() throws Exception {
		final ListActivity exhibitors = (ListActivity) tile("Exhibitors");
		// The list filter runs off the main thread, hence the wait for the count to reach one.
		exhibitors.getListView().setFilterText("atel");
		assertTrue(Launch.waitFor(() -> exhibitors.getListView().getAdapter().getCount() == 1, 5000));
		// Position 0 of the filtered adapter is the only row left.
		Activity detail = Launch.show(tapRow(exhibitors, 0));
		assertEquals("Atelier Oost", ((android.widget.TextView) detail.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void sectorsListBrandsAndThroughTheMenuCategoriesEachWithItsExhibitors() throws Exception {
		Activity sectors = tile("Sectors");
		assertEquals(Arrays.asList("Acme Paints", "Lumen Prints"), rows(sectors));
		Activity brand = Launch.show(tapRow(sectors, 1));
		assertTrue(texts(brand).contains("Lumen Prints"));
		assertEquals(Arrays.asList("Studio Noord", "Galerie Zuid"), rows(brand));

		// The menu is filled by the activity's own onCreateOptionsMenu, so items 2 and 3 are the
		// ones the screen defines.
		RoboMenu menu = new RoboMenu(sectors);
		sectors.onCreateOptionsMenu(menu);
		assertEquals("Brands", menu.findItem(2).getTitle().toString());
		// Selecting item 3 switches the same list from brands to categories, which then holds two
		// rows.
		sectors.onOptionsItemSelected(menu.findItem(3));
		assertEquals("Categories", menu.findItem(3).getTitle().toString());
		assertEquals(2, ((ListActivity) sectors).getListAdapter().getCount());
		// Rows are tapped again on the same activity, now listing categories.
		Activity category = Launch.show(tapRow(sectors, 1));
		assertTrue(texts(category).contains("Fotografie"));
		assertEquals(Arrays.asList("Galerie Zuid", "Atelier Oost"), rows(category));

		Activity detail = Launch.show(tapRow(category, 0));
		assertTrue(texts(detail).contains("Galerie Zuid"));
		assertEquals(Arrays.asList("Fotografie"), rows(Launch.show(tapCell(detail, "Toon categorie\u00ebn"))));
	}

	@Test
	public void attendeeOpensWithCallMailAndLinkedIn() throws Exception {
		Activity attendees = tile("Attendees");
		// rows returns texts, not rows: two attendees each show a name then a company, so position
		// 1 below is the second attendee.
		assertEquals(Arrays.asList("Vermeulen Ann", "Studio Noord", "De Smet Jan", "Galerie Zuid"), rows(attendees));

		Activity detail = Launch.show(tapRow(attendees, 1));
		assertTrue(texts(detail).containsAll(Arrays.asList("De Smet Jan", "Galerie Zuid")));
		// The addtofav view is in the layout but hidden for attendees.
		assertEquals(View.GONE, detail.findViewById(R.id.addtofav).getVisibility());
		assertStarts(Intent.ACTION_DIAL, "tel:+32 471 44 55 66", tapCell(detail, "+32 471 44 55 66"));
		assertStarts(Intent.ACTION_SENDTO, "mailto:jan.desmet@galeriezuid.example", tapCell(detail, "Send email"));
		assertStarts(Intent.ACTION_VIEW, "http://m.linkedin.com/members/jandesmet", tapCell(detail, "LinkedIn profile"));
	}

	@Test
	public void typedTextFiltersTheNewsAndATapOpensTheShownItem() throws Exception {
		final ListActivity news = (ListActivity) tile("News");
		assertTrue(rows(news).containsAll(Arrays.asList("Extra avondopening", "Tickets")));
		// Lowercase tick must match the item titled Tickets, so the filter ignores case.
		news.getListView().setFilterText("tick");
		assertTrue(Launch.waitFor(() -> news.getListView().getAdapter().getCount() == 1, 5000));
		Activity item = Launch.show(tapRow(news, 0));
		assertTrue(texts(item).containsAll(Arrays.asList("Tickets", "Tickets zijn ook aan de kassa te koop.")));
		// The other item's title must be absent, so the detail shows only the tapped item.
		assertFalse(texts(item).contains("Extra avondopening"));
	}
}
