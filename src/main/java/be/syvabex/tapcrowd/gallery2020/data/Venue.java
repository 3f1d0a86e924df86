/*
 * Represents a venue: an attribute map read through get(), a list of POIs, and a GeoPoint built
 * lazily from the "lat" and "lon" entries. The setDistance methods write a "distance" entry back
 * into the same map, so it can be read like any other attribute.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Venue {
	private List<Poi> pois;
	private GeoPoint gp;
	
	public HashMap<String,String> vars = new HashMap<String,String>();

	public Venue(){
		
		pois = new ArrayList<Poi>();
		
	}

	
	/**
	 * Null for a missing key or an empty string.
	 */
	public String get(String id)
	{
		// For example, {"name":""} gives null for "name", and {"name":"Hall"} gives "Hall".
		return vars.containsKey(id) ? 
			(vars.get(id).equalsIgnoreCase("") ? null : 
				vars.get(id).toString())
				: null;	}

	
	public void addPoi(Poi p){
		
		pois.add(p);
		
	}
	
	/**
	 * Converts degrees to integer microdegrees, so "50.85" becomes 50850000, and caches the point.
	 * If both values end up 0, no point is cached, so the method returns null and recomputes on
	 * the next call. A non-numeric value throws NumberFormatException.
	 */
	public GeoPoint getGP(){
		
		if (gp == null){
			int tlat = 0;
			int tlon = 0;
			// get() yields null for missing or empty values
			if (get("lat") != null) {
				double dlat = Double.parseDouble(get("lat"));
				// The cast truncates toward zero.
				tlat = (int)(dlat*1E6);
			}
			if (get("lon") != null) {
				double dlon = Double.parseDouble(get("lon"));
				tlon = (int)(dlon*1E6);
			}
			if (tlat != 0 || tlon != 0) {
				gp = new GeoPoint(tlat, tlon);
			}
		}
		return gp;
	}


	public void setPois(List<Poi> pois) {
		this.pois = pois;
	}


	public List<Poi> getPois() {
		return pois;
	}
	
	public void setDistance(String slat, String slon){
		int tlat = 0;
		int tlon = 0;
		if (slat != null && !slat.equalsIgnoreCase("")) {
			double dlat = Double.parseDouble(slat);
			tlat = (int)(dlat*1E6);
		}
		if (slon != null && !slon.equalsIgnoreCase("")) {
			double dlon = Double.parseDouble(slon);
			tlon = (int)(dlon*1E6);
		}
		if (tlat == 0 && tlon == 0) {
			vars.put("distance", "");
		}
		else {
			// TODO: do calculation for calculating distance between two geopoints
			vars.put("distance", "TODO");
		}
	}
	
	/**
	 * Requires non-empty "lat" and "lon" entries; otherwise parseDouble throws. distanceBetween
	 * writes the distance in metres into res[0], which is stored as its decimal string.
	 */
	public void setDistance(Location myloc){
		float[] res = new float[1];
		Location.distanceBetween(myloc.getLatitude(), myloc.getLongitude(), Double.parseDouble(get("lat")),	Double.parseDouble(get("lon")), res);
		vars.put("distance", res[0]+"");
	}
	
		
	
}
