/*
 * Loads the selected event's Twitter feed into a list on a background thread and shows it when
 * ready. onCreate checks connectivity and starts the worker only when a network is active or
 * connecting; otherwise it shows a toast and the loading screen stays. The worker stores a
 * TweetAdapter in adap and posts mUpdateResults to mHandler. updateResultsInUi then runs on the
 * main thread, hides the loading screen and sets the adapter. Any options item repeats the load.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.adapters.TweetAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Tweet;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.TweetMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Tweets extends ListActivity
{
	  /**
	   * Created on the main thread during construction, so anything posted to it runs on the UI
	   * thread.
	   */
	  final Handler mHandler = new Handler();
	  
	  final Runnable mUpdateResults = new Runnable() 
	  {
	        public void run() 
	        {
	            updateResultsInUi();
	        }
	  };
	  
	  /**
	   * Written by the worker thread and read on the UI thread. If getTweets throws JSONException
	   * it keeps its earlier value, which is null on the first load.
	   */
	  private TweetAdapter adap;
	
		
	  /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.tweets);
	        
            App.internetRequired(this);
            
	        ((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle(getString(R.string.title_tweets));
	        
	        getListView().setTextFilterEnabled(true);
	        
	        // Stays false when there is no connectivity service or no active network.
	        Boolean showtweets = false;
	        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        if (cm == null) 
	        {
	            // No connectivity service available.
	        }
	        else
	        {
	          	NetworkInfo ni = cm.getActiveNetworkInfo();
		        
	          	if (ni != null && ni.isConnectedOrConnecting())
	          	{
	          	    showtweets = true;
	          	}
	          	else 
	          	{
	          	    // There are no active networks.
	          	}
	        }    
	       
	        if(showtweets)
	        	startLongRunningOperation();
	        else
	        	Toast.makeText(this.getBaseContext(), R.string.ConnectionerrorText, Toast.LENGTH_SHORT).show();
	    }
	    
	    protected void startLongRunningOperation()
	    {
	        Thread t = new Thread() 
	        {
	            public void run() 
	            {
	                // Each load creates a new thread, so prepare is called only once per thread.
	                Looper.prepare();
	            	try
	            	{
	            		List<Tweet> list = TweetMgr.getInstance().getTweets(EventMgr.getInstance().selectedEvent.getSocialMedia().getTwitter());
	            		
	            		// A null result becomes an empty list, so a successful call always
	            		// produces an adapter.
	            		if(list == null)
	            			list = new ArrayList<Tweet>();
	            		
	            		adap = new TweetAdapter(Tweets.this, list, getListView());
	            	}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
	            	
	                // Posted even after a JSONException, so the loading screen is hidden either
	                // way.
	                mHandler.post(mUpdateResults);
	            }
	        };
	        t.start();
	    }
	    
	    private void updateResultsInUi()
	    {	    	
	    	LinearLayout loadingscreen = (LinearLayout) findViewById(R.id.loadingscreen);
	    	loadingscreen.setVisibility(View.GONE);
	    	
	    	setListAdapter(adap);
	    }
	  
		@Override
		public void onListItemClick(ListView parent, View v, int position, long id) 
		{
			// do nothing now
		}
	    
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	        // Adds a refresh item to the menu.
	    	menu.add ("Refresh").setIcon(android.R.drawable.ic_menu_rotate);
	        return super.onCreateOptionsMenu(menu);
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	    	// Every selected item triggers a new load in a fresh thread. Refresh is the only item
	    	// this class adds.
	    	startLongRunningOperation();
	        return super.onOptionsItemSelected(item);
	    }
}
