/*
 * Shows a web page or an HTML string inside a screen with a title header, set up entirely from the
 * launching Intent's extras. Each optional key (sharable, zoom, title, html, noSlideZoom, url)
 * turns on one behaviour. The checks run in a fixed order, so later keys override zoom settings
 * made by earlier ones. share posts the current title and url to Facebook, and onActivityResult
 * hands results to the Facebook client.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.FB;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

public class WebviewWithHeader extends Activity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_with_header);
		App.internetRequired(this);
		
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);

		// Prevent opening outside webview
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false; 
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			   // The loader indicator is hidden when a page finishes loading, which also happens
			   // after loadData for the html key.
			   UI.hide(WebviewWithHeader.this, R.id.loader);
			}  
		});
		
		// getExtras is used without a null check, so the Intent must carry at least one extra.
		Bundle b = getIntent().getExtras();
		
		
		if (b.containsKey("sharable")) {
			UI.show(this, R.id.btn_share);
		}

		if (b.containsKey("zoom")) {
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setUseWideViewPort(true);
			// The "zoom" value must be a decimal integer string, or parseInt throws
			// NumberFormatException. The initial scale is a percentage; without this key it is set
			// to 1.
			webview.setInitialScale(Integer.parseInt(b.getString("zoom")));
		} else {
			webview.setInitialScale(1);
		}

		if (b.containsKey("title")) {
			((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle(b.getString("title"));
			// The title is lowercased and its spaces are removed before the comparison, so cased
			// or spaced variants of the same fixed name also trigger the Facebook start popup.
			if (b.getString("title").toLowerCase().replace(" ", "").equalsIgnoreCase("mobilevikings")) FB.onStartPopup(this); 
		} else {
			UI.hide(this, R.id.titlelayout_start);
		}
		
		if (b.containsKey("html")) {
			webview.loadData(b.getString("html"), "text/html", "UTF-8"); 
		}
		
		// This check runs after the zoom block, so when both keys are present this scale and the
		// disabled wide viewport win.
		if (b.containsKey("noSlideZoom")) {
			webview.getSettings().setBuiltInZoomControls(true); 
			webview.getSettings().setUseWideViewPort(false);
			webview.setInitialScale(Integer.parseInt(b.getString("noSlideZoom"))); 
			webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		}	
		
		if (b.containsKey("url")) { 
			webview.loadUrl(b.getString("url"));
			// The wide viewport is turned on again after loading, so a url key overrides the false
			// setting made for noSlideZoom.
			webview.getSettings().setUseWideViewPort(true);
		    webview.getSettings().setSupportZoom(true);
		    webview.getSettings().setBuiltInZoomControls(true);
		}
	}
	
	public void share(View v) {
		Bundle b = getIntent().getExtras();
		// Reads title and url from the same extras; either one is null if the launching Intent did
		// not supply it.
		FB.postOnWall(this, "Wil je deze pagina delen met je Facebook vrienden?", "De link werd op je wall geplaatst!", b.getString("title"), b.getString("url"), "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the Facebook client, whatever its request code.
		FB.mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
}
