/*
 * Adapter that shows an array of image urls. getView builds an ImageView for each position and
 * asks its AsyncImageLoader for that url. A stored image shows at once; otherwise the download
 * callback fills the view later.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import be.syvabex.tapcrowd.gallery2020.AsyncImageLoader;

/**
 * Shows the images at the given urls in an android.widget.Gallery, downloading each once.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so getCount is 0 before setMyRemoteImages; passing null there makes getCount
	 * throw.
	 */
	private String[] myRemoteImages = new String[0];
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	public void setMyRemoteImages(String[] myRemoteImages) {
		this.myRemoteImages = myRemoteImages;
	}

	public int getCount() {
		return myRemoteImages.length;
	}

	public Object getItem(int position) {
		return myRemoteImages[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call makes a new ImageView, which the callback
		// captures and fills.
		final ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		Drawable cachedImage = asyncImageLoader.loadDrawable(myRemoteImages[position], new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				imageView.setImageDrawable(imageDrawable);
			}
		});
		if (cachedImage != null)
			imageView.setImageDrawable(cachedImage);
		return imageView;
	}
}
