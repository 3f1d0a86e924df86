// Stand-in for the Facebook Android SDK's AsyncFacebookRunner (a sign-in service): runs a
// Facebook request on a new thread and hands the response body to the listener.
package be.syvabex.tapcrowd.gallery2020.facebook;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class AsyncFacebookRunner {

	private Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void logout(Context context, RequestListener listener) {
		fb.setAccessToken(null);
		listener.onComplete("true", null);
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			public void run() {
				String response;
				try {
					response = fb.request(graphPath, parameters, httpMethod);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				listener.onComplete(response, state);
			}
		}.start();
	}

	public static interface RequestListener {

		public void onComplete(String response, Object state);
	}
}
