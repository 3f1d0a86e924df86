/*
 * Holds one exhibitor. Text fields default to empty strings, the category and brand lists hold
 * ids, and the gallery and thumbs lists collect image urls only through their add methods.
 * toString returns the name, so views that call toString show it.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import java.util.ArrayList;
import java.util.List;

public class Exhibitor {
	private int id;
	private String name = "";
	private String homepage = "";
	private String telephone = "";
	/**
	 * Position and size are kept as strings; nothing here parses them.
	 */
	private String x1 = "";
	private String y1 = "";
	private String width = "";
	private String height = "";
	private String boothnumber = "";
	private String description = "";
	private String imageUrl = "";
	/**
	 * Holds category and brand ids, not objects; setting null replaces the empty-list default.
	 */
	private List<Integer> exhibitorCategories = new ArrayList<Integer>();
	private List<Integer> exhibitorBrands = new ArrayList<Integer>();
	/**
	 * gallery and thumbs have no getters and nothing here clears them, so adding the same url
	 * twice stores it twice.
	 */
	private List<String> gallery = new ArrayList<String>();
	private List<String> thumbs = new ArrayList<String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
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

	public String getBoothnumber() {
		return boothnumber;
	}

	public void setBoothnumber(String boothnumber) {
		this.boothnumber = boothnumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<Integer> getExhibitorCategories() {
		return exhibitorCategories;
	}

	public void setExhibitorCategories(List<Integer> exhibitorCategories) {
		this.exhibitorCategories = exhibitorCategories;
	}

	public List<Integer> getExhibitorBrands() {
		return exhibitorBrands;
	}

	public void setExhibitorBrands(List<Integer> exhibitorBrands) {
		this.exhibitorBrands = exhibitorBrands;
	}

	public void addToGallery(String url) {
		gallery.add(url);
	}

	public void addToThumb(String thumb) {
		thumbs.add(thumb);
	}

	@Override
	public String toString() {
		return name;
	}
}
