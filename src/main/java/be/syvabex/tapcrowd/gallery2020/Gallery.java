/*
 * Shows up to five images of the venue selected in VenueMgr in an android.widget.Gallery through a
 * GalleryAdapter. When the venue has none, it shows a warning instead. All the work happens once
 * in onCreate; the image values are copied into myRemoteImages and handed to the adapter.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.adapters.GalleryAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;

import java.util.ArrayList;
import java.util.List;

public class Gallery extends Activity {
	private java.util.Map<String, Drawable> drawableMap;
	private String[] myRemoteImages;
	private List<String> images;
	private android.widget.Gallery gal;
	private Bitmap bmp;
	private Exhibitor curEx = EventDetailMgr.getInstance().selectedExhibitor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
      
	    ((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle(getString(R.string.title_gallery));
		
		gal = (android.widget.Gallery) findViewById(R.id.ga);      
		final TextView warning = (TextView) findViewById(R.id.warning);
		warning.setVisibility(View.GONE);      
		
		images = new ArrayList<String>();
		
		final Venue v = VenueMgr.getInstance().selectedVenue;
		// Keys are checked in order and missing ones are skipped, so a venue with only image1 and
		// image3 yields a two-element array with no gaps.
		if(v.get("image1") != null) {
			images.add(v.get("image1"));
		}
		if(v.get("image2") != null) {
			images.add(v.get("image2"));
		}
		if(v.get("image3") != null) {
			images.add(v.get("image3"));
		}
		if(v.get("image4") != null) {
			images.add(v.get("image4"));
		}
		if(v.get("image5") != null) {
			images.add(v.get("image5"));
		}
		 
		if(images != null) {
			myRemoteImages = new String[images.size()];
			Log.d("gallery",images.size()+"");
			for (int i = 0; i < images.size(); i++) {
				myRemoteImages[i] = images.get(i);
			}
			// The warning is made visible first and hidden again only in the non-empty branch, so
			// zero images leave the warning showing and the gallery gone.
			warning.setVisibility(View.VISIBLE);
			
			if (myRemoteImages.length == 0) {
				gal.setVisibility(View.GONE);
			} else {
				warning.setVisibility(View.GONE);
				GalleryAdapter adap = new GalleryAdapter(this);
				// The adapter receives the raw image values exactly as the venue stores them.
				adap.setMyRemoteImages(myRemoteImages);
	
				gal.setAdapter(adap);
			}
		}
	}
}
