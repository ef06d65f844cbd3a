package biz.bramezo.societyadmin.models;

/**
 * One meeting attachment: its id, file name, server path, uploader name and create
 * date. All values are Strings that stay null until set.
 */
public class EditMeetAttachmentModel {
	String id;
	String attachment;
	String filePath;
	String userName;
	String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
