package be.syvabex.tapcrowd.gallery2020.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.utils.UI;
import be.syvabex.tapcrowd.gallery2020.utils.User;

/**
 * Provides a simple way for users to log in to Facebook using their Facebook
 * credentials. The button displays "Login with Facebook" when the user is
 * logged out and "Logout" when the user is logged in. After the user has logged
 * in once the session information is cached so that the user can stay logged in
 * between runs of the application.
 * 
 */
public class LoginButton extends ImageButton {

	private Activity mActivity;
	private Facebook mFb;
	private Handler mHandler;

	private String[] mPermissions;

	private SessionListener mSessionListener = new SessionListener();

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(Activity activity, Facebook fb) {
		init(activity, fb, new String[] {});
	}

	/**
	 * Set the login button up by doing the following: 1) Define visual
	 * properties such as background and image. 2) Set the onClick behavior such
	 * that clicking the button will log the user in or out depending on the
	 * current status. 3) Keep track of the current session so that the button
	 * can display the correct state when it is created.
	 * 
	 * @param activity
	 *            The Activity that will host the Facebook button.
	 */

	public void init(Activity activity, Facebook fb, String[] permissions) {

		mActivity = activity;
		mFb = fb;
		mPermissions = permissions;
		mHandler = new Handler();

		setBackgroundColor(Color.TRANSPARENT);
		setAdjustViewBounds(true);
		setImageResource(mFb.isSessionValid() ? R.drawable.logout_button
				: R.drawable.login_button);
		drawableStateChanged();
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		if (mFb.isSessionValid() || AppMgr.getInstance().isFbloggedin()) {
			AppMgr.getInstance().setFbloggedin(true);
			try {
				if (User.fbid.equals("")) {
					String temp = mFb
							.request("me");
					int start = temp.indexOf("id") + 5;
					int stop = temp.indexOf("\"", start + 1);
					User.fbid = temp.substring(start, stop);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			setVisibility(View.GONE);
		} else {
			setVisibility(View.GONE);
			mFb.authorize(mActivity, mPermissions, new LoginDialogListener());
		}

		setOnClickListener(new ButtonOnClickListener());
	}

	private final class ButtonOnClickListener implements OnClickListener {

		public void onClick(View arg0) {
			if (mFb.isSessionValid()) {
				SessionEvents.onLogoutBegin();
				AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
				asyncRunner.logout(getContext(), new LogoutRequestListener());
			} else {
				mFb.authorize(mActivity, mPermissions,
						new LoginDialogListener());
			}
		}

	}

	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		public void onAuthSucceed() {
			UI.hide(mActivity, R.id.login);
			AppMgr.getInstance().setFbloggedin(true);
			try {
				String temp = mFb
						.request("me");
				int start = temp.indexOf("id") + 5;
				int stop = temp.indexOf("\"", start + 1);
				User.fbid = temp.substring(start, stop);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SessionStore.save(mFb, getContext());
		}

		public void onAuthFail(String error) {
		}

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			SessionStore.clear(getContext());
			AppMgr.getInstance().setFbloggedin(false);
			UI.show(mActivity, R.id.login);
		}
	}

	public final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	private class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(String response, final Object state) {
			mHandler.post(new Runnable() {
				public void run() {
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}

}
