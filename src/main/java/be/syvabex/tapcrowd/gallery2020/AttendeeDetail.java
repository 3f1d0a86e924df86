/*
 * Shows the attendee at the "position" extra of the selected event's attendee list, with name,
 * first name and company, then a contact section. Each contact cell appears only when its field is
 * non-empty, and tapping it places a phone call, starts an email or opens a LinkedIn mobile
 * profile page.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import be.syvabex.tapcrowd.gallery2020.data.Attendee;
import be.syvabex.tapcrowd.gallery2020.gui.InfoCell;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Actions;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

public class AttendeeDetail extends Activity {
	private Attendee at;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info6);
		
		((TitleLayout) findViewById(R.id.title)).setTitle(getString(R.string.title_attendeedetail));
		UI.hide(this, R.id.addtofav);
		
		int pos = getIntent().getExtras().getInt("position");
		
		// The position must index the same list the caller displayed; an out-of-range value
		// throws.
		at = EventMgr.getInstance().selectedEvent.getAttendees().get(pos);
		
		UI.setText(this, R.id.name, at.getName() + " " + at.getFirstname());
		UI.setText(this, R.id.sub, at.getCompany());
		
		// The three fields joined give "" only when all are empty, so the section header is
		// skipped when there is nothing to contact. For example, phone "123" alone makes the text
		// non-empty and shows the section.
		if (!(at.getEmail() + at.getPhonenr() + at.getLinkedin()).equalsIgnoreCase("")) {
			UI.addSep(this, "Contact information");
			
			if (!at.getPhonenr().equalsIgnoreCase("")) {
				InfoCell ic = new InfoCell(this, at.getPhonenr(), R.drawable.phone, 
						R.drawable.arrow);
				
				// at is a field, so the listener reads the attendee's phone number when it is
				// clicked.
				ic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Actions.doCall(AttendeeDetail.this, at.getPhonenr());
					}
				});
				
				UI.addCell(this, ic);
			}
			
			if (!at.getEmail().equalsIgnoreCase("")) {
				InfoCell ic = new InfoCell(
						this, "Send email", R.drawable.email, R.drawable.arrow);
				
				ic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Actions.doMail(AttendeeDetail.this, at.getEmail());
					}
				});
				
				UI.addCell(this, ic);
			}
			
			if (!at.getLinkedin().equalsIgnoreCase("")) {
				InfoCell ic = new InfoCell(
						this, getString(R.string.text_linkedin_profile), R.drawable.icon_linkedin, R.drawable.arrow);
				
				ic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The stored LinkedIn value is appended unchanged to the profile URL path.
						Actions.openBrowser(AttendeeDetail.this, "http://m.linkedin.com/members/" + at.getLinkedin());
					}
				});
				
				UI.addCell(this, ic);
			}
		}
	}
}
