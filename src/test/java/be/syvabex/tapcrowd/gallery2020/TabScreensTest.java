/*
 * Exercises the tab screens: the tabs of AppTabsActivity with the places and events selectors, the
 * older splash through TouchMe into the five-tab screen and its More list, and the TabHost that
 * Main keeps in a static field. appTabs runs a start until one of the home screens appears and
 * opens AppTabsActivity over it. assertTab checks a tab's label, icon resource and target class,
 * and ownPosition reads the user's own marker from a map overlay.
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import be.syvabex.tapcrowd.gallery2020.data.App;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/** The tab screens: AppTabsActivity with its selectors, the older start to EventTabsActivity and More, and Main. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

	@Test
	public void appTabsPlacesShowVenuesWithDistancesAndOpenTheVenueTabs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Location permission and a last known GPS fix at 51.0546, 3.7230 are set before any
		// screen starts, so the places list can show distances from there.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.0546);
		here.setLongitude(3.7230);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		// With the city data set there are three tabs: Info, Places and Events.
		List<TabHost.TabSpec> tabs = Launch.tabs(appTabs("city"));
		assertTab(tabs.get(0), "Info", R.drawable.tab_info_white, AppInfo.class);
		assertTab(tabs.get(1), "Places", R.drawable.tab_info_white, AppVenueSelector.class);
		assertTab(tabs.get(2), "Events", R.drawable.tab_info_white, AppEventSelector.class);
		assertEquals(3, tabs.size());

		// Built with a controller rather than Launch.show so it can be paused, stopped and
		// destroyed at the end, where location listeners are checked.
		ActivityController<AppVenueSelector> placesScreen = Robolectric.buildActivity(AppVenueSelector.class, shadowOf(tabs.get(1)).getContentAsIntent()).setup();
		Launch.idle();
		Activity places = placesScreen.get();
		ListView list = (ListView) places.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		List<String> row = Launch.texts(list.getAdapter().getView(0, null, list));
		assertEquals("Stadshal", row.get(0));
		// The last text of the row is parsed as the distance and must lie between 100 and 120.
		float metres = Float.parseFloat(row.get(row.size() - 1));
		assertTrue(row.toString(), metres > 100 && metres < 120);

		ViewSwitcher switcher = (ViewSwitcher) places.findViewById(R.id.profileSwitcher);
		// The map button switches to child 1; the list button below switches back to child 0.
		places.findViewById(R.id.btnMap).performClick();
		assertEquals(1, switcher.getDisplayedChild());
		// Overlay 0 holds the two venue markers and overlay 1 the user's own position.
		List<Overlay> overlays = ((MapView) places.findViewById(R.id.mapview)).getOverlays();
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) overlays.get(0);
		assertEquals(2, markers.size());
		assertEquals(2, overlays.size());
		// Latitude in millionths of a degree: 51.0546 × 1,000,000 = 51054600.
		assertEquals(51054600, ownPosition(overlays.get(1)).getLatitudeE6());
		Location there = new Location(LocationManager.GPS_PROVIDER);
		there.setLatitude(51.06);
		there.setLongitude(3.73);
		// After a simulated move to 51.06, 3.73 the list still holds two overlays and the own
		// marker reads 51.06 × 1,000,000 = 51060000, so the position is updated without adding an
		// overlay.
		shadowOf(lm).simulateLocation(there);
		Launch.idle();
		assertEquals(2, overlays.size());
		assertEquals(51060000, ownPosition(overlays.get(1)).getLatitudeE6());
		places.findViewById(R.id.btnLijst).performClick();
		assertEquals(0, switcher.getDisplayedChild());

		list = (ListView) places.findViewById(R.id.list);
		// Clicking position 1 must select the second venue and open its two tabs, Info and Map.
		list.performItemClick(null, 1, 1);
		Activity venueTabs = Launch.show(Launch.nextStarted(1000));
		assertEquals("Pakhuis Noord", VenueMgr.getInstance().selectedVenue.get("name"));
		tabs = Launch.tabs(venueTabs);
		assertEquals(2, tabs.size());
		assertTab(tabs.get(0), "Info", R.drawable.tab_info_white, VenueInfo.class);
		assertTab(tabs.get(1), "Map", R.drawable.tab_map_white, VenueMap.class);

		placesScreen.pause().stop().destroy();
		// Tearing down the places screen must leave no location update listener registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void appTabsEventsLoadTheChosenEventIntoItsLauncher() throws Exception {
		// The Events tab's intent is started directly; the list holds three events.
		Activity events = Launch.show(shadowOf(Launch.tabs(appTabs("city")).get(2)).getContentAsIntent());
		ListView list = ((AppEventSelector) events).getListView();
		assertEquals(3, list.getCount());
		assertEquals("Lichtfestival 2099", Launch.texts(list.getAdapter().getView(2, null, list)).get(0));
		// Picking row 2 must start a splash with operation geteventdetails, and the launcher that
		// splash opens must show that event's title in its header.
		list.performItemClick(null, 2, 2);
		Intent splash = Launch.nextStarted(1000);
		assertEquals("geteventdetails", splash.getStringExtra("operation"));
		Launch.show(splash);
		Activity launcher = Launch.show(Launch.nextStarted(15000));
		assertEquals(TCLauncher.class, launcher.getClass());
		assertEquals("Lichtfestival 2099", ((TextView) launcher.findViewById(R.id.textview_header_title)).getText().toString());
	}

	@Test
	public void appTabsWithOneVenueOrOneEventOpenItsInfo() throws Exception {
		List<TabHost.TabSpec> tabs = Launch.tabs(appTabs("venue"));
		assertTab(tabs.get(1), "Kunsthal Gent", R.drawable.tab_info_white, VenueInfo.class);
		assertEquals("21", VenueMgr.getInstance().selectedVenue.get("id"));
		assertTab(tabs.get(2), "Events", R.drawable.tab_info_white, AppEventSelector.class);

		// With one event, there are only two tabs, the second is the event info, and event 101 is
		// selected.
		tabs = Launch.tabs(appTabs("conference"));
		assertEquals(2, tabs.size());
		assertTab(tabs.get(1), "Gallery 2020", R.drawable.tab_info_white, EventInfo.class);
		assertEquals("101", EventMgr.getInstance().selectedEvent.getId());
	}

	@Test
	public void olderStartLoadsTheEventAndTouchMeOpensItsTabsWithTheRestUnderMore() throws Exception {
		Launch.freshProcess("conference");
		AppMgr.getInstance().setApp(new App());
		Application app = RuntimeEnvironment.getApplication();
		// The older Splash must go to TouchMe and leave map101.jpg in the cache and event 101 in
		// the database.
		Activity splash = Launch.show(new Intent(app, Splash.class));
		Activity touch = Launch.show(Launch.nextStarted(15000));
		assertEquals(TouchMe.class, touch.getClass());
		assertTrue(new File(splash.getCacheDir(), "map101.jpg").length() > 0);
		assertNotNull(new DataBaseHelper(splash).readEventDataFromEventId("101"));

		// Tapping the splashscreen view opens a screen with five tabs, the last being More.
		touch.findViewById(R.id.splashscreen).performClick();
		List<TabHost.TabSpec> tabs = Launch.tabs(Launch.show(Launch.nextStarted(1000)));
		assertEquals(5, tabs.size());
		assertTab(tabs.get(0), "Info", R.drawable.tab_info_white, EventInfo.class);
		assertTab(tabs.get(1), "Exhibitors", R.drawable.tab_exhibitors_white, Exhibitors.class);
		assertTab(tabs.get(2), "News", R.drawable.tab_news_white, News.class);
		assertTab(tabs.get(3), "Sessions", R.drawable.tab_sessions_white, Sessions.class);
		assertTab(tabs.get(4), "More", R.drawable.tab_more_white, MoreActivity.class);

		Activity more = Launch.show(shadowOf(tabs.get(4)).getContentAsIntent());
		ListView list = (ListView) more.findViewById(R.id.listview_more);
		// Names and icon ids are parallel arrays: row i must show names[i] and an icon created
		// from icons[i].
		String[] names = {"Attendees", "Sectors", "Tweets", "Conference bag", "Map"};
		int[] icons = {R.drawable.tab_group_white, R.drawable.tab_sectors_white, R.drawable.tab_twitter_white, R.drawable.tab_conferencebag_white, R.drawable.tab_map_white};
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], Launch.texts(row).get(0));
			ImageView icon = (ImageView) row.findViewById(R.id.imageview_listitem_more);
			assertEquals(names[i], icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// Row 4, Map, must start Map2.
		list.performItemClick(null, 4, 4);
		assertEquals(Map2.class.getName(), Launch.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void mainShowsTheFiveEventTabs() throws Exception {
		Launch.show(new Intent(RuntimeEnvironment.getApplication(), Main.class));
		// the host's TabActivity hands out a TabHost of its own, which Main keeps
		String[] tags = {"info", "sectors", "exhibitors", "pois", "map"};
		// Tags, labels and screens are parallel: the spec found under tags[i] must show labels[i]
		// and open screens[i].
		String[] labels = {"EventInfo", "Sectoren", "Exposanten", "Pois", "Map"};
		Class<?>[] screens = {EventInfo.class, Sectors.class, Exhibitors.class, Pois.class, Map2.class};
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec tab = shadowOf(Main.tabHost).getSpecByTag(tags[i]);
			assertEquals(labels[i], shadowOf(tab).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
		}
		// The first tab, info, must be the current one.
		assertEquals(0, Main.tabHost.getCurrentTab());
	}

	/** The start with a data set in a fresh process, then AppTabsActivity over what it loaded. */
	private static Activity appTabs(String dataSet) throws Exception {
		// Keeps showing each next started activity until a TCLauncher, VenueTabs or AppTabs
		// appears, since the start can pass through other screens first.
		Activity screen = Launch.splash(dataSet);
		while (!(screen instanceof TCLauncher || screen instanceof VenueTabs || screen instanceof AppTabs))
			screen = Launch.show(Launch.nextStarted(15000));
		return Launch.show(new Intent(screen, AppTabsActivity.class));
	}

	private static GeoPoint ownPosition(Overlay overlay) {
		// createItem is protected on ItemizedOverlay, so it is called through reflection; item 0
		// must be titled me.
		OverlayItem item = ReflectionHelpers.callInstanceMethod(overlay, "createItem", ReflectionHelpers.ClassParameter.from(int.class, 0));
		assertEquals("me", item.getTitle());
		return item.getPoint();
	}

	/**
	 * Each assertion passes the label as its message, so a failure names the tab it came from.
	 */
	private static void assertTab(TabHost.TabSpec tab, String label, int icon, Class<?> screen) {
		assertEquals(label, shadowOf(tab).getIndicatorLabel());
		assertEquals(label, icon, shadowOf(shadowOf(tab).getIndicatorIcon()).getCreatedFromResId());
		assertEquals(label, screen.getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
	}
}
