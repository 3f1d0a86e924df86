/*
 * Asks AsyncImageLoader for the drawable, applying a returned one at once and otherwise waiting
 * for the loader's callback to apply it later.
 */
package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import be.syvabex.tapcrowd.gallery2020.AsyncImageLoader;

/**
 * Shows a downloaded image on a view only while the view's tag still holds the image's key.
 */
public class ImageThreadLoader {

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public ImageThreadLoader(Context context) {
	}

	public void displayImage(String url, Activity activity, final ImageView imageView, final String key) {
		Drawable cachedImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// The tag check drops a late image when the view has meanwhile been given another
				// key, as happens when a list row is reused.
				if (imageDrawable != null && key.equals(imageView.getTag()))
					imageView.setImageDrawable(imageDrawable);
			}
		});
		// A non-null return means the image was already available, so it is set without waiting.
		if (cachedImage != null)
			imageView.setImageDrawable(cachedImage);
	}
}
