/*
 * Shows one feed item from a Bundle nested in the starting Intent under EXTRA_INTENT. It fills the
 * header with the title and pubdate and hides the other subtitles. The description followed by the
 * link is rendered as HTML in a WebView.
 */
package be.syvabex.tapcrowd.gallery2020.rss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

public class ShowDescription extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		String theStory;
		this.setContentView(R.layout.info9wv);
		UI.hide(this, R.id.title);
		Intent startingIntent = getIntent();
		if (startingIntent != null) {
			Bundle b = startingIntent
					.getBundleExtra(android.content.Intent.EXTRA_INTENT);
			// If the nested bundle or the intent itself is missing, a fixed message is rendered
			// instead, and the header texts keep their layout defaults.
			if (b == null) {
				theStory = "bad bundle?";
			} else {
				UI.setText(this, R.id.name, b.getString("title"));
				UI.setText(this, R.id.sub2, b.getString("pubdate"));
				UI.hide(this, R.id.sub1);
				UI.hide(this, R.id.sub3);

				theStory = b.getString("description") + "\n\n"
						+ b.getString("link");
			}

		} else {
			theStory = "Information Not Found.";
		}
		WebView wv = (WebView) this.findViewById(R.id.info);
		wv.loadDataWithBaseURL(null, theStory, "text/html", "UTF-8", null);
	}
}
