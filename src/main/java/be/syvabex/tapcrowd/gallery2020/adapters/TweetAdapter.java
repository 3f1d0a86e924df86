/*
 * Binds Tweet items to cell_tweet rows, reusing recycled rows through a ViewHolder that caches
 * their child views. Each bind writes the name, the text and a relative time, and sets an avatar.
 * The avatar is read from the device under a name built from the tweet's name, or handed to Lazy
 * to download. A helper can also fetch a bitmap over HTTP on a worker thread and post it to the
 * view through a Handler, recording the position and bitmap in imgs.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.Tweet;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.Images;
import be.syvabex.tapcrowd.gallery2020.utils.Lazy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TweetAdapter extends ArrayAdapter<Tweet> {
	LayoutInflater mInflater;
	private Activity activity;

	public TweetAdapter(Activity act, List<Tweet> items, ListView lv) {
		super(act, R.layout.tweets, items);
		mInflater = act.getLayoutInflater();
		activity = act;
		// Field initializers run before the constructor body, so this list, sized to the item
		// count, replaces the one from the field declaration.
		imgs = new ArrayList<rowImg>(items.size());
	}

	/**
	 * Caching the four child views lets recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView msg;
		TextView time;

	}

	private List<rowImg> imgs = new ArrayList<rowImg>();
	/**
	 * A Handler made with no arguments binds to the Looper of the thread that builds the adapter,
	 * and posted runnables run there.
	 */
	final Handler mHandler = new Handler();

	protected void startLongRunningOperation(final ImageView icon,
			final String url, final int pos) {
		Thread t = new Thread() {
			public void run() {
				Bitmap bmp = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url)
							.openConnection();

					con.setDoInput(true);
					con.connect();
					InputStream input = con.getInputStream();
					// Only IOException is caught; after such a failure bmp stays null and the
					// posted update clears the icon.
					bmp = BitmapFactory.decodeStream(input);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap fbmp = bmp;
				Runnable mUpdateResults = new Runnable() {
					public void run() {
						// View changes are made in this posted runnable, on the handler's thread,
						// rather than on the worker thread.
						icon.setImageBitmap(fbmp);
						icon.setTag("1");
						// imgs is only changed inside the posted runnable, so all additions happen
						// on the handler's thread.
						imgs.add(new rowImg(pos, fbmp));
					}
				};

				mHandler.post(mUpdateResults);
			}
		};

		t.start();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Tweet tweet = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_tweet, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.twt_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.twt_icon);
			holder.icon.setTag(tweet.getImgurl());
			holder.time = (TextView) convertView.findViewById(R.id.twt_time);
			holder.msg = (TextView) convertView.findViewById(R.id.twt_msg);
			convertView.setTag(holder);

		} else {
			// A recycled row already carries its holder from the inflation branch.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(tweet.getName());
		holder.msg.setText(tweet.getText());
		holder.time.setText(Converter.timeToTimeAgo(tweet.getTime()));

		// A tweet whose name is "news" gives "temp_news", used both for the device lookup and for
		// the Lazy download.
		String name = "temp_" + tweet.getName();
		Bitmap bmp = Images.loadFromDevice(activity, name);
		if (bmp == null) {
			Lazy loader = new Lazy();
			loader.download(tweet.getImgurl(), holder.icon, name, activity);
		}else {
			holder.icon.setImageBitmap(bmp);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Pairs a row position with the bitmap loaded for it.
	 */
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
}
