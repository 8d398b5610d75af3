package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

/**
 * The user's name, e-mail and eligible accounts for deposit registration.
 */
public class RDAUserRegistrationData implements GoDoughType {
	private String firstName;
	private String lastName;
	private String email;
	private ArrayList<RDARegistrationAccount> accounts;

	public RDAUserRegistrationData() {
	}

	/**
	 * The name and e-mail of previous with only the selected accounts.
	 */
	public RDAUserRegistrationData(RDAUserRegistrationData previous, ArrayList<RDARegistrationAccount> selectedAccounts) {
		this.firstName = previous.firstName;
		this.lastName = previous.lastName;
		this.email = previous.email;
		this.accounts = selectedAccounts;
	}

	public String getEmail() {
		return email;
	}

	public ArrayList<RDARegistrationAccount> getAccounts() {
		return accounts;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
