/*
 * Shows the splash layout while a worker thread uses the launch extra "operation" to choose its
 * work: load the app info and the event and venue lists, or load only the selected event's
 * details. Each list is read from the local database, refreshed from the web when a connection
 * exists, and written back, with results kept in the AppMgr, EventMgr and VenueMgr singletons. The
 * counts of events and venues then choose the next screen, and a single event leads on to its
 * details, read from the database or downloaded with up to four images into the cache directory.
 * Failures reach the UI thread as an ERRORDATACONNECTION message that opens an error dialog.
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

import be.syvabex.tapcrowd.gallery2020.data.App;
import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Venue;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.VenueMgr;
import be.syvabex.tapcrowd.gallery2020.utils.ApiUtils;
import be.syvabex.tapcrowd.gallery2020.utils.Check;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class Splash2 extends Activity {
	/**
	 * Chooses the worker's path in main: it is set from the launch extras, or to "getappinfo" when
	 * the activity was started without any.
	 */
	private String operation = "";
	/**
	 * One helper serves every load and save step, and all of them run on the worker thread started
	 * in onCreate.
	 */
	DataBaseHelper dbHelper = new DataBaseHelper(this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
			operation = bundle.getString("operation");
		else
			operation = "getappinfo";

		// Network and database work runs off the UI thread, and results come back either as
		// started activities or as messages to mHandler.
		new Thread(main).start();
		
	}
	private Thread datathread = null;
	/**
	 * Builds the App from the app_id and app_token resources, refreshes it online or reads it from
	 * the database offline, then loads events before venues and routes on their counts. A failed
	 * download shows the network alert but still goes on to the lists.
	 */
	private void LoadAppInfo()
	{
		App app = new App();
		// app_id must be a numeric string resource, or Integer.parseInt throws
		// NumberFormatException.
		app.setId(Integer.parseInt(getString(R.string.app_id)));
		app.setToken(getString(R.string.app_token));
		AppMgr.getInstance().setApp(app);
		if(ApiUtils.isConnectedToInternet(this))
		{
			try
			{
				AppMgr.downloadAppInfo();
				dbHelper.writeAppDataInDataBase(AppMgr.getInstance().getApp(), Splash2.this);	
			}
			catch(Exception e)
			{
				e.printStackTrace();
				UI.alert(Splash2.this, getString(R.string.neednetwork));
			}
		}
		else
		{
			// When offline, the stored app row is looked up by the id just set from resources,
			// passed as a string.
			AppMgr.getInstance().setApp( dbHelper.readAppFromDb(""+AppMgr.getInstance().getApp().getId()));
		}
		LoadEventList();
		List<Event> events = EventMgr.getInstance().getEvents();
		LoadVenueList();
		List<Venue> venues = VenueMgr.getInstance().getVenues();
		// Null lists count as empty, so the routing below needs no null checks.
		if(events==null)
			events = new ArrayList<Event>();
		if(venues==null)
			venues = new ArrayList<Venue>();
		// Exactly one of these checks matches any pair of counts.
		if(venues.size()>1 || (venues.size()==1 && events.size()==0))
		{
			// Several venues, or one venue with no events, open AppTabs.
			Intent curr = new Intent(Splash2.this,AppTabs.class);
			startActivity(curr);
			finish();
		}
		if(venues.size()==0 && events.size()>1)
		{
			startActivity(new Intent(Splash2.this,EventSelector.class));
			finish();
		}
		if(events.size()==0 && venues.size()==0)
		{
			Message msg = new Message();
			msg.what = ERRORDATACONNECTION;
			mHandler.sendMessage(msg);
		}
		if(venues.size()==1 && events.size()>0)
		{
			// With one venue and at least one event, that venue becomes selectedVenue and the
			// extra "what"="venue" goes with the VenueTabs intent.
			Intent curr = new Intent(Splash2.this,VenueTabs.class);
			VenueMgr.getInstance().selectedVenue = venues.get(0);
			Bundle bundle = new Bundle();
			bundle.putString("what", "venue");
			curr.putExtras(bundle);
			startActivity(curr);
			finish();
		}
		if(events.size()==1 && venues.size()==0)
		{
			// A lone event becomes the selection, and LoadEventDetails then picks the database or
			// the web and starts TCLauncher on success, so no finish is called here.
			EventMgr.getInstance().selectedEvent = events.get(0);
			LoadEventDetails();
		}
	}
	
	/**
	 * Offline, stored venues replace the manager's list only if there are any. Online, a non-empty
	 * download replaces every stored venue row, while a failed or empty download leaves the
	 * database as it was.
	 */
	private void LoadVenueList()
	{
		List<Venue> fromDb = dbHelper.readAllVenuesFromDb();
		if(ApiUtils.isConnectedToInternet(this))
		{
			try
			{
				VenueMgr.downloadVenues();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			List<Venue> fromWeb = VenueMgr.getInstance().getVenues();
			if(fromWeb != null && fromWeb.size() > 0)
			{
				VenueMgr.getInstance().setVenues(fromWeb);
				dbHelper.deleteVenuesInDb();
				for(Venue v : fromWeb)
				{
					dbHelper.writeVenueInDataBase(v);
				}
			}
		}
		else
		{
			if(fromDb.size() > 0)
				VenueMgr.getInstance().setVenues(fromDb);
		}
	}
	
	/**
	 * Merges the downloaded events with the stored ones by id, ignoring case. A stored event is
	 * kept when its timestamp matches the web copy; otherwise the web copy is used and written.
	 * Web events with no stored id are written too. Example: stored {A@t1, B@t1} and web {A@t1,
	 * C@t2} give {A from db, C from web}, and B leaves the list but is not deleted.
	 */
	private void LoadEventList()
	{
		Log.d("splash", "loadeventlist");
		List<Event> fromDb = dbHelper.readAllEventsFromDb();
		if(ApiUtils.isConnectedToInternet(this))
		{
			try
			{
				EventMgr.downloadEvents();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			List<Event> fromWeb = EventMgr.getInstance().getEvents();
			List<Event> temp = new ArrayList<Event>();
			if(fromDb.size() > 0)
			{
				for(Event fwe : fromWeb)
				{
					boolean stored = false;
					for(Event e : fromDb)
					{
						if(e.getId().equalsIgnoreCase(fwe.getId()))
						{
							stored = true;
							if(e.getTimeStamp().equalsIgnoreCase(fwe.getTimeStamp()))
							{
								temp.add(e);
								Log.d("splash", "(list) event loaded from Db");
							}
							else
							{
								temp.add(fwe);
								dbHelper.writeEventListDataInDataBase(fwe);
								Log.d("splash", "(list) event loaded from web");
							}
						}
					}
					if(!stored)
					{
						temp.add(fwe);
						dbHelper.writeEventListDataInDataBase(fwe);
						Log.d("splash", "list event loaded from web");
					}
				}
				EventMgr.getInstance().setEvents(temp);
			}
			else
			{
				// With nothing stored, every downloaded event is taken and written.
				EventMgr.getInstance().setEvents(fromWeb);	
				for(Event e : fromWeb)
				{
					dbHelper.writeEventListDataInDataBase(e);
				}
				Log.d("splash", "list event loaded from web");
			}
		}
		else
		{
			// Offline with an empty database, the manager's list is left untouched.
			if(fromDb.size() > 0)
			{
				EventMgr.getInstance().setEvents(fromDb);
				Log.d("splash", "list event loaded from db");
			}
		}
	}
	
	/**
	 * Needs EventMgr.selectedEvent to be set. Online, details come from the database only when the
	 * web copy of the selected event has the same timestamp and the selection is flagged detailed
	 * "1". Any other case downloads them, including an empty web list.
	 */
	private void LoadEventDetails()
	{
		List<Event> fromDb = dbHelper.readAllEventsFromDb();
		if(ApiUtils.isConnectedToInternet(this))
		{
			List<Event> fromWeb = EventMgr.getInstance().getEvents();
			if(fromWeb.size() > 0)
			{
				Event sel = EventMgr.getInstance().selectedEvent;
				for(Event fwe : fromWeb)
				{
					if(sel.getId().equalsIgnoreCase(fwe.getId()))
					{
						if(sel.getTimeStamp().equalsIgnoreCase(fwe.getTimeStamp()) && sel.isDetailed().equalsIgnoreCase("1"))
						{
							LoadEventDetailsFromDb();
							Log.d("splash", "details loaded from db");
						}
						else
						{
							LoadEventDetailsFromWeb();
							Log.d("splash", "details loaded from web");
						}
					}
				}
			}
			else
			{
				LoadEventDetailsFromWeb();
				Log.d("splash", "details loaded from web");
			}
		}
		else
		{
			// Offline, any stored event is enough to try the database read; with none, the error
			// dialog is shown.
			if(fromDb.size() > 0)
			{
				LoadEventDetailsFromDb();
				Log.d("splash", "details loaded from db");
			}
			else
			{
				Message msg = new Message();
				msg.what = ERRORDATACONNECTION;
				mHandler.sendMessage(msg);
			}
		}
		// Runs even after a loader has started TCLauncher and called finish, because neither call
		// blocks.
		dbHelper.fillConferenceBag();
	}
	
	private void LoadEventDetailsFromWeb()
	{
		EventMgr.getInstance().selectedEvent = EventDetailMgr.downloadEventDetails(EventMgr.getInstance().selectedEvent);
		if(EventMgr.getInstance().selectedEvent!=null){
			// Flagging the event as detailed lets a later run take the database path in
			// LoadEventDetails while its timestamp is unchanged.
			EventMgr.getInstance().selectedEvent.setDetailed("1");
			
			SaveEventToDb();
			Intent curr = new Intent(this,TCLauncher.class);
			startActivity(curr);
			finish();
		} else {
			UI.alert(this, "Oops, connection error...");
		}
	}
	private void LoadEventDetailsFromDb()
	{
		// Replaces the selection with the full stored record, read by its id.
		EventMgr.getInstance().selectedEvent = dbHelper.readEventDataFromEventId(EventMgr.getInstance().selectedEvent.getId());
		Intent curr = new Intent(this,TCLauncher.class);
		startActivity(curr);
		finish();
	}
	
	/**
	 * Writes the selected event's details, then downloads up to four images and saves each one in
	 * the cache directory. For event id 42, image 3 becomes map42_3.jpg.
	 */
	private void SaveEventToDb()
	{
		Event selectedEvent = EventMgr.getInstance().selectedEvent;
		try {
			// An IOException here is only printed, and the detail write still goes ahead.
			dbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		dbHelper.writeEventDetailDataInDataBase(selectedEvent,this);
		Bitmap mapImage1 = decodeFile(selectedEvent.getImageUrl1());
		// The image is stored only when the URL passes Check.notEmpty and the download decoded.
		// The bitmap is recycled after saving to free its pixel memory.
		if(Check.notEmpty(this, selectedEvent.getImageUrl1()) && mapImage1 != null)
		{
			StoreImageIntoFileSystem(mapImage1 , selectedEvent.getId()+"_1");
			mapImage1.recycle();
		}
		Bitmap mapImage2 = decodeFile(selectedEvent.getImageUrl2());
		if(Check.notEmpty(this, selectedEvent.getImageUrl2()) && mapImage2 != null)
		{
			StoreImageIntoFileSystem(mapImage2 , selectedEvent.getId()+"_2");
			mapImage2.recycle();
		}
		Bitmap mapImage3 = decodeFile(selectedEvent.getImageUrl3());
		if(Check.notEmpty(this, selectedEvent.getImageUrl3()) && mapImage3 != null)
		{
			StoreImageIntoFileSystem(mapImage3 , selectedEvent.getId()+"_3");
			mapImage3.recycle();
		}
		Bitmap mapImage4 = decodeFile(selectedEvent.getImageUrl4());
		if(Check.notEmpty(this, selectedEvent.getImageUrl4()) && mapImage4 != null)
		{
			StoreImageIntoFileSystem(mapImage4 , selectedEvent.getId()+"_4");
			mapImage4.recycle();
		}
	}

	private Runnable main = new Runnable() {

		@Override
		public void run()
		{
			try {
				// The database is created before either loader reads it. An operation other than
				// the two known values leaves the splash screen showing.
				dbHelper.createDataBase();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			if(operation.equalsIgnoreCase("getappinfo"))
				LoadAppInfo();
			if(operation.equalsIgnoreCase("geteventdetails"))
				LoadEventDetails();

		}
	};

	/**
	 * mHandler handles only ERRORDATACONNECTION; the other codes reach no case.
	 */
	protected static final int ERRORDATACONNECTION = 258;
	protected static final int GETDATAIDENTIFIER = 257;
	protected static final int GETDATADETAILIDENTIFIER = 259;
    protected static final int EVENTNOTINDBANDNOINTERNET = 260;
    protected static final int SHOWAPPINFO = 261;

	/**
	 * Created with the activity on the UI thread, so messages sent from the worker are handled
	 * there and can show dialogs.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case ERRORDATACONNECTION:
				ShowErrorDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	
	/**
	 * Any exception while building or showing the dialog is swallowed, and Close finishes this
	 * activity.
	 */
	private void ShowErrorDialog() {
		try {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(R.string.Connectionerror);
			dialog.setMessage(getString(R.string.ConnectionerrorText));
	
			dialog.setButton2(getString(R.string.Close),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// closing the application
							Splash2.this.finish();
						}
					});
			dialog.show();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Writes the bitmap as a JPEG at quality 100 to "map" + sId + ".jpg" in the cache directory,
	 * replacing any earlier file of that name. Failures are only printed.
	 */
	private void StoreImageIntoFileSystem(Bitmap bmpMap,String sId){
		try
		{
			String path = this.getCacheDir().getAbsolutePath();
			File file = new File(path, "map"+sId+".jpg");
			OutputStream fOut = null;
			fOut = new FileOutputStream(file);
			bmpMap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			fOut.flush();
			fOut.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns null when no stream was opened, when decoding fails, or on an IOException such as a
	 * malformed URL thrown from OpenHttpConnection.
	 */
	private Bitmap decodeFile(String imageUrl){
		Bitmap bitmap = null;
		try {
			InputStream in;
			in = OpenHttpConnection(imageUrl);
			// no stream when the server did not answer 200
			if(in == null)
				return null;
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
			in.close();
		} 
		catch (IOException e1) {
			Log.d("TapCrowd", "" + e1.getMessage());
		}

		return bitmap;
	}

	/**
	 * URL parsing and openConnection can throw IOException to the caller. Later errors, including
	 * a non-HTTP URL failing the cast, are swallowed and give null, as does any status other than
	 * 200.
	 */
	private InputStream OpenHttpConnection(String strURL) throws IOException {
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (Exception ex) {
		}
		return inputStream;
	}
}
