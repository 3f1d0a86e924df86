/*
 * Adds a TabHost overload that builds a tab spec from a Tab, using its text as both tag and label,
 * its resource as icon and its intent as content.
 */
package be.syvabex.tapcrowd.gallery2020.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class MyTabHost extends TabHost {

	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabSpec newTabSpec(Tab tab) {
		return newTabSpec(tab.getText()).setIndicator(tab.getText(),
				getResources().getDrawable(tab.getResource())).setContent(tab.getIntent());
	}
}
