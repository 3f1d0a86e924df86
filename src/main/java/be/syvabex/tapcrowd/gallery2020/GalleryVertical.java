/*
 * Shows the gallery image list for the currently selected exhibitor. onCreate first reads cached
 * entries from the local database and binds them to the list whenever any exist, whatever the
 * connectivity. Only when the cache is empty and the device is online does it start a worker
 * thread that downloads through GalleryMgr and builds the adapter. The worker then posts
 * mUpdateResults to mHandler so that updateResultsInUi binds the adapter on the main thread and
 * writes the list back to the database. The list and adap fields are shared between the worker and
 * that callback.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.adapters.ImageDescriptionAdapter;
import be.syvabex.tapcrowd.gallery2020.data.ImageDescription;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.GalleryMgr;
import be.syvabex.tapcrowd.gallery2020.utils.ApiUtils;

import java.util.List;

public class GalleryVertical extends ListActivity {
    private ImageDescriptionAdapter adap;
	/**
	 * Created on the main thread during construction, so runnables posted to it run on the main
	 * thread.
	 */
	final Handler mHandler = new Handler();
	private List<ImageDescription> list;
	/**
	 * Built at field initialisation with this activity as its context, before onCreate runs.
	 */
	private DataBaseHelper db = new DataBaseHelper(this);
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);      
 		setContentView(R.layout.list_layout_1);
    	
    	((TitleLayout) findViewById(R.id.titlelayout_start)).setTitle(getString(R.string.title_gallery));
 
    	getListView().setTextFilterEnabled(true);
    	getListView().setFastScrollEnabled(true);
    	// Starting value from the manager; the worker thread replaces it after a download.
    	this.list = GalleryMgr.getInstance().getList();
    	
    	db.openDataBase();
        // The exhibitor id is turned into a string by concatenating it with "". This is the same
        // string form that updateResultsInUi passes to writeGalleryToDb.
        List<ImageDescription> fromdb= db.readGalleryFromDb("" + EventDetailMgr.getInstance().selectedExhibitor.getId());
        // Online with an empty cache starts a download. A non-empty cache is shown in either case.
        // Offline with an empty cache only shows a connection-error toast and sets no adapter.
        if(ApiUtils.isConnectedToInternet(this)){
        	if(fromdb.size()==0) {
        		startLongRunningOperation();
        	}else{
        		adap = new ImageDescriptionAdapter(this, fromdb, getListView());
        		setListAdapter(adap);
        	}
        }else{
        	if(fromdb.size()==0) {
        		Toast.makeText(getBaseContext(), R.string.ConnectionerrorText, Toast.LENGTH_SHORT).show();
        	}else{
        		adap = new ImageDescriptionAdapter(this, fromdb, getListView());
        		setListAdapter(adap);
        	}        	
        }
    }
    
    @Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
    }
    
    protected void startLongRunningOperation() {
        
        Thread t = new Thread() {
            public void run() {
            	// the worker thread needs a Looper before the adapter is created
            	Looper.prepare();	
            	try {
            		// A failed download is only printed, so the steps below still run with
            		// whatever list GalleryMgr holds.
            		GalleryMgr.downloadPicList();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	list = GalleryMgr.getInstance().getList();
            	adap = new ImageDescriptionAdapter(GalleryVertical.this, list, getListView());
                // setListAdapter has to run on the main thread, so binding is handed to mHandler
                // rather than done on this worker.
                mHandler.post(mUpdateResults);
            }
        };
        
        t.start();
    }
    
    final Runnable mUpdateResults = new Runnable() {
		@Override
        public void run() {
            updateResultsInUi();
        }
    };
    
    private void updateResultsInUi() {
    	setListAdapter(adap);
    	// An empty download still gets bound as an empty adapter. It then shows this toast and is
    	// still written to the database.
    	if(list.size()==0) Toast.makeText(getBaseContext(), R.string.no_gallery_images, Toast.LENGTH_SHORT).show();
    	
    	DataBaseHelper db = new DataBaseHelper(this);
    	// Stored under the selected event id and the exhibitor id string, which has the same form
    	// as the key read in onCreate.
    	db.writeGalleryToDb(EventMgr.getInstance().selectedEvent.getId(),EventDetailMgr.getInstance().selectedExhibitor.getId()+"",list);
    }
}
