/*
 * Base activity whose onCreate registers the activity with SharedContext, installs a process-wide
 * uncaught-exception handler, takes the shared Handler and opens private preferences, then applies
 * any saved language code to this activity's resources. Subclasses must call super.onCreate before
 * using the handler and preference fields. The helper methods show toasts, check mobile or wifi
 * connectivity, read the OS version, language and country with fallbacks, and post a "no
 * connection" dialog to the UI thread.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.interfaces.Observer;

import java.util.Locale;

public abstract class AbstractActivity extends Activity {
	protected Handler handler;
	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor sharedPreferencesEditor;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences lookup below goes through SharedContext.get(), so registration has to
		// come first.
		SharedContext.set(this);
		
		// Custom exception handler
		Thread.setDefaultUncaughtExceptionHandler(new KinepolisUncaughtExceptionHandler());
		
		handler = SharedHandler.getInstance();
		
		sharedPreferences = SharedContext.get().getSharedPreferences("kinepolis", Context.MODE_PRIVATE);
		// One editor, created once and shared with subclasses; its writes only persist after a
		// commit or apply.
		sharedPreferencesEditor = sharedPreferences.edit();

		// An empty default means no override. A stored code such as "fr" replaces the locale with
		// a language-only Locale and updates the resources, so layouts and strings loaded
		// afterwards use that language.
		String language = sharedPreferences.getString("languageCode", "");
		if (!language.equals("")) {
			Resources resources = getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			Configuration configuration = resources.getConfiguration();
			configuration.locale = new Locale(language);
			resources.updateConfiguration(configuration, displayMetrics);
		}
	}

	public final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}	
	
	public final boolean hasConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// True if either network is connected; a null NetworkInfo counts as not connected.
		return ( (mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()) );
	}
	
	/**
	 * Falls back to an empty string and logs an error when the release string is null or empty.
	 */
	protected final String getAndroidVersion() {
		String version = Build.VERSION.RELEASE;
		if (version == null || version.equals("")) {
			version = "";
			Log.e(AbstractActivity.class.getSimpleName(),"Android version not found");
		}
		return version;
	}

	/**
	 * Falls back to "en" when the default locale has no language, and lowercases the result.
	 */
	protected final String getLanguage() {
		String language;
		Locale locale = Locale.getDefault();
		language = locale.getLanguage();
		if (language == null || language.equals("")) {
			language = "en";
			Log.e(AbstractActivity.class.getSimpleName(),"Language not found");
		}
		return language.toLowerCase();
	}
	
	/**
	 * Falls back to "be" when the default locale has no country, and lowercases the result, so
	 * "BE" becomes "be".
	 */
	protected final String getCountry() {
		String country;
		Locale locale = Locale.getDefault();
		country = locale.getCountry();
		if (country == null || country.equals("")) {
			country = "be";
			Log.e(AbstractActivity.class.getSimpleName(),"Country not found");
		}
		return country.toLowerCase();
	}



	protected void showNoInternetConnectionAlertDialog(){
		showNoInternetConnectionAlertDialog(null);
	};

	/**
	 * The dialog is built and shown inside runOnUiThread, so callers may be on a worker thread.
	 * The observer only hears the button code from "Ok"; a touch outside closes the dialog without
	 * notifying it.
	 */
	protected void showNoInternetConnectionAlertDialog(final Observer observer){
		final AbstractActivity activity = this;
		Runnable run = new Runnable(){
			@Override
			public void run() {

				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setTitle( activity.getString(R.string.app_name));
				alertDialog.setMessage("No internetconnection");
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.setButton("Ok",new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(observer != null){
							observer.update(which);
						}
					}});
				alertDialog.show();

			}
		};
		activity.runOnUiThread(run);
	}

}
