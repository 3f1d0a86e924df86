/*
 * Shows the selected event's exhibitor brands or categories in one list and opens
 * ExhibitorsOfSector for the tapped entry. The type field records which kind of list is shown. The
 * options menu rewrites type and swaps the adapter. onListItemClick reads type to decide how to
 * cast the adapter's items and what to put in the extras.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.adapters.BrandAdapter;
import be.syvabex.tapcrowd.gallery2020.adapters.CategoryAdapter;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorBrand;
import be.syvabex.tapcrowd.gallery2020.data.ExhibitorCategory;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.util.List;

public class Sectors extends ListActivity{

	/**
	 * Starts as "Brands" because onCreate fills the list with brands; it must stay in step with
	 * the adapter, or the cast in onListItemClick fails.
	 */
	private String type = "Brands";
	private TextView btnBrands;
	private TextView btnCategories;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sectors);
		
		((TitleLayout)findViewById(R.id.titlelayout_start)).setTitle(getString(R.string.title_sectors));
		
		// Argument 1 highlights the brands sub-tab; only 0 highlights categories.
		changeSubTab(1);
		ShowBrands();

		// Both sub-tab buttons are hidden right after being styled, so switching between lists
		// happens only through the options menu.
		UI.hide(this,R.id.btnCats);
		UI.hide(this,R.id.btnBrands);

		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);
	}
	
	/**
	 * Any id other than 0 selects btnBrands; the chosen button gets the selected style and
	 * background and the other gets the unselected ones.
	 */
	public void changeSubTab(int id) {
    	
    	TextView btn1, btn2;
    	
    	if(id == 0) {
    		btn1 = (TextView)findViewById(R.id.btnCats);
    		btn2 = (TextView)findViewById(R.id.btnBrands);
    	}
    	else {
    		btn2 = (TextView)findViewById(R.id.btnCats);
    		btn1 = (TextView)findViewById(R.id.btnBrands);
    	}
    	
    	btn1.setTextAppearance(getApplicationContext(),R.style.subtabs_selected);
    	btn2.setTextAppearance(getApplicationContext(),R.style.subtabs_unselected);
    	btn1.setBackgroundResource(R.color.subtabs_selected_bg);
    	btn2.setBackgroundResource(R.color.subtabs_unselected_bg);
    }

	@Override 
    public boolean onCreateOptionsMenu(Menu menu){ 
		PrepareMenu(menu);
        return super.onCreateOptionsMenu(menu); 
    }

    private void PrepareMenu(Menu menu){
    	// Item ids 2 and 3 are the values onOptionsItemSelected checks, so changing one here means
    	// changing it there too.
    	menu.add(0, 2, 0, R.string.title_sub_sectors_1);
    	menu.add(0, 3, 0, R.string.title_sub_sectors_2);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
        if (item.getItemId()==2) {
			// type is set before the list is rebuilt, so a click after switching reads the
			// matching item class.
			this.type = "Brands";
			ShowBrands();
        } else if (item.getItemId()==3){
			this.type = "Categories";
			ShowCategories();
        }
        return super.onOptionsItemSelected(item); 
    }
    
    private void ShowBrands(){
    	List<ExhibitorBrand> brands = EventMgr.getInstance().selectedEvent.getExhibitorBrands();
    	// When the event has no brand list, the current adapter is left in place.
    	if(brands != null){
    		BrandAdapter adap = new BrandAdapter(Sectors.this, brands, getListView());
    		setListAdapter(adap);
    	}
    }
    
    private void ShowCategories(){
    	List<ExhibitorCategory> cats = EventMgr.getInstance().selectedEvent.getExhibitorCategories();
    	if(cats != null){
    		CategoryAdapter adap = new CategoryAdapter(Sectors.this, cats, getListView());
    		setListAdapter(adap);
    	}
    }

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
    	Event event = EventMgr.getInstance().selectedEvent;

    	Intent intent = new Intent(Sectors.this, ExhibitorsOfSector.class);
    	Bundle b = new Bundle();
 		// ExhibitorsOfSector receives "type" together with "sectorId" and "sectorName", and type
 		// tells it whether the id names a category or a brand.
 		b.putString("type", type);
 		
 		if(type.equals("Categories")) {
	    	// getItem(position) is cast to the class that type implies, so the adapter must hold
	    	// items of that class.
	    	ExhibitorCategory exhiCat = (ExhibitorCategory) getListAdapter().getItem(position);
			b.putInt("sectorId", exhiCat.getId());
			b.putString("sectorName", exhiCat.getName());
	    } else {
	    	ExhibitorBrand exhiBrand = (ExhibitorBrand) getListAdapter().getItem(position);
			b.putInt("sectorId", exhiBrand.getId());
			b.putString("sectorName", exhiBrand.getName());
	    }
		    	
 		intent.putExtras(b);
	    startActivity(intent); 
	}
}
