/*
 * Turns a list of Poi objects into rows that show each point's name and, when known, its distance.
 * The list passed in backs the adapter, and the ListView argument is not used.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.Poi;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.List;

public class AppPoiAdapter extends ArrayAdapter<Poi> {
	public AppPoiAdapter(Activity activity, List<Poi> pois, ListView listView) {
		super(activity, 0, pois);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		Poi p = getItem(position);
		LayoutInflater inflater = activity.getLayoutInflater();

		View rowView = inflater.inflate(R.layout.cell_poi, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);

		TextView textTitle = (TextView) rowView.findViewById(R.id.Title);
		// The "" + concatenation turns a null name into the text "null" instead of throwing.
		textTitle.setText("" + p.getName());
		
		TextView textDist = (TextView) rowView.findViewById(R.id.Dist);
		// The distance field is left blank whenever getDistanceTo returns null.
		if(p.getDistanceTo() != null) {
			textDist.setText("" + p.getDistanceTo());
		} else {
			textDist.setText("");
		}

		return rowView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void add(Poi object) {
		super.add(object);
	}
}
