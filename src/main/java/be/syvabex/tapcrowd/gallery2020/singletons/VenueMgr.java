/*
 * Holds the shared venue list and the venue the user picked. downloadVenues asks VenueHandler for
 * the active venues of AppMgr's current app and stores them. Until that succeeds, getVenues
 * returns null.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import be.syvabex.tapcrowd.gallery2020.data.Venue;

import java.util.List;

/**
 * The Class VenueMgr.
 */
public class VenueMgr {

  private static VenueMgr venueMgr;

  private static List<Venue> venues;

  public Venue selectedVenue;

  private VenueMgr() {

  }

  public static VenueMgr getInstance() {
    if (venueMgr == null) {
      venueMgr = new VenueMgr();
    }
    return venueMgr;
  }

  public List<Venue> getVenues() {
    return venues;
  }

  public void setVenues(List<Venue> venues) {
    VenueMgr.venues = venues;
  }

  public static void downloadVenues() throws Exception {

    VenueHandler myVenueHandler = VenueHandler.getInstance();
    // If the handler throws, setVenues is never reached and the previous list stays.
    getInstance().setVenues(myVenueHandler
            .getJsonList(AppMgr.getInstance().getApp().getId() + ""));
  }

}
