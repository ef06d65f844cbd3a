/*
 * Holds a help-desk category's id, name and society id as Strings, set either all at once through
 * the three-argument constructor or one by one through setters after the empty constructor.
 */
package biz.bramezo.societyadmin.models;

public class HelpdeskCategory {
	String HelpDeskCatId;
	String Category;
	String SocietyId;

	/**
	 * Every parameter is a String, so the compiler cannot catch a mix-up of the order id,
	 * category, societyId.
	 */
	public HelpdeskCategory(String helpDeskCatId, String category,
			String societyId) {
		HelpDeskCatId = helpDeskCatId;
		Category = category;
		SocietyId = societyId;
	}

	public HelpdeskCategory() {
	}

	public String getHelpDeskCatId() {
		return HelpDeskCatId;
	}

	public void setHelpDeskCatId(String helpDeskCatId) {
		HelpDeskCatId = helpDeskCatId;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getSocietyId() {
		return SocietyId;
	}

	public void setSocietyId(String societyId) {
		SocietyId = societyId;
	}

}
