/*
 * Id and name of an exhibitor category; toString gives the name, which is null until set.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class ExhibitorCategory {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
