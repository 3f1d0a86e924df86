// Stand-in for the Facebook Android SDK sample's SessionEvents (a sign-in service): keeps the
// login and logout listeners and tells each of them about a login or logout.
package be.syvabex.tapcrowd.gallery2020.facebook;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {

	private static List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static boolean removeAuthListener(AuthListener listener) {
		return authListeners.remove(listener);
	}

	/**
	 * This stub has no removeLogoutListener, unlike the SDK sample.
	 */
	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new ArrayList<AuthListener>(authListeners)) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : new ArrayList<AuthListener>(authListeners)) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : new ArrayList<LogoutListener>(logoutListeners)) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : new ArrayList<LogoutListener>(logoutListeners)) {
			listener.onLogoutFinish();
		}
	}

	public static interface AuthListener {

		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {

		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
