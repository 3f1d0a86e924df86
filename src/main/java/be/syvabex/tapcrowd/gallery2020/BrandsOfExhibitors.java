/*
 * Lists the brand names of the exhibitor held in EventDetailMgr.selectedExhibitor, and titles the
 * screen with the exhibitor's name. prepareListView must run before setListAdapter because it
 * fills listdata, which the adapter displays.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.os.Bundle;

import be.syvabex.tapcrowd.gallery2020.adapters.SectorsOfExhibitorsAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorBrand;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.util.ArrayList;
import java.util.List;

public class BrandsOfExhibitors extends ListActivity {
	private Exhibitor exhi;
	private List<String> listdata = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sectorsofexhibitors);
		
		exhi = EventDetailMgr.getInstance().selectedExhibitor;
		
		prepareListView();
		setListAdapter();
		
		UI.setTitle(this, exhi.getName());
	}
	
	private void prepareListView() {
		Event event = EventMgr.getInstance().selectedEvent;
		
		// Each brand id of the exhibitor is checked against all brands of the selected event. For
		// example, ids [3, 7] with matching event brands yield two names in the exhibitor's id
		// order. An id with no match adds nothing, and a repeated id adds its name twice.
		for(int c : exhi.getExhibitorBrands()) {
			for(ExhibitorBrand exhibrand : event.getExhibitorBrands()) {
				if(c == exhibrand.getId()) {
					String sName = exhibrand.getName();
					listdata.add(sName);
					
				}
			}
		}
	}
		private void setListAdapter() {
			// listdata is set at declaration, so this check always passes, and an exhibitor with
			// no brands gets an empty list.
			if (listdata != null) {
				setListAdapter(new SectorsOfExhibitorsAdapter(this, listdata, getListView()));
		}
	}	
}
