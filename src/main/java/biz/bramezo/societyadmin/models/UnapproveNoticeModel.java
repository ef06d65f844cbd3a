/*
 * Mutable holder for a notice's reference id, type, expiry date, brief description and reply-to
 * mail, all package-private Strings that stay null until set. It shares four fields and their
 * accessor names with ActiveNoticeModel.
 */
package biz.bramezo.societyadmin.models;

public class UnapproveNoticeModel {
	String Ref_NoticeId;
	String NoticeType;
	String NoticeExpirtyDate;
	String BriefDescription;
	/**
	 * The only field here with no counterpart in ActiveNoticeModel.
	 */
	String ReplyToMail;

	public String getNoticeType() {
		return NoticeType;
	}

	public void setNoticeType(String noticeType) {
		NoticeType = noticeType;
	}

	public String getRef_NoticeId() {
		return Ref_NoticeId;
	}

	public void setRef_NoticeId(String ref_NoticeId) {
		Ref_NoticeId = ref_NoticeId;
	}

	public String getBriefDescription() {
		return BriefDescription;
	}

	public void setBriefDescription(String briefDescription) {
		BriefDescription = briefDescription;
	}

	public String getNoticeExpirtyDate() {
		return NoticeExpirtyDate;
	}

	public void setNoticeExpirtyDate(String noticeExpirtyDate) {
		NoticeExpirtyDate = noticeExpirtyDate;
	}

	public String getReplyToMail() {
		return ReplyToMail;
	}

	public void setReplyToMail(String replyToMail) {
		ReplyToMail = replyToMail;
	}

}
