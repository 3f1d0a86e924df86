/*
 * Lists the current event's sessions as a pager over session groups and, inside a group, over
 * locations. onCreate drops groups whose sessions are all tagged "poi". refreshUI rebuilds
 * everything from two indices, sesgroup and location: the group's non-poi sessions go into list,
 * their distinct locations into locations, and the sessions at the current location into filtered.
 * The hand-written adapter reads filtered or list depending on showlocations, so refreshUI must
 * rebuild both before rows are drawn. Arrow buttons, slide buttons and horizontal flings move the
 * indices and call refreshUI; tapping a row opens LineUpDetail with the session id.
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

public class LineUp extends ListActivity implements View.OnClickListener {

	private SessionAdapter adap;
	private List<Session> list;
	private List<Session> filtered;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	private List<String> locations = new ArrayList<String>();
	private List<SessionGroup> sgs; 

	/**
	 * Swipe distances are in pixels and the velocity limit is in pixels per second. For example, a
	 * fling of 150 px to the left with 40 px of vertical drift at 300 px/s counts as a swipe. The
	 * same fling with 260 px of vertical drift is rejected.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Index into sgs; location is an index into locations. The arrow buttons reset location to 0
	 * whenever the group changes.
	 */
	private int sesgroup = 0;
	private int location = 0;

	/**
	 * refreshUI refills this with one null entry per session in list.
	 */
	private List<Bitmap> loaded = new ArrayList<Bitmap>();
	private AsyncImageLoader asyncImageLoader;

	/**
	 * When true, rows come from filtered and paging steps through locations. When false, rows come
	 * from list and paging steps through groups.
	 */
	private boolean showlocations = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.sgs = EventMgr.getInstance().selectedEvent.getSessionGroups();
		List<SessionGroup> temp = EventMgr.getInstance().selectedEvent.getSessionGroups();
		// A group is removed only if every one of its sessions has "poi" in its tags, ignoring
		// case. An empty group keeps poigroup true and is removed as well.
		for(SessionGroup sg : this.sgs){
			boolean poigroup = true;
			for(Session s : sg.getSessions()){
				if(s.getTags().toLowerCase().indexOf("poi")==-1) poigroup = false;
			}
			if(poigroup) temp.remove(sg);
		}
		this.sgs = temp;

		this.list = new ArrayList<Session>();

		setContentView(R.layout.overview1);
		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);
		UI.setTitle(this, getString(R.string.title_lineup));

		// super.onCreate comes after setContentView here.
		super.onCreate(savedInstanceState);        

		// Returns at once when no groups remain, leaving list empty and no adapter set.
		refreshUI();

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		UI.setDefaultBg(this, R.id.name);
		UI.setDefaultText(this, R.id.name);
		
		((LinearLayout) findViewById(R.id.linflip)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.linflip)).setOnTouchListener(gestureListener);
        ((RelativeLayout) findViewById(R.id.relflip)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.relflip)).setOnTouchListener(gestureListener);

        // The same gesture listener is on the list and both flip areas, so a fling on any of them
        // pages.
        getListView().setOnTouchListener(gestureListener);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Session s;
		// position indexes whichever list the adapter is currently showing; this choice must match
		// getCount and getItem.
		if(showlocations)
			s = filtered.get(position);
		else
			s = list.get(position);

		Intent intent = new Intent(this, LineUpDetail.class);
		Bundle b = new Bundle();
		b.putInt("id", s.getId());
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Reads straight from the activity's fields and ignores observers. Changes reach the list
	 * because refreshUI calls setListAdapter again after each rebuild.
	 */
	private ListAdapter adapter = new ListAdapter(){
		public boolean areAllItemsEnabled() { return false; }
		public boolean isEnabled(int position) { return true; }
		public int getCount() {
			return (LineUp.this.showlocations ? LineUp.this.filtered.size() : LineUp.this.list.size());
		}
		public Object getItem(int position) { 
			return LineUp.this.showlocations ? LineUp.this.filtered.get(position) : LineUp.this.list.get(position);
		}
		public long getItemId(int position) { return 0; }
		public int getItemViewType(int position) { return 0; }
		public int getViewTypeCount() {
			return LineUp.this.showlocations ? LineUp.this.filtered.size() : LineUp.this.list.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Session se = (Session)getItem(position);

			LayoutInflater inflater = getLayoutInflater();

			// A fresh row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.cell_lineup, null);     
			ViewCache viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);

			ImageView iv = (ImageView)rowView.findViewById(R.id.img);

			UI.setText(rowView, R.id.name, Converter.unicodeToString(se.getName()));

			UI.setText(rowView, R.id.sub, se.getStarttime()+" - "+se.getEndtime());

			Drawable defaultDrawable = null;
			// Case-sensitive match here, so a tag spelled "POI" gets the session placeholder
			// instead.
			if(se.getTags().contains("poi")){
				defaultDrawable = getResources().getDrawable(R.drawable.default_poi);
			}
			else{
				defaultDrawable = getResources().getDrawable(R.drawable.tab_sessie_dark);	
			}

			// "sesthumb" plus the session id is the device cache name given to both
			// Images.loadFromDevice and Lazy.download.
			String name = "sesthumb" + se.getId();
			Bitmap bmp = null;

			iv.setImageDrawable(defaultDrawable);
			iv.invalidate();

			// An empty thumbnail URL keeps the placeholder and starts no loading.
			if(se.getImageThumb().equalsIgnoreCase("")){
				((ImageView)rowView.findViewById(R.id.img)).setImageDrawable(defaultDrawable);
			}else{
				bmp = Images.loadFromDevice(LineUp.this, name);
				if(bmp==null) {
					// not cached on the device yet, download it
					Lazy loader = new Lazy();
					loader.download(se.getImageThumb(), rowView.findViewById(R.id.img), name, LineUp.this);
				}else{
					((ImageView)rowView.findViewById(R.id.img)).setImageBitmap(bmp);
				}
			}			
			return rowView;
		}

		@Override
		public boolean  hasStableIds() { return false; }

		@Override
		public boolean isEmpty() { return false; }

		@Override
		public void registerDataSetObserver(DataSetObserver observer) { }

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {			
		}

	};

	@SuppressWarnings({ "unused" })
	private Bitmap foundLogoImage(String sEventId) {

		Bitmap bmpMapImage = null;

		try {
			// Builds the same cacheDir/sesthumb<id>.jpg path that StoreLogoIntoFileSystem writes
			// to. decodeFile returns null when there is no such file.
			String filename = this.getCacheDir().getAbsolutePath()+"/sesthumb"+sEventId+".jpg";

			bmpMapImage = BitmapFactory.decodeFile(filename);
		} catch (Exception e) {
			e.printStackTrace();
			bmpMapImage = null;
		}

		return bmpMapImage;
	}

	@SuppressWarnings("unused")
	private void StoreLogoIntoFileSystem(final Bitmap bmpMap, final String sId) {
		try {
			String path = this.getCacheDir().getAbsolutePath();
			File file = new File(path, "sesthumb" + sId + ".jpg");

			OutputStream fOut = new FileOutputStream(file);

			// JPEG quality 85 on a 0 to 100 scale.
			bmpMap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshUI(){
		// With no groups, the lists and the adapter are left as they were.
		if(sgs.isEmpty()) return;
		list = new ArrayList<Session>();
		// Needs sesgroup within range.
		SessionGroup sg = sgs.get(this.sesgroup);
		for(Session se : sg.getSessions()){
			// Case-sensitive filter: a session tagged "POI" stays in list, even though onCreate
			// matched "poi" ignoring case.
			if(se.getTags().indexOf("poi")==-1) list.add(se);
		}

		if(showlocations){
			locations = new ArrayList<String>();
			// Collects distinct locations in order of first appearance, ignoring case. For
			// example, "Main", "main", "Tent" gives ["Main", "Tent"].
			for(Session se : list){
				boolean exists = false;
				for(String s : locations){
					if(se.getLocation().equalsIgnoreCase(s)) exists = true;
				}
				if(!exists) locations.add(se.getLocation());
			}

			filtered = new ArrayList<Session>();
			for(Session se : list){
				// location must be a valid index into locations, which needs at least one session
				// in list.
				if(se.getLocation().equalsIgnoreCase(locations.get(this.location))){
					filtered.add(se);
				}
			}

			// The left header image shows an arrow only when a previous group exists, and the
			// right header image only when a next one exists.
			if(sesgroup == 0) 
				((ImageView)findViewById(R.id.header_left)).setImageResource(R.drawable.lup_header_left);
			else
				((ImageView)findViewById(R.id.header_left)).setImageResource(R.drawable.lup_header_left_arrow);

			if(sesgroup == (sgs.size()-1)) 
				((ImageView)findViewById(R.id.header_right)).setImageResource(R.drawable.lup_header_right);
			else
				((ImageView)findViewById(R.id.header_right)).setImageResource(R.drawable.lup_header_right_arrow);

			// The slide buttons are hidden at the ends. With three locations, index 0 hides the
			// left button, index 2 hides the right one, and index 1 shows both.
			if(location == 0) UI.hide(this, R.id.klikSlideLinksView);
			else UI.show(this, R.id.klikSlideLinksView);

			if(location == (locations.size()-1)) UI.hide(this, R.id.klikSlideRechtsView);
			else UI.show(this, R.id.klikSlideRechtsView);

			setListAdapter(adapter);
			UI.setText(this, R.id.header_center, sg.getName());
			UI.setText(this, R.id.name, locations.get(location));

			// pager
			LinearLayout lin = (LinearLayout)findViewById(R.id.pager);
			lin.removeAllViews();
			// Draws one pager dot per location and highlights the current one.
			for(int i=0; i<this.locations.size(); i++){
				ImageView temp = new ImageView(this);
				if(i==this.location){
					temp.setImageResource(R.drawable.pager_sel);
				}else{
					temp.setImageResource(R.drawable.pager_def);
				}
				lin.addView(temp);
			}

			// Images
			asyncImageLoader = new AsyncImageLoader();
			Bitmap b = null;
			loaded.clear();
			for(int i=0; i<list.size(); i++)
				loaded.add(b);
		}else{
			((ImageView)findViewById(R.id.header_left)).setImageResource(R.drawable.lup_header_left);
			((ImageView)findViewById(R.id.header_right)).setImageResource(R.drawable.lup_header_right);
			// This branch pages through session groups instead of locations, so the header is
			// hidden and the dots count groups.
			UI.hide(this, R.id.header);

			if(sesgroup == 0) UI.hide(this, R.id.klikSlideLinksView);
			else UI.show(this, R.id.klikSlideLinksView);

			if(sesgroup == (sgs.size()-1)) UI.hide(this, R.id.klikSlideRechtsView);
			else UI.show(this, R.id.klikSlideRechtsView);

			setListAdapter(adapter);
			UI.setText(this, R.id.header_center, getString(R.string.title_attractions));
			UI.setText(this, R.id.name, sgs.get(sesgroup).getName());

			// pager
			LinearLayout lin = (LinearLayout)findViewById(R.id.pager);
			lin.removeAllViews();
			for(int i=0; i<sgs.size(); i++){
				ImageView temp = new ImageView(this);
				if(i==this.sesgroup){
					temp.setImageResource(R.drawable.pager_sel);
				}else{
					temp.setImageResource(R.drawable.pager_def);
				}
				lin.addView(temp);
			}

			// Images
			asyncImageLoader = new AsyncImageLoader();
			Bitmap b = null;
			loaded.clear();
			for(int i=0; i<list.size(); i++)
				loaded.add(b);
		}
	}

	public void klikLinks(View v){
		// location goes back to 0 because the old index may not exist among the new group's
		// locations.
		if(this.sesgroup > 0) {
			this.sesgroup--;
			location = 0;
			refreshUI();
		}
	}

	public void klikRechts(View v){
		if(this.sesgroup < this.sgs.size()-1) {
			this.sesgroup++;
			location = 0;
			refreshUI();
		}
	}

	/**
	 * Bounds are checked before stepping, but refreshUI runs either way.
	 */
	public void klikSlideRechts(View v){
		if(showlocations){
			if(this.location < this.locations.size()-1) this.location++;
		}else{
			if(this.sesgroup < this.sgs.size()-1) this.sesgroup++;
		}
		refreshUI();
	}

	public void klikSlideLinks(View v){
		if(showlocations){
			if(this.location > 0) this.location--;
		}else{
			if(this.sesgroup > 0) this.sesgroup--;
		}
		refreshUI();
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Flings that drift more than 250 px vertically are not treated as swipes.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;

				// right to left swipe
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if(showlocations){
						if(location < locations.size()-1) location++;
					}else{
						if(sesgroup < sgs.size()-1) sesgroup++;
					}
					refreshUI();

				}else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if(showlocations){
						if(location > 0) location--;
					}else{
						if(sesgroup > 0) sesgroup--;
					}					
					refreshUI();
				}
			} catch (Exception e) {
			}
			// Returns false even after paging, so the fling is never reported as consumed; any
			// exception above is caught and ignored.
			return false;
		}
	}
}
