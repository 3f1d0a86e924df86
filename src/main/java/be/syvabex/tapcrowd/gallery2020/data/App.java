/*
 * Holds the app id, token and info text; the strings start empty, and DataBaseHelper stores and
 * reads them in the app table.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class App {
	private int id;
	private String token = "";
	private String info = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
