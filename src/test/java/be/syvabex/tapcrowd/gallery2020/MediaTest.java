/*
 * Exercises the app's media screens: the RSS reader and its single-item view, the venue gallery
 * strip, an exhibitor's vertical gallery with its stars and offline reload, the favourite images,
 * the QR card and the list of web links. Each test reaches its screen from a launcher tile through
 * Launch and uses Launch.waitFor for background loads before checking views. Feeds and images come
 * from StubServer, and a test can switch its responses by name. The static exhibitor field carries
 * the exhibitor screen from openExhibitorGallery to a later revisit, while tearDown clears the
 * static card fields and the selected exhibitor that tests leave set.
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import be.syvabex.tapcrowd.gallery2020.rss.RSSItem;
import be.syvabex.tapcrowd.gallery2020.rss.ShowDescription;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;

import stubserver.StubServer;

/** Jobs 30-35: RSS, galleries, favourite images, QR card and web pages. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@After
	public void tearDown() {
		// The card fields are statics, so without this reset a card saved in one test would show
		// up in the next.
		AppMgr.u_name = AppMgr.u_firstname = AppMgr.u_email = AppMgr.u_phone = "";
		EventDetailMgr.getInstance().selectedExhibitor = null;
	}

	@Test
	public void rssReaderListsTheFeedOpensAnItemAndRefreshShowsWhatItRead() throws Exception {
		Activity rss = Launch.tile(Launch.home("conference"), "RSS");
		final ListView items = (ListView) rss.findViewById(R.id.itemlist);
		// The feed loads in the background, so the adapter is polled until it holds three items.
		// The rows then get up to a second to lay out; that second wait is not asserted.
		assertTrue(Launch.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3, 10000));
		Launch.waitFor(() -> items.getChildCount() == 3, 1000);
		// The list shows the header followed by the three item titles, in feed order.
		assertEquals("[News, Prijs voor jonge kunst & fotografie, Extra avondopening, Programma bekend]",
				Launch.texts(rss.getWindow().getDecorView()).toString());

		// Item 1 opens a page that loads its link into the WebView and offers sharing behind a
		// confirm dialog.
		items.performItemClick(items.getChildAt(1), 1, 1);
		Activity page = Launch.show(Launch.nextStarted(2000));
		assertEquals("http://news.example/2026/12/avond.html", shadowOf(webview(page)).getLastLoadedUrl());
		assertTrue(Launch.texts(page.getWindow().getDecorView()).contains("Extra avondopening"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_share).getVisibility());
		page.findViewById(R.id.btn_share).performClick();
		assertEquals("Wil je deze pagina delen met je Facebook vrienden?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// With the stub switched to an empty feed, choosing the first menu item reloads the list,
		// which must then drop to zero items.
		StubServer.use("empty");
		rss.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
		assertTrue(Launch.waitFor(() -> items.getAdapter().getCount() == 0, 10000));
	}

	@Test
	public void showDescriptionShowsOneItemsTitleDateAndDescription() throws Exception {
		Activity rss = Launch.tile(Launch.home("conference"), "RSS");
		final ListView items = (ListView) rss.findViewById(R.id.itemlist);
		assertTrue(Launch.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3, 10000));
		// Item 2 is read back from the adapter, and its fields are repacked into a Bundle stored
		// under Intent.EXTRA_INTENT, which is where the screen reads its input.
		RSSItem item = (RSSItem) items.getAdapter().getItem(2);
		Bundle b = new Bundle();
		b.putString("title", item.get("title"));
		b.putString("pubdate", item.get("pubDate"));
		b.putString("description", item.get("description"));
		b.putString("link", item.get("link"));
		Activity story = Launch.show(new Intent(rss, ShowDescription.class).putExtra(Intent.EXTRA_INTENT, b));

		// Only the title and the publication date appear as text views; the description goes into
		// the WebView.
		assertEquals("[Programma bekend, Tue, 01 Dec 2026 10:00:00 +0000]", Launch.texts(story.getWindow().getDecorView()).toString());
		// The loaded data is the description, then a blank line, then the link.
		assertEquals("<p>Het volledige programma van <b>Gallery 2020</b> staat online.</p>\n\nhttp://news.example/2026/12/programma.html",
				shadowOf((WebView) story.findViewById(R.id.info)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void galleryShowsTheVenuesImages() throws Exception {
		Activity gallery = Launch.tile(Launch.home("venue"), "Gallery");
		final android.widget.Gallery strip = (android.widget.Gallery) gallery.findViewById(R.id.ga);

		// The strip's adapter items are the image URLs themselves, and the third one is checked by
		// value.
		assertEquals(3, strip.getAdapter().getCount());
		assertEquals("http://img.eventservice.example/img/venue3.png", strip.getAdapter().getItem(2));
		// The first image arrives asynchronously; once images exist, the warning stays hidden.
		assertTrue(Launch.waitFor(() -> ((ImageView) strip.getChildAt(0)).getDrawable() != null, 10000));
		assertEquals(View.GONE, gallery.findViewById(R.id.warning).getVisibility());
	}

	@Test
	public void galleryVerticalLoadsStoresAndStarsTheExhibitorsImages() throws Exception {
		ListView rows = openExhibitorGallery(0).getListView();
		assertEquals("[Zonder titel, olie op doek, No description]", Launch.texts(rows).toString());
		// Row 0 starts starred, and tapping its star turns it off.
		assertEquals(R.drawable.red_agenda_algemeen_cellstar_selected, starOf(rows, 0));
		((View) rows.getChildAt(0).findViewById(R.id.fav)).performClick();
		assertEquals(R.drawable.red_agenda_algemeen_cellstar_default, starOf(rows, 0));

		// Tapping row 1's thumbnail opens the full image with its URL as the "url" extra and no
		// title bar, and the bitmap then loads asynchronously.
		rows.getChildAt(1).findViewById(R.id.icon).performClick();
		Activity image = Launch.show(Launch.nextStarted(2000));
		assertEquals("http://admin.cms-host.example/cache/gallery2.png", image.getIntent().getStringExtra("url"));
		ImageView full = (ImageView) image.findViewById(R.id.image);
		assertEquals(View.GONE, image.findViewById(R.id.titlelayout_start).getVisibility());
		assertTrue(Launch.waitFor(() -> full.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) full.getDrawable()).getBitmap() != null, 10000));

		// the next visit, offline: the stored rows and the stored star
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, reopening the gallery from the same exhibitor screen shows the two stored rows.
		// Row 0 is still unstarred, which shows the star change was stored along with them.
		ListView again = ((GalleryVertical) Launch.show(EventScreensTest.tapCell(exhibitor, "Toon foto's"))).getListView();
		assertEquals(2, again.getAdapter().getCount());
		assertEquals(R.drawable.red_agenda_algemeen_cellstar_default, starOf(again, 0));
		assertEquals(R.drawable.red_agenda_algemeen_cellstar_selected, starOf(again, 1));
	}

	@Test
	public void galleryVerticalWarnsWhenTheExhibitorHasNoImages() throws Exception {
		// Exhibitor row 2 has no images, so the list stays empty and a toast says so.
		ListView rows = openExhibitorGallery(2).getListView();
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_gallery_images), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryFavoriteListsTheStarredImagesAndOpensTheirExhibitor() throws Exception {
		// After row 1's star is tapped, Favorites lists one image, and clicking it opens its
		// exhibitor, id 501.
		ListView rows = openExhibitorGallery(0).getListView();
		((View) rows.getChildAt(1).findViewById(R.id.fav)).performClick();

		GalleryFavorite favorites = (GalleryFavorite) Launch.tile(Launch.home("conference"), "Favorites");
		ListView list = favorites.getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[No description]", Launch.texts(list).toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = Launch.nextStarted(2000);
		assertEquals(ExhibitorDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(501, next.getIntExtra("id", 0));
	}

	@Test
	public void qrSavesTheCardSharesItAsACodeAndScans() throws Exception {
		Activity launcher = Launch.home("conference");
		// A scanner activity is registered with SCAN and ENCODE filters in the default category,
		// so both intents resolve to an installed activity. The last check expects no alert
		// dialog.
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(scanner);
		for (String action : new String[] { "com.google.zxing.client.android.SCAN", "com.google.zxing.client.android.ENCODE" }) {
			IntentFilter filter = new IntentFilter(action);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			packages.addIntentFilterForActivity(scanner, filter);
		}
		QR qr = (QR) Launch.tile(launcher, "QR card");
		ViewSwitcher switcher = (ViewSwitcher) qr.findViewById(R.id.qrswitcher);

		// Show flips the switcher to the edit view, child 1.
		click(qr, "Show");
		assertEquals(1, switcher.getDisplayedChild());
		((EditText) qr.findViewById(R.id.txtName)).setText("Peeters");
		((EditText) qr.findViewById(R.id.txtFirstName)).setText("An");
		((EditText) qr.findViewById(R.id.txtEmail)).setText("an@example.org");
		((EditText) qr.findViewById(R.id.txtPhone)).setText("+3290000000");
		// Save flips back to child 0 and shares the card as an ENCODE intent. Its data is the four
		// fields joined by commas in the order name, first name, email, phone.
		click(qr, "Save");
		assertEquals(0, switcher.getDisplayedChild());
		Intent share = Launch.nextStarted(2000);
		assertEquals("com.google.zxing.client.android.ENCODE", share.getAction());
		assertEquals("Peeters,An,an@example.org,+3290000000", share.getStringExtra("ENCODE_DATA"));

		click(qr, "Scan");
		// Scan is started for a result.
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(qr).getNextStartedActivityForResult().intent.getAction());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void webModulesOpensEachLinkInTheWebview() throws Exception {
		ListActivity links = (ListActivity) Launch.tile(Launch.home("conference"), "Social media");
		ListView list = links.getListView();
		// The rows are the link titles. Row 2 loads its URL into the page, and both the title bar
		// and the share button are hidden.
		assertEquals("[Facebook, Twitter, LinkedIn]", Launch.texts(list).toString());
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity page = Launch.show(Launch.nextStarted(2000));
		assertEquals("http://www.linkedin.com/groups?gid=0000000&mostPopular=&trk=tyah", shadowOf(webview(page)).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.titlelayout_start).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_share).getVisibility());
	}

	/** The exhibitor opened last by openExhibitorGallery. */
	private static Activity exhibitor;

	/** The exhibitor's detail from the Exhibitors tile, then its gallery cell. */
	private static GalleryVertical openExhibitorGallery(int row) throws Exception {
		ListView exhibitors = ((ListActivity) Launch.tile(Launch.home("conference"), "Exhibitors")).getListView();
		// The row view is built with getView rather than taken from the ListView's children, so a
		// row that is not laid out can still be clicked.
		exhibitors.performItemClick(exhibitors.getAdapter().getView(row, null, exhibitors), row, row);
		exhibitor = Launch.show(Launch.nextStarted(5000));
		final GalleryVertical gallery = (GalleryVertical) Launch.show(EventScreensTest.tapCell(exhibitor, "Toon foto's"));
		// First the list adapter must appear. Then every laid-out row's icon must hold a bitmap.
		// If either wait times out, the assertion fails.
		assertTrue(Launch.waitFor(() -> gallery.getListAdapter() != null, 10000));
		final ListView rows = gallery.getListView();
		assertTrue(Launch.waitFor(() -> {
			for (int i = 0; i < rows.getChildCount(); i++)
				if (!(((ImageView) rows.getChildAt(i).findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable)
						|| ((BitmapDrawable) ((ImageView) rows.getChildAt(i).findViewById(R.id.icon)).getDrawable()).getBitmap() == null)
					return false;
			// This returns true only when the child count equals the item count, so a check made
			// while some rows are still missing keeps polling.
			return rows.getChildCount() == rows.getAdapter().getCount();
		}, 10000));
		return gallery;
	}

	private static int starOf(ListView rows, int row) {
		// The star state is read as the drawable resource the star was created from: either the
		// selected one or the default one.
		return shadowOf(((ImageView) rows.getChildAt(row).findViewById(R.id.fav)).getDrawable()).getCreatedFromResId();
	}

	private static WebView webview(Activity page) {
		return (WebView) page.findViewById(R.id.webview);
	}

	private static void click(Activity activity, String label) {
		// Idling lets the click's work run before the caller checks the result.
		View button = Launch.findText(activity.getWindow().getDecorView(), label);
		button.performClick();
		Launch.idle();
	}
}
