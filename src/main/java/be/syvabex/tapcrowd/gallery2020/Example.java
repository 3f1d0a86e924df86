/*
 * Lets the user take a photo with the camera and upload it to an album on the user's Facebook
 * account. On creation it restores any stored Facebook session and registers an auth listener. If
 * the session is not valid, it asks the user to log in or leave. fromCamera starts the camera, and
 * onActivityResult turns the result into JPEG bytes in imagedata and reveals the share button.
 * Other request codes are passed to Facebook's authorization callback. The share button finds or
 * creates a named album on a background thread and posts imagedata to it asynchronously.
 * SampleUploadListener reports success on the UI thread. doClaim opens a voucher page for the
 * selected event, keyed by a UUID derived from the device.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.facebook.AsyncFacebookRunner;
import be.syvabex.tapcrowd.gallery2020.facebook.BaseDialogListener;
import be.syvabex.tapcrowd.gallery2020.facebook.BaseRequestListener;
import be.syvabex.tapcrowd.gallery2020.facebook.Facebook;
import be.syvabex.tapcrowd.gallery2020.facebook.FacebookError;
import be.syvabex.tapcrowd.gallery2020.facebook.LoginButton;
import be.syvabex.tapcrowd.gallery2020.facebook.SessionEvents;
import be.syvabex.tapcrowd.gallery2020.facebook.SessionStore;
import be.syvabex.tapcrowd.gallery2020.facebook.Util;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Actions;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.FB;
import be.syvabex.tapcrowd.gallery2020.utils.UI;
import be.syvabex.tapcrowd.gallery2020.utils.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Example extends Activity {


	public static final String APP_ID = FB.appid;

	private LoginButton mLoginButton;

	private View mUploadButton;

	/**
	 * JPEG bytes of the last captured photo, sent as the "picture" parameter of the upload; null
	 * until onActivityResult fills it.
	 */
	byte[] imagedata;
	private AsyncFacebookRunner mAsyncRunner;
	private Facebook mFacebook;

	/**
	 * Chooses the capture path: when true the camera writes to a file that is read back, when
	 * false the result's "data" extra is used; goOn sets it to false.
	 */
	private boolean bug;

	private Bitmap bmp;
	private BitmapDrawable bmpd;
	/**
	 * Request code that lets onActivityResult tell camera results apart from Facebook login
	 * results.
	 */
	private static final int CAMERA_PIC_REQUEST = 6464;
	private SampleAuthListener mAuthListener = new SampleAuthListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examplemain);
		App.internetRequired(this);
		UI.setTitle(this, "Photo");

		mLoginButton = (LoginButton) findViewById(R.id.login);
		UI.hide(this,R.id.login);

		mUploadButton = findViewById(R.id.share);
		mUploadButton.setVisibility(View.GONE);

		UI.setDefaultText(this,R.id.imghint);
		UI.setDefaultBg(this,R.id.share);
		UI.setDefaultText(this,R.id.share);

		goOn();

	}

	/**
	 * Sets up the Facebook objects, fetches the user id when needed, prompts for login when there
	 * is no valid session, and wires the share button.
	 */
	private void goOn(){

		if (APP_ID == null) {
			Util.showAlert(this, "Warning", "Facebook Applicaton ID must be " + "specified before running this example: see Example.java");
		}

		ArrayList<String>devices = new ArrayList<String>();
		devices.add("android-devphone1/dream_devphone/dream");
		devices.add("generic/sdk/generic");
		devices.add("vodafone/vfpioneer/sapphire");
		devices.add("tmobile/kila/dream");
		devices.add("verizon/voles/sholes");
		devices.add("google_ion/google_ion/sapphire");

		bug = false;

		mFacebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		// Restoring the stored session before the validity checks below lets a user who already
		// logged in skip the login prompt.
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(mAuthListener);

		if (mFacebook.isSessionValid()){
			if(User.fbid.equalsIgnoreCase("")){
				try {
					// Fetches "me" off the UI thread and cuts the id out of the raw text: in
					// compact JSON like "id":"123", indexOf("id")+5 lands on 1 and the next quote
					// ends it, giving 123. Any failure is swallowed and User.fbid stays empty.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String temp = mFacebook.request("me");
								int start = temp.indexOf("id")+5;
								int stop = temp.indexOf("\"", start+1);
								User.fbid = temp.substring(start, stop);
							} catch (Exception e) {
							}
						}
					});
					
					t.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if(!mFacebook.isSessionValid()){
			// The dialog cannot be dismissed without choosing: the positive button starts login,
			// the negative one leaves the activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.fbrequired));
			builder.setCancelable(false);
			builder.setPositiveButton("Ja, super!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					LoginButton loginButton = new LoginButton(Example.this);
					// Requests publish and photo permissions; the outcome arrives through
					// SampleAuthListener, which shows the share button or leaves.
					loginButton.init(Example.this, mFacebook, new String[] { "publish_stream", "user_photos" });
				}
			});
			builder.setNegativeButton("Niet nu...", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					onBackPressed();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}


		mUploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String albumname;
				// The album name comes from a message template with %n replaced by a
				// sponsor-specific name, or by the app name for any other sponsor.
				if(App.sponsor.equalsIgnoreCase("mv")){
					albumname = Messages.getString("fb_photo_share").replace("%n", "Northwind Mobile");
				} else if(App.sponsor.equalsIgnoreCase("base")){
					albumname = Messages.getString("fb_photo_share").replace("%n", "Contoso Mobile");
				} else {
					albumname = Messages.getString("fb_photo_share").replace("%n", getString(R.string.app_name));
				}

				// The UI is switched to a loading state before the thread starts; the catch block
				// below or SampleUploadListener switches it back.
				UI.hide(Example.this, R.id.share);
				UI.show(Example.this, R.id.loader);
				UI.setText(Example.this, R.id.hint, Messages.getString("uploadingpic"));

				new Thread() {
					public void run() {
						try {
							boolean exists = false;
							String pathid = "";

							// Lists the user's albums so an existing album with exactly this name
							// is reused instead of being created again.
							String albumListString = mFacebook.request("me/albums");

							JSONObject jAlbumArray = new JSONObject(albumListString);

							JSONArray albums = jAlbumArray.getJSONArray("data");
							for(int i = 0; i < albums.length(); i++){
								JSONObject album = albums.getJSONObject(i);
								if(album.getString("name").equals(albumname)){
									exists = true;
									pathid = (String) album.get("id");
									break;
								}
							}

							if(!exists){
								Bundle params = new Bundle();
								params.putString("name", albumname);
								params.putString("caption", albumname);

								String temp = mFacebook.request("me/albums", params, "POST");
								// Cuts the new album id out of the raw response by dropping the
								// first 7 and last 2 characters; for {"id":"123"} that removes
								// {"id":" and "} and leaves 123.
								pathid = temp.substring(7, temp.length()-2);
							}

							Bundle params = new Bundle();
							params.putString("caption", getString(R.string.palm_caption).replace("%n", getString(R.string.app_name)));
							params.putByteArray("picture", imagedata);

							Log.i("REQUEST","Begin");
							// Runs asynchronously; its result reaches SampleUploadListener on a
							// background thread.
							mAsyncRunner.request(pathid+"/photos", params, "POST", new SampleUploadListener(), null); 
							Log.i("REQUEST","Einde");
						} catch (Exception e) {
							e.printStackTrace();
							// Any failure while looking up or creating the album restores the
							// share button and shows a retry toast, posted to the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									UI.hide(Example.this, R.id.loader);
									UI.setText(Example.this, R.id.hint, "");
									UI.show(Example.this, R.id.share);
									Toast.makeText(Example.this, "Oeps, er ging iets mis...\nProbeer opnieuw!", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}.start();
			}
		});


		// Starting visibility: shown only when logged in and a photo is already captured.
		mUploadButton.setVisibility(mFacebook.isSessionValid() && imagedata != null
				? View.VISIBLE
						: View.INVISIBLE);

	}



	@Override
	protected void onDestroy() {
		// Removes the listener added in goOn so it stops receiving session events once the
		// activity is gone.
		SessionEvents.removeAuthListener(mAuthListener);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.gc();
		if(requestCode == CAMERA_PIC_REQUEST){
			UI.setText(Example.this, R.id.hint, "");
			try {
				if(data != null){
					if(bmp != null){
						bmp.recycle();
					}


					// File path: inserts the file the camera wrote into the media store, shows it,
					// then reads the raw bytes back through the returned URI's path.
					if(bug){
						File fi = new File("/sdcard/tmp");
						Uri u = null;
						try {
							u = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),fi.getAbsolutePath(), null, null));


							if(!fi.delete()){
								Log.i("photoshare","Failed to delete "+fi);
							}
						}
						catch (FileNotFoundException e) {

							e.printStackTrace();
						}
						((ImageView)findViewById(R.id.result)).setImageURI(u);



						File f = new File (u.getPath());

						FileInputStream fis = new FileInputStream(f);

						// The buffer is sized to the file's length and filled by a single read
						// call.
						byte[] buffer = new byte[Integer.parseInt(""+f.length())];

						fis.read(buffer);

						imagedata = buffer;

						if(AppMgr.getInstance().isFbloggedin()){
							UI.show(this,R.id.share);
						}
					} else {
						try {
							// Thumbnail path: takes the Bitmap from the "data" extra and
							// compresses it to JPEG at quality 80 to get the upload bytes.
							bmpd = new BitmapDrawable((Bitmap) data.getExtras().get("data"));

							ByteArrayOutputStream stream = new ByteArrayOutputStream();

							bmpd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, stream);


							imagedata = stream.toByteArray();

							stream.flush();

						} catch(Exception e){
							e.printStackTrace();
						}
						((ImageView)findViewById(R.id.result)).setImageBitmap(bmpd.getBitmap());
						UI.show(this,R.id.imghint);
						UI.show(this,R.id.share);

					}
				}
			} catch (Exception e) {
				// Any failure in either path, such as running out of memory, ends in this alert.
				UI.alert(this, "Oops, te weinig geheugen...");
				e.printStackTrace();
			}

		} else {
			// Results that are not from the camera go to Facebook so a login started from this
			// activity can finish.
			mFacebook.authorizeCallback(requestCode, resultCode, data);
		}
	}

	public void fromCamera(View v){
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		if(bug){
			// Only on the file path does the camera get an output file; otherwise it returns a
			// thumbnail in the result.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/tmp")));
		}

		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST); 
	}

	/**
	 * Copies src into a new ARGB_8888 bitmap of the same size and draws the watermark at the
	 * bottom-left with a 5 px margin; for a 480-high src and a 40-high mark it lands at (5, 435).
	 * Returns null when src is null.
	 */
	private Bitmap createBitmap(Bitmap src, Bitmap watermark) {
		if (src == null) {
			return null;
		}

		int w = src.getWidth();
		int h = src.getHeight();
		int wh = watermark.getHeight();
		int ww = watermark.getWidth();

		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 	creates	a	new	image

		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);  
		cv.drawBitmap(watermark, 5, h - wh - 5, null);	// 5	is	the	offset
		cv.save();
		cv.restore();

		return newb;
	}

	public class SampleDialogListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// Only a dialog that produced a post id triggers a follow-up request for that post.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
				mAsyncRunner.request(postId, new WallPostRequestListener());
			} else {
				Log.d("Facebook-Example", "Hmmm er is iets misgegaan");
			}
		}
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {

		/**
		 * After login succeeds, the share button appears only if a photo was already captured.
		 */
		public void onAuthSucceed() {
			UI.setText(Example.this, R.id.hint, "");

			if(imagedata != null){
				mUploadButton.setVisibility(View.VISIBLE);
			} else {
				UI.setText(Example.this, R.id.hint, "");
			}
		}

		/**
		 * A failed login leaves the activity, as declining the prompt does.
		 */
		public void onAuthFail(String error) {
			onBackPressed();
		}
	}

	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			mUploadButton.setVisibility(View.INVISIBLE);
		}
	}

	public class SampleRequestListener extends BaseRequestListener {

		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;
			try {
				Log.d("Facebook-Example", "Response: " + response.toString());
				jsonObject = Util.parseJson(response);
				final String name = jsonObject.getString("name");

				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
		}
	}

	public class SampleUploadListener extends BaseRequestListener {

		/**
		 * Called on a background thread, so every view change is posted with runOnUiThread.
		 */
		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;
			try {
				// process the response here: (executed in background thread)
				Log.d("Facebook-Example", "Response: " + response.toString());
				jsonObject = Util.parseJson(response);

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Example.this,getString(R.string.uploadcompleted),Toast.LENGTH_SHORT).show();
						

						UI.hide(Example.this, R.id.share);
						UI.hide(Example.this, R.id.loader);
						UI.setText(Example.this, R.id.hint, "");

						// Sets App.freePalm to true after a successful upload.
						App.freePalm = true;

						// With no known user id, login starts again. Otherwise it opens a social
						// action URL whose path carries an MD5 of a salt, the user id and the
						// action name, followed by the action, the user id and the app id.
						if(User.fbid.equals("")){
							LoginButton lb= new LoginButton(Example.this);
							lb.init(Example.this,new Facebook(FB.appid));
						} else {
							String action = "postPhoto";
							String url = "http://admin.backend.example/app/social/action/"+Converter.md5("YOUR_SALT"+User.fbid+action)+"/"+action+"/"+User.fbid+"/"+getString(R.string.app_id);
							Actions.openUrl(Example.this, url);
						}
					}
				});
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
		}
	}

	public class WallPostRequestListener extends BaseRequestListener {

		public void onComplete(final String response, final Object state) {
			Log.d("Facebook-Example", "Got response: " + response);
			// Kept as the message when parsing fails.
			String message = "<empty>";
			try {
				JSONObject json = Util.parseJson(response);
				message = json.getString("message");
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
			final String text = "Your Wall Post: " + message;
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/**
	 * Opens WebviewWithHeader on a voucher URL for the selected event, identified by a UUID built
	 * from device values.
	 */
	public void doClaim(View view){
		Intent i = new Intent(Example.this,WebviewWithHeader.class);
		Bundle b = new Bundle();
		b.putString("operation", "url");
		b.putString("title", "Voucher");

		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null from these getters into the text "null", so hashCode below
		// never gets a null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits are the Android ID's hash, and the low 64 bits are the device id's hash
		// shifted up 32 bits, OR'ed with the SIM serial's hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();

		b.putString("url", "http://admin.backend.example/voucher/activate/"+deviceId+"/"+EventMgr.getInstance().selectedEvent.getId());
		i.putExtras(b);
		startActivity(i);
	}
}
