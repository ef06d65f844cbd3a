package biz.bramezo.societyadmin.models;

/**
 * One comment on a ticket: its text, last update time and attachment name. All values
 * are Strings that stay null until set.
 */
public class ShowCommenListModel {
	String notes;
	String lastUpdate;
	String attachment;

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

}
