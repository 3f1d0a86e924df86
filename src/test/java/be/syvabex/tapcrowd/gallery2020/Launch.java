package be.syvabex.tapcrowd.gallery2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import be.syvabex.tapcrowd.gallery2020.gui.Tab;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;

import stubserver.StubServer;

/**
 * Starts the app as Android would: the launcher activity, then every activity it starts, with the
 * stand-in server answering. Prints each screen's name and texts and writes the last screen to
 * target/screens/. Run with: mvn -q test -Dtest=Launch [-Ddataset=venue|city|empty] [-Dtype=FESTIVAL|PARK]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		App.type = App.Type.valueOf(System.getProperty("type", "CONFERENCE"));
		picture(home(System.getProperty("dataset", "conference")), "launch");
	}

	/**
	 * Starts the app from its launcher icon in a fresh process, with the given stand-in data set
	 * answering, and follows every activity it starts; returns the last one.
	 */
	public static Activity home(String dataSet) throws Exception {
		Activity screen = splash(dataSet);
		for (Intent next; (next = nextStarted(screen.getClass().getSimpleName().startsWith("Splash") ? 15000 : 1000)) != null
				|| (next = currentTab(screen)) != null;)
			screen = show(next);
		return screen;
	}

	/** A fresh process: the data managers empty, the stand-in answering with the given data set. */
	public static void freshProcess(String dataSet) {
		StubServer.start();
		StubServer.use(dataSet);
		EventMgr.getInstance().setEvents(null);
		EventMgr.getInstance().selectedEvent = null;
		VenueMgr.getInstance().setVenues(null);
		VenueMgr.getInstance().selectedVenue = null;
	}

	/** Starts the launcher activity in a fresh process. */
	public static Activity splash(String dataSet) throws Exception {
		freshProcess(dataSet);
		Application app = RuntimeEnvironment.getApplication();
		return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** The start from the launcher icon in a fresh process, up to the first screen of a type. */
	public static Activity startTo(String dataSet, Class<? extends Activity> type) throws Exception {
		Activity screen = splash(dataSet);
		while (!type.isInstance(screen))
			screen = show(nextStarted(15000));
		return screen;
	}

	/** Taps the launcher tile with this label and starts the screen it opens. */
	public static Activity tile(Activity launcher, String label) throws Exception {
		GridView grid = (GridView) launcher.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Tab) grid.getAdapter().getItem(i)).getText().equals(label))
				grid.getAdapter().getView(i, null, grid).performClick();
		return show(nextStarted(5000));
	}

	/** Builds the activity an intent names, through its whole start, and prints it. */
	public static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Dialog before = ShadowDialog.getLatestDialog();
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		System.out.println("== " + type.getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != before && dialog.isShowing())
			System.out.println("== dialog " + texts(dialog.getWindow().getDecorView()));
		for (TabHost.TabSpec spec : tabs(activity))
			System.out.println("   tab " + shadowOf(spec).getIndicatorLabel() + " -> " + shadowOf(spec).getContentAsIntent().getComponent().getShortClassName());
		return activity;
	}

	/** The tabs on a tab screen's bar, as the host recorded them (Robolectric starts no tab activity). */
	public static List<TabHost.TabSpec> tabs(Activity activity) {
		TabHost host = (TabHost) find(activity.getWindow().getDecorView(), TabHost.class);
		return host == null ? new ArrayList<TabHost.TabSpec>() : ReflectionHelpers.<List<TabHost.TabSpec>>getField(shadowOf(host), "tabSpecs");
	}

	/** The activity the current tab of a tab screen shows, as an intent to start it by. */
	public static Intent currentTab(Activity activity) {
		TabHost host = (TabHost) find(activity.getWindow().getDecorView(), TabHost.class);
		return host == null || shadowOf(host).getCurrentTabSpec() == null ? null : shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}

	/** The first text view under a view that shows exactly this text. */
	public static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	public static View find(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the main looper while background loads go on, until an activity is started or a dialog shows. */
	public static Intent nextStarted(long millis) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Dialog before = ShadowDialog.getLatestDialog();
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null)
				return next;
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != before && dialog.isShowing()) {
				System.out.println("== dialog " + texts(dialog.getWindow().getDecorView()));
				return null;
			}
		}
		return null;
	}

	/** Idles the main looper until a condition holds, or the time is up. */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.call())
				return true;
		}
		return false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	public static void picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture target/screens/" + name + ".png");
	}
}
