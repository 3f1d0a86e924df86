// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no longer exists:
// a plain View with no tiles. It fills its background, draws its overlays at points projected
// from its centre and zoom (Web-Mercator pixels, 256 * 2^zoom for the world) and offers a tap to
// its overlays, topmost first. Any XML attribute (android:apiKey etc.) is accepted and ignored.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;

	private MapController controller = new MapController(this);
	private List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	void toPixels(GeoPoint p, Point out) {
		out.x = (int) Math.round(worldX(p) - worldX(center) + getWidth() / 2.0);
		out.y = (int) Math.round(worldY(p) - worldY(center) + getHeight() / 2.0);
	}

	private double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * worldSize();
	}

	private double worldY(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, zoom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, true);
			overlays.get(i).draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).tap(event.getX(), event.getY(), this)) break;
			}
		}
		return true;
	}
}
