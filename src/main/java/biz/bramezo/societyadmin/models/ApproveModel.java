/*
 * Mutable holder for one person record: full name, mobile number, password, creation date,
 * tenant/owner value, flat, block, user reference id, invite value, email and intercom, all
 * Strings. The fields are package-private, so classes in the same package can read or write them
 * without the accessors. Every field is null until its setter runs.
 */
package biz.bramezo.societyadmin.models;

public class ApproveModel {
	String fullName;
	String mobNo;
	String passWord;
	String createDate;
	String tenantOwner;
	String flatNo;
	String blockName;
	String refUesrId;
	/**
	 * Kept as a String rather than a boolean, so whatever text the caller sets is returned
	 * unchanged.
	 */
	String sendinvites;
	String emailId;

    
    public String getEmailId() {
        return emailId;
    }
    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
	
	/**
	 * Declared between methods, but like the other fields it is package-private and null until
	 * set.
	 */
	String interCom;
	public String getInterCom() {
		return interCom;
	}
	public void setInterCom(String interCom) {
		this.interCom = interCom;
	}
		
	
	public String getRefUesrId() {
		return refUesrId;
	}
	/**
	 * Each setter here assigns through this. because its parameter shadows the same-named field;
	 * without it the assignment would only change the parameter.
	 */
	public void setRefUesrId(String refUesrId) {
		this.refUesrId = refUesrId;
	}
	public String getSendinvites() {
		return sendinvites;
	}
	public void setSendinvites(String sendinvites) {
		this.sendinvites = sendinvites;
	}
	public String getBlockName() {
		return blockName;
	}
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}
	public String getFlatNo() {
		return flatNo;
	}
	public void setFlatNo(String flatNo) {
		this.flatNo = flatNo;
	}
	
	public String getTenantOwner() {
		return tenantOwner;
	}
	public void setTenantOwner(String tenantOwner) {
		this.tenantOwner = tenantOwner;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getMobNo() {
		return mobNo;
	}
	public void setMobNo(String mobNo) {
		this.mobNo = mobNo;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	
}
