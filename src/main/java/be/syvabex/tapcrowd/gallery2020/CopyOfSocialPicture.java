/*
 * Runs a camera preview on a SurfaceView and uploads each captured photo through the fb client.
 * The surface callbacks own the camera: surfaceCreated opens it, surfaceChanged reconfigures it
 * and starts the preview, and surfaceDestroyed stops and releases it. takePicture hands the frame
 * to mPictureCallback, which builds the upload parameters and posts them from a background thread,
 * authorizing first when there is no valid session. Progress and failures come back as numeric
 * codes through mHandler.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import be.syvabex.tapcrowd.gallery2020.facebook.AsyncFacebookRunner;
import be.syvabex.tapcrowd.gallery2020.facebook.DialogError;
import be.syvabex.tapcrowd.gallery2020.facebook.Facebook;
import be.syvabex.tapcrowd.gallery2020.facebook.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class CopyOfSocialPicture extends Activity implements SurfaceHolder.Callback {

	Camera                mCamera;
	/**
	 * Tells surfaceChanged whether a running preview must be stopped before the camera is
	 * reconfigured.
	 */
	boolean               mPreviewRunning = false;

	SurfaceView           mSurfaceView;
	SurfaceHolder         mSurfaceHolder;

	Facebook			  fb;
	AsyncFacebookRunner   afr;
	
	/**
	 * Set by the picture callback and shown under every toast code.
	 */
	String status;
	
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		
		setContentView(R.layout.socialpicture);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Create the Facebook Object using the app id.
		fb = new Facebook("YOUR_FACEBOOK_APP_ID");
		
		
	}
	
	@Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwards the result to the client so that an authorize call started from the picture
	    // callback can complete.
	    fb.authorizeCallback(requestCode, resultCode, data);
	  }

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The toast text is the code, then the status line. A finished upload shows 999 over
			// "pic taken", 123 marks the capture itself, and 100, 101 and 102 come from the upload
			// threads' exception handlers.
			Toast.makeText(CopyOfSocialPicture.this, msg.what+"\n"+status, Toast.LENGTH_LONG).show();
			super.handleMessage(msg);
		}
	};

	Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(final byte[] imageData, Camera c) {
			// The preview stops once a picture is taken, so it is restarted first to keep the
			// viewfinder live.
			c.startPreview();
			Message m = new Message();
			status="pic taken";
			m.what = 123;
			mHandler.sendMessage(m);
			
			
			Bundle params = new Bundle();
			params.putString("access_token", "access_token");
			params.putString("message", "message");
			params.putByteArray("picture", imageData);
			params.putString("caption", "caption");
			params.putString("description", "description");
			params.putString("name", "name");
			

			// Without a valid session, the upload waits for the dialog's onComplete. The error and
			// cancel callbacks are empty, so neither an upload nor a message follows them.
			if(!fb.isSessionValid()){
				  fb.authorize(CopyOfSocialPicture.this,
				    new String[] { "publish_stream", "read_stream"}, 
				    new Facebook.DialogListener()
				    {
						
						@Override
						public void onFacebookError(FacebookError e) {
						}
						
						@Override
						public void onError(DialogError dialogError) {
						}
						
						@Override
						public void onComplete(Bundle values) {
							new Thread() {
								public void run() {
									String response;
									try {
										response = fb.request("me/photos", params, "POST");
										response = response.replace("{\"id\":\"", "");
										response = response.replace("\"}", "");
								
										Message mo = new Message();
										mo.what = 999;
										mHandler.sendMessage(mo);
								
									} catch (FileNotFoundException e1) {
										e1.printStackTrace();
								
										Message mo = new Message();
										mo.what = 100;
										mHandler.sendMessage(mo);
									} catch (MalformedURLException e1) {
										e1.printStackTrace();
								
										Message mo = new Message();
										mo.what = 101;
										mHandler.sendMessage(mo);
									} catch (IOException e1) {
										e1.printStackTrace();
								
										Message mo = new Message();
										mo.what = 102;
										mHandler.sendMessage(mo);
									}
								}
							}.start();
						}
						
						@Override
						public void onCancel() {
						}
				     });
			} else {
				
				// This path turns every exception into code 100 and sends no message when the
				// request returns normally.
				new Thread() {
					public void run() {
						String response;
						try {
							response = fb.request("me/photos", params, "POST");
						} catch (Exception e1) {
							e1.printStackTrace();
					
							Message mo = new Message();
							mo.what = 100;
							mHandler.sendMessage(mo);
					
						}
					}
				}.start();
				

			}
		}
	};

	public void takePicture(View v) {
		mCamera.takePicture(null, null, mPictureCallback);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mPreviewRunning) {
			mCamera.stopPreview();
		}

		Camera.Parameters p = mCamera.getParameters();
		// Each supported size under 400 pixels wide is applied in turn, so the last such entry
		// wins. Widths 640, 352, 320, 176 end at 176, and if none is under 400 the current size is
		// kept.
		for (Camera.Size s : p.getSupportedPreviewSizes()) {
			Log.d("appmaker", s.width + " " + s.height);

			if (s.width < 400) {
				p.setPreviewSize(s.width, s.height);
			}
		}

		for (Camera.Size s : p.getSupportedPictureSizes()) {
			Log.d("appmaker", s.width + " " + s.height);

			if (s.width < 400) {
				p.setPictureSize(s.width, s.height);
			}
		}
		
		// Sets the rotation recorded for captured pictures, not the preview orientation.
		p.setRotation(270);

		mCamera.setParameters(p);

		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		mPreviewRunning = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
		mPreviewRunning = false;
		mCamera.release();
	}

}
