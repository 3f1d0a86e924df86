/*
 * Shows the selected event's floor map as four image tiles in a WebView and maps each tap to the
 * nearest exhibitor or session. onCreate loads an HTML page built from cached tile files and fills
 * a list of map items from the event's exhibitors and sessions. When the activity is started with
 * extras and some item has a position, onCreate also queues a lookup of the extras' point for when
 * the page finishes loading. Taps in the page reach the JavaScript bridge "demo", whose clicked
 * posts work to the UI handler. That work finds the nearest item, titles the header with it, makes
 * the header open the item's detail screen and draws a marker through the page's show().
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.ArrayList;
import java.util.List;

public class Map extends Activity {

	private TitleLayout mapheader;
	private LinearLayout maplayout;
	private FrameLayout framelayout;
	private String html;
	/**
	 * Static, so it is shared by every instance; onResume reads it and, when true, parses the
	 * selected exhibitor's position and size and passes them to ShowExhibitorOnMap.
	 */
	public static boolean bShowOnMap = false;
	private LinearLayout llTitleView;
	private TextView txtTitle;
	private LinearLayout tl;
	private ImageView mapimage;
	private long lastTouchTime = -1;
	private int tapCorrectionX = 0;
	private int tapCorrectionY = 0;
	private int newHeight;
	private int newWidth;
	private Boolean hasScrolledOnMap = false;
	/**
	 * Filled by fillMapItems during onCreate; clicked scans the whole list, and the item at index
	 * 0 seeds its nearest-item search.
	 */
	private List<MapItem> mapItems = new ArrayList<MapItem>();
	private WebView webview;
	/**
	 * Created on the thread that builds the activity (the main thread), so runnables posted from
	 * the JavaScript bridge run where views may be touched.
	 */
	Handler handler = new Handler();
	private ZoomControls zoomCtrl;
	private int defZoom = 0;
	protected int zoomFactor = 100;
	private int currentX;
	private int currentY;
	private int displayWidth = 0;
	private int displayHeight = 0;
	public Bitmap bmp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map3);
		
		// Both zoom fields start from the same string resource; a value that is not an integer
		// makes parseInt throw and aborts onCreate.
		defZoom = Integer.parseInt(getString(R.string.map_zoom));
		zoomFactor = Integer.parseInt(getString(R.string.map_zoom));
		
		webview =  (WebView)findViewById(R.id.webView);
		
		mapheader = (TitleLayout)findViewById(R.id.titlelayout_start);
		
		mapheader.setVisibility(View.VISIBLE);
		mapheader.setTitle(getString(R.string.title_map));

		WebSettings webSettings = webview.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		 
		webview.setWebChromeClient(new MyWebChromeClient());
		// Exposed to the page as window.demo, the name its jsclick functions call.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");

		maplayout = (LinearLayout)findViewById(R.id.maplayout);
		
		
		// Loading the page is asynchronous, so the items are filled before any tap can reach
		// clicked.
		getMapImage();
		fillMapItems(0, 0);

		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			int xx = b.getInt("x");
			int yy = b.getInt("y");

			boolean mapklik = false;

			// Any exhibitor with a non-empty X1, or any session with a non-empty xpos, enables the
			// lookup of the intent's point.
			for (int i = 0; i < EventMgr.getInstance().selectedEvent.getExhibitors().size(); i++)
			{
				String s =EventMgr.getInstance().selectedEvent.getExhibitors().get(i).getX1();
				if (s != null && !s.equalsIgnoreCase(""))
					mapklik = true;

			}

			for (SessionGroup sg : EventMgr.getInstance().selectedEvent.getSessionGroups()) {
				for (Session ses: sg.getSessions()) {
					String s = ses.vars.get("xpos");
					if (s != null && !s.equalsIgnoreCase(""))
						mapklik = true;
				}
			}
			
			if (mapklik) {
				// The coordinates come from the intent extras. A missing key gives 0, so the
				// search then targets the map origin. Run once the page has loaded, so that its
				// show() exists.
				webview.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						new DemoJavaScriptInterface().clicked(xx, yy, true);
						new DemoJavaScriptInterface().clicked(xx, yy, true);
					}
				});
			}

		}

		if (bmp != null)
		{
			ShowPoisOnMap();
			bmp.recycle();
		}
		
		webSettings.setBuiltInZoomControls(true);
		// With wide viewport on, a scale of 1 percent is raised to the smallest zoom the WebView
		// allows, so the map opens fully zoomed out.
		webview.setInitialScale(1);
	}
	
	private void getMapImage() {
		
		 try {
				// Tile files are named from the cache directory and the event id, for example
				// map42_1.jpg to map42_4.jpg for event 42.
				String path = getCacheDir().getAbsolutePath()+"/map"+EventMgr.getInstance().selectedEvent.getId(); 
				
				
				html = "";
				html += "<html><head><style>*{padding: 0;margin:0;-webkit-tap-highlight-color: rgba(255, 255, 255, 0);} body{white-space: nowrap; background-color: #474747; } .hidden{display:none;} .point{position:absolute;}</style></head><body>";
				html += "<div id='holder' class='point'></div>";
				// The tiles form a 2 by 2 grid: img1 and img2 on the first row, then a br, then
				// img3 and img4; nowrap in the body style keeps each pair on one line.
				html += "<img id='img1' src='file://"+path+"_1.jpg' onclick='jsclick1(event);' />";
				html += "<img id='img2' src='file://"+path+"_2.jpg' onclick='jsclick2(event);' /><br />";
				html += "<img id='img3' src='file://"+path+"_3.jpg' onclick='jsclick3(event);' />";
				html += "<img id='img4' src='file://"+path+"_4.jpg' onclick='jsclick4(event);' />";
				html += "<script>";
				// Each handler turns an offset inside its tile into whole-map pixels by adding the
				// sizes of the tiles to its left and above. For a tap at (10, 20) on img4, with
				// img3 500 wide and img2 400 high, the bridge gets clicked(510, 420, false).
				html += "function jsclick1(event)\u00a0{ window.demo.clicked(event.offsetX, event.offsetY, false); }";
				html += "function jsclick2(event)\u00a0{ window.demo.clicked(event.offsetX+document.getElementById('img1').width, event.offsetY, false); }";
				html += "function jsclick3(event)\u00a0{ window.demo.clicked(event.offsetX, event.offsetY+document.getElementById('img1').height, false); }";
				html += "function jsclick4(event)\u00a0{ window.demo.clicked(event.offsetX+document.getElementById('img3').width, event.offsetY+document.getElementById('img2').height, false); }";
			
				
		        Display display = getWindowManager().getDefaultDisplay();
				displayWidth = display.getWidth();
				displayHeight = display.getHeight();
				
				// show() puts the tip of the 86 by 104 pin on (x, y) and, when asked, scrolls it
				// to the middle of the view.
				html += "h = document.getElementById('holder');";
				html += "function show(x, y, s) { h.innerHTML += \"<img class='point' src='file:///android_res/drawable/mapmarker.png' style='left: \"+(x-43)+\"px; top: \"+(y-104)+\"px' />\"; if (s) window.scrollTo(x-window.innerWidth/2, y-window.innerHeight/2); }";
				// clear() empties the holder, so only markers from the latest lookup stay on the
				// map. For show(300, 500, s) the pin is placed at left 257 and top 396.
				html += "function clear() { h.innerHTML = ''; }";
				html += "</script>";
				html += "</body></html>";
				
				
				Log.d("tapcrowd", html);
				// The base URL is the tile path, and the tile src values are absolute file URLs.
				webview.loadDataWithBaseURL("file://"+ path, html, "text/html", "UTF-8", null);
				
		 } catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Exhibitor X1 and Y1 must be plain integer text. A session's xpos and ypos may end in
	 * ".000000", which is stripped, so "120.000000" becomes 120. Null or other non-integer text
	 * throws, and nothing here catches it.
	 */
	private void fillMapItems(int x, int y)
	{
		Event event = EventMgr.getInstance().selectedEvent;

		for (int i = 0; i < event.getExhibitors().size(); i++) {

			Exhibitor exhi = event.getExhibitors().get(i);
			
			int exhiX = Integer.parseInt(exhi.getX1());
			int exhiY = Integer.parseInt(exhi.getY1());

			// The type tag, "exhi" or "ses", later decides which detail screen the header opens.
			mapItems.add(new MapItem(exhi.getId(), new Point(exhiX, exhiY), exhi.getName(), "exhi"));

		}
		
		for (SessionGroup sg : event.getSessionGroups()) {
			for (Session s: sg.getSessions()) {
				
				int sesX = Integer.parseInt(s.vars.get("xpos").replace(".000000", ""));
				int sesY = Integer.parseInt(s.vars.get("ypos").replace(".000000",""));
				
				mapItems.add(new MapItem(s.getId(), new Point(sesX, sesY), s.getName(), "ses"));
			}
		}

	}

	@Override
	protected void onStart() {

		super.onStart();
	}
	
	
	@Override
	protected void onResume()
	{		
		// The exhibitor's text values are parsed as floats before super.onResume runs; a null or
		// non-numeric value throws here.
		if (bShowOnMap)
		{
			Exhibitor exhi = EventDetailMgr.getInstance().selectedExhibitor;
			float exhiX = Float.parseFloat(exhi.getX1());
			float exhiY = Float.parseFloat(exhi.getY1());
			float exhiWidth = Float.parseFloat(exhi.getWidth());
			float exhiHeight = Float.parseFloat(exhi.getHeight());

			ShowExhibitorOnMap(exhi, exhiX, exhiY, exhiWidth, exhiHeight);
		}

		super.onResume();
	}

	@Override
	public void onPause()
	{
		if (bmp != null)
			bmp.recycle();
		super.onPause();
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	private void FixTapIssue()
	{

	}

	private void CheckTapPosition(float tapPointX, float tapPointY)
	{
		Log.d("TEST", "CheckTapPosition: " + tapPointX + " " + tapPointY);
	}

	@SuppressWarnings("deprecation")
	private void ShowExhibitorOnMap(Exhibitor exhi, float exhiX, float exhiY, float exhiWidth, float exhiHeight)
	{

	}

	private void ShowPoisOnMap()
	{
	}

	/**
	 * Scales a bitmap coordinate to the zoomed size: 200 on a 1000-pixel-wide bitmap with newWidth
	 * 500 gives 100. This overload truncates toward zero, and all four need bmp to be set.
	 */
	private int CalcZoomWidthNumber(double dValue)
	{
		return (int) ((dValue / bmp.getWidth()) * newWidth);
	}

	private int CalcZoomHeightNumber(double dValue)
	{
		return (int) ((dValue / bmp.getHeight()) * newHeight);
	}
	
	private float CalcZoomWidthNumber(float fValue)
	{
		return (fValue / bmp.getWidth()) * newWidth;
	}

	private float CalcZoomHeightNumber(float fValue)
	{
		return (fValue / bmp.getHeight()) * newHeight;
	}

	final class DemoJavaScriptInterface {
		
		/**
		 * Euclidean distance in pixels; a = (3, 4) and b = (0, 0) gives 5.
		 */
		public double distance(Point a, Point b)
		{
			int x = a.x-b.x;
			int y = a.y-b.y;
			
			double res = Math.sqrt((double) x*x + y*y);
			
			return res;
		}

		// Picks the map item nearest to the tapped point and shows it in the header
		public void clicked(final int x, final int y, final boolean scroll) {
			
			// Bridge calls arrive off the UI thread, so the search and every view change run
			// through the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {

					if (mapItems.size() > 0) {
						Point pt = new Point(x,y);
						double mindist = 0;
						String name = "";
						int id = 0;
						int realid = 0;
						String type = "";
						if (mapItems.size() > 0) {
							// The search starts from item 0 and, because the comparison is strict,
							// keeps the earliest item on a tie. For a tap at (100, 100) with items
							// at (0, 0), (110, 100) and (100, 110), it settles on index 1 at
							// distance 10.
							mindist = distance(pt, mapItems.get(0).getPoint());
							name = mapItems.get(0).getName();
							type = mapItems.get(0).getType();
							realid = mapItems.get(0).getId();
						}
						for (int i=0; i <mapItems.size(); i++) {
							if (i == 0)
								continue;
							double temp = distance(pt, mapItems.get(i).getPoint());
							if (mindist > temp) {
								mindist = temp;
								realid = mapItems.get(i).getId();
								type = mapItems.get(i).getType();
								// The index starts at 0, matching the seeded item, so ptemp below
								// is always the nearest item's point.
								id = i;
								name = mapItems.get(i).getName();
							}
						}
						final int finid = id;
						final int finrealid = realid;
						final String fintype = type;
						
						mapheader.setVisibility(View.VISIBLE);

						mapheader.setTitle(name);
						mapheader.showArrow();

						// The marker is drawn at the item's stored point, not at the tapped point.
						Point ptemp = mapItems.get(finid).getPoint();
						mapheader.setClickable(true);
						// The listener is replaced on each lookup, so the header opens
						// LineUpDetail for sessions and ExhibitorDetail otherwise, passing the
						// item id under "id".
						mapheader.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								Intent intent;
								if (fintype.equalsIgnoreCase("ses")) {
									intent = new Intent(getApplicationContext(), LineUpDetail.class);
								} else {
									intent = new Intent(getApplicationContext(), ExhibitorDetail.class);
								}
								
								Bundle b = new Bundle();
								b.putInt("id", finrealid);
								intent.putExtras(b);
								
								startActivity(intent);
							}
						});
						
						// Page taps pass false, so the view stays put; the launch path passes
						// true, so show() centres the marker.
						if (!scroll) {
							webview.loadUrl("javascript:clear()");
							// show() is called once for each item whose name matches ignoring
							// case, and every call uses the nearest item's point.
							for (MapItem item : mapItems) {
								if (item.name.equalsIgnoreCase(name)) {
									webview.loadUrl("javascript:show(" + ptemp.x + "," + ptemp.y +",false);");
								}
							}
						} else {
							webview.loadUrl("javascript:clear()");
							for (MapItem item : mapItems) {
								if (item.name.equalsIgnoreCase(name)) {
									webview.loadUrl("javascript:show(" + ptemp.x + "," + ptemp.y +",true)");
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Holds one tappable spot in the whole-map pixel coordinates that the page's jsclick functions
	 * produce.
	 */
	private class MapItem {

		private int id;
		private Point p;
		private String name;
		private String type;

		public MapItem(int id, Point p, String name, String type) {
			super();
			this.id = id;
			this.p = p;
			this.name = name;
			this.type = type;
		}

		public int getId() {
			return id;
		}

		public Point getPoint() {
			return p;
		}

		public String getName() {
			return name;
		}
		
		public String getType() {
			return type;
		}

	}

	/**
	 * Page alerts are written to the log under "JS" and confirmed at once, so no dialog appears.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		 @Override
		 public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		     Log.d("JS", message);
		     result.confirm();
		     return true;
		 }

		public void click(Object o)
		{
			Runnable r = new Runnable()
			{

				@Override
				public void run() {

				}

			};
			handler.post(r);
		}
	}

}
