/*
 * Shows the selected venue on a map. onCreate centres the map on the venue's point, zooms to level
 * 16 and adds one translucent marker, but only when the venue has a point. When the device is
 * offline it also shows a hint toast. doCancel and doNavigate are click handlers: doCancel hides a
 * footer box above the clicked view, and doNavigate passes the venue's "address" value to
 * Actions.doNavigate.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.data.MapOverlay;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Actions;
import be.syvabex.tapcrowd.gallery2020.utils.ApiUtils;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class GoogleMap extends MapActivity {

	@Override
	protected boolean isRouteDisplayed() { return false; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlemap);
        
        UI.setTitle(this, "Map");
        		
        MapView mv = (MapView) findViewById(R.id.map);
        mv.setBuiltInZoomControls(true);
        
        MapController mc = mv.getController();
		// A venue without a point leaves the map at its default centre.
		if(VenueMgr.getInstance().selectedVenue.getGP() != null)
			mc.setCenter(VenueMgr.getInstance().selectedVenue.getGP()); 
		mc.setZoom(16); 
		
		List<Overlay> mapOverlays = mv.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_marker);
		// An alpha of 200 out of 255 leaves the marker slightly see-through.
		drawable.setAlpha(200);
		MapOverlay mo = new MapOverlay(drawable, this, false);
        
		Venue v = VenueMgr.getInstance().selectedVenue;
		GeoPoint gp = v.getGP();

		if(gp != null){
			// add to map
			OverlayItem overlayitem = new OverlayItem(gp, "", "");
			mo.addOverlay(overlayitem);

			// The overlay joins the map only when it holds the venue's item, so a venue without a
			// point shows a bare map.
			mapOverlays.add(mo);
		}
		
		// Requests a redraw so the newly added overlay is painted.
		mv.postInvalidate();
		
		if(!ApiUtils.isConnectedToInternet(this)) 
			Toast.makeText(this, "Can't see the map?\nConnect to the network...", Toast.LENGTH_LONG).show();
    }
    
    public void doCancel(View v){
    	// Depends on the layout nesting: the clicked view sits two levels below the footer box, so
    	// changing that nesting changes what gets hidden.
    	View mapfooterbox=(View)v.getParent().getParent();
    	mapfooterbox.setVisibility(View.GONE);
    }
    
    public void doNavigate(View v){
    	Actions.doNavigate(this, VenueMgr.getInstance().selectedVenue.get("address"));
    }
}
