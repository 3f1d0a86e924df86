/*
 * Checks the launcher screens and the home screens that lead to them, starting the app through
 * Launch on the conference, venue or city data set. App.type and App.sponsor are static build
 * settings, so tests that change them rely on the @After method to restore CONFERENCE and an empty
 * sponsor. Tiles are checked by label and by the class of the activity each click starts; home
 * lists are checked for period headers and event names in order, and row taps are followed through
 * Splash2 to the event's screen.
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import be.syvabex.tapcrowd.gallery2020.adapters.EventSelectorAdapter;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;

import com.google.android.maps.MapView;

/** The launchers (TCLauncher for an event or a venue) and the homes that lead to them (AppTabs, VenueTabs). */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

	@After
	public void buildSettingsBack() {
		// Runs after every test, passing or failing, so later tests see the default conference
		// build.
		App.type = App.Type.CONFERENCE;
		App.sponsor = "";
	}

	@Test
	public void eventLauncherTilesOpenTheirScreensAndShareAsksFirst() throws Exception {
		// startTo follows started screens until the first TCLauncher, returning the launcher
		// rather than any screen after it.
		Activity launcher = Launch.startTo("conference", TCLauncher.class);
		assertEquals("Gallery 2020", title(launcher));
		assertTiles(launcher, "Info", EventInfo.class, "News", News.class, "Sessions", Sessions.class,
				"Exhibitors", Exhibitors.class, "Sectors", Sectors.class, "Map", Map2.class, "Tweets", Tweets.class,
				"Attendees", Attendees.class, "Points of interest", Pois.class, "RSS", RSSReader.class, "Favorites", GalleryFavorite.class,
				"Social media", WebModules.class, "QR card", QR.class);
		launcher.findViewById(R.id.share).performClick();
		// Share first opens a dialog whose message is the fb_share_popup string, instead of
		// sharing at once.
		assertEquals(Messages.getString("fb_share_popup"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void festivalAndParkBuildsShowTheirOwnTiles() throws Exception {
		// Set before the app starts, so the launcher is built as a festival with this sponsor.
		App.type = App.Type.FESTIVAL;
		App.sponsor = "mv";
		Activity festival = Launch.startTo("conference", TCLauncher.class);
		assertTiles(festival, "Info", EventInfo.class, "News", SocialMediaTabs.class, "Sessions", Sessions.class,
				"Line-up", LineUp.class, "Ranking", WebviewWithHeader.class, "Favorites", ConferenceBag.class,
				"Map", Map2.class, "Photo", Example.class, "Backstage", Backstage.class);
		ImageView partner = (ImageView) tile(festival, "Ranking").findViewById(R.id.imagepart);
		// Sponsor mv tints the Ranking tile's partner image with a red MULTIPLY filter, compared
		// by value.
		assertEquals(new PorterDuffColorFilter(Color.rgb(165, 31, 31), PorterDuff.Mode.MULTIPLY), partner.getColorFilter());
		// PARK with no sponsor gives three tiles, where Attractions opens LineUp.
		App.type = App.Type.PARK;
		App.sponsor = "";
		assertTiles(Launch.startTo("conference", TCLauncher.class), "Info", EventInfo.class, "Attractions", LineUp.class, "Points of interest", ParkPois.class);
	}

	@Test
	public void venueHomeShowsTheVenueLauncherAndItsEventsByPeriod() throws Exception {
		Activity home = Launch.startTo("venue", VenueTabs.class);
		List<TabHost.TabSpec> tabs = Launch.tabs(home);
		assertEquals(2, tabs.size());
		assertEquals("Home", shadowOf(tabs.get(0)).getIndicatorLabel());
		assertEquals("Events", shadowOf(tabs.get(1)).getIndicatorLabel());

		// Each tab's content intent is started by hand to get the screen that tab shows.
		Activity launcher = Launch.show(shadowOf(tabs.get(0)).getContentAsIntent());
		assertEquals("Kunsthal Gent", title(launcher));
		assertTiles(launcher, "Info", VenueInfo.class, "Map", GoogleMap.class, "Gallery", Gallery.class);

		Activity events = Launch.show(shadowOf(tabs.get(1)).getContentAsIntent());
		assertEquals(EventSelector.class, events.getClass());
		// Each header must come before its event, so the events are grouped as current, upcoming
		// and past.
		assertOrder(Launch.texts(events.findViewById(R.id.info_main)), "Current events", "Vaste collectie",
				"Upcoming events", "Biennale 2099", "Past events", "Lentesalon 2020");
		// row climbs from the text view to the nearest ancestor with a click listener.
		row(events, "Biennale 2099").performClick();
		// follow goes through Splash2 and returns the screen it starts.
		assertEquals("Biennale 2099", title(follow()));
	}

	@Test
	public void cityHomeListsEventsByPeriodAndShowsAppInfo() throws Exception {
		Activity home = Launch.startTo("city", AppTabs.class);
		assertEquals(AppTabs.class, home.getClass());
		// The same grouping as the venue events, with the city set's headers in Dutch.
		assertOrder(Launch.texts(home.findViewById(R.id.info_main)), "Huidige evenementen", "Kunstroute",
				"Volgende evenementen", "Lichtfestival 2099", "Vorige evenementen", "Stadsfestival 2021");
		row(home, "Kunstroute").performClick();
		assertEquals("Kunstroute", title(follow()));

		// The first Button anywhere under the home's decor view is the one clicked.
		Launch.find(home.getWindow().getDecorView(), Button.class).performClick();
		Activity info = Launch.show(Launch.nextStarted(1000));
		assertEquals("Alle kunstevenementen van de stad in een app.", ((TextView) info.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void cityHomePlacesOpenTheVenueLauncherFromListAndMap() throws Exception {
		Activity home = Launch.startTo("city", AppTabs.class);
		// tab2 switches the home to the venue list.
		home.findViewById(R.id.tab2).performClick();
		ListView list = (ListView) home.findViewById(R.id.lv_venue);
		assertEquals(2, list.getCount());
		assertTrue(Launch.texts(list.getAdapter().getView(1, null, list)).contains("Pakhuis Noord"));
		// performItemClick with a null view still calls the item listener, here for position 1,
		// the second venue.
		list.performItemClick(null, 1, 1);
		Activity launcher = Launch.show(Launch.nextStarted(1000));
		assertEquals("Pakhuis Noord", title(launcher));
		assertTiles(launcher, "Info", VenueInfo.class, "Map", GoogleMap.class, "Gallery", Gallery.class);

		// subtab2 shows the map, which must hold exactly one overlay.
		home.findViewById(R.id.subtab2).performClick();
		MapView map = (MapView) home.findViewById(R.id.map);
		assertEquals(1, map.getOverlays().size());
		// Taps four pixels above the map's centre, where the test expects a marker whose popup
		// leads on.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 4);
		TextView popup = (TextView) home.findViewById(R.id.popuptext);
		assertEquals(View.VISIBLE, popup.getVisibility());
		popup.performClick();
		Intent venue = Launch.nextStarted(1000);
		// The popup starts its screen with what set to venue, for a different venue than the list
		// tap.
		assertEquals("venue", venue.getStringExtra("what"));
		assertEquals("Stadshal", title(Launch.show(venue)));
	}

	@Test
	public void citySearchFiltersEventsThenVenuesByName() throws Exception {
		Activity home = Launch.startTo("city", AppTabs.class);
		search(home);
		// A search request shows the search box on the current tab.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_searchbox).getVisibility());
		EditText box = (EditText) home.findViewById(R.id.searchbox);
		// The list is read right after setText with no idling, so filtering must happen
		// synchronously.
		box.setText("licht");
		List<String> found = Launch.texts(home.findViewById(R.id.info_main));
		assertTrue(found.contains("Lichtfestival 2099"));
		assertFalse(found.contains("Kunstroute"));
		// A second search request brings every event back.
		search(home);
		assertTrue(Launch.texts(home.findViewById(R.id.info_main)).contains("Kunstroute"));

		home.findViewById(R.id.tab2).performClick();
		search(home);
		box.setText("pakhuis");
		ListView list = (ListView) home.findViewById(R.id.lv_venue);
		// One venue matches, so it sits at position 0.
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("Pakhuis Noord", title(Launch.show(Launch.nextStarted(1000))));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void selectorRowBuiltAfterItsLogoIsInMemoryShowsIt() throws Exception {
		Activity home = Launch.home("venue");
		// The adapter is built after the home has run, when the first logo may already be in
		// memory.
		EventSelectorAdapter adapter = new EventSelectorAdapter(home, EventMgr.getInstance().getEvents(), null);
		final ImageView first = (ImageView) adapter.getView(0, null, null).findViewById(R.id.icon);
		// Row 0's icon may still come through the loader's callback, hence the wait.
		assertTrue(Launch.waitFor(() -> first.getDrawable() != null, 5000));
		// Row 1 is checked without waiting, so its drawable must be set while getView runs.
		assertNotNull(((ImageView) adapter.getView(1, null, null).findViewById(R.id.icon)).getDrawable());
	}

	/** Follows a row's Splash2 (event details) into the screen it opens. */
	static Activity follow() throws Exception {
		// The row must start Splash2 with operation geteventdetails; showing it then waits up to
		// 15 seconds for the screen it starts.
		Intent splash = Launch.nextStarted(1000);
		assertEquals(Splash2.class.getName(), splash.getComponent().getClassName());
		assertEquals("geteventdetails", splash.getStringExtra("operation"));
		Launch.show(splash);
		return Launch.show(Launch.nextStarted(15000));
	}

	/** The SEARCH key: the system asks the screen to search. */
	private static void search(Activity activity) {
		// onSearchRequested is what the framework calls for the SEARCH key; idling lets posted UI
		// work run.
		activity.onSearchRequested();
		Launch.idle();
	}

	private static void tap(View view, float x, float y) {
		// A down then an up at the same point, both at time zero, reads as a tap.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
		Launch.idle();
	}

	private static String title(Activity activity) {
		// The header title of a screen that uses the shared header layout.
		return ((TextView) activity.findViewById(R.id.textview_header_title)).getText().toString();
	}

	private static View tile(Activity launcher, String label) {
		GridView grid = (GridView) launcher.findViewById(R.id.gridview);
		// Searches laid-out grid children, not the adapter, and returns the tile without clicking
		// it.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (Launch.texts(grid.getChildAt(i)).contains(label))
				return grid.getChildAt(i);
		throw new AssertionError("no tile " + label);
	}

	/** Labels and screens in order: each tile shows its label and a click starts its screen. */
	private static void assertTiles(Activity launcher, Object... tiles) {
		GridView grid = (GridView) launcher.findViewById(R.id.gridview);
		// Arguments come as label and class pairs, so the tile count is half their number: 26
		// arguments mean 13 tiles.
		assertEquals(tiles.length / 2, grid.getCount());
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < tiles.length; i += 2) {
			// A fresh tile view is built for each position, with no view to reuse.
			View tile = grid.getAdapter().getView(i / 2, null, grid);
			assertEquals(tiles[i], ((TextView) tile.findViewById(R.id.textpart)).getText().toString());
			tile.performClick();
			// Each click's intent is taken off the queue at once, so one tile's start never counts
			// for the next.
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals((String) tiles[i], ((Class<?>) tiles[i + 1]).getName(), started.getComponent().getClassName());
		}
	}

	/**
	 * indexOf gives -1 for a missing text, which fails at > last; each item must come after the
	 * previous one, so positions 0, 1, 4 pass but 2, 1 fail.
	 */
	private static void assertOrder(List<String> texts, String... items) {
		int last = -1;
		for (String item : items) {
			int at = texts.indexOf(item);
			assertTrue(item + " in " + texts, at > last);
			last = at;
		}
	}

	/** The clickable row that shows a text. */
	static View row(Activity activity, String text) {
		View view = Launch.findText(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		// Climbs parents until one has a click listener, so a tap goes to the whole row rather
		// than its text view.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		return view;
	}
}
