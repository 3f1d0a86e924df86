/*
 * Builds an information screen for EventMgr's selected event: its name, date range and logo, then
 * optional schedule, description and travel sections, and a fixed app-info entry. Headings and
 * InfoCell rows are passed to UI.addSep and UI.addCell in that order, and each optional section is
 * added only when its data is present. The travel and app-info cells start WebviewWithHeader with
 * either inline HTML or a URL, and the navigate cell passes the address to Actions.doNavigate.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Schedule;
import be.syvabex.tapcrowd.gallery2020.gui.InfoCell;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Actions;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.ImageThreadLoader;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

public class EventInfo extends Activity {

	private Event event;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info5);

		event = EventMgr.getInstance().selectedEvent;

		UI.setTitle(this, this.getString(R.string.title_eventinfo).replace("%n", event.getName()));

		((TextView) findViewById(R.id.name)).setText(event.getName());

		// A dateFrom of 1970-01-01 is treated as having no date, so the sub line is dropped
		// instead of showing a range.
		if (event.getDateFrom().equalsIgnoreCase("1970-01-01")) {
			UI.hide(this, R.id.sub);
		} else {
			((TextView) findViewById(R.id.sub)).setText(Converter.YYYYMMDDtoString(this, event.getDateFrom(), event.getDateTo()));
		}

		ImageThreadLoader itl = new ImageThreadLoader(this);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		// The view tag and the key given to displayImage are the same string, thumb_event_
		// followed by the event id.
		icon.setTag("thumb_event_" + event.get("id"));
		itl.displayImage(event.get("thumblogo"), this, icon, "thumb_event_" + event.get("id"));

		if (event.getSchedules() != null && event.getSchedules().size() > 0) {
			UI.addSep(this, R.string.sep_schedule);

			for (Schedule s : event.getSchedules()) {
				UI.addCell(this, new InfoCell(this, s.getKey() + ": " + s.getValue(), 0, 0));
			}
		}

		// An empty description counts as absent, and the description cell gets a text size of 16.
		if (event.getDescription() != null && !event.getDescription().equalsIgnoreCase("")) {
			UI.addSep(this, R.string.sep_generalinfo);
			InfoCell cl = new InfoCell(this, event.getDescription(), 0, 0);
			cl.setSize(16f);
			UI.addCell(this, cl);
		}

		// Any one of travelinfo, address or lat opens the travel section, and a null from
		// App.getVar counts as missing.
		if (App.getVar(event, "travelinfo") != null || App.getVar(event, "address") != null || App.getVar(event, "lat") != null) {
			UI.addSep(this, R.string.sep_travelinfo);

			if (App.getVar(event, "address") != null) {
				UI.addCell(this, new InfoCell(this, App.getVar(event, "address"), 0, 0));
			}

			// The travel text is read again at click time and sent as the html extra, so the web
			// view shows it inline instead of loading a URL.
			if (App.getVar(event, "travelinfo") != null) {
				InfoCell ic = new InfoCell(this, getString(R.string.sep_travelinfo), R.drawable.icon_info, R.drawable.arrow);
				ic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EventInfo.this, WebviewWithHeader.class);

						Bundle b = new Bundle();
						b.putString("title", getString(R.string.sep_travelinfo));
						b.putString("noSlideZoom", "120");
						b.putString("html", App.getVar(event, "travelinfo"));

						intent.putExtras(b);
						startActivity(intent);
					}

				});

				UI.addCell(this, ic);
			}

			if (App.getVar(event, "address") != null) {

				InfoCell ic = new InfoCell(this, getString(R.string.text_navigate), R.drawable.icon_navigate, R.drawable.arrow);
				ic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Actions.doNavigate(EventInfo.this, App.getVar(event, "address"));

					}

				});

				UI.addCell(this, ic);
			}
		}

		UI.addSep(this, R.string.sep_appinfo);
		InfoCell icc = new InfoCell(this, getString(R.string.sep_appinfotekst), R.drawable.icon_info, R.drawable.arrow);
		icc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EventInfo.this, WebviewWithHeader.class);

				Bundle b = new Bundle();
				// Reads the event from EventMgr at click time rather than from the event field,
				// and passes only a url extra with no html.
				String url = "http://appmaker.example/aboutus/mobile/?eventid=" + EventMgr.getInstance().selectedEvent.getId();
				b.putString("url", url);
				b.putString("title", getString(R.string.sep_appinfo));
				intent.putExtras(b);

				startActivity(intent);
			}
		});

		UI.addCell(this, icc);
	}

	private void setText(int resourceId, String text) {
	}

	/* ----------- onclicks from xml -------------- */
	public void showPub(View v) {
	}

	public void doMail(View v) {
	}

	public void doCall(View v) {
	}

}
