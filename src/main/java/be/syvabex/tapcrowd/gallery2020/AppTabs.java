/*
 * A two-tab screen whose `events` flag picks the active tab: events or venues. The events tab
 * fills the info_main layout with event rows, either grouped into current, upcoming and past
 * sections or filtered by name. The venues tab switches between a list and a map. One search box,
 * toggled by the search key, filters whichever tab is active. Choosing an event stores it in
 * EventMgr.selectedEvent and opens Splash2. Choosing a venue stores it in VenueMgr.selectedVenue
 * and opens TCLauncher with "what" set to "venue".
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import be.syvabex.tapcrowd.gallery2020.adapters.UniversalAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.MapOverlay;
import be.syvabex.tapcrowd.gallery2020.data.UniversalListObject;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;
import be.syvabex.tapcrowd.gallery2020.utils.ApiUtils;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.Images;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppTabs extends MapActivity {
	List<Object> list;
	ListView lv_venue;
	/**
	 * The venues the list shows, in its order.
	 */
	private List<Venue> shown;
	
	private TextView tab1,tab2;
	private TextView subtab1,subtab2;	
	
	/**
	 * True while the event tab is active. It decides what the search text filters and what closing
	 * the search restores.
	 */
	private boolean events = true;
	/**
	 * True means the next search-key press opens the box; onSearchRequested flips it on every
	 * press.
	 */
	private boolean search = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citytabs);
		
		tab1 = (TextView)findViewById(R.id.tab1);
		tab2 = (TextView)findViewById(R.id.tab2);
		subtab1 = (TextView)findViewById(R.id.subtab1);
		subtab2 = (TextView)findViewById(R.id.subtab2);
			
		tab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only switches when the other tab is active, so tapping the current tab does not
				// clear the search text.
				if(events == false)
					showEventTab();
			}
		});	
		tab2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(events == true)
					showVenueTab();
			}
		});	
		subtab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showVenueList();
			}
		});	
		subtab2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showVenueMap();
			}
		});	
		
		lv_venue = (ListView) findViewById(R.id.lv_venue);
		// Filled before the click listener is attached, so `shown` already matches the adapter
		// rows.
		showVenues(VenueMgr.getInstance().getVenues());
		lv_venue.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// `shown` is the exact list given to the adapter, so positions map to filtered
				// venues. After filtering to [A, B], tapping row 1 selects B.
				VenueMgr.getInstance().selectedVenue = shown.get(position);
				Intent intent = new Intent(AppTabs.this, TCLauncher.class);
				Bundle bundle = new Bundle();
				bundle.putString("what", "venue");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		((EditText) findViewById(R.id.searchbox)).setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the box and the keyboard but keeps the text, so the current
				// filter stays applied.
				if(hasFocus == false) {
					findViewById(R.id.ll_searchbox).setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		
		((EditText) findViewById(R.id.searchbox)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text restores the full view. Otherwise the lowercased text is matched as a
				// substring of names: "Hall" becomes "hall" and matches "Main Hall".
				String st = s.toString().toLowerCase();
				if(events) {
					if(st.equalsIgnoreCase("")){
						fillLists();
					}
					else{
						fillList(st);
					}
				} else {
					if(st.equalsIgnoreCase("")) {
						showVenues(VenueMgr.getInstance().getVenues());
					} else {
						List<Venue> temp = new ArrayList<Venue>();
						for(Venue v : VenueMgr.getInstance().getVenues()) {
							if(v.get("name").toLowerCase().contains(st))
								temp.add(v);
						}
			    		showVenues(temp);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		list = new ArrayList<Object>();
		// Builds the event sections, selects the list subtab and then the event tab, so the screen
		// opens on events with the venue list ready behind it.
		fillLists();
		showVenueList();
		showEventTab();

		fillMap("");
		MapView mv = (MapView) findViewById(R.id.map);
		mv.setBuiltInZoomControls(true);
		MapController mc = mv.getController();
		// Centres on the first venue only when it has a GeoPoint; the zoom is set to 16 either
		// way.
		if(VenueMgr.getInstance().getVenues().get(0).getGP() != null)
			mc.setCenter(VenueMgr.getInstance().getVenues().get(0).getGP());
		mc.setZoom(16);
		
		lv_venue.requestFocus();
	}


	/**
	 * Clears info_main and rebuilds a single flat section holding events whose name contains qry,
	 * ignoring case; qry itself is passed to UI.addSep before the rows.
	 */
	private void fillList(String qry){
		LinearLayout main = (LinearLayout) findViewById(R.id.info_main);
		main.removeAllViews();
	
		UI.addSep(this, qry);
		
		for (final Event e : EventMgr.getInstance().getEvents()) {
			if(e.getName().toLowerCase().contains(qry.toLowerCase())){
				LayoutInflater inflater = getLayoutInflater();
				View rowView = inflater.inflate(R.layout.cell_universal, null);

				UI.setText(rowView, R.id.name, e.getName());
				UI.setText(rowView, R.id.sub1, Converter.YYYYMMDDtoString(this, e.getDateFrom(),e.getDateTo()));
				((TextView)rowView.findViewById(R.id.sub2)).setVisibility(View.GONE);
				
				Images.fromUrl(this, e.getLogo(), "logo"+e.getId(), (ImageView) rowView.findViewById(R.id.icon));
				
				rowView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Details open when the device is online or isDetailed() is "1"; otherwise
						// a toast asks for a network connection.
						if(ApiUtils.isConnectedToInternet(AppTabs.this) || e.isDetailed().equalsIgnoreCase("1")){
							EventMgr.getInstance().selectedEvent = e;
							Intent intent = new Intent(AppTabs.this, Splash2.class);
							Bundle bundle = new Bundle();
							bundle.putString("operation", "geteventdetails");
							intent.putExtras(bundle);
							startActivity(intent);
						}
						else {
							Toast.makeText(AppTabs.this,"Please connect to the network to download event details...", Toast.LENGTH_LONG).show();
						}
					}
				});		
				main.addView(rowView);
				main.invalidate();
			}
		}	
	}
	
	/**
	 * Builds one MapOverlay of venue markers and centres on the first venue. An empty query takes
	 * every venue; any other query keeps only venues whose whole name equals it ignoring case, not
	 * a substring as the list filter does.
	 */
	private void fillMap(String query) {
		MapView mv = (MapView) findViewById(R.id.map);
		mv.setBuiltInZoomControls(true);
		MapController mc = mv.getController();
		if(VenueMgr.getInstance().getVenues().get(0).getGP() != null)
			mc.setCenter(VenueMgr.getInstance().getVenues().get(0).getGP());
		mc.setZoom(16);
		
		List<Overlay> mapOverlays = mv.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker2);
		// Alpha 200 out of 255 leaves the markers slightly see-through.
		drawable.setAlpha(200);
		MapOverlay mo = new MapOverlay(drawable, this, false);
		List<Venue> temp = new ArrayList<Venue>();
		if(query.equalsIgnoreCase(""))
			temp = VenueMgr.getInstance().getVenues();
		else {
			for(Venue v:VenueMgr.getInstance().getVenues()) {
				if(v.get("name").toLowerCase().equalsIgnoreCase(query.toLowerCase()))
					temp.add(v);
			}
		}
		for(Venue v : temp) {
			GeoPoint gp = v.getGP();
			// Venues without a GeoPoint get no marker.
			if(gp != null) {
				OverlayItem overlayitem = new OverlayItem(gp, v.get("name"), v.get("name"));
				mo.addOverlay(overlayitem);
			}
		}
		// The overlay is appended to the map's overlay list; postInvalidate asks for a redraw.
		mapOverlays.add(mo);
		mv.postInvalidate();

		if(!ApiUtils.isConnectedToInternet(this))
			Toast.makeText(this, "Zie je geen map? Connecteer dan met het netwerk...", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Rebuilds info_main as up to three sections: current, upcoming and past, in that order, each
	 * added only when it is non-empty.
	 */
	private void fillLists() {
		LinearLayout main = (LinearLayout) findViewById(R.id.info_main);
		main.removeAllViews();

		List<Event> past = new ArrayList<Event>();
		List<Event> now = new ArrayList<Event>();
		List<Event> futur = new ArrayList<Event>();

		SimpleDateFormat datein = new SimpleDateFormat("yyyyMMdd");
		Date d = new Date();
		String datenow = datein.format(d);
		// Today as a yyyyMMdd integer, so a later day always compares greater.
		int dnow = Integer.parseInt(datenow);
		for(Event e : EventMgr.getInstance().getEvents()) {
			String datestart = e.getDateFrom();
			String datestop = e.getDateTo();
			// Day, month and year are cut from characters 8-10, 5-7 and 0-4 of each date string
			// and passed to Converter.dateToInt; the results are compared directly with dnow.
			int start = Converter.dateToInt(datestart.substring(8,10),datestart.substring(5,7),datestart.substring(0,4));
			int stop = Converter.dateToInt(datestop.substring(8,10),datestop.substring(5,7),datestop.substring(0,4));
			// With start <= stop the three tests are exclusive: an event running today goes to
			// now, one starting later goes to futur, and one that has ended goes to past.
			if((dnow >= start) && (dnow <= stop)) {
				now.add(e);
			}
			if(dnow < start) {
				futur.add(e);
			}
			if(dnow > stop){
				past.add(e);
			}
		}
		if(now.size() > 0) {
			UI.addSep(this, "Huidige evenementen");
			showList(now);
		}
		if(futur.size() > 0) {
			UI.addSep(this, "Volgende evenementen");
			showList(futur);
		}
		if(past.size() > 0) {
			UI.addSep(this, "Vorige evenementen");
			showList(past);
		}
	}
	
	/**
	 * Appends rows to info_main without clearing it, so callers clear first and call it once per
	 * section.
	 */
	private void showList(List<Event> list){
		for(final Event e : list){
			LayoutInflater inflater = getLayoutInflater();
			View rowView = inflater.inflate(R.layout.cell_universal, null);
			// Offline events whose isDetailed() is "0" hide imageView1. INVISIBLE keeps its space,
			// so the rows stay aligned.
			if(( ApiUtils.isConnectedToInternet(this)==false) && (e.isDetailed().equalsIgnoreCase("0")))
				rowView.findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
			
			UI.setText(rowView, R.id.name, e.getName());
			UI.setText(rowView, R.id.sub1, Converter.YYYYMMDDtoString(this, e.getDateFrom(),e.getDateTo()));
			((TextView)rowView.findViewById(R.id.sub2)).setVisibility(View.GONE);
			
			Images.fromUrl(this, e.getLogo(), "logo"+e.getId(), (ImageView) rowView.findViewById(R.id.icon));
			
			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if((ApiUtils.isConnectedToInternet(AppTabs.this)==true) || (e.isDetailed().equalsIgnoreCase("1"))){
						EventMgr.getInstance().selectedEvent = e;
						Intent intent = new Intent(AppTabs.this, Splash2.class);
						Bundle bundle = new Bundle();
						bundle.putString("operation", "geteventdetails");
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else {
						Toast.makeText(AppTabs.this,"Please connect to the network to download event details...", Toast.LENGTH_LONG).show();
					}
				}
			});
			LinearLayout main = (LinearLayout) findViewById(R.id.info_main);
			main.addView(rowView);
		}
	}
	
	/**
	 * Marks the event tab active, closes and clears the search box with its keyboard, restyles
	 * both tabs and shows switcher child 0.
	 */
	private void showEventTab() {
		events = true;
		findViewById(R.id.ll_searchbox).setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.ll_searchbox).getWindowToken(), 0);
		((TextView) findViewById(R.id.searchbox)).setText("");
		
		tab1.setTextAppearance(getApplicationContext(), R.style.bold);
		tab2.setTextAppearance(getApplicationContext(), R.style.normal);
		tab1.setBackgroundResource(R.drawable.tab1_sel);
		tab2.setBackgroundResource(R.drawable.tab2_unsel);
		ViewSwitcher vs = (ViewSwitcher)findViewById(R.id.switcher);
		vs.setDisplayedChild(0);
	}

	/**
	 * Mirror of showEventTab for venues: marks them active, clears the search and shows switcher
	 * child 1.
	 */
	private void showVenueTab() {
		events = false;
		findViewById(R.id.ll_searchbox).setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.ll_searchbox).getWindowToken(), 0);
		((TextView) findViewById(R.id.searchbox)).setText("");
		tab2.setTextAppearance(getApplicationContext(), R.style.bold);
		tab1.setTextAppearance(getApplicationContext(), R.style.normal);
		
		tab2.setBackgroundResource(R.drawable.tab2_sel);
		tab1.setBackgroundResource(R.drawable.tab1_unsel);	
		((ViewSwitcher)findViewById(R.id.switcher)).setDisplayedChild(1);
	}	
	
	/**
	 * Highlights the list subtab and shows venueswitcher child 0; showVenueMap does the same for
	 * the map at child 1.
	 */
	private void showVenueList() {
		subtab1.setTextAppearance(getApplicationContext(), R.style.bold);
		subtab2.setTextAppearance(getApplicationContext(), R.style.normal);
		subtab1.setTextColor(Color.WHITE);
		subtab2.setTextColor(Color.LTGRAY);
		subtab1.setBackgroundResource(R.drawable.sub_tab_bg_sel);
		subtab2.setBackgroundResource(R.drawable.sub_tab_bg_unsel);
		
		((ViewSwitcher)findViewById(R.id.venueswitcher)).setDisplayedChild(0);
	}
	
	private void showVenueMap() {
		subtab2.setTextAppearance(getApplicationContext(), R.style.bold);
		subtab1.setTextAppearance(getApplicationContext(), R.style.normal);
		subtab2.setTextColor(Color.WHITE);
		subtab1.setTextColor(Color.LTGRAY);
		subtab2.setBackgroundResource(R.drawable.sub_tab_bg_sel);
		subtab1.setBackgroundResource(R.drawable.sub_tab_bg_unsel);
		
		((ViewSwitcher)findViewById(R.id.venueswitcher)).setDisplayedChild(1);
	}
	
	public void setLayoutAnim_slidedown(View panel, Context act, long duration) {
        // Starts the panel one panel-height above its place and slides it down to rest.
        TranslateAnimation animate = new TranslateAnimation(0,0,-panel.getHeight(),0);
        animate.setDuration(duration);
        panel.startAnimation(animate);
    }

	public void setLayoutAnim_slideup(View panel, Context act, long duration) {
        // Relative values move the panel from its place to one full own height upward.
        TranslateAnimation animate = new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1);
        animate.setDuration(duration);
        panel.setAnimation(animate);
        panel.startAnimation(animate);
    }
	
	/**
	 * Required by MapActivity; no route is ever drawn here.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onSearchRequested() {
		if (search == true) {
			EditText et = (EditText) findViewById(R.id.searchbox);
			findViewById(R.id.ll_searchbox).setVisibility(View.VISIBLE);
			et.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
		} else {
			findViewById(R.id.ll_searchbox).setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(findViewById(R.id.ll_searchbox).getWindowToken(), 0);
			((TextView) findViewById(R.id.searchbox)).setText("");
			if (events)
				fillLists();
			else
				showVenues(VenueMgr.getInstance().getVenues());
			
		}
		search = !search;
		return false;
	}
	
	/**
	 * Records the list as `shown` for click lookups, then replaces the adapter. Each row carries
	 * the name, the address, a thumbnail URL when present, and an image name "venue" + id +
	 * ".jpg". An empty list gives an empty adapter.
	 */
	private void showVenues(List<Venue> venues) {
		shown = venues;
		List<UniversalListObject> rows = new ArrayList<UniversalListObject>();
		for(Venue v : venues) {
			UniversalListObject ulo = new UniversalListObject();
			ulo.setName(v.get("name"));
			ulo.setSub1(v.get("address"));
			if(v.get("image1_thumb") != null)
				ulo.setImg(v.get("image1_thumb"));
			ulo.setImgname("venue" + v.get("id") + ".jpg");
			rows.add(ulo);
		}
		lv_venue.setAdapter(new UniversalAdapter(this, rows, lv_venue));
	}
	
	/**
	 * Takes a View so it fits an onClick-handler signature; it opens AppInfo.
	 */
	public void showInfo(View v){
		startActivity(new Intent(this, AppInfo.class));
	}

}
