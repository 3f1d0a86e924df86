/*
 * Holds one attendee's ids and contact details as plain fields; the string fields start as empty
 * strings, so their getters return '' until set.
 */
package be.syvabex.tapcrowd.gallery2020.data;

public class Attendee {
	/**
	 * The four ids have setters but no getters, so this class never hands them back out.
	 */
	private int id;
	private int businessid;
	private int eventid;
	private int venueid;
	private String company = "";
	private String email = "";
	private String firstname = "";
	private String linkedin = "";
	private String name = "";
	private String phonenr = "";

	public void setId(int id) {
		this.id = id;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
	}

	public void setEventid(int eventid) {
		this.eventid = eventid;
	}

	public void setVenueid(int venueid) {
		this.venueid = venueid;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLinkedin() {
		return linkedin;
	}

	public void setLinkedin(String linkedin) {
		this.linkedin = linkedin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenr() {
		return phonenr;
	}

	public void setPhonenr(String phonenr) {
		this.phonenr = phonenr;
	}
}
