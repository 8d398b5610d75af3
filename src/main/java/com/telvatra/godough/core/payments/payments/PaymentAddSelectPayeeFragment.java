/*
 * Lists the user's bill-pay payees so one can be chosen for a new payment. A loader fetches the
 * payees with the payment settings; when it completes, the settings are stored, an adapter is
 * built, and the layout, hidden until then, is shown. A floating button opens the add-payee
 * screen, and a successful result restarts the loader so the list refreshes. A tap on a row goes
 * through the adapter to onPayeeClicked, which hands the payee to the host activity.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.features.FeatureLayoutUtil;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.Payees;
import com.telvatra.godough.core.payments.payees.PayeeAddFragmentActivity;
import com.telvatra.godough.core.payments.payees.PaymentPayeesLoader;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.telvatra.godough.core.payments.utils.FeatureSettings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;
import com.telvatra.godough.utils.JHALogger;

import java.util.ArrayList;
import java.util.List;

public class PaymentAddSelectPayeeFragment extends GoDoughFloatingActionButtonFragment {

    /**
     * Request code for the add-payee screen, checked again in onActivityResult.
     */
    public static final int PAYEE_ADD_REQUEST = 3;
	public static final String TAG = PaymentAddSelectPayeeFragment.class.getSimpleName();
	GoDoughLoaderCallback<Payees> payeesCallback;
	private FastScrollRecyclerView listView;
	private TextView emptyView;
	/**
	 * The loader is registered on the activity's loader manager, so this id shares that space with
	 * any other loaders of the host.
	 */
	private int LOADER_ID_PAYEE = 100;

	private ViewGroup layout;
	protected PaymentAddSelectPayeeListAdapter adapter;
	/**
	 * Set in onCreate so that code inside the loader callback, where this is the callback, can
	 * pass the fragment to the adapter.
	 */
	private PaymentAddSelectPayeeFragment frag;

	private LinearLayoutManager mLayoutManager;

	private void initLoaders() {
		showLoadingDialog();

		// Retry runnable handed to the callback; when run, it posts initLoaders through a new
		// Handler on the looper of the thread that runs it.
		AbstractActivity.SerializableRunnable sr = new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void run() {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						initLoaders();
					}
				});
			}
		};

		payeesCallback = new GoDoughLoaderCallback<Payees>(this, sr) {
			private static final long serialVersionUID = 1L;

			@Override
			public Loader<Payees> onCreateLoader(int id, Bundle args) {
				FeatureSettings settings = new FeatureSettings();
				return new PaymentPayeesLoader(getActivity(), true, settings.getPaymentsSettings());
			}

			@Override
			public void onLoadComplete(Loader<Payees> loader, Payees result) {
				// Nothing is done if the fragment is no longer attached when the result arrives.
				if (getActivity() != null) {
					dismissLoadingDialog();
					List<BillPayPayees> billPayPayees = result.getPayees();
					FeatureSettings settings = new FeatureSettings();
					settings.storePayementsSettings(result.getPaymentsSettings());
					// A null or empty list shows the empty view but still sets an empty adapter,
					// so the list always has one.
					if (billPayPayees != null && billPayPayees.size() != 0) {
						emptyView.setVisibility(View.GONE);
						adapter = new PaymentAddSelectPayeeListAdapter(frag, new ArrayList<>(billPayPayees));
					} else {
						emptyView.setVisibility(View.VISIBLE);
						adapter = new PaymentAddSelectPayeeListAdapter(frag, new ArrayList<>());
					}
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadErrorHandled(Loader<Payees> loader, GoDoughException e) {
				dismissLoadingDialog();
			}

			@Override
			public void onLoadError(Loader<Payees> loader, GoDoughException e) {
				// A disabled feature shows its message in the layout; any other error gets the
				// general handling; both then dismiss the loading dialog through
				// onLoadErrorHandled.
				if (e instanceof GoDoughFeatureDisabledException) {
					FeatureLayoutUtil.setupFeatureMessageView(layout, e.getMessage());
				} else {
					handleGeneralError(e);
				}
				onLoadErrorHandled(loader, e);

			}

			@Override
			public void onLoaderReset(Loader<Payees> loader) {
			}
		};
		// initLoader reuses an existing loader with this id and redelivers its data, or creates
		// one through onCreateLoader.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_PAYEE, null, payeesCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = (ViewGroup) inflater.inflate(R.layout.payments_payees_fragment, container, false);

		listView = layout.findViewById(R.id.list);

        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);

		emptyView = layout.findViewById(R.id.empty_view);

        layout.findViewById(R.id.payement_payees_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNewPayee();
            }
        });

        // Kept invisible until data is bound, so a half-built list is not seen.
        layout.setVisibility(View.INVISIBLE);

        // When only the view is recreated and the fragment instance survives, the existing adapter
        // is reattached without loading again.
        if (adapter == null) {
			initLoaders();
		} else {
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			layout.setVisibility(View.VISIBLE);
		}
		return layout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == PAYEE_ADD_REQUEST) {
			// restartLoader drops the old loader and fetches again, so the new payee appears.
			getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYEE, null, payeesCallback);
		}
	}

	public void createNewPayee() {
        Intent intent = new Intent(GoDoughApp.getApp(), PayeeAddFragmentActivity.class);
		startActivityForResult(intent, PAYEE_ADD_REQUEST);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frag = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        JHALogger.error("On Destory called PaymentAddSelectPayeeFragement");
	}

	@Override
	protected ArrayList<String> getValidationString() {
		return null;
	}

	/**
	 * The host activity must implement OnPayeeSelected, otherwise this cast throws.
	 */
	public void onPayeeClicked(BillPayPayees item) {
		((OnPayeeSelected) getActivity()).onPayeeSelected(item);
	}

	public interface OnPayeeSelected {
		public void onPayeeSelected(BillPayPayees item);
	}
}
