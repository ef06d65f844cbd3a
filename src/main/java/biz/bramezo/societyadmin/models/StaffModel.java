/*
 * Holds one staff member's record as plain String fields that start null, each filled by its own
 * setter. No setter checks, trims or converts its value, so a getter returns exactly what was last
 * set, null included. Dates, ids and the staff type are all kept as text, so parsing and
 * formatting happen wherever the values are read or written.
 */
package biz.bramezo.societyadmin.models;

/**
 * Details of one staff member. All values are Strings that stay null until set.
 */
public class StaffModel {
	String staffId;
	String badgeNo;
	String firstName;
	String lastName;
	String gender;
	String contactNo;
	String address;
	/**
	 * Kept as text with no format enforced here, so it comes back from getDateOfBirth in whatever
	 * form the caller stored it.
	 */
	String dateOfBirth;
	/**
	 * One String, not a list: any separator between several languages or skills is up to whoever
	 * sets it.
	 */
	String languages;
	String skills;
	String qualification;
	String notes;
	String refIdNo;
	/**
	 * The society and category ids are text, so comparing them with numeric ids needs a conversion
	 * by the caller.
	 */
	String societyId;
	String staffType;
	String createdBy;
	String createdDate;
	String staffCategoryId;
	/**
	 * The update fields are set the same way as the created fields.
	 */
	String updateBy;
	String updateDate;

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getBadgeNo() {
		return badgeNo;
	}

	public void setBadgeNo(String badgeNo) {
		this.badgeNo = badgeNo;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getLanguages() {
		return languages;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getRefIdNo() {
		return refIdNo;
	}

	public void setRefIdNo(String refIdNo) {
		this.refIdNo = refIdNo;
	}

	public String getSocietyId() {
		return societyId;
	}

	public void setSocietyId(String societyId) {
		this.societyId = societyId;
	}

	public String getStaffType() {
		return staffType;
	}

	public void setStaffType(String staffType) {
		this.staffType = staffType;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setStaffCategoryId(String staffCategoryId) {
		this.staffCategoryId = staffCategoryId;
	}

	public String getStaffCategoryId() {
		return staffCategoryId;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
