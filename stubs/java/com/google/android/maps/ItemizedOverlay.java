// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no longer exists:
// a layer of markers read from createItem/size at populate(); draws each item's marker at its
// projected point and sends a tap inside a marker to onTap(index). Null items are skipped.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		List<Item> read = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			read.add(createItem(i));
		}
		items = read;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) return;
		Point p = new Point();
		for (Item item : items) {
			if (item == null) continue;
			mapView.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	boolean tap(float x, float y, MapView mapView) {
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i) == null) continue;
			mapView.toPixels(items.get(i).getPoint(), p);
			if (defaultMarker.getBounds().contains((int) x - p.x, (int) y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
