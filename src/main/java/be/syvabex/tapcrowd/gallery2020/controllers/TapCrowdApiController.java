/*
 * Wraps one shared HTTP client for the event service's GET endpoints and turns the responses into
 * JSON. Each public method writes its target URL into the apiUrl field and then calls call(),
 * which reads that field, sends the request with up to five attempts and returns the body. These
 * methods are synchronized on the instance, so one caller's URL cannot be replaced before its
 * request is sent. callApi parses with Gson and lets errors propagate; the others parse with
 * org.json and return null when no body could be fetched.
 */
package be.syvabex.tapcrowd.gallery2020.controllers;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapCrowdApiController {
	private static TapCrowdApiController instance;
	
	private HttpClient client;
	private ResponseHandler<String> handler;
	private JsonParser jsonParser;
	
	/**
	 * Request target handed from the public methods to call(); it is only meaningful between being
	 * set and the call() that follows.
	 */
	private String apiUrl;
	
	private String apiDetailUrl = "http://admin.eventservice.example/jwebservice/getEventdetails";
	private String apiListUrl = "http://admin.eventservice.example/jwebservice/getEventListDev";
	private String apiVenueListUrl = "http://admin.eventservice.example/jwebservice/getVenueList";
	private String apiAppUrl = "http://admin.eventservice.example/jwebservice/getAppInfo";
	private String apiVenueUrl = "http://admin.eventservice.example/jwebservice/getVenueDetails";
	private String apiExhiUrl = "http://admin.eventservice.example/jwebservice/getExhibitorDetails";

	private TapCrowdApiController() {
		client = new DefaultHttpClient();
		// Socket read timeout of 5000 ms for every request made through this client.
		client.getParams().setParameter("http.socket.timeout", 5000);
		client.getParams().setParameter("http.useragent", "galleryclient-android");
		
		handler = new BasicResponseHandler();
		
		jsonParser = new JsonParser();
	}
	
	public static TapCrowdApiController getInstance() {
		if(instance == null) {
			instance = new  TapCrowdApiController();
		}
		
		return instance;
	}
	
	/**
	 * Fetches event details for eventId and token; the debug log leaves the token out of the URL.
	 * Errors from call() and from parsing are thrown, and getAsJsonObject throws when the body is
	 * not a JSON object.
	 */
	public synchronized JsonObject callApi(String eventId, String token) throws Exception {
		apiUrl = apiDetailUrl + "/" + eventId +"/" + token;
		Log.d("curex", apiDetailUrl + "/" + eventId);
		String result = call();
		
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		
		return jsonObject;
		
	}
	
	// Retries up to 5 times until a non-empty response is received; throws the last error when none came
	private synchronized String call() throws Exception{
		String callUrl = apiUrl;
		
		HttpGet request = new HttpGet(callUrl);		
		HttpParams httpParameters = new BasicHttpParams();
		// Sets a connection timeout of 0, which HttpClient treats as no limit, on this request.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 0);
		
		request.setParams(httpParameters);
		
		String result ="";
		Exception error = null;
	
		// An empty body counts as no result, so it is retried like an exception. Statuses of 300
		// or above make BasicResponseHandler throw, so they count as failed attempts too. Example:
		// attempts one and two throw, three returns "", and four returns a body; that body is
		// returned and the fifth attempt never runs. If all five return "" without throwing, "" is
		// returned.
		for(int i=0; i<5 && result.equalsIgnoreCase(""); i++) {
			try {
				result = client.execute(request, handler);
			}
			catch (Exception e) {
				error = e;
				e.printStackTrace();
			}	    
		}
		if(result.equalsIgnoreCase("") && error != null)
			throw error;
		return result;
	}
	
	
	/**
	 * Returns null when call() fails. A body that is not a JSON array, including an empty one,
	 * also yields null after the JSONException is printed.
	 */
	public synchronized JSONArray callVenueListApi(String appid, String token)
	{
		apiUrl = apiVenueListUrl + "/" + appid+"/" + token;		
		String result = null;
		try {
			result = call();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArray;
	}
	
	
	
	/**
	 * Same flow as callVenueListApi, against the event list endpoint, but expects a JSON object.
	 */
	public synchronized JSONObject callListApi(String appid, String token)
	{
		apiUrl = apiListUrl + "/" + appid+"/" + token;		
		String result = null;
		try {
			result = call();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;

	}
	
	public synchronized JSONObject callVenueApi(String appid, String token)
	{
		apiUrl = apiVenueUrl + "/" + appid+"/" + token;		
		String result = null;
		try {
			result = call();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}
	
	/**
	 * Unlike the other calls, this URL carries only the id and no token, and the full URL is
	 * logged.
	 */
	public synchronized JSONObject callExhiApi(String id)
	{
		apiUrl = apiExhiUrl + "/" + id ;		
		
		Log.d("gallery", "url: " +apiUrl);
		String result = null;
		try {
			result = call();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}
	
	
	/**
	 * Fetches app info; returns null when the request fails or the body is not a JSON object.
	 */
	public synchronized JSONObject callAppApi(String appid, String token)
	{
		apiUrl = apiAppUrl + "/" + appid+"/" + token;		
		String result = null;
		try {
			result = call();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}
	
}
