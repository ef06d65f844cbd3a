/*
 * Mutable holder for a ticket's number, raise date and category as Strings, with one getter and
 * one setter per field; all three start null.
 */
package biz.bramezo.societyadmin.models;

public class OpenTicketModel {
	String ticketNo;
	String dateRaised;
	String category;

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getDateRaised() {
		return dateRaised;
	}

	public void setDateRaised(String dateRaised) {
		this.dateRaised = dateRaised;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
