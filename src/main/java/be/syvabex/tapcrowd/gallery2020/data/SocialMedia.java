/*
 * Holds an event's social settings: a numeric Twitter id, a hashtag string, a Twitter string and
 * an RSS string, each with a getter and setter. The no-argument constructor leaves the int at 0
 * and the strings null.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class SocialMedia {
	
	private int twitId;
	private String twithash;
	private String twitter;
	
	
	public int getTwitId() {
		return twitId;
	}


	public void setTwitId(int twitId) {
		this.twitId = twitId;
	}


	public String getTwithash() {
		return twithash;
	}


	public void setTwithash(String twithash) {
		this.twithash = twithash;
	}


	public SocialMedia() {}

	
	/**
	 * Sets only the id and the hashtag; twitter and RSS stay null.
	 */
	public SocialMedia(int id, String hash) {
		this.twitId = id;
		this.twithash = hash;
	}
	
	// Vars
	private String RSS;
	

	public void setTwitter (String twitter) {
		this.twitter = twitter;
	}
	
	public String getTwitter () {
		return this.twitter;
	}
	
	
	public void setRSS (String rss) {
		this.RSS = rss;
	}
	
	public String getRSS () {
		return this.RSS;
	}

}
