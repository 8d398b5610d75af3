/*
 * Shows the user's statement groups in an expandable list, loading them once through the
 * activity's loader manager and opening a detail screen when a statement row is tapped.
 * onCreateView builds the list and its listeners on the first call and then starts the load; later
 * calls return the same layout. When the load completes, the groups are stored in
 * accountStatements and an empty result swaps the list for an empty-state message. loadData then
 * binds the adapter and expands the group whose title matches extraAccount. expandedGroup is
 * shared by loadData and the expand listener, which keeps only the newest group open.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.core.accounts.statements.model.StatementGroup;
import com.telvatra.godough.core.accounts.statements.model.StatementResponse;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class StatementFragment extends GoDoughFragment {

    /**
     * Inflated once and kept across view re-creation; onCreateView returns this same instance each
     * time.
     */
    private View baseLayout;
    private ExpandableListView listView;
    private StatementExpandableListAdapter adapter;
    /**
     * Null until the first load completes; initLoaders treats null as the signal that loading is
     * still needed.
     */
    private ArrayList<StatementGroup> accountStatements;
    /**
     * Position of the open group, or -1 when none; written by loadData and by the expand listener.
     */
    private int expandedGroup = -1;
    /**
     * Account whose statement group should open after loading; set by the hosting activity and
     * matched by name in getStatementPosition.
     */
    public GoDoughAccount extraAccount;


    /**
     * Starts the statement load only while no statements are held, so calls after a successful
     * load do nothing.
     */
    private void initLoaders() {
        if(accountStatements == null) {
            showLoadingDialog();
            // Retries the load by posting another initLoaders call
            final AbstractActivity.SerializableRunnable retryAction = new AbstractActivity.SerializableRunnable() {
                private static final long serialVersionUID = 1L;

                @Override
                public void run() {
                    // Posting defers initLoaders to a later pass of the current thread's message
                    // queue instead of running it inside the callback that invoked the retry.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            initLoaders();
                        }
                    });
                }
            };


            GoDoughLoaderCallback<StatementResponse> loaderCallback = new GoDoughLoaderCallback<StatementResponse>(this, retryAction) {
                private static final long serialVersionUID = 1L;

                @Override
                public Loader<StatementResponse> onCreateLoader(int id, Bundle args) {
                    return new StatementAccountsLoader(getActivity());
                }

                @Override
                public void onLoadComplete(Loader<StatementResponse> loader, StatementResponse statementResponse) {
                    dismissLoadingDialog();
                    accountStatements = statementResponse.getStatements();
                    // An empty result hides the list and shows the empty-state text, and the
                    // server message replaces the layout's default text only when it is non-empty.
                    // loadData still runs and binds an adapter over the empty list.
                    if (accountStatements.size() == 0) {
                        listView.setVisibility(View.GONE);
                        TextView textView = baseLayout.findViewById(R.id.empty_statement_list);
                        if (!TextUtils.isEmpty(statementResponse.getMessage())) {
                            textView.setText(statementResponse.getMessage());
                        }
                        textView.setVisibility(View.VISIBLE);
                    }
                    loadData();
                }

                @Override
                public void onLoadErrorHandled(Loader<StatementResponse> loader,
                                               GoDoughException goDoughException) {
                    // Errors only close the loading dialog; accountStatements stays null, so a
                    // later initLoaders call will load again.
                    dismissLoadingDialog();
                }

                @Override
                public void onLoadError(Loader<StatementResponse> loader,
                                        GoDoughException goDoughException) {
                    // Unhandled errors take the same path as handled ones.
                    onLoadErrorHandled(loader, goDoughException);
                }

                @Override
                public void onLoaderReset(Loader<StatementResponse> loader) {

                }
            };
            // Uses the activity's loader manager with the activity's fixed loader ID; if a loader
            // with that ID already exists, initLoader reuses it instead of creating a new one.
            getActivity().getSupportLoaderManager().initLoader(StatementFragmentActivity.LOADER_ID_STATEMENT_ACCOUNTS, null, loaderCallback);
        }
    }

    /**
     * Rebuilds the adapter from accountStatements, then scrolls to and expands the group matching
     * extraAccount; with no match or no account, no group is opened.
     */
    private void loadData() {
        adapter = new StatementExpandableListAdapter(accountStatements, getContext());
        listView.setAdapter(adapter);
        expandedGroup = getStatementPosition(extraAccount, accountStatements);
        if(expandedGroup != -1) {
            listView.setSelection(expandedGroup);
            listView.expandGroup(expandedGroup);
        }
    }

    /**
     * Returns the index of the last group whose title equals the account name, because later
     * matches overwrite earlier ones; for example, titles A, B, A with name A give 2. Groups with
     * a null title are skipped, and a null account yields -1.
     */
    public int getStatementPosition(GoDoughAccount account, List<StatementGroup> statements) {
        int result = -1;
        if(account != null) {
            for (int i = 0; i < statements.size(); i++) {
                if (statements.get(i).getStatementTitle() != null && statements.get(i).getStatementTitle().equals(account.getName()))
                    result = i;
            }
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once; on later calls the stored layout is detached from its old
        // parent, since a view that already has a parent cannot be added to another container.
        if(baseLayout == null) {
            baseLayout = inflater.inflate(R.layout.statements_fragment, container, false);
            listView = baseLayout.findViewById(R.id.statements_list);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.expandable_list_view_indicator);
            // Tints the group indicator gray; SRC_ATOP keeps the drawable's shape while replacing
            // its colour.
            drawable.setColorFilter(ContextCompat.getColor(GoDoughApp.getApp(), R.color.grayIcon), PorterDuff.Mode.SRC_ATOP);
            listView.setGroupIndicator(drawable);
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes the click, so a group with no statements never
                    // expands and a dialog explains why instead. Returning false lets the list
                    // expand or collapse the group as usual.
                    if(adapter.getChildrenCount(groupPosition) == 0) {
                        AbstractActivity activity = (AbstractActivity)getActivity();
                        if(activity != null)
                            activity.showDialog(getString(R.string.statements_info_title), getString(R.string.statements_no_statements));

                        return true;
                    }
                    return false;
                }
            });
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapses the previously open group so that only the newest one stays
                    // expanded.
                    if (expandedGroup != -1 && groupPosition != expandedGroup) {
                        listView.collapseGroup(expandedGroup);
                    }
                    expandedGroup = groupPosition;
                }
            });
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    StatementDetailHeader statementDetailHeader = accountStatements.get(groupPosition).getStatementDetails().get(childPosition);

                    // Date groups get a numbered title built from the 1-based child position and
                    // the group title, so the first child uses 1; other groups reuse the group
                    // title unchanged.
                    statementDetailHeader.setStatementTitle(accountStatements.get(groupPosition).isDate() ?
                            getString(R.string.statements_for, String.valueOf(childPosition + 1),
                                    accountStatements.get(groupPosition).getStatementTitle())
                            : accountStatements.get(groupPosition).getStatementTitle());

                    statementDetailHeader.setTitleIsDate(accountStatements.get(groupPosition).isDate());
                    // The header, now carrying its title and date flag, is passed to the detail
                    // activity under the EXTRA_STATEMENT_DETAIL key.
                    Intent intent = new Intent(GoDoughApp.getApp(), StatementDetailFragmentActivity.class);
                    intent.putExtra("EXTRA_STATEMENT_DETAIL", statementDetailHeader);
                    getActivity().startActivity(intent);
                    return true;
                }
            });
            initLoaders();

        } else {
            if(baseLayout.getParent() != null) {
                ((ViewGroup)baseLayout.getParent()).removeView(baseLayout);
            }
        }
        return baseLayout;
    }

    /**
     * Must be called before the load completes for the matching group to open, since loadData
     * reads extraAccount only at that point.
     */
    public void setStatementAccount(GoDoughAccount extraAccount) {
        this.extraAccount = extraAccount;
    }
}
