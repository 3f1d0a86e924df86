/*
 * Shows every venue from VenueMgr both as a list and as map markers, and the two sub-tab buttons
 * switch between them through a ViewSwitcher. onCreate fills the list first because setListAdapter
 * loads the venues field that setMarkers and showOwnLocation read. When a location provider is
 * enabled, the last known fix and later updates become the user's position, and each venue's
 * distance is set from it. Tapping a list row stores that venue as selected and opens
 * VenueTabsActivity.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import be.syvabex.tapcrowd.gallery2020.adapters.VenueSelectorAdapter;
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

public class AppVenueSelector extends MapActivity {
	/**
	 * Loaded from VenueMgr in setListAdapter and null until then; setMarkers creates no markers
	 * while it is null.
	 */
	private List<Venue> venues;
	private VenueSelectorAdapter adap;
	private LocationManager lm;
	private Location myloc;
	/**
	 * Overlay item for the user's own position, rebuilt by showOwnLocation on each accepted fix;
	 * it stays null while no location is known.
	 */
	private OverlayItem me;
	private MapOverlay myLocationOverlay;
	private LocationListener locationListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_places_tab);
		
		// Setting the titlelayout
		((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle("Places");
		
		// Setting the list
		clickLijst(new View(getApplicationContext()));
		
		// Setting map overlays
		setMarkers();
		
		// Getting location service
		Criteria cr = new Criteria();
		
    	cr.setAccuracy(Criteria.ACCURACY_FINE);
    	this.lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	
    	// With enabledOnly true only providers currently switched on are considered, and null
    	// comes back when none fits the fine-accuracy criteria.
    	String prov = lm.getBestProvider(cr, true);
    	
    	if (prov != null && prov != "") {
    		// Null when the provider has no cached fix, in which case showOwnLocation does
    		// nothing.
    		this.myloc = lm.getLastKnownLocation(prov);
    		
    		showOwnLocation();
    		
    		myLocationOverlay = new MapOverlay(getResources().getDrawable(R.drawable.marker2), this, false);
    		myLocationOverlay.addOverlay(me);
    		((MapView) findViewById(R.id.mapview)).getOverlays().add(myLocationOverlay);
    	
	    	locationListener = new LocationListener() {
			    public void onLocationChanged(Location location) {
			    	// Updates that moved one metre or less from the stored fix are ignored, so
			    	// distances are not recomputed on jitter. The first update always passes
			    	// because myloc may still be null.
			    	if (myloc == null || location.distanceTo(myloc) > 1) {
			    		myloc = location;
			    		
			    		showOwnLocation();
			    	}
			    }
			    
			    public void onStatusChanged(String provider, int status, Bundle extras) {}
	
			    public void onProviderEnabled(String provider) {}
	
			    public void onProviderDisabled(String provider) {}
			  };
			  
			// Zero minimum time and distance ask for every update the provider produces; the
			// one-metre check in the listener does the filtering.
			lm.requestLocationUpdates(prov, 0, 0, locationListener);
    	}
	}
	
	
	/**
	 * GeoPoint holds microdegrees as int, so coordinates are multiplied by one million and
	 * truncated; for example, latitude 50.85 becomes 50850000. Each venue then gets its distance
	 * from this position.
	 */
	public void showOwnLocation() {
    	if (this.myloc != null) {
    		MapView mv = (MapView) findViewById( R.id.mapview );
	    	List<Overlay> mapOverlays = mv.getOverlays();
	    	Drawable drawable = this.getResources().getDrawable(R.drawable.marker2);
	    	drawable.setAlpha(200);
	    	
	    	// Overlay item for own location
	    	
	    	GeoPoint gp = new GeoPoint((int)(this.myloc.getLatitude()*1000000), 
	    							   (int)(this.myloc.getLongitude()*1000000));
	    	
	    	me = new OverlayItem(gp, "me", "me");
	    	if (myLocationOverlay != null) {
	    		mapOverlays.remove(myLocationOverlay);
	    		myLocationOverlay = new MapOverlay(drawable, this, false);
	    		myLocationOverlay.addOverlay(me);
	    		mapOverlays.add(myLocationOverlay);
	    		mv.postInvalidate();
	    	}
	    	
	    	for (Venue v : venues) {
	    		v.setDistance(myloc);
	    	}
    	}
	}
	
	private void setListAdapter() {
		venues = VenueMgr.getInstance().getVenues();
		
		if (venues != null) {
			ListView lv = (ListView) findViewById(R.id.list);
			
			adap = new VenueSelectorAdapter(this, venues, lv);
			lv.setAdapter(adap);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Looks the venue up by row position in the manager's current list, so rows
					// must stay in VenueMgr's list order.
					Venue venue = VenueMgr.getInstance().getVenues().get(position);
					
					if (venue != null) {
						VenueMgr.getInstance().selectedVenue = venue;
						
						Intent intent = new Intent(getBaseContext(), VenueTabsActivity.class);
						startActivity(intent);
					}
				}
			});
		}
	}
	
	public void clickLijst(View v) {
		// Reloads venues and builds a new adapter on every tap of the list button.
		setListAdapter();
    	ViewSwitcher switcher = (ViewSwitcher) findViewById(R.id.profileSwitcher);
    	// After this method child 0, the list, is displayed. showPrevious runs only when the map
    	// is showing, so repeated clicks leave the list in place.
    	if (switcher.getDisplayedChild() == 1) {
    		switcher.showPrevious();
    	}
    	TextView btn1 = (TextView) findViewById(R.id.btnLijst);
    	TextView btn2 = (TextView) findViewById(R.id.btnMap);
    	btn1.setTextAppearance(getApplicationContext(), R.style.subtabs_selected);
     	btn2.setTextAppearance(getApplicationContext(), R.style.subtabs_unselected);
     	btn1.setBackgroundResource(R.color.subtabs_selected_bg);
     	btn2.setBackgroundResource(R.color.subtabs_unselected_bg);
	}
	
	public void clickMap(View v) {
		ViewSwitcher switcher = (ViewSwitcher) findViewById(R.id.profileSwitcher);
    	if (switcher.getDisplayedChild() == 0) {
    		switcher.showNext();
    	}
    	// The local names are swapped relative to clickLijst, so the same styling lines highlight
    	// the Map button and dim the List button.
    	TextView btn2 = (TextView) findViewById(R.id.btnLijst);
    	TextView btn1 = (TextView) findViewById(R.id.btnMap);
    	btn1.setTextAppearance(getApplicationContext(), R.style.subtabs_selected);
     	btn2.setTextAppearance(getApplicationContext(), R.style.subtabs_unselected);
     	btn1.setBackgroundResource(R.color.subtabs_selected_bg);
     	btn2.setBackgroundResource(R.color.subtabs_unselected_bg);
	}
	
    public void setMarkers() {
    	MapView mv = (MapView) findViewById( R.id.mapview );
    	List<Overlay> mapOverlays = mv.getOverlays();
    	Drawable drawable = this.getResources().getDrawable(R.drawable.marker2);
    	drawable.setAlpha(200);
    	
    	MapOverlay mo = new MapOverlay(drawable, this, false);
    	
    	if (venues != null) {
	    	for(int i = 0; i < venues.size(); i++) {
	    		Venue v = venues.get(i);
	    		
	    		// Venues without a GeoPoint get no marker.
	    		if (v.getGP() != null) {
		    		OverlayItem overlayitem = new OverlayItem(v.getGP(), v.get("name"), v.get("name"));
		    		mo.addOverlay(overlayitem);
	    		}
	    	}
	    	
	    	// The overlay is added whenever venues is non-null, even if no venue had coordinates.
	    	mapOverlays.add(mo);
    	}
    }
    
	@Override
	protected void onDestroy() {
		if (locationListener != null)
			lm.removeUpdates(locationListener);
		super.onDestroy();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map; MapActivity requires subclasses to report this.
		return false;
	}
}
