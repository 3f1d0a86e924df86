/*
 * Shows the palm screen and reveals the claim view while App.freePalm is set, checking on create
 * and again on each resume. onClick opens Example. doClaim opens WebviewWithHeader in "url" mode,
 * titled "Voucher", with a URL that carries a device identifier and the selected event id.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.util.UUID;

public class Palm extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palm);
		UI.setTitle(this, R.string.palm_title);
		if (App.freePalm) UI.show(this, R.id.claim);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view is only ever shown here, never hidden, so when the flag is false its visibility
		// is whatever the layout defines.
		if (App.freePalm) UI.show(this, R.id.claim);
	}
	
	public void onClick(View v) {
		Intent i = new Intent(this, Example.class);
		startActivity(i);
	}

	public void doClaim(View v) {
		Intent i = new Intent(this, WebviewWithHeader.class);
		Bundle b = new Bundle();
		b.putString("operation", "url");
		b.putString("title", "Voucher");
		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	
		final String tmDevice, tmSerial, androidId;
		// Prefixing with "" turns a null value into the string "null", so the hashCode calls below
		// still work.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	
		// Android ID's hash forms the high 64 bits. The device id's hash fills the top half of the
		// low 64 bits, OR'd with the serial hash; a negative serial hash is sign-extended and sets
		// all of those upper 32 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();

		// The device identifier and the event id go into the URL as consecutive path segments.
		b.putString("url", "http://admin.voucher-service.example/voucher/activate/" + deviceId + "/" + EventMgr.getInstance().selectedEvent.getId());
		i.putExtras(b);
		startActivity(i);		
	}
}
