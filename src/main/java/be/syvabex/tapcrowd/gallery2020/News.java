/*
 * Lists the selected event's news through NewsAdapter, with text filtering and fast scrolling
 * enabled. A tap opens NewsDetail and passes, under the "row" extra, the position of the tapped
 * item in the event's news list.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.NewsAdapter;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

public class News extends ListActivity	{
        	        	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        setContentView(R.layout.list_layout_1);
        
        TitleLayout titlelayout = (TitleLayout) findViewById(R.id.titlelayout_start);
        titlelayout.setTitle(getString(R.string.title_news));
        
        getListView().setTextFilterEnabled(true);
        getListView().setFastScrollEnabled(true);

        // The adapter is handed the list view as well as the event's news list.
        ListAdapter adp = new NewsAdapter(this, EventMgr.getInstance().selectedEvent.getNews(), getListView());

        setListAdapter(adp);
    }

    @Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// With filtering, an adapter position can differ from the position in the news list, so
		// the item is mapped back with indexOf; an item that is not found yields -1.
		Intent intent = new Intent(this, NewsDetail.class);
		
		Bundle b = new Bundle();
		// The tapped item's index in the selected event's news, where NewsDetail looks it up again.
		b.putInt("row", EventMgr.getInstance().selectedEvent.getNews().indexOf(getListAdapter().getItem(position)));
		intent.putExtras(b);
		
        startActivity(intent);		
	}
}
