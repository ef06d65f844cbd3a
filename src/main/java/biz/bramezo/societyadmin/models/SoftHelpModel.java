package biz.bramezo.societyadmin.models;

/**
 * One software help ticket: id, comment, create date, raiser name, society name and
 * status. All values are Strings that stay null until set.
 */
public class SoftHelpModel {
	String ticId;
	String comment;
	String createDate;
	String fullName;
	String socName;
	String status;

	public String getTicId() {
		return ticId;
	}

	public void setTicId(String ticId) {
		this.ticId = ticId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getSocName() {
		return socName;
	}

	public void setSocName(String socName) {
		this.socName = socName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
