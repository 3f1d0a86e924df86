// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no longer exists:
// a layer a MapView draws over its background and offers taps to.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	boolean tap(float x, float y, MapView mapView) {
		return false;
	}
}
