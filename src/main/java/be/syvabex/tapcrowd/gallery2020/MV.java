/*
 * Lists tweets from the Twitter accounts of every session in the selected event. A background
 * thread builds one search URL that joins a "from:" term per account with OR, fetches the tweets
 * through TweetMgr and wraps them in a TweetAdapter. It then posts mUpdateResults to mHandler, so
 * that attaching the adapter and hiding the loading screen happen on the UI thread. The Refresh
 * menu item runs the same fetch again.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.TweetAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.data.Tweet;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.TweetMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.FB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MV extends ListActivity {
	private TweetAdapter adap;

	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it run
	 * there.
	 */
	final Handler mHandler = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweets);

		// Check if the connection is available
		App.internetRequired(this);

		// Set the title
		TitleLayout tl = (TitleLayout) findViewById(R.id.titlelayout_start);
		tl.setTitle(getString(R.string.title_tweets));

		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);

		FB.onStartPopup(this);

		startLongRunningOperation();
	}

	protected void startLongRunningOperation() {
		Thread t = new Thread() {
			public void run() {
				Looper.prepare(); // For Preparing Message Pool for the child
									// Thread

				try {

					String url = "http://search.twitter.com/search.json?result_type=mixed&q=+from%3A";

					for (SessionGroup sg : EventMgr.getInstance().selectedEvent
							.getSessionGroups()) {
						for (Session s : sg.getSessions()) {
							// Each account is followed by "+OR+from%3A", a separator 11 characters
							// long.
							url += s.getTwitter() + "+OR+from%3A";
						}
					}
					// Cuts the trailing separator, so accounts a and b give
					// "...q=+from%3Aa+OR+from%3Ab"; with no sessions at all, it cuts 11 characters
					// off the base URL instead.
					url = url.substring(0, url.length() - 11);
					url += "&rpp=50";

					List<Tweet> list = TweetMgr.getInstance().getTweets(url);

					// A null result becomes an empty list, so the adapter always gets a list.
					if (list == null) {
						list = new ArrayList<Tweet>();
					}

					adap = new TweetAdapter(MV.this, list, getListView());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Posted even after a JSONException, in which case adap keeps its previous value.
				mHandler.post(mUpdateResults);
			}
		};

		t.start();
	}

	private void updateResultsInUi() {
		((LinearLayout) findViewById(R.id.loadingscreen))
				.setVisibility(View.GONE);
		setListAdapter(adap);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Refresh").setIcon(android.R.drawable.ic_menu_rotate);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item triggers a refresh, and Refresh is the only item added.
		startLongRunningOperation();
		return super.onOptionsItemSelected(item);
	}
}
