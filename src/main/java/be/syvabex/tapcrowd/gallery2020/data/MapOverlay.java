/*
 * A Google Maps item overlay whose markers come from its own list of OverlayItems. Each item added
 * with addOverlay is handed to the base class through size() and createItem(). Tapping any item
 * whose title is not "me" shows a popup with that title. Clicking the popup looks up the venue
 * with the same name in VenueMgr, makes it the selected venue, and opens TCLauncher with "what"
 * set to "venue".
 */
package be.syvabex.tapcrowd.gallery2020.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.TCLauncher;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MapOverlay extends ItemizedOverlay {

	private Activity activity;
	private boolean allbuttons;

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	public MapOverlay(Drawable marker, Activity a, boolean allbutt) {
		// boundCenterBottom positions the marker so the bottom centre of its image sits on the
		// item's point.
		super(boundCenterBottom(marker));
		activity = a;
		allbuttons = allbutt;
	}
	
	@Override
	public void draw (Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass is drawn, so markers appear without shadows.
		if(!shadow){
	        super.draw(canvas, mapView, shadow);
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
	
	public void addOverlay(OverlayItem overlay) {
	    mOverlays.add(overlay);
	    // populate() has to run after every add so the base class reads the new size() and creates
	    // the new item.
	    populate();
	}
	
	protected boolean onTap(final int index) {
		// Any exception raised while showing the popup is swallowed, and the tap still returns
		// false.
		try {
			// The item titled "me" gets no popup.
			if (!"me".equals(mOverlays.get(index).getTitle())){
				UI.setText(activity, R.id.popuptext, mOverlays.get(index).getTitle() + "   >");
				UI.show(activity, R.id.popuptext);
				
				// A new listener replaces the old one on each tap, so the popup always leads to
				// the item tapped most recently.
				activity.findViewById(R.id.popuptext).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    Venue dien = null;
					    // Matches titles to venue names ignoring case; with duplicates the last
					    // match wins. A venue without a "name" is skipped, as get() returns null.
					    for(Venue ven : VenueMgr.getInstance().getVenues()){
					    	if(ven.get("name") != null && ven.get("name").equalsIgnoreCase(mOverlays.get(index).getTitle())){
					    		dien = ven;
					    	}
					    }
					    if(dien != null) {
								VenueMgr.getInstance().selectedVenue = dien;
								Intent myIntent = new Intent(activity, TCLauncher.class);
								Bundle bundle = new Bundle();
								bundle.putString("what", "venue");
								myIntent.putExtras(bundle);
								activity.startActivity(myIntent);
				        }
					}
				});
			}
		} catch (Exception e){}
		return false;
	}
}
