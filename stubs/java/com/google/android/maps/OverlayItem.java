// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no longer exists:
// one marker of an ItemizedOverlay.
package com.google.android.maps;

public class OverlayItem {

	private GeoPoint point;
	private String title;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
