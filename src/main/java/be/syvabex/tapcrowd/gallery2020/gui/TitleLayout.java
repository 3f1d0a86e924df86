/*
 * Header view that inflates the image-header title layout into itself and caches its title
 * TextView so setTitle can change the text. The header arrow can be hidden or shown.
 */
package be.syvabex.tapcrowd.gallery2020.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;

public class TitleLayout extends LinearLayout {

	/**
	 * Stays null when the view is built from code with the one-argument constructor. It is only
	 * set by the XML-inflation constructor.
	 */
	private AttributeSet attrs;
	private TextView textViewTitle;
	
	public TitleLayout(Context context) {
		super(context);
		construct();
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		construct();
	}
	
	/**
	 * GONE also frees the arrow's layout space, and showArrow restores it with VISIBLE.
	 */
	public void hideArrow() {
		findViewById(R.id.header_arrow).setVisibility(View.GONE);
	}
	
	public void showArrow() {
		findViewById(R.id.header_arrow).setVisibility(View.VISIBLE);
	}
	
	public void setTitle(String title) {
		textViewTitle.setText(title);
	}

	private void construct() {
		LayoutInflater.from(getContext()).inflate(R.layout.linearlayout_imgheadertitle, this);
		textViewTitle = (TextView) findViewById(R.id.textview_header_title);
		getContext().obtainStyledAttributes(attrs, R.styleable.TitleLayout);
	}
	
}
