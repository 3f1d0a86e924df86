package be.syvabex.tapcrowd.gallery2020.utils;

import be.syvabex.tapcrowd.gallery2020.facebook.SessionEvents;

class SampleAuthListener implements SessionEvents.AuthListener {
	private Runnable success, failure;
	
	public SampleAuthListener(){
		success=null;
		failure=null;
	}

	public SampleAuthListener(Runnable succes, Runnable fail){
		success=succes;
		failure=fail;
	}
	
	@Override
	public void onAuthSucceed() {
		SessionEvents.removeAuthListener(this);
		//run the callback on its own thread
		Thread t = new Thread(success);
		t.start();
	}

	@Override
	public void onAuthFail(String error) {
		SessionEvents.removeAuthListener(this);
		//run the callback on its own thread
		Thread t = new Thread(failure);
		t.start();
	}
}
