/*
 * Lists every exhibitor of the event held in EventMgr through an ExhibitorAdapter. Tapping a row
 * opens ExhibitorDetail with only the row position, which the detail screen uses as an index into
 * the same event.getExhibitors() list.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.ExhibitorAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.List;

public class Exhibitors extends ListActivity
{		
    private ExhibitorAdapter adap;
    private List<Exhibitor> exhibitors;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors);
        
        ((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle(getString(R.string.title_exhibitors));
        
        getListView().setTextFilterEnabled(true);
        getListView().setFastScrollEnabled(true);
        
        setListAdapter();
    }

    private void setListAdapter() {
    	Event event = EventMgr.getInstance().selectedEvent;
    	exhibitors = event.getExhibitors();
    			
    	// When the event has no exhibitor list, no adapter is set and the list stays empty.
    	if(exhibitors != null) {
	    	adap = new ExhibitorAdapter(this, exhibitors, getListView());
	    	setListAdapter(adap);
    	}
    }
    
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        Intent intent = new Intent(this, ExhibitorDetail.class);
        Bundle b = new Bundle();
        
        Log.d("exhidet","Klik: " + position);
        // Only "row" is sent; ExhibitorDetail reads the missing "id" as 0, which selects its
        // position lookup.
        b.putInt("row", exhibitors.indexOf(getListAdapter().getItem(position)));
        intent.putExtras(b);
        startActivity(intent);
    }
}
