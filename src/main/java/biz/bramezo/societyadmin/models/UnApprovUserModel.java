/*
 * Carries one pending user's sign-up details as plain String fields filled through setters, for
 * showing in a list of users awaiting approval. Nothing is validated or converted.
 */
package biz.bramezo.societyadmin.models;

/**
 * One unapproved user. All values are Strings that stay null until set, except the
 * intercom, which reads as "" when unset.
 */
public class UnApprovUserModel {
	String name;
	String email;
	String phone;
	String flat;
	String block;
	String intercom;
	String joinedOn;
	/**
	 * Owner/tenant and the reference id keep the underscore names used by their accessors.
	 */
	String ownr_ten;
	String reference_user_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFlat() {
		return flat;
	}

	public void setFlat(String flat) {
		this.flat = flat;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public String getJoinedOn() {
		return joinedOn;
	}

	public void setJoinedOn(String joinedOn) {
		this.joinedOn = joinedOn;
	}

	public String getOwnr_ten() {
		return ownr_ten;
	}

	public void setOwnr_ten(String ownr_ten) {
		this.ownr_ten = ownr_ten;
	}

	public String getReference_user_id() {
		return reference_user_id;
	}

	public void setReference_user_id(String reference_user_id) {
		this.reference_user_id = reference_user_id;
	}

	/**
	 * A null intercom comes back as "", so it can go straight into a TextView or a string join;
	 * any other value, "" or blank included, is returned unchanged.
	 */
	public String getIntercom() {
		return intercom == null ? "" : intercom;
	}

	public void setIntercom(String intercom) {
		this.intercom = intercom;
	}

}
