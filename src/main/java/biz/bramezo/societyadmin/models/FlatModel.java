/*
 * Holds one flat's assignment text, id, parent block reference and creation date as Strings. The
 * four-argument constructor fills every field at once, while the no-argument one leaves them null
 * for filling through the setters.
 */
package biz.bramezo.societyadmin.models;

public class FlatModel {
	String AssignFlats;
	String FlatDetailsId;
	String Ref_AddBlock_ID;
	String CreatedDate;

	/**
	 * Argument order is assignFlats, flatDetailsId, ref_AddBlock_ID, createdDate; all four are
	 * Strings, so two swapped arguments still compile and silently store the wrong values.
	 */
	public FlatModel(String assignFlats, String flatDetailsId,
			String ref_AddBlock_ID, String createdDate) {
		AssignFlats = assignFlats;
		FlatDetailsId = flatDetailsId;
		Ref_AddBlock_ID = ref_AddBlock_ID;
		CreatedDate = createdDate;
	}

	public FlatModel() {
	}

	public String getAssignFlats() {
		return AssignFlats;
	}

	public void setAssignFlats(String assignFlats) {
		AssignFlats = assignFlats;
	}

	public String getFlatDetailsId() {
		return FlatDetailsId;
	}

	public void setFlatDetailsId(String flatDetailsId) {
		FlatDetailsId = flatDetailsId;
	}

	public String getRef_AddBlock_ID() {
		return Ref_AddBlock_ID;
	}

	public void setRef_AddBlock_ID(String ref_AddBlock_ID) {
		Ref_AddBlock_ID = ref_AddBlock_ID;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

}
