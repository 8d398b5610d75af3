/*
 * Hosts the statement detail fragment declared in its layout and shows a back arrow on the
 * toolbar.
 */
package com.telvatra.godough.core.accounts.statements;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.accounts.R;

/**
 * Show the details of a statement.
 */
public class StatementDetailFragmentActivity extends AbstractActivity {

    public static final String EXTRA_STATEMENT_DETAIL = "EXTRA_STATEMENT_DETAIL";

    @Override
    protected Fragment getTargetFragment() {
        // Looks up the fragment declared in the layout, so it can only be found after
        // setContentView in onCreate.
        return getSupportFragmentManager().findFragmentById(R.id.statement_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_detail_activity);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything; the menu items come from the fragment's own
        // onCreateOptionsMenu.
        return true;
    }

}
