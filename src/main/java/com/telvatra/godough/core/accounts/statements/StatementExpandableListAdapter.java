/*
 * Backs an expandable list in which each StatementGroup is a parent row showing its title, and
 * each StatementDetailHeader in the group is a child row. Children show the statement's localized
 * date, or a numbered label for groups marked as dates. Positions index straight into the list
 * given to the constructor, which is held by reference, so changes to it appear only after the
 * adapter is notified.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.core.accounts.statements.model.StatementGroup;
import com.telvatra.godough.core.util.DateUtils;

import java.util.ArrayList;

/**
 * Expandable list adapter showing statements grouped under their titles.
 */
public class StatementExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<StatementGroup> statementGroups;
	private LayoutInflater inflater;

	/**
	 * Constructs an ExpandableListAdapter.
	 * 
	 * @param statementGroups
	 *            - The groups and children in the list.
	 * @param context
	 *            - The current context
	 */
	public StatementExpandableListAdapter(ArrayList<StatementGroup> statementGroups, Context context) {
		this.statementGroups = statementGroups;
		this.context = context;
		// The inflater is fetched once and reused for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return statementGroups.get(groupPosition).getStatementDetails().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child and group id is 0; since hasStableIds returns false, the list does not rely
		// on them.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView date;

		if (convertView == null) {
			// Child rows reuse convertView and inflate only when none is supplied; the date text
			// is reset on every call, so a recycled row never keeps old text.
			convertView = inflater.inflate(R.layout.statements_child_item_1_line, parent, false);

		}
		StatementDetailHeader statementDetailHeader = statementGroups.get(groupPosition)
				.getStatementDetails().get(childPosition);
		date = (TextView) convertView.findViewById(R.id.statement_date);
		String dateString = DateUtils.getLocalizedDate(context, statementDetailHeader.getStatementDate().getTimeInMillis());
		// Groups marked as dates number their children from 1, so childPosition 2 gives the
		// statements_x string with "3"; other groups show the localized date.
		date.setText(statementGroups.get(groupPosition).isDate() ? context.getString(R.string.statements_x,
				String.valueOf(childPosition + 1)) : dateString);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return statementGroups.get(groupPosition).getStatementDetails().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return statementGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return statementGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Group rows ignore convertView and inflate a new view on every call.
		convertView = inflater.inflate(R.layout.statements_parent_item_1_line, parent, false);
		TextView title = null;
		title = (TextView) convertView.findViewById(R.id.accountName);
		title.setText(statementGroups.get(groupPosition).getStatementTitle());
		return convertView;
	}

	/**
	 * Typed form of getGroup for callers that need the StatementGroup itself.
	 */
	public StatementGroup getItem(int statementGroupIndex) {

		return statementGroups.get(statementGroupIndex);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;

	}
}
