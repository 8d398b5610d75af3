package com.telvatra.godough.core.accounts.statements.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * The statements of one account. When date is true the title itself is a date, so the
 * statements are listed by number instead of by date.
 */
@AutoTestClass
public class StatementGroup implements GoDoughType {

	private String statementTitle;
	private boolean date;
	private List<StatementDetailHeader> statementDetails;

	public String getStatementTitle() {
		return statementTitle;
	}

	public boolean isDate() {
		return date;
	}

	public List<StatementDetailHeader> getStatementDetails() {
		return statementDetails;
	}
}
