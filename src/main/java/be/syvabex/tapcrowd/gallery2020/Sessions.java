/*
 * Lists sessions in one of three modes, chosen in onCreate. In FESTIVAL mode there is one page of
 * every session, sorted, with names repeated case-insensitively reduced to one. In other modes,
 * with no extras there is one page where each group is followed by its sessions. With extras, only
 * the sessions of group sesgroupid are shown, with a DateSep row before each change of date.
 * kliklist always mirrors what the current adapter shows, and the search box replaces both with a
 * filtered list of sessions.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.SessionAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sessions extends ListActivity {

	/**
	 * isOnePage means everything on a single filterable page; allSessions means group rows are
	 * left out and sessions are sorted and deduplicated.
	 */
	private boolean isOnePage, allSessions;
	private ArrayList list;
	/**
	 * Kept apart from list because filtering shows a subset; click positions must be looked up in
	 * what is on screen.
	 */
	private List kliklist;
	private SessionAdapter adap;
	/**
	 * -1 means no group was chosen; a real group id comes from the "sesgroupid" extra.
	 */
	private int sesgroupid = -1;
	private EditText filterText = null;

	public void onCreate(Bundle savedInstanceState) {

		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);

		if (App.type == App.Type.FESTIVAL) {
			allSessions = true;
			isOnePage = true;
		} else {
			allSessions = false;
			// Outside festival mode, a launch without extras, such as from a menu, is the one-page
			// view.
			isOnePage = getIntent().getExtras() == null;
		}

		if (isOnePage) {
			setContentView(R.layout.listviewfilter);
		} else {
			Bundle b = getIntent().getExtras();
			Log.d("sg", "B: " + b);
			if (b == null) {
				setContentView(R.layout.sessiongroupsselector);
			} else {
				sesgroupid = b.getInt("sesgroupid");
				setContentView(R.layout.sessions);
				TitleLayout tl = (TitleLayout) findViewById(R.id.titlelayout_start);
				tl.setTitle(b.getString("title"));
			}
		}

		if (isOnePage)
			((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle(getString(R.string.title_sessions));

		createDataArray();
		if (list != null)
			setListAdapter();

		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);

		super.onCreate(savedInstanceState);
	}

	private void createDataArray() {

		list = new ArrayList();

		List<SessionGroup> sg = EventMgr.getInstance().selectedEvent.getSessionGroups();

		if (isOnePage) {

			for (SessionGroup sgr : sg) {
				// With allSessions set, no group rows are added, so list holds only Session
				// objects for the sort and dedupe below.
				if (!allSessions)
					list.add(sgr);
				for (Session ses : sgr.getSessions()) {
					list.add(ses);
				}
			}

		} else if (sesgroupid == -1) {

			for (SessionGroup sgr : sg) {
				list.add(sgr);
			}

		} else {

			for (SessionGroup sgr : sg) {
				if (sgr.getId() == sesgroupid) {
					Log.d("sg", "size: " + sgr.getSessions().size());
					// prevDate starts empty, so the first session gets a separator unless its date
					// is empty. Dates D1, D1, D2 give Sep D1, s, s, Sep D2, s.
					String prevDate = "";
					for (int i = 0; i < sgr.getSessions().size(); i++) {
						Session ses = sgr.getSessions().get(i);

						if (prevDate.equalsIgnoreCase(ses.getDate()) == false) {
							list.add(new DateSep(ses.getDate()));
						}

						list.add(ses);
						prevDate = ses.getDate();
					}
				}

			}
		}

		if (allSessions) {
			// Sorting first puts equal names next to each other, so comparing each item with the
			// one before it drops repeats. Names "A", "a", "B" become "A", "B".
			Collections.sort(list);
			List<Session> temp = new ArrayList<Session>();
			List<Session> temp2 = list;
			for (int i = 0; i < temp2.size(); i++) {
				if (i > 0) {
					if (!temp2.get(i).getName().equalsIgnoreCase(temp2.get((i - 1)).getName())) {
						temp.add(temp2.get(i));
					}
				} else
					temp.add(temp2.get(i));
			}
			list = (ArrayList)temp;
		}

		kliklist = list;
	}

	public void onListItemClick(ListView parent, View v, int position, long id) {
		Object o = kliklist.get(position);
		// Only exact Session and SessionGroup classes are handled; DateSep rows and anything else
		// do nothing on click.
		if (o.getClass() == Session.class) {
			Session s = (Session) o;

			Intent intent;

			if (App.type == App.Type.FESTIVAL) {
				intent = new Intent(Sessions.this, ArtistDetail.class);
			} else {
				intent = new Intent(Sessions.this, SessionDetail.class);
			}

			Bundle b = new Bundle();
			b.putInt("id", s.getId());
			intent.putExtras(b);
			startActivity(intent);

		} else {

			if (!isOnePage && o.getClass() == SessionGroup.class) {
				SessionGroup sg = (SessionGroup) o;
				// A group with exactly one session skips the nested list and opens that session's
				// detail; any other size opens Sessions for the group.
				if (sg.getSessions().size() != 1) {

					Intent intent = new Intent(Sessions.this, Sessions.class);

					Bundle b = new Bundle();
					b.putInt("sesgroupid", sg.getId());
					b.putString("title", sg.getName());
					intent.putExtras(b);
					startActivity(intent);

				} else {

					Session s = sg.getSessions().get(0);
					Intent intent = new Intent(Sessions.this, SessionDetail.class);

					Bundle b = new Bundle();
					b.putInt("id", s.getId());
					intent.putExtras(b);
					startActivity(intent);

				}

			}

		}
	}

	private void setListAdapter() {

		adap = new SessionAdapter(Sessions.this, list, getListView(), isOnePage, allSessions);
		setListAdapter(adap);

	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence str, int start, int before, int count) {

			// Only Session rows whose name contains the typed text, compared in lower case, are
			// kept, so group and date rows disappear. Empty text therefore shows every session
			// without headers.
			List<Object> temp = new ArrayList<Object>();

			for (Object o : list) {
				if (o.getClass() == Session.class) {
					Session s = (Session) o;
					if (s.getName().toLowerCase().contains(str.toString().toLowerCase()))
						temp.add(o);
				}
			}

			// The filtered adapter is always built in one-page, all-sessions form, whatever mode
			// the screen started in.
			SessionAdapter tempadap = new SessionAdapter(Sessions.this, temp, getListView(), true, true);

			setListAdapter(tempadap);
			// Updated together with the adapter so that taps on the filtered list open the right
			// session.
			kliklist = temp;
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher, which belongs to this activity, from the search box it was
		// registered on.
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	/**
	 * A list row that only carries a date string, used as a header between sessions of different
	 * dates.
	 */
	public class DateSep {
		private String name;

		public DateSep(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

}
