package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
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
		if(list!=null) {
			adapsg = new SessionGroupAdapter(SessionGroups.this,list,getListView());
			Log.d("sg",""+adapsg);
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
	}
	
}
