/*
 * Holds one feed item's fields as name-to-value strings. get treats a missing name and an empty
 * value alike and returns null for both.
 */
package be.syvabex.tapcrowd.gallery2020.rss;

import java.util.HashMap;

public class RSSItem {
	public HashMap<String,String> vars = new HashMap<String,String>();
	
	public String get(String var) {
		if (vars.containsKey(var)) {
			return vars.get(var).equalsIgnoreCase("") ? null : vars.get(var);
		}
		return null;
	}
}
