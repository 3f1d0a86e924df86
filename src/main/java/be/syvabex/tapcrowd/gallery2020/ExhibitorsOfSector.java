/*
 * Lists the exhibitors of the selected event that belong to one category or brand, chosen by the
 * "type", "sectorId" and "sectorName" extras. onCreate dispatches to one of two filters that fill
 * sectorExhibitors, which backs the adapter; onListItemClick takes the tapped exhibitor from the
 * adapter. Details open by exhibitor id through startActivityForResult, and
 * this screen finishes when the detail returns RESULT_OK.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.ExhibitorAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorsOfSector extends ListActivity
{
	/**
	 * Request code that onActivityResult compares against to recognise the detail screen's result.
	 */
	private static final int DETAIL_REQUEST = 5478;
	private List<Exhibitor> sectorExhibitors = new ArrayList<Exhibitor>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitorsofsector);
		
		Bundle b = getIntent().getExtras();
		String sType 		= b.getString("type");
		int iSectorId 		= b.getInt("sectorId");
		String sSectorName	= b.getString("sectorName");
		
		((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle(sSectorName);

		// Only the exact, case-sensitive "Categories" selects category filtering; any other type,
		// including null-free unexpected values, is handled as a brand.
		if(sType.equals("Categories")) {
			GetExhibitorsOfCategory(iSectorId);	
		} else {
			GetExhibitorsOfBrand(iSectorId);
		}
	}
 
	private void GetExhibitorsOfCategory(int iSectorId) {
		sectorExhibitors.clear();
		
		Event event = EventMgr.getInstance().selectedEvent;		
		List<Exhibitor> exhibitors = event.getExhibitors();
		
		// Exhibitors with a null category list are skipped. An exhibitor is added once for each
		// matching entry in its list, and the comparison unboxes each Integer.
		for(Exhibitor exhibitor : exhibitors) {
			if(exhibitor.getExhibitorCategories() != null) {
				for(Integer catId : exhibitor.getExhibitorCategories()) {
					if(iSectorId == catId) {
						sectorExhibitors.add(exhibitor);
					}
				}
			}
		}
		
		// Calls the private overload below with the filtered list, not ListActivity's
		// setListAdapter(ListAdapter).
		setListAdapter(sectorExhibitors);
		getListView().setTextFilterEnabled(true);
	}
	
	/**
	 * Same matching as GetExhibitorsOfCategory, applied to getExhibitorBrands() instead of the
	 * category ids.
	 */
	private void GetExhibitorsOfBrand(int iSectorId) {
		Event event = EventMgr.getInstance().selectedEvent;		
		List<Exhibitor> exhibitors = event.getExhibitors();
		
		for(Exhibitor exhibitor : exhibitors) {
			if(exhibitor.getExhibitorBrands() != null) {
				for(Integer brandId : exhibitor.getExhibitorBrands()) {
					if(iSectorId == brandId) {
						sectorExhibitors.add(exhibitor);
					}
				}
			}
		}
		
		setListAdapter(sectorExhibitors);
		getListView().setTextFilterEnabled(true);
	}

	/**
	 * Overload that wraps the list in an ExhibitorAdapter; a null list leaves the screen without
	 * an adapter.
	 */
	private void setListAdapter(List<Exhibitor> exhibitors) {
		if(exhibitors != null) {
			ExhibitorAdapter adap = new ExhibitorAdapter(this, exhibitors, getListView());
			setListAdapter(adap);
		}
	}
    
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
    	Exhibitor current = (Exhibitor) getListAdapter().getItem(position);
        Intent intent = new Intent(this, ExhibitorDetail.class);
        Bundle b = new Bundle();
        
        // Sends the exhibitor id rather than the row, because positions in this filtered list do
        // not match the full event list ExhibitorDetail would index.
        b.putInt("id", current.getId());
        intent.putExtras(b);
        startActivityForResult(intent, DETAIL_REQUEST);
    }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
        // A RESULT_OK from the detail screen closes this list as well, returning to the screen
        // before it.
        if (requestCode == DETAIL_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
