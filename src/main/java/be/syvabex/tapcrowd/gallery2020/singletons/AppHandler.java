/*
 * Fetches app information through the API controller and writes it into one App object held by a
 * lazily created singleton. getJsonList changes and returns that same object on every call, so a
 * caller holding an earlier result sees later updates. AppMgr.downloadAppInfo stores this object
 * as its own.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import be.syvabex.tapcrowd.gallery2020.controllers.TapCrowdApiController;
import be.syvabex.tapcrowd.gallery2020.data.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class AppHandler extends DefaultHandler{
	
	// ===========================================================
	// Singleton
	// ===========================================================
    
	private static AppHandler appHandler;

	public static AppHandler getInstance() {
		if (appHandler == null) {
			appHandler = new AppHandler();
		}
		return appHandler;
	}
    
	private AppHandler() {
	}
    
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	private App appInfo = new App();

	public App getApp() {
		return appInfo;
	}
    
	// ===========================================================
	// Methods
	// ===========================================================
	public App getJsonList(String appid, String token) throws JSONException {
		
		JSONObject jObject = null;
		
		// A failed call is printed and swallowed, which leaves jObject null and returns the App
		// unchanged.
		try {
			jObject = TapCrowdApiController.getInstance().callAppApi(appid, token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (jObject != null) {
			// Integer.parseInt throws NumberFormatException for a non-numeric appid, and getString
			// throws JSONException when "info" is absent.
			appInfo.setId(Integer.parseInt(appid));
			appInfo.setToken(token);
			appInfo.setInfo(jObject.getString("info"));
		}

		return appInfo;
	}

}
