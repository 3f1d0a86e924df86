/*
 * Holds app-wide static settings: the app type, sponsor, launcher flag and colours. It also holds
 * helpers that read optional values from an event's or session's vars map and that leave an
 * activity when there is no network connection.
 */
package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Session;

public class App {

  public static Type type = Type.CONFERENCE;

  public enum Type {
    FESTIVAL, CONFERENCE, PARK, CITY
  }

  public static String sponsor = "";

  public static boolean launcherimg = true;
  public static int launcherbg = Color.rgb(237, 237, 236);

  public static int separatorbg = Color.rgb(188, 170, 117);
  public static int separatortext = Color.rgb(0, 0, 0);

  public static int defbg = Color.rgb(237, 237, 236);
  public static int icontext = Color.rgb(0, 0, 0);
  
  public static int iconcolor = Color.rgb(255, 255, 255);
 

  public static boolean freePalm = false;

  /**
   * @return the desired value of the requested key
   */
  public static String getVar(Event event, String key) {
    // Empty strings come back as null, so callers need only one check. The event itself must not
    // be null, unlike the session in the overload below.
    String string = event.vars.get(key);
    return (string == null) ? null : string
            .equalsIgnoreCase("") ? null : string;
  }

  /**
   * @return the desired value of the requested key
   */
  public static String getVar(Session session, String key) {
    String string = null;

    // A null session yields null instead of failing.
    if (session != null) {
      String st = session.vars.get(key);
      string = (st == null) ? null : st.equalsIgnoreCase("") ? null : st;
    }
    return string;
  }
  
  /**
   * When there is no connection, shows a short toast and closes the activity. With a connection it
   * does nothing.
   */
  public static void internetRequired(Activity activity){
    if (!ApiUtils.isConnectedToInternet(activity)){
      Toast.makeText(activity.getApplicationContext(),
              R.string.ConnectionerrorText, Toast.LENGTH_SHORT)
              .show();
      activity.onBackPressed();
      activity.finish();
    }
  }
}
