/*
 * One key and value pair, both null until set, kept in an event's list of schedules.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class Schedule {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
