/*
 * Mutable holder for one help-desk ticket: identifiers, category and subcategory, note, urgency,
 * dates, flat, status, the people involved, watch and issue-type values, all as Strings with one
 * getter and one setter each. Nothing is parsed, so Days, IsUrgent and the dates come back exactly
 * as the text that was set. Some fields are declared after their accessors, which changes nothing
 * at runtime.
 */
package biz.bramezo.societyadmin.models;

public class TicketModel {
	String Category;
	/**
	 * A day count held as text; callers must parse it before comparing or sorting.
	 */
	String Days;
	String Note;
	String HelpSubCatName;
	/**
	 * TicketNo and TicketId are separate fields; setting one leaves the other untouched.
	 */
	String TicketNo;
	String TicketId;
	/**
	 * A String, not a boolean, so a ticket whose setter never ran returns null here rather than
	 * false.
	 */
	String IsUrgent;
	String OpenedOn;
	String CreateBy;
	String CreatedDate;
	String FlatNo;
	String Status;
	String Name;
	String ServiceBy;
	String SupervisedBy;

	/**
	 * The setters assign the capitalised fields directly, because their lower-case parameters do
	 * not shadow them.
	 */
	public String getTicketId() {
		return TicketId;
	}

	public void setTicketId(String ticketId) {
		TicketId = ticketId;
	}

	public String getTicketNo() {
		return TicketNo;
	}

	public void setTicketNo(String ticketNo) {
		TicketNo = ticketNo;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getDays() {
		return Days;
	}

	public void setDays(String days) {
		Days = days;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getHelpSubCatName() {
		return HelpSubCatName;
	}

	public void setHelpSubCatName(String helpSubCatName) {
		HelpSubCatName = helpSubCatName;
	}

	public String getIsUrgent() {
		return IsUrgent;
	}

	public void setIsUrgent(String isUrgent) {
		IsUrgent = isUrgent;
	}

	public String getOpenedOn() {
		return OpenedOn;
	}

	public void setOpenedOn(String openedOn) {
		OpenedOn = openedOn;
	}

	public String getCreateBy() {
		return CreateBy;
	}

	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}

	public String getFlatNo() {
		return FlatNo;
	}

	public void setFlatNo(String flatNo) {
		FlatNo = flatNo;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getServiceBy() {
		return ServiceBy;
	}

	public void setServiceBy(String serviceBy) {
		ServiceBy = serviceBy;
	}

	public String getSupervisedBy() {
		return SupervisedBy;
	}

	public void setSupervisedBy(String supervisedBy) {
		SupervisedBy = supervisedBy;
	}

	public String getLastUpdated() {
		return LastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		LastUpdated = lastUpdated;
	}

	/**
	 * LastUpdated and LastUpdated1 are independent; each setter changes only its own field.
	 */
	String LastUpdated;
	String LastUpdated1;

	public String getLastUpdated1() {
		return LastUpdated1;
	}

	public void setLastUpdated1(String lastUpdated1) {
		LastUpdated1 = lastUpdated1;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	String WatchTicket;

	public String getWatchTicket() {
		return WatchTicket;
	}

	public void setWatchTicket(String watchTicket) {
		WatchTicket = watchTicket;
	}

	String IssueType;

	public String getIssueType() {
		return IssueType;
	}

	public void setIssueType(String issueType) {
		IssueType = issueType;
	}

}
