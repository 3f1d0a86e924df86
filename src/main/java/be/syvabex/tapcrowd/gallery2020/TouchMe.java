/*
 * Shows the splash layout as a tap-to-continue screen. Touching the splash container starts
 * EventTabsActivity, and the back key is consumed so the user can only move on by tapping.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TouchMe extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        
        TextView tv = (TextView) findViewById(R.id.txtSplashText);
        tv.setTextSize(20f);
        tv.setText("Touch me to continue...");
        
        LinearLayout ll = (LinearLayout) findViewById(R.id.splashscreen);
        ll.setOnClickListener(new View.OnClickListener() 
        {			
			public void onClick(View v) 
			{
				startActivity(new Intent(TouchMe.this, EventTabsActivity.class));
				// Finishing right after the start removes the splash from the back stack, so back
				// from the next screen never returns here.
				finish();
			}
		});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // the back key is swallowed
        if (keyCode==KeyEvent.KEYCODE_BACK) 
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
