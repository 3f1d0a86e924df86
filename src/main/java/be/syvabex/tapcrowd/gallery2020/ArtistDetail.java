/*
 * Shows one session, picked by the "id" extra from the selected event: its upper-cased name,
 * description and image. Below that, every session in the event whose name matches, ignoring case,
 * is listed as a performance. Each performance row opens LineUpDetail with that row's session id.
 * fillList rebuilds the matching sessions into a static list each time the screen is created.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.gui.DetailCell;
import be.syvabex.tapcrowd.gallery2020.gui.InfoCell;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Check;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.ImageThreadLoader;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetail extends Activity {
	private int id;
	/**
	 * Static, so every instance shares it, and any ArtistDetail that runs fillList replaces it.
	 */
	private static List<Session> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.info10);

		// The "id" extra is required; getExtras returns null when the intent carries no extras.
		id = getIntent().getExtras().getInt("id");
		
		Session temp = EventMgr.getInstance().selectedEvent.getSessionById(id);
		
		UI.setText(this, R.id.name, Converter.unicodeToString(temp.getName().toUpperCase()));
		UI.setTitle(this, R.string.title_sessiondetail);
		UI.hide(this, R.id.info);
		
		UI.addSep(this, R.string.sep_description);
		InfoCell ic = new InfoCell(this, Converter.unicodeToString(temp.getDescription()), 0, 0);
		ic.setSize(14f);
		UI.addCell(this, ic);
		
		ImageThreadLoader itl;
		
		itl = new ImageThreadLoader(this);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		// The tag and the key given to displayImage use the same "session_<id>" form; for example,
		// session 12 gives "session_12".
		icon.setTag("session_" + temp.getId());
		itl.displayImage(temp.getImageUrl(), this, icon, "session_" + temp.getId());
		
		fillList(temp);
		
		if (Check.notEmpty(this, list)) {		
			UI.addSep(this, R.string.sep_performances);
			
			boolean even = true;
			for (final Session s : list) {	
				if (even) {
					even = false;
				} else {
					even = true;
				}
				
				// Each cell shows the performance's location and date, and its time as start and
				// end joined by a dash, such as "20:00-21:00".
				DetailCell dc = new DetailCell(
						this, 
						s.getLocation(), 
						s.getDate(), 
						s.getStarttime() + "-" + s.getEndtime(), 
						R.drawable.launcher_lineup
				);
				
				dc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ArtistDetail.this, LineUpDetail.class);
						Bundle b = new Bundle();
						
						// Passes the clicked row's own session id, not the id of the session shown
						// at the top.
						b.putInt("id", s.getId());
						
						intent.putExtras(b);
						startActivity(intent);
					}
				});
				
				UI.addCell(this, dc);
			}
		}
	}
	
	private void fillList(Session s) {
		ArtistDetail.list = new ArrayList<Session>();
		
		List<SessionGroup> sg = EventMgr.getInstance().selectedEvent.getSessionGroups();
		
		// Scans every session in every group and matches on name alone, so same-named sessions
		// from any group are included, the shown session among them.
		for (SessionGroup sgr : sg) {
			for (Session ses : sgr.getSessions()) {
				if (ses.getName().equalsIgnoreCase(s.getName())) {
					ArtistDetail.list.add(ses);
				}
			}
		}
	}
}
