package be.syvabex.tapcrowd.gallery2020;

import android.os.Handler;

public class SharedHandler {

	private static Handler handler;
	
	/**
	 * Returns the shared handler, creating it on first use.
	 */
	public static Handler getInstance() {
		
		if(handler==null) {
			handler = new Handler();
		}
		
		return handler;
	}
}
