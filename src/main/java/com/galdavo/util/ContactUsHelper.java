/*
 * Holds an address, mobile number and email given at construction and returns them unchanged; the
 * class has no setters, so an instance never changes.
 */
package com.galdavo.util;

/**
 * The clinic's contact details, as the contact-us tab shows them.
 */
public class ContactUsHelper {

	private String address;
	private String mobileNumber;
	private String email;

	public ContactUsHelper(String address, String mobileNumber, String email) {
		this.address = address;
		this.mobileNumber = mobileNumber;
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getEmail() {
		return email;
	}
}
