/*
 * Shows exhibitor sector names as small cells, inflating a new cell_smallcell row for each
 * position. Every row hides its indicator image. The add and notifyDataSetChanged overrides only
 * pass through to ArrayAdapter.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.List;

public class SectorsOfExhibitorsAdapter extends ArrayAdapter<String> {
	
	
	public SectorsOfExhibitorsAdapter(Activity act, List<String> data,
			ListView lv) {
		// Resource id 0 is passed because getView inflates its own layout. The ListView argument
		// is discarded.
		super(act, 0, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) getContext();
		
		String sectorOfExhibitor = getItem(position);
		
		LayoutInflater inflater = act.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.cell_smallcell, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);

		// The same cell layout as ExhibitorDetailAdapter, but here the indicator is hidden on
		// every row, not just the first. Concatenation shows a null name as "null".
		TextView textTitle = (TextView) rowView.findViewById(R.id.title);
		textTitle.setText("" + sectorOfExhibitor);
		
		((ImageView) rowView.findViewById(R.id.imgIndicator))
		.setVisibility(View.INVISIBLE);		
		
		
		return rowView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void add(String object) {
		super.add(object);
	}

}
