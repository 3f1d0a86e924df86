/*
 * Lists attendees as name-and-company rows and supplies the letter index for ListView fast
 * scrolling. The constructor maps each initial letter to the lowest position whose entry starts
 * with it. It then sorts the letters into the sections array, which getSections exposes and
 * getPositionForSection reads. The index is built once in the constructor, so items added
 * afterwards are not indexed.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.Attendee;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AttendeeAdapter extends ArrayAdapter<Attendee> implements SectionIndexer {
	HashMap<String, Integer> alphaIndexer;
	String[] sections;

	public AttendeeAdapter(Activity activity, List<Attendee> attendees, ListView listView) {
		super(activity, R.layout.cell_attendee, attendees);

		listView.setFastScrollEnabled(true);
		alphaIndexer = new HashMap<String, Integer>();
		int size = attendees.size();
		// Walking backwards makes each put overwrite a later position, so every letter ends up
		// mapped to its lowest index. Example: Adams(0), Baker(1), Brown(2) gives A→0 and B→1.
		for(int i=size-1; i>=0; i--) {
			// Only the first character is kept, so the first name matters only when the name is
			// empty. If both are empty, substring(0, 1) throws.
			String element = attendees.get(i).getName().toUpperCase() + attendees.get(i).getFirstname().toUpperCase(); // first
															// char
															// is the
															// index
			alphaIndexer.put(element.substring(0, 1), i); // put first char + pos
		}
		Set<String> keys = alphaIndexer.keySet(); // set of letters
		Iterator<String> it = keys.iterator(); // iterator to iterate through
												// the keys
		ArrayList<String> keyList = new ArrayList<String>();
		while (it.hasNext()) {
			String key = it.next();
			keyList.add(key);
		}
		// Sorting puts the sections in alphabetical order, because a HashMap's key order is
		// unspecified.
		Collections.sort(keyList); // Sort the keylist
		sections = new String[keyList.size()]; // simple conversion to array of
												// String
		keyList.toArray(sections);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		Attendee at = getItem(position);
		LayoutInflater inflater = activity.getLayoutInflater();

		View rowView = inflater.inflate(R.layout.cell_attendee, null);
		ViewCache viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);

		TextView textNaam = (TextView) rowView.findViewById(R.id.Att_Name);
		textNaam.setText(at.getName() + " " + at.getFirstname());

		TextView textCompany = (TextView) rowView.findViewById(R.id.Att_Company);
		// An empty company hides the field instead of showing a blank line.
		if (at.getCompany().equalsIgnoreCase("")) {
			textCompany.setVisibility(View.GONE);
		} else {
			textCompany.setText("" + at.getCompany());
		}

		return rowView;
	}

	@Override
	public int getPositionForSection(int section) {
		String letter = sections[section];
		// The section number must be below sections.length, or the array access throws.
		return alphaIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}
