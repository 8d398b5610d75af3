package com.telvatra.godough.core.accounts.statements.model;

import android.text.format.Formatter;
import android.util.Base64;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughType;

import java.io.File;

/**
 * A downloaded statement: the PDF as the server sends it, base64 encoded.
 */
public class StatementDetail implements GoDoughType {

	/**
	 * Directory the PDFs are written to for viewing and sharing (inside the FileProvider's
	 * cache-path). StatementCacheFileHandler points it at the running app's cache directory.
	 */
	public static File TEMP_STATEMENT_DIRECTORY;

	private String pdfFile;

	public String getPdfFile() {
		return pdfFile;
	}

	public void setPdfFile(String pdfFile) {
		this.pdfFile = pdfFile;
	}

	public byte[] getPdfBytes() {
		return Base64.decode(pdfFile, Base64.DEFAULT);
	}

	/**
	 * Size of the decoded PDF for display, for example "12 kB".
	 */
	public String getPdfFileSize() {
		return Formatter.formatShortFileSize(GoDoughApp.getApp(), getPdfBytes().length);
	}
}
