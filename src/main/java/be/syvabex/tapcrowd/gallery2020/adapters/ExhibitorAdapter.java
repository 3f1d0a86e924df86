/*
 * Lists exhibitors as session-style rows that show a name and an icon. The icon starts as a
 * default drawable. It is then replaced by a copy stored on the device under a name built from the
 * exhibitor id, or handed to Lazy to download into the ImageView. The ListView argument is unused,
 * and notifyDataSetChanged and add only pass through to ArrayAdapter.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;
import be.syvabex.tapcrowd.gallery2020.utils.Images;
import be.syvabex.tapcrowd.gallery2020.utils.Lazy;

import java.util.List;

public class ExhibitorAdapter extends ArrayAdapter<Exhibitor> {
	Activity act;

	public ExhibitorAdapter(Activity activity, List<Exhibitor> ehibitors, ListView listView) {
		super(activity, 0, ehibitors);
		act = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		Exhibitor exhi = getItem(position);
		LayoutInflater inflater = activity.getLayoutInflater();

		View rowView = inflater.inflate(R.layout.cell_session, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);

		rowView.findViewById(R.id.LinearLayout01).setVisibility(View.GONE);

		TextView textTitle = (TextView) rowView.findViewById(R.id.ses_title);
		textTitle.setText("" + exhi.getName());

		((TextView) rowView.findViewById(R.id.ses_info)).setVisibility(View.GONE);

		// get icon
		ImageView iv = (ImageView) rowView.findViewById(R.id.icon);

		Drawable defaultDrawable = act.getResources().getDrawable(R.drawable.aaa_icon);
		// Example: id 12 gives the key "exhi12". The same key is used for the device lookup and
		// for the download, which ties the two together.
		String name = "exhi" + exhi.getId();
		// Image loading: cached on device, otherwise downloaded
		iv.setImageDrawable(defaultDrawable);
		// An empty image URL keeps the default icon.
		if (exhi.getImageUrl().equalsIgnoreCase("")) {
			iv.setImageDrawable(defaultDrawable);
		} else {
			Bitmap bmp = Images.loadFromDevice(act, name);
			if (bmp == null) {
				Lazy loader = new Lazy();
				loader.download((exhi.getImageUrl().indexOf("http://") != 0 ? "http://admin.example/" : "") + exhi.getImageUrl(), iv, name, act);
			} else {
				iv.setImageBitmap(bmp);
			}
		}
		return rowView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void add(Exhibitor object) {
		super.add(object);
	}
}
