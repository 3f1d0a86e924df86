/*
 * Each method wraps its argument in a URI and starts an activity with the matching intent action
 * on the given activity; startActivity throws ActivityNotFoundException when no app handles it.
 */
package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a url, number, address or place to the app that handles it.
 */
public class Actions {

	public static void openUrl(Activity activity, String url) {
		openBrowser(activity, url);
	}

	public static void openBrowser(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void doCall(Activity activity, String number) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void doMail(Activity activity, String address) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	public static void doNavigate(Activity activity, String address) {
		// A geo URI at 0,0 with q asks the maps app to search for the text; Uri.encode escapes
		// spaces and commas.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
	}
}
