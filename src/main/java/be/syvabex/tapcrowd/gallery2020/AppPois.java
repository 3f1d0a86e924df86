/*
 * A map screen with no content; it reports that no route is displayed.
 */
package be.syvabex.tapcrowd.gallery2020;

import com.google.android.maps.MapActivity;

public class AppPois extends MapActivity {

	protected boolean isRouteDisplayed() {
		return false;
	}

} // EOC
