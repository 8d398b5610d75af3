/*
 * A payee whose id and names are fixed by the constructor. Only nickname can change afterwards,
 * and firstName and lastName have no getters.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

@AutoTestClass
public class GoDoughPayee implements GoDoughType {
	private String id;
	private String firstName;
	private String lastName;
	private String nickname;

	/**
	 * Leaves every field null.
	 */
	public GoDoughPayee() {
	}

	public GoDoughPayee(String id, String firstName, String lastName) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
