package biz.bramezo.societyadmin.models;

/**
 * A designation: its id and title. Both stay null until set.
 */
public class DesignationModel {
	String id;
	String designation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

}
