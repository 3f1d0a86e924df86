/*
 * Holds a tab's label, resource id and Intent, set once in the constructor and exposed only
 * through getters.
 */
package be.syvabex.tapcrowd.gallery2020.gui;

import android.content.Intent;

public class Tab {

	private String text;
	private Integer resourceid;
	private Intent intent;

	public Tab(String text, Integer resourceid, Intent intent) {
		super();
		this.text = text;
		this.resourceid = resourceid;
		this.intent = intent;
	}

	public String getText() {
		return text;
	}

	public Integer getResource() {
		return resourceid;
	}

	public Intent getIntent() {
		return intent;
	}

}
