package com.telvatra.godough.core.accounts.statements;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a downloaded statement PDF to the temp statement directory, where the view and share
 * actions hand it out through the FileProvider, and deletes those files again.
 */
public class StatementCacheFileHandler {

	private static final String DIRECTORY = "statements";

	private final StatementDetail statementDetail;
	private final Context context;
	private final StatementDetailHeader header;

	public StatementCacheFileHandler(StatementDetail statementDetail, Context context, StatementDetailHeader header) {
		this.statementDetail = statementDetail;
		this.context = context;
		this.header = header;
	}

	private static File directory(Context context) {
		StatementDetail.TEMP_STATEMENT_DIRECTORY = new File(context.getCacheDir(), DIRECTORY);
		return StatementDetail.TEMP_STATEMENT_DIRECTORY;
	}

	/**
	 * Saves the PDF under the header's file name. A detail without a PDF writes nothing.
	 */
	public void buildFiles() throws GoDoughException {
		if (statementDetail.getPdfFile() == null) {
			return;
		}
		File dir = directory(context);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, header.getFileName()))) {
			out.write(statementDetail.getPdfBytes());
		} catch (IOException e) {
			throw new GoDoughException("Could not save the statement", e, AbstractMobileApi.ECODE_IO);
		}
	}

	/**
	 * Deletes every cached statement file, so none is left for the next user.
	 */
	public static void deleteTempStatments() {
		File[] files = directory(GoDoughApp.getApp()).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
