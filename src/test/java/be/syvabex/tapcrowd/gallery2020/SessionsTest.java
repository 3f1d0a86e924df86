/*
 * Covers session lists, session details, the favourites bag, the conference bag push, session
 * groups, and the paged line-up and points-of-interest screens under the conference, festival and
 * park builds. The build is chosen through the static App.type: tests set it before opening a
 * launcher, and the @After method sets it back to conference. The static helpers at the end read a
 * list as the first text of each adapter row, click rows by that text, open whatever starts next,
 * and sum up a paged screen in one line through page().
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import be.syvabex.tapcrowd.gallery2020.gui.DetailCell;
import be.syvabex.tapcrowd.gallery2020.utils.App;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

	@After
	public void conferenceBuild() {
		// App.type is static and outlives each test, so a test that switches builds must not leave
		// its choice for the next one.
		App.type = App.Type.CONFERENCE;
	}

	@Test
	public void sessionsListTheGroupsAndSearchOpensTheSessionDetail() throws Exception {
		ListActivity sessions = (ListActivity) tile(Launch.home("conference"), R.string.title_sessions);
		// The group headers appear as rows with their sessions listed under them, and a title
		// appears twice when its session has two performances.
		assertEquals(List.of("Lezingen", "Opening Gallery 2020", "Jonge kunst verzamelen", "Kunst in de stad", "Workshops",
				"Portrettekenen", "Zeefdruk voor beginners", "Fotografie met je gsm", "Zeefdruk voor beginners"), rows(sessions));
		// A header row opens nothing: no intent starts within 500 ms.
		click(sessions, "Workshops");
		assertNull(Launch.nextStarted(500));

		((EditText) sessions.findViewById(R.id.search_box)).setText("GSM");
		// The search ignores case, so "GSM" finds the session whose title has "gsm".
		assertEquals(List.of("Fotografie met je gsm"), rows(sessions));
		Activity detail = row(sessions, "Fotografie met je gsm");
		assertEquals(List.of("Fotografie met je gsm", "Fotografie met je gsm", "15:00 - 16:30", "Atelier 1", "2026-12-19",
				"Add to favourites", "Conference bag", "Share", "Betere foto's met de camera die je altijd bij je hebt."), texts(detail));
		final ImageView image = (ImageView) detail.findViewById(R.id.icon);
		assertTrue(Launch.waitFor(() -> image.getDrawable() != null, 5000));
	}

	@Test
	public void agendaKeepsTheFavouriteInTheBagAfterARestartUntilItIsDeleted() throws Exception {
		Activity detail = row((ListActivity) tile(Launch.home("conference"), R.string.title_sessions), "Portrettekenen");
		// Adding shows a confirm dialog and hides the add button; the dialog's negative button
		// opens the bag.
		detail.findViewById(R.id.addtofav).performClick();
		AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dit optreden werd toegevoegd aan je favorieten!", shadowOf(added).getMessage());
		assertEquals(View.GONE, detail.findViewById(R.id.addtofav).getVisibility());
		added.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ListActivity bag = (ListActivity) Launch.show(Launch.nextStarted(5000));
		// The bag lists its one favourite under its group header.
		assertEquals(List.of("Workshops", "Portrettekenen"), rows(bag));
		assertEquals("Portrettekenen", texts(row(bag, "Portrettekenen")).get(0));

		// Under the festival build, the Favorites tile opens the same bag from a fresh launcher,
		// so the favourite was stored rather than held by the earlier screen.
		App.type = App.Type.FESTIVAL;
		bag = (ListActivity) tile(Launch.home("conference"), R.string.title_favorites);
		assertEquals(List.of("Workshops", "Portrettekenen"), rows(bag));
		assertEquals(View.GONE, bag.findViewById(R.id.nofavs).getVisibility());
		ListView list = bag.getListView();
		// The long-press menu shows a title and one item. Item 0 deletes the favourite, and the
		// empty notice appears.
		list.showContextMenuForChild(list.getChildAt(1));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		Launch.idle();
		assertEquals(List.of("Opties", "Verwijderen"), Launch.texts(menu.getWindow().getDecorView()));
		shadowOf(menu).clickOnItem(0);
		assertEquals(List.of(), rows(bag));
		assertEquals(View.VISIBLE, bag.findViewById(R.id.nofavs).getVisibility());

		// Reopening the bag from a new launcher shows that the deletion was stored as well.
		bag = (ListActivity) tile(Launch.home("conference"), R.string.title_favorites);
		assertEquals(List.of(), rows(bag));
		assertEquals(View.VISIBLE, bag.findViewById(R.id.nofavs).getVisibility());
	}

	@Test
	public void conferenceBagAsksTheAddressOnceAndPushesTheFavourite() throws Exception {
		ListActivity sessions = (ListActivity) tile(Launch.home("conference"), R.string.title_sessions);
		Activity detail = row(sessions, "Kunst in de stad");
		ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		Dialog before = ShadowDialog.getLatestDialog();
		// The current network is kept so the test can go offline and then come back.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, pressing the bag shows a toast and opens no dialog, since the latest dialog is
		// still the one from before.
		press(detail, R.string.title_conferencebag);
		assertEquals("U need to be connected to the network to do this!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowDialog.getLatestDialog());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Online, the bag asks for an email. The stub server then records that email with this
		// session's id, 1003, and the event id, 101.
		press(detail, R.string.title_conferencebag);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.EmailText)).setText("ann@example.org");
		ask.findViewById(R.id.SubmitBtn).performClick();
		assertTrue(Launch.waitFor(() -> StubServer.favourites().size() == 1, 5000));
		assertEquals(Map.of("email", "ann@example.org", "sessionid", "1003", "eventid", "101"), StubServer.favourites().get(0));
		assertTrue(Launch.waitFor(() -> detail.getString(R.string.toast_addedtobag).equals(ShadowToast.getTextOfLatestToast()), 5000));

		detail.finish();
		// For a second session the latest dialog is still the first one, so the saved address is
		// reused without asking again, and the push carries id 1004.
		Activity other = row(sessions, "Portrettekenen");
		press(other, R.string.title_conferencebag);
		assertEquals(ask, ShadowDialog.getLatestDialog());
		assertTrue(Launch.waitFor(() -> StubServer.favourites().size() == 2, 5000));
		assertEquals(Map.of("email", "ann@example.org", "sessionid", "1004", "eventid", "101"), StubServer.favourites().get(1));

		// Sharing asks for confirmation first.
		press(other, R.string.menu_share);
		assertEquals("Wil je deze activiteit delen met je Facebook vrienden?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void sessionDetailPushesItsOwnSessionAfterTheBagOpenedAnother() throws Exception {
		ListActivity sessions = (ListActivity) tile(Launch.home("conference"), R.string.title_sessions);
		Activity first = row(sessions, "Portrettekenen");
		first.findViewById(R.id.addtofav).performClick();
		// The first session is added with the positive button, which stays on the detail screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		first.finish();
		Activity detail = row(sessions, "Kunst in de stad");
		detail.findViewById(R.id.addtofav).performClick();
		// The second session is added with the negative button, which opens the bag; the first
		// session's detail is opened from the bag and then closed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ListActivity bag = (ListActivity) Launch.show(Launch.nextStarted(5000));
		row(bag, "Portrettekenen").finish();
		bag.finish();
		// Pressing the bag on the detail that is still open must push that detail's own session,
		// 1003, and not the one the bag opened last.
		press(detail, R.string.title_conferencebag);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.EmailText)).setText("ann@example.org");
		ask.findViewById(R.id.SubmitBtn).performClick();
		assertTrue(Launch.waitFor(() -> StubServer.favourites().size() == 1, 5000));
		assertEquals("1003", StubServer.favourites().get(0).get("sessionid"));
	}

	@Test
	public void sessionGroupsOpenTheSessionsOfTheGroup() throws Exception {
		Launch.home("conference");
		// SessionGroups is started directly once the launcher has set up the event.
		ListActivity groups = (ListActivity) Launch.show(new Intent(RuntimeEnvironment.getApplication(), SessionGroups.class));
		assertEquals(List.of("Lezingen", "Workshops"), rows(groups));
		click(groups, "Workshops");
		Intent next = Launch.nextStarted(5000);
		// Clicking a group passes its id (12 here) and its title to the next screen.
		assertEquals(12, next.getIntExtra("sesgroupid", 0));
		assertEquals("Workshops", next.getStringExtra("title"));
		ListActivity sessions = (ListActivity) Launch.show(next);
		assertEquals("Workshops", texts(sessions).get(0));
		// Within a group, sessions sit under day headers, and a day header opens nothing.
		assertEquals(List.of("2026-12-18", "Portrettekenen", "2026-12-19", "Zeefdruk voor beginners", "Fotografie met je gsm",
				"2026-12-20", "Zeefdruk voor beginners"), rows(sessions));
		click(sessions, "2026-12-19");
		assertNull(Launch.nextStarted(500));
		// click picks the last row with a given text, so this opens the later "Zeefdruk voor
		// beginners", whose fifth text is its day.
		assertEquals("2026-12-20", texts(row(sessions, "Zeefdruk voor beginners")).get(4));
	}

	@Test
	public void festivalArtistsAndLineUpPageByDayAndStageAndKeepFavourites() throws Exception {
		App.type = App.Type.FESTIVAL;
		Activity launcher = Launch.home("conference");
		ListActivity artists = (ListActivity) tile(launcher, R.string.title_sessions);
		// Under the festival build, the sessions tile lists artists alphabetically and each name
		// only once.
		assertEquals(List.of("Fotografie met je gsm", "Jonge kunst verzamelen", "Kunst in de stad", "Opening Gallery 2020",
				"Portrettekenen", "Zeefdruk voor beginners"), rows(artists));
		Activity artist = row(artists, "Zeefdruk voor beginners");
		assertEquals(List.of("Session", "ZEEFDRUK VOOR BEGINNERS", "Description", "Je eerste zeefdruk in twee uur.", "Performances",
				"Atelier 2", "2026-12-19", "10:00-12:00", "Atelier 2", "2026-12-20", "14:00-16:00"), texts(artist));
		// The label sits inside a DetailCell, so the test climbs parents until it reaches the cell
		// and clicks that, which opens that one performance.
		View cell = labelled(artist.getWindow().getDecorView(), "2026-12-20");
		while (!(cell instanceof DetailCell))
			cell = (View) cell.getParent();
		cell.performClick();
		assertEquals(List.of("Session", "ZEEFDRUK VOOR BEGINNERS", "Atelier 2", "2026-12-20", "14:00 - 16:00", "Add to favourites",
				"Je eerste zeefdruk in twee uur."), texts(Launch.show(Launch.nextStarted(5000))));

		ListActivity lineUp = (ListActivity) tile(launcher, R.string.title_lineup);
		// page() sums each page up as group, arrows, stage, rows and pager dots.
		assertEquals("Lezingen: Main Stage [Opening Gallery 2020, Kunst in de stad] dot 1 of 1", page(lineUp));
		// header_right moves to the next group, and klikSlideRechtsView moves to the next stage
		// within the group.
		lineUp.findViewById(R.id.header_right).performClick();
		assertEquals("Workshops: Atelier 2 [Zeefdruk voor beginners, Zeefdruk voor beginners] > dot 1 of 2", page(lineUp));
		lineUp.findViewById(R.id.klikSlideRechtsView).performClick();
		assertEquals("Workshops: < Atelier 1 [Fotografie met je gsm] dot 2 of 2", page(lineUp));
		// A swipe from x 50 to x 300 goes back one page, and a swipe from x 300 to x 50 goes
		// forward one.
		swipe(lineUp.getListView(), 50, 300);
		assertEquals("Workshops: Atelier 2 [Zeefdruk voor beginners, Zeefdruk voor beginners] > dot 1 of 2", page(lineUp));
		swipe(lineUp.getListView(), 300, 50);
		assertEquals("Workshops: < Atelier 1 [Fotografie met je gsm] dot 2 of 2", page(lineUp));
		// header_left returns to the previous group.
		lineUp.findViewById(R.id.header_left).performClick();
		assertEquals("Lezingen: Main Stage [Opening Gallery 2020, Kunst in de stad] dot 1 of 1", page(lineUp));

		Activity detail = row(lineUp, "Opening Gallery 2020");
		detail.findViewById(R.id.addtofav).performClick();
		AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
		// The festival build shows its confirm message in English, and the bag again groups by
		// group name.
		assertEquals("This performance has been added to your favorites!", shadowOf(added).getMessage());
		added.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ListActivity bag = (ListActivity) Launch.show(Launch.nextStarted(5000));
		assertEquals(List.of("Lezingen", "Opening Gallery 2020"), rows(bag));
		// A detail opened from the bag hides its add button, and the bag's share button uses its
		// own confirm message.
		assertEquals(View.GONE, row(bag, "Opening Gallery 2020").findViewById(R.id.addtofav).getVisibility());
		bag.findViewById(R.id.btn_share).performClick();
		assertEquals(Messages.getString("fb_perslineup_alert"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void lineUpStaysOnItsLastPageWhenAPoiOnlyGroupIsLeftOut() throws Exception {
		App.type = App.Type.FESTIVAL;
		LaunchersTest.row(Launch.startTo("city", AppTabs.class), "Kunstroute").performClick();
		// In the city app the Kunstroute event is opened from the tab list. Moving to the next
		// group ends on Wandelingen, which has a single page, because a group holding only points
		// of interest gets no page of its own.
		ListActivity lineUp = (ListActivity) tile(LaunchersTest.follow(), R.string.title_lineup);
		lineUp.findViewById(R.id.header_right).performClick();
		assertEquals("Wandelingen: Stadshal [Wandeling met gids] dot 1 of 1", page(lineUp));
	}

	@Test
	public void parkAttractionsShowOnTheMapAndPoisPagePerGroup() throws Exception {
		App.type = App.Type.PARK;
		Activity launcher = Launch.home("conference");
		ListActivity attractions = (ListActivity) tile(launcher, R.string.title_attractions);
		Activity detail = row(attractions, "Opening Gallery 2020");
		// In the park build, the detail's add button reads "Show on map" and starts Map2 at the
		// session's point, (120, 80).
		assertEquals(List.of("Session", "OPENING GALLERY 2020", "Main Stage", "Show on map", "Officiele opening van de beurs."), texts(detail));
		detail.findViewById(R.id.addtofav).performClick();
		Intent map = Launch.nextStarted(5000);
		assertEquals(Map2.class.getName(), map.getComponent().getClassName());
		assertEquals(List.of(120, 80), List.of(map.getIntExtra("x", 0), map.getIntExtra("y", 0)));
		Activity floor = Launch.show(map);
		((Map2.DemoJavaScriptInterface) shadowOf((WebView) floor.findViewById(R.id.webView)).getJavascriptInterface("demo")).clicked(305, 205, false);
		// Tapping (305, 205) on the floor map selects another session, and its header opens that
		// session's detail.
		Launch.idle();
		floor.findViewById(R.id.titlelayout_start).performClick();
		Activity other = Launch.show(Launch.nextStarted(5000));
		assertEquals("JONGE KUNST VERZAMELEN", texts(other).get(1));
		other.finish();
		floor.finish();
		// After both screens close, the original detail still maps its own point, not the one
		// tapped on the floor.
		detail.findViewById(R.id.addtofav).performClick();
		map = Launch.nextStarted(5000);
		assertEquals(List.of(120, 80), List.of(map.getIntExtra("x", 0), map.getIntExtra("y", 0)));

		ListActivity pois = (ListActivity) tile(launcher, R.string.title_pois);
		// Points of interest are paged per group, and a forward swipe on the last page stays
		// there.
		assertEquals("POI'er: Lezingen [Jonge kunst verzamelen] dot 1 of 2", page(pois));
		swipe(pois.getListView(), 300, 50);
		assertEquals("POI'er: Workshops [Portrettekenen] dot 2 of 2", page(pois));
		swipe(pois.getListView(), 300, 50);
		assertEquals("POI'er: Workshops [Portrettekenen] dot 2 of 2", page(pois));
		assertEquals(List.of("Session", "PORTRETTEKENEN", "Atelier 1", "Show on map", "Tekenen naar levend model."),
				texts(row(pois, "Portrettekenen")));
	}

	@Test
	public void parkPoisOpenEmptyForAnEventWithoutPois() throws Exception {
		App.type = App.Type.PARK;
		LaunchersTest.row(Launch.startTo("city", AppTabs.class), "Stadsfestival 2021").performClick();
		// An event without points of interest opens an empty list.
		assertEquals(0, ((ListActivity) tile(LaunchersTest.follow(), R.string.title_pois)).getListView().getCount());
	}

	static String page(ListActivity screen) {
		LinearLayout dots = (LinearLayout) screen.findViewById(R.id.pager);
		// selected becomes the 1-based index of the last dot drawn with pager_sel, and stays 0 if
		// no dot is.
		int selected = 0;
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.pager_sel)
				selected = i + 1;
		// Example: "Workshops: Atelier 2 [...] > dot 1 of 2" reads as the group, no left arrow,
		// the stage, its rows, a right arrow, and the first of two dots.
		return ((TextView) screen.findViewById(R.id.header_center)).getText() + ": "
				+ (screen.findViewById(R.id.klikSlideLinksView).getVisibility() == View.VISIBLE ? "< " : "")
				+ ((TextView) screen.findViewById(R.id.name)).getText() + " " + rows(screen)
				+ (screen.findViewById(R.id.klikSlideRechtsView).getVisibility() == View.VISIBLE ? " >" : "")
				+ " dot " + selected + " of " + dots.getChildCount();
	}

	static void swipe(View view, float fromX, float toX) {
		// Down, a midpoint move and up run along y 100, stamped t, t+50 and t+100 ms, so the
		// gesture has both distance and duration.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	static View labelled(View view, String text) {
		// Depth-first search for a TextView whose text equals the label exactly; null is returned
		// if none matches.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (labelled(((ViewGroup) view).getChildAt(i), text) != null)
				return labelled(((ViewGroup) view).getChildAt(i), text);
		return null;
	}

	static void press(Activity screen, int label) {
		// The label is first resolved from its string resource, then looked up from the decor view
		// and clicked.
		labelled(screen.getWindow().getDecorView(), screen.getString(label)).performClick();
	}

	static List<String> texts(Activity screen) {
		// Only texts under the content root are read.
		return Launch.texts(screen.findViewById(android.R.id.content));
	}

	static Activity tile(Activity launcher, int title) throws Exception {
		return Launch.tile(launcher, launcher.getString(title));
	}

	static List<String> rows(ListActivity screen) {
		// Each row is built afresh with getView, so off-screen rows and header rows are included
		// too, and each row contributes its first text.
		List<String> rows = new ArrayList<String>();
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(Launch.texts(adapter.getView(i, null, list)).get(0));
		return rows;
	}

	static void click(ListActivity screen, String first) {
		ListView list = screen.getListView();
		// With duplicate first texts, the last matching row is the one clicked.
		int position = rows(screen).lastIndexOf(first);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	static Activity row(ListActivity screen, String first) throws Exception {
		// Clicks the row, then shows the activity that starts next.
		click(screen, first);
		return Launch.show(Launch.nextStarted(5000));
	}
}
