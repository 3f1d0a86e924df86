/*
 * Lists the gallery favourites stored in the local database for the event selected in EventMgr,
 * using an ImageDescriptionAdapter. Tapping a favourite opens ExhibitorDetail by exhibitor id, and
 * fromdb is indexed by the clicked row position.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import be.syvabex.tapcrowd.gallery2020.adapters.ImageDescriptionAdapter;
import be.syvabex.tapcrowd.gallery2020.data.ImageDescription;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.List;

public class GalleryFavorite extends ListActivity {
    private ImageDescriptionAdapter adap;
    /**
     * Constructed with this while the activity object itself is being constructed, before onCreate
     * runs.
     */
    private DataBaseHelper db = new DataBaseHelper(this);
    private List<ImageDescription> fromdb;
    final Handler mHandler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout_1);
        
        ((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle(getString(R.string.title_favorites));
        
        getListView().setTextFilterEnabled(true);
        getListView().setFastScrollEnabled(true);
                				
		// The database must be opened before reading; favourites are filtered by the selected
		// event's id.
		db.openDataBase();
		fromdb = db.readFavoriteGalleryFromDb(EventMgr.getInstance().selectedEvent.getId());	
		
		adap = new ImageDescriptionAdapter(this, fromdb, getListView());
		setListAdapter(adap);
    }
    
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {     
        Intent intent = new Intent(this, ExhibitorDetail.class);
        Bundle b = new Bundle();
        
        // The exhibitor id is stored as a string and must parse as an int, or Integer.parseInt
        // throws. It is sent as "id" so ExhibitorDetail searches by id rather than by row.
        b.putInt("id", Integer.parseInt(fromdb.get(position).getExhibitorId()));
        intent.putExtras(b);
        startActivity(intent);
    }
}
