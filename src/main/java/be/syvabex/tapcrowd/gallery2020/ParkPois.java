/*
 * Shows the selected event's points of interest as a list, one session group at a time, and
 * horizontal flings page between groups. onCreate collects each session whose tags contain "poi"
 * in any case and drops groups that have none. refreshUI then rebuilds filtered, the header name
 * and the pager dots for the group at index sesgroup. The anonymous adapter reads filtered
 * directly, so refreshUI must run before the list draws, and the fling detector changes sesgroup
 * and calls refreshUI again. Tapping a row opens LineUpDetail for that session.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import be.syvabex.tapcrowd.gallery2020.adapters.SessionAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.Images;
import be.syvabex.tapcrowd.gallery2020.utils.Lazy;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ParkPois extends ListActivity implements View.OnClickListener{

	private SessionAdapter adap;
	private List<Session> list;
	private List<SessionGroup> sgs;
	
	/**
	 * refreshUI resets this to one null slot per session in list.
	 */
	private List<Bitmap> loaded = new ArrayList<Bitmap>();
	
	private AsyncImageLoader asyncImageLoader;
	
	private List<Session> filtered;
	
	/**
	 * Index into sgs of the group being shown; the fling handler keeps it between 0 and
	 * sgs.size()-1.
	 */
	private int sesgroup = 0;
	

	/**
	 * Serves rows from filtered, which refreshUI rebuilds; observer registration does nothing
	 * here.
	 */
	private ListAdapter adapter = new ListAdapter(){

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            	Session se = (Session) getItem(position);
            	LayoutInflater inflater = getLayoutInflater();
        		// A fresh row is inflated on every call; convertView is not reused.
        		View rowView = inflater.inflate(R.layout.cell_lineup, null);

        		ViewCache viewCache = new ViewCache(rowView);
        		rowView.setTag(viewCache);
        		
        		ImageView iv = (ImageView) rowView.findViewById(R.id.img);
        		UI.setText(rowView, R.id.name, Converter.unicodeToString(se.getName()));
        		UI.setText(rowView, R.id.sub, "");
        		
        		Drawable defaultDrawable;
        		
        		// This check is case-sensitive, unlike the filters in onCreate and refreshUI, and
        		// it picks the POI or the attraction placeholder.
        		if(se.getTags().contains("poi")){
        			defaultDrawable = getResources().getDrawable(R.drawable.default_poi);
        		}else{
        			defaultDrawable = getResources().getDrawable(R.drawable.default_attraction);
        		}
        		
        		// Key for the thumbnail stored on the device, e.g. session 42 gives "sesthumb42".
        		String name = "sesthumb" + se.getId();
        		iv.setImageDrawable(defaultDrawable);
        		iv.invalidate();
        		
        		// An empty thumbnail URL keeps the placeholder. Otherwise a copy stored on the
        		// device is tried first, and only a miss hands the URL, the image view and the key
        		// to Lazy.
        		if(se.getImageThumb().equalsIgnoreCase("")){
        			((ImageView)rowView.findViewById(R.id.img)).setImageDrawable(defaultDrawable);
        		}else{
        			Bitmap bmp = Images.loadFromDevice(ParkPois.this, name);
        			if(bmp == null){
        				Lazy loader = new Lazy();
        				loader.download(se.getImageThumb(), rowView.findViewById(R.id.img), name, ParkPois.this);
        			}else{
        				((ImageView)rowView.findViewById(R.id.img)).setImageBitmap(bmp);
        			}
        		}
        		
        		return rowView;
			}

			// Decodes the JPEG at <cacheDir>/sesthumb<id>.jpg; decodeFile gives null when the file
			// is absent or can't be decoded, and any exception also ends as null.
			private Bitmap foundLogoImage(String sEventId){				
				Bitmap bmp;
				try 
				{
					String aFileName = getCacheDir().getAbsolutePath() + "/sesthumb" + sEventId + ".jpg";					
					bmp = BitmapFactory.decodeFile(aFileName);
				} catch (Exception e) {
					e.printStackTrace();
					bmp = null;
				}
				
				return bmp;
				
			}
			
			// Writes the bitmap as JPEG at quality 85 to the same cache path that foundLogoImage
			// reads; errors are printed and otherwise ignored.
			private void StoreLogoIntoFileSystem(Bitmap bmpMap, String sId){
				
				try {
					String path = getCacheDir().getAbsolutePath();
					
					File file = new File(path, "sesthumb" + sId + ".jpg");

					OutputStream fOut = new FileOutputStream(file);
					
					bmpMap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					fOut.flush();
					fOut.close();				
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public int getViewTypeCount() { 
				return filtered.size();
			}
			
			@Override
			public Object getItem(int position) {
				return filtered.get(position);
			}
			
			@Override
			public int getItemViewType(int position) {
				return 0;
			}
			
			
			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			

			@Override
			public int getCount() {
				return filtered.size();
			}

			@Override
			public boolean isEnabled(int position) {
				return true;
			}
			
			@Override
			public boolean hasStableIds() {
				return false;
			}
			
			@Override
			public boolean isEmpty() {
				return false;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {	}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {}
		};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		list = new ArrayList<Session>();
		
		List<SessionGroup> temp = EventMgr.getInstance().selectedEvent.getSessionGroups();
		
		this.sgs = EventMgr.getInstance().selectedEvent.getSessionGroups();
		
		// Gathers sessions from all groups whose tags contain "poi" in any case, and removes
		// groups with none, so the pager only pages through groups that have points of interest.
		for(SessionGroup sg : sgs){
			boolean empty = true;
			for(Session s: sg.getSessions()){
				if(s.getTags().toLowerCase().indexOf("poi") > -1){
					list.add(s);
					empty = false;
				}
			}
			
			if(empty){
				temp.remove(sg);
			}
		}
		
		sgs = temp;
		
		setContentView(R.layout.overview1);
		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);
		UI.setTitle(this, getString(R.string.title_parkpois));
		super.onCreate(savedInstanceState);

		// Builds filtered before the list first asks the adapter for its count.
		refreshUI();

		
		
		
		//Swipe
		
		gestureDetector = new GestureDetector(new MyGestureDetector());
        // Forwards each touch to the fling detector and returns true only when the detector
        // consumes the event.
        gestureListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            return false;
        	}
        };
        
        UI.setDefaultBg(this, R.id.name); 
		UI.setDefaultText(this, R.id.name);
		
		
		((ImageView)findViewById(R.id.header_left)).setImageResource(R.drawable.lup_header_left);
		((ImageView)findViewById(R.id.header_right)).setImageResource(R.drawable.lup_header_right);
		
		((LinearLayout)findViewById(R.id.linflip)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.linflip)).setOnTouchListener(gestureListener);
		((RelativeLayout)findViewById(R.id.relflip)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.relflip)).setOnTouchListener(gestureListener);
		getListView().setOnTouchListener(gestureListener);
		
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
			// position indexes filtered, the same list the adapter serves, so it matches the
			// tapped row.
			Session s = filtered.get(position);
			Intent intent = new Intent(this, LineUpDetail.class);			
			Bundle b = new Bundle();
			b.putInt("id",  s.getId()); //Your id
			intent.putExtras(b); //Put your id to your next Intent
			startActivity(intent);
	}

	private void refreshUI() {
		
		// With no groups left, nothing is rebuilt.
		if(sgs.isEmpty()) return;
		filtered = new ArrayList<Session>();
		
		for(Session s: sgs.get(sesgroup).getSessions()){
			if(s.getTags().toLowerCase().indexOf("poi") > -1){
				// Sessions are matched by name ignoring case, so of "Fountain" and "fountain" only
				// the first in session order is listed.
				boolean exists = false;
				for(Session fs: filtered){
					if(fs.getName().equalsIgnoreCase(s.getName())){
						exists = true;
					}
				}
				if(!exists){
					filtered.add(s);
				}
			}
		}
		
		((ImageView)findViewById(R.id.header_left)).setImageResource(R.drawable.lup_header_left);
		((ImageView)findViewById(R.id.header_right)).setImageResource(R.drawable.lup_header_right);
	
		
		// Because the adapter does not notify observers, setting it again is what makes the list
		// reread filtered.
		this.setListAdapter(adapter);
		UI.setText(this, R.id.header_center, "POI'er");
		UI.setText(this, R.id.name, sgs.get(sesgroup).getName());
		LinearLayout lin = ((LinearLayout)findViewById(R.id.pager));
		
		lin.removeAllViews();
		
		// One pager dot per remaining group, with the one at sesgroup drawn as selected; e.g. 3
		// groups with sesgroup 1 give def, sel, def.
		for(int i = 0; i < sgs.size(); i++){
			ImageView temp = new ImageView(this);
			
			if(i == sesgroup){
				temp.setImageResource(R.drawable.pager_sel);
			}else{
				temp.setImageResource(R.drawable.pager_def);
			}
			
			
			lin.addView(temp);
		}
	
		asyncImageLoader = new AsyncImageLoader();
		
		loaded.clear();
		Bitmap b = null;
        for(int i =0; i< list.size(); i++){
        	loaded.add(b);
        }
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
	
	public void klikLinks(View v){
		
	}

	public void klikRechts(View v){
		
		
	}

	 /**
	  * Fling thresholds in pixels: at least 120 horizontally, at most 250 of vertical drift, and a
	  * horizontal speed above 200 pixels per second.
	  */
	 private static final int SWIPE_MIN_DISTANCE = 120;
     private static final int SWIPE_MAX_OFF_PATH = 250;
     private static final int SWIPE_THRESHOLD_VELOCITY = 200;
     private GestureDetector gestureDetector;
     View.OnTouchListener gestureListener;	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  float velocityY) {
	          try {
	            // A fling from x=400 to x=200 with little vertical drift and enough speed moves to
	            // the next group, and one from 200 to 400 moves to the previous group. The index
	            // stays clamped at either end, but refreshUI still runs.
	            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	              return false;	              
	            // right to left swipe
	            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	
	            	if(sesgroup < sgs.size()-1){
	            		sesgroup++;
	            	}
		            	
		            refreshUI();
	            	
	              
	            }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	
	            	if(sesgroup > 0){
	            		sesgroup--;
	            	}
	            	
	            	refreshUI();
	            }              
	          } catch (Exception e) {
	            // nothing
	          }
	          // Returning false means the touch is not consumed, so other handlers such as list
	          // item clicks still receive it.
	          return false;
	        }
    }
    	
}
