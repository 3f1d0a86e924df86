/*
 * Shows the selected event's cached map image inside a scrollable container, places
 * point-of-interest icons on it, and highlights an exhibitor's rectangle when it is tapped or when
 * bShowOnMap is set before the screen resumes. onCreate decodes the bitmap through getMapImage,
 * puts a RelativeLayout container holding the image into the layout's frame layout, then places
 * POI icons and wires the zoom buttons. onResume decodes the bitmap again and, while bShowOnMap is
 * set, highlights the exhibitor held by EventDetailMgr. The touch listener turns drags into
 * container scrolls clamped to the image bounds, and turns taps without a scroll into hit tests
 * against exhibitor rectangles. Exhibitor and POI coordinates are in bitmap pixels and are scaled
 * by newWidth and newHeight against the bitmap size.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import be.syvabex.tapcrowd.gallery2020.data.Event;
import be.syvabex.tapcrowd.gallery2020.data.Exhibitor;
import be.syvabex.tapcrowd.gallery2020.data.Poi;
import be.syvabex.tapcrowd.gallery2020.singletons.EventDetailMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;

public class MapBackup extends Activity {
	
	private ImageView mapimage;
	public Bitmap bmp;
	/**
	 * Time in milliseconds of the previous ACTION_DOWN, or -1 after a double tap so that a third
	 * quick tap does not count as another double tap.
	 */
	private long lastTouchTime = -1;
	/**
	 * currentX and currentY hold the last touch point with the correction subtracted and serve as
	 * the drag origin; the tap corrections stay 0 until FixTapIssue has measured them.
	 */
	private int currentX,currentY,tapCorrectionX=0,tapCorrectionY=0;
	/**
	 * Set by ACTION_MOVE once a move exceeds 5 px, so that ACTION_UP skips the exhibitor hit test;
	 * cleared again on every ACTION_UP.
	 */
	private Boolean hasScrolledOnMap = false;
	private FrameLayout framelayout;
	private RelativeLayout container;
	protected int zoomFactor = 2;
	/**
	 * newWidth and newHeight are the current displayed map size; the CalcZoom helpers and the
	 * overlay margins scale bitmap coordinates against them.
	 */
	private int newHeight,newWidth,displayWidth=0,displayHeight=0;
	private ZoomControls zoomCtrl;
	/**
	 * Static, so it can be set before this screen resumes; ShowExhibitorOnMap clears it after
	 * centring once.
	 */
	public static boolean bShowOnMap = false;
	private LinearLayout llTitleView;
	private TextView txtTitle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.map2);
        
        mapimage = (ImageView) findViewById(R.id.mapimg);
        
        container = new RelativeLayout(MapBackup.this);
        // This fresh image view, not the one looked up from the layout, is the one that
        // getMapImage fills and that is added to the container.
        mapimage = new ImageView(MapBackup.this);
        
        this.getMapImage();
        
        // If no bitmap was decoded, no container is built, and the zoom controls and title bar are
        // hidden.
        if(bmp != null){
        	//Get width and height of display 
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        displayWidth = display.getWidth();
	        displayHeight = display.getHeight();
	        
	        // The container and the image are both sized to the bitmap's pixel size, so the map
	        // can be larger than the frame and is moved by scrolling the container.
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
	        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
	        
	        layoutParams.setMargins(0, 0, 0, 0);
	        // CENTER scale type draws the bitmap without scaling it.
	        mapimage.setScaleType(ImageView.ScaleType.CENTER);
	        
	        container.setLayoutParams(lp);
	        framelayout = (FrameLayout) this.findViewById(R.id.frameLayout);
	        framelayout.addView(container, lp);
	        //Add container to framelayout
	        
	        container.addView(mapimage, layoutParams);
	    	// The listener sits on the container rather than the image, so scrolling moves the
	    	// image and every overlay together.
	    	container.setOnTouchListener(myTouchListener);
	    	
	    	llTitleView = (LinearLayout) findViewById(R.id.llTitleLayout);
	    	llTitleView.bringToFront();
	    	llTitleView.setVisibility(LinearLayout.INVISIBLE);
	    	
	    	txtTitle = (TextView) findViewById(R.id.title);
	    	
	    	zoomCtrl = (ZoomControls) findViewById(R.id.zoomCrl);
	    	zoomCtrl.bringToFront();
	    	
	    	// Starting with newWidth and newHeight equal to the bitmap size makes the scaling
	    	// ratio 1, so POIs are placed at their raw coordinates.
	    	newWidth = bmp.getWidth();
	    	newHeight = bmp.getHeight();
	    	ShowPoisOnMap();
	    	PrepareZoomControl();
	    	
	    	bmp.recycle();
        }else{
        	zoomCtrl = (ZoomControls) findViewById(R.id.zoomCrl);
	    	zoomCtrl.setVisibility(ZoomControls.GONE);
	    	llTitleView = (LinearLayout) findViewById(R.id.llTitleLayout);
	    	llTitleView.setVisibility(LinearLayout.GONE);
        }
    }
	
	//Get the event image
	private void getMapImage(){
		//Get the cached map image of the selected event
		try{	             
			// For example, event id 12 gives <cache dir>/map12.jpg; decodeFile returns null when
			// the file is missing or cannot be decoded, which callers test through bmp != null.
			String path = getCacheDir().getAbsolutePath() + "/map" + EventMgr.getInstance().selectedEvent.getId() + ".jpg";
	        bmp = BitmapFactory.decodeFile(path);
	        mapimage.setImageBitmap(bmp);
		}catch(Exception e){
			// On an exception bmp keeps whatever value it held before.
			e.printStackTrace();
		}
   }

	/** Called when the activity is started. */
	@Override
	protected void onStart() {	   
		super.onStart();
	}
	
	@Override
    protected void onResume() {
	    // The bitmap is decoded again because onPause recycles it.
	    this.getMapImage();
	    
	    if(bShowOnMap && bmp != null){
	    	Exhibitor exhi = EventDetailMgr.getInstance().selectedExhibitor;

	    	// Exhibitor fields are strings; a value that is not numeric throws
	    	// NumberFormatException here. The values go in unscaled because the bShowOnMap path in
	    	// ShowExhibitorOnMap resets the displayed size to the bitmap size.
	    	float exhiX = Float.parseFloat(exhi.getX1());
			float exhiY = Float.parseFloat(exhi.getY1());
			float exhiWidth = Float.parseFloat(exhi.getWidth());
			float exhiHeight = Float.parseFloat(exhi.getHeight());
			
	    	ShowExhibitorOnMap(exhi,exhiX,exhiY,exhiWidth,exhiHeight);	    	
	    }
	    
	    super.onResume();
	}
	
	 @Override
	public void onPause() {
		 if(bmp != null){
			 // The image is detached before the bitmap is recycled so the view does not draw a
			 // recycled bitmap.
			 mapimage.setImageBitmap(null);
			 bmp.recycle();
		 }		 
		 super.onPause();
	}
		 
	 @Override
	public void finish() {
		super.finish();
	}

	 View.OnTouchListener myTouchListener = new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch(event.getAction()){
	                case MotionEvent.ACTION_DOWN:
	                	long thisTime = System.currentTimeMillis();
		               // A second ACTION_DOWN within 250 ms counts as a double tap; it only resets
		               // lastTouchTime and leaves the drag origin unchanged.
		               if(thisTime - lastTouchTime < 250){
		                   // Double tap
		                	lastTouchTime = -1;
		               }
		               else{
	                        // Too slow
	                        lastTouchTime = thisTime;
		               
		                   // The correction is measured on the first touch because the frame's
		                   // size is known only after layout; while either value is 0 (for example
		                   // when the frame spans the full display width), it is measured again on
		                   // each touch.
		                   if(tapCorrectionX == 0 || tapCorrectionY ==0){
		                	   FixTapIssue();
		                   }
		                   
		                   //Need to take the statusbar in account --> substract it from the touch position
		                   currentX = (int)(event.getRawX() - (tapCorrectionX));
		                   currentY = (int)(event.getRawY() - (tapCorrectionY));
		               }
	                break;
	                case MotionEvent.ACTION_UP: 
	                	if(!hasScrolledOnMap){
	                		// The screen point becomes a map point by adding the container scroll.
	                		// For example, scroll (300,100), raw (50,200) and correction (0,75)
	                		// give (350,225).
	                		CheckTapPosition((container.getScrollX()+ event.getRawX()) - (tapCorrectionX), (container.getScrollY()+  event.getRawY()) - (tapCorrectionY));
	                	}
	            		
	                	hasScrolledOnMap = false;
	                break;
	                case MotionEvent.ACTION_MOVE:
	         	 		int x2 = (int)(event.getRawX() - (tapCorrectionX));
		                int y2 = (int)(event.getRawY() - (tapCorrectionY));
		                
	                	// dX is positive when the finger moves left, so scrollBy moves the content
	                	// along with the finger.
	                	int dX = currentX - x2;
		                int dY = currentY - y2;
		                
		                // Movements past 5 px in any direction mark a scroll.
		                if(Math.abs(dX) > 5 || Math.abs(dY) > 5){
		                	hasScrolledOnMap = true;
		                }
		                
		                // Every move scrolls, even one of 5 px or less; the threshold only decides
		                // between a tap and a scroll.
		                container.scrollBy(dX, dY);	   
		                
		                currentX = x2;
		                currentY = y2;
		                
		                // The checks below keep each scroll axis between 0 and image size minus
		                // frame size. For example, an image 1000 px wide in a 480 px frame allows
		                // scrollX from 0 to 520.
		                if(container.getScrollX() <= 0 && container.getScrollY() <= 0){
		                	container.scrollTo(0, 0);
		                }
		                
		                if(container.getScrollX() >= (mapimage.getWidth() - framelayout.getWidth()) && container.getScrollY() >= (mapimage.getHeight() - framelayout.getHeight())){
		                	container.scrollTo((mapimage.getWidth() - framelayout.getWidth()), (mapimage.getHeight() - framelayout.getHeight()));
		                }
		                	
		                if(container.getScrollX() <= 0 ){
		                	container.scrollTo(0, container.getScrollY());	                	
		                }
		                if(	container.getScrollY() <= 0 ){
		                	container.scrollTo(container.getScrollX(), 0);		                		                	
		                }
		                
		                if(container.getScrollY() >= (mapimage.getHeight() - framelayout.getHeight())){
		                	container.scrollTo(container.getScrollX(), (mapimage.getHeight() - framelayout.getHeight()));
		                }
		                	
		                if(container.getScrollX() >= (mapimage.getWidth() - framelayout.getWidth())){
		                	container.scrollTo((mapimage.getWidth() - framelayout.getWidth()), container.getScrollY());		                		                	
		                }

	                break;
	        }
	        return true;
	    }
   };
   
 //Preapare the zoom control's behavior
	private void PrepareZoomControl(){
		// Each zoom button calls ZoomIn or ZoomOut and logs the current zoomFactor.
		zoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {
         	@Override
                public void onClick(View v) {
     			ZoomIn();
     			Log.d("Zoom__","zoom in: "+ zoomFactor);         
                   }
         });
		
		zoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {
         	@Override
                public void onClick(View v) {
     			ZoomOut();
     			Log.d("Zoom__","zoom out: "+ zoomFactor);     
                   }
         });
	}
	
	protected void ZoomOut(){
	}
	
	protected void ZoomIn(){
			// The target size is the displayed size times zoomFactor. For example, 800x600 with a
			// factor of 2 gives 1600x1200.
			double iWidth = newWidth * zoomFactor;
			double iHeight = newHeight * zoomFactor;			
			Bitmap.createScaledBitmap(bmp, (int)iWidth, (int)iHeight, true);			
	}
	
	//Fits zoomed image on layout
	private void ZoomUntilWidthOrHeightFits(int iW,int iH){
		// Resets the scroll to the origin, removes the image and every overlay, resizes the
		// container to iW by iH, and adds the image and POIs back. newWidth and newHeight must be
		// set first, because ShowPoisOnMap scales with them.
		container.scrollTo(0, 0);
		container.removeAllViews();
		
         ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(iW, iH);
         container.setLayoutParams(lp);
       
       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
       layoutParams.setMargins(0, 0, 0, 0);
       container.addView(mapimage, layoutParams);
       
       ShowPoisOnMap();
       
	}
	
	//Set taptap correction
	 private void FixTapIssue(){
     	 //Determine heigth of statusbar and take it in account --> substract it from the touch position
     	 Display display = getWindowManager().getDefaultDisplay();
         int width = display.getWidth();
         int height = display.getHeight();

         // The correction is display size minus frame size, the space taken by views outside the
         // frame. For example, a 480x800 display with a 480x725 frame gives (0,75).
         tapCorrectionX = width - framelayout.getWidth();
         tapCorrectionY = height - framelayout.getHeight();
     }
	 
	//Check position of tap and detect which exhibitor is touched	 
		private void CheckTapPosition(float tapPointX, float tapPointY){					
			Log.d("TEST","CheckTapPosition: " + tapPointX + " " + tapPointY);
			
			// The title stays hidden unless an exhibitor is hit below.
			llTitleView.setVisibility(LinearLayout.INVISIBLE);
			
			Event event = EventMgr.getInstance().selectedEvent;
			
		    	//Remove textviews
			    for(int i=0; i<container.getChildCount();i++){
			    	View obj = container.getChildAt(i);
			    	
			    	// The exact class comparison removes only plain TextViews, which are the
			    	// highlight overlays; POI ImageViews stay.
			    	if(obj.getClass()==TextView.class){
			    		container.removeViewAt(i);
			    	}
			    }
			
			for (Exhibitor exhi : event.getExhibitors()) {
				float exhiX = CalcZoomWidthNumber(Float.parseFloat(exhi.getX1()));
				float exhiY = CalcZoomHeightNumber(Float.parseFloat(exhi.getY1()));
				float exhiWidth = CalcZoomWidthNumber(Float.parseFloat(exhi.getWidth()));
				float exhiHeight = CalcZoomHeightNumber(Float.parseFloat(exhi.getHeight()));
				
				//Check if touch point on exhibitor
				if((tapPointX > exhiX) && (tapPointX < (exhiX + exhiWidth)) && (tapPointY > exhiY) && (tapPointY < (exhiY + exhiHeight))){
					EventDetailMgr.getInstance().selectedExhibitor = exhi;
					
					ShowExhibitorOnMap(exhi,exhiX,exhiY,exhiWidth,exhiHeight);
				}
			}
	}
		
		private void ShowExhibitorOnMap(Exhibitor exhi, float exhiX, float exhiY,float exhiWidth, float exhiHeight){
			//Show title
			llTitleView.setVisibility(LinearLayout.VISIBLE);			
			txtTitle.setText(exhi.getName());

			// For example, an exhibitor at x 600 with width 100 in a 480 px frame gives scrollX
			// 650 - 240 = 410, which centres it. The flag is then cleared so later resumes do not
			// centre it again.
			if(bShowOnMap){
				newWidth = bmp.getWidth();
		    	newHeight = bmp.getHeight();				
		    	this.ZoomUntilWidthOrHeightFits(bmp.getWidth(), bmp.getHeight());
		    	
		    	container.scrollTo(Math.round((exhiX + (exhiWidth/2)) - (framelayout.getWidth()/2)) , Math.round((exhiY + (exhiHeight/2))- (framelayout.getHeight()/2))); 		    	
		    	bShowOnMap = false;
			}
			
			for(int i=0; i<container.getChildCount();i++){
		    	View obj = container.getChildAt(i);
		    	
		    	if(obj.getClass()==TextView.class){
		    		container.removeViewAt(i);
		    	}
		    }
			
			// Edges are rounded to whole pixels because layout margins are integers.
			int iLeft = Math.round(exhiX);
			int iRight = Math.round(exhiX + exhiWidth);
			int iTop = Math.round(exhiY);
			int iBottom = Math.round(exhiY + exhiHeight);
			
			TextView exhitext = new TextView(MapBackup.this);
	    	// The highlight is an empty TextView filled light green and sized to the exhibitor
	    	// rectangle.
	    	exhitext.setBackgroundColor(Color.rgb(140,250,148));
	    	exhitext.setWidth((int)exhiWidth);
	    	exhitext.setHeight((int)exhiHeight);
	    	
	    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // Right and bottom margins are distances from the container's edges.
	        layoutParams.setMargins(iLeft, iTop, newWidth - iRight, newHeight - iBottom);
	        container.addView(exhitext, layoutParams);
		}
		
		private void ShowPoisOnMap(){
			Event event = EventMgr.getInstance().selectedEvent;
			
			// A null POI list adds nothing.
			if(event.getPois() != null){
				for (Poi poi : event.getPois()) {
					//Poi cat
					int poiCategory = Integer.parseInt(poi.getPoitypeid());
					ImageView img = new ImageView(MapBackup.this);
					
					if(poiCategory == 1){
						img.setBackgroundResource(R.drawable.poi_toilets);
					}else if(poiCategory == 2){
						img.setBackgroundResource(R.drawable.poi_info);
					}else if(poiCategory == 3){
						img.setBackgroundResource(R.drawable.poi_parking);
					}else if(poiCategory == 4){
						img.setBackgroundResource(R.drawable.poi_info);
					}else if(poiCategory == 5){
						img.setBackgroundResource(R.drawable.poi_ehbo);
					}
					
					// Edges and size are scaled to the current displayed size and, as for
					// exhibitors, the right and bottom margins are measured from the container's
					// edges.
					int iLeft = CalcZoomWidthNumber(Double.parseDouble(poi.getX1()));
					int iRight = CalcZoomWidthNumber(Double.parseDouble(poi.getX1()) + Double.parseDouble(poi.getWidth()));
					int iTop = CalcZoomHeightNumber(Double.parseDouble(poi.getY1()));
					int iBottom = CalcZoomHeightNumber(Double.parseDouble(poi.getY1()) + Double.parseDouble(poi.getHeight()));
					
					int iWidth = CalcZoomWidthNumber(Double.parseDouble(poi.getWidth()));
					int iHeight = CalcZoomHeightNumber(Double.parseDouble(poi.getHeight()));
					
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iWidth,iHeight);
					layoutParams.setMargins(iLeft, iTop, newWidth - iRight, newHeight - iBottom);					
			        container.addView(img, layoutParams);									
				}
			}
		}
	
	
	/**
	 * Maps a bitmap-pixel value onto the displayed width as value / bitmap width * newWidth. For
	 * example, 200 on a 1000 px bitmap with newWidth 2000 gives 400; the cast truncates toward
	 * zero.
	 */
	private int CalcZoomWidthNumber(double dValue){			
	   return (int) (dValue / this.bmp.getWidth() * this.newWidth) ;
	}
	
	private int CalcZoomHeightNumber(double dValue){			
		return (int) (dValue / this.bmp.getHeight() * this.newHeight) ;
	}
	
	/**
	 * Float variant for exhibitor rectangles; it returns the scaled value without rounding.
	 */
	private float CalcZoomWidthNumber(float fValue){			
		return (fValue / this.bmp.getWidth() * this.newWidth) ;
	}
	
	private float CalcZoomHeightNumber(float fValue){			
		return (fValue / this.bmp.getHeight() * this.newHeight) ;
	}
}
