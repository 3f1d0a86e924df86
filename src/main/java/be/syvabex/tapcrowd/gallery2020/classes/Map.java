/*
 * Plain holder for one map record, with integer id, event id, display flag and timestamp fields
 * and an image URL, each read and written through a matching getter and setter.
 */
package be.syvabex.tapcrowd.gallery2020.classes;

class Map {
    private int id;

    private int eventid;

    private String imageurl;

    /**
     * Kept as a raw int; no code here interprets its values.
     */
    private int showNamesOnMap;

    private int timestamp;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }
    public int getEventid() {
        return eventid;
    }

    public void setImageurl(String imageurl){
        this.imageurl = imageurl;
    }
    public String getImageurl(){
        return imageurl;
    }

    public void setShowNamesOnMap(int showNamesOnMap){
        this.showNamesOnMap = showNamesOnMap;
    }
    public int getShowNamesOnMap(){
        return showNamesOnMap;
    }

    public void setTimestamp(int timestamp){
        this.timestamp = timestamp;
    }
    public int getTimestamp(){
        return timestamp;
    }
}
