/*
 * Shows the splash layout while a worker thread picks one event and loads its details, always
 * taking the "geteventdetails" path. Stored events are compared with a fresh download by id. The
 * first match is read from the database when its timestamp agrees and downloaded otherwise, with
 * the first web event as the fallback online and the first stored event used offline. Downloaded
 * details are saved with up to four images before TCLauncher starts, and failures reach the UI
 * thread as ERRORDATACONNECTION, which opens an error dialog.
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
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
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

public class Splash3 extends Activity {
	/**
	 * Always "geteventdetails"; onCreate sets it again, so main takes the same path on every
	 * launch.
	 */
	private String operation = "geteventdetails";
	DataBaseHelper dbHelper = new DataBaseHelper(this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		operation = "geteventdetails";
		new Thread(main).start();
	}
	private Thread datathread = null;
	/**
	 * Offline with no stored events, it shows the error dialog. Online with stored events, each
	 * matching entry (stored or downloaded, chosen by timestamp) is appended to the list the
	 * manager returns.
	 */
	private void LoadEventList()
	{
		List<Event> fromDb = dbHelper.readAllEventsFromDb();
		if(ApiUtils.isConnectedToInternet(this))
		{
			try {
				EventMgr.downloadEvents();
			} catch (Exception e) {
				Log.d("splash", "" + e.getMessage());
			}
			List<Event> fromWeb = EventMgr.getInstance().getEvents();
			if(fromDb.size() > 0)
			{
				for(Event e : fromDb)
				{
					for(Event fwe : fromWeb)
					{
						if(e.getId().equalsIgnoreCase(fwe.getId()))
						{
							if(e.getTimeStamp().equalsIgnoreCase(fwe.getTimeStamp()))
							{
								EventMgr.getInstance().getEvents().add(e);
							}
							else
							{
								EventMgr.getInstance().getEvents().add(fwe);
							}
						}
					}
				}
			}
			else
			{
				EventMgr.getInstance().setEvents(fromWeb);	
			}
		}
		else
		{
			if(fromDb.size() > 0)
			{
				EventMgr.getInstance().setEvents(fromDb);
			}
			else
			{
				Message msg = new Message();
				msg.what = ERRORDATACONNECTION;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Example: stored {B, A} and downloaded {A, C}. B matches nothing and A matches, so A's
	 * details come from the database if both timestamps agree and from the web otherwise. Later
	 * matches are skipped because match is no longer null.
	 */
	private void LoadEventDetails()
	{
		List<Event> fromDb = dbHelper.readAllEventsFromDb();
		if(ApiUtils.isConnectedToInternet(this))
		{
			try {
				EventMgr.downloadEvents();
			} catch (Exception e) {
				Log.d("splash", "" + e.getMessage());
			}
			List<Event> fromWeb = EventMgr.getInstance().getEvents();
			Event match = null;
			if(fromDb.size() > 0)
			{
				for(Event e : fromDb)
				{
					for(Event fwe : fromWeb)
					{
						// The first stored event that matches a web event is loaded.
						if(match == null && e.getId().equalsIgnoreCase(fwe.getId()))
						{
							match = fwe;
							if(e.getTimeStamp().equalsIgnoreCase(fwe.getTimeStamp()))
							{
								LoadEventDetailsFromDb(e);
							}
							else
							{
								LoadEventDetailsFromWeb(fwe);
							}
						}
					}
				}
			}
			// An empty database, or one that holds none of the downloaded events, means a download.
			if(match == null)
			{
				if(fromWeb.size() > 0)
				{
					LoadEventDetailsFromWeb(fromWeb.get(0));
				}
				else
				{
					mHandler.sendEmptyMessage(ERRORDATACONNECTION);
				}
			}
		}
		else
		{
			if(fromDb.size() > 0)
			{
				// Offline, the first stored event is used, whatever its timestamp.
				LoadEventDetailsFromDb(fromDb.get(0));
			}
			else
			{
				Message msg = new Message();
				msg.what = ERRORDATACONNECTION;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * A failed download leaves selectedEvent null and shows the error dialog, so nothing is saved
	 * and the splash stays.
	 */
	private void LoadEventDetailsFromWeb(Event evt)
	{
		EventMgr.getInstance().selectedEvent = EventDetailMgr.downloadEventDetails(evt);
		if(EventMgr.getInstance().selectedEvent == null)
		{
			mHandler.sendEmptyMessage(ERRORDATACONNECTION);
			return;
		}
		SaveEventToDb();
		ShowMainView();
	}
	private void LoadEventDetailsFromDb(Event evt)
	{
		// The event's full stored record, looked up by id, becomes the selection.
		EventMgr.getInstance().selectedEvent = dbHelper.readEventDataFromEventId(evt.getId());
		ShowMainView();
	}
	
	/**
	 * Needs a non-null selectedEvent. It writes the details, then saves each image as
	 * map<id>_<n>.jpg in the cache directory, so for id 7 the first image becomes map7_1.jpg.
	 */
	private void SaveEventToDb()
	{
		Event selectedEvent = EventMgr.getInstance().selectedEvent;
		try {
			dbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		dbHelper.writeEventDetailDataInDataBase(selectedEvent,this);
		// A failed download gives a null bitmap, which is neither stored nor recycled.
		Bitmap mapImage1 = decodeFile(selectedEvent.getImageUrl1());
		if(mapImage1 != null)
		{
			StoreImageIntoFileSystem(mapImage1 , selectedEvent.getId()+"_1");
			mapImage1.recycle();
		}
		Bitmap mapImage2 = decodeFile(selectedEvent.getImageUrl2());
		if(mapImage2 != null)
		{
			StoreImageIntoFileSystem(mapImage2 , selectedEvent.getId()+"_2");
			mapImage2.recycle();
		}
		Bitmap mapImage3 = decodeFile(selectedEvent.getImageUrl3());
		if(mapImage3 != null)
		{
			StoreImageIntoFileSystem(mapImage3 , selectedEvent.getId()+"_3");
			mapImage3.recycle();
		}
		Bitmap mapImage4 = decodeFile(selectedEvent.getImageUrl4());
		if(mapImage4 != null)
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
				// The database is created before LoadEventDetails reads it, and a failure here is
				// only logged.
				dbHelper.createDataBase();
			} catch (IOException ioe) {
				Log.d("splash", "" + ioe.getMessage());
			}
			if(operation.equalsIgnoreCase("geteventdetails"))
				LoadEventDetails();
		}
	};

	/**
	 * Of these codes, mHandler reacts only to GETDATADETAILIDENTIFIER and ERRORDATACONNECTION.
	 */
	protected static final int ERRORDATACONNECTION = 258;
	protected static final int GETDATAIDENTIFIER = 257;
	protected static final int GETDATADETAILIDENTIFIER = 259;
    protected static final int EVENTNOTINDBANDNOINTERNET = 260;
    protected static final int SHOWAPPINFO = 261;

	/**
	 * Bound to the UI thread where the activity was created, so messages from the worker open the
	 * dialog or TCLauncher there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GETDATADETAILIDENTIFIER:
				ShowMainView();
				break;
			case ERRORDATACONNECTION:
				ShowErrorDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Finishing after starting TCLauncher takes the splash out of the back stack.
	 */
	private void ShowMainView() {
		Intent curr = new Intent(Splash3.this,TCLauncher.class);
		startActivity(curr);
		finish();
	}
	
	private void ShowErrorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.Connectionerror);
		dialog.setMessage(getString(R.string.ConnectionerrorText));

		dialog.setButton2(getString(R.string.Close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// closing the application
						Splash3.this.finish();
					}
				});
		dialog.show();
	}
	
	
	/**
	 * Writes a quality-100 JPEG named "map" + sId + ".jpg" in the cache directory, overwriting any
	 * earlier file. Errors are only printed.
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
	 * Returns null when decoding fails or on an IOException such as a malformed URL. in is null
	 * after a non-200 answer or a failed connection, which is why close is guarded.
	 */
	private Bitmap decodeFile(String imageUrl){
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			//sets scale to 1 as its the best quality
			options.inSampleSize = 1;
			InputStream in;
			in = OpenHttpConnection(imageUrl);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			if(in != null) in.close();
		} 
		catch (IOException e1) {
		}

		return bitmap;
	}

	/**
	 * Only URL parsing and openConnection can throw to the caller. Later failures and any status
	 * other than 200 give null.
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
