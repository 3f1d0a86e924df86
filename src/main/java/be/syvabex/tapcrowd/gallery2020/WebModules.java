/*
 * Shows a fixed list of three social-network pages. Each page has a name, an icon and a page
 * address, kept in three parallel lists at the same index. The adapter builds its rows from names
 * and reads the icon by position. A tap opens the matching address in WebviewWithHeader through
 * the "url" extra.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class WebModules extends ListActivity {
  
	/**
	 * Parallel to names and res: index i in each list describes the same entry, so a new entry has
	 * to be appended to all three lists.
	 */
	List<String> urls;
	List<String> names;
	List<Integer> res; // image resources
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);     
  		setContentView(R.layout.list_layout_1);
  		names = new ArrayList<String>();
  		urls = new ArrayList<String>();	
  		res = new ArrayList<Integer>();
  		
  		names.add("Facebook");
  		urls.add("http://m.facebook.com/pages/Example-Venue/000000000000000");
  		res.add(R.drawable.mfb);
  		
  		names.add("Twitter");
  		urls.add("http://mobile.twitter.com//examplevenue");
  		res.add(R.drawable.mtwit);
  		
  		names.add("LinkedIn");
  		urls.add("http://www.linkedin.com/groups?gid=0000000&mostPopular=&trk=tyah");
  		res.add(R.drawable.mlinked);
  		
  		setListAdapter(new ModulesAdapter());
	}
	
    public class ModulesAdapter extends ArrayAdapter {

		public ModulesAdapter() {
			// Layout id 0 is passed because getView inflates its own row. names is the backing
			// list, so the row count follows its size.
			super(WebModules.this, 0, names);
		}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	LayoutInflater inflater = getLayoutInflater();
        	
        	// Each call inflates a fresh cell_session row and leaves convertView unused.
        	View rowView = inflater.inflate(R.layout.cell_session, null);                
            ViewCache viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
            
            // The session cell's extra areas are hidden so that only the title and the icon show.
            rowView.findViewById(R.id.LinearLayout01).setVisibility(View.GONE);
            rowView.findViewById(R.id.ses_info).setVisibility(View.GONE);
            
            TextView textTitle = (TextView)rowView.findViewById(R.id.ses_title);
            textTitle.setText(names.get(position));
            
            
            ((ImageView)rowView.findViewById(R.id.icon)).setImageResource(res.get(position));
                   		
            return rowView;
        }   
  
        @Override
        public void notifyDataSetChanged() {
        	super.notifyDataSetChanged();
        }
        
        @Override
        public void add(Object object) {
        	super.add(object);
        }
    }

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent intent = new Intent(this, WebviewWithHeader.class);
		Bundle b = new Bundle();
		// The position indexes urls, which matches the row built from names at the same index.
		// WebviewWithHeader loads it because the "url" key is present.
		b.putString("url", urls.get(position));
		intent.putExtras(b);
 		startActivity(intent);
	}
}
