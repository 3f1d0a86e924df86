/*
 * Shows the details of one session, found from the intent extras either by numeric id or by a
 * case-insensitive name match across all session groups of the selected event. It then decides
 * which favorite or map button is visible, based on the app type and the session's favorite state,
 * fills in the texts and loads the session image. addToFav and addToBag store the session as a
 * favorite through DataBaseHelper, mark the in-memory Session and show a dialog that can open
 * ConferenceBag. In PARK mode addToBag instead opens Map2 at the session's coordinates. The chosen
 * session sits in a field, so onCreate must have set it before either click handler runs.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import be.syvabex.tapcrowd.gallery2020.data.Session;
import be.syvabex.tapcrowd.gallery2020.data.SessionGroup;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.App;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;
import be.syvabex.tapcrowd.gallery2020.utils.ImageThreadLoader;
import be.syvabex.tapcrowd.gallery2020.utils.UI;

public class LineUpDetail extends Activity {

	private int id;
	public static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * The session this screen shows; both click handlers read it.
	 */
	private Session s;
	private Boolean favSticker = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle b = getIntent().getExtras();
		// getInt gives 0 when "id" is absent from the extras.
		id = b.getInt("id");

		// Without a "name" extra the session is looked up by id; with one, by name.
		if (!b.containsKey("name"))
		{
			s = EventMgr.getInstance().selectedEvent.getSessionById(id);
		}
		else
		{ 
			String name = b.getString("name");
			
			for (SessionGroup sg : EventMgr.getInstance().selectedEvent
					.getSessionGroups()) {
				for (Session ses : sg.getSessions()) {
					if (ses.getName().equalsIgnoreCase(name)) {
						// Every match overwrites s, so when groups share a name the last match in
						// iteration order wins; if nothing matches, s stays null.
						s = ses;
					}
				}
			}
			
			
		}
		
		
		
		// setContentView must run before the UI helpers below, since they look views up by id in
		// this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info9);
		
		// Heeft sticker geplakt dus hiden
		if (favSticker)
		{	
			UI.hide(this, R.id.addtofav);
			if (s.isAddedToFavorites())UI.hide(this, R.id.addtofavssticker);
			if (App.type != App.Type.FESTIVAL) {
				if (!s.isAllowAddToFavorites())
					UI.hide(this, R.id.addtofavssticker);
			}
		}
		else
		{
			// In this branch the sticker is always hidden, and the button stays only if the
			// session is not yet a favorite and, outside festival mode, favorites are allowed for
			// it.
			UI.hide(this, R.id.addtofavssticker);
			if (s.isAddedToFavorites())UI.hide(this, R.id.addtofav);
			if (App.type != App.Type.FESTIVAL) {
				if (!s.isAllowAddToFavorites())
					UI.hide(this, R.id.addtofav);
			}
			UI.setDefaultBg(this, R.id.addtofav);
			UI.setDefaultText(this, R.id.addtofav);
		}
		
		
		UI.setDefaultBg(this, R.id.name);
		UI.setDefaultBg(this, R.id.linearLayout2);
		
		// In PARK mode addtofav is relabelled as a map button when xpos does not start with
		// "0.000": "0.000000" hides it, while "10.000000" (indexOf gives 1) shows it.
		if (App.type == App.Type.PARK) {
			if (App.getVar(s, "xpos") != null) {
				if (App.getVar(s, "xpos").indexOf("0.000") != 0) {
					UI.setDefaultBg(this, R.id.addtofav);
					UI.setDefaultText(this, R.id.addtofav);
					UI.setText(this, R.id.addtofav, R.string.btn_showonmap);
				} else {
					UI.hide(this, R.id.addtofav);
				}
			} else {
				UI.hide(this, R.id.addtofav);
			}
		}
		
		UI.setTitle(this, R.string.title_sessiondetail);
		// The name is uppercased first and then passed through unicodeToString.
		UI.setText(this, R.id.name, Converter.unicodeToString(s.getName().toUpperCase()));
		UI.setText(this, R.id.sub1, s.getLocation());
		UI.setText(this, R.id.sub3, s.getStarttime() + " - " + s.getEndtime());
		UI.setText(this, R.id.sub2, s.getDate());
		UI.setText(this, R.id.info, Converter.unicodeToString(s.getDescription()));

		// Park sessions show no date or time line.
		if (App.type == App.Type.PARK) {
			UI.hide(this, R.id.sub2);
			UI.hide(this, R.id.sub3);
		}

		ImageThreadLoader itl = new ImageThreadLoader(this);
		ImageView icon = (ImageView) findViewById(R.id.icon);

		// The tag and the key given to displayImage are the same string, for example "session_42"
		// for id 42.
		icon.setTag("session_" + s.getId());
		itl.displayImage(s.getImageUrl(), this, icon, "session_" + s.getId());
	}
	
	/**
	 * Saves the session as a favorite, hides both the button and the sticker, then shows a dialog
	 * that can only be closed through its two buttons because it is not cancelable.
	 */
	public void addToFav(View v)
	{
	
		/* Connect to sqlite database */
		 DataBaseHelper dbHelper = new DataBaseHelper(this);
		 dbHelper.updateSessionToBag(s, true);
		 s.setAddedToFavorites(true);

		UI.hide(this, R.id.addtofav);
		UI.hide(this, R.id.addtofavssticker);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Het optreden werd toegevoegd aan je favorieten!")
				.setCancelable(false)
				.setPositiveButton("Super!",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNegativeButton("Share je favorieten & win!",
						new DialogInterface.OnClickListener() {
							// Opens ConferenceBag without closing the dialog first.
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent(getApplicationContext(),
										ConferenceBag.class);
								startActivity(i);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	/**
	 * In PARK mode this opens the map instead of storing a favorite.
	 */
	public void addToBag(View V) {

		if (App.type == App.Type.PARK) {
			Intent i = new Intent(getApplicationContext(), Map2.class);

			Bundle b = new Bundle();
			// Coordinates are turned into ints by removing ".000000" before parsing, so
			// "120.000000" becomes 120; any other fraction makes parseInt throw
			// NumberFormatException.
			b.putInt("x", Integer.parseInt(s.vars.get("xpos")
					.replace(".000000", "")));
			b.putInt("y", Integer.parseInt(s.vars.get("ypos")
					.replace(".000000", "")));

			i.putExtras(b);
			startActivity(i);
		} else {
			
			/* Connect to sqlite database */
			 DataBaseHelper dbHelper = new DataBaseHelper(this);
			 dbHelper.updateSessionToBag(s, true);
			 s.setAddedToFavorites(true);
			
			UI.hide(this, R.id.addtofav);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"This performance has been added to your favorites!")
					.setCancelable(false)
					.setPositiveButton("Super, thnx!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setNegativeButton("Share your favorites & Win!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent i = new Intent(
											getApplicationContext(),
											ConferenceBag.class);
									startActivity(i);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
