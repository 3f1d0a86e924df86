/*
 * One gallery image as DataBaseHelper stores it: urls, description, owning exhibitor and a
 * favourite flag, plus a thumbnail bitmap kept in memory.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import android.graphics.Bitmap;

public class ImageDescription {
	private String description;
	private String thumb;
	private String url;
	private String fav;
	private String exhibitorId;
	/**
	 * The gallery table has no column for this bitmap, so it is gone after a round trip through
	 * the database.
	 */
	private Bitmap bthumb;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the flag as text: '1' for a favourite and '0' otherwise in stored rows, or null if
	 * never set.
	 */
	public String isFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getExhibitorId() {
		return exhibitorId;
	}

	public void setExhibitorId(String exhibitorId) {
		this.exhibitorId = exhibitorId;
	}

	public Bitmap getBthumb() {
		return bthumb;
	}

	public void setBthumb(Bitmap bthumb) {
		this.bthumb = bthumb;
	}
}
