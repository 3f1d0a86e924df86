/*
 * Lists POI categories by name in gray cells without icons, one freshly inflated row per position.
 * notifyDataSetChanged and add only forward to ArrayAdapter.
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
import be.syvabex.tapcrowd.gallery2020.data.PoiCategory;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.List;

public class PoiAdapter extends ArrayAdapter<PoiCategory> {

	
	public PoiAdapter(Activity act, List<PoiCategory> poiscats, ListView lv) {
		// Resource id 0 is passed because getView inflates cell_gray_without_icon itself. The
		// ListView argument is not stored.
		super(act, 0, poiscats);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) getContext();
		PoiCategory poicat = getItem(position);		
		LayoutInflater inflater = act.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.cell_gray_without_icon, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);
		
		TextView textTitle = (TextView) rowView.findViewById(R.id.Title);
		// Concatenating with an empty string converts the name to text, so a null name appears as
		// "null".
		textTitle.setText("" + poicat.getName());
		return rowView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void add(PoiCategory object) {
		super.add(object);
	}

}
