/*
 * Downloads an RSS feed, splits each <item> into child tag names mapped to their text, and lists
 * the item titles. The fetch runs on a background thread, and mHandler posts the result back to
 * the UI thread, where feed is replaced and UpdateDisplay binds a new RssAdapter. Tapping a title
 * opens WebviewWithHeader with that item's title and link. The options menu refetches the first
 * feed, while context menu ids 0 to 2 choose among the three feed URLs.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.rss.RSSFeed;
import be.syvabex.tapcrowd.gallery2020.rss.RSSItem;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RSSReader extends Activity implements AdapterView.OnItemClickListener{
	
	public final String RSSFEEDOFCHOICE1 = "http://news.example/rss/";
	
	public final String RSSFEEDOFCHOICE2 = "";
	
	public final String RSSFEEDOFCHOICE3 = "";
	
	/**
	 * Compared with context menu item ids in onContextItemSelected.
	 */
	static final int FEED1 = 0;
	
	static final int FEED2 = 1;
	
	static final int FEED3 = 2;
	
	/**
	 * Replaced only after a fetch succeeds in startLongRunningOperation, so a failed refresh keeps
	 * the previous items.
	 */
	private RSSFeed feed = null;
	
	private HttpClient client;
	private ResponseHandler<String> handler;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	final Handler mHandler = new Handler();
	
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.rss_main);
		UI.setTitle(this, R.string.title_news);
		registerForContextMenu((ListView)findViewById(R.id.itemlist));
		startLongRunningOperation(RSSFEEDOFCHOICE1);
	}
	
	/**
	 * Keeps the network call off the UI thread. A null result shows the connection error toast and
	 * leaves the current list as it is.
	 */
	protected void startLongRunningOperation(final String url){
		new Thread(){
			public void run(){
				final RSSFeed tfeed = getFeed(url);
				mHandler.post(new Runnable(){
					public void run(){
						if(tfeed == null){
							Toast.makeText(RSSReader.this, R.string.ConnectionerrorText, Toast.LENGTH_SHORT).show();
							return;
						}
						feed = tfeed;
						UpdateDisplay();
					}
				});
			}
		}.start();
	}
	
	private RSSFeed getFeed(String urlToRssFeed){
		try	{
			URI url = new URI(urlToRssFeed);
            RSSFeed tfeed = new RSSFeed();
            // create a request
            HttpGet request = new HttpGet(url);
            
            // Setting the timeout paramaters
            HttpParams httpParameters = new BasicHttpParams();
            // A connection timeout of 0 means no timeout, so the connect can wait indefinitely.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 0);
            
            //Setting params and settings to the client
            request.setParams(httpParameters);
            client = new DefaultHttpClient();
            handler = new BasicResponseHandler();
            
            // BasicResponseHandler returns the body as a string and throws for error status codes,
            // which ends in the catch below and a null result.
            String result = client.execute(request, handler);
            
            
            // Each pass takes the first <item> ... </item> span; start+6 skips the six characters
            // of "<item>", so "<item><title>A</title></item>" leaves "<title>A</title>" in temp.
            while(result.contains("<item>")){
            	
            	int start = result.indexOf("<item>");
            	int stop = result.indexOf("</item>");
            	
            	RSSItem ri = new RSSItem();
            	
            	String temp = result.substring(start+6, stop);
            	
            	// read each child element of the item as a key/value pair
            	while(temp.contains("<")){
            	
            		// Text outside tags, such as whitespace between children, is skipped because
            		// only the next '<' and '>' are looked at.
            		int start2 = temp.indexOf("<");
            		int stop2 = temp.indexOf(">");
            		
            		// The key is the tag's name, without its attributes; a self-closing tag has no value.
            		String key = temp.substring(start2 +1, stop2).split("[\\s/]")[0];
            		if(temp.charAt(stop2 - 1) == '/'){
            			temp = temp.substring(stop2 + 1);
            			continue;
            		}
            		
            		int stop3 = temp.indexOf("</" + key + ">");
            		// CDATA markers are removed, so "<![CDATA[Hi]]>" is stored as "Hi".
            		String value = temp.substring(stop2+1, stop3).replace("<![CDATA[", "").replace("]]>", "");
            	
            		ri.vars.put(key, Converter.unicodeToString(value));

            		// Skips past the closing tag: 2 for "</", the key length, and 1 for ">", e.g.
            		// 8 characters for "</title>".
            		temp = temp.substring(stop3 + 2 + key.length() + 1);
            		
            	}
            	
                
                // Cuts the consumed item off the front so the next pass finds the following
                // <item>.
                result = result.substring(stop + 6);

                
            	tfeed.getAllItems().add(ri);
            }
            
            return tfeed;
            
	    } catch (Exception e){
	   
	    }
	
		// Any failure while fetching or parsing ends here with null.
		return null;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The single Refresh entry; onOptionsItemSelected refetches feed 1 whichever item is
		// chosen.
		menu.add(0, Menu.FIRST, Menu.FIRST, "Refresh");
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		startLongRunningOperation(RSSFEEDOFCHOICE1);
		return false;
	}
	
	/**
	 * Fetches synchronously on the calling thread, unlike startLongRunningOperation. An id
	 * matching no feed constant just redisplays the current feed.
	 */
	public boolean onContextItemSelected(MenuItem item){
		
		if(item.getItemId() == FEED1)
			feed = getFeed(RSSFEEDOFCHOICE1);
		if(item.getItemId() == FEED2)
			feed = getFeed(RSSFEEDOFCHOICE2);
		if(item.getItemId() == FEED3)
			feed = getFeed(RSSFEEDOFCHOICE3);
		UpdateDisplay();
		
		
		
		return false;
	}
	
	/**
	 * A new adapter is bound on every update and the list scrolls back to the first item.
	 */
	private void UpdateDisplay(){
		ListView itemlist = (ListView)findViewById(R.id.itemlist);
        itemlist.setAdapter(new RssAdapter(this, feed.getAllItems(), itemlist));
        itemlist.setOnItemClickListener(this);
        itemlist.setSelection(0);
	}

	/**
	 * position maps straight to the feed's items; the item's "title" and "link" values become the
	 * title and url extras.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
		Intent itemintent = new Intent(this, WebviewWithHeader.class);
		Bundle b = new Bundle();
		b.putBoolean("sharable", true);
		b.putString("title", feed.getItem(position).get("title"));
		b.putString("url", feed.getItem(position).get("link")); 
		itemintent.putExtras(b);	                
    	startActivity(itemintent);
		
	}
	

	
	public class RssAdapter extends  ArrayAdapter<RSSItem> {
		private LayoutInflater mInflater;
		 
		private List<rowImg> imgs = new ArrayList<RssAdapter.rowImg>();
		
		public RssAdapter(Activity activity, List<RSSItem> list, ListView lv) {
			super(activity, R.layout.rss_main, list);
			mInflater = LayoutInflater.from(activity);
		}
		
		/**
		 * Downloads and decodes the image on the calling thread. On an IOException bmp stays null,
		 * so the row icon is cleared, and the pair of row position and bitmap is still recorded in
		 * imgs.
		 */
		protected void startLongRunningOperation(View rowview, String url, int pos) {
			Bitmap bmp = null;
			try {
				 HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
				 con.setDoInput(true);
				 con.connect(); 
				 
				 bmp = BitmapFactory.decodeStream(con.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			updateResultsInUi(rowview, bmp);
			imgs.add(new rowImg(pos, bmp));
		}
		
		private void updateResultsInUi(View rowview, Bitmap bmp) {
			ImageView ti = (ImageView)rowview.findViewById(R.id.icon);
			ti.setImageBitmap(bmp);
		}
		
		private class rowImg{
			private int id;
			private Bitmap bmp;
			
			public int getId() {
				return id;
			}
			public void setId(int id) {
				this.id = id;
			}
			public Bitmap getBmp() {
				return bmp;
			}
			public void setBmp(Bitmap bmp) {
				this.bmp = bmp;
			}
			
			public rowImg(int id, Bitmap bmp){
				this.id = id;
				this.bmp = bmp;
			}
		}
		
		/**
		 * Reuses convertView and its tagged ViewHolder when given one, and inflates
		 * cell_name_arrow only for new rows; only the item title is bound.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
	
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_name_arrow, parent, false);
	
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}


			RSSItem ri = getItem(position);
			
			holder.name.setText(ri.get("title"));
			
			return convertView;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * Caches the title TextView of a row so getView skips findViewById on reused rows.
	 */
	private static class ViewHolder {
		TextView name;
	}

	
}
