/*
 * Row model with a title, two subtitles and an image url and name. The strings start empty, and
 * the arrow flag starts true, so a row shows an arrow unless setArrow(false) is called.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class UniversalListObject {
	private String name = "";
	private String sub1 = "";
	private String sub2 = "";
	private String img = "";
	private String imgname = "";
	private boolean arrow = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSub1() {
		return sub1;
	}

	public void setSub1(String sub1) {
		this.sub1 = sub1;
	}

	/**
	 * sub2 has no setter, so it always stays ''.
	 */
	public String getSub2() {
		return sub2;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public boolean showArrow() {
		return arrow;
	}

	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}
}
