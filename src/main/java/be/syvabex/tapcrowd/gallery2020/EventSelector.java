/*
 * Lists every event from EventMgr in three sections, current, upcoming and past, by comparing each
 * event's dates with today. fillList sorts the events and showList inflates one row per event into
 * info_main. Tapping a row stores that event as EventMgr.selectedEvent and starts Splash2 with
 * operation geteventdetails. An event whose isDetailed flag is not 1 opens only while online.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.ApiUtils;
import be.syvabex.tapcrowd.gallery2020.utils.Check;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.Images;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventSelector extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emptylayout);

		UI.setTitle(this, R.string.title_eventselector);

		fillList();
	}

	private void fillList() {
		List<Event> now = new ArrayList<Event>();
		List<Event> past = new ArrayList<Event>();
		List<Event> futur = new ArrayList<Event>();

		// Today as a yyyyMMdd integer, so 15 March 2020 becomes 20200315 and numeric order matches
		// date order.
		int dnow = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));

		for (Event e : EventMgr.getInstance().getEvents()) {
			String datestart = e.getDateFrom();
			String datestop = e.getDateTo();

			// Dates must be at least ten characters in yyyy-MM-dd layout. 2020-03-15 splits into
			// day 15, month 03 and year 2020, and a shorter string throws.
			int start = Converter.dateToInt(datestart.substring(8, 10), datestart.substring(5, 7), datestart.substring(0, 4));
			int stop = Converter.dateToInt(datestop.substring(8, 10), datestop.substring(5, 7), datestop.substring(0, 4));

			// Both ends are inclusive, so an event that starts or ends today counts as current.
			if (dnow >= start && dnow <= stop) {
				Log.d("eventlist", "Now: " + dnow + " >= " + start + " && " + dnow + " <= " + stop);
				now.add(e);
			}
			if (dnow < start) {
				Log.d("eventlist", "Futur: " + dnow + " < " + start);
				futur.add(e);
			}
			if (dnow > stop) {
				Log.d("eventlist", "Past: " + dnow + " > " + stop);
				past.add(e);
			}
		}

		// Sections come in the fixed order current, upcoming, past, and each heading is added only
		// when Check.notEmpty returns true for its list.
		if (Check.notEmpty(this, now)) {
			UI.addSep(this, "Current events");
			showList(now);
		}

		if (Check.notEmpty(this, futur)) {
			UI.addSep(this, "Upcoming events");
			showList(futur);
		}

		if (Check.notEmpty(this, past)) {
			UI.addSep(this, "Past events");
			showList(past);
		}

	}

	private void showList(List<Event> list) {
		for (final Event e : list) {
			LayoutInflater inflater = this.getLayoutInflater();

			View rowView = inflater.inflate(R.layout.cell_eventselector, null);

			// Offline rows for events with isDetailed 0 get imageView1 set to INVISIBLE, which
			// keeps its space in the row.
			if (!ApiUtils.isConnectedToInternet(this)) {
				if (e.isDetailed().equalsIgnoreCase("0")) {
					rowView.findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
				}
			}

			UI.setText(rowView, R.id.name, e.getName());
			UI.setText(rowView, R.id.sub1, Converter.YYYYMMDDtoString(this, e.getDateFrom(), e.getDateTo()));
			UI.setText(rowView, R.id.sub2, e.getEventType());
			Images.fromUrl(this, e.getLogo(), "logo" + e.getId(), (ImageView) rowView.findViewById(R.id.icon));

			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Connectivity is checked again at tap time, so a row built while offline can
					// still open once the network returns.
					if (ApiUtils.isConnectedToInternet(EventSelector.this) || e.isDetailed().equalsIgnoreCase("1")) {
						EventMgr.getInstance().selectedEvent = e;

						Intent intent = new Intent(EventSelector.this, Splash2.class);

						Bundle b = new Bundle();
						b.putString("operation", "geteventdetails");
						intent.putExtras(b);

						startActivity(intent);
					} else {
						Toast.makeText(EventSelector.this, "Please connect to the network to download event details...", Toast.LENGTH_LONG).show();
					}
				}

			});

			((LinearLayout) findViewById(R.id.info_main)).addView(rowView);
		}
	}
}
