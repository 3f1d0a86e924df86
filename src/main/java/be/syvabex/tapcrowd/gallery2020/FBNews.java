/*
 * Shows the posts of a fixed Facebook page as a list. onCreate restores any saved session,
 * registers an auth listener and initialises a login button, then starts a background load. The
 * load requests the page's posts, doConvert appends one UniversalListObject per post to list, and
 * mUpdateResults is posted to mHandler so updateResultsInUi binds a new adapter and hides the
 * loading screen on the main thread. A successful login and the Refresh menu item both rerun the
 * same load.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import be.syvabex.tapcrowd.gallery2020.adapters.UniversalAdapter;
import be.syvabex.tapcrowd.gallery2020.data.UniversalListObject;
import be.syvabex.tapcrowd.gallery2020.facebook.AsyncFacebookRunner;
import be.syvabex.tapcrowd.gallery2020.facebook.Facebook;
import be.syvabex.tapcrowd.gallery2020.facebook.LoginButton;
import be.syvabex.tapcrowd.gallery2020.facebook.SessionEvents;
import be.syvabex.tapcrowd.gallery2020.facebook.SessionStore;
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

public class FBNews extends ListActivity {
	private LoginButton mLoginButton;
		private Handler mHandler;
		List<UniversalListObject> list;
		/**
		 * Replaced by a fresh instance in onCreate before any use.
		 */
		Facebook mFacebook = new Facebook(FB.appid);
		AsyncFacebookRunner mAsyncRunner;
		SampleAuthListener mAuthListener = new SampleAuthListener();
   
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    setContentView(R.layout.tweets);
		    
		    App.internetRequired(this);
		    
	        mFacebook = new Facebook(FB.appid);
	        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		    
		    // The stored session is restored before the login button is initialised, so the button
		    // starts from the restored state.
		    SessionStore.restore(mFacebook, this);
	        SessionEvents.addAuthListener(mAuthListener);
		        
	        mLoginButton = new LoginButton(this);
	        // Login asks for the publish_stream permission.
	        mLoginButton.init(this, mFacebook,new String[] {"publish_stream"});

			// Empty until the first load; each doConvert run replaces it.
			list = new ArrayList<UniversalListObject>();

			getListView().setTextFilterEnabled(true);
			getListView().setFastScrollEnabled(true);

			mHandler = new Handler();
			
			startLongRunningOperation();			
		}

		/**
		 * A successful login reloads the posts; a failed one leaves the screen as if back were
		 * pressed.
		 */
		public class SampleAuthListener implements SessionEvents.AuthListener {

	        public void onAuthSucceed() {
	        	startLongRunningOperation();
	        }

	        public void onAuthFail(String error) {
	        	onBackPressed();
	        }
	    }
		
		protected void startLongRunningOperation() {
	        Thread t = new Thread() {
	            public void run() {   
	            	// Graph path built from the configured page id plus "/posts".
	            	String url = FB.pageid + "/posts";
	            	
	                try {
		                String msg = mFacebook.request(url);
						doConvert(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
	                					                
	                mHandler.post(mUpdateResults);
	            }
	        };
	        t.start();
		}
			
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				updateResultsInUi();
			}
		};

		private void updateResultsInUi() {
			// Builds a new adapter over the shared list on each load.
			setListAdapter(new UniversalAdapter(this, list, getListView()));
			UI.hide(this, R.id.loadingscreen);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Only one item is added, and onOptionsItemSelected does not check which item was
			// chosen, so any selection reloads.
			menu.add("Refresh").setIcon(android.R.drawable.ic_menu_rotate);

			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			startLongRunningOperation();

			return super.onOptionsItemSelected(item);
		}

		private void doConvert(String s) throws JSONException {
			// The response is parsed with Gson, turned back into text and reparsed with org.json.
			// getAsJsonObject throws if the top level is not an object, and getJSONArray throws if
			// there is no "data" key.
			JsonElement jsonElement = new JsonParser().parse(s);
			JsonObject jsonObject = jsonElement.getAsJsonObject();

			String jsonText = jsonObject.toString();
			JSONObject json = new JSONObject(jsonText);
			JSONArray jArr = json.getJSONArray("data"); 
			List<UniversalListObject> list = new ArrayList<UniversalListObject>();

			for (int i = 0; i < jArr.length(); i++) {
				UniversalListObject ulo = new UniversalListObject();
				JSONObject jo = jArr.getJSONObject(i);
				
				// "message" is preferred and "caption" is the fallback; a post with neither leaves
				// sub1 unset.
				if (jo.has("message")) {
					ulo.setSub1(jo.getString("message"));
				} else if (jo.has("caption")) {
					ulo.setSub1(jo.getString("caption"));
				}
				
				if (jo.has("from")) {	
					JSONObject from = jo.getJSONObject("from");
					ulo.setName(from.getString("name"));
					try {
						// The image key is "FB_" followed by the poster's id.
						ulo.setImg("FB_" + from.getString("id"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					ulo.setArrow(false);
					// The cache name drops spaces from the poster name, so "Art Fair" becomes
					// "temp_fb_ArtFair". Posts without "from" keep the default name, image and
					// arrow.
					ulo.setImgname("temp_fb_" + from.getString("name").replace(" ", ""));	
				}
				
				list.add(ulo);
			}
			this.list = list;
		}
		
		@Override
		protected void onDestroy() {
			SessionEvents.removeAuthListener(mAuthListener);
			super.onDestroy();
		}

		@Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        // Forwards the activity result so a login flow started by the login button can
	        // complete.
	        mFacebook.authorizeCallback(requestCode, resultCode, data);  
	    } 
	}
