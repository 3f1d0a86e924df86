/*
 * Point of interest on an event map: position and size as strings, a type id and category ids; id
 * and event id can only be set here.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import java.util.List;

public class Poi {
	private String id;
	private String eventid;
	private String name;
	private String x1;
	private String y1;
	private String width;
	private String height;
	private String poitypeid;
	/**
	 * distanceTo and poiCategories have getters but no setters. They get values only when Gson
	 * fills the object field by field, as when DataBaseHelper reads an event's detail JSON, and
	 * are null otherwise.
	 */
	private String distanceTo;
	private List<Integer> poiCategories;

	public void setId(String id) {
		this.id = id;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getX1() {
		return x1;
	}

	public void setX1(String x1) {
		this.x1 = x1;
	}

	public String getY1() {
		return y1;
	}

	public void setY1(String y1) {
		this.y1 = y1;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPoitypeid() {
		return poitypeid;
	}

	public void setPoitypeid(String poitypeid) {
		this.poitypeid = poitypeid;
	}

	public String getDistanceTo() {
		return distanceTo;
	}

	public List<Integer> getPoiCategories() {
		return poiCategories;
	}
}
