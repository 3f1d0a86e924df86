/*
 * Runs the app's social screens in a simulated Android runtime: sharing the app from the launcher,
 * uploading photos into an album and unlocking the voucher, the tweet and page-post lists, and the
 * camera screen that uploads each shot. A test starts a home screen for a named data set, clicks
 * through the UI, accepts sign-in dialogs with yes(), and then checks both what the screens show
 * and what graph() now reads back for the signed-in user. App.type, App.freePalm, User.fbid and
 * the logged-in flag on AppMgr are static state that some tests change, so reset() puts them back
 * after every test. assertTweets, assertPosts, takePhoto, button and collect gather the rows,
 * buttons and results the assertions compare.
 */
package be.syvabex.tapcrowd.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import be.syvabex.tapcrowd.gallery2020.adapters.UniversalAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Tweet;
import be.syvabex.tapcrowd.gallery2020.data.UniversalListObject;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.User;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {

	/**
	 * Graph user id that sign-in is expected to store in User.fbid; it also appears just before
	 * the trailing 2020 in every logged action URL checked below.
	 */
	private static final String USER = "100000000000001";
	/**
	 * Event search results in the exact order the lists must show them; assertTweets compares the
	 * whole list, so both order and count matter.
	 */
	private static final String[] EVENT_TWEETS = {"Workshop portrettekenen: breng potlood & papier mee #gallery2020",
			"De deuren gaan open om 10:00! #gallery2020", "Klaar voor de opening van #Gallery2020"};

	/**
	 * Runs after every test so the static settings changed by one test cannot carry over into
	 * later ones; the conference type is the value the other tests assume.
	 */
	@After
	public void reset() {
		App.type = App.Type.CONFERENCE;
		App.freePalm = false;
		User.fbid = "";
		AppMgr.getInstance().setFbloggedin(false);
	}

	@Test
	public void shareFromLauncherSignsInAndPostsOnTheUsersFeed() throws Exception {
		Activity launcher = Launch.home("conference");
		launcher.findViewById(R.id.share).performClick();
		// Accepting the dialog is the step that leads to sign-in and the post; the test then only
		// passes if the success toast shows up within the 10000 limit.
		yes();
		assertTrue(Launch.waitFor(() -> "De app werd succesvol op je wall geplaatst!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, launcher.findViewById(R.id.sharehint).getVisibility());
		// Entry 0 of the feed's data array is taken as the post just made.
		JSONObject post = graph("me/feed").getJSONArray("data").getJSONObject(0);
		assertEquals("Ik gebruik Gallery 2020!", post.getString("message"));
		assertEquals("http://www.eventservice.example/", post.getString("link"));
		// The logged action URL holds a 32-digit lowercase hex token between action and shareApp,
		// then the user id and 2020.
		Intent action = Launch.nextStarted(5000);
		assertEquals(Intent.ACTION_VIEW, action.getAction());
		assertTrue(action.getDataString(), action.getDataString().matches("http://admin.social-host.example/app/social/action/[0-9a-f]{32}/shareApp/" + USER + "/2020"));
	}

	@Test
	public void shareWhenSignedInHidesTheHintOfTheScreenItIsOn() throws Exception {
		Activity first = Launch.home("conference");
		first.findViewById(R.id.share).performClick();
		yes();
		// Both conditions are polled together, so the test moves on only once the post exists and
		// this first screen's hint is hidden.
		assertTrue(Launch.waitFor(() -> graph("me/feed").getJSONArray("data").length() > 0 && first.findViewById(R.id.sharehint).getVisibility() == View.GONE, 10000));
		// A second launcher on top has its own hint; sharing again from it, already signed in,
		// must hide that one too.
		Activity second = Launch.show(new Intent(RuntimeEnvironment.getApplication(), TCLauncher.class));
		second.findViewById(R.id.share).performClick();
		yes();
		assertTrue(Launch.waitFor(() -> second.findViewById(R.id.sharehint).getVisibility() == View.GONE, 10000));
	}

	@Test
	public void shareOfflineOnlyTellsTheConnectionIsMissing() throws Exception {
		Activity launcher = Launch.home("conference");
		// A null active network makes the device look offline; the share click must then show only
		// the connection error toast and open no dialog.
		shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launcher.findViewById(R.id.share).performClick();
		assertEquals(launcher.getString(R.string.ConnectionerrorText), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void photoGoesIntoTheAppsAlbumAndUnlocksTheVoucher() throws Exception {
		// Granted before any screen starts, so the permission is already in place when the photo
		// flow runs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Set before the launcher is built; reset() restores the conference type afterwards.
		App.type = App.Type.FESTIVAL;
		Activity launcher = Launch.home("conference");
		// Before any photo is posted, the palm screen's claim view is hidden; it is checked again
		// after the uploads.
		assertEquals(View.GONE, Launch.show(new Intent(launcher, Palm.class)).findViewById(R.id.claim).getVisibility());
		Activity example = Launch.tile(launcher, "Photo");
		assertEquals(Example.class, example.getClass());
		// Accepting the dialog on the photo screen signs in and stores the user's id in User.fbid.
		yes();
		assertEquals(USER, User.fbid);

		// Declared outside the loop so the album id from the last pass is still there for the
		// caption check after it.
		String album = null;
		// Two passes, each taking, showing and sharing a photo; after pass n the single album must
		// hold n photos, 1 then 2, so the second upload must go into the album that already exists
		// rather than a new one.
		for (int photo = 1; photo <= 2; photo++) {
			takePhoto(example);
			assertNotNull(((ImageView) example.findViewById(R.id.result)).getDrawable());
			example.findViewById(R.id.share).performClick();
			assertTrue(Launch.waitFor(() -> "Your photo was uploaded!".equals(ShadowToast.getTextOfLatestToast()), 10000));
			Intent action = Launch.nextStarted(5000);
			assertTrue(action.getDataString(), action.getDataString().matches("http://admin.backend.example/app/social/action/[0-9a-f]{32}/postPhoto/" + USER + "/2020"));
			JSONArray albums = graph("me/albums").getJSONArray("data");
			// Exactly one album, named after the event, after each pass.
			assertEquals(1, albums.length());
			assertEquals("Foto's van Gallery 2020", albums.getJSONObject(0).getString("name"));
			album = albums.getJSONObject(0).getString("id");
			assertEquals(photo, graph(album + "/photos").getJSONArray("data").length());
			// Clearing toasts makes the next pass wait for a fresh upload toast instead of
			// matching this one at once.
			ShadowToast.reset();
		}
		// The first photo listed in the album must carry the fixed caption.
		assertEquals("My photo at Gallery 2020", graph(album + "/photos").getJSONArray("data").getJSONObject(0).getString("name"));

		// After the uploads, Claim opens a WebviewWithHeader whose url ends in a 36-character id
		// of hex digits and dashes, then 101.
		button(example, "Claim").performClick();
		Intent voucher = Launch.nextStarted(5000);
		assertEquals(WebviewWithHeader.class.getName(), voucher.getComponent().getClassName());
		assertTrue(voucher.getStringExtra("url").matches("http://admin.backend.example/voucher/activate/[0-9a-f-]{36}/101"));

		// A new palm screen now shows the claim view, and clicking it starts a voucher URL of the
		// same shape on a different host.
		Activity palm = Launch.show(new Intent(launcher, Palm.class));
		View claim = palm.findViewById(R.id.claim);
		assertEquals(View.VISIBLE, claim.getVisibility());
		claim.performClick();
		voucher = Launch.nextStarted(5000);
		assertTrue(voucher.getStringExtra("url").matches("http://admin.voucher-service.example/voucher/activate/[0-9a-f-]{36}/101"));
	}

	@Test
	public void olderPictureScreenPreviewsTheCameraAndUploadsEachShot() throws Exception {
		Launch.home("conference");
		Activity picture = Launch.show(new Intent(RuntimeEnvironment.getApplication(), CopyOfSocialPicture.class));
		// The surface view is found in the window's view tree and its fake holder is used to reach
		// the screen's registered callbacks.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) Launch.find(picture.getWindow().getDecorView(), SurfaceView.class)).getFakeSurfaceHolder();
		// Each callback is fired by hand with a created surface of 320 by 480 RGBX, so the screen
		// has a ready surface before any shot is taken.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBX_8888, 320, 480);
		}
		// Each click of the button must raise the user's photo count by one, to 1 then 2; shots
		// copies the loop value because a lambda can only capture an effectively final variable.
		for (int shot = 1; shot <= 2; shot++) {
			button(picture, "Take a picture").performClick();
			final int shots = shot;
			assertTrue(Launch.waitFor(() -> graph("me/photos").getJSONArray("data").length() == shots, 10000));
		}
	}

	@Test
	public void socialMediaTabsShowTheEventsTweetsThenThePagesPosts() throws Exception {
		// Festival type so the launcher offers the News tile used below.
		App.type = App.Type.FESTIVAL;
		Activity tabs = Launch.tile(Launch.home("conference"), "News");
		ListView twitter = (ListView) tabs.findViewById(R.id.lv_twitter);
		// The adapter is null until the tweets have loaded, so its presence is the signal to check
		// them.
		assertTrue(Launch.waitFor(() -> twitter.getAdapter() != null, 10000));
		// The zzz view must be hidden once tweets are shown.
		assertEquals(View.GONE, tabs.findViewById(R.id.zzz).getVisibility());
		assertTweets(twitter.getAdapter(), EVENT_TWEETS);

		// The second tab brings up the page-post list, which gets its own adapter once loaded.
		tabs.findViewById(R.id.tab2).performClick();
		ListView facebook = (ListView) tabs.findViewById(R.id.lv_fb);
		assertTrue(Launch.waitFor(() -> facebook.getAdapter() != null, 10000));
		assertPosts(facebook);
		// A blank menu item triggers the refresh; the wait is for a new adapter object, not new
		// contents, and the same three posts must then follow, so a refresh must not add
		// duplicates.
		tabs.onOptionsItemSelected(new RoboMenuItem());
		Adapter before = facebook.getAdapter();
		assertTrue(Launch.waitFor(() -> facebook.getAdapter() != before, 10000));
		assertPosts(facebook);
	}

	@Test
	public void fbNewsListsThePagesPostsOnceAfterRefresh() throws Exception {
		Launch.home("conference");
		FBNews news = (FBNews) Launch.show(new Intent(RuntimeEnvironment.getApplication(), FBNews.class));
		assertTrue(Launch.waitFor(() -> news.getListAdapter() != null && news.getListAdapter().getCount() > 0, 10000));
		news.onOptionsItemSelected(new RoboMenuItem());
		Adapter before = news.getListAdapter();
		assertTrue(Launch.waitFor(() -> news.getListAdapter() != before, 10000));
		assertPosts(news.getListView());
		assertEquals(View.GONE, news.findViewById(R.id.loadingscreen).getVisibility());
	}

	@Test
	public void tweetsShowTheEventsSearchAndRefresh() throws Exception {
		Tweets tweets = (Tweets) Launch.tile(Launch.home("conference"), "Tweets");
		assertTrue(Launch.waitFor(() -> tweets.getListAdapter() != null, 10000));
		assertEquals(View.GONE, tweets.findViewById(R.id.loadingscreen).getVisibility());
		assertTweets(tweets.getListAdapter(), EVENT_TWEETS);
		// Captured before the refresh so the wait can tell when the adapter has been replaced.
		Adapter before = tweets.getListAdapter();
		tweets.onOptionsItemSelected(new RoboMenuItem());
		assertTrue(Launch.waitFor(() -> tweets.getListAdapter() != before, 10000));
		assertTweets(tweets.getListAdapter(), EVENT_TWEETS);
	}

	@Test
	public void backstageAndMvShowTheTweetsOfTheSessionsHandles() throws Exception {
		App.type = App.Type.FESTIVAL;
		Activity launcher = Launch.home("conference");
		for (Activity screen : List.of(Launch.tile(launcher, "Backstage"), Launch.show(new Intent(launcher, MV.class)))) {
			ListView list = (ListView) screen.findViewById(android.R.id.list);
			assertTrue(Launch.waitFor(() -> list.getAdapter() != null, 10000));
			assertTweets(list.getAdapter(), "Workshop portrettekenen: breng potlood & papier mee #gallery2020",
					"De slides van mijn lezing over jonge kunst staan online", "Klaar voor de opening van #Gallery2020");
		}
	}

	/**
	 * Collects the text of each Tweet item in adapter order and compares the list with texts; each
	 * row is also rendered with no recycled view and no parent, and its first text must equal that
	 * tweet's name.
	 */
	private static void assertTweets(Adapter adapter, String... texts) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(((Tweet) adapter.getItem(i)).getText());
			View row = adapter.getView(i, null, null);
			assertEquals(((Tweet) adapter.getItem(i)).getName(), Launch.texts(row).get(0));
		}
		assertEquals(List.of(texts), shown);
	}

	/**
	 * Requires a UniversalAdapter whose items' getSub1 values are exactly the three expected posts
	 * in order, then renders rows 0 and 1 with the list as parent.
	 */
	private static void assertPosts(ListView list) throws Exception {
		Adapter adapter = list.getAdapter();
		assertTrue(adapter instanceof UniversalAdapter);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			shown.add(((UniversalListObject) adapter.getItem(i)).getSub1());
		assertEquals(List.of("Welkom op Gallery 2020!", "Nog twee dagen tot de opening.", "Foto's van de opbouw"), shown);
		ImageView picture = (ImageView) adapter.getView(0, null, list).findViewById(R.id.icon);
		ImageView avatar = (ImageView) adapter.getView(1, null, list).findViewById(R.id.icon);
		// The icons get their images later, so the test polls until both rows' icons have a
		// drawable, within 5000.
		assertTrue(Launch.waitFor(() -> picture.getDrawable() != null && avatar.getDrawable() != null, 5000));
	}

	/**
	 * Clicks Camera, checks that an image capture request was started for a result, and answers it
	 * with a 160 by 120 bitmap under the data extra, where a capture result without an output file
	 * puts its thumbnail.
	 */
	private static void takePhoto(Activity example) throws Exception {
		button(example, "Camera").performClick();
		Intent capture = shadowOf(example).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		thumbnail.eraseColor(0xFF3366CC);
		shadowOf(example).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		// Idling lets the screen handle the result before its views are checked: share must be
		// visible and the hint background must be App.defbg.
		Launch.idle();
		assertEquals(View.VISIBLE, example.findViewById(R.id.share).getVisibility());
		assertEquals(App.defbg, ((ColorDrawable) example.findViewById(R.id.imghint).getBackground()).getColor());
	}

	/**
	 * Returns the first Button in the window whose text equals text exactly; with no match,
	 * found.get(0) throws IndexOutOfBoundsException and the test fails there.
	 */
	private static Button button(Activity activity, String text) {
		List<View> found = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), text, found);
		return (Button) found.get(0);
	}

	/**
	 * Depth-first walk that adds every matching Button, each parent before its children, so found
	 * follows the order of the view tree.
	 */
	private static void collect(View view, String text, List<View> found) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text, found);
	}

	/**
	 * Clicks the positive button of the most recent dialog and idles so its handler runs; if no
	 * dialog was shown, dialog is null and the call throws NullPointerException.
	 */
	private static void yes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.idle();
	}

	/** Asks the stand-in Graph service, as the signed-in user. */
	private static JSONObject graph(String path) throws Exception {
		// The whole body is read and decoded as UTF-8 JSON; the finally block closes the stream
		// even when parsing throws.
		InputStream in = new URL("http://graph.facebook.com/" + path + "?access_token=check").openStream();
		try {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		} finally {
			in.close();
		}
	}
}
