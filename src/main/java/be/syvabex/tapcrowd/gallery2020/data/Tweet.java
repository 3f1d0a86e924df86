/*
 * Holds one tweet's author name, text, time and image url as strings, all null until set; nothing
 * here checks or converts them.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class Tweet {
	private String imgurl;
	private String text;
	private String name;
	private String time;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
