package biz.bramezo.societyadmin.models;

/**
 * A ticket type filter: its id and display name, fixed at construction.
 */
public class TypeModel {
	String id;
	String name;

	public TypeModel(String id, String name) {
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
