/*
 * Fills a list with Tab entries, each an icon resource plus text, using the view-holder pattern. A
 * row is inflated only when no recycled view is supplied. Its icon and text views are looked up
 * once and kept in the row's tag for reuse.
 */
package be.syvabex.tapcrowd.gallery2020.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.R;
import be.syvabex.tapcrowd.gallery2020.classes.Utils;
import be.syvabex.tapcrowd.gallery2020.gui.Tab;

import java.util.List;

public class MoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Tab> data;

	public MoreAdapter(Context c, Tab[] data) {
		// Converts the array with Utils.getList and delegates to the List constructor, so both
		// constructors end up holding a List.
		this(c, Utils.getList(data));
	}

	public MoreAdapter(Context c, List<Tab> data) {
		this.data = data;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_more, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview_listitem_more);
			holder.menuItem = (TextView) convertView.findViewById(R.id.textview_listitem_more);

			// Storing the holder in the tag lets recycled rows take the else branch and skip
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Tab item = data.get(position);

		holder.icon.setImageResource(item.getResource());

		holder.menuItem.setText(item.getText());

		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView menuItem;
	}

}
