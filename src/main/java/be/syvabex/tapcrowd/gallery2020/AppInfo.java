/*
 * Activity that fills the appinfo layout's info view with the info text of the app that AppMgr
 * holds, once, when created.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.os.Bundle;

import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

public class AppInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinfo);

		UI.setText(this, R.id.info, AppMgr.getInstance().getApp().getInfo());
	}
}
