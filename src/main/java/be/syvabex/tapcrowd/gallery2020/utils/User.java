package be.syvabex.tapcrowd.gallery2020.utils;

public class User {
	/** Facebook ID of logged in user */
	public static String fbid="", name="";
}
