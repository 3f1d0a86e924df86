/*
 * Fetches remote images as Drawables. loadDrawable first checks a url-keyed map; on a miss it
 * starts a thread that calls loadImageFromUrl, stores any non-null result and posts the callback
 * through a Handler on the main looper.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads images on a worker thread and keeps them in memory; the callback runs on the UI thread,
 * at once for an image already in memory.
 */
public class AsyncImageLoader {

	/**
	 * A ConcurrentHashMap because worker threads write to it while the UI thread reads it. Nothing
	 * removes entries, so it grows with each distinct url.
	 */
	private Map<String, Drawable> imageCache = new ConcurrentHashMap<String, Drawable>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		// A null url skips the lookup because ConcurrentHashMap rejects null keys; the thread then
		// fails in the URL constructor and the callback gets null.
		if (imageUrl != null && imageCache.containsKey(imageUrl)) {
			imageCallback.imageLoaded(imageCache.get(imageUrl), imageUrl);
			return imageCache.get(imageUrl);
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// Failed downloads are not stored, so the next request for that url tries again.
				if (drawable != null) {
					imageCache.put(imageUrl, drawable);
				}
				handler.post(new Runnable() {
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		// Null means the image will arrive through the callback; on a hit the callback has already
		// run synchronously and the drawable is returned too.
		return null;
	}

	public static Drawable loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for data it cannot decode; a bad url or I/O error is caught
			// and also gives null.
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		} catch (Exception e) {
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
