/*
 * Named group of sessions whose order can only be set; sessions starts as an empty list, and
 * fillConferenceBag walks it for every group.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import java.util.ArrayList;
import java.util.List;

public class SessionGroup {
	private int id;
	private String name;
	private int order;
	private List<Session> sessions = new ArrayList<Session>();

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

	public void setOrder(int order) {
		this.order = order;
	}

	public List<Session> getSessions() {
		return sessions;
	}

	public void setSessions(List<Session> sessions) {
		this.sessions = sessions;
	}
}
