/*
 * Helpers that find views in an activity by id and change their visibility, text, fonts, colours
 * and titles, or append cells and separators to the info_main layout. The fonts are loaded from
 * assets once and kept in static fields for every later call. Only show, hide and the string
 * setTitle tolerate a missing view.
 */
package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.gui.DetailCell;
import be.syvabex.tapcrowd.gallery2020.gui.InfoCell;
import be.syvabex.tapcrowd.gallery2020.gui.Separator;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;

public class UI {

	static Typeface typeface;
	static Typeface boldTypeface;

	/**
	 * Any exception, such as a view id not found in this activity, is swallowed, so the call does
	 * nothing.
	 */
	public static void show(Activity activity, int resourceid){ try{activity.findViewById(resourceid).setVisibility(View.VISIBLE);}catch (Exception e) { } }

	public static void hide(Activity activity, int resourceid){ try{activity.findViewById(resourceid).setVisibility(View.GONE);}catch (Exception e) { } }
	
	/**
	 * Unlike show and hide, this throws if the id is absent or is not a TextView.
	 */
	public static void setText(Activity activity, int resourceid, String text){
		TextView textView = (TextView) activity.findViewById(resourceid);
		textView.setText(text);
	}
	
	/**
	 * Separators and cells appear in info_main in the order of the calls.
	 */
	public static void addSep(Activity activity, String text){
		LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.id.info_main);
		mainLayout.addView(new Separator(text, activity));
	}
	
	public static void addSep(Activity activity, int stringid){
		LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.id.info_main);
		mainLayout.addView(new Separator(activity.getString(stringid), activity));
	}
	
	public static void addCell(Activity activity, DetailCell detailCell){
		LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.id.info_main);
		mainLayout.addView(detailCell);
	}
	
	public static void addCell(Activity activity, InfoCell infoCell){
		LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.id.info_main);
		mainLayout.addView(infoCell);
	}
	
	public static void setTitle(Activity activity, String title){
		TitleLayout titleLayout = (TitleLayout) activity.findViewById(R.id.title);
		// The title bar may be absent from some layouts, so it is skipped if not found; the int
		// overload below does not check.
		if(titleLayout!=null)
			titleLayout.setTitle(title);
	}
	
	public static void setTitle(Activity activity, int stringid){
		TitleLayout titleLayout = (TitleLayout) activity.findViewById(R.id.title);
		titleLayout.setTitle(activity.getString(stringid));
	}
	
	public static void setFont(Activity activity, int resourceid){
		// The typeface is created once and reused, including by later activities, because the
		// field is static.
		if(typeface == null) typeface=Typeface.createFromAsset(activity.getAssets(),"fonts/gothambook.otf");
		((TextView)activity.findViewById(resourceid)).setTypeface(typeface);
	}

	public static void setBoldFont(Activity activity, int resourceid){
		if(boldTypeface == null) boldTypeface=Typeface.createFromAsset(activity.getAssets(),"fonts/test.ttf");
		((TextView)activity.findViewById(resourceid)).setTypeface(boldTypeface);
	}

	public static void setText(View rowView, int resourceid, String text){
		TextView textView = (TextView) rowView.findViewById(resourceid);
		textView.setText(text);
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from background threads.
	 */
	public static void alert(final Activity activity, final String text){
		activity.runOnUiThread(new Runnable() {
			public void run() { Toast.makeText(activity, text, Toast.LENGTH_SHORT).show(); }
		});
	}

	/**
	 * Uses the app-wide separator colours held in App.
	 */
	public static void setDefaultBg(Activity activity, int resourceid){ activity.findViewById(resourceid).setBackgroundColor(App.separatorbg); }

	public static void setDefaultText(Activity activity, int resourceid){ ((TextView)activity.findViewById(resourceid)).setTextColor(App.separatortext); }

	public static void setText(Activity activity, int resourceid, int stringid){ setText(activity, resourceid, activity.getString(stringid)); }
}
