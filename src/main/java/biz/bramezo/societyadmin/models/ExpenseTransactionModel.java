/*
 * Mutable row model for an expense entry: serial number, title, vendor, description, amount,
 * remark and three approval-status values as Strings, plus a boolean checkbox state. Field
 * declarations are interleaved with the accessors, which has no effect at runtime. Each getter
 * returns its field as set, and each setter overwrites it.
 */
package biz.bramezo.societyadmin.models;

public class ExpenseTransactionModel {
	String sNo;
	/**
	 * A primitive boolean, so it reads false rather than null until setCheckboxState is called.
	 */
	boolean checkboxState;
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	String title;
	String remark;
	
	
	public String getsNo() {
		return sNo;
	}
	public void setsNo(String sNo) {
		this.sNo = sNo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	String vendorName;
	public String getVendorName() {
		return vendorName;
	}
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	String descr;
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public String getAmt() {
		return amt;
	}
	public void setAmt(String amt) {
		this.amt = amt;
	}
	/**
	 * The amount is kept as text; callers summing amounts must parse each one themselves.
	 */
	String amt;
	String ApprovedBy;
	String ApprovalPending;
	String RejectedBy;
	
	public String getApprovedBy() {
		return ApprovedBy;
	}
	/**
	 * The capitalised fields are not shadowed by the lower-case parameters, so these setters can
	 * assign without this.
	 */
	public void setApprovedBy(String approvedBy) {
		ApprovedBy = approvedBy;
	}
	public String getApprovalPending() {
		return ApprovalPending;
	}
	public void setApprovalPending(String approvalPending) {
		ApprovalPending = approvalPending;
	}
	public String getRejectedBy() {
		return RejectedBy;
	}
	public void setRejectedBy(String rejectedBy) {
		RejectedBy = rejectedBy;
	}
	
	public boolean getCheckboxState() {
		return checkboxState;
	}
	public void setCheckboxState(boolean checkboxState) {
		this.checkboxState = checkboxState;
	}
	
	
}
