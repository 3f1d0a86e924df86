/*
 * Binds UniversalListObject items to cell_universal rows with name, two subtitles, an optional
 * arrow and an icon, reusing recycled rows through Holder. The icon depends on the form of
 * getImg(). "@" followed by a number is a drawable resource id. A value containing "FB_" is a
 * Facebook profile picture, fetched when the row is inflated and written to the cache directory
 * under getImgname(). Any other value is looked up on the device by getImgname() or downloaded
 * with Lazy. A separate helper can fetch a bitmap on a worker thread and post it to the icon
 * through the Handler.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.UniversalListObject;
import be.syvabex.tapcrowd.gallery2020.utils.ImageThreadLoader;
import be.syvabex.tapcrowd.gallery2020.utils.Images;
import be.syvabex.tapcrowd.gallery2020.utils.Lazy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UniversalAdapter extends ArrayAdapter {
	private LayoutInflater mInflater;
	private Activity activity;
	private ImageThreadLoader imageLoader;

	public UniversalAdapter(Activity act, List items, ListView lv) {
		super(act, R.layout.citytabs, items);
		mInflater = LayoutInflater.from(act);
		activity = act;
		imageLoader = new ImageThreadLoader(act);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	private static class Holder {
		TextView name;
		ImageView icon;
		TextView sub1;
		TextView sub2;
		ImageView arrow;
	}

	private class rowImg {
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Bitmap getBmp() {
			return bmp;
		}

		public void setBmp(Bitmap bmp) {
			this.bmp = bmp;
		}

		private int id;
		private Bitmap bmp;

		public rowImg(int id, Bitmap bmp) {
			this.id = id;
			this.bmp = bmp;
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the adapter; the helper below posts its
	 * results there.
	 */
	final Handler mHandler = new Handler();

	protected void startLongRunningOperation(final ImageView icon,
			final String url, final int pos) {
		// The download runs off the handler's thread; only IOException is caught, and a failed
		// fetch posts a null bitmap that clears the icon.
		Thread t = new Thread() {
			public void run() {
				Bitmap bmp = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url)
							.openConnection();

					con.setDoInput(true);
					con.connect();
					InputStream input = con.getInputStream();
					bmp = BitmapFactory.decodeStream(input);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap fbmp = bmp;
				Runnable mUpdateResults = new Runnable() {
					public void run() {
						icon.setImageBitmap(fbmp);
						icon.setTag("1");
					}
				};

				mHandler.post(mUpdateResults);
			}
		};

		t.start();
	}

	private final String pre_venue = "thumb_venue_";
	private final String pre_event = "thumb_event_";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must be a UniversalListObject, otherwise this cast throws ClassCastException.
		final UniversalListObject ulo = (UniversalListObject) getItem(position);

		Log.d("fbnews", "" + ulo.getName() + ": " + ulo.getImg());

		Holder holder;

		// The Facebook fetch and the first resource lookup below only run when a new row is
		// inflated, not when one is recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_universal, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.icon.setTag(ulo.getImg());

			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			if (!ulo.showArrow()) {
				holder.arrow.setVisibility(View.GONE);
			}
			// substring(3) drops the first three characters, so an image value of "FB_12345"
			// yields a picture URL for 12345 with type=large.
			if (ulo.getImg().contains("FB_")) {
				try {
					URL img_value = new URL("http://graph.facebook.com/"
							+ ulo.getImg().substring(3) + "/picture?type=large");
					Bitmap mIcon1 = BitmapFactory.decodeStream(img_value
							.openConnection().getInputStream());
					holder.icon.setImageBitmap(mIcon1);
					
					try {
						// The fetched picture is saved as JPEG at quality 85 under getImgname(),
						// the name the bind step later looks up through Images.loadFromDevice.
						String path = activity.getCacheDir()
								.getAbsolutePath();
						File file = new File(path, ulo.getImgname());
						OutputStream fOut = new FileOutputStream(file);
						mIcon1.compress(Bitmap.CompressFormat.JPEG, 85,
								fOut);
						fOut.flush();
						fOut.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (ulo.getImg().indexOf("@") == 0) {
				try {
					// An image value of "@17" parses to resource id 17; a non-numeric suffix
					// throws and is swallowed, leaving the icon unchanged.
					int id = Integer.parseInt(ulo.getImg().substring(1));
					holder.icon.setImageResource(id);
				} catch (Exception e) {
				}
			}
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.sub1 = (TextView) convertView.findViewById(R.id.sub1);
			holder.sub2 = (TextView) convertView.findViewById(R.id.sub2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.name.setText(ulo.getName());
		holder.sub1.setText(ulo.getSub1());
		holder.sub2.setText(ulo.getSub2());

		// see if the item start with an @
		if (ulo.getImg().indexOf("@") == 0) {
			try {
				// Repeated at bind time because recycled rows skip the inflation branch.
				int id = Integer.parseInt(ulo.getImg().substring(1));
				holder.icon.setImageResource(id);
			} catch (Exception e) {
			}
		} else {
			if (!ulo.getImg().contains("FB_")) {
				try {
					// try to load the img from device
					Bitmap bmp = Images.loadFromDevice(activity,
							ulo.getImgname());
					// With nothing on the device and a non-empty URL, Lazy downloads the image.
					// With nothing on the device and an empty URL, the else branch sets a null
					// bitmap, which clears the icon.
					if (bmp == null && !ulo.getImg().equalsIgnoreCase("")) {
						Lazy loader = new Lazy();
						loader.download(ulo.getImg(), holder.icon,
								ulo.getImgname(), activity);
					} else {
						holder.icon.setImageBitmap(bmp);
					}
				} catch (Exception e) {
				}

			} else {
				try {
					// load the cached facebook img from device
					Bitmap bmp = Images.loadFromDevice(activity,
							ulo.getImgname());
					// On a freshly inflated row this replaces the bitmap just fetched with the
					// cached copy written moments before; if the lookup returns null the icon is
					// cleared.
					holder.icon.setImageBitmap(bmp);
				} catch (Exception e) {
				}
			}
		}
		return convertView;
	}
}
