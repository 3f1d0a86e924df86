/*
 * Lists the selected event's POI categories and, on a tap, opens Map2 with the chosen category's
 * name under the "poicat" extra.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.PoiAdapter;
import be.syvabex.tapcrowd.gallery2020.data.PoiCategory;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.util.List;

public class Pois extends ListActivity{

	private PoiAdapter adap;
	private List<PoiCategory> poiscats;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pois);
		UI.setTitle(this, R.string.title_pois);
		setListAdapter();
	}


	private void setListAdapter() {
		poiscats = EventMgr.getInstance().selectedEvent.getPoiCategories(); 
			// Without categories no adapter is set and the list stays empty.
			if(poiscats != null){
				adap = new PoiAdapter(this, poiscats, getListView());
				setListAdapter(adap);
			}
		}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent i = new Intent(getApplicationContext(), Map2.class);
		Bundle b = new Bundle();
		// Positions index poiscats directly, which relies on the adapter showing categories in
		// list order.
		b.putString("poicat",  poiscats.get(position).getName()); 
		i.putExtras(b);
		startActivity(i);
	}

	
}
