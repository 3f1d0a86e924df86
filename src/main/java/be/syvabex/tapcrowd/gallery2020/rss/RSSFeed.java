/*
 * Holds feed items in one list; getAllItems returns that same list, so callers fill it through it.
 */
package be.syvabex.tapcrowd.gallery2020.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {
	private List<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getAllItems() {
		return items;
	}

	public RSSItem getItem(int location) {
		return items.get(location);
	}
}
