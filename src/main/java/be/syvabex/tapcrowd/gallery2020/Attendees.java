/*
 * Lists the selected event's attendees through AttendeeAdapter, with text filtering and fast
 * scrolling enabled. Tapping a row opens AttendeeDetail at that position.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.AttendeeAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Attendee;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.List;

public class Attendees extends ListActivity {

	private List<Attendee> attendees;
	private AttendeeAdapter adap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the event has no attendee list (null), no adapter is set and the list stays empty.
		attendees = EventMgr.getInstance().selectedEvent.getAttendees();
		
		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);
		
		if (attendees != null) {
			setListAdapter();
		}
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attendees);

		((TitleLayout) findViewById(R.id.titlelayout_start))
				.setTitle(getString(R.string.title_attendees));	
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent intent = new Intent(this, AttendeeDetail.class);
		Bundle b = new Bundle();
		b.putInt("position", position);
		intent.putExtras(b);
		startActivity(intent);
	}

	private void setListAdapter() {
		getListView().setFastScrollEnabled(true);
		
		// The adapter is given the ListView as well as the attendee list.
		adap = new AttendeeAdapter(this, attendees, getListView());
		setListAdapter(adap);
	}
}
