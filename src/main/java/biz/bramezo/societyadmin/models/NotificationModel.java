package biz.bramezo.societyadmin.models;

/**
 * One notification row: description, sender e-mail, id and create date. All values are
 * Strings that stay null until set.
 */
public class NotificationModel {
	String desc;
	String email;
	String iD;
	String createBy;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getiD() {
		return iD;
	}

	public void setiD(String iD) {
		this.iD = iD;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

}
