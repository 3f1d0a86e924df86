// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no longer exists:
// moves the centre and zoom of its MapView.
package com.google.android.maps;

public class MapController {

	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		if (point == null) return;
		mapView.center = point;
		mapView.postInvalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.postInvalidate();
		return mapView.zoom;
	}
}
