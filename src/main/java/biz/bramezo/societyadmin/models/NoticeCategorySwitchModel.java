/*
 * Holds one reference id per instance, plus a static list shared by every instance in the process.
 */
package biz.bramezo.societyadmin.models;

import java.util.ArrayList;

public class NoticeCategorySwitchModel {

	String Reference_Id;

	public String getReference_Id() {
		return Reference_Id;
	}

	public void setReference_Id(String reference_Id) {
		Reference_Id = reference_Id;
	}

	/**
	 * Public and static, so its contents outlive any instance and stay until some code clears
	 * them; ArrayList does no synchronisation of its own.
	 */
	public static ArrayList<String> ListReferenceId = new ArrayList<String>();
}
