/*
 * Builds a launcher of tiles for either the selected event or the selected venue, as chosen by the
 * "what" extra. The tiles are shown through a GridView adapter or as a colored vertical list.
 * onCreate picks the layout from grid, applies the launcher background and reads the extra. It
 * then calls init, which fills the tabs list through addItem and binds that list to the views;
 * each Tab carries the Intent that a click on it starts. Event and venue data come from the
 * EventMgr and VenueMgr singletons, and Facebook results are routed back through FB.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.adapters.TCLauncherAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.gui.Tab;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Actions;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.Check;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.FB;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.util.ArrayList;
import java.util.List;

public class TCLauncher extends Activity
{
	/**
	 * Tiles in display order, each holding a label, an icon resource and the Intent to start. Only
	 * addItem adds to this list, and a tile's index here is the position init uses for its color
	 * and its click.
	 */
	private List<Tab> tabs = new ArrayList<Tab>();
	/**
	 * Overwritten in onCreate before init reads it, so init never sees this initial value.
	 */
	private String what = "venue";
	/**
	 * True selects tc_launcher with a GridView and false selects tc_launcher2 with a LinearLayout
	 * of text tiles. Both onCreate and init test this flag, so the views init looks up must exist
	 * in the layout it selects.
	 */
	private boolean grid = true;
	
	private boolean menu = false;
	
	/**
	 * Palette for list mode, assigned to tile indices 0 to 8 in init.
	 */
	private int red = Color.rgb(237, 28, 36);
	private int white = Color.rgb(255, 255, 255);
	private int yellow = Color.rgb(255, 212, 0);
	private int blue = Color.rgb(2, 131, 187);
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
       // The layout must be set before any findViewById below, because every lookup in onCreate
       // and init resolves against it.
       if(grid)
            setContentView(R.layout.tc_launcher);
        else
        	setContentView(R.layout.tc_launcher2);
        Bundle b = this.getIntent().getExtras();
        
        View v = findViewById(R.id.main);
        // When App.launcherimg is true the image goes on the grid view itself; otherwise the main
        // view gets the solid App.launcherbg color.
        if(!App.launcherimg)
        	v.setBackgroundColor(App.launcherbg);
        else
        	findViewById(R.id.gridview).setBackgroundResource(R.drawable.aaa_launcherbg);
        
        
        
        // The caller says which launcher to build, and VenueTabs passes "venue". With no extras at
        // all the event launcher is built.
        if(b != null)
        	what = b.getString("what");
        else
        	what = "event";
        
        // An empty sponsor code hides the sponsor image. redir handles the "base" and "mv" codes.
        if(App.sponsor.equalsIgnoreCase(""))
        {
        	findViewById(R.id.ImageView1).setVisibility(View.GONE);
        }
        
        // init needs both the layout and the final value of what, so it runs last.
        init();

        FB.onStartPopup(this);
    }
    
    /**
     * Opens a link chosen by App.sponsor. Any code other than "base" or "mv" does nothing.
     */
    public void redir(View v)
    {
        if(App.sponsor.equalsIgnoreCase("base"))
        	Actions.openUrl(this, "http://www.vendor.example/clients/partner-a/redirect.php");
        
        if(App.sponsor.equalsIgnoreCase("mv"))
        	Actions.openUrl(this, "http://vendor.example/clients/partner-b/redirect.php");
    }
    
    /**
     * Event mode branches on App.type, so a festival, a conference and a park each get a different
     * set of tiles. Venue mode always gets info, map and gallery.
     */
    private void init() 
    {
        Event e = EventMgr.getInstance().selectedEvent;
        Venue v = VenueMgr.getInstance().selectedVenue;
	    
        if(what.equalsIgnoreCase("event"))
        {
		    // try to add a title
		    try
		    {
		    	// Any exception while building the title is swallowed so the tiles are still
		    	// added. The %n in title_launcher is replaced by the event name.
		    	UI.setTitle(this, 
		    			getString(R.string.title_launcher).replace("%n", e.getName())
		    			);
            }
			catch(Exception ex) { }
		    
		    addItem(R.drawable.temp_info, R.string.title_info, EventInfo.class);

		    if(App.type == App.Type.FESTIVAL)
		    {
			    addItem(R.drawable.temp_news, R.string.title_news, SocialMediaTabs.class);
			    
			    // Tiles for this event are added only when the event has session groups.
			    if(Check.notEmpty(this, e.getSessionGroups()))
			    	addItem(R.drawable.temp_mic, R.string.title_sessions, Sessions.class);
			    
			    if(Check.notEmpty(this, e.getSessionGroups()))
			    	addItem(R.drawable.temp_lineup, R.string.title_lineup, LineUp.class);
			    
			    if(App.sponsor.equalsIgnoreCase("mv"))
			    {
			    	Intent mv = new Intent(this, WebviewWithHeader.class);
					Bundle b = new Bundle();
				    
					// The path is an md5 of a constant prefix joined with FB.appid and the app_id
					// string, followed by both ids as separate segments.
					String url = "http://admin.vendor.example/app/social/ranking/"+Converter.md5("YOUR_SALT" + FB.appid + getString(R.string.app_id))+"/"+FB.appid+"/"+getString(R.string.app_id);
				    b.putString("url", url);
				    
				    b.putString("title", "Partner B");
				    
				    mv.putExtras(b);
				    
				    // This overload keeps the prepared Intent with its url and title extras
				    // instead of building a bare Intent from a class.
				    addItem(R.drawable.temp_mv, R.string.title_mobilevikings, mv);
			    }
			    addItem(R.drawable.temp_star, R.string.title_favorites, ConferenceBag.class);
			    
			    // The map tile is added only when the event has a first image URL.
			    if(Check.notEmpty(this, e.getImageUrl1()))
			    	addItem(R.drawable.temp_map, R.string.title_map, Map2.class);
			    
			    addItem(R.drawable.temp_foto, R.string.title_socialpicture, Example.class);
			    addItem(R.drawable.temp_backstage, R.string.title_backstage, Backstage.class);
		    }
		    
		    if(App.type == App.Type.CONFERENCE)
		    {
			    addItem(R.drawable.temp_news, R.string.title_news, News.class);
			    addItem(R.drawable.temp_mic, R.string.title_sessions, Sessions.class);
			    addItem(R.drawable.temp_exhibitors, R.string.title_exhibitors, Exhibitors.class);
			    addItem(R.drawable.temp_tag, R.string.title_sectors, Sectors.class);
			    addItem(R.drawable.temp_map, R.string.title_map, Map2.class);
			    addItem(R.drawable.temp_twitter, R.string.title_tweets, Tweets.class);
			    addItem(R.drawable.launcher_attendees, R.string.title_attendees, Attendees.class);
			    addItem(R.drawable.temp_pois, R.string.title_pois, Pois.class);
			    addItem(R.drawable.temp_rss, R.string.title_rss, RSSReader.class);
			    addItem(R.drawable.launcher_star, R.string.title_favorites, GalleryFavorite.class);
			    addItem(R.drawable.launcher_socialmedia, R.string.title_socialmedia, WebModules.class);
			    addItem(R.drawable.scan, R.string.title_qr, QR.class);
		    }
		    
		    if(App.type == App.Type.PARK)
		    {
			    // Park attractions reuse LineUp and depend on session groups, just like the
			    // festival line-up.
			    if(Check.notEmpty(this, e.getSessionGroups()))
			    	addItem(R.drawable.launcher_coaster, R.string.title_attractions, LineUp.class);
			    
			    addItem(R.drawable.launcher_pois, R.string.title_pois, ParkPois.class);
		    }
        }
        
        if(what.equalsIgnoreCase("venue"))
        {
        	UI.setTitle(this, 
        			 getString(R.string.title_launcher).replace("%n", v.get("name") )
        			);
        	
		    addItem(R.drawable.launcher_info, R.string.title_info, VenueInfo.class);
		    addItem(R.drawable.launcher_map, R.string.title_map, GoogleMap.class);
		    addItem(R.drawable.launcher_photo, R.string.title_gallery, Gallery.class);
        }
        
        if(!grid)
        {
        	LinearLayout ll = (LinearLayout) findViewById(R.id.ll_grid);
        	
        	for(int i = 0; i < tabs.size(); i++)
        	{
            	Tab t = tabs.get(i);
            	
            	TextView tv = new TextView(this);
            	tv.setText(t.getText());
            	tv.setGravity(Gravity.CENTER);
            	tv.setTextSize(20f);
            	tv.setTextAppearance(this, R.style.bold);
            	tv.setLayoutParams(
            			new LinearLayout.LayoutParams(
            					LinearLayout.LayoutParams.FILL_PARENT, 
            					LinearLayout.LayoutParams.FILL_PARENT,
            					1));
            	
            	// Colors cycle by index. For example, index 3 gets a yellow background with blue
            	// text and index 5 gets red with white. Indices 9 and above match no branch and
            	// keep the default look.
            	if( i == 0 || i == 5)
            	{
            		tv.setBackgroundColor(red);
            		tv.setTextColor(white);
            	}
            	if( i == 1 || i ==3 || i == 6)
            	{
            		tv.setBackgroundColor(yellow);
            		tv.setTextColor(blue);
            	}
            	if( i == 2 || i == 7)
            	{
            		tv.setBackgroundColor(blue);
            		tv.setTextColor(yellow);
            	}
            	if( i == 4 || i == 8)
            	{
            		tv.setBackgroundColor(white);
            		tv.setTextColor(red);
            	}
            	
            	ll.addView(tv);
        	}
        	
        	// Listeners are set in a second pass, so child i is taken to be tabs entry i. ii is a
        	// final copy of i so the anonymous listener can capture it.
        	for(int i = 0; i < ll.getChildCount(); i++)
        	{
        		final int ii = i;
        		ll.getChildAt(i).setOnClickListener(
        			new View.OnClickListener() 
        			{ public void onClick(View v) { startActivity(tabs.get(ii).getIntent()); } }
        		);
        	}
        }
        else
        {
        	GridView gv = (GridView) findViewById(R.id.gridview);
        	// The adapter receives the same tabs list, the grid view and the grid flag.
        	TCLauncherAdapter tcla = new TCLauncherAdapter(this, tabs, gv, grid);
        	gv.setAdapter(tcla);	
        }
    }
    
    private void addItem(int resourceid, int stringid, Class c)
    {
    	// The explicit Intent is built against the application context rather than this activity.
    	tabs.add(new Tab(getString(stringid), resourceid, 
    			new Intent(getApplicationContext(), c)));
    }
    
    private void addItem(int resourceid, int stringid, Intent intent)
    {
    	tabs.add(new Tab(getString(stringid), resourceid, intent));
    }
    
    public void doSite(View v)
    {
    }
    
    public void share(View v)
    {
    	// The share message has %n replaced by the app name. The other texts come unchanged from
    	// Messages.
    	FB.postOnWall(this, 
    			Messages.getString("fb_share_popup"), 
    			Messages.getString("fb_share_toast"), 
    			Messages.getString("fb_share_msg").replace("%n", getString(R.string.app_name)), 
    			Messages.getString("fb_share_url"), 
    			"shareApp");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Every activity result goes to the Facebook session so that a pending authorization can
    	// complete. The request code is not checked here.
    	FB.mFacebook.authorizeCallback(requestCode, resultCode, data);
    }
}
