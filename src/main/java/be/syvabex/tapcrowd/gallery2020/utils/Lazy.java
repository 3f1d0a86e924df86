/*
 * Starts one background thread per call that streams the URL into a cache-dir file, loads that
 * file back as a bitmap and posts it to the view on the UI thread.
 */
package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an image into the cache dir under exactly the given name, then shows it on the view.
 */
public class Lazy {

	public void download(final String url, final View imageView, final String name, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				// Any exception from the network, the file or loading is only printed, and the
				// view then keeps whatever it showed before.
				try {
					InputStream in = new URL(url).openStream();
					// FileOutputStream truncates any earlier file with this name.
					OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), name));
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					out.close();
					in.close();
					final Bitmap bitmap = Images.loadFromDevice(activity, name);
					// Views may only be changed on the UI thread, so the bitmap is handed over
					// through runOnUiThread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							((ImageView) imageView).setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) { e.printStackTrace(); }
			}
		}.start();
	}
}
