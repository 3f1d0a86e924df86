/*
 * Id and name of an exhibitor brand, ordered by name ignoring case and shown by name.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class ExhibitorBrand implements Comparable<ExhibitorBrand> {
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
	public int compareTo(ExhibitorBrand another) {
		// name has no default, so a brand whose name was never set throws here.
		return name.compareToIgnoreCase(another.getName());
	}

	@Override
	public String toString() {
		return name;
	}
}
