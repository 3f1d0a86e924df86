/*
 * One session of an event: ids, timing and descriptive text, image urls, and flags for favourites
 * and agenda. Sessions sort by name ignoring case. DataBaseHelper's conference bag code uses getId
 * and getEventId and sets addedToFavorites from the stored bag.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import java.util.HashMap;

public class Session implements Comparable<Session> {
	/**
	 * Public map; nothing in this class reads or writes it.
	 */
	public HashMap<String,String> vars = new HashMap<String,String>();

	private int id;
	/**
	 * With id, this forms the key of the conferencebag row written or deleted for this session.
	 */
	private int eventId;
	/**
	 * order can be set but is never read here, so compareTo ignores it and sorts by name alone.
	 */
	private int order;
	private int sessiongroupid;
	private String name = "";
	private String description = "";
	/**
	 * Times and date stay strings in whatever form they are given; nothing here parses them.
	 */
	private String starttime = "";
	private String endtime = "";
	private String imageUrl = "";
	private String imageThumb = "";
	private String speaker = "";
	private String twitter = "";
	private String location = "";
	private String date = "";
	private String tags = "";
	private boolean allowAddToFavorites;
	/**
	 * fillConferenceBag resets addedToFavorites from the database each time; addedToAgenda has
	 * only a setter.
	 */
	private boolean addedToFavorites;
	private boolean addedToAgenda;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getSessiongroupid() {
		return sessiongroupid;
	}

	public void setSessiongroupid(int sessiongroupid) {
		this.sessiongroupid = sessiongroupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageThumb() {
		return imageThumb;
	}

	public void setImageThumb(String imageThumb) {
		this.imageThumb = imageThumb;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public boolean isAllowAddToFavorites() {
		return allowAddToFavorites;
	}

	public void setAllowAddToFavorites(boolean allowAddToFavorites) {
		this.allowAddToFavorites = allowAddToFavorites;
	}

	public boolean isAddedToFavorites() {
		return addedToFavorites;
	}

	public void setAddedToFavorites(boolean addedToFavorites) {
		this.addedToFavorites = addedToFavorites;
	}

	public void setAddedToAgenda(boolean addedToAgenda) {
		this.addedToAgenda = addedToAgenda;
	}

	@Override
	public int compareTo(Session another) {
		// Names default to '', so only setName(null) makes this throw; for example "keynote" sorts
		// before "Lunch".
		return name.compareToIgnoreCase(another.getName());
	}
}
