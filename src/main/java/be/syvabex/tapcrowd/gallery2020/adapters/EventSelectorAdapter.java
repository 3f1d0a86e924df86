/*
 * Lists events with their name, date range, type and logo. A logo is found in three tiers: an
 * in-memory bitmap per row, then a JPEG named after the event id in the app cache directory, then
 * a download through AsyncImageLoader. A downloaded logo is kept in memory and written to disk, so
 * later rows and later runs skip the network. The loaded list runs parallel to the adapter's items
 * by position, which is why add appends a null slot for each new event.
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
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EventSelectorAdapter extends ArrayAdapter<Event> {
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Slot i holds the decoded logo for item i, or null until one is found.
	 */
	private List<Bitmap> loaded;
	private Activity act;

	public EventSelectorAdapter(Activity activity, List<Event> events, ListView listView) {
		super(activity, 0, events);
		this.listView = listView;
		act = activity;
		asyncImageLoader = new AsyncImageLoader();
		// One slot per event, all null to start; loaded must match the event count.
		loaded = new ArrayList<Bitmap>(); 
		loaded.clear();
	    Bitmap b = null;
		for (int i = 0; i < events.size(); i++) {
			loaded.add(b);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		final Event event = getItem(position);
		LayoutInflater inflater = activity.getLayoutInflater();

		View rowView = inflater.inflate(R.layout.cell_eventselector, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);
		
		
		TextView textViewTitle = (TextView) rowView.findViewById(R.id.name);
		textViewTitle.setText("" + event.getName());

		TextView textViewDate = (TextView) rowView.findViewById(R.id.sub1);
		// Shown as the start date, the literal word "tot", then the end date.
		textViewDate.setText(event.getDateFrom() + " tot " + event.getDateTo());

		TextView textViewType = (TextView) rowView.findViewById(R.id.sub2);
		textViewType.setText("" + event.getEventType());
		
		final ImageView iv = viewCache.getImageView();
		// Example: on first display the slot is null, so the disk copy is tried and then the
		// download. Once a bitmap is set, later calls for that position take the else branch and
		// make no file or network access.
		if (loaded.get(position) == null) {
			String imageUrl = event.getLogo();
			// Events without a logo URL get no image set and do no lookup.
			if (imageUrl != null) {
				// The disk cache is checked before the network, so a logo saved in an earlier run
				// is reused.
				Bitmap bmp = foundLogoImage(event.getId());
				if (bmp != null) {
					iv.setImageBitmap(bmp);
					loaded.set(position, bmp);
				} else {
					asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							if (imageDrawable != null) {
								Bitmap b = ((BitmapDrawable) imageDrawable).getBitmap();
								// position is captured, so the bitmap goes back to the slot of
								// the row that asked for it, even if views have scrolled since.
								loaded.set(position, b);
								iv.setImageBitmap(b);
								StoreLogoIntoFileSystem(b, event.getId());
							}
						}
					});
				}
			}
		} else {
			iv.setImageBitmap(loaded.get(position));
		}

		return rowView;
	}
		
	private Bitmap foundLogoImage(String sEventId)
	{
		Bitmap bmp;
		String path = "";
		try
		{
			path = act.getCacheDir().getAbsolutePath() + "/logo" + sEventId + ".jpg";
			// decodeFile returns null when the file is missing or cannot be decoded, and that null
			// leads getView into the download branch.
			bmp = BitmapFactory.decodeFile(path);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			bmp = null;
		}
		return bmp;
	}
	
	private void StoreLogoIntoFileSystem(Bitmap bmpMap, String sId){
		OutputStream fOut = null;
		try {
		    String path = act.getCacheDir().getAbsolutePath() ;	    
		    File file = new File(path, "logo" + sId + ".jpg");
		    fOut = new FileOutputStream(file);
	 		// Saved as JPEG at quality 85 under the same name, logo plus id plus .jpg, that
	 		// foundLogoImage reads back.
	 		bmpMap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
		    fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when compress or flush fails.
			try { if (fOut != null) fOut.close(); } catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void add(Event object) {
		super.add(object);
		// Keeps loaded the same length as the items, so loaded.get(position) works for rows added
		// after construction.
		loaded.add(null);
	}
}
