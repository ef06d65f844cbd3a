/*
 * Carries one staff search hit. Every field comes in positionally through the constructor. All
 * nine parameters are Strings, so swapping two arguments still compiles and silently mislabels the
 * values.
 */
package biz.bramezo.societyadmin.models;

/**
 * One helper found by a staff search. All values are Strings fixed at construction.
 */
public class MemberSearchModel {
	String staffId;
	String badgeNo;
	String flat;
	String name;
	String category;
	String gender;
	String contactNo;
	String skills;
	String languageSpoken;

	/**
	 * Arguments go into the fields in the same order as the fields are declared. Nothing is
	 * checked or trimmed, so a null argument comes back as null from its getter.
	 */
	public MemberSearchModel(String staffId, String badgeNo, String flat, String name, String category,
			String gender, String contactNo, String skills, String languageSpoken) {
		this.staffId = staffId;
		this.badgeNo = badgeNo;
		this.flat = flat;
		this.name = name;
		this.category = category;
		this.gender = gender;
		this.contactNo = contactNo;
		this.skills = skills;
		this.languageSpoken = languageSpoken;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getBadgeNo() {
		return badgeNo;
	}

	public String getFlat() {
		return flat;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getGender() {
		return gender;
	}

	public String getContactNo() {
		return contactNo;
	}

}
