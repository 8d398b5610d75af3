/*
 * Shows the user's bill-pay payees in a fast-scroll list and runs the add, edit, detail, delete
 * and filter flows around it. The list loads through a loader callback built in initLoaders, which
 * first runs when the fragment becomes visible with no adapter; each finished load replaces the
 * adapter and reapplies filterType. Child screens are started for a result: an OK result from add,
 * edit or detail restarts the same loader, while a filter result only refilters the current
 * adapter. Deletion runs PayeeDeleteTask after a confirm dialog and also restarts the loader on
 * success.
 */
package com.telvatra.godough.core.payments.payees;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.payments.model.Payees;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.telvatra.godough.core.payments.payees.utils.PayeeUtils;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class PayeesFragment extends GoDoughFragment  {

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a filter
	 * result, which refilters in place, from add, edit and detail results, which reload the list.
	 */
	public static final int PAYEE_FILTER_REQUEST = 0;
	public static final int PAYEE_EDIT_REQUEST = 1;	
	public static final int PAYEE_DETAILS_REQUEST = 2;	
	public static final int PAYEE_ADD_REQUEST = 3;
	/**
	 * Last filter chosen in PayeesFilterActivity; null means no filter. It is reapplied after
	 * every reload and sent to the filter screen as its starting value.
	 */
	String filterType;
	/**
	 * Set to this in onCreate so the anonymous loader callback can hand the fragment to the
	 * adapter.
	 */
	private PayeesFragment frag;
	private FastScrollRecyclerView listView;
	private TextView emptyView;
	private View layout;
	protected PayeesListAdapter adapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * initLoader and restartLoader both use this id, so they act on one loader in the activity's
	 * LoaderManager.
	 */
	private int LOADER_ID_PAYEE = 1;
	
	protected PayeeDeleteTask deleteTask;
	private Integer selectedItem;
	
	GoDoughLoaderCallback<Payees> payeesCallback;
	
	private void initLoaders(){
		showLoadingDialog();
		// The retry posts initLoaders to a Handler instead of calling it directly, so the callback
		// and loader are rebuilt on a later message-loop pass.
		AbstractActivity.SerializableRunnable retry = new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				Handler h = new Handler();
				h.post(new Runnable() {

					@Override
					public void run() {
						initLoaders();
					}
				});
			}
		};
		// Kept in a field because onActivityResult and the delete success path restart the loader
		// with this same callback.
		payeesCallback = new GoDoughLoaderCallback<Payees>(this, retry) {
			private static final long serialVersionUID = 1L;

			@Override
			public Loader<Payees> onCreateLoader(int id, Bundle args) {
				return new PaymentPayeesLoader(PayeesFragment.this.getActivity());
			}

			@Override
			public void onLoadComplete(Loader<Payees> loader, Payees result) {
				PayeesFragment.this.dismissLoadingDialog();
				List<BillPayPayees> pays = result.getPayees();
				// A null or empty list shows the empty view but still installs an empty adapter,
				// so later refilters and notifies have an adapter to act on.
				if (pays == null || pays.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					adapter = new PayeesListAdapter(frag, new ArrayList<BillPayPayees>());
				} else {
					emptyView.setVisibility(View.GONE);
					// Copies the payees into a new list so the adapter does not work on the list
					// held by the result.
					adapter = new PayeesListAdapter(frag, new ArrayList<BillPayPayees>(pays));
				}
				
				listView.setAdapter(adapter);
				// Each load builds a new, unfiltered adapter, so the saved filter is applied again
				// here.
				if(filterType != null)
					adapter.getFilter().filter(filterType);
				adapter.notifyDataSetChanged();
			}


			@Override
			public void onLoadError(Loader<Payees> loader, GoDoughException e) {
				handleGeneralError(e);
				onLoadErrorHandled(loader, e);
			}

			@Override
			public void onLoadErrorHandled(Loader<Payees> loader, GoDoughException e) {
				PayeesFragment.this.dismissLoadingDialog();
			} 

			@Override
			public void onLoaderReset(Loader<Payees> loader) {
			
			}
		};

		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_PAYEE, null, payeesCallback);
		
	}

	public void createNewPayee() {
		Intent intent = new Intent(GoDoughApp.getApp(), PayeeAddFragmentActivity.class);
		startActivityForResult(intent, PAYEE_ADD_REQUEST);
		
	}

	public void deletePayeeById(final String payeeId, final String payeeType) {
		showLoadingDialog(getString(R.string.ellipse_processing));
		AbstractActivity.SerializableRunnable retry = new AbstractActivity.SerializableRunnable() {

			@Override
			public void run() {
				deletePayeeById(payeeId, payeeType);

			}

		};
		GoDoughSubmitTaskCallback<PayeeStatus> callback = new PayeeDeleteCallback(this, retry);
		deleteTask = new PayeeDeleteTask(callback, payeeId,payeeType);
		deleteTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// The filter screen returns its choice as an extra, and it is applied to the current
		// adapter without reloading.
		if(resultCode == Activity.RESULT_OK && requestCode == PAYEE_FILTER_REQUEST){
			filterType = data.getStringExtra(PayeeFilterFragment.PAYEE_FILTER);
			if(adapter!=null)
				adapter.getFilter().filter(filterType);
		}
		// An OK result from add, edit or detail restarts the loader, so fresh data rebuilds the
		// adapter.
		if(resultCode == Activity.RESULT_OK && (requestCode == PAYEE_ADD_REQUEST || requestCode == PAYEE_EDIT_REQUEST||requestCode ==PAYEE_DETAILS_REQUEST)){
			showLoadingDialog();
			getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYEE, null, payeesCallback);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true); 
			frag = this; 
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.action_bar_payees_filter, menu);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.payments_payees_fragment, container, false);
		listView = ((FastScrollRecyclerView) layout.findViewById(R.id.list));
		mLayoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(mLayoutManager);
		emptyView =  (TextView) layout.findViewById(R.id.empty_view);
		View fab = layout.findViewById(R.id.payement_payees_fab);
		fab.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				createNewPayee();
			}
			
		});
		return layout;
	}
	
	public void onItemFavoritesClicked(BillPayPayees payee) {
		PayeeUtils.updateFavorites(payee);
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent intent;
		if (item.getItemId() == R.id.menu_filter_payees) {
			intent = new Intent(GoDoughApp.getApp(),PayeesFilterActivity.class);
			// Passes the current filter so the filter screen can start from it; with no filter the
			// extra is left out.
			if(filterType != null)
			intent.putExtra(PayeeFilterFragment.PAYEE_FILTER, filterType);
			startActivityForResult(intent,PAYEE_FILTER_REQUEST);
			return true;
		}		
		return false;
	}
	
	
	 public void onPayeeActionClicked(int action,BillPayPayees payee) {	
		// Edit and detail both pass the payee id and bill-pay type, which the target activities
		// read under their own keys.
		if (action == R.id.menu_payments_payee_edit) {
			Intent intent = new Intent(GoDoughApp.getApp(), PayeeEditFragmentActivity.class);
			intent.putExtra(PayeeEditFragmentActivity.PAYEE_ID, payee.getId());
			intent.putExtra(PayeeEditFragmentActivity.PAYEE_TYPE, payee.getBillPayType());
			startActivityForResult(intent, PAYEE_EDIT_REQUEST);
		} else if (action == R.id.menu_payments_payee_delete) {
			List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
			final String payeeId = payee.getId();
			final String payeeType = payee.getBillPayType();
			buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
			buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_cancel)));
			// The confirm message names the payee by nickname when one is set, otherwise by name.
			DialogUtil.DialogParams diagParams = new DialogUtil.DialogParams(getString(R.string.are_you_sure_title), getString(R.string.are_you_sure_msg,payee.getNickname()!=null?payee.getNickname():payee.getName()), buttons);
			diagParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
				@Override
				public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
					// Only the OK button deletes; the neutral cancel button does nothing.
					if (button.getId() == DialogInterface.BUTTON_POSITIVE) {
						deletePayeeById(payeeId,payeeType);
					}
				}
			});
			((AbstractActivity)getActivity()).showDialog(diagParams);
		}
	}
	
	public void onPayeeClicked(BillPayPayees payee) {
		Intent intent = new Intent(GoDoughApp.getApp(), PayeeDetailFragmentActivity.class);
		intent.putExtra(PayeeDetailFragmentActivity.PAYEE_ID, payee.getId());
		intent.putExtra(PayeeDetailFragmentActivity.PAYEE_TYPE, payee.getBillPayType());
		startActivityForResult(intent, PAYEE_DETAILS_REQUEST);
	}
	
	/**
	 * Handles the delete task's outcome for the enclosing fragment, dismissing the loading dialog
	 * before any other step.
	 */
	private class PayeeDeleteCallback extends GoDoughSubmitTaskCallback<PayeeStatus> {
		public PayeeDeleteCallback(Fragment target, AbstractActivity.SerializableRunnable onDialogDismiss) {
			super(target, onDialogDismiss);
		}
		@Override
		public boolean onError(GoDoughException e) {
			PayeesFragment.this.dismissLoadingDialog();
		    AbstractActivity activity = (AbstractActivity) PayeesFragment.this.getActivity();
		    if (activity != null) {
		        boolean suppressed = super.onError(e);
		        if (!suppressed) {
		            activity.showDialog(PayeesFragment.this.getString(R.string.dg_error_title),  e.getMessage());
		        }
		        deleteTask = null;
		    }
		    return true;
		}

		@Override
		public void  onSuccess(PayeeStatus result){
			PayeesFragment.this.dismissLoadingDialog();
			// A successful status reloads the payees; otherwise the result's message is shown in
			// an error dialog.
			if(result.isWasSuccessful()){
				if (PayeesFragment.this.getActivity() == null) return;
				Toast.makeText(PayeesFragment.this.getActivity(), "Payee Deleted", Toast.LENGTH_LONG).show();
				PayeesFragment.this.showLoadingDialog();
				PayeesFragment.this.getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYEE, null, payeesCallback);
				
				
				
			}else{
				AbstractActivity activity = (AbstractActivity) PayeesFragment.this.getActivity();
		        if (activity != null) {
		        	activity.showDialog(PayeesFragment.this.getString(R.string.dg_error_title), result.getMessage());
		        }
			}
			
		}

		@Override
		public void onProgressUpdate(Integer value) {}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first time the fragment becomes visible with no adapter it starts loading; on later
		// visibility the existing adapter is put back on the list.
		if(isVisibleToUser && adapter == null) initLoaders();
		else if(isVisibleToUser)
		listView.setAdapter(adapter);
	}
	
}
