// Stand-in for the Facebook Android SDK sample's BaseRequestListener (a sign-in service): the
// base of the app's request listeners, which each give onComplete.
package be.syvabex.tapcrowd.gallery2020.facebook;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
