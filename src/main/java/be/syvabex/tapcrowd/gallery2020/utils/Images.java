/*
 * Shows images in ImageViews from a JPEG cache in the activity's cache directory. On a cache miss
 * it downloads through AsyncImageLoader, and the download callback both shows the image and writes
 * it to that cache. A later call with the same name then reads it from disk. A separate method
 * writes a drawable resource into the same cache.
 */
package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import be.syvabex.tapcrowd.gallery2020.AsyncImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Images {
	
	private static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	public static void fromUrl(Activity activity, String url, String imagename, ImageView imageView){
		// Both this lookup and the callback's save use the name with ".jpg" appended, so later
		// calls find the saved file.
		imagename = imagename + ".jpg";
		Bitmap bitmap = loadFromDevice(activity, imagename);
		if(bitmap == null){
			// A non-null return is shown at once; the callback also sets the image when loading
			// finishes.
			Drawable cachedImage = storeOnDevice(activity, url, imagename, imageView);
			if(cachedImage != null)
				imageView.setImageDrawable(cachedImage);
		}
		else{
			imageView.setImageBitmap(bitmap);
		}

		((View)(imageView.getParent())).invalidate();
	}
	
	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, which
	 * fromUrl treats as a cache miss.
	 */
	public static Bitmap loadFromDevice(Activity activity, String imagename){
		Bitmap bitmap = null;
		try{
			String path = activity.getCacheDir().getAbsolutePath() + "/" + imagename;
			bitmap = BitmapFactory.decodeFile(path);
		}catch(Exception e){ e.printStackTrace(); }
		return bitmap;
	}
	
	public static Drawable storeOnDevice(final Activity activity, final String url, final String imagename, final ImageView imageView){
		Drawable cachedImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback()
		{
			public void imageLoaded(Drawable imageDrawable, String imageUrl)
			{
				if (imageDrawable != null){
					imageView.setImageDrawable(imageDrawable);
					// The cast expects the loader to deliver a BitmapDrawable.
					Bitmap bitmap = ((BitmapDrawable)imageDrawable).getBitmap();
					try{
						String path = activity.getCacheDir().getAbsolutePath();
						File file = new File(path, imagename);
						OutputStream fOut = new FileOutputStream(file);

						/**
						 * NOTE: The second parameter below sets the JPEG quality of the saved images.
						 * 0 is the lowest and 100 is the highest.
						 */
						bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut); 
						fOut.flush();
						fOut.close();
					}catch (Exception e) { e.printStackTrace(); }
				}
			}
		});
		return cachedImage;
	}
	
	/**
	 * The name is used as given, with no ".jpg" added; fromUrl("x") would only find this file if
	 * the name is "x.jpg".
	 */
	public static void storeOnDevice(Activity activity, String name, int resource){
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),resource);
		if(bitmap != null){
			try{
				String path = activity.getCacheDir().getAbsolutePath();
				File file = new File(path, name);
				OutputStream fOut = new FileOutputStream(file);

				/**
				 * NOTE: The second parameter below sets the JPEG quality of the saved images.
				 * 0 is the lowest and 100 is the highest.
				 */
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut); 
				fOut.flush();
				fOut.close();
			}catch (Exception e) { e.printStackTrace(); }
		}
	}
}
