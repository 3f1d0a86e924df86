/*
 * Shows one session of the selected event, found through the "id" extra. It also offers three
 * actions. addToAgenda marks the session in the local database and on the session object, then
 * shows a confirmation dialog. addToBag posts the session to a remote web service under an e-mail
 * address, which is kept in shared preferences after the first entry. share posts the description
 * through the FB helper, and onActivityResult hands the login result back to FB.mFacebook.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.classes.Utils;
import be.syvabex.tapcrowd.gallery2020.controllers.HttpConnection;
import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.facebook.AsyncFacebookRunner;
import be.syvabex.tapcrowd.gallery2020.facebook.Facebook;
import be.syvabex.tapcrowd.gallery2020.gui.InfoCell;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.ApiUtils;
import be.syvabex.tapcrowd.gallery2020.utils.FB;
import be.syvabex.tapcrowd.gallery2020.utils.Images;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SessionDetail extends Activity {
	
	/**
	 * The session being shown, looked up once in onCreate; all action methods read it.
	 */
	private Session s;
	
	private int id;
	
	// Settings
    public static final String PREFS_NAME = "MyPrefsFile";

	public void onCreate(Bundle savedInstanceState) {
    	
		Bundle b = getIntent().getExtras();
		// Bundle.getInt returns 0 when the "id" key is missing, so the lookup below would then
		// search for session 0.
		id = b.getInt("id");
		
		s = EventMgr.getInstance().selectedEvent.getSessionById(id);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.info3);
		
		UI.setTitle(this, s.getName());

		UI.setText(this, R.id.sub1,s.getStarttime()+" - "+s.getEndtime());
		UI.setText(this, R.id.sub2,s.getLocation());
		UI.setText(this, R.id.sub3,s.getDate());		
		// The description goes into an InfoCell added to the layout, instead of a fixed text view.
		UI.addCell(this, new InfoCell(this, s.getDescription(), 0, 0));
		UI.setText(this,R.id.name,s.getName());
		
		Images.fromUrl(this, s.getImageUrl(), "ses"+s.getId(), (ImageView) findViewById(R.id.icon));
		
	}
	
	public void addToAgenda(View V){
		DataBaseHelper dbHelper = new DataBaseHelper(SessionDetail.this);
		// The database row is updated first, then both in-memory flags are set, so the list
		// screens see the change without reloading.
		dbHelper.updateSessionToBag(s, true);
		
		s.setAddedToFavorites(true);
		s.setAddedToAgenda(true);
		
		// Hides the add-to-favourites button so the same session cannot be added twice from this
		// screen.
		UI.hide(this, R.id.addtofav);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("Dit optreden werd toegevoegd aan je favorieten!");
		builder.setCancelable(false);
		builder.setPositiveButton("Super!", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton("Share je favorieten & win!", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, final int idz) {
				// The negative button opens ConferenceBag instead of only closing the dialog.
				startActivity(new Intent(getApplicationContext(), ConferenceBag.class));
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
		
	}
	

	public void addToBag(View V){
		
		// The request needs a network connection, so without one the method stops after a toast
		// and nothing is stored.
		if(!ApiUtils.isConnectedToInternet(this)){
			Toast.makeText(this, "U need to be connected to the network to do this!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Settings
		final SharedPreferences pref = SessionDetail.this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// The base context is captured so the click listener and the response handler can show
		// toasts after this method has returned.
		final Context ctx = this.getBaseContext();
		
		String email = pref.getString("email", "");
		// An empty stored address means no bag exists yet, so a dialog asks for one. Whatever is
		// typed is saved, even an empty string, and an empty string makes the next tap prompt
		// again.
		if (email.equalsIgnoreCase("")) {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_confbag);
			dialog.setTitle("Conference Bag");

			final EditText text = (EditText) dialog.findViewById(R.id.EmailText);
			text.setPadding(20, 20, 20, 10);
			text.setText("");
			text.setHint("E-Mail");
			
			Button btn = (Button) dialog.findViewById(R.id.SubmitBtn);
			btn.setText("Create Conference Bag");

			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					SharedPreferences.Editor editor = pref.edit();
					editor.putString("email", text.getText().toString());
					editor.commit();

					// The request is sent only after the preference has been committed, so later
					// taps go straight to the else branch.
					submitToBag(ctx, text.getText().toString(), s.getId(), s.getEventId());

					dialog.dismiss();
				}
			});

			dialog.show();
		} else {
			submitToBag(ctx,email, s.getId(), s.getEventId());
		}
	}
		
	public  void submitToBag(final Context cont, String email, int sessionid, int eventid) {
		// The handler treats message.what 1 as failure, with an Exception in obj, and 2 as
		// success, with the response String in obj. Any other value is ignored.
		Handler h = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
					// request failed
					case 1:
						Exception e = (Exception) message.obj;
						e.printStackTrace();
						Toast.makeText(cont, getString(R.string.ConnectionerrorText), Toast.LENGTH_SHORT).show();
						break;
					// request succeeded
					case 2:
					String response = (String) message.obj;

						Context context = cont;
						CharSequence text = getString(R.string.toast_addedtobag);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
						
						Log.d("ConnectionMgr: ", "Response:" + response);
						DataBaseHelper dbHelper = new DataBaseHelper(SessionDetail.this);
						// Only a successful response marks the session in the database and sets
						// the favourites flag. The agenda flag is not touched here, unlike in
						// addToAgenda.
						dbHelper.updateSessionToBag(s, true);
						s.setAddedToFavorites(true);
						break;
				}
			}
		};
		String url = "http://admin.eventhost.example/jwebservice/pushFavourite/";
		List<NameValuePair> data = new ArrayList<NameValuePair>(2);
		data.add(new BasicNameValuePair("email", email));
		data.add(new BasicNameValuePair("sessionid", "" + sessionid));
		data.add(new BasicNameValuePair("eventid", "" + eventid));
		// The key is the MD5 digest of a fixed prefix followed by the event id, so it changes from
		// event to event but not from session to session.
		data.add(new BasicNameValuePair("key", Utils.md5("KEY_PREFIX_PLACEHOLDER" + eventid)));
		
		// HttpConnection posts the four form fields and reports back through h.
		new HttpConnection(h).post(url, data);
	}
	
	private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;
    
    public void share(View v) {
    	
    	FB.postOnWall(this, "Wil je deze activiteit delen met je Facebook vrienden?", "Deze activiteit werd succesvol op je wall geplaatst!", 
    			s.getDescription(), 
    			"");
    }
    
    // facebook
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook login runs in a separate activity, so its result has to be passed back here for
		// the authorisation to finish.
		FB.mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

}
