package biz.bramezo.societyadmin.models;

/**
 * An access level: its authority id and name. Both stay null until set.
 */
public class AccessModel {
	String authId;
	String authName;

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

}
