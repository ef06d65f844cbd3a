/*
 * Carries one defaulter record with its bill details and two selection flags. Every value is a
 * String kept as given, so callers must parse amounts and day counts before doing arithmetic or
 * sorting.
 */
package biz.bramezo.societyadmin.models;

/**
 * One defaulter found by a search, plus the selection flags. The Strings stay null until
 * set; both flags start false.
 */
public class SearchedListModel {
	String memberId;
	String name;
	String email;
	String phone;
	String flat;
	String block;
	/**
	 * Compared as text, "100" orders before "20", so numeric sorting needs parsing first.
	 */
	String amount;
	String billDate;
	String dueDate;
	/**
	 * Also text; comparing "9" and "10" as Strings puts "10" first.
	 */
	String days;
	String billNo;
	String invoiceType;
	String postedBy;
	/**
	 * Kept apart from isEmailCheck; setting one flag never changes the other.
	 */
	boolean smsEmailCheck;
	boolean isEmailCheck;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFlat() {
		return flat;
	}

	public void setFlat(String flat) {
		this.flat = flat;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	/**
	 * Named with get rather than is; callers must use this exact name.
	 */
	public boolean getSmsEmailCheck() {
		return smsEmailCheck;
	}

	public void setSmsEmailCheck(boolean smsEmailCheck) {
		this.smsEmailCheck = smsEmailCheck;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public void setPostedBy(String postedBy) {
		this.postedBy = postedBy;
	}

	/**
	 * The lowercase "is" in the middle of the name is part of the method name, so callers must
	 * spell it exactly this way.
	 */
	public void setisEmailCheck(boolean isEmailCheck) {
		this.isEmailCheck = isEmailCheck;
	}

}
