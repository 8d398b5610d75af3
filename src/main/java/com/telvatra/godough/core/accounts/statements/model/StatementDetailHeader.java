package com.telvatra.godough.core.accounts.statements.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * One statement of a group: its id, date and the file name its PDF is cached under. The title is
 * filled in by the list before the detail screen opens.
 */
@AutoTestClass
public class StatementDetailHeader implements GoDoughType {

	private String statementId;
	private String statementTitle;
	private Calendar statementDate;
	private String fileName;
	private boolean titleIsDate;

	public String getStatementId() {
		return statementId;
	}

	public String getStatementTitle() {
		return statementTitle;
	}

	public void setStatementTitle(String statementTitle) {
		this.statementTitle = statementTitle;
	}

	public Calendar getStatementDate() {
		return statementDate;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isTitleIsDate() {
		return titleIsDate;
	}

	public void setTitleIsDate(boolean titleIsDate) {
		this.titleIsDate = titleIsDate;
	}
}
