/*
 * Holds the parts of one event's data set: schedule entries, POI type maps, POIs, the event, its
 * venue and its map, set and read through plain accessors. Map here resolves to the class of that
 * name in this package, because java.util.Map is not imported.
 */
package be.syvabex.tapcrowd.gallery2020.classes;

import java.util.HashMap;
import java.util.List;

class Data {

    private List<Schedule> schedule;

    private List<HashMap<Integer,String>> poitypes;

    private List<Poi> pois;

    private TEvent event;

    private Venue venue;

    private Map map;

    /**
     * Reports only the pois list; a null list prints as "pois:null ".
     */
    @Override
    public String toString() {
        return String.format("pois:%s ", pois);
    }

    public void setEvent(TEvent event) {
        this.event = event;
    }

    public TEvent getEvent() {
        return event;
    }

    public void setSchedule(List<Schedule> schedule) {
        this.schedule = schedule;
    }

    public List<Schedule> getSchedule() {
        return schedule;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public Map getMap() {
        return map;
    }

    public void setPois(List<Poi> pois) {
        this.pois = pois;
    }

    public List<Poi> getPois() {
        return pois;
    }

}
