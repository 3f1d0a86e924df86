package be.syvabex.tapcrowd.gallery2020;

import android.content.Context;
import android.widget.Toast;

/**
 * Callbacks from the map's JavaScript to the activity,
 * posted to the parent's handler.
 */
public class MapJS {
	
	/**
	 * Toasts are posted through the parent's handler so they run on the thread that owns that
	 * handler rather than the JavaScript caller's.
	 */
	Map parent = null;
	
	Context ctx;
	
	public MapJS(Map parent){
		this.parent = parent;
	}
	
	public void setContext(Context ctx){
		this.ctx = ctx;
	}
	
	public void click(){
		Runnable r = new Runnable() {
			 
			@Override
			public void run() {				
				Toast.makeText(ctx, "KLIK", Toast.LENGTH_SHORT).show();
			}
		}; 
		
		// setContext must be called first, or the toast gets a null context.
		parent.handler.post(r);
	}
}
