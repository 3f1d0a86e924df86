/*
 * Checks which first screen the start opens for each data set and what it leaves behind: cached
 * map tiles, the event row in the database, the selected venue or event, and the error dialog when
 * nothing loads. firstScreen starts the splash for a data set and returns the class name of the
 * next activity started, which lets one test compare several data sets in a row.
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;

/** The start (Splash2): downloads, caches and opens the home screen that fits what it found. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private String firstScreen(String dataSet) throws Exception {
		Launch.splash(dataSet);
		// The splash is given up to 15000 to start its next screen; the class name of that screen
		// is the result.
		return Launch.nextStarted(15000).getComponent().getClassName();
	}

	@Test
	public void oneEventOpensItsLauncherWithDetailsAndMapTiles() throws Exception {
		Activity launcher = Launch.home("conference");
		assertEquals(TCLauncher.class, launcher.getClass());
		assertEquals("Gallery 2020", Launch.texts(launcher.findViewById(R.id.title)).get(0));
		// 13 tiles for this data set; the offline test below expects the same count from the
		// cache.
		assertEquals(13, ((android.widget.GridView) launcher.findViewById(R.id.gridview)).getCount());
		// Map tiles map101_1 to map101_4 must each be a non-empty file in the cache dir.
		for (int i = 1; i <= 4; i++)
			assertTrue(new File(launcher.getCacheDir(), "map101_" + i + ".jpg").length() > 0);
		// isDetailed is compared with the string "1".
		assertEquals("1", new DataBaseHelper(launcher).readEventDataFromEventId("101").isDetailed());
	}

	@Test
	public void oneVenueOpensTheVenueHomeSeveralTheCityHomeAndEventsAloneTheirList() throws Exception {
		assertEquals(VenueTabs.class.getName(), firstScreen("venue"));
		// The venue start also selects venue 21 in VenueMgr.
		assertEquals("21", VenueMgr.getInstance().selectedVenue.get("id"));
		assertEquals(AppTabs.class.getName(), firstScreen("city"));
		assertEquals(EventSelector.class.getName(), firstScreen("events"));
	}

	@Test
	public void olderSplashCopiesOpenTheDownloadedEventOrTheErrorDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Launch.home("city");
		// The Splash3 run must open the launcher with event 101 selected; the Splash run on the
		// empty set must start nothing and leave an error dialog showing.
		Launch.freshProcess("conference");
		Launch.show(new Intent(app, Splash3.class));
		assertEquals(TCLauncher.class.getName(), Launch.nextStarted(15000).getComponent().getClassName());
		assertEquals("101", EventMgr.getInstance().selectedEvent.getId());
		Launch.freshProcess("empty");
		Launch.show(new Intent(app, Splash.class));
		assertNull(Launch.nextStarted(5000));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void nothingAtAllShowsTheErrorDialogWhoseCloseEndsTheApp() throws Exception {
		Activity splash = Launch.splash("empty");
		assertNull(Launch.nextStarted(15000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Launch.texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.ConnectionerrorText)));
		// The negative button of the error dialog must finish the splash.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Launch.idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offlineTheCacheOfAnEarlierRunAnswers() throws Exception {
		Launch.home("conference");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the network removed after a conference run, a start on the empty set must still
		// open the conference launcher with its 13 tiles from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity launcher = Launch.home("empty");
		assertEquals(TCLauncher.class, launcher.getClass());
		assertEquals("Gallery 2020", Launch.texts(launcher.findViewById(R.id.title)).get(0));
		assertEquals(13, ((android.widget.GridView) launcher.findViewById(R.id.gridview)).getCount());
	}
}
