package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;

public class ApiUtils {
    /**
     * Create formatted int array.
     *
     * @return Int array
     */
    public static String createIntArray(int[] integers) {
      // Values are joined without spaces, e.g. {1,2,3} gives "[1,2,3]"; an empty array gives "[]".
      String intArray = "[";
      for (int i = 0; i < integers.length; i++) {
        if (i > 0) {
          intArray += ",";
        }
        intArray += integers[i];
      }

      return intArray + "]";
    }


    /**
     * Create formatted string array.
     *
     * @return String array
     */
    public static String createStringArray(String[] strings) {
      String stringArray = "[";
      for (int i = 0; i < strings.length; i++) {
        if (i > 0) {
          stringArray += ",";
        }
        // Elements are wrapped in quotes but not escaped, so a quote inside a string passes
        // through unchanged.
        stringArray += "\"" + strings[i] + "\"";
      }

      return stringArray + "]";
    }


    /**
     * Formats the unix timestamp for the api.
     *
     * @return Formatted string
     */
    public static String formatUpdatedSince(long updatedSinceUnixTimestamp) {
      // The long is taken as milliseconds; "HH" is the 24-hour clock.
      return DateFormat.format("ddMMyy HHmm", updatedSinceUnixTimestamp)
              .toString();
    }

    /**
     * Check if the device is connected to the internet.
     *
     * @return True if connected to internet
     */
    public static boolean isConnectedToInternet(Activity activity) {
      ConnectivityManager cm =
              (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm != null) {
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
          // Counts a connecting network as connected too.
          if (ni.isConnectedOrConnecting()) {
            return true;
          }
        }
      }

      return false;
    }
}
