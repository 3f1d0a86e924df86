/*
 * Renders ExhibitorCategory items as grey rows that show only the category name. The list passed
 * in backs the adapter and the ListView argument is unused. notifyDataSetChanged and add only pass
 * through to ArrayAdapter.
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
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorCategory;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<ExhibitorCategory> {
	public CategoryAdapter(Activity activity, List<ExhibitorCategory> cats, ListView listView) {
		super(activity, 0, cats);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		ExhibitorCategory cat = getItem(position);
		LayoutInflater inflater = activity.getLayoutInflater();

		// Each call inflates a fresh row. The ViewCache is set as the tag, but getView never reads
		// it back.
		View rowView = inflater.inflate(R.layout.cell_gray_without_icon, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);

		TextView textTitle = (TextView) rowView.findViewById(R.id.Title);
		// The "" + concatenation shows a null name as "null" instead of throwing.
		textTitle.setText("" + cat.getName());

		return rowView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void add(ExhibitorCategory object) {
		super.add(object);
	}
}
