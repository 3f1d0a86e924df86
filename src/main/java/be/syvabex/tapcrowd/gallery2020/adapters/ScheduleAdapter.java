/*
 * Renders schedule entries as key/value rows. Each position gets a new cell_schedule layout whose
 * two text views are filled from the entry's key and value. The add and notifyDataSetChanged
 * overrides only delegate to ArrayAdapter.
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
import be.syvabex.tapcrowd.gallery2020.data.Schedule;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.List;

public class ScheduleAdapter extends ArrayAdapter<Schedule> {
	
	

	public ScheduleAdapter(Activity act, List<Schedule> schedules,
			ListView lv) {
		// Resource id 0 is passed because getView never uses the superclass layout. The ListView
		// argument is not kept.
		super(act, 0, schedules);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) getContext();
		
		Schedule schedule = getItem(position);
		
		LayoutInflater inflater = act.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.cell_schedule, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);
		
		TextView textKey = (TextView) rowView.findViewById(R.id.scheduleKey);
		// String concatenation accepts a key of any type and shows null as "null".
		textKey.setText("" + schedule.getKey());
		
		TextView textValue = (TextView) rowView.findViewById(R.id.schedulValue);
		// The value gets the same conversion and is shown in the second text view of the row.
		textValue.setText("" + schedule.getValue());
		
		return rowView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void add(Schedule object) {
		super.add(object);
	}

}
