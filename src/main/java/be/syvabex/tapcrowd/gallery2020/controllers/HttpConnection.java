/*
 * Sends a URL-encoded form POST on a new thread for each call and reports back by Message to the
 * handler given at construction. The handler's looper decides which thread handles the reply.
 */
package be.syvabex.tapcrowd.gallery2020.controllers;

import android.os.Handler;
import android.os.Message;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.List;

/**
 * Posts a form on a worker thread and answers the handler: what 1 with the exception, what 2 with the
 * response body.
 */
public class HttpConnection {

	private Handler handler;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	public void post(final String url, final List<NameValuePair> data) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost request = new HttpPost(url);
					request.setEntity(new UrlEncodedFormEntity(data));
					// BasicResponseHandler returns the body as a string and throws for a status of
					// 300 or above, which then arrives as a what 1 message.
					String response = new DefaultHttpClient().execute(request, new BasicResponseHandler());
					handler.sendMessage(Message.obtain(handler, 2, response));
				} catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, 1, e));
				}
			}
		}.start();
	}
}
