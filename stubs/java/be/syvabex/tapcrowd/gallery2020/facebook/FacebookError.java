// Stand-in for the Facebook Android SDK's FacebookError (a sign-in service): an error the Graph
// service reported.
package be.syvabex.tapcrowd.gallery2020.facebook;

public class FacebookError extends Exception {

	public FacebookError(String message) {
		super(message);
	}
}
