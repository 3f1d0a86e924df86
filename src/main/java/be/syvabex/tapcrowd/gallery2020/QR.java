/*
 * Lets the user enter a name, first name, email and phone and stores them in AppMgr fields. doSave
 * copies the form and calls doShow, which shares the details as text through the ZXing
 * IntentIntegrator or switches to the other ViewSwitcher child. doRead starts a barcode scan.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.AppMgr;

import com.google.zxing.integration.android.IntentIntegrator;

public class QR extends Activity {
	
	
	private ViewSwitcher vs;
	
	@Override
	public void onCreate(Bundle saved){
		super.onCreate(saved);
		setContentView(R.layout.qr);
		
		((TitleLayout)findViewById(R.id.titlelayout_start)).setTitle("Share");
		

		
	}
	
	public void doShow(View v){
		
		// The joined fields equal "" only when all four are empty; then child 1 is shown and
		// nothing is shared.
		if((AppMgr.u_email + AppMgr.u_firstname + AppMgr.u_name + AppMgr.getInstance().u_phone).equals("")){
			vs = (ViewSwitcher) findViewById(R.id.qrswitcher);
	    	vs.setDisplayedChild(1);
		}else{
			vs = (ViewSwitcher) findViewById(R.id.qrswitcher);
	    	vs.setDisplayedChild(0);
	    	// Shared as one comma-separated line ordered name, first name, email, phone, e.g.
	    	// fields a, b, c, d become "a,b,c,d".
	    	new IntentIntegrator(this).shareText(AppMgr.getInstance().u_name + "," + AppMgr.getInstance().u_firstname + "," + AppMgr.getInstance().u_email + "," + AppMgr.getInstance().u_phone);
		}
	}
	
	public void doSave(View v){
		// The fields are stored before doShow runs, so its emptiness check sees the values just
		// typed.
		AppMgr.u_name = getFieldText(R.id.txtName);
		AppMgr.u_firstname = getFieldText(R.id.txtFirstName);
		AppMgr.u_email = getFieldText(R.id.txtEmail);
		AppMgr.u_phone = getFieldText(R.id.txtPhone);
		
		doShow(v);
	}
	
	public String getFieldText(int resource){
		return ((EditText)findViewById(resource)).getText().toString();
	}
	
	public void doRead(View v){
		// Launches the ZXing barcode scanner through an intent.
		new IntentIntegrator(this).initiateScan();
	}


	
	

	
	
}
