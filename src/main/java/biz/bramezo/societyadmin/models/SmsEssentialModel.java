package biz.bramezo.societyadmin.models;

/**
 * An SMS template entry: its id (a number as text) and its description, fixed at
 * construction.
 */
public class SmsEssentialModel {
	String id;
	String description;

	public SmsEssentialModel(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

}
