package be.syvabex.tapcrowd.gallery2020.singletons;

import android.util.Log;

import be.syvabex.tapcrowd.gallery2020.ParsedExampleDataSet;
import be.syvabex.tapcrowd.gallery2020.controllers.TapCrowdApiController;
import be.syvabex.tapcrowd.gallery2020.data.Venue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class VenueHandler parses the venue list from the API so that it is
 * ready to process by the application.
 */
public class VenueHandler extends DefaultHandler {

  // ===========================================================
  // Fields
  // ===========================================================

  /**
   * The my parsed example data set.
   */
  private ParsedExampleDataSet myParsedExampleDataSet =
          new ParsedExampleDataSet();

  // All the venues
  private List<Venue> venues = new ArrayList<Venue>();

  private static VenueHandler venueHandler;

  /*
   * ===========================================================
   * Constructors
   * ===========================================================
   */
  private VenueHandler(){

  }


  public static VenueHandler getInstance() {
    if (venueHandler == null) {
      venueHandler = new VenueHandler();
    }

    return venueHandler;
  }
  public ParsedExampleDataSet getParsedData() {
    return this.myParsedExampleDataSet;
  }

  public List<Venue> getVenues() {
    return venues;
  }


  /**
   * Builds a fresh list per call and does not touch the venues field. Only venues whose "active"
   * is "1" are kept; a failed API call throws, so the venues field keeps what it held.
   */
  public List<Venue> getJsonList(String appid) throws JSONException {
    Log.d("soverload","VenueList");
    JSONArray j = null;
    List<Venue> venuelist = new ArrayList<Venue>();
    try {
      j = TapCrowdApiController.getInstance().callVenueListApi(appid, "123456");
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (j != null) {
      for (int i = 0; i < j.length(); i++) {
        JSONObject jV = j.getJSONObject(i);
        Venue v = new Venue();

        // A venue without "active" throws JSONException and aborts the whole parse.
        if (jV.getString("active").equalsIgnoreCase("1")) {

          // found a venue
          Iterator<String> it = jV.keys();
          while (it.hasNext()) {
            String key = it.next();

            try{
              // Values that getString cannot return are skipped so one odd key doesn't drop the
              // venue.
              v.vars.put(key,jV.getString(key));
            }catch (Exception e){

            }
          }



          if (jV.has("schedule")) {
            String openingshours = "";

            // "schedule" may be the boolean false instead of an array
            boolean hasschedule = true;
            try{
              // getBoolean fails for an array, leaving hasschedule true; only a literal false
              // skips the schedule.
              hasschedule = jV.getBoolean("schedule");
            }catch (Exception e){

            }

            if (hasschedule) {
              JSONArray jA = jV.getJSONArray("schedule");
              for (int k=0;k<jA.length();k++) {
                JSONObject sch = jA.getJSONObject(k);

                // Produces lines like "key: caption" joined by newlines with no trailing newline,
                // e.g. two entries give "Mon: 9-17\nTue: 9-17".
                openingshours += sch.getString("key") + ": " + sch.getString("caption");
                if (k!=jA.length()-1) {
                  openingshours += "\n";
                }
              }

              v.vars.put("openinghours",openingshours);
            }

          }

          venuelist.add(v);
        }

      }
    } else {
      throw new JSONException("venue list not received");
    }
    return venuelist;
  }
}
