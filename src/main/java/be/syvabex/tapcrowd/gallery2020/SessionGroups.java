/*
 * Lists the session groups of the selected event. Tapping a row opens Sessions for that group,
 * passing "sesgroupid" and "title". The groups are copied into list, and the same list backs the
 * adapter and is indexed on click, so list positions match rows.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.SessionGroupAdapter;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.ArrayList;
import java.util.List;

public class SessionGroups extends ListActivity{
	
	private ArrayList list;
	private SessionGroupAdapter adapsg;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sessiongroupsselector);
		
		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);
		
		createList();
		// createList always assigns a new list before returning, so this check passes whenever
		// onCreate gets here.
		if(list!=null) {
			adapsg = new SessionGroupAdapter(SessionGroups.this,list,getListView());
			Log.d("sg",""+adapsg);
			setListAdapter(adapsg);
		}
		
		
	}
	
	
	private void createList(){
		list = new ArrayList();
		List<SessionGroup> sg = EventMgr.getInstance().selectedEvent.getSessionGroups();
		for (SessionGroup sgr: sg) {
			list.add(sgr);
		}
		
	}


	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Row position indexes list directly, which holds only because the adapter was built from
		// this same list.
		SessionGroup sg = (SessionGroup) list.get(position);
		Intent intent = new Intent(SessionGroups.this, Sessions.class);
		Bundle b = new Bundle();
		b.putInt("sesgroupid", sg.getId());
		b.putString("title", sg.getName());
		intent.putExtras(b);
		startActivity(intent);
	}
	
}
