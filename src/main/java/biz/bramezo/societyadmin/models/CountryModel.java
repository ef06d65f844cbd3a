package biz.bramezo.societyadmin.models;

/**
 * A country: its id and name. Both stay null until set.
 */
public class CountryModel {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
