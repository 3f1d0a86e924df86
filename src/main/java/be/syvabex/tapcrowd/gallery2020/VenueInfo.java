/*
 * Shows details for the venue selected in VenueMgr: name, address and thumbnail, then contact,
 * opening-hours and info cells, and a map centred on the venue with one marker. Values are read
 * with string keys through Venue.get, and a null result means the field is absent, so the cell and
 * its separator are skipped. Phone and mail cells call Actions on click. Public methods taking a
 * View hide a popup container, start navigation to the venue address or open GoogleMap, and
 * showPopUp shows the popup_navigate layout at the bottom of the screen.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import be.syvabex.tapcrowd.gallery2020.data.MapOverlay;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.gui.InfoCell;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Actions;
import be.syvabex.tapcrowd.gallery2020.utils.ImageThreadLoader;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class VenueInfo extends MapActivity
{
	/**
	 * The field initializer runs at construction time. onCreate reads the selection again, and the
	 * click listeners use whatever value v holds when they fire.
	 */
	Venue v = VenueMgr.getInstance().selectedVenue;
	
	boolean firstrun = true;
	PopupWindow pw;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.info1 );
        
        v = VenueMgr.getInstance().selectedVenue;
        
        UI.setTitle(this, getString(R.string.title_info));
        
        UI.setText(this, R.id.name, 	v.get("name"));
        UI.setText(this, R.id.sub1, 	v.get("address"));
        
        // NETWORK
    	ImageThreadLoader itl = new ImageThreadLoader(this);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		// The same string is set as the view's tag and passed as the key to displayImage.
		icon.setTag("thumb_venue_" + v.get("id"));
		itl.displayImage( v.get("image1_thumb"), this, icon, "thumb_venue_" + v.get("id"));
	        
	        
    	// The contact separator appears only if at least one of telephone, email or fax is
    	// present, so it never heads an empty section.
    	if(v.get("telephone") != null || v.get("email") != null || v.get("fax") != null)
    		UI.addSep(this, "Contact informatie");
    	
    	if(v.get("telephone") != null)
    	{
	        InfoCell cl = new InfoCell(this, v.get("telephone"), R.drawable.phone,R.drawable.arrow);
	        // The number is read again from v at click time rather than captured when the cell is
	        // built.
	        cl.setOnClickListener( new View.OnClickListener(){ public void onClick(View view){	Actions.doCall(VenueInfo.this, v.get("telephone")); }});
	        UI.addCell(this, cl);
    	}
    	
    	if(v.get("email") != null)
    	{
	        InfoCell cl = new InfoCell(this, "Send mail", R.drawable.email, R.drawable.arrow);
	        cl.setOnClickListener( new View.OnClickListener(){ public void onClick(View view){ Actions.doMail(VenueInfo.this, v.get("email")); }});
	        UI.addCell(this, cl);
    	}
    	
    	// Fax gets no icons (0, 0) and no click action; it is text only.
    	if(v.get("fax") != null)
	        UI.addCell(this, new InfoCell(this, "Fax: " + v.get("fax"), 0, 0));
    	
    	if(v.get("openinghours") != null)
    	{
	        UI.addSep(this, "Openingsuren");
	        UI.addCell(this, new InfoCell(this, v.get("openinghours"), 0, 0));
    	}
    	
    	if(v.get("info") != null)
    	{
	        UI.addSep(this, "Algemene info");
	        InfoCell cl = new InfoCell(this, v.get("info"), 0, 0);
	        // General info uses a smaller 14 font size than the other cells.
	        cl.setSize(14f);
	        UI.addCell(this, cl);
    	}

        MapView mv = (MapView) findViewById(R.id.bannerview);
        
        MapController mc = mv.getController();
        if(v.getGP() != null)
        	mc.setCenter(v.getGP());
        // The map is centred and zoomed before the marker is prepared.
        mc.setZoom(18);

        List<Overlay> mapOverlays = mv.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.map_marker);
        // Alpha runs from 0 to 255, so 200 makes the marker slightly see-through.
        drawable.setAlpha(200);
        MapOverlay mo = new MapOverlay(drawable, this, true);
        
        GeoPoint gp = v.getGP();
       
        // Without a GeoPoint no marker overlay is added at all.
        if(gp != null)
        {
        	OverlayItem overlayitem = new OverlayItem(gp, "", "");
        	mo.addOverlay(overlayitem);
        	mapOverlays.add(mo);      
        }
        
        // Asks the map to redraw so that the newly added overlay appears.
        mv.postInvalidate();
    }
    
    public void doCancel(View v)
    {
    	((View) v.getParent().getParent()).setVisibility(View.GONE);
    	pw.dismiss();
    }
    
    public void doNavigate(View v)
    {
    	// Reads the current selection from VenueMgr rather than the v field.
    	Actions.doNavigate(this, VenueMgr.getInstance().selectedVenue.get("address") );
    }
    
    public void doMap(View v)
    {
    	startActivity(new Intent(this, GoogleMap.class));
    }

    
    public void showPopUp(View v)
    {        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The final true makes the popup focusable. It fills the screen width and is as tall as
        // its content.
        pw = new PopupWindow(inflater.inflate(R.layout.popup_navigate, null, false),
	               ViewGroup.LayoutParams.FILL_PARENT, 
	               ViewGroup.LayoutParams.WRAP_CONTENT, 
	               true);
        
        pw.showAtLocation((View) this.findViewById(R.id.info_main), Gravity.BOTTOM, 0, 0);
    }
    

    
	@Override
	protected boolean isRouteDisplayed() 
	{
		// No route is drawn on this map.
		return false;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
}
