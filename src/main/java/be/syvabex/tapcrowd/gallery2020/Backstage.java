/*
 * Loads recent tweets from the Twitter search service for every session in the selected event that
 * has a handle, and shows them in a list. A background thread builds the request and a
 * TweetAdapter, then posts mUpdateResults to a Handler made on the UI thread, which hides the
 * loading screen and sets the adapter. The options menu adds a Refresh item, and selecting any
 * menu item reruns the load.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.adapters.TweetAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.data.Tweet;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.TweetMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Backstage extends ListActivity {
	private TweetAdapter adap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweets);

		App.internetRequired(this);
		
		((TitleLayout) findViewById(R.id.titlelayout_start))
				.setTitle(getString(R.string.title_tweets));
		
		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);

		startLongRunningOperation();		
	}

	/**
	 * This runnable will update the listview on the user interface thread.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	protected void startLongRunningOperation() {
		// Fire off a thread to do some work that we shouldn't do directly in
		// the UI thread
		Thread t = new Thread() {
			public void run() {				
				// Gives the worker thread a Looper; without one, constructing a Handler on this
				// thread would throw.
				Looper.prepare();
				
				try {
					String url = "http://search.twitter.com/search.json?result_type=mixed&q=+from%3A";
					
					for (SessionGroup sg : EventMgr.getInstance().selectedEvent.getSessionGroups()) {
						for (Session s : sg.getSessions()) {
							if (!s.getTwitter().equalsIgnoreCase("")) {
								// Each handle appends "<handle>+OR+from%3A", which leaves a
								// trailing separator that the next step cuts off.
								url += s.getTwitter() + "+OR+from%3A";
							}
						}
					}
					
					// Removes the trailing 11-character "+OR+from%3A". For example, handles a and
					// b end the query as "q=+from%3Aa+OR+from%3Ab".
					url = url.substring(0, url.length() - 11);
					
					// Asks the search for up to 50 results per page.
					url += "&rpp=50";
					
					
					Log.d("tapcrowd", url);
					
					List<Tweet> list = TweetMgr.getInstance().getTweets(url);
					
					// A null result becomes an empty list, so the UI still gets an adapter and
					// hides the loading screen.
					if (list == null) {
						list = new ArrayList<Tweet>();
					}
						
					adap = new TweetAdapter(Backstage.this, list, Backstage.this.getListView());
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Backstage.this, R.string.ConnectionerrorText, Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				
				// Notify the UI that it might want to update
				mHandler.post(mUpdateResults);
			}
		};
		
		t.start();
	}

	private void updateResultsInUi() {
		((LinearLayout) findViewById(R.id.loadingscreen)).setVisibility(View.GONE);
		// Runs on the UI thread through mHandler, since views may only be changed on that thread.
		setListAdapter(adap);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Refresh").setIcon(android.R.drawable.ic_menu_rotate);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item reloads; Refresh is the only item this activity adds.
		startLongRunningOperation();
		
		return super.onOptionsItemSelected(item);
	}
}
