/*
 * Runs a startup load on a background thread, chosen by the "operation" extra, and then moves to
 * the next screen. run() downloads events or reads them from the local database through
 * DataBaseHelper, and reports the outcome by sending a what code to mHandler. handleMessage, on
 * the main thread, then opens the event list, reopens Splash for a single event's detail, opens
 * TouchMe, or shows a Close-only dialog that finishes the activity. For a downloaded event detail
 * it also fetches the map image from the event's first image URL and saves it as a JPEG in the
 * cache directory.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;
import be.syvabex.tapcrowd.gallery2020.utils.ApiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class Splash extends Activity implements Runnable{
	private Thread datathread = null;
	/**
	 * Used when the starting intent carries no extras.
	 */
	private String operation ="geteventdetail";
	/**
	 * Codes that run() places in Message.what and handleMessage dispatches on.
	 */
	protected static final int GETDATAIDENTIFIER = 257;
	protected static final int ERRORDATACONNECTION = 258;
	protected static final int GETDATADETAILIDENTIFIER = 259;
	protected static final int EVENTNOTINDBANDNOINTERNET = 260;
	protected static final int SHOWAPPINFO = 261;
	DataBaseHelper dbHelper = new DataBaseHelper(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		AppMgr.getInstance().getApp().setId(Integer.parseInt(getString(R.string.app_id)));
		
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			operation = b.getString("operation");
		}
		
		datathread = new Thread(this);
		datathread.start();
	}
	
	
	
	private void LoadAppInfo()
	{
		
	}
	
	private void LoadEventList()
	{	
        // A null events or venues list counts as size zero.
        int esize = 0;
        int vsize = 0;
        if(EventMgr.getInstance().getEvents()!= null) esize = EventMgr.getInstance().getEvents().size();
        if(VenueMgr.getInstance().getVenues() != null) vsize = VenueMgr.getInstance().getVenues().size();
        // Example: 1 event and 0 venues restarts Splash for that event's detail; 1 event and 1
        // venue, or 2 events, opens EventTabsActivity.
        if(esize == 1 && vsize == 0) { // Scenario: We have only One Event in the list then give that event to the object and Load its Detail
        	EventMgr.getInstance().selectedEvent = EventMgr.getInstance().getEvents().get(0);
            Intent intent = new Intent(this, Splash.class);
            Bundle b = new Bundle();
            b.putString("operation", "geteventdetail");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);       
            intent.putExtras(b);
            startActivity(intent);
        }
        
        else { // Otherwise show the list of events and venues
			Intent intent2 = new Intent(this, EventTabsActivity.class);
			   
	        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);       
	        startActivity(intent2);
        }
        // Finishing in both branches keeps this splash out of the back stack.
        finish();
	}

	private void ShowErrorDialog()
	{
		// The dialog has no title or message; its only button finishes the activity.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setButton2(getString(R.string.Close), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		
		});
		dialog.show();
	}
	
	private void showErrorDialogDb(){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Event App");
		dialog.setMessage("Niet beschikbaar...");
		dialog.setButton2(getString(R.string.Close), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		
		});
		dialog.show();

	}
	
	private void ShowMainView() //Show all the details of the events with this method
	{
		// TouchMe reads the event from EventMgr.selectedEvent, which run() set before sending
		// GETDATADETAILIDENTIFIER.
		Intent intent = new Intent(this, TouchMe.class);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * Built on the main thread, so dialogs and startActivity calls in handleMessage run there, not
	 * on datathread.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{	
			switch(msg.what)
			{
				case GETDATAIDENTIFIER:
				    LoadEventList();
				    break;		
				case ERRORDATACONNECTION:
					ShowErrorDialog();
					break;					
				case GETDATADETAILIDENTIFIER:
					ShowMainView();
				    break;
				case EVENTNOTINDBANDNOINTERNET:
					showErrorDialogDb();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	
	public void run() {
		try{
			// "showappinfo" only creates the database and sends SHOWAPPINFO, which handleMessage
			// has no case for.
			if(operation.equals("showappinfo")){
				dbHelper.createDataBase();
				Message m = new Message();
				m.what = SHOWAPPINFO;
				mHandler.sendMessage(m);
			
			}
			if(operation.equals("geteventlist"))
			{
					dbHelper.createDataBase();
			    	// Downloads only when connected. Without a connection, the next lines work
			    	// with whatever list EventMgr already holds.
			    	if(ApiUtils.isConnectedToInternet(Splash.this))
			    	{
			    		EventMgr.getInstance().downloadEvents();
			    		VenueMgr.getInstance().downloadVenues();
			    	}
					List<Event> eventsFromWeb = EventMgr.getInstance().getEvents();
			
					// An empty list (for example, offline) is refilled from the database;
					// otherwise the downloaded events are compared with stored ones. A null list
					// would throw here and land in the catch block, which also reads from the
					// database.
					if(eventsFromWeb.size() == 0)
					{
						EventMgr.getInstance().setEvents(dbHelper.readAllEventsFromDb());
					}
					else
					{
							dbHelper.compareDataWithDataInDB(eventsFromWeb,this);
					}
			
					Message m = new Message();
						m.what = GETDATAIDENTIFIER;
						mHandler.sendMessage(m);
			}
			else if (operation.equals("geteventdetail"))
			{
				Log.d("operation:", "geteventdetail");
				// Always selects the first downloaded event, replacing any earlier selection.
				EventMgr.getInstance().downloadEvents();
				EventMgr.getInstance().selectedEvent = EventMgr.getInstance().getEvents().get(0);
				Event event = EventMgr.getInstance().selectedEvent;
				// Missing details count as "true", so the detail download is attempted.
				if(event.getDetails() == null) {
					event.setDetails("true");
				}
				if(event.getDetails().equals("false")){
					// The event has no details: show the error dialog
					Log.d("SPLASH: Event", event.toString());
					Message m = new Message();
					m.what = ERRORDATACONNECTION;
					mHandler.sendMessage(m);
					
				}else if(event.getDetails().equals("true")){
				Event d = EventDetailMgr.downloadEventDetails(EventMgr.getInstance().selectedEvent);
				if(d != null) // d IS NOT NULL implies that EVENT IS DOWNLOADED FROM WEB
				{			
					// Copies list-level fields from the list entry onto the detailed event, since
					// the detail download replaces the whole object.
					Event eventWithoutDetails = EventMgr.getInstance().selectedEvent;
					EventMgr.getInstance().selectedEvent = d;
					EventMgr.getInstance().selectedEvent.setEventType(eventWithoutDetails.getEventType());
					EventMgr.getInstance().selectedEvent.setLogo(eventWithoutDetails.getLogo());
					EventMgr.getInstance().selectedEvent.setLon(eventWithoutDetails.getLon());
					EventMgr.getInstance().selectedEvent.setLat(eventWithoutDetails.getLat());
					EventMgr.getInstance().selectedEvent.setTimeStamp(eventWithoutDetails.getTimeStamp());
					EventMgr.getInstance().selectedEvent.setLogoImage(eventWithoutDetails.getLogoImage());
					EventMgr.getInstance().selectedEvent.setLogo(eventWithoutDetails.getLogo());
					EventMgr.getInstance().selectedEvent.setDetails(eventWithoutDetails.getDetails());
					// Swaps the list entry with the same id for the detailed object, keeping its
					// position in the list.
					for(int i = 0; i < EventMgr.getInstance().getEvents().size(); i++){
						String evId = EventMgr.getInstance().getEvents().get(i).getId();
						if(evId.equals(eventWithoutDetails.getId()))
						{
							EventMgr.getInstance().getEvents().remove(i);
							EventMgr.getInstance().getEvents().add(i, EventMgr.getInstance().selectedEvent);
						}
					}
					Event selectedEvent = EventMgr.getInstance().selectedEvent;
					dbHelper.createDataBase();
					dbHelper.writeEventDetailDataInDataBase(selectedEvent, this);
					// decodeFile returns null on any download failure, and then no map file is
					// written. recycle frees the pixels once the JPEG has been saved.
					Bitmap mapImage = decodeFile(selectedEvent.getImageUrl1());
					if(mapImage != null){
						StoreImageIntoFileSystem(mapImage, selectedEvent.getId());
						mapImage.recycle();
					}
					EventMgr.getInstance().selectedEvent = selectedEvent;
					Message m = new Message();
					m.what = GETDATADETAILIDENTIFIER;
					mHandler.sendMessage(m);
					return;
				}
				else //if EVENT IS NOT DOWNLOADED FROM WEB, THEN LOAD THE EVENT FROM DB
				{	// DISPLAY DATA FOR THE EVENT SELECTED BY USER FROM DATABASE
				    Event e = dbHelper.readEventDataFromEventId(EventMgr.getInstance().selectedEvent.getId());
				    // The database copy only counts when it has content, e.g. 0 attendees, 0
				    // exhibitors, 0 schedules and 0 session groups sum to 0 and send the error
				    // code.
				    if(e.getAttendees().size() + e.getExhibitors().size() + e.getSchedules().size() + e.getSessionGroups().size() == 0)
				    {
				    	Message m = new Message();
						m.what = ERRORDATACONNECTION;
						mHandler.sendMessage(m);
				    }else{
				    	EventMgr.getInstance().selectedEvent = e;
					Message m = new Message();
					m.what = GETDATADETAILIDENTIFIER;
					mHandler.sendMessage(m);
				    }
				}
				}
			}
		}catch (Exception e) {
			// OPERATION 3: IF YOU ARE GETTING AN EXCEPITON(NO INTERNET POSSIBLE REASON) THEN CHECK FOR THE TYPE OF REQUEST eg: IS IT FOR GETTING A LIST OF EVENTS OR A DETAILS OF EVENT WITH ID
			
			e.printStackTrace();
			// In the catch block, event lists fall back to the database, and an empty or null
			// result becomes the error dialog.
			if(operation.equals("geteventlist"))
			{
				List<Event> events = dbHelper.readAllEventsFromDb();
				if(events == null || events.size() == 0){
					Message m = new Message();
					m.what = ERRORDATACONNECTION;
					mHandler.sendMessage(m);
				}
				else{
					EventMgr.getInstance().setEvents(events);
					Message m = new Message();
					m.what = GETDATAIDENTIFIER;
					mHandler.sendMessage(m);
				}
			}
			else if(operation.equals("geteventdetail")){
		
				Event selected = EventMgr.getInstance().selectedEvent;
				String selectedId = selected != null ? selected.getId() : null;
				// Reloads the selected event by id from the database; no selected event or no
				// stored row means the error dialog.
				Event event = selectedId != null ? dbHelper.readEventDataFromEventId(selectedId) : null;
				if(event == null){		
					Message m = new Message();
					m.what = ERRORDATACONNECTION;
					mHandler.sendMessage(m);
				}
				else{
					EventMgr.getInstance().selectedEvent = event;
					Message m = new Message();
					m.what = GETDATADETAILIDENTIFIER;
					mHandler.sendMessage(m);
				}
			}
			else{
				// THIS MESSAGE WILL BE EXECUTED IN THE CASE OF PROBABLY WITHOUT INTERNET
				Message m = new Message();
						m.what = ERRORDATACONNECTION;
						mHandler.sendMessage(m);
					Log.d("Run method__", e + "");
			}
		} 
	
	}
	/**
	 * Writes the bitmap as JPEG at quality 85 to "map" + id + ".jpg" in the cache directory, e.g.
	 * id "12" gives map12.jpg. Failures are only printed.
	 */
	private void StoreImageIntoFileSystem(Bitmap bmpMap, String sId )
	{
		try 
		{
			String path = Splash.this.getCacheDir().getAbsolutePath();
			File file = new File(path, "map"+sId+".jpg");
			OutputStream fOut = new FileOutputStream(file);
			bmpMap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();
		}
		catch(Exception e)
		{
			e.printStackTrace(); 
		}
	}
	
	
	/**
	 * inSampleSize 1 decodes at full size. A null stream from OpenHttpConnection makes
	 * decodeStream return null, and IOExceptions also leave the result null.
	 */
	private Bitmap decodeFile(String URL) {
		 Bitmap bitmap2 = null;
		try {
		BitmapFactory.Options o2 = new BitmapFactory.Options();

		int scale = 1;

		o2.inSampleSize = scale;

		InputStream in = OpenHttpConnection(URL);
		bitmap2 = BitmapFactory.decodeStream(in, null, o2);
		if(in != null) in.close();
		} catch (IOException e1) {

		}

		return bitmap2;
	}
	
	
	 /**
	  * Returns null when the response is not 200 or when connecting fails. A malformed URL throws
	  * MalformedURLException, an IOException, which decodeFile swallows.
	  */
	 private InputStream OpenHttpConnection(String strURL) 
	 throws IOException{
		 InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();
		
		try{
		HttpURLConnection httpConn = (HttpURLConnection)conn;
		httpConn.setRequestMethod("GET");
		httpConn.connect();
		if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
		inputStream = httpConn.getInputStream();
		}
		}
		
		catch (Exception ex){}
		
		return inputStream;
		}
	
}
