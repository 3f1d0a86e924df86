// Stand-in for the Facebook Android SDK sample's BaseDialogListener (a sign-in service): a
// DialogListener that ignores errors and cancels, so subclasses give only onComplete.
package be.syvabex.tapcrowd.gallery2020.facebook;

public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onFacebookError(FacebookError e) {
	}

	public void onError(DialogError e) {
	}

	public void onCancel() {
	}
}
