/*
 * Shows a list of Tab entries kept in a static list, which other code fills through clearMoreList
 * and addMoreListItem, and starts the intent of the entry that is tapped. Because the list is
 * static, its entries outlive each instance of this screen. The adapter is given the same list
 * object, so list positions and adapter positions match.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.MoreAdapter;
import be.syvabex.tapcrowd.gallery2020.gui.Tab;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends AbstractActivity implements OnItemClickListener {
	/**
	 * Shared by every instance and filled from outside; because it is static, entries stay until
	 * clearMoreList is called.
	 */
	static List<Tab> listItems = new ArrayList<Tab>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		initListView();
		
		TitleLayout titlelayout = (TitleLayout) findViewById(R.id.titlelayout_start);
        titlelayout.setTitle(getString(R.string.title_more));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sets the window title as well as the TitleLayout text set in onCreate.
		setTitle("More");
	}
	

	private void initListView() {
		MoreAdapter moreAdapter = new MoreAdapter(this, listItems);
		
		final ListView listview = (ListView) findViewById(R.id.listview_more);
		listview.setAdapter(moreAdapter);
		listview.setOnItemClickListener(this);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Indexes straight into listItems because the adapter was built on this same list.
		Tab mli = listItems.get(index);
		
		// Item clicked, so start corresponding activity. 
		startActivity(mli.getIntent());

	}
	
	public static void clearMoreList() {
		listItems.clear();
	}
	
	public static void addMoreListItem(Tab li) {
		listItems.add(li);
	}

}
