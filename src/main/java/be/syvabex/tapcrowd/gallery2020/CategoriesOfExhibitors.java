/*
 * Lists the names of the categories assigned to EventDetailMgr.selectedExhibitor, with that
 * exhibitor's name as the title. prepareListView turns the exhibitor's category ids into names
 * using the selected event's category list, and setListAdapter hands them to
 * SectorsOfExhibitorsAdapter.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.os.Bundle;

import be.syvabex.tapcrowd.gallery2020.adapters.SectorsOfExhibitorsAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorCategory;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.ArrayList;
import java.util.List;

public class CategoriesOfExhibitors extends ListActivity {

	private List<String> listdata = new ArrayList<String>();
	private Exhibitor curEx;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sectorsofexhibitors);

		// Both this exhibitor and EventMgr's selectedEvent must be set before the activity starts,
		// or the following lines fail on null.
		curEx = EventDetailMgr.getInstance().selectedExhibitor;
		
		((TitleLayout) findViewById(R.id.title)).setTitle(curEx.getName());
		
		prepareListView();
		setListAdapter();
	}

	private void prepareListView() {
		Event selectedEvent = EventMgr.getInstance().selectedEvent;
		
		// Names follow the exhibitor's id order. An id with no matching event category adds
		// nothing, and an id matched by two event categories adds both names.
		for (int c : curEx.getExhibitorCategories()) {
			for (ExhibitorCategory exhicat : selectedEvent.getExhibitorCategories()) {
				if (c == exhicat.getId()) {
					String sName = exhicat.getName();
					listdata.add(sName);
				}
			}
		}
		
		
	}

	private void setListAdapter() {
		if (listdata != null) {
			setListAdapter(new SectorsOfExhibitorsAdapter(this, listdata, getListView()));
		}
	}


}
