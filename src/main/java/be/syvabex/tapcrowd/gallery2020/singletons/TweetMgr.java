/*
 * Fetches a JSON document over HTTP from the given URL. Each entry of its "results" array becomes
 * a Tweet holding the profile image, the HTML-decoded text and sender name, and the creation time.
 * Each getTweets call replaces the shared static tweets list and returns it.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import android.text.Html;
import android.util.Log;

import be.syvabex.tapcrowd.gallery2020.data.Tweet;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TweetMgr {

	private static TweetMgr tweetMgr;

	private static List<Tweet> tweets;
	
 	private Tweet parseTweet = new Tweet();

	private TweetMgr() {

	}

	public static TweetMgr getInstance() {
		if (tweetMgr == null) {
			tweetMgr = new TweetMgr();
		}
		return tweetMgr;
	}
	public List<Tweet> getTweets(String url) throws JSONException {

		String jsonText = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// If EventMgr's selectedEvent is null, this throws into the inner catch and no
				// request is sent.
				Log.d("splash",EventMgr.getInstance().selectedEvent.getName());
			  URI uri = (new URI(url));
			 
			  HttpGet request = new HttpGet(uri);
			  // Get response and write it to string
			  String result =
			      httpclient.execute(request, new BasicResponseHandler());

			  JsonParser parser = new JsonParser();
			  // Gson only checks that the response is an object and re-serialises it. org.json
			  // parses it again below.
			  JsonObject jsonObject = parser.parse(result).getAsJsonObject();
			  jsonText = jsonObject.toString();

			} catch (Exception e) {
			  e.printStackTrace();
			}
			Log.d("JSON", jsonText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * JSON object
		 */
		tweets = new ArrayList<Tweet>();
		// When the download or Gson parsing failed, jsonText is still empty and this throws
		// JSONException, which is how such failures reach the caller.
		JSONObject jObject = new JSONObject(jsonText);

		// A response without "results" yields an empty list.
		if(jObject.has("results")){
			JSONArray tweetArray = jObject.getJSONArray("results");

			for(int i = 0; i<tweetArray.length(); i++){

				Tweet t = new Tweet();

				// Each entry needs profile_image_url, text, from_user and created_at, or getString
				// throws and the tweets parsed so far are not returned.
				t.setImgurl(((JSONObject) tweetArray.get(i)).getString("profile_image_url"));
				// Html.fromHtml turns entities such as &amp; into plain characters before display.
				String text = Html
                        .fromHtml(((JSONObject) tweetArray.get(i)).getString("text")).toString();
				
				t.setText(text);
				String name = Html
                        .fromHtml(((JSONObject) tweetArray.get(i)).getString("from_user")).toString();
				t.setName(name);
				// created_at is kept as the raw string.
				t.setTime(((JSONObject) tweetArray.get(i)).getString("created_at"));
				tweets.add(t);

				Log.d("tweets", t.getText());
			}
		}


		return tweets;
	}

}
