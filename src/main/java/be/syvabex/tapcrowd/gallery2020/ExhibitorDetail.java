/*
 * Shows one exhibitor from the selected event. onCreate picks the exhibitor by list position or by
 * id from the launching intent, publishes it to EventDetailMgr, and fills the layout with the
 * name, contact cells, a brands link, the description and a map button. When the exhibitor has an
 * image URL, a background thread downloads and decodes it into bmp, then posts mUpdateResults to
 * mHandler so updateResultsInUi applies the bitmap on the main thread. curEx is set once in
 * onCreate and read later by the click listeners, showOnMap and the download thread.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.gui.InfoCell;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Actions;
import be.syvabex.tapcrowd.gallery2020.utils.Check;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.net.HttpURLConnection;
import java.net.URL;

public class ExhibitorDetail extends Activity {
	private Exhibitor curEx;
	/**
	 * Written by the download thread and read by updateResultsInUi after the post; it stays null
	 * when the download or decoding fails.
	 */
	private Bitmap bmp;
	/**
	 * Created while the activity object is constructed on the main thread, so runnables posted to
	 * it run on that thread.
	 */
	final Handler mHandler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info6);

        TitleLayout tl = (TitleLayout) findViewById(R.id.title);
        tl.setTitle(getString(R.string.title_exhibitordetail));

        Bundle b = getIntent().getExtras();
        int iRow = b.getInt("row");
        int iId = b.getInt("id");
        Event event = EventMgr.getInstance().selectedEvent;
        
        // Bundle.getInt returns 0 for an absent key, so callers that send only "row" (Exhibitors)
        // take this branch and callers that send "id" take the search; the row must index
        // event.getExhibitors() in the same order the caller displayed.
        if(iId == 0) {
        	curEx = event.getExhibitors().get(iRow);
        } else {
        	// Linear scan with no break, so if several exhibitors share the id the last one wins.
        	for(Exhibitor exhibitor : event.getExhibitors()) {
        		if(exhibitor.getId() == iId) {
        			curEx = exhibitor;
        		}
        	}
        }
        
        // Shared so screens opened from here can find the current exhibitor; Gallery reads this
        // field when it is constructed.
        EventDetailMgr.getInstance().selectedExhibitor = curEx;

        UI.setText(this, R.id.name,  curEx.getName());
        UI.setText(this, R.id.sub,   curEx.getBoothnumber());
        // The booth number is filled in and then hidden, so the sub line is not shown.
        UI.hide(this, R.id.sub);
        if(curEx.getImageUrl() != null && !curEx.getImageUrl().equalsIgnoreCase("")) {
            startLongRunningOperation();	
        }
        
        // CONTACT INFO
    	if(Check.notEmpty(this, curEx.getHomepage()) || Check.notEmpty(this, curEx.getTelephone())) {
    		UI.addSep(this, R.string.sep_contactinfo);
    	}
        if(Check.notEmpty(this, curEx.getHomepage())){
        	InfoCell ic = new InfoCell(this, curEx.getHomepage(), R.drawable.website, R.drawable.arrow);
        	ic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener reads curEx at click time rather than capturing the string when
					// the cell is built.
					Actions.openUrl(ExhibitorDetail.this, ExhibitorDetail.this.curEx.getHomepage());
				}
			});
            UI.addCell(this, ic);
        }
        if(Check.notEmpty(this, curEx.getTelephone())){
        	InfoCell ic = new InfoCell(this, curEx.getTelephone(), R.drawable.phone, R.drawable.arrow);
        	ic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Actions.doCall(ExhibitorDetail.this, ExhibitorDetail.this.curEx.getTelephone());
				}
			});
            UI.addCell(this, ic);
        }
        
        // BRANDS
        if(Check.notEmpty(this, curEx.getExhibitorBrands())) {
        	// The separator and cell label are literal strings, not string resources.
        	UI.addSep(this, "Merken");
        	InfoCell ic = new InfoCell(this, "Toon merken", 0, R.drawable.arrow);
        	ic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent carries no extras.
					Intent intent = new Intent(ExhibitorDetail.this, BrandsOfExhibitors.class);
					startActivity(intent);
				}
			});
        	UI.addCell(this, ic);
        }
        
        if(Check.notEmpty(this, curEx.getExhibitorCategories())) {
        	UI.addSep(this, "Categorie\u00ebn");
        	InfoCell ic = new InfoCell(this, "Toon categorie\u00ebn", 0, R.drawable.arrow);
        	ic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ExhibitorDetail.this, CategoriesOfExhibitors.class));
				}
			});
        	UI.addCell(this, ic);
        }
        
        UI.addSep(this, "Foto's");
        InfoCell gallery = new InfoCell(this, "Toon foto's", 0, R.drawable.arrow);
        gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ExhibitorDetail.this, GalleryVertical.class));
			}
		});
        UI.addCell(this, gallery);
        
    	if(Check.notEmpty(this, curEx.getDescription())){
            UI.addSep(this, R.string.sep_generalinfo);
            UI.setText(this, R.id.info, curEx.getDescription());
    	} else {
    		UI.setText(this, R.id.info, "");
    	}
                
    	// A coordinate of "0" on either axis means no map position, so the button is hidden;
    	// otherwise the addtofav view is relabelled and restyled as the show-on-map button.
    	if(curEx.getX1().equalsIgnoreCase("0") || curEx.getY1().equalsIgnoreCase("0")){
    		UI.hide(this, R.id.addtofav);
    	} else {
    		UI.setText(this, R.id.addtofav, R.string.btn_showonmap);
    		UI.setDefaultBg(this, R.id.addtofav);
    		UI.setDefaultText(this, R.id.addtofav);
    	}
    	
    	ImageView img = (ImageView) findViewById(R.id.icon);
        img.setImageResource(R.drawable.aaa_icon);
    }

    /**
     * The map button is only visible when neither coordinate is "0". Integer.parseInt throws if a
     * coordinate is not an integer string. For example, "120" and "45" become the int extras x=120
     * and y=45 for Map2.
     */
    public void showOnMap(View v){
        Intent i = new Intent(getApplicationContext(), Map2.class);
        Bundle b = new Bundle();
        
        b.putInt("x", Integer.parseInt(curEx.getX1()));
        b.putInt("y", Integer.parseInt(curEx.getY1()));
        i.putExtras(b);
        
        startActivity(i);
    }
    
	protected void startLongRunningOperation() {
        Thread t = new Thread() {
            public void run() {            	
            	String url = curEx.getImageUrl();
            	
            	if(url != null && !url.equalsIgnoreCase("")){
            		// Relative image paths are resolved against the admin host
	            	if(url.indexOf("http://") != 0) {
	            		url = "http://admin.example/" + url;
	            	}
	            	
	            	HttpURLConnection con = null;
	                try
	                {
	                    con = (HttpURLConnection) (new URL(url)).openConnection();
	                    con.setDoInput(true);
	                    con.connect();

	                    // BitmapFactory.decodeStream returns null when the bytes cannot be
	                    // decoded, leaving bmp null.
	                    bmp = BitmapFactory.decodeStream(con.getInputStream());
	                }
	                catch(Exception ex)
	                {
	                	// On a network or decoding failure the fallback exhi_icon is made visible.
	                	ex.printStackTrace();
	                	mHandler.post(new Runnable() {
	                		public void run() {
	                			ImageView iv = (ImageView) findViewById(R.id.exhi_icon);
	                			iv.setVisibility(View.VISIBLE);
	                		}
	                	});
	                }
	                finally
	                {
	                	if(con != null) con.disconnect();
	                }
            	} else {
        			findViewById(R.id.exBar).setVisibility(View.GONE);
                    ImageView iv = (ImageView) findViewById(R.id.exhi_icon);
                    iv.setVisibility(View.VISIBLE);
            	}
                
                // Posted on every path, so the icon view always ends up visible.
                mHandler.post(mUpdateResults);
            }
        };
        t.start();
	}
		
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	private void updateResultsInUi() {
        ImageView iv = (ImageView) findViewById(R.id.icon);
        
		// With no bitmap, the view keeps the aaa_icon resource set at the end of onCreate.
		if (bmp != null) {
			iv.setImageBitmap(bmp);
		}
  		iv.setVisibility(View.VISIBLE);
	}
}
