/*
 * Shows the selected event's favourite sessions, each run headed by its SessionGroup row, and lets
 * the user remove one by long press or share the lineup as text. createDataArray rebuilds list,
 * and setListAdapter wraps that same list in a new SessionAdapter. Both run again in onResume and
 * after each removal, so the rows follow favourite flags changed elsewhere.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.adapters.SessionAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.FB;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.util.ArrayList;
import java.util.List;

public class ConferenceBag extends ListActivity {

	/**
	 * Message code 1 shows the oops toast, and every other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int flag = msg.what;
			switch (flag) {
			case 1:
				Toast.makeText(ConferenceBag.this, Messages.getString("oops"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private ArrayList<Object> list;
	private SessionAdapter adap;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		createDataArray();

		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);

		
		if (list != null) {
			setListAdapter();
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.conferencebag);

		UI.show(this, R.id.btn_share);
		registerForContextMenu(getListView());
		
		((TitleLayout)findViewById(R.id.titlelayout_start)).setTitle(getString(R.string.title_conferencebag));
		
		if (list != null && list.size() > 0) {
			UI.hide(this, R.id.nofavs);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		/* update empty or not empty list and refresh */
		createDataArray();
		setListAdapter();
	}

	/**
	 * Builds one flat list that mixes SessionGroup headers with Session rows. For example, group A
	 * with favourites s1 and s3 plus group B with none gives [A, s1, s3].
	 */
	private void createDataArray() {
		list = new ArrayList<Object>();

			List<SessionGroup> asg = EventMgr.getInstance().selectedEvent.getSessionGroups();
			if (asg != null) {
				for (SessionGroup sgr : asg) {
					boolean hasfav = false;
					list.add(sgr);

					for (Session ses : sgr.getSessions()) {
						if (ses.isAddedToFavorites()) {
							list.add(ses);
							hasfav = true;
						}
					}

					// drop the group header again when it has no favourite sessions
					if (hasfav == false) {
						// When no favourite was added, the header just appended is still the last
						// element, so removing the tail drops exactly that header.
						list.remove(list.size() - 1);
					}
				}
			}
	}

	private void setListAdapter() {
		adap = new SessionAdapter(this, list, getListView(), true, false);
		setListAdapter(adap);
		// Chooses UI.hide or UI.show for the nofavs view from the row count, and this choice is
		// made again on every rebuild.
		if (list.size() > 0) UI.hide(this, R.id.nofavs); else UI.show(this, R.id.nofavs);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Only Session rows react, and group headers are ignored. The detail activity is chosen by
		// App.type and gets the session id as the "id" extra.
		Object o = list.get(position);
		if (o.getClass() == Session.class) {
			Session s = (Session) o;

			Intent intent = null;
			if (App.type == App.Type.FESTIVAL) {
				intent = new Intent(this, LineUpDetail.class);
			}
			if (App.type == App.Type.CONFERENCE) {
				intent = new Intent(this, SessionDetail.class);
			}

			Bundle b = new Bundle();
			b.putInt("id", s.getId());
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(Messages.getString("options"));
		menu.add(0, v.getId(), 0, Messages.getString("delete"));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		Session s;

		// Only a Session row is handled. Its favourite flag is cleared in the database and on the
		// object, then the list is rebuilt, so the row disappears and a group left empty loses its
		// header.
		if (getListAdapter().getItem(info.position).getClass() == Session.class) {
			s = (Session) getListAdapter().getItem(info.position);

			DataBaseHelper dbHelper = new DataBaseHelper(this, this);
			dbHelper.updateSessionToBag(s, false);
			s.setAddedToFavorites(false);

			createDataArray();
			setListAdapter();
		}
		return false;
	}

	public void share(View v) {
		if (list.size() > 0) {
			String msg = Messages.getString("fb_personallinup").replace("%n", getString(R.string.app_name)) + "!\n";

			// Starting at Integer.MAX_VALUE makes the first session emit a heading, and later
			// sessions emit one only when the group id changes. Sessions in groups 4, 4, 7 give
			// headings for 4 and 7, each followed by "start - end: name" lines.
			int prevgroup = Integer.MAX_VALUE;
			for (Object o : list) {
				if (o.getClass() == Session.class) {
					Session s = (Session) o;
					
					if (s.getSessiongroupid() != prevgroup) {
						String date = "";
						
						// Looks up the heading name by scanning every group. The last match wins,
						// and the heading stays empty if no group matches.
						for (SessionGroup sg : EventMgr.getInstance().selectedEvent.getSessionGroups()) {
							if (sg.getId() == s.getSessiongroupid()) {
								date = sg.getName();
							}
						}
						
						msg += "\n" + date + ":\n";
						prevgroup = s.getSessiongroupid();
					}
					
					msg += s.getStarttime() + " - " + s.getEndtime() + ": " + s.getName() + "\n";
				}
			}

			FB.postOnWall(this, Messages.getString("fb_perslineup_alert"), Messages.getString("fb_perslineup_toast"), msg, "sharePersProg");
		} else {
			Toast.makeText(this, Messages.getString("nofavs"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FB.mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

}
