/*
 * Holds a help-desk subcategory's id and name together with its parent category id, all Strings,
 * so subcategories can be matched to a category by comparing CategoryId.
 */
package biz.bramezo.societyadmin.models;

public class SubCategoryModel {
	String CategoryId;
	String SubCatID;
	String HelpSubCatName;

	public String getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public String getSubCatID() {
		return SubCatID;
	}

	public void setSubCatID(String subCatID) {
		SubCatID = subCatID;
	}

	public String getHelpSubCatName() {
		return HelpSubCatName;
	}

	public void setHelpSubCatName(String helpSubCatName) {
		HelpSubCatName = helpSubCatName;
	}

}
