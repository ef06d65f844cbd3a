/*
 * Mutable holder for one meeting record: meeting and user ids, meeting number, date, duration,
 * time, topic, inviter, attendee type, reopen value, mail and SMS values and two finalize values,
 * all Strings. Date and time are separate unparsed text, so any combining, comparing or sorting
 * happens in the caller. Every field is package-private and null until its setter runs.
 */
package biz.bramezo.societyadmin.models;

public class MeetingModel {
	String Ref_Meeting_Id;
	String Ref_User_ID;
	String MeetingNO;
	/**
	 * java.util.Date is not imported, so inside this class the name Date refers to this String
	 * field, which is what setDate assigns.
	 */
	String Date;
	/**
	 * Plain text with no unit enforced here.
	 */
	String Duration;
	String Reopen;
	String Time;
	String MeetingTopic;
	String Invitedby;
	String AttendeesType;
	/**
	 * These values are kept as Strings, so callers compare text rather than booleans.
	 */
	String SendMailAndSMS;
	String SendMail;
	/**
	 * IsFinalize and IsFinalize1 are independent fields with their own accessors; setting one
	 * never changes the other.
	 */
	String IsFinalize;
	String IsFinalize1;

	

	public String getRef_Meeting_Id() {
		return Ref_Meeting_Id;
	}

	public void setRef_Meeting_Id(String ref_Meeting_Id) {
		Ref_Meeting_Id = ref_Meeting_Id;
	}

	public String getRef_User_ID() {
		return Ref_User_ID;
	}

	public void setRef_User_ID(String ref_User_ID) {
		Ref_User_ID = ref_User_ID;
	}

	public String getMeetingNO() {
		return MeetingNO;
	}

	public void setMeetingNO(String meetingNO) {
		MeetingNO = meetingNO;
	}

	public String getDate() {
		return Date;
	}

	/**
	 * Assigns the capitalised field directly, since the lower-case parameter does not shadow it.
	 */
	public void setDate(String date) {
		Date = date;
	}

	public String getIsFinalize() {
		return IsFinalize;
	}

	public void setIsFinalize(String isFinalize) {
		IsFinalize = isFinalize;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getReopen() {
		return Reopen;
	}

	public void setReopen(String reopen) {
		Reopen = reopen;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getMeetingTopic() {
		return MeetingTopic;
	}

	public void setMeetingTopic(String meetingTopic) {
		MeetingTopic = meetingTopic;
	}

	public String getInvitedby() {
		return Invitedby;
	}

	public void setInvitedby(String invitedby) {
		Invitedby = invitedby;
	}

	public String getAttendeesType() {
		return AttendeesType;
	}

	public void setAttendeesType(String attendeesType) {
		AttendeesType = attendeesType;
	}

	public String getSendMailAndSMS() {
		return SendMailAndSMS;
	}

	public void setSendMailAndSMS(String sendMailAndSMS) {
		SendMailAndSMS = sendMailAndSMS;
	}

	public String getSendMail() {
		return SendMail;
	}

	public void setSendMail(String sendMail) {
		SendMail = sendMail;
	}

	public String getIsFinalize1() {
		return IsFinalize1;
	}

	public void setIsFinalize1(String isFinalize1) {
		IsFinalize1 = isFinalize1;
	}
	
	
	
	

}
