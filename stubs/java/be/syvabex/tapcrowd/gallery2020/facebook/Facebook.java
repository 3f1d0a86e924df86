// Stand-in for the Facebook Android SDK's Facebook class (a sign-in service): authorize signs in
// at once with a locally made token and, as the sign-in dialog did, reports it on the main thread
// after it has returned; request sends the Graph call over HTTP to graph.facebook.com (the
// stand-in server in tests) and returns the response body.
package be.syvabex.tapcrowd.gallery2020.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class Facebook {

	private static final String GRAPH_URL = "http://graph.facebook.com/";

	private String accessToken;

	/**
	 * App id ignored in this stub; the SDK keeps it for sign-in.
	 */
	public Facebook(String appId) {
	}

	/**
	 * Activity and permissions are ignored; this stub never reports an error or cancel.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				accessToken = UUID.randomUUID().toString();
				listener.onComplete(new Bundle());
			}
		});
	}

	/**
	 * Empty here; the SDK finishes a single sign-on result in it.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * No expiry check here, unlike the SDK, so any set token counts as valid.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String token) {
		accessToken = token;
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		HttpURLConnection conn;
		if (httpMethod.equals("POST")) {
			conn = (HttpURLConnection) new URL(GRAPH_URL + graphPath).openConnection();
			String boundary = UUID.randomUUID().toString();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (accessToken != null) {
				writeField(out, boundary, "access_token", accessToken);
			}
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (value instanceof byte[]) {
					writePart(out, boundary, "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"photo.jpg\"\r\n"
							+ "Content-Type: image/jpeg\r\n", (byte[]) value);
				} else if (!(key.equals("access_token") && accessToken != null)) {
					writeField(out, boundary, key, String.valueOf(value));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		} else {
			StringBuilder query = new StringBuilder();
			if (accessToken != null) {
				query.append("access_token=").append(URLEncoder.encode(accessToken, "UTF-8"));
			}
			for (String key : params.keySet()) {
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(GRAPH_URL + graphPath + "?" + query).openConnection();
			conn.setRequestMethod(httpMethod);
		}
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) return "";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
		writePart(out, boundary, "Content-Disposition: form-data; name=\"" + name + "\"\r\n", value.getBytes("UTF-8"));
	}

	private static void writePart(OutputStream out, String boundary, String headers, byte[] data) throws IOException {
		out.write(("--" + boundary + "\r\n" + headers + "\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write("\r\n".getBytes("UTF-8"));
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
