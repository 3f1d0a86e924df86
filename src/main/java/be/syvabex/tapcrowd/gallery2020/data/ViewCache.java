/*
 * Wraps a row view and looks up its icon ImageView only on the first getImageView call, then
 * returns the stored reference.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import android.view.View;
import android.widget.ImageView;

import be.syvabex.tapcrowd.gallery2020.R;

public class ViewCache {
	private View baseView;
	private ImageView imageView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.icon);
		}
		return imageView;
	}
}
