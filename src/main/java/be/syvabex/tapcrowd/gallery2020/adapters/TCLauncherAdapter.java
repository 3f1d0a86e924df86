/*
 * Shows launcher tabs either as grid cells, with a tinted icon and a coloured label, or as bare
 * text views, depending on the grid flag. Every view built gets its own click listener that starts
 * the tab's Intent. Count and item lookups read the tab list kept in the tabs field.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;
import be.syvabex.tapcrowd.gallery2020.gui.Tab;
import be.syvabex.tapcrowd.gallery2020.utils.App;

import java.util.ArrayList;
import java.util.List;

public class TCLauncherAdapter extends ArrayAdapter<Tab> {

	/**
	 * tabs is the same list handed to the superclass; getCount and getItem read it directly.
	 */
	List<Tab> tabs = new ArrayList<Tab>();
	
	private boolean grid;

	public TCLauncherAdapter(final Activity act, final List<Tab> items, GridView gv, boolean grid) {
		super(act, 0, items);
		this.tabs = items;
		this.grid = grid;
	}

	public int getCount() {
		return tabs.size();
	}

	public Tab getItem(int arg0) {
		return tabs.get(arg0);
	}

	public long getItemId(int arg0) {
		// The item id is simply the position.
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity activity = (Activity) getContext();

		LayoutInflater inflater = activity.getLayoutInflater();
		final Tab t = getItem(position);
		View rowView = convertView;

		if (grid) {
			rowView = inflater.inflate(R.layout.cell_launcher, null);
			ViewCache viewCache = new ViewCache(rowView);

			ImageView imageView = (ImageView) rowView.findViewById(R.id.imagepart);
			TextView textView = (TextView) rowView.findViewById(R.id.textpart);
			// Label colour comes from App.icontext.
			textView.setTextColor(App.icontext);
			
			imageView.setImageResource(t.getResource());
			// The temp_mv icon gets a fixed red tint; every other icon takes the app-wide icon
			// colour.
			if (t.getResource() == R.drawable.temp_mv) {
				// MULTIPLY scales the icon's own pixels by the colour, so white areas take the
				// tint while transparent areas stay transparent.
				imageView.setColorFilter(Color.rgb(165, 31, 31), PorterDuff.Mode.MULTIPLY);
			}else {
				imageView.setColorFilter(App.iconcolor, PorterDuff.Mode.MULTIPLY);
			}

			textView.setText(t.getText());
		} else {
			// Without the grid flag a plain TextView is created in code, with no layout and no
			// icon.
			rowView = new TextView(activity);
			((TextView) rowView).setText(t.getText());
		}

		// The final Tab is captured so each view starts the Intent of the tab it was built for.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.startActivity(t.getIntent());
			}
		});

		return rowView;
	}
	

@Override
public boolean isEnabled(int position) {
	// Reporting every position as disabled stops the list from treating rows as selectable items,
	// leaving clicks to the listener set in getView.
	return false;
}

public boolean areAllItemsEnabled() {
	return false;
} 
}
