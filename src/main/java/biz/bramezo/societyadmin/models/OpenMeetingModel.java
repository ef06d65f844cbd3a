package biz.bramezo.societyadmin.models;

/**
 * One meeting row: its id, date, topic and attendees. All values are Strings that stay
 * null until set.
 */
public class OpenMeetingModel {
	String refMeetingId;
	String date;
	String topic;
	String attendees;

	public String getRefMeetingId() {
		return refMeetingId;
	}

	public void setRefMeetingId(String refMeetingId) {
		this.refMeetingId = refMeetingId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getAttendees() {
		return attendees;
	}

	public void setAttendees(String attendees) {
		this.attendees = attendees;
	}

}
