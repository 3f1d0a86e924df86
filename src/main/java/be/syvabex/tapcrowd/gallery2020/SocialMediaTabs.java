/*
 * Shows a two-tab screen that lists either tweets for the selected event or posts from a Facebook
 * page. A tab click only acts when that tab is not already active. It restyles both tabs, flips
 * the ViewSwitcher and calls startLongRunningOperation, which fetches data on a new thread and
 * posts mUpdateResults to mHandler. updateResultsInUi then attaches an adapter, on the UI thread,
 * to the list matching the twitter flag at that moment and hides the R.id.zzz view. The Facebook
 * tab first restores a stored session and only loads posts when it is valid; otherwise it sets up
 * a login button, and a successful login starts the load through SampleAuthListener.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import be.syvabex.tapcrowd.gallery2020.adapters.TweetAdapter;
import be.syvabex.tapcrowd.gallery2020.adapters.UniversalAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Tweet;
import be.syvabex.tapcrowd.gallery2020.data.UniversalListObject;
import be.syvabex.tapcrowd.gallery2020.facebook.AsyncFacebookRunner;
import be.syvabex.tapcrowd.gallery2020.facebook.Facebook;
import be.syvabex.tapcrowd.gallery2020.facebook.LoginButton;
import be.syvabex.tapcrowd.gallery2020.facebook.SessionEvents;
import be.syvabex.tapcrowd.gallery2020.facebook.SessionStore;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.TweetMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.FB;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialMediaTabs extends Activity {

	/**
	 * Which tab is active. The loader threads read it to pick a source, and updateResultsInUi
	 * reads it again when results arrive, so the list that gets filled follows the tab active at
	 * that moment.
	 */
	private boolean twitter = true;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread; background
	 * loaders post mUpdateResults through it.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Written by the Twitter loader thread and read in updateResultsInUi. If getTweets throws, it
	 * keeps its previous value, which is null before the first successful load.
	 */
	private TweetAdapter adap;

	private LoginButton mLoginButton;
	private TextView tab1, tab2, subtab1, subtab2;

	List<Object>list;

	ListView lv_fb, lv_tweets;

	Facebook mFacebook = new Facebook(FB.appid);
	AsyncFacebookRunner mAsyncRunner;

	/**
	 * Replaced by a fresh empty list at the start of every Facebook load, then filled by
	 * doConvert.
	 */
	List<UniversalListObject> fblist;

	SampleAuthListener mAuthListener = new SampleAuthListener();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.socialmediatabs);
		App.internetRequired(this);

		findViewById(R.id.linearLayout1).setBackgroundColor(Color.rgb(44, 44, 44));

		tab1 = (TextView)findViewById(R.id.tab1);
		tab2 = (TextView)findViewById(R.id.tab2);
		subtab1 = (TextView)findViewById(R.id.subtab1);
		subtab2 = (TextView)findViewById(R.id.subtab2);

		tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!twitter)showTwitterTab();
			}
		});

		tab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(twitter)showFacebookTab();

			}
		});

		showTwitterTab();
	}

	private void showTwitterTab() {

		// Paired with the UI.hide call in updateResultsInUi, which runs once the load posts its
		// result.
		UI.show(this,R.id.zzz);
		twitter = true;
		tab1.setTextAppearance(getApplicationContext(), R.style.bold);
		tab2.setTextAppearance(getApplicationContext(), R.style.normal);
		tab1.setBackgroundResource(R.drawable.tab1_sel);
		tab2.setBackgroundResource(R.drawable.tab2_unsel);

		ViewSwitcher vs = (ViewSwitcher)findViewById(R.id.switcher);
		vs.setDisplayedChild(0);

		startLongRunningOperation();
	}

	private void showFacebookTab() {

		UI.show(this,R.id.zzz);

		twitter = false;
		tab2.setTextAppearance(getApplicationContext(), R.style.bold);
		tab1.setTextAppearance(getApplicationContext(), R.style.normal);
		tab2.setBackgroundResource(R.drawable.tab2_sel);
		tab1.setBackgroundResource(R.drawable.tab1_unsel);

		ViewSwitcher vs = (ViewSwitcher)findViewById(R.id.switcher);
		vs.setDisplayedChild(1);


		// A new Facebook instance is made on every visit to this tab, and SessionStore.restore
		// loads the saved session into it before the validity check.
		mFacebook = new Facebook(FB.appid);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		SessionStore.restore(mFacebook, this);
		SessionEvents.removeAuthListener(mAuthListener);
		SessionEvents.addAuthListener(mAuthListener);

		// With a valid session, posts load at once. Otherwise the login button asks for
		// publish_stream, and onAuthSucceed starts the load after login.
		if(mFacebook.isSessionValid()){
			startLongRunningOperation();
		}
		else{
			mLoginButton = new LoginButton(this);
			mLoginButton.init(this, mFacebook,new String[] {"publish_stream"});
		}



	}



	// Loads the tweets or the Facebook posts on a background thread
	protected void startLongRunningOperation() {

		if(twitter){
			Thread t = new Thread() {

				public void run() {
					Looper.prepare();//For Preparing Message Pool for the child Thread

					try {
						List<Tweet> list = TweetMgr.getInstance().getTweets(EventMgr.getInstance().selectedEvent.getSocialMedia().getTwitter());
						// A null result becomes an empty list, so the adapter always gets a list
						// and the screen just shows no tweets.
						if(list == null) list = new ArrayList<Tweet>();
						// The adapter is built off the UI thread; only setAdapter happens later on
						// the UI thread.
						adap = new TweetAdapter(SocialMediaTabs.this, list, (ListView) findViewById(R.id.lv_twitter));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Posted even after a JSONException, so the R.id.zzz view is still hidden.
					mHandler.post(mUpdateResults);

				}
			};
			t.start();
		}else{
			Thread t;
			t = new Thread() {

				public void run() {
					fblist = new ArrayList<UniversalListObject>();

					// Graph path of the page's posts; the raw response string is handed to
					// doConvert.
					String url = FB.pageid+"/posts";

					try {
						doConvert(mFacebook.request(url));
					} catch (Exception e) {
						e.printStackTrace();
					}


					mHandler.post(mUpdateResults);
				}
			};
			t.start();
		}
	}


	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	/**
	 * Called through mHandler, which already runs on the main thread, so runOnUiThread runs the
	 * block immediately.
	 */
	private void updateResultsInUi() {

		// Attach the loaded data to the list of the active tab

		runOnUiThread(new Runnable() {
			public void run() {

				if(twitter){
					((ListView)findViewById(R.id.lv_twitter)).setAdapter(adap);
				}else{
					// The Facebook adapter is only replaced when at least one post was parsed; an
					// empty or failed load leaves the earlier list showing.
					if(fblist != null && fblist.size() != 0 ){
						((ListView)findViewById(R.id.lv_fb)).setAdapter(new UniversalAdapter(SocialMediaTabs.this, fblist, (ListView)findViewById(R.id.lv_fb)));
					}
				}

				UI.hide(SocialMediaTabs.this,R.id.zzz);

			}
		});


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only menu item. onOptionsItemSelected reloads the active tab for any selected item.
		menu.add("Refresh").setIcon(android.R.drawable.ic_menu_rotate);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		startLongRunningOperation();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses the response with Gson, re-serializes it and parses it again with org.json. It
	 * expects an object with a "data" array, and each element becomes one UniversalListObject
	 * appended to fblist. A missing "data" key throws JSONException to the caller.
	 */
	private void doConvert(String s) throws JSONException {
		JsonElement jsonElement = new JsonParser().parse(s);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		String jsonText = jsonObject.toString();
		JSONObject json = new JSONObject(jsonText);
		JSONArray jArr = json.getJSONArray("data");

		for(int i = 0 ; i < jArr.length(); i++){

			UniversalListObject ulo = new UniversalListObject();

			JSONObject jo = jArr.getJSONObject(i);

			// Text comes from "message" if present, else from "caption"; with neither, sub1 stays
			// unset.
			if(jo.has("message")){
				ulo.setSub1(jo.getString("message"));
			}else if(jo.has("caption")){
				ulo.setSub1(jo.getString("caption"));
			}

			// A post picture URL wins. Otherwise the author id is used with an "FB_" prefix, the
			// arrow is turned off, and the image name is "temp_fb_" plus the author name without
			// spaces, e.g. "Gallery Page" becomes "temp_fb_GalleryPage".
			if(jo.has("picture")){
				ulo.setImg(jo.getString("picture"));
				ulo.setImgname("temp_fb_"+jo.getString("id"));
			}else if(jo.has("from")){
				JSONObject from = jo.getJSONObject("from");
				try{
					ulo.setImg("FB_"+from.getString("id"));
				}catch(Exception e){
					e.printStackTrace();
				}
				ulo.setArrow(false);
				// A missing "name" throws out of doConvert and ends the loop; posts already added
				// stay in fblist.
				ulo.setImgname("temp_fb_"+from.getString("name").replace(" ", ""));
			}

			// Every post is added, even one with no text and no image.
			fblist.add(ulo);
		}
	}



	@Override
	protected void onDestroy() {
		SessionEvents.removeAuthListener(mAuthListener);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result of activities started from this screen, such as the login, to
		// mFacebook.authorizeCallback.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * On success, loads the active tab's data. On failure, it only flips the switcher back to
	 * child 0, leaving the twitter flag and the tab styling unchanged.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener {

		@Override
		public void onAuthSucceed() {

			startLongRunningOperation();
		}

		@Override
		public void onAuthFail(String error) {
			ViewSwitcher vs = (ViewSwitcher)findViewById(R.id.switcher);
			vs.setDisplayedChild(0);
		}
	}


}
