// Stand-in for the Facebook Android SDK's DialogError (a sign-in service): a failure of the
// sign-in dialog.
package be.syvabex.tapcrowd.gallery2020.facebook;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
