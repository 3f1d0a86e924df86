/*
 * Shows the selected venue on a map with a marker. When a location provider is available, a second
 * marker shows the device position and is redrawn on every location update. onCreate picks the
 * best enabled provider for fine accuracy, draws the last known fix, registers a listener, then
 * adds the venue marker through setMarkers. onResume recentres on the selected venue every time
 * the screen returns and relies on mv being set in onCreate.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import be.syvabex.tapcrowd.gallery2020.data.MapOverlay;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class VenueMap extends MapActivity  
{
	LocationManager lm;
	Location myloc;
	MapOverlay mo;
	MapOverlay myLocationOverlay;
	LocationListener listener;
	MapView mv;
	Venue v;
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(VenueMgr.getInstance().selectedVenue.getGP() != null)
			mv.getController().setCenter(VenueMgr.getInstance().selectedVenue.getGP());
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venue_map);
        
        v = VenueMgr.getInstance().selectedVenue;
        mv = (MapView) findViewById(R.id.mapview);
        
        ((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle("Map");

        Criteria cr = new Criteria();
        cr.setAccuracy(Criteria.ACCURACY_FINE);
        
    	lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	// Passing true returns only enabled providers. A null or empty result skips all
    	// own-location handling.
    	String prov = lm.getBestProvider(cr, true);

    	
    	if(prov != null && !prov.equals(""))
    	{
	    	// The last known fix may be null, and showOwnLocation then draws nothing until the
	    	// first update arrives.
	    	myloc = lm.getLastKnownLocation(prov);
	    	
			showOwnLocation();
			
			listener = new LocationListener() 
			{
				public void onLocationChanged(Location location) 
				{
					myloc = location;
					showOwnLocation();
				}
			
				public void onProviderDisabled(String provider) {}
				public void onProviderEnabled(String provider) {}
				public void onStatusChanged(String provider, int status, Bundle extras) {}
			};
			
			// A minimum time and distance of 0 request every update the provider sends.
			lm.requestLocationUpdates(prov, 0, 0, listener);
    	}
    	
		setMarkers();
    }
	

    public void setMarkers()
    {
        MapView mv = (MapView) findViewById(R.id.mapview);
        List<Overlay> mapOverlays = mv.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
        drawable.setAlpha(200);
        mo = new MapOverlay(drawable, this, false);
        
        // The venue marker is added only when the venue has a GeoPoint.
        if(v.getGP() != null)
        {
        	OverlayItem overlayitem = new OverlayItem(v.getGP(), v.get("name"), v.get("name"));
        	mo.addOverlay(overlayitem);
        }

        if(mo != null)
        {
        	mapOverlays.add(mo);      
        }
    }
    
    public void showOwnLocation()
    {
    	if(myloc != null)
    	{
    		MapView mv = (MapView) findViewById(R.id.mapview);
    		List<Overlay> mapOverlays = mv.getOverlays();
    		Drawable drawable = this.getResources().getDrawable(R.drawable.marker2);
    		drawable.setAlpha(200);
    		
			try { mapOverlays.remove(myLocationOverlay); } catch (Exception e) {}
    		myLocationOverlay = new MapOverlay(drawable, this, false);
        
	    	// GeoPoint uses integer microdegrees, so degrees are multiplied by 1e6 and truncated.
	    	// For example, a latitude of 51.05 becomes 51050000.
	    	GeoPoint gp = new GeoPoint((int)(myloc.getLatitude() * 1e6), (int)(myloc.getLongitude() * 1e6));
	    	OverlayItem overlayitem = new OverlayItem(gp, "me", "me");
	    	myLocationOverlay.addOverlay(overlayitem);

			mapOverlays.add(myLocationOverlay); 
			mv.postInvalidate();
    	}
    }

	@Override
	protected void onDestroy()
	{
		if(listener != null)
			lm.removeUpdates(listener);
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() 
	{
		// No route is drawn on this map.
		return false;
	}
}
