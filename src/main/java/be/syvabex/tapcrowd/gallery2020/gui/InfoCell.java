/*
 * Builds a one-line row from the cell_info layout with a text and optional left and right icons.
 * Both constructors inflate the layout first, because every setter looks its views up inside it.
 * One constructor takes the text as a string resource id and the other takes a ready string.
 */
package be.syvabex.tapcrowd.gallery2020.gui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.utils.App;

public class InfoCell extends LinearLayout {

	public InfoCell(Activity c, int resourceid, int leftRes, int rightRes) {
		super(c.getApplicationContext());
		LayoutInflater.from(getContext()).inflate(R.layout.cell_info,
				this);
		// Only this constructor paints the def view with the app-wide default background. The
		// string constructor keeps the layout's own background.
		this.findViewById(R.id.def).setBackgroundColor(App.defbg);
		this.setText(c.getString(resourceid));
		// A resource id of 0 hides that icon with GONE, so the text can use its space. Any other
		// value is loaded as a drawable.
		if (leftRes == 0) {
			((ImageView)findViewById(R.id.cell_left_icon)).setVisibility(View.GONE);
		} else {
			setLeftImg(leftRes);
		}
		if (rightRes == 0) {
			((ImageView)findViewById(R.id.cell_right_icon)).setVisibility(View.GONE);
		} else {
			setRightImg(rightRes);
		}
	}
	
	public InfoCell(Activity c, String s, int leftRes, int rightRes) {
		super(c.getApplicationContext());
		LayoutInflater.from(getContext()).inflate(R.layout.cell_info,
				this);
		
		this.setText(s);
		if (leftRes == 0) {
			((ImageView)findViewById(R.id.cell_left_icon)).setVisibility(View.GONE);
		} else {
			setLeftImg(leftRes);
		}
		if (rightRes == 0) {
			((ImageView)findViewById(R.id.cell_right_icon)).setVisibility(View.GONE);
		} else {
			setRightImg(rightRes);
		}
	}

	public void setText(String text) {
		((TextView) findViewById(R.id.cell_text)).setText(text);
	}

	public void setSize(Float size) {
		((TextView) findViewById(R.id.cell_text)).setTextSize(size);		
	}

	public void setLeftImg(int resource) {
		((ImageView)findViewById(R.id.cell_left_icon)).setImageDrawable(getResources().getDrawable(resource));
	}
	
	public void setRightImg(int resource) {
		((ImageView)findViewById(R.id.cell_right_icon)).setImageDrawable(getResources().getDrawable(resource));
	}
}
