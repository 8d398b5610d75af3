/*
 * Holds the result of a statement load: the statement groups and an optional message that
 * StatementFragment shows when the list is empty.
 */
package com.telvatra.godough.core.accounts.statements.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

public class StatementResponse implements GoDoughType {

	private ArrayList<StatementGroup> statements;
	String message;

	public String getMessage() {
		return message;
	}

	public ArrayList<StatementGroup> getStatements() {
		return statements;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatements(ArrayList<StatementGroup> statements) {
		this.statements = statements;
	}
}
