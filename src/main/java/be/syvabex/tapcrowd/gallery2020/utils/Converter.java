package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;

import be.syvabex.tapcrowd.gallery2020.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Class Converter.
 */
public class Converter {

  /**
   * Formats a start and stop date in YYYYMMDD form as a readable date, or
   * as a range when they differ.
   * 
   * @param activity
   *          Current activity
   * @param YYYYMMDDstart
   *          Start timestamp
   * @param YYYYMMDDstop
   *          Stop timestamp
   * @return The formatted date string
   */
  public static String YYYYMMDDtoString(Activity activity,
          String YYYYMMDDstart, String YYYYMMDDstop) {

    // Separators are stripped so "2012-05-31" and "2012/05/31" both become "20120531"; fewer than
    // 7 remaining characters throw.
    String start =
            YYYYMMDDstart.replace("/", "").replace("-", "").replace(":", "");
    String stop =
            YYYYMMDDstop.replace("/", "").replace("-", "").replace(":", "");

    int j = Integer.parseInt(start.substring(0, 4));
    int m = Integer.parseInt(start.substring(4, 6));
    // Day is everything after position 6, so any trailing time digits that remain become part of
    // the day.
    int d = Integer.parseInt(start.substring(6));

    // The deprecated Date constructor takes years since 1900 and a 0-based month.
    Date dstart = new Date(j - 1900, m - 1, d);

    int sj = Integer.parseInt(stop.substring(0, 4));
    int sm = Integer.parseInt(stop.substring(4, 6));
    int sd = Integer.parseInt(stop.substring(6));

    Date dstop = new Date(sj - 1900, sm - 1, sd);

    SimpleDateFormat sdf;

    String sep = "";
    if (activity.getString(R.string.app_lang).equalsIgnoreCase("NL")) {
      sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
      sep = " tot ";
    } else {
      sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
      sep = " to ";
    }

    String s;

    // The same day prints once, e.g. "31 May 2012"; otherwise a range such as "31 May 2012 to 02
    // Jun 2012".
    if (start.equalsIgnoreCase(stop)) {
      s = sdf.format(dstart);
    } else {
      s = sdf.format(dstart) + sep + sdf.format(dstop);
    }

    return s;
  }

  /**
   * Converteert strings van DDMMYYYY tot string dd yyyy tot dd yyyy of string
   * mm tot string mm, door de keertal om te wisselen. Hierdoor is
   * YYYYMMDDtoString te gebruiken.
   * 
   * @param activity
   *          Current activity
   * @param DDMMYYYYstart
   *          Start timestamp
   * @param DDMMYYYYstop
   *          Stop timestamp
   * @return The formatted date string
   */
  public static String DDMMYYYYtoString(Activity activity,
          String DDMMYYYYstart, String DDMMYYYYstop) {

    String start =
            DDMMYYYYstart.replace("/", "").replace("-", "").replace(":", "");
    String stop =
            DDMMYYYYstop.replace("/", "").replace("-", "").replace(":", "");

    // Reorders DDMMYYYY into YYYYMMDD, e.g. "31052012" becomes "20120531".
    String j = start.substring(4);
    String m = start.substring(2, 4);
    String d = start.substring(0, 2);

    String temp1 = j + m + d;

    String sj = stop.substring(4);
    String sm = stop.substring(2, 4);
    String sd = stop.substring(0, 2);

    String temp2 = sj + sm + sd;

    return YYYYMMDDtoString(activity, temp1, temp2);
  }

  public static int dateToInt(String dd, String mm, String yyyy) {
    return Integer.parseInt(yyyy + mm + dd);
  }

  public static int dateToInt(int dd, int mm, int yyyy) {
    return yyyy * 10000 + mm * 100 + dd;
  }

  /**
   * @param d
   *          Input
   * @return Formatted string
   */
  public static String unicodeToString(String d) {
    // The two-character pairs are UTF-8 bytes read as Latin-1 and are mapped back to the intended
    // letters. &amp; is replaced last among the entities so "&amp;lt;" ends as "&lt;" rather than
    // "<".
    return d.replace("\u00c3\u00a5", "\u00e5").replace("&#39;", "'").replace("&lt;", "<")
            .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
            .replace("\u00c3\u00b8", "\u00f8");
  }

  /**
   * Converts timestamp to an easy to read format
   * 
   * @param date
   *          Timestamp in string format
   * @return Formatted string
   */
  public static String timeToTimeAgo(String date) {
    // Uses the deprecated Date(String) parser; an unparseable string throws
    // IllegalArgumentException.
    Date d = new Date(date);
    // get date now
    double dm = Math.floor(d.getTime() / 1000);
    double nowm = Math.floor(new Date().getTime() / 1000);

    double dif = nowm - dm;

    String s;
    // Future times, e.g. from clock skew, show "..." instead of a negative count.
    if (dif < 0) {
      s = "...";
    } else if (dif == 0) {
      s = "now";
    } else if (dif < 60) {
      s = (int) dif + "s ago";
    } else if (dif < 60 * 60) {
      s = (int) Math.floor(dif / 60) + "m ago";
    } else if (dif < 60 * 60 * 24) {
      s = (int) Math.floor(dif / 3600) + "h ago";
    } else {
      // Example: 200000 seconds gives floor(2.31) = 2, so "2 days ago".
      int t = (int) Math.floor(dif / 86400);
      if (t == 1) {
        s = "1 day ago";
      } else {
        s = t + " days ago";
      }
    }
    return s;
  }

  public static String md5(String in) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.reset();
      byte[] digest = null;
      // getBytes uses the platform default charset, so non-ASCII input hashes depend on it.
      md.update(in.getBytes());
      digest = md.digest();
      char[] chars = new char[digest.length * 2];
      String hex = "0123456789abcdef";
      for (int i = 0; i < digest.length; i++) {
        // Each byte becomes two lowercase hex digits, high nibble first, e.g. 0x3A gives "3a".
        chars[i * 2] = hex.charAt((digest[i] & 0xF0) >> 4);
        chars[i * 2 + 1] = hex.charAt(digest[i] & 0x0F);
      }
      return new String(chars);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // Null only if MD5 is unavailable.
    return null;
  }
}
