/*
 * Shows the user's account groups in a RecyclerView, loads them through an AccountsLoader on the
 * host activity's loader manager, and lets the user enter an edit mode whose changes are sent to
 * AccountsUpdateService. Loads start in onViewCreated and repeat in onResume after each pause.
 * Results arrive in AccountsCallbacks, which either fills the adapter or shows the empty message.
 * The service's reply reaches processResponse through the host activity, which then ends edit
 * mode. Static in-context navigation tables, rebuilt in onActivityCreated from the user's menu,
 * tell the activity which feature a row action opens, and setupAdBanner sizes and loads an
 * optional ad banner.
 */
package com.telvatra.godough.core.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.accounts.model.AccountUpdateRequest;
import com.telvatra.godough.core.accounts.model.AccountUpdateResponse;
import com.telvatra.godough.core.accounts.service.AccountsUpdateService;
import com.telvatra.godough.core.fragments.dialogs.SimpleDialogFragment;
import com.telvatra.godough.core.model.AdSize;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.model.UserMenu;
import com.telvatra.godough.core.navigation.FeatureNavigatorFascade;
import com.telvatra.godough.core.navigation.model.NavSubType;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.Accessibility;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.widgets.AdWebView;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.CookieUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class AccountsFragment extends GoDoughFragment implements
		AccountGroupsListAdapterCallbacks {

	private static final long serialVersionUID = 1L;
	/**
	 * Preference key recording that the intro dialog has been shown; hasSeenAccountDialog reads it
	 * and showAccountsIntroDialog sets it.
	 */
	public static final String NOT_FIRST_LOAD = AccountsFragment.class
			.getName() + ".NOT_FIRST_LOAD";
	/**
	 * Action set on the update service intent; the host activity registers its receiver for the
	 * same string.
	 */
	public static final String UPDATE_ACCOUNTS = AccountsFragment.class
			.getName() + ".UPDATE_ACCOUNTS";
	public static final String ACCOUNT_DATA = AccountsFragment.class.getName()
			+ ".ACCOUNT_DATA";
	/**
	 * Account type, compared after upper-casing, whose accounts have no transaction list to open.
	 */
	private static final String ACCOUNT_NO_TRANSACTIONS = "OTHER";
	private static final String ACCOUNT_FRAGMENT_INFO_DIALOG = "ACCOUNT_FRAGMENT_INFO_DIALOG";

	private TextView emptyView;
	/**
	 * Pending edits keyed by String; replaced with an empty map when edit mode starts and with the
	 * adapter's map when Done is pressed.
	 */
	public HashMap<String, GoDoughAccount> accountsToUpdate;
	private RecyclerView recyclerView;

	private AccountGroupsListAdapter adapter;
	private RelativeLayout baseLayout;
	private AdWebView marketingWebView;
	/**
	 * Extra pixels added to the ad's pixel height in setupAdBanner.
	 */
	public static final int AD_BUFFER = 5;
	/**
	 * True when the next onResume must reload; onPause sets it, and onViewCreated clears it so the
	 * first resume does not load a second time.
	 */
	private boolean resetAdapter = true;
	/**
	 * Static, so it is shared by every instance and read by the activity through getInContextNav;
	 * keyed by menu item id and kept in insertion order.
	 */
	private static LinkedHashMap<Integer, InContextNavInfo> enabledNavMap = new LinkedHashMap<>();
	public static ArrayList<InContextNavInfo> enabledNavList = new ArrayList<>();
	
	Accessibility accessibility = Accessibility.getInstance();

	/**
	 * True from starting the update service until processResponse sees its reply, so onStart can
	 * show the progress dialog again; the retained instance keeps it across rotations.
	 */
	private boolean runningFavoriteTask = false;

	/**
	 * Loader callbacks bound to this fragment; they create the AccountsLoader and route its result
	 * into the adapter and the dialogs.
	 */
	private class AccountsCallbacks extends GoDoughLoaderCallback<AccountGroupList> {
		private static final long serialVersionUID = 1L;

		public AccountsCallbacks(Fragment fragment,
				AbstractActivity.SerializableRunnable runOnFinish) {
			super(fragment, runOnFinish);
		}

		@Override
		public Loader<AccountGroupList> onCreateLoader(int arg0, Bundle arg1) {
			return new AccountsLoader(AccountsFragment.this.getActivity());
		}

		@Override
		public void onLoadComplete(Loader<AccountGroupList> loader,
				AccountGroupList result) {
			// The adapter is cleared before every result so a reload replaces rows instead of
			// adding to them.
			AccountsFragment.this.adapter.clear();
			if (result.getAccountGroups() != null
					&& result.getAccountGroups().size() > 0) {
				AccountsFragment.this.adapter.addAccountGroups(result);
				AccountsFragment.this.dismissLoadingDialog();
				// The intro dialog is offered only once groups exist, and only until the
				// preference marks it seen.
				if (!AccountsFragment.this.hasSeenAccountDialog())
					AccountsFragment.this.showAccountsIntroDialog();
			} else {
				// With no groups, passing false hides the list and shows the "accounts not found"
				// text.
				AccountsFragment.this.onListVisibilityChange(false, false);
				AccountsFragment.this.dismissLoadingDialog();
			}
		}

		@Override
		public void onLoadError(Loader<AccountGroupList> loader,
				GoDoughException exception) {
			// handleGeneralError reports the failure first; onLoadErrorHandled then only hides the
			// progress dialog.
			handleGeneralError(exception);
			onLoadErrorHandled(loader, exception);
		}

		@Override
		public void onLoadErrorHandled(Loader<AccountGroupList> loader,
				GoDoughException exception) {
			AccountsFragment.this.dismissLoadingDialog();
		}

		@Override
		public void onLoaderReset(Loader<AccountGroupList> loader) {
			AccountsFragment.this.adapter.clear();
		}
	}

	/**
	 * One in-context row action: its icon, menu item id, label string and the menu type that
	 * decides where it navigates.
	 */
	public class InContextNavInfo {

		private GoDoughMenuItem.Type GoDoughMenu;
		private int imageResource;
		private int inContextMenu;
		private int labelResource;

		public InContextNavInfo(int imageResource, int inContextMenu, int label,
				GoDoughMenuItem.Type GoDoughMenu) {
			this.imageResource = imageResource;
			this.inContextMenu = inContextMenu;
			this.labelResource = label;
			this.GoDoughMenu = GoDoughMenu;
		}

		public GoDoughMenuItem.Type getGoDoughMenu() {
			return GoDoughMenu;
		}

		public int getImageResource() {
			return imageResource;
		}

		public int getInContextMenu() {
			return inContextMenu;
		}

		public int getLabel() {
			return labelResource;
		}

		public void setGoDoughMenu(GoDoughMenuItem.Type GoDoughMenu) {
			this.GoDoughMenu = GoDoughMenu;
		}

		public void setImageResource(int imageResource) {
			this.imageResource = imageResource;
		}

		public void setInContextMenu(int menuItemId) {
			this.inContextMenu = menuItemId;
		}

		public void setLabel(int label) {
			this.labelResource = label;
		}
	}

	public interface OnAccountSelected {
		void onAccountSelected(GoDoughAccount ci);

		void onClickedAccountAction(int inContextMenu, GoDoughAccount ci);
	}
	
	/**
	 * Looks up the menu type for a menu item id; the id must be one added by
	 * cacheInContextMenuEnablement, since the entry is dereferenced directly.
	 */
	public static GoDoughMenuItem.Type getInContextNav(Integer item) {
		return enabledNavMap.get(item).getGoDoughMenu();
	}

	/**
	 * Rebuilds both static tables from scratch so a changed user menu leaves no stale actions.
	 * Entries are added in the order payments, deposit, transfers, and only for menus the user has
	 * active; with only TRANSFERS active, both tables hold a single transfers entry keyed by
	 * R.id.transfers_menu.
	 */
	private void cacheInContextMenuEnablement() {
		enabledNavList.clear();
		enabledNavMap.clear();
		UserMenu um = GoDoughApp.getUserSettings().getUserMenu();
		InContextNavInfo nav;
		if (um.isMenuActive(GoDoughMenuItem.Type.PAYMENTS)) {
			nav = new InContextNavInfo(R.drawable.ic_event_note_white,
					R.id.bill_pay_menu, R.string.accounts_incontext_pay,
					GoDoughMenuItem.Type.PAYMENTS);
			enabledNavMap.put(nav.getInContextMenu(), nav);
			enabledNavList.add(nav);
		}
		if (um.isMenuActive(GoDoughMenuItem.Type.RDA)) {
			nav = new InContextNavInfo(R.drawable.ic_camera_alt_white,
					R.id.deposit_menu, R.string.accounts_incontext_deposit,
					GoDoughMenuItem.Type.RDA);
			enabledNavMap.put(nav.getInContextMenu(), nav);
			enabledNavList.add(nav);
		}
		if (um.isMenuActive(GoDoughMenuItem.Type.TRANSFERS)) {
			nav = new InContextNavInfo(R.drawable.ic_swap_horiz_white,
					R.id.transfers_menu, R.string.accounts_incontext_transfer,
					GoDoughMenuItem.Type.TRANSFERS);
			enabledNavMap.put(nav.getInContextMenu(), nav);
			enabledNavList.add(nav);
		}
	}

	private boolean hasSeenAccountDialog() {
		return new PrefHandler(getContext()).getPreference(NOT_FIRST_LOAD, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cacheInContextMenuEnablement();
	}
	
	/**
	 * Shows a one-button dialog whose title and HTML message embed the user's label for the
	 * accounts menu.
	 */
	private void showAccountsIntroDialog() {
		List<DialogUtil.ButtonInfo> buttonInfo = new ArrayList<DialogUtil.ButtonInfo>();
		buttonInfo.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.btn_ok)));
		Spanned message = Html.fromHtml(getString(R.string.accounts_dialog_message, GoDoughApp.getUserSettings().getUserMenu().getAccounts().getText()));
		
		SimpleDialogFragment sd = SimpleDialogFragment.newInstance(
				getString(R.string.accounts_dialog_title, GoDoughApp.getUserSettings().getUserMenu().getAccounts().getText()), message, false);
		// The preference is set just before the dialog is added, and only when an activity is
		// attached; commitAllowingStateLoss lets the dialog be added even if this runs after the
		// activity saved its state, as a loader callback can.
		if (getActivity() != null) {
			new PrefHandler(getContext()).setPreference(NOT_FIRST_LOAD, true);
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(sd, ACCOUNT_FRAGMENT_INFO_DIALOG).commitAllowingStateLoss();
		}
	}

	/**
	 * True when the last cacheInContextMenuEnablement enabled at least one in-context action.
	 */
	public static boolean isInContextNavEnabled() {
		return enabledNavMap.size() > 0;
	}

	@Override
	public void onClickedAccount(GoDoughAccount account) {
		// The type is upper-cased with Locale.US, so "Other" and "other" both match; such accounts
		// get an explanatory dialog instead of navigation. Any other click requires the host
		// activity to implement OnAccountSelected.
		if (account.getAccountType().toUpperCase(Locale.US)
				.equals(ACCOUNT_NO_TRANSACTIONS)) {
			((AbstractActivity) getActivity()).showDialog(
					getString(R.string.account_no_transactions_title),
					getString(R.string.account_no_transactions));
		} else {
			((OnAccountSelected) getActivity()).onAccountSelected(account);
		}
	}

	@Override
	public void onClickedAccountAction(int resId, GoDoughAccount account) {
		((OnAccountSelected) getActivity()).onClickedAccountAction(resId, account);
	}

	public boolean isEditMode() {
		return adapter.isEditMode();
	}

	/**
	 * Shows the progress dialog, then starts or restarts loader 0 on the activity's loader manager
	 * with fresh callbacks.
	 */
	protected void loadData(View view)
	{
		if(getView() != null)
		{
			View v = getView();
		}
		showLoadingDialog();
		// The runOnFinish runnable handed to the callbacks posts a new loadData to the current
		// thread's looper instead of calling it inline.
		AccountsCallbacks callbacks = this.new AccountsCallbacks(
				this, new AbstractActivity.SerializableRunnable()
				{
					private static final long serialVersionUID = 1L;

					@Override
					public void run()
					{
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								loadData(getView());
							}
						});
					}
				});
		Loader<Object> loader = getActivity()
				.getSupportLoaderManager().getLoader(0);
		// initLoader creates the loader the first time; once one exists, restartLoader forces a
		// new fetch instead of redelivering the cached result.
		if (loader == null)
		{
			getActivity().getSupportLoaderManager()
					.initLoader(0, null, callbacks);
		}
		else
		{
			getActivity().getSupportLoaderManager().restartLoader(0, null,
					callbacks);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(adapter != null)
			adapter.onConfigChange();
		// Ad visibility follows the tracking setting again each time the configuration changes.
		boolean allowAd = GoDoughApp.getSettings().allowTrackingAd();
		int visibility = allowAd ? View.VISIBLE : View.GONE;
		marketingWebView.setVisibility(visibility);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the adapter, the edit state and runningFavoriteTask across
		// rotations.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		adapter = new AccountGroupsListAdapter(getActivity(), this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the ActionBar menu
		inflater.inflate(R.menu.account_action_bar, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept in baseLayout so onViewCreated can find the recycler view in
		// it.
		baseLayout = (RelativeLayout) inflater.inflate(
				R.layout.accounts_fragment, container, false);
		emptyView = (TextView) baseLayout.findViewById(R.id.empty_account_list);
		marketingWebView = (AdWebView) baseLayout
				.findViewById(R.id.marketing_view);
		// Stays hidden until setupAdBanner decides to show it.
		marketingWebView.setVisibility(View.GONE);
		setHasOptionsMenu(true);
		return baseLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Because the instance is retained, this runs when the fragment is finally destroyed, not
		// on each rotation.
		CookieUtils.clearWebViewCookies();
	}

	@Override
	public void onEditModeStart() {
		// Starts a fresh edit session and rebuilds the menu so Done replaces the edit item.
		accountsToUpdate = new HashMap<String, GoDoughAccount>();
		getActivity().invalidateOptionsMenu();
		Toast.makeText(getActivity(), R.string.save_edits_toast,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onListVisibilityChange(boolean empty,
			boolean unable_to_hide_accounts) {

		// When the first argument is true the list is shown and the message hidden; when it is
		// false the message shows. The second argument picks between the hidden-accounts prompt
		// and the not-found text.
		emptyView.setVisibility((empty) ? View.GONE : View.VISIBLE);
		emptyView
				.setText((unable_to_hide_accounts) ? R.string.select_hidden_accounts
						: R.string.accounts_not_found);
		recyclerView.setVisibility((empty) ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// Done: with pending changes, it sends them to the update service and waits for
		// processResponse; with none, it leaves edit mode at once.
		if (i == R.id.menu_done) {
			accountsToUpdate = adapter.getAccountsToUpdate();
			if (accountsToUpdate != null && accountsToUpdate.size() > 0) {
				runningFavoriteTask = true;
				showLoadingDialog(getString(R.string.accounts_updating));
				Intent updateAccountsIntent = new Intent(getContext(),
						AccountsUpdateService.class);
				AccountUpdateRequest accountUpdateRequest = new AccountUpdateRequest();
				// The request is built from the values of the adapter's map only, so the keys are
				// not sent.
				accountUpdateRequest.setAccountGroups(new ArrayList<>(adapter.getAccountsToUpdate().values()));
				updateAccountsIntent.putExtra(
						AccountsUpdateService.ACCOUNT_UPDATE_REQUEST,
						accountUpdateRequest);
				updateAccountsIntent.setAction(UPDATE_ACCOUNTS);
				getActivity().startService(updateAccountsIntent);
			} else {
				adapter.stopEditMode(true);
				getActivity().invalidateOptionsMenu();
			}
			return true;
		} else if (i == R.id.menu_edit_accounts) {
			adapter.onEditModeStart("Menu");
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		resetAdapter = true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Exactly one of Done and Edit is visible, depending on the adapter's edit mode.
		menu.findItem(R.id.menu_done).setVisible(adapter.isEditMode() ? true : false);
		menu.findItem(R.id.menu_edit_accounts).setVisible(!adapter.isEditMode() ? true : false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only after a pause, so returning to the screen refreshes the accounts.
		if (resetAdapter) {
			loadData(getView());
			resetAdapter = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restores the progress dialog while an update is still outstanding, for example after the
		// activity was stopped and restarted.
		if (runningFavoriteTask) {
			showLoadingDialog(getString(R.string.accounts_updating));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupAdBanner();

		recyclerView = (RecyclerView) baseLayout.findViewById(R.id.account_recycler_view);

		recyclerView.setHasFixedSize(false);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The list starts shown with the message hidden until the loader reports; loading here and
		// clearing resetAdapter keeps the following onResume from loading again.
		onListVisibilityChange(true, true);
		loadData(baseLayout);
		resetAdapter = false;
	}

	/**
	 * Ignores intents without an update response. On failure it shows the service's message and
	 * ends edit mode with false, on success with true, and in both cases it rebuilds the menu.
	 */
	public void processResponse(Intent resp) {
		if (resp.hasExtra(AccountsUpdateService.ACCOUNT_UPDATE_RESPONSE)) {
			runningFavoriteTask = false;
			AccountUpdateResponse accountsResponse = (AccountUpdateResponse) resp
					.getSerializableExtra(AccountsUpdateService.ACCOUNT_UPDATE_RESPONSE);
			dismissLoadingDialog();
			if (!accountsResponse.isWasSuccessful()) {
				((AbstractActivity) getActivity()).showDialog(
						getString(R.string.error),
						accountsResponse.getMessage());
				adapter.stopEditMode(false);
			} else {
				adapter.stopEditMode(true);
			}
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Ends edit mode with false, as after a failed update; the activity calls it when back is
	 * pressed during editing.
	 */
	public void reverseEdits() {
		adapter.stopEditMode(false);
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Acts only when tracking ads are allowed. It sizes the web view to the ad's pixel height plus
	 * AD_BUFFER, so a 50 px ad gets a 55 px view, then loads the ad URL built from the DIP
	 * dimensions.
	 */
	public void setupAdBanner() {
		if (GoDoughApp.getSettings().allowTrackingAd()) {
			AdSize adSize = (AdSize) FeatureNavigatorFascade.getFeatureObject(
					NavigationConfig.NavType.ACCOUNTS, NavSubType.SubType.AD_SIZE);
			ViewGroup.LayoutParams params = marketingWebView.getLayoutParams();
			// Add buffer to allow web view to grow 5 pixels to ensure that all
			// of the content is visible.
			params.height = adSize.getHeightInPixels() + AD_BUFFER;
			marketingWebView.setLayoutParams(params);
			marketingWebView.setVisibility(View.VISIBLE);
			// View and setup ad
			String url = AbstractMobileApi.getAdUrl(adSize.getHeightInDIP(),
					adSize.getWidthInDIP());
			marketingWebView.loadUrl(url);
		}
	}
}
