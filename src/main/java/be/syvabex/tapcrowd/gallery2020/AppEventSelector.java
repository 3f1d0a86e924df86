/*
 * Lists the events held by EventMgr. A tap stores the chosen event in EventMgr.selectedEvent and
 * starts Splash2 with operation "geteventdetails".
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.EventSelectorAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.List;

public class AppEventSelector extends ListActivity {
	private List<Event> events;
	private EventSelectorAdapter adap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_event_tab);

		TitleLayout titlelayout_start = (TitleLayout) findViewById(R.id.titlelayout_start);
		titlelayout_start.setTitle("Events");

		this.setListAdapter();
	}

	/**
	 * When EventMgr returns null, no adapter is set and the list stays empty.
	 */
	private void setListAdapter() {
		events = EventMgr.getInstance().getEvents();
		if (events != null){
			adap = new EventSelectorAdapter(this, events, getListView());
			this.setListAdapter(adap);
		}
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// The position indexes the same list that was handed to the adapter, so row N is
		// events.get(N).
		Event event = events.get(position);
		if (event != null){
			EventMgr.getInstance().selectedEvent = event;

			Intent intent = new Intent(this, Splash2.class);
			Bundle bundle = new Bundle();
			bundle.putString("operation", "geteventdetails");
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}
} // EOC
