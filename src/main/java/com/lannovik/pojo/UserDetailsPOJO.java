/*
 * Mutable holder for the delivery form. Every text field stays null until its setter runs, so
 * readers must allow for missing values.
 */
package com.lannovik.pojo;

/**
 * The delivery details of the user. country is the index into CountriesHelper.getCountryList().
 */
public class UserDetailsPOJO {
	/**
	 * Free text as typed, with no format checks on phone, zip code or anything else here.
	 */
	private String firstName, lastName, company, street, zipCode, address, cityTown, state, phoneNO,
			howDidYouheard;
	/**
	 * 0 until set, which selects the first country in the list, not "no country".
	 */
	private int country;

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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityTown() {
		return cityTown;
	}

	public void setCityTown(String cityTown) {
		this.cityTown = cityTown;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPhoneNO() {
		return phoneNO;
	}

	public void setPhoneNO(String phoneNO) {
		this.phoneNO = phoneNO;
	}

	public String getHowDidYouheard() {
		return howDidYouheard;
	}

	public void setHowDidYouheard(String howDidYouheard) {
		this.howDidYouheard = howDidYouheard;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}
}
