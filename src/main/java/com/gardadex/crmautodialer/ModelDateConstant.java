package com.gardadex.crmautodialer;

/**
 * Holds one date and its count, both kept as strings exactly as set.
 */
public class ModelDateConstant {

	private String ctDate;
	private String ctCount;
	/**
	 * @return the ctDate
	 */
	public String getCtDate() {
		return ctDate;
	}
	/**
	 * @param ctDate the ctDate to set
	 */
	public void setCtDate(String ctDate) {
		this.ctDate = ctDate;
	}
	/**
	 * @return the ctCount
	 */
	public String getCtCount() {
		return ctCount;
	}
	/**
	 * @param ctCount the ctCount to set
	 */
	public void setCtCount(String ctCount) {
		this.ctCount = ctCount;
	}
}
