/*
 * Shows gallery rows with a description, a favourite star and a thumbnail. getView binds the text
 * and the star at once. When the item has no bitmap yet, getView starts a worker thread. That
 * thread reads the thumbnail from the app cache directory, or downloads it and writes it there. It
 * then stores the bitmap on every list item with that thumbnail URL and posts the result to the UI
 * thread. The list field is the same list handed to ArrayAdapter, so stored bitmaps are what later
 * getView calls find.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.DataBaseHelper;
import be.syvabex.tapcrowd.gallery2020.ImageviewWithHeader;
import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.ImageDescription;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;
import be.syvabex.tapcrowd.gallery2020.utils.ApiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageDescriptionAdapter extends ArrayAdapter<ImageDescription> {
	/**
	 * Shares its backing list with the superclass. Bitmaps written here are read back in getView
	 * to skip reloading.
	 */
	private List<ImageDescription> list = new ArrayList<ImageDescription>();
	final Handler mHandler = new Handler();
	private Context myContext;
	private Activity act;

	public ImageDescriptionAdapter(Activity act, List<ImageDescription> list,
			ListView lv) {
		super(act, R.layout.list_layout_1, list);
		this.list = list;
		this.act = act;
	}

	// loads the thumbnail from the cache directory, or downloads and caches it,
	// then shows it in the row
	protected void startLongRunningOperation(View rowView, String url, int ipos) {
		Bitmap b = null;
		boolean isImgLocal = false;
		// The cache file name is the thumbnail URL with a fixed server cache prefix removed.
		// StoreImageIntoFileSystem saves under the same name, so a downloaded image is found here
		// on the next call.
		String pathToCacheImage = getContext().getCacheDir().getAbsolutePath();
		BitmapDrawable mDrawableBitmap = new BitmapDrawable();
		try {
			FileInputStream fis = new FileInputStream(pathToCacheImage + "/"
					+ url.replace("http://admin.cms-host.example/cache/", ""));
			mDrawableBitmap = new BitmapDrawable(fis);
			// Reached only if the file opened. A missing file throws first, leaving isImgLocal
			// false so the download branch runs.
			isImgLocal = true;
			fis.close();
		} catch (IOException e) {
		}

		try {
			if (isImgLocal) {
				b = mDrawableBitmap.getBitmap();
			} else {
				URL myFileUrl = new URL(url);
				HttpURLConnection conn;
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				b = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();
				StoreImageIntoFileSystem(
						b,
						url.replace("http://admin.cms-host.example/cache/", ""));
			}
		} catch (IOException e) {
			// After a failed download b stays null, but the row is still updated with that null
			// bitmap.
			e.printStackTrace();
		}

		// A new copy carries the bitmap and url to the UI thread. ipos is read against the list
		// now, so that index must still exist when the worker runs.
		ImageDescription i = new ImageDescription();
		i.setBthumb(b);
		i.setFav(list.get(ipos).isFav());
		i.setDescription(list.get(ipos).getDescription());
		i.setExhibitorId(list.get(ipos).getExhibitorId());
		i.setUrl(list.get(ipos).getUrl());
		// Every item with the same thumbnail URL gets the bitmap, so its rows show it directly the
		// next time they are bound.
		for (int ii = 0; ii < list.size(); ii++) {
			if (list.get(ii).getThumb().equalsIgnoreCase(url)) {
				list.get(ii).setBthumb(b);
			}
		}

		// View changes have to run on the UI thread, so the update is posted from this worker
		// thread.
		act.runOnUiThread(new Runnable() {
			public void run() {
				updateResultsInUi(rowView, i);
			}
		});
	}

	private void StoreImageIntoFileSystem(Bitmap bmpMap, String name) {
		String pathToCacheImage = getContext().getCacheDir().getAbsolutePath();
		try {
			File file = new File(pathToCacheImage, name);
			OutputStream fOut = null;

			fOut = new FileOutputStream(file);

			// Re-encodes whatever was loaded as JPEG at quality 85. Any failure is only logged.
			bmpMap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			Log.d("gallery2020", "" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void updateResultsInUi(View rowview, ImageDescription id) {
		ImageView ti = (ImageView) rowview.findViewById(R.id.icon);
		ti.setImageBitmap(id.getBthumb());
		// The tap-to-open listener is attached only while online, so thumbnails loaded offline do
		// nothing when tapped.
		if (ApiUtils.isConnectedToInternet(act)) {
			ti.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens ImageviewWithHeader with the item's url under the "url" extra key.
					Intent in = new Intent(rowview.getContext(),
							ImageviewWithHeader.class);
					Bundle b = new Bundle();
					b.putString("url", id.getUrl());
					in.putExtras(b);
					rowview.getContext().startActivity(in);
				}
			});
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) getContext();
		LayoutInflater inflater = act.getLayoutInflater();
		final ImageDescription id = getItem(position);
		// convertView is ignored, so each call inflates a new row, and a background load always
		// writes into the row it was given.
		View rowView = inflater.inflate(R.layout.cell_vertical_gallery, null);
		ViewCache viewCache = new ViewCache(rowView);

		TextView tn = (TextView) rowView.findViewById(R.id.description);
		// An empty description shows a placeholder string in the no_items colour instead.
		if (!"".equals(id.getDescription())) {

			tn.setText(id.getDescription());
		} else {
			tn.setTextColor(rowView.getContext().getResources().getColor(R.color.no_items));
			tn.setText(rowView.getContext().getString(R.string.no_image_description));
		}
		// set the fav icon
		final ImageView fav = (ImageView) rowView.findViewById(R.id.fav);
		// A flag of "1" draws the default star and any other value the selected star. The click
		// handler below keeps the same mapping.
		if (list.get(position).isFav().equalsIgnoreCase("1")) {
			fav.setImageResource(R.drawable.red_agenda_algemeen_cellstar_default);
		} else {
			fav.setImageResource(R.drawable.red_agenda_algemeen_cellstar_selected);
		}
		fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// temp always ends up equal to the new flag. That value is written to the database
				// keyed by the image url.
				String temp = "1";
				if (id.isFav().equals("1")) {
					temp = "0";
					id.setFav("0");
					fav.setImageResource(R.drawable.red_agenda_algemeen_cellstar_selected);
				} else {
					id.setFav("1");
					fav.setImageResource(R.drawable.red_agenda_algemeen_cellstar_default);
				}
				DataBaseHelper di = new DataBaseHelper(myContext, ImageDescriptionAdapter.this.act);
				di.setPicFav(id.getUrl(), temp);
			}
		});

		Boolean loaded = false;
		if (list.get(position).getBthumb() != null) {
			loaded = true;
		}

		// A thread starts each time a row is bound while its item still has no bitmap. Rows bound
		// before the first load finishes each start their own load.
		if (!loaded) {
			new Thread() {
				public void run() {
					startLongRunningOperation(rowView, id.getThumb(), position);
				}
			}.start();
		} else {
			ImageView ti = (ImageView) rowView.findViewById(R.id.icon);
			ti.setImageBitmap(list.get(position).getBthumb());
		}

		rowView.setTag(viewCache);
		return rowView;
	}

}
