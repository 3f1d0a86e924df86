/*
 * Holds one process-wide Context in a static field; get returns null until set is called.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.content.Context;

public class SharedContext {
	
	private static Context context;

	public static Context get() {
		return context;
	}
	
	public static void set(Context context) {
		SharedContext.context = context;
	}

	
}
