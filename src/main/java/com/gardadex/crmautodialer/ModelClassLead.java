/*
 * A plain holder of twenty string fields, each with a getter that returns it and a setter that
 * replaces it. Nothing is checked, trimmed or parsed. A field that was never set reads as null,
 * and ids, dates and flags stay in whatever text the caller gave. Any conversion belongs to the
 * code that reads them.
 */
package com.gardadex.crmautodialer;

/**
 * One lead as GetMyLead answers it, each field kept as a string exactly as set.
 */
public class ModelClassLead {

	private String leaadId;
	private String firstName;
	private String lastName;
	private String categoryId;
	private String email;
	/**
	 * Kept as text so a leading plus or zero survives; "+919876500001" stays exactly as written.
	 */
	private String mobileNo;
	private String leadProcessStatus;
	private String staffId;
	private String companyId;
	/**
	 * Text, not a date. Comparing two values compares characters, so the same moment written with
	 * and without zero padding counts as two different values.
	 */
	private String sheduleDate;
	private String createDate;
	/**
	 * Kept apart from state below; setLeadState and setState each change only their own field.
	 */
	private String leadState;
	private String leadType;
	private String tallyCalletId;
	/**
	 * A string rather than a boolean; no value is interpreted here.
	 */
	private String autoDial;
	private String companyName;
	private String website;
	private String country;
	private String state;
	private String city;
	/**
	 * Each getter returns the stored reference. Strings cannot change, so a caller cannot alter
	 * the lead through it.
	 */
	public String getLeaadId() {
		return leaadId;
	}
	public void setLeaadId(String leaadId) {
		this.leaadId = leaadId;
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
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String getLeadProcessStatus() {
		return leadProcessStatus;
	}
	public void setLeadProcessStatus(String leadProcessStatus) {
		this.leadProcessStatus = leadProcessStatus;
	}
	public String getStaffId() {
		return staffId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getSheduleDate() {
		return sheduleDate;
	}
	public void setSheduleDate(String sheduleDate) {
		this.sheduleDate = sheduleDate;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getLeadState() {
		return leadState;
	}
	public void setLeadState(String leadState) {
		this.leadState = leadState;
	}
	public String getLeadType() {
		return leadType;
	}
	public void setLeadType(String leadType) {
		this.leadType = leadType;
	}
	public String getTallyCalletId() {
		return tallyCalletId;
	}
	public void setTallyCalletId(String tallyCalletId) {
		this.tallyCalletId = tallyCalletId;
	}
	public String getAutoDial() {
		return autoDial;
	}
	public void setAutoDial(String autoDial) {
		this.autoDial = autoDial;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
