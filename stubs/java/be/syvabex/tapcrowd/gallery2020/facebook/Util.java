// Stand-in for the Facebook Android SDK's Util (a sign-in service): reads a Graph reply as JSON,
// turning an error reply into a FacebookError, and shows a plain alert.
package be.syvabex.tapcrowd.gallery2020.facebook;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).create().show();
	}
}
