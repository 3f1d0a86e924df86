/*
 * Logs each uncaught exception with its stack trace. It then passes the exception on to the
 * handler that was the default when this one was constructed, unless that earlier handler is
 * itself an instance of this class.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.util.Log;

public class KinepolisUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultUEH;

	public KinepolisUncaughtExceptionHandler()
	{
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	 public void uncaughtException(Thread t, Throwable e) 
	 {
		 Log.e("uncought exception", e.getMessage(), e);
		 if (!(defaultUEH instanceof KinepolisUncaughtExceptionHandler)) {
			 defaultUEH.uncaughtException(t, e);
		 }
	 }

}
