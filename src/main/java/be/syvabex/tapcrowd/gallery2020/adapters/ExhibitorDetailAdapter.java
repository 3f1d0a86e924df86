/*
 * Renders an array of exhibitor detail strings as small cells. Each position gets a freshly
 * inflated row. Only the first row hides its indicator image.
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

public class ExhibitorDetailAdapter extends ArrayAdapter<String> {
	
	

	public ExhibitorDetailAdapter(Activity act, String[] arrData,
			ListView lv) {
		// Resource id 0 is passed because getView inflates its own layout. The ListView argument
		// is never stored.
		super(act, 0, arrData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) getContext();

		String exhibitorDetail = getItem(position);

		LayoutInflater inflater = act.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.cell_smallcell, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);
		
		TextView textKey = (TextView) rowView.findViewById(R.id.title);
		// Prefixing with an empty string turns a null entry into the text "null" rather than
		// passing null to setText.
		textKey.setText("" + exhibitorDetail);	
		
		// INVISIBLE rather than GONE keeps the indicator's space, so the first row's text lines up
		// with rows that show the arrow.
		if (position == 0)
			((ImageView) rowView.findViewById(R.id.imgIndicator)).setVisibility(View.INVISIBLE);
		
		return rowView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void add(String object) {
		super.add(object);
	}

}
