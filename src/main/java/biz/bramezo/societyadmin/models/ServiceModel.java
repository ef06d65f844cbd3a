/*
 * Pairs a user reference id with an apartment number, both Strings; the two-argument constructor
 * sets both, and the empty one leaves them null for the setters.
 */
package biz.bramezo.societyadmin.models;

public class ServiceModel {

	public ServiceModel() {

	}

	/**
	 * Order is user id then apartment number; both are Strings, so a swapped call still compiles.
	 */
	public ServiceModel(String ref_UserId, String aptNo) {
		Ref_UserId = ref_UserId;
		AptNo = aptNo;
	}

	String Ref_UserId;
	String AptNo;

	public String getRef_UserId() {
		return Ref_UserId;
	}

	public void setRef_UserId(String ref_UserId) {
		Ref_UserId = ref_UserId;
	}

	public String getAptNo() {
		return AptNo;
	}

	public void setAptNo(String aptNo) {
		AptNo = aptNo;
	}

}
