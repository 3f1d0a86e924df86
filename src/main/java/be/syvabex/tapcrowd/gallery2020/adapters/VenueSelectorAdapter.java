/*
 * Supplies list rows for venues, each with the name, a blank second line, the distance and a
 * thumbnail. A new row is inflated on every getView call. The image is looked up in this order:
 * the per-position bitmap list, a JPEG named after the venue id in the app cache directory, then
 * an asynchronous download of the image1_thumb URL. A successful download fills both the list slot
 * and the cache file, so later lookups skip the network.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.AsyncImageLoader;
import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VenueSelectorAdapter extends ArrayAdapter<Venue> {

	private Activity act;
	/**
	 * Bitmaps indexed by adapter position; a null slot means no image has been found for that row
	 * yet.
	 */
	private List<Bitmap> loaded; 
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;


	public VenueSelectorAdapter(Activity activity, List<Venue> venues,ListView listView) {
		super(activity, 0, venues);

		this.listView = listView;
		act = activity;
		asyncImageLoader = new AsyncImageLoader();
		loaded = new ArrayList<Bitmap>();
		loaded.clear();	    
		// Pre-fills one null slot per initial venue so get and set by position in getView stay
		// within range.
		for (int i=0;i<venues.size();i++) loaded.add(null);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// get the current Venue object
		final Venue venue = getItem(position);
		LayoutInflater inflater = act.getLayoutInflater();

		View rowView = inflater.inflate(R.layout.cell_eventselector, null);
		// configure view holder
		final ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);

		// fill data
		TextView textViewTitle = (TextView) rowView.findViewById(R.id.name);
		// Concatenating with an empty string turns a null value into the text "null" rather than
		// throwing.
		textViewTitle.setText(""+venue.get("name"));
		TextView textViewDate = (TextView) rowView.findViewById(R.id.sub1);
		textViewDate.setText("");
		TextView textViewDistance = (TextView) rowView.findViewById(R.id.sub2);
		textViewDistance.setText(""+venue.get("distance"));

		final ImageView iv = viewCache.getImageView();

		if(loaded.get(position)==null)
		{
			Bitmap bmp = foundLogoImage(""+venue.get("id"));
			if(bmp!=null)
			{
				iv.setImageBitmap(bmp);
				loaded.set(position, bmp);
			}
			else
			{
				// On success the callback stores the bitmap in the captured position's slot and
				// writes it to the cache file. A null drawable leaves the slot null, so the next
				// getView for that row tries again.
				asyncImageLoader.loadDrawable(venue.get("image1_thumb"),new AsyncImageLoader.ImageCallback() {
	
					@Override
					public void imageLoaded(Drawable imageDrawable,String imageUrl) {
	
						if (imageDrawable != null)
						{
							Bitmap b = ((BitmapDrawable)imageDrawable).getBitmap();
							loaded.set(position, b);
							iv.setImageBitmap(b);
							StoreLogoIntoFileSystem(b, ""+venue.get("id"));
						}
					}
				});
			}
		}
		else
		{
			iv.setImageBitmap(loaded.get(position));
		}

		return rowView;
	}

	/**
	 * Returns null when the cache file is missing or cannot be decoded, so the caller falls
	 * through to the download.
	 */
	private Bitmap foundLogoImage(String id)
	{
		Bitmap bmp = null;
		try 
		{
			String path = act.getCacheDir().getAbsolutePath()+ "/venue"+id+".jpg";
			bmp = BitmapFactory.decodeFile(path);

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}

	/**
	 * Writes to the same cacheDir/venue<id>.jpg path that foundLogoImage reads; failures are
	 * printed and otherwise ignored.
	 */
	private void StoreLogoIntoFileSystem(Bitmap bmpMap,String id)
	{
		try
		{
			String path = act.getCacheDir().getAbsolutePath();
			OutputStream fOut = null;
			File file = new File(path, "/venue"+id+".jpg"); // the File to save to
			fOut = new FileOutputStream(file);
			bmpMap.compress(Bitmap.CompressFormat.JPEG, 85, fOut); // saving the Bitmap to a file as a JPEG with quality 85
			fOut.flush();
			fOut.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
