/*
 * Shows an event's floor map in a WebView and marks places on it. setHtml writes a page that lays
 * four cached image tiles out as a 2x2 mosaic and defines JavaScript helpers that draw and clear
 * marker images. onCreate collects exhibitors and sessions that have map coordinates into
 * mapItems. A tap on a tile goes through the "demo" bridge to showMarkers(int, int), which picks
 * the nearest item, puts its name in the header, which can open a detail screen, and marks every
 * item with that name. Intent extras can request markers for a point or a POI category once the
 * page has loaded.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.Poi;
import be.syvabex.tapcrowd.gallery2020.data.PoiCategory;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

import java.util.ArrayList;
import java.util.List;

public class Map2 extends Activity {

    private TextView txtTitle;
    private LinearLayout llTitleView;

    private WebView webview;
    private String html;
    private ZoomControls zoomCtrl;
    private ImageView mapimage;
    private TitleLayout mapheader;
    private LinearLayout maplayout;
    /**
     * Public and static, so it is shared by every instance of this activity.
     */
    public static boolean bShowOnMap = false;

    private List<MapItem> mapItems = new ArrayList<MapItem>();
    Handler handler = new Handler();

    private int defZoom = 0;

    private int newWidth, newHeight;
    protected int zoomFactor = 100;

    /**
     * Passed to setInitialScale as a percentage, so the page starts at half size.
     */
    private int scale = 50;

    private int displayWidth = 0, displayHeight = 0;
    private LinearLayout tl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map3);

        // Both zoom values come from the same string resource, which must parse as an integer or
        // onCreate throws NumberFormatException.
        defZoom = Integer.parseInt(getString(R.string.map_zoom));
        zoomFactor = Integer.parseInt(getString(R.string.map_zoom));

        webview = (WebView) findViewById(R.id.webView);

        webview.setInitialScale(scale);

        webview.setWebChromeClient(new MyWebChromeClient());
        webview.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        mapheader = (TitleLayout)findViewById(R.id.titlelayout_start);
        mapheader.setTitle(getString(R.string.title_map));

        maplayout = (LinearLayout)findViewById(R.id.maplayout);

        // The page must be loading before the extras listener below can act on it.
        setHtml();

        Event event = EventMgr.getInstance().selectedEvent;
        for (int i=0; i<event.getExhibitors().size(); i++) {
            Exhibitor exhi = event.getExhibitors().get(i);
            int exhiX = Integer.parseInt(exhi.getX1());
            int exhiY = Integer.parseInt(exhi.getY1());
            // An item is kept only when both coordinates are non-zero, so an item lying on either
            // axis is not placed.
            if (exhiX != 0 && exhiY != 0) {
                mapItems.add(new MapItem(exhi.getId(), new Point(exhiX, exhiY), exhi.getName(), "exhi") );
            }
        }
        for (SessionGroup sessionGroup: event.getSessionGroups()) {
            for (Session s: sessionGroup.getSessions()) {
                // Session coordinates come as decimal text such as "120.000000", which the replace
                // turns into "120"; any other fractional part leaves text that parseInt rejects
                // with an uncaught exception.
                int sesX = Integer.parseInt(s.vars.get("xpos").replace(".000000", ""));
                int sesY = Integer.parseInt(s.vars.get("ypos").replace(".000000", ""));
                if (sesX != 0 && sesY != 0) {
                    mapItems.add(new MapItem(s.getId(), new Point(sesX, sesY), s.getName(), "ses") );
                }
            }
        }

        final Bundle b = getIntent().getExtras();
        // Without extras no WebViewClient is set, and the map opens with no markers until the user
        // taps.
        if (b != null) {
            // Run once the page has loaded, so that its show() exists.
            webview.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    if (b.containsKey("x")) {
                        // Only the presence of "x" is checked; a missing "y" makes getInt return
                        // 0.
                        showMarkers(b.getInt("x"), b.getInt("y"));
                    }
                    if (b.containsKey("poicat")) {
                        showMarkers(b.getString("poicat"));
                    }
                }
            });
        }
    }

    private void setHtml() {
        try {
            // Tile files are expected in the cache directory as map<eventId>_1.jpg to _4.jpg, and
            // the same prefix is the page's base URL.
            String path = getCacheDir().getAbsolutePath() + "/map" + EventMgr.getInstance().selectedEvent.getId();

            html = "";
            html += "<html><head><style>*{padding: 0;margin:0;-webkit-tap-highlight-color: rgba(255, 255, 255, 0);} body{white-space: nowrap; background-color: #fff; } .point{position:absolute;}</style></head><body>";
            html += "<div id='holder' class='point'></div>";

            html += "<script>";

            html += "function jsclick1(event)\u00a0{";
            html += " window.demo.clicked(event.offsetX, event.offsetY, false);";
            html += " }";

            // Each handler turns an offset inside its tile into a mosaic coordinate by adding the
            // sizes of the tiles to its left or above, for example a tap at (10, 20) on img2 when
            // img1 is 500 wide reports (510, 20).
            html += "function jsclick2(event)\u00a0{";
            html += " window.demo.clicked(event.offsetX+document.getElementById('img1').width, event.offsetY, false);";
            html += " }";

            html += "function jsclick3(event)\u00a0{";
            html += " window.demo.clicked(event.offsetX, event.offsetY+document.getElementById('img1').height, false);";
            html += " }";

            html += "function jsclick4(event)\u00a0{";
            html += " window.demo.clicked(event.offsetX+document.getElementById('img3').width, event.offsetY+document.getElementById('img2').height, false);";
            html += " }";

            // The display and header sizes are baked into the script as numbers when the page is
            // built.
            html += "function scroll(x, y) { var sx = x-"+(displayWidth/2)+"; var sy = y+ptr.height -"+((displayHeight - mapheader.getHeight())/2)+"; window.scrollTo(sx, sy); }";
            html += "h = document.getElementById('holder');"; // holder element
            html += "width = 86;";
            html += "height = 104;";
            // Shifts the marker image left by half its 86 px width and up by its 104 px height, so
            // its bottom centre sits on the point, for example (200, 300) draws at (157, 196).
            html += "function show(x, y) { x = x - width/2; y = y - height; h.innerHTML += \"<img class='point' src='file:///android_res/drawable/mapmarker.png' style='left: \"+x+\"px; top: \"+y+\"px' />\"}";
            html += "function clear() { h.innerHTML = ''; }";
            html += "</script>";

            html += "<img id='img1' src='file://" + path + "_1.jpg' onclick='jsclick1(event);' />";
            html += "<img id='img2' src='file://" + path + "_2.jpg' onclick='jsclick2(event);' /><br />";
            html += "<img id='img3' src='file://" + path + "_3.jpg' onclick='jsclick3(event);' />";
            html += "<img id='img4' src='file://" + path + "_4.jpg' onclick='jsclick4(event);' />";
            html += "</body></html>";

            webview.loadDataWithBaseURL("file://" + path, html, "text/html", "UTF-8", null);
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the map item nearest the point and highlights it, called from the bridge on the UI
     * thread and from the extras listener.
     */
    public void showMarkers(int x, int y) {
        Point p = new Point(x, y);
        String d_name = "";
        String d_type = "";
        int d_id = 0;
        double d_dist = Double.MAX_VALUE;

        // Old markers are removed first, so only the current selection stays marked.
        webview.loadUrl("javascript:clear()");
        if (mapItems.size() > 0) {
            d_dist = distance(p, mapItems.get(0).getPoint());
            d_name = mapItems.get(0).getName();
            d_type = mapItems.get(0).getType();
            d_id = mapItems.get(0).getId();
        }
        for (int i=0; i<mapItems.size(); i++) {
            if (i != 0) {
                double temp = distance(p, mapItems.get(i).getPoint());
                // The strict comparison keeps the earlier item on a tie.
                if (d_dist > temp) {
                    d_dist = temp;
                    d_type = mapItems.get(i).getType();
                    d_name = mapItems.get(i).getName();
                    d_id = mapItems.get(i).getId();
                }
            }
        }

        final String fin_type = d_type;
        final String fin_name = d_name;
        final int fin_id = d_id;

        boolean clickable = true;

        if( fin_type.equalsIgnoreCase("poi") ) clickable = false;

        // With no items the name stays empty, so the header is left as it was and nothing is
        // drawn.
        if (!d_name.equalsIgnoreCase("")) {
            mapheader.setTitle(d_name);

            if( clickable ){
                mapheader.showArrow();
                mapheader.setClickable(true);
                mapheader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Sessions open LineUpDetail and all other types open ExhibitorDetail,
                        // each given the chosen name and id.
                        if (fin_type.equalsIgnoreCase("ses")) {
                            intent = new Intent(getApplicationContext(), LineUpDetail.class);
                        } else {
                            intent = new Intent(getApplicationContext(), ExhibitorDetail.class);
                        }

                        Bundle b = new Bundle();
                        b.putString("name", fin_name);
                        b.putInt("id", fin_id);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
            }else{
                mapheader.hideArrow();
                mapheader.setClickable(false);
            }

            // Every item whose name matches ignoring case gets a marker, so identically named
            // exhibitors or sessions are all shown.
            for (MapItem mi: mapItems) {
                if (mi.getName().equalsIgnoreCase(fin_name)) {
                    webview.loadUrl("javascript:show("+mi.getPoint().x+","+mi.getPoint().y+");");
                }
            }
        }

    }

    /**
     * Marks every POI of the named category, matched ignoring case, and hides the header arrow.
     */
    public void showMarkers(String poitype) {
        webview.loadUrl("javascript:clear()");
        mapheader.hideArrow();

        String poitypeid = "";
        for (PoiCategory pc: EventMgr.getInstance().selectedEvent.getPoiCategories()) {
            if (pc.getName().equalsIgnoreCase(poitype)) {
                // If several categories share the name, the last one in the list wins.
                poitypeid = "" + pc.getId();
            }
        }

        for (Poi poi: EventMgr.getInstance().selectedEvent.getPois()) {
            if (poi.getPoitypeid().equalsIgnoreCase(poitypeid)) {
                // POI coordinates are put into the script call as the text they are stored as.
                webview.loadUrl("javascript:show("+poi.getX1()+","+poi.getY1()+");");
            }
        }
    }

    /**
     * Euclidean distance in map pixels, for example (0,0) to (3,4) gives 5.
     */
    public double distance(Point a, Point b) {
        int x = (a.x - b.x);
        int y = (a.y - b.y);
        double res = Math.sqrt((double) x * x + y * y);

        return res;
    }

    /**
     * Holds one placeable item: its id, map point, name and a type of "exhi" or "ses" as set in
     * onCreate.
     */
    private class MapItem {
        private int id;
        private Point p;
        private String name;
        private String type;

        public MapItem(int id, Point p, String name, String type) {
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

        public String getType() { return type; }
    }

    /**
     * Provides a hook for calling "alert" from javascript. Useful for
     * debugging your javascript.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Page alerts go to the log under the tag "JS", and returning true after confirming
            // keeps the WebView from showing its own dialog.
            Log.d("JS", message);
            result.confirm();
            return true;
        }

        public void click(Object o) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                }
            };
            handler.post(r);
        }
    }

    final class DemoJavaScriptInterface {

        // This is not called on the UI thread. Post a runnable to invoke
        // loadUrl on the UI thread.
        public void clicked(final int x, final int y, final boolean scroll) {
            // The handler was made on the UI thread when the activity was created, so showMarkers
            // and loadUrl run there.
            handler.post(new Runnable() {
                public void run() {
                    showMarkers(x, y);
                    // The page's click handlers always pass false, so taps do not call the page's
                    // scroll function.
                    if (scroll) {
                        webview.loadUrl("javascript:scroll(" + x + "," + y + ");");
                    }
                }
            });
        }
    }
}
