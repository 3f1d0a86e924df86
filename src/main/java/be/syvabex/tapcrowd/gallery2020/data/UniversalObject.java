/*
 * Wraps a public string map whose get() returns null both for a missing key and for a key mapped
 * to an empty string.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import java.util.HashMap;

public class UniversalObject {
	
	public HashMap<String,String> vars = new HashMap<String,String>();

	public String get(String id)
	{
		if (!this.vars.containsKey(id)){
			return null;
		}else {
			String tmp = this.vars.get(id);
			if (tmp.equalsIgnoreCase("")){
				return null;
			}else{
				return tmp;
			}
		}
	}
	
}
