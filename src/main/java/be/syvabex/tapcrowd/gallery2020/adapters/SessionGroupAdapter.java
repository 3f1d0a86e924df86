/*
 * Renders SessionGroup items as title-only gray rows: each getView call inflates
 * cell_gray_without_icon, tags it with a ViewCache and writes the group's name.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.List;

public class SessionGroupAdapter extends ArrayAdapter<SessionGroup> {

	public SessionGroupAdapter(Activity act, List<SessionGroup> items, ListView lv) {
		// Passing 0 as the layout id works because getView inflates its own layout and does not
		// rely on the superclass one.
		super(act, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity activity = (Activity) getContext();
		SessionGroup sg = getItem(position);

		LayoutInflater inflater = activity.getLayoutInflater();

		// Logs the item and the inflater on each row build.
		Log.d("sg", ""+sg);
		Log.d("sg", ""+inflater);
		View rowView = inflater.inflate(R.layout.cell_gray_without_icon, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);

		// inject data
		TextView txtTitel = (TextView) rowView.findViewById(R.id.Title);
		// Prefixing "" turns a null name into the text "null" instead of throwing.
		txtTitel.setText("" + sg.getName());
		return rowView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void add(SessionGroup object) {
		super.add(object);
	}
}
