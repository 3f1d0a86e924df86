/*
 * Posts a message, and optionally a link, to the signed-in user's Facebook feed after the user
 * confirms in a dialog. It also offers an optional registration prompt at start-up. Both flows
 * restore the saved session into the shared Facebook object first. They log in through LoginButton
 * when that session is invalid and read the user's id from the "me" request into User.fbid. The
 * post itself happens in post(), which reads the message, link and action that postOnWall stores
 * in static fields. post() runs on a background thread, either directly or through the auth
 * listener, and sends its result back to the UI thread.
 */
package be.syvabex.tapcrowd.gallery2020.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.facebook.AsyncFacebookRunner;
import be.syvabex.tapcrowd.gallery2020.facebook.Facebook;
import be.syvabex.tapcrowd.gallery2020.facebook.LoginButton;
import be.syvabex.tapcrowd.gallery2020.facebook.SessionEvents;
import be.syvabex.tapcrowd.gallery2020.facebook.SessionStore;

public class FB {

	public static String appid = "YOUR_FACEBOOK_APP_ID";
	public static String pageid = "gallery2020";
	/**
	 * Shared by every method here; the session that SessionStore.restore loads into it is what
	 * each isSessionValid check reads.
	 */
	public static Facebook mFacebook = new Facebook(appid);
	private static AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);

	/**
	 * These are written by postOnWall and read later by post(), which may run only after a dialog,
	 * a login and a thread switch. A second postOnWall call before then replaces the values the
	 * first one stored.
	 */
	private static String popupmsg, fbmsg, action, toastmsg, link;
	static Activity activity;
	static Runnable suc;

	/**
	 * A callback that does nothing, used for auth outcomes that need no follow-up.
	 */
	final static Runnable empty = new Runnable() {
		@Override
		public void run() { }
	};

	/**
	 * Given to the auth listener so that a login started from postOnWall ends by publishing; the
	 * listener starts it on a new thread.
	 */
	final static Runnable success = new Runnable() {
		@Override
		public void run() {
			post();
		}
	};

	public static void onStartPopup(Activity context){
		// The prompt applies only when App.sponsor is "mv" and either no Facebook id is known or
		// the session is not valid.
		if(App.sponsor.equalsIgnoreCase("mv") && (User.fbid.equalsIgnoreCase("") || !mFacebook.isSessionValid())){
			activity=context;
			// The saved session must be restored before the validity checks below, or a user who
			// logged in earlier would be asked again.
			SessionStore.restore(mFacebook, context);
			// The listener unregisters itself after its first success or failure, so each call
			// here adds a new one-shot listener.
			SessionEvents.addAuthListener(new SampleAuthListener(empty,empty));
			if(!mFacebook.isSessionValid()){
				try{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(Messages.getString("fb_register"))
					.setCancelable(false)
					.setPositiveButton("Register", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							// Starts a login that asks for the publish_stream and user_photos
							// permissions; its outcome reaches the listener registered above.
							new LoginButton(activity).init(activity, mFacebook, new String[]{"publish_stream", "user_photos"});
						}
					})
					.setNegativeButton(Messages.getString("nee"), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
					final AlertDialog alert = builder.create();
					alert.show();
				}catch (Exception e) { }
			}
			if(mFacebook.isSessionValid()){
				try{
					Thread t = new Thread(new Runnable(){
						@Override
						public void run(){
							try{
								String temp = mFacebook.request("me");
								// The id is cut out of the raw response text. For {"id":"123",
								// indexOf("id") is 2, so start is 7 and stop is the quote at 10,
								// which gives "123".
								int start = temp.indexOf("id")+5;
								int stop = temp.indexOf("\"",start+1);
								// If the text does not match that layout, the substring call
								// throws and the id is reset to "".
								User.fbid = temp.substring(start,stop);
							}catch (Exception e) { User.fbid = ""; }
						}
					});
					t.start();
				}catch (Exception e){ e.printStackTrace(); }
			}
		}
	}

	public static void postOnWall(Activity context, String popupMessage, String toastMessage, String FBMessage, String act){
		// An empty url makes post() leave out the link parameter.
		postOnWall(context, popupMessage, toastMessage, FBMessage, "", act);
	}

	public static void postOnWall(final Activity context, String popupMessage, String toastMessage, String FBMessage, String url, String act){
		// Arguments go into static fields because post() may run much later from another thread;
		// suc is set so that a login triggered below continues with post().
		popupmsg = popupMessage; fbmsg = FBMessage; action = act; toastmsg = toastMessage; link = url; suc = success; activity = context;
		if(!ApiUtils.isConnectedToInternet(context)){Toast.makeText(context, R.string.ConnectionerrorText, Toast.LENGTH_SHORT).show();}
		else{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(popupmsg)
			.setCancelable(false)
			.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					// With a known id and a valid session, the post goes straight to a background
					// thread, since the request is a network call.
					if(!User.fbid.equalsIgnoreCase("") && mFacebook.isSessionValid()){
						Thread t = new Thread(new Runnable(){ @Override public void run(){ post(); } });
						t.start();
					}else{
						activity=context;
						SessionStore.restore(mFacebook, context);
						SessionEvents.addAuthListener(new SampleAuthListener(suc,empty));
						if(!mFacebook.isSessionValid()){
							// After this login the registered listener runs success, which calls
							// post().
							new LoginButton(context).init(context, mFacebook, new String[]{"publish_stream", "user_photos"});
						}else{
							try{
								Thread t = new Thread(new Runnable(){
									@Override
									public void run(){
										try{
											String temp = mFacebook.request("me");
											int start = temp.indexOf("id")+5;
											int stop = temp.indexOf("\"",start+1);
											User.fbid = temp.substring(start,stop);
											// post() runs only after the id has been parsed; an
											// exception in the request or the parse skips the post
											// without a message.
											post();
										}catch (Exception e){ }
									}
								});
								t.start();
							}catch (Exception e){ e.printStackTrace(); }
						}
					}
				}
			})
			.setNegativeButton(context.getString(R.string.warn_nee), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Runs off the UI thread. The response counts as success unless it is null, empty or "false".
	 * Results are shown through the sharehint view's handler, or through runOnUiThread when the
	 * view has none.
	 */
	static void post() {
		Bundle parameters = new Bundle();
		parameters.putString("message", fbmsg);
		parameters.putString("comment", fbmsg);
		if(link!=null && !link.equalsIgnoreCase(""))
			parameters.putString("link", link);
		// Looked up before the request so that the hint view can be hidden on the UI thread
		// afterwards.
		final View tv = activity.findViewById(R.id.sharehint);

		try{
			final String response=mFacebook.request("me/feed", parameters, "POST");
			final boolean posted = response!=null && !response.equals("") && !response.equals("false");
			// A view that is not attached to a window has no handler, so the fallback branch below
			// shows only the toast.
			if(tv.getHandler() != null){
				tv.getHandler().post(new Runnable(){
					@Override
					public void run(){
						tv.setVisibility(View.GONE);
						if(posted){
							Toast.makeText(activity, toastmsg, Toast.LENGTH_SHORT).show();
							if(!action.equalsIgnoreCase("")){
								// The action URL carries an md5 of a fixed prefix plus the user id
								// and action, followed by the action, the id and the app_id string
								// resource.
								String url="http://admin.social-host.example/app/social/action/"+Converter.md5("SALT_PLACEHOLDER"+User.fbid+action)+"/"+action+"/"+User.fbid+"/"+activity.getString(R.string.app_id);
								Actions.openUrl(activity, url);
							}
						}else Toast.makeText(activity, "Oeps, er ging iets mis...\nProbeer opnieuw!", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run(){
						Toast.makeText(activity, posted ? toastmsg : "Oeps, er ging iets mis...\nProbeer opnieuw!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}catch (Exception e){ e.printStackTrace(); }
	}
}
