/*
 * Backs a session list whose items mix Session, SessionGroup and Sessions.DateSep objects,
 * choosing a row layout in getView from each item's exact runtime class and from two mode flags.
 * In one-page mode sessions get an icon that comes from a device image, a Lazy download or a
 * default drawable, and groups become coloured separators. Otherwise sessions show speaker text,
 * groups become gray rows and DateSep items become date headers. The filter keeps only Session
 * items whose name or tags contain the typed text. It then swaps a fresh adapter built on that
 * subset into the same ListView.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.AsyncImageLoader;
import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.Sessions;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.Images;
import be.syvabex.tapcrowd.gallery2020.utils.Lazy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends ArrayAdapter<Object> implements Filterable {
	/**
	 * isOnePage selects the layout family; allSessions is only read in one-page mode, where it
	 * decides which block of the session cell is hidden.
	 */
	private boolean isOnePage;
	private boolean allSessions;
	/**
	 * allItems is the list this adapter shows and the filter searches; subItems holds the last
	 * filter result.
	 */
	public ArrayList<Object> allItems, subItems;
	private Activity activity;
	private ListView listview;

	private AsyncImageLoader asyncImageLoader;

	private List<Bitmap> loaded = new ArrayList<Bitmap>();

	public SessionAdapter(Activity act, ArrayList<Object> items, ListView lv,
			boolean isOneP, boolean allSesssions) {
		super(act, R.layout.sessions, items);
		isOnePage = isOneP;
		allSessions = allSesssions;
		activity = act;
		allItems = items;
		listview = lv;
	}

	public SessionAdapter(Activity act, List<Object> items, ListView lv,
			boolean isOneP, boolean allSesssions) {
		super(act, R.layout.sessions, items);
		isOnePage = isOneP;
		allSessions = allSesssions;
		activity = act;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		allItems = (ArrayList<Object>) items;
		listview = lv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity activity = (Activity) getContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = convertView;
		ViewCache viewCache = null;

		if (isOnePage) {
			// The match is on the exact class, so instances of a Session subclass get no session
			// row.
			if (getItem(position).getClass() == Session.class) {
				Session ses = (Session) getItem(position);
				rowView = inflater.inflate(R.layout.cell_session, null);
				viewCache = new ViewCache(rowView);

				if (allSessions) {
					rowView.findViewById(R.id.LinearLayout01).setVisibility(
							View.GONE);
				} else {
					rowView.findViewById(R.id.linicon)
							.setVisibility(View.GONE);
				}
				TextView txtTitel = (TextView) rowView
						.findViewById(R.id.ses_title);
				// Only this mode passes the name through Converter.unicodeToString; the other mode
				// shows the raw name.
				txtTitel.setText("" + Converter.unicodeToString(ses.getName()));

				TextView txtInfo = (TextView) rowView
						.findViewById(R.id.ses_info);
				txtInfo.setVisibility(View.GONE);
				TextView txtTimeS = (TextView) rowView
						.findViewById(R.id.ses_time);
				// Start and end times are stacked with a blank line between them.
				txtTimeS.setText(ses.getStarttime() + "\n\n" + ses.getEndtime());
				// pick the default icon: the poi image for a poi, else the session image
				Drawable defaultDrawable;
				if (ses.getTags().contains("poi")) {
					defaultDrawable = activity.getResources().getDrawable(
							R.drawable.default_poi);
				} else {
					defaultDrawable = activity.getResources().getDrawable(
							R.drawable.tab_sessie_dark);
				}

				// For example a session id of 42 gives "sesthumb42", the name used both for the
				// device lookup and for the Lazy download.
				String name = "sesthumb" + ses.getId();
				ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
				// The default is set before any thumbnail work, so it stays visible when the
				// thumbnail URL is empty or until a bitmap replaces it.
				icon.setImageDrawable(defaultDrawable);
				icon.invalidate();
				if (ses.getImageThumb() != null) {
					if (!ses.getImageThumb().equalsIgnoreCase("")) {
						Bitmap bmp = Images.loadFromDevice(activity, name);
						// With nothing stored under that name, the URL, the icon view and the name
						// go to Lazy to fetch the image.
						if (bmp == null) {
							Lazy loader = new Lazy();
							loader.download(ses.getImageThumb(),
									rowView.findViewById(R.id.icon), name,
									activity);
						} else {
							((ImageView) rowView.findViewById(R.id.icon))
									.setImageBitmap(bmp);
						}
					}
				} else {
					((ImageView) rowView.findViewById(R.id.icon))
							.setImageDrawable(defaultDrawable);
				}
			}

			if (getItem(position).getClass() == SessionGroup.class) {
				SessionGroup sg = (SessionGroup) getItem(position);
				rowView = inflater.inflate(R.layout.separator, null);
				TextView txtSepTitle = (TextView) rowView
						.findViewById(R.id.sepTitle);

				// Separator colours come from the app-wide App settings rather than from the
				// layout.
				txtSepTitle.setBackgroundColor(App.separatorbg);
				txtSepTitle.setTextColor(App.separatortext);
				viewCache = new ViewCache(rowView);
				txtSepTitle.setText("" + sg.getName());
			}
		} else {
			if (getItem(position).getClass() == Session.class) {
				Session ses = (Session) getItem(position);
				rowView = inflater.inflate(R.layout.cell_session, null);
				viewCache = new ViewCache(rowView);

				TextView txtTitel = (TextView) rowView
						.findViewById(R.id.ses_title);
				txtTitel.setText("" + ses.getName());

				TextView txtInfo = (TextView) rowView
						.findViewById(R.id.ses_info);
				txtInfo.setText("" + ses.getSpeaker());

				TextView txtTimeS = (TextView) rowView
						.findViewById(R.id.ses_time);
				txtTimeS.setText(ses.getStarttime() + "\n\n" + ses.getEndtime());

			}
			if (getItem(position).getClass() == SessionGroup.class) {
				SessionGroup sg = (SessionGroup) getItem(position);
				rowView = inflater.inflate(R.layout.cell_gray_without_icon,
						null);
				viewCache = new ViewCache(rowView);
				TextView title = (TextView) rowView.findViewById(R.id.Title);
				title.setText("" + sg.getName());

			}
			// Date separators are laid out only in this mode.
			if (getItem(position).getClass() == Sessions.DateSep.class) {
				Sessions.DateSep ds = (Sessions.DateSep) getItem(position);
				rowView = inflater.inflate(R.layout.sessiongroups, null);
				viewCache = new ViewCache(rowView);
				TextView datet = (TextView) rowView
						.findViewById(R.id.sesgr_title);
				datet.setText("" + ds.getName());

			}
		}
		// The ViewCache built for whichever layout was inflated is attached as the row's tag.
		rowView.setTag(viewCache);

		return rowView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void add(Object object) {
		super.add(object);
	}

	private Bitmap foundLogoImage(String sEventId) {
		Bitmap bmp = null;

		try {
			String path = activity.getCacheDir().getAbsolutePath() + "/sesthumb"
					+ sEventId + ".jpg";
			bmp = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	private void StoreLogoIntoFileSystem(Bitmap bmpMap, String sId) {
		try {
			String path = activity.getCacheDir().getAbsolutePath();
			File file = new File(path, "sesthumb" + sId + ".jpg");
			OutputStream fOut = new FileOutputStream(file);
			bmpMap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SessionFilter filter;

	/** keeps a local references to our filter class **/
	@Override
	public Filter getFilter() {
		// The filter is created on first request and the same instance is returned afterwards.
		if (filter == null)
			filter = new SessionFilter();
		return filter;
	}

	/** our filter class **/
	private class SessionFilter extends Filter {

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence prefix, FilterResults results) {
			// results.values is either the new list of matches or, for an empty prefix, allItems
			// itself.
			subItems = (ArrayList<Object>) results.values;
			// Instead of changing this adapter, a new one with the same flags replaces it in the
			// list view. Its allItems is the filtered list, so filtering through the new adapter's
			// own filter narrows that subset.
			listview.setAdapter(new SessionAdapter(activity, subItems,
					listview, isOnePage, allSessions));
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// Initiate our results object
			FilterResults results = new FilterResults();
			ArrayList<Object> i = new ArrayList<Object>();

			// with a prefix, filter the sessions; without one, return all data
			if (prefix != null && prefix.toString().length() > 0) {
				Session s = null;
				// iterate through the arraylist
				for (int index = 0; index < allItems.size(); index++) {
					// Only Session items are tested; groups and date separators are dropped, so a
					// filtered list has no headers.
					if (allItems.get(index).getClass() == Session.class) {
						s = (Session) allItems.get(index);
					} else {
						continue;
					}
					// if we find a match, add to the new arraylist
					if (s.getTags().toLowerCase().indexOf("" + prefix.toString().toLowerCase()) > -1
							|| s.getName().toLowerCase()
									.indexOf("" + prefix.toString().toLowerCase()) > -1) {

						// A session lands here when its lowercased tags or name contain the
						// lowercased prefix anywhere. For example, the prefix "Key" matches the
						// name "Opening Keynote".
						i.add(s);
					}
				}
				// set the new values

				results.values = i;
				results.count = i.size();
			} else {
				// An empty or null prefix returns the original list object rather than a copy,
				// read while holding its lock.
				synchronized (allItems) {
					results.values = allItems;
					results.count = allItems.size();
				}
			}

			return results;
		}

	}
}
