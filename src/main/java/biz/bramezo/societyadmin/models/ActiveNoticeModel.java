/*
 * Mutable holder for one notice's published date, id, type, expiry date, amount, author name,
 * brief description and category name. Every value is a String and nothing is parsed or validated,
 * so dates and the amount reach callers exactly as they were set. Each getter returns its field
 * unchanged, each setter overwrites it, and all fields stay null until set.
 */
package biz.bramezo.societyadmin.models;

public class ActiveNoticeModel {
	String PublishedDate;
	String Ref_NoticeId;
	String NoticeType;
	String NoticeExpirtyDate;
	/**
	 * Stored as text, so a caller doing arithmetic on the amount must parse it first.
	 */
	String NoticeAmount;
	String FullName;
	String BriefDescription;
	/**
	 * Unlike the other fields this one is lower-case, so its setter needs this. because the
	 * parameter has the same name and shadows it.
	 */
	String categoryname;

	public String getPublishedDate() {
		return PublishedDate;
	}

	public void setPublishedDate(String publishedDate) {
		PublishedDate = publishedDate;
	}

	public String getRef_NoticeId() {
		return Ref_NoticeId;
	}

	public void setRef_NoticeId(String ref_NoticeId) {
		Ref_NoticeId = ref_NoticeId;
	}

	public String getNoticeType() {
		return NoticeType;
	}

	public void setNoticeType(String noticeType) {
		NoticeType = noticeType;
	}

	public String getNoticeAmount() {
		return NoticeAmount;
	}

	public void setNoticeAmount(String noticeAmount) {
		NoticeAmount = noticeAmount;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public String getBriefDescription() {
		return BriefDescription;
	}

	public void setBriefDescription(String briefDescription) {
		BriefDescription = briefDescription;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getNoticeExpirtyDate() {
		return NoticeExpirtyDate;
	}

	public void setNoticeExpirtyDate(String noticeExpirtyDate) {
		NoticeExpirtyDate = noticeExpirtyDate;
	}

}
