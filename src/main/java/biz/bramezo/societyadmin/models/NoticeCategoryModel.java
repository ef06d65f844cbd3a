/*
 * Holds one notice row: serial number, posting date, author, brief description, type and reference
 * id. The fields are private and reached only through getters and setters. The six-argument
 * constructor sets all of them, while the empty constructor leaves refNoticeId as an empty string
 * and the other five null.
 */
package biz.bramezo.societyadmin.models;

public class NoticeCategoryModel {

	public NoticeCategoryModel() {

	}

	/**
	 * The field initialiser sets refNoticeId to an empty string before this body runs, and the
	 * body then overwrites it with the argument, which may be null.
	 */
	public NoticeCategoryModel(String srNo, String postedOn, String noticeBy,
			String briefDescription, String type, String refNoticeId) {
		this.srNo = srNo;
		this.postedOn = postedOn;
		this.noticeBy = noticeBy;
		this.briefDescription = briefDescription;
		this.type = type;
		this.refNoticeId = refNoticeId;
	}

	private String srNo;
	private String postedOn;
	private String noticeBy;
	private String briefDescription;
	private String type;
	/**
	 * With this default, getRefNoticeId returns an empty string rather than null after the
	 * no-argument constructor, until a setter or the full constructor stores another value.
	 */
	private String refNoticeId = "";

	public String getSrNo() {
		return srNo;
	}

	public void setSrNo(String srNo) {
		this.srNo = srNo;
	}

	public String getPostedOn() {
		return postedOn;
	}

	public void setPostedOn(String postedOn) {
		this.postedOn = postedOn;
	}

	public String getNoticeBy() {
		return noticeBy;
	}

	public void setNoticeBy(String noticeBy) {
		this.noticeBy = noticeBy;
	}

	public String getBriefDescription() {
		return briefDescription;
	}

	public void setBriefDescription(String briefDescription) {
		this.briefDescription = briefDescription;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRefNoticeId() {
		return refNoticeId;
	}

	public void setRefNoticeId(String refNoticeId) {
		this.refNoticeId = refNoticeId;
	}

}
