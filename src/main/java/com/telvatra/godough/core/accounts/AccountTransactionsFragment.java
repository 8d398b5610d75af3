/*
 * Shows one account's transactions. The account comes from saved state or the host intent and
 * feeds a paging adapter strategy. Each balance section in the header replaces the list with a
 * disclosure fragment. onPause marks the list for reload and onResume clears it and restarts
 * paging from the first record. The reload is skipped when the detail screen returns NO_REFRESH,
 * which onActivityResult records between those two calls.
 */
package com.telvatra.godough.core.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.model.GoDoughAccount;

/**
 * Paged transaction history of one account, under a header with its available and current
 * balances. A tap on a transaction opens its detail, a tap on a balance its disclosure.
 */
public class AccountTransactionsFragment extends GoDoughFragment {

	private static final long serialVersionUID = 1L;

	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	public static final String TAG = "AccountTransactionsFragment";
	/**
	 * Request code of the detail screen, and the result it gives when the list needs no reload.
	 */
	public static final int VIEW_TRANSACTION = 100;
	public static final int NO_REFRESH = 300;

	private GoDoughAccount account;
	private AccountTransactionAdapterStrategy strategy;
	private AccountTransactionAdapter<AccountTransaction> adapter;
	private ListView listView;
	private View layout;
	private boolean resetAdapter = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is checked first, so a recreated fragment keeps the account it showed.
		account = (GoDoughAccount) (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_ACCOUNT)
				? savedInstanceState.getSerializable(EXTRA_ACCOUNT)
				: getActivity().getIntent().getSerializableExtra(EXTRA_ACCOUNT));
		// Strategy and adapter share the same account and are built once per fragment instance,
		// surviving view recreation.
		strategy = new AccountTransactionAdapterStrategy(account, this);
		adapter = new AccountTransactionAdapter<>(getActivity(), strategy, R.layout.list_item_transparent, account);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set each time the view is made, so coming back from the disclosure restores the account
		// name.
		getActivity().setTitle(account.getName());
		layout = inflater.inflate(R.layout.account_transactions_fragment, container, false);

		// A section shows only when the account shows balances at all and that balance too; e.g.
		// showBalance true with available false hides only the available section.
		boolean showBalance = account.isShowBalance();
		setupBalance(R.id.available_balance_section, R.id.available_balance_label, R.id.available_balance,
				showBalance && account.isShowAvailableBalance(), account.getAvailableBalanceLabel(),
				account.getAvailableBalanceFormatted(), GoDoughAccount.BalanceType.AVAILABLE);
		setupBalance(R.id.current_balance_section, R.id.current_balance_label, R.id.current_balance,
				showBalance && account.isShowCurrentBalance(), account.getCurrentBalanceLabel(),
				account.getCurrentBalanceFormatted(), GoDoughAccount.BalanceType.CURRENT);

		listView = (ListView) layout.findViewById(R.id.list);
		listView.setAdapter(adapter);
		// The empty view shows while the adapter has no rows; transactionsDisabled reuses it for
		// the server message.
		listView.setEmptyView(layout.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Any other row object the adapter returns is ignored.
				if (item instanceof AccountTransaction) {
					Intent intent = new Intent(getActivity(), AccountTransactionDetailActivity.class);
					intent.putExtra(AccountTransactionDetailActivity.EXTRA_TRANSACTION, (AccountTransaction) item);
					// Started from the fragment so the result reaches this fragment's
					// onActivityResult with VIEW_TRANSACTION.
					startActivityForResult(intent, VIEW_TRANSACTION);
				}
			}
		});
		return layout;
	}

	private void setupBalance(int sectionId, int labelId, int valueId, boolean show, String label, String value,
							  final GoDoughAccount.BalanceType type) {
		// The listener is set even on a hidden section; a GONE view receives no taps.
		View section = layout.findViewById(sectionId);
		section.setVisibility(show ? View.VISIBLE : View.GONE);
		((TextView) layout.findViewById(labelId)).setText(label);
		((TextView) layout.findViewById(valueId)).setText(value);
		section.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDisclosure(type);
			}
		});
	}

	private void showDisclosure(GoDoughAccount.BalanceType type) {
		Bundle args = new Bundle();
		args.putSerializable(AvailableBalanceDisclosureFragment.ACCOUNT, account);
		// Sent as an ordinal, so reordering BalanceType changes which balance a given number
		// means.
		args.putInt(AvailableBalanceDisclosureFragment.BALANCE_TYPE, type.ordinal());
		AvailableBalanceDisclosureFragment disclosure = new AvailableBalanceDisclosureFragment();
		disclosure.setArguments(args);
		// Replacing R.id.container swaps out the list, and the back stack entry lets Back return
		// to it.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, disclosure, AvailableBalanceDisclosureFragment.TAG)
				.addToBackStack(AvailableBalanceDisclosureFragment.TAG)
				.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before onResume, so returning unchanged from the detail keeps the loaded pages.
		if (requestCode == VIEW_TRANSACTION && resultCode == NO_REFRESH) {
			// onPause set the flag before the detail opened; clearing it here makes onResume skip
			// the reload.
			resetAdapter = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any pause, such as a rotation or leaving the app, marks the list for a full reload on
		// the next resume.
		resetAdapter = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resetAdapter) {
			// Reload from the first record.
			adapter.clear();
			// Rows are cleared and the strategy restarts from the first record before appending is
			// re-enabled and the list notified, so paging begins again from an empty list.
			strategy.setRestartRecords(true);
			adapter.restartAppending();
			adapter.notifyDataSetChanged();
			// Cleared so a further onResume without a pause does not reload again.
			resetAdapter = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so onCreate finds it first after recreation.
		outState.putSerializable(EXTRA_ACCOUNT, account);
	}

	/**
	 * Shows the server's message in place of the list when transactions are disabled.
	 */
	public void transactionsDisabled(String message) {
		// Needs the view, since listView and layout are assigned only in onCreateView.
		listView.setVisibility(View.GONE);
		TextView empty = (TextView) layout.findViewById(android.R.id.empty);
		empty.setText(message);
		empty.setVisibility(View.VISIBLE);
	}
}
