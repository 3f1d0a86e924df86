/*
 * Section header view that inflates the separator layout and caches its title TextView. It colours
 * the title from the app-wide separator background and text colours held in App.
 */
package be.syvabex.tapcrowd.gallery2020.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.utils.App;

public class Separator extends LinearLayout {

	private TextView tv;

	public Separator(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct();
	}

	public Separator(Context context) {
		super(context);
		construct();
	}

	public Separator(String text, Context context) {
		super(context);
		construct();
		tv.setText(text);
	}

	public void setText(String text) {
		tv.setText(text);
	}

	/**
	 * Each constructor calls this before anything touches tv, because setText and the text
	 * constructor both use the field assigned here.
	 */
	private void construct() {
		LayoutInflater.from(getContext()).inflate(R.layout.separator, this);
		tv = (TextView) findViewById(R.id.sepTitle);
		tv.setBackgroundColor(App.separatorbg);
		tv.setTextColor(App.separatortext);
	}

}
