package biz.bramezo.societyadmin.models;

/**
 * An id and a display name, fixed at construction.
 */
public class SmsUserModels {
	String id;
	String name;

	public SmsUserModels(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
