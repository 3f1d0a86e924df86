/*
 * Looks up strings in the messages resource bundle; a missing key returns the key wrapped in
 * exclamation marks, so "fb_register" becomes "!fb_register!".
 */
package be.syvabex.tapcrowd.gallery2020.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "be.syvabex.tapcrowd.gallery2020.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() { }

	public static String getString(final String key) {
		String string;
		try {
			string = RESOURCE_BUNDLE.getString(key);
		} catch(MissingResourceException e) {
			string = '!' + key + '!';
		}
		return string;
	}
}
