/*
 * Drives the app's floor-map, points-of-interest, venue-info and device-position screens under
 * Robolectric and checks what they load, pin and open. Each test reaches its screen from a
 * launcher through the Launch helper. It then stands in for what the JVM cannot run: it calls the
 * page's "demo" JavaScript interface as a tap would, fires onPageFinished itself, and feeds in
 * touches and simulated locations. A pin is read back as the last javascript: URL loaded into the
 * WebView, and an opened screen as the next started intent. The private helpers at the end find
 * buttons, info cells and overlay markers by their text or title.
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import be.syvabex.tapcrowd.gallery2020.data.App;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.gui.InfoCell;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	@Test
	public void floorMapTapPinsNearestItemAndHeaderOpensIt() throws Exception {
		// The floor map page is built from cached tile images. For each of the four tiles, the
		// page must reference the file under the cache directory, and that file must already hold
		// bytes when the page is shown.
		Activity map = Launch.tile(Launch.home("conference"), "Map");
		WebView web = (WebView) map.findViewById(R.id.webView);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		String id = EventMgr.getInstance().selectedEvent.getId();
		for (int i = 1; i <= 4; i++) {
			assertTrue(page.contains(map.getCacheDir() + "/map" + id + "_" + i + ".jpg"));
			assertTrue(new File(map.getCacheDir(), "map" + id + "_" + i + ".jpg").length() > 0);
		}

		// A tap is resolved to the nearest item, and the pin goes to that item's stored point
		// rather than the tap point: tapping (385, 305) pins (380, 300), and the header then shows
		// that exhibitor.
		tap(web, 385, 305);
		assertEquals("javascript:show(380,300);", shadowOf(web).getLastLoadedUrl());
		View header = map.findViewById(R.id.titlelayout_start);
		assertEquals("[Galerie Zuid]", Launch.texts(header).toString());
		// The arrow marks a header that leads somewhere; clicking it opens the exhibitor detail
		// with id 502.
		assertEquals(View.VISIBLE, header.findViewById(R.id.header_arrow).getVisibility());
		header.performClick();
		Intent detail = Launch.nextStarted(2000);
		assertEquals(ExhibitorDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(502, detail.getIntExtra("id", 0));

		// A tap near (300, 200) picks a session instead, so the same header now opens
		// LineUpDetail, which is keyed by name rather than by id.
		tap(web, 305, 205);
		assertEquals("javascript:show(300,200);", shadowOf(web).getLastLoadedUrl());
		assertEquals("[Jonge kunst verzamelen]", Launch.texts(header).toString());
		header.performClick();
		detail = Launch.nextStarted(2000);
		assertEquals(LineUpDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("Jonge kunst verzamelen", detail.getStringExtra("name"));
	}

	/** A floor map asked, as "show on map" asks it, to pin an exhibitor's place. */
	private static Activity showAt(Class<? extends Activity> type, Exhibitor exhibitor) throws Exception {
		// The exhibitor stores its coordinates as strings, and they go into the intent as ints;
		// parseInt throws NumberFormatException if X1 or Y1 is not a number.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("x", Integer.parseInt(exhibitor.getX1()));
		intent.putExtra("y", Integer.parseInt(exhibitor.getY1()));
		return Launch.show(intent);
	}

	@Test
	public void showOnMapPinsTheExhibitorOnceThePageHasLoaded() throws Exception {
		Launch.home("conference");
		Exhibitor exhibitor = EventMgr.getInstance().selectedEvent.getExhibitors().get(0);
		Activity map = showAt(Map2.class, exhibitor);
		WebView web = (WebView) map.findViewById(R.id.webView);
		// Nothing is pinned at create time; the pin from the extras waits until the page reports
		// that it has finished loading.
		assertNull(shadowOf(web).getLastLoadedUrl());

		pageLoaded(web);
		assertEquals("javascript:show(" + exhibitor.getX1() + "," + exhibitor.getY1() + ");", shadowOf(web).getLastLoadedUrl());
		assertEquals("[" + exhibitor.getName() + "]", Launch.texts(map.findViewById(R.id.titlelayout_start)).toString());
	}

	@Test
	public void olderFloorMapPinsTheExtrasOnceLoadedAndTheTappedItem() throws Exception {
		Launch.home("conference");
		Exhibitor exhibitor = EventMgr.getInstance().selectedEvent.getExhibitors().get(0);
		Activity map = showAt(Map.class, exhibitor);
		WebView web = (WebView) map.findViewById(R.id.webView);
		// The older Map builds its page inline, so the test checks that both the show and clear
		// functions are present before anything calls into them.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("function show(") && page.contains("function clear("));
		assertNull(shadowOf(web).getLastLoadedUrl());

		pageLoaded(web);
		// The older page's show takes a third argument, and this call has no trailing semicolon.
		// The pin from the extras passes true, while the tap below passes false.
		assertEquals("javascript:show(" + exhibitor.getX1() + "," + exhibitor.getY1() + ",true)", shadowOf(web).getLastLoadedUrl());
		View header = map.findViewById(R.id.titlelayout_start);
		assertEquals("[" + exhibitor.getName() + "]", Launch.texts(header).toString());

		((Map.DemoJavaScriptInterface) shadowOf(web).getJavascriptInterface("demo")).clicked(385, 305, false);
		// Idling lets any work the interface callback queued run before the URL and header are
		// read.
		Launch.idle();
		assertEquals("javascript:show(380,300,false);", shadowOf(web).getLastLoadedUrl());
		assertEquals("[Galerie Zuid]", Launch.texts(header).toString());
		header.performClick();
		assertEquals(502, Launch.nextStarted(2000).getIntExtra("id", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w160dp-h240dp")
	public void olderBitmapMapOpensWithoutAMapThenSelectsATappedExhibitorButNotADrag() throws Exception {
		Launch.home("conference");
		Exhibitor exhibitor = EventMgr.getInstance().selectedEvent.getExhibitors().get(0);
		EventDetailMgr.getInstance().selectedExhibitor = exhibitor;
		// bShowOnMap is static, so it is put back in finally whatever the assertion does;
		// otherwise it would carry over into the steps below.
		MapBackup.bShowOnMap = true;
		try {
			Activity none = Launch.show(new Intent(RuntimeEnvironment.getApplication(), MapBackup.class));
			// With no map loaded, the zoom controls stay hidden.
			assertEquals(View.GONE, none.findViewById(R.id.zoomCrl).getVisibility());
		} finally {
			MapBackup.bShowOnMap = false;
		}

		// A fresh process with an empty App goes through Splash and the screen Splash starts next,
		// so the app state is prepared by the normal start-up path before MapBackup is built
		// directly.
		Launch.freshProcess("conference");
		AppMgr.getInstance().setApp(new App());
		Launch.show(new Intent(RuntimeEnvironment.getApplication(), Splash.class));
		Launch.show(Launch.nextStarted(15000));
		ActivityController<MapBackup> screen = Robolectric.buildActivity(MapBackup.class).setup();
		Launch.idle();
		MapBackup map = screen.get();
		FrameLayout frame = (FrameLayout) map.findViewById(R.id.frameLayout);
		RelativeLayout container = (RelativeLayout) Launch.find(frame, RelativeLayout.class);
		// left and top are the display size minus the frame size. Frame-relative points such as
		// (85, 135) are shifted by them into the coordinates the container receives.
		int left = map.getWindowManager().getDefaultDisplay().getWidth() - frame.getWidth();
		int top = map.getWindowManager().getDefaultDisplay().getHeight() - frame.getHeight();
		View title = map.findViewById(R.id.llTitleLayout);

		// A down at x 85, a move, and an up at x 155 make a drag, so no exhibitor is selected and
		// the title stays invisible.
		touch(container, MotionEvent.ACTION_DOWN, left + 85, top + 135);
		touch(container, MotionEvent.ACTION_MOVE, left + 155, top + 135);
		touch(container, MotionEvent.ACTION_UP, left + 155, top + 135);
		assertEquals(View.INVISIBLE, title.getVisibility());

		// A down and an up at the same point make a tap; it selects the exhibitor drawn there and
		// shows that exhibitor's name in the title.
		touch(container, MotionEvent.ACTION_DOWN, left + 155, top + 135);
		touch(container, MotionEvent.ACTION_UP, left + 155, top + 135);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(exhibitor.getName(), ((TextView) map.findViewById(R.id.title)).getText().toString());

		// The whole window is drawn into a bitmap while the screen is paused. After resuming, the
		// map image must still be set on the container's first child.
		screen.pause();
		View root = map.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		screen.resume();
		assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());
	}

	@Test
	public void poiCategoryRowPinsThatCategoryOnTheMap() throws Exception {
		Activity pois = Launch.tile(Launch.home("conference"), "Points of interest");
		ListView list = (ListView) pois.findViewById(android.R.id.list);
		assertTrue(Launch.texts(list).containsAll(List.of("Toiletten", "Eten en drinken")));
		// The row is found by its text, so the click does not depend on the order of the
		// categories.
		int row = Launch.texts(list).indexOf("Toiletten");
		list.performItemClick(list.getChildAt(row), row, row);

		Activity map = Launch.show(Launch.nextStarted(2000));
		WebView web = (WebView) map.findViewById(R.id.webView);
		pageLoaded(web);
		// The whole category is pinned at its point (470, 40). The header arrow is gone because
		// this pin has nothing to open.
		assertEquals("javascript:show(470,40);", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, map.findViewById(R.id.header_arrow).getVisibility());
	}

	@Test
	public void venueInfoShowsTheVenueAndItsActions() throws Exception {
		Activity launcher = Launch.home("venue");
		// The venue flavour lands on TCLauncher.
		assertEquals(TCLauncher.class, launcher.getClass());
		Activity info = Launch.tile(launcher, "Info");
		List<String> texts = Launch.texts(info.getWindow().getDecorView());
		// texts.toString() is the failure message, so a miss prints everything the screen shows.
		assertTrue(texts.toString(), texts.containsAll(List.of("Kunsthal Gent", "Sint-Margrietstraat 7, 9000 Gent",
				"Contact informatie", "+32 9 222 33 44", "Send mail", "Fax: +32 9 222 33 45", "Openingsuren", "Algemene info",
				"Tentoonstellingsruimte in een voormalig klooster.")));
		// The opening hours are checked in the joined text, because that line may sit inside a
		// larger text view.
		assertTrue(texts.toString(), String.join("\n", texts).contains("Ma - Vr: 10:00 - 18:00"));
		// The banner MapView carries exactly one overlay.
		assertEquals(1, ((MapView) info.findViewById(R.id.bannerview)).getOverlays().size());

		// The phone and mail cells start intents whose data are tel: and mailto: URIs built from
		// what the cells show.
		cell(info, "+32 9 222 33 44").performClick();
		assertEquals("tel:+32 9 222 33 44", Launch.nextStarted(2000).getData().toString());
		cell(info, "Send mail").performClick();
		assertEquals("mailto:info@kunsthal.example", Launch.nextStarted(2000).getData().toString());

		// Navigate first opens a popup that has its own Navigate and Cancel buttons. The outer
		// button is searched from the decor view and the inner ones from the popup's content view,
		// so each lookup reaches the intended button.
		button(info.getWindow().getDecorView(), "Navigate").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		button(popup.getContentView(), "Navigate").performClick();
		assertEquals(Intent.ACTION_VIEW, Launch.nextStarted(2000).getAction());
		button(popup.getContentView(), "Cancel").performClick();
		assertFalse(popup.isShowing());

		// Show on map moves on to the GoogleMap activity.
		button(info.getWindow().getDecorView(), "Show on map").performClick();
		assertEquals(GoogleMap.class.getName(), Launch.nextStarted(2000).getComponent().getClassName());
	}

	@Test
	public void googleMapShowsTheVenueMarkerAndNavigates() throws Exception {
		Activity map = Launch.tile(Launch.home("venue"), "Map");
		MapView mapView = (MapView) map.findViewById(R.id.map);
		assertEquals(1, mapView.getOverlays().size());
		// The down and up land 5 pixels above the view's centre, where the venue marker is
		// expected. They open the popup, whose first text is "   >".
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2, mapView.getHeight() / 2 - 5, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mapView.getWidth() / 2, mapView.getHeight() / 2 - 5, 0));
		assertEquals(View.VISIBLE, map.findViewById(R.id.popuptext).getVisibility());
		assertEquals("   >", Launch.texts(map.findViewById(R.id.popuptext)).get(0));

		View navigate = button(map.getWindow().getDecorView(), "Navigate");
		navigate.performClick();
		Intent nav = Launch.nextStarted(2000);
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		// The data string is decoded before the check, because the address it ends with is escaped
		// in the raw URI.
		assertTrue(nav.getDataString(), Uri.decode(nav.getDataString()).endsWith("Sint-Margrietstraat 7, 9000 Gent"));
		button(map.getWindow().getDecorView(), "Cancel").performClick();
		// Cancel hides the navigate controls again.
		assertFalse(navigate.isShown());
	}

	@Test
	public void venueMapFollowsTheDevicePosition() throws Exception {
		Launch.home("city");
		// Fine location is granted and a first fix is simulated before VenueMap is built, so the
		// screen has a position from the start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location(51.05, 3.72));
		Venue venue = VenueMgr.getInstance().getVenues().get(0);
		VenueMgr.getInstance().selectedVenue = venue;

		ActivityController<VenueMap> controller = Robolectric.buildActivity(VenueMap.class).setup();
		Launch.idle();
		Activity screen = controller.get();
		List<Overlay> overlays = ((MapView) screen.findViewById(R.id.mapview)).getOverlays();
		// There are two overlays: the venue marker, titled with the venue's name, and a "me"
		// marker at the device. Latitudes are in microdegrees, so 51.05 becomes 51050000.
		assertEquals(2, overlays.size());
		assertEquals(venue.getGP().getLatitudeE6(), point(overlays, venue.get("name")).getLatitudeE6());
		assertEquals(51050000, point(overlays, "me").getLatitudeE6());

		// A new fix moves "me" to 51060000 while the overlay count stays at 2, so the marker is
		// replaced rather than added.
		shadowOf(lm).simulateLocation(location(51.06, 3.73));
		Launch.idle();
		assertEquals(2, overlays.size());
		assertEquals(51060000, point(overlays, "me").getLatitudeE6());

		controller.pause().stop().destroy();
		// Once the screen is destroyed, it has no listener left on the location manager.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/** The page reports a tap at (x, y), as its tiles' onclick handlers do. */
	private static void tap(WebView web, int x, int y) {
		((Map2.DemoJavaScriptInterface) shadowOf(web).getJavascriptInterface("demo")).clicked(x, y, false);
		// Idling runs whatever the callback queued before the caller reads the last loaded URL.
		Launch.idle();
	}

	private static void touch(View view, int action, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		Launch.idle();
	}

	/** The host has finished loading the page. */
	private static void pageLoaded(WebView web) {
		ShadowWebView shadow = shadowOf(web);
		// onPageFinished receives the base URL of the last loadDataWithBaseURL call, as a finished
		// load would report it. This is what releases the pin the screen held back at create time.
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadDataWithBaseURL().baseUrl);
		Launch.idle();
	}

	private static View cell(Activity activity, String text) {
		// Only direct children of info_main that are InfoCell are considered. The first one whose
		// texts include the label wins, and null is returned if none does.
		ViewGroup cells = (ViewGroup) activity.findViewById(R.id.info_main);
		for (int i = 0; i < cells.getChildCount(); i++)
			if (cells.getChildAt(i) instanceof InfoCell && Launch.texts(cells.getChildAt(i)).contains(text))
				return cells.getChildAt(i);
		return null;
	}

	private static View button(View view, String text) {
		// The search is depth-first: a Button whose text equals the label exactly is returned
		// before any later sibling's subtree is searched, and null comes back if none matches.
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Location location(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		// Time and elapsed realtime are taken from now, so each fix is current when it is
		// delivered.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Where the overlay's marker with this title stands. */
	private static GeoPoint point(List<Overlay> overlays, String title) {
		for (Overlay overlay : overlays) {
			// createItem is reached by reflection. Each overlay is judged by its first item only,
			// and null is returned if no overlay's first item has this title.
			OverlayItem item = ReflectionHelpers.callInstanceMethod(overlay, "createItem", ReflectionHelpers.ClassParameter.from(int.class, 0));
			if (title.equals(item.getTitle()))
				return item.getPoint();
		}
		return null;
	}
}
