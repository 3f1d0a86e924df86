/*
 * Builds a list row from the cell_eventselector layout with a name, two subtitle lines and an
 * optional icon. Callers can then recolour the row's main background or resize any of its text
 * views by resource id.
 */
package be.syvabex.tapcrowd.gallery2020.gui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;

public class DetailCell extends LinearLayout {

	public DetailCell(Activity c, String name, String sub1, String sub2, int icon) {
		super(c.getApplicationContext());
		LayoutInflater.from(getContext()).inflate(R.layout.cell_eventselector,
				this);
		// An icon of 0 means no image. The view is set to GONE, so it takes no layout space
		// instead of leaving an empty slot.
		if (icon == 0) {
			((ImageView) findViewById(R.id.icon)).setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.icon)).setImageResource(icon);
		}
		setText(R.id.sub1, sub1);
		setText(R.id.sub2, sub2);
		setText(R.id.name, name);
	}

	public void setColor(int color) {
		this.findViewById(R.id.main).setBackgroundColor(color);
	}

	public void setText(int resource, String text) {
		((TextView) findViewById(resource)).setText(text);
	}

	public void setSize(int resource, Float size) {
		((TextView) findViewById(resource)).setTextSize(size);		
	}

}
