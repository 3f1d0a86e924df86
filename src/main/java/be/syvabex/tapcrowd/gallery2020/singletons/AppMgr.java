/*
 * Holds app-wide state: the current App, user profile strings and a login flag. downloadAppInfo
 * reads the id and token already in the stored App, so setApp or an earlier download must supply
 * them first. It then replaces the stored App with the object AppHandler returns, and from then on
 * both singletons share one instance.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import be.syvabex.tapcrowd.gallery2020.data.App;
import be.syvabex.tapcrowd.gallery2020.facebook.Facebook;

public class AppMgr {
	
	// ===========================================================
	// Singleton
	// ===========================================================
    
	private static AppMgr appMgr;

	public static AppMgr getInstance() {
		if (appMgr == null) {
			appMgr = new AppMgr();
		}
		return appMgr;
	}
	
	// ===========================================================
	// Constructor
	// ===========================================================
	private AppMgr() {
		
	}
	
	public static void downloadAppInfo() throws Exception {
        final AppHandler appHandler = AppHandler.getInstance();
        // An id of 12 becomes the string "12" here, and AppHandler parses it back with
        // Integer.parseInt.
        appInfo = appHandler.getJsonList(appInfo.getId() + "", appInfo.getToken());
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	private static App appInfo = new App();

	public App getApp() {
		return appInfo;
	}
	
	public void setApp(App curapp) {
		appInfo = curapp;
	}
	
	private static Facebook fb;
	
	/**
	 * These start as empty strings rather than null.
	 */
	public static String u_name = "";
	public static String u_firstname = "";
	public static String u_email = "";
	public static String u_phone = "";
	
	private boolean fbloggedin = false;
	
	public void setFbloggedin(boolean fbloggedin) {
		this.fbloggedin = fbloggedin;
	}

	public boolean isFbloggedin() {
		return fbloggedin;
	}
}
