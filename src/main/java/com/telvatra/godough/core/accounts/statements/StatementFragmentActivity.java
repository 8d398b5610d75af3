/*
 * Hosts the statement list screen: it inflates the layout that holds StatementFragment, sets the
 * title from the user's menu settings, and hands the fragment the account from the launching
 * intent.
 */
package com.telvatra.godough.core.accounts.statements;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.model.GoDoughAccount;

public class StatementFragmentActivity extends AbstractActivity {

	/**
	 * Loader ID the fragment uses with this activity's loader manager.
	 */
	public static final int LOADER_ID_STATEMENT_ACCOUNTS = 1;
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.statementGroups);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statements_activity);
		getSupportActionBar().setHomeButtonEnabled(true);
		// After setContentView, the fragment is looked up and given the account from
		// EXTRA_ACCOUNT, which is null when the extra is absent.
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getStatements().getText());
		((StatementFragment)getTargetFragment()).setStatementAccount((GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT));
	}
}
