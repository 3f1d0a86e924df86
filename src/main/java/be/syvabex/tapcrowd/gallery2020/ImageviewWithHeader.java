/*
 * Shows one image downloaded from the "url" extra, under a title taken from the "title" extra; the
 * title bar is hidden when there is no title. Download and decoding run on a background thread.
 * The bitmap is handed back through runOnUiThread, because views may only be changed on the main
 * thread. Any failure is logged under the "tapcrowd" tag and leaves the image view unchanged.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.net.HttpURLConnection;
import java.net.URL;

public class ImageviewWithHeader extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_with_header);
		
		final ImageView iv = (ImageView)findViewById(R.id.image);
		
		// The intent must carry extras; getExtras returns null when there are none, and the
		// lookups below would then throw.
		Bundle b = getIntent().getExtras();
		if(b.getString("title") != null){
			TitleLayout tb = (TitleLayout)findViewById(R.id.titlelayout_start);
			tb.setTitle(b.getString("title"));
		}else{
			UI.hide(this, R.id.titlelayout_start);
		}
		
		if(b.getString("url") != null){
			final String url = b.getString("url");
	        
			new Thread() {
				public void run() {
					HttpURLConnection con;

					try {
						con = (HttpURLConnection)new URL(url).openConnection();
						con.setDoInput(true);
						con.connect();
		
						// decodeStream returns null for data it cannot decode, and
						// setImageBitmap(null) then shows no image.
						final Bitmap bmp = BitmapFactory.decodeStream(con.getInputStream());
						runOnUiThread(new Runnable() {
							public void run() {
								iv.setImageBitmap(bmp);
							}
						});
						
					} catch (Exception e) { Log.d("tapcrowd", "" + e.getMessage()); }
				}
			}.start();
		}
	}
}
