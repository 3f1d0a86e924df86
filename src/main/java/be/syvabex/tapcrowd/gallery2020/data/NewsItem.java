/*
 * Title, text, image and id of a news entry; toString returns the title, and id and image can be
 * set but not read back here.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class NewsItem {
	private String id;
	private String image;
	private String text;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
