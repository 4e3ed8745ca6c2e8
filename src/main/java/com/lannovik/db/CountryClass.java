/*
 * Immutable holder for one row of the Countries table; only the code and name can be read back.
 */
package com.lannovik.db;

/**
 * One country of the delivery list: its id, two-letter code, name and list group.
 */
public class CountryClass {
	private int id;
	private String countryCode;
	private String countryName;
	private int listNo;

	/**
	 * Values are stored as given, with no checks on code length or list group.
	 */
	public CountryClass(int id, String countryCode, String countryName, int listNo) {
		this.id = id;
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.listNo = listNo;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}
}
