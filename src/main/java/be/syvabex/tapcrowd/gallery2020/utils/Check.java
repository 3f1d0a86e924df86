package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;

import java.util.List;

/**
 * The Class Check.
 */
public class Check {


  /**
   * @return true if the list is not null and not empty
   */
  public static boolean notEmpty(Activity context, List<?> input) {
    boolean result = false;

    if (input != null){
      // The context argument is not used.
      if (input.size() == 0){
        result = false;
      } else {
        result = true;
      }
    }
    return result;
  }

  /**
   * @return true if the string is not null, not empty and not "null"
   */
  public static boolean notEmpty(Activity context, String string) {
    boolean result = false;

    if (string != null){
      if (string.equalsIgnoreCase("")){
        result = false;
      } else {
        // The literal text "null", in any case, counts as empty, since APIs may send it as a
        // string.
        result = !string.equalsIgnoreCase("null");
      }
    }
    return result;
  }
}
