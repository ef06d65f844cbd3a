/*
 * Holds one purchase request as listed, with the check box state stored on the model. The checked
 * state therefore belongs to the item, not to whichever row view shows it. The text values are
 * kept as given, with no parsing or validation.
 */
package biz.bramezo.societyadmin.models;

/**
 * One purchase request row plus the state of its check box. The Strings stay null until
 * set; the check box starts unchecked.
 */
public class PurchaseListModel {
	String iD;
	String title;
	String desc;
	String vendor;
	String terms;
	String approvers;
	String appNeeded;
	/**
	 * Java initializes booleans to false, so a new row starts unchecked until setCheckbox(true).
	 */
	boolean checkbox;

	public String getiD() {
		return iD;
	}

	public void setiD(String iD) {
		this.iD = iD;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getApprovers() {
		return approvers;
	}

	public void setApprovers(String approvers) {
		this.approvers = approvers;
	}

	public String getAppNeeded() {
		return appNeeded;
	}

	public void setAppNeeded(String appNeeded) {
		this.appNeeded = appNeeded;
	}

	public boolean isCheckbox() {
		return checkbox;
	}

	/**
	 * Only this flag changes; the text values are left as they are.
	 */
	public void setCheckbox(boolean checkbox) {
		this.checkbox = checkbox;
	}

}
