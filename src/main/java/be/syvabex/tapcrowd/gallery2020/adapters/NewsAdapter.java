/*
 * Binds news items to rows showing a title and body text. A new cell_news row is inflated for
 * every position, without reusing convertView.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.data.NewsItem;
import be.syvabex.tapcrowd.gallery2020.data.ViewCache;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsItem> {

	public NewsAdapter(Activity act, List<NewsItem> list, ListView lv) {
		// The layout id given to the superclass is not used, because getView inflates cell_news
		// itself. The ListView argument is not stored.
		super(act, R.layout.list_layout_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context is cast to Activity to get its inflater, so the adapter has to be created
		// with an Activity, as the constructor requires.
		Activity act = (Activity) getContext();
		LayoutInflater inflater = act.getLayoutInflater();
		NewsItem news = getItem(position);
		View rowView = inflater.inflate(R.layout.cell_news, null);
		ViewCache viewCache = new ViewCache(rowView);

		TextView tn = (TextView) rowView.findViewById(R.id.txtTitle);
		tn.setText(news.getTitle());

		TextView tm = (TextView) rowView.findViewById(R.id.txtInfo);
		tm.setText(news.getText());

		rowView.setTag(viewCache);
		return rowView;
	}
}
