/*
 * Shows the user's payments in a sticky-header list, loaded through a loader and narrowed by a
 * filter string built from two selections. initLoaders starts the load; on completion header rows
 * are inserted, the rows are wrapped in a PaymentsListAdapter and filtered with a JSON object
 * holding the historical and scheduled values. The filter, add, edit and detail screens are
 * started for a result: a filter result refilters the existing adapter, while the other three
 * restart the same loader. Deletion goes through a confirmation dialog, then a PaymentDeleteTask
 * whose callback reloads on success. adapter, the two filter values and paymentsCallback are
 * shared across these paths.
 */
package com.telvatra.godough.core.payments.payments;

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
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.android.widget.StickyHeaderRecyclerView;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.features.FeatureLayoutUtil;
import com.telvatra.godough.core.payments.PaymentsTabsFragmentActivity;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayment;
import com.telvatra.godough.core.payments.model.AbstractPaymentWithHeader;
import com.telvatra.godough.core.payments.model.PaymentsResults;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.utils.FeatureSettings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;
import com.telvatra.godough.utils.JHALogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsFragment extends GoDoughFragment {

    protected PaymentsListAdapter adapter;
    /**
     * Request codes that onActivityResult uses to tell the filter result apart from the add, edit
     * and detail results.
     */
    public final static int PAYMENTS_FILTER_REQUEST = 0;
    public final static int PAYMENTS_EDIT_REQUEST = 1;
    public final static int PAYMENTS_DETAILS_REQUEST = 2;
    public static final int PAYMENTS_ADD_REQUEST = 3;

    private RecyclerView listView;
    private TextView emptyView;
    /**
     * The same id goes to initLoader and to every restartLoader call, so a reload replaces the one
     * payments loader.
     */
    private int LOADER_ID_PAYMENTS = 0;
    GoDoughLoaderCallback<PaymentsResults> paymentsCallback;
    private View layout;
    private StickyHeaderRecyclerView stickyHeaderRecyclerView;
    /**
     * Set to this in onCreate and passed to each new PaymentsListAdapter.
     */
    private PaymentsFragment frag;
    protected PaymentDeleteTask deleteTask;
    /**
     * Null until a filter result arrives; defaultPaymentFilter treats null as "90".
     */
    String scheduledFilterValue;
    String historicalFilterValue;
    private Integer selectedItem;

    private LinearLayoutManager mLayoutManager;

    /**
     * Judges emptiness by the adapter's item count after filtering, not by the count argument, and
     * shows the empty view when no rows remain.
     */
    Filter.FilterListener paymentFilterListener = new Filter.FilterListener() {
        public void onFilterComplete(int count) {
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(TextView.VISIBLE);
            } else {
                emptyView.setVisibility(TextView.GONE);
            }
        }
    };

    /**
     * Applies the current selections, using "90" for any that are still null, which matches the
     * defaults PaymentsFilterFragment uses. Does nothing before an adapter exists.
     */
    private void defaultPaymentFilter() {
        JSONObject filter = new JSONObject();
        try {
            filter.put(PaymentsFilterFragment.PAYMENTS_HISTORICAL_FILTER, historicalFilterValue != null ? historicalFilterValue : PaymentsFilterFragment.PAYMENTS_FILTER_90);
            filter.put(PaymentsFilterFragment.PAYMENTS_SCHEDULED_FILTER, scheduledFilterValue != null ? scheduledFilterValue : PaymentsFilterFragment.PAYMENTS_FILTER_90);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adapter != null) {
            adapter.getFilter().filter(filter.toString(), paymentFilterListener);
        }
    }

    private void initLoaders() {
        // Dismissed in onLoadComplete or in onLoadErrorHandled.
        showLoadingDialog();
        // Given to the loader callback as its reload action. When run, it posts initLoaders to a
        // Handler on the current thread's looper, so the retry starts in a later message and not
        // inside the caller's stack.
        AbstractActivity.SerializableRunnable reloadRunnable = new AbstractActivity.SerializableRunnable() {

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

        paymentsCallback = new GoDoughLoaderCallback<PaymentsResults>(this, reloadRunnable) {
            private static final long serialVersionUID = 1L;

            @Override
            public Loader<PaymentsResults> onCreateLoader(int id, Bundle args) {
                // Each call to onCreateLoader for LOADER_ID_PAYMENTS builds a new loader.
                return new PaymentsLoader(getActivity());
            }

            @Override
            public void onLoadComplete(Loader<PaymentsResults> loader, PaymentsResults data) {
                // The load can finish after the fragment is detached; in that case nothing is
                // touched.
                if (getActivity() == null) return;
                dismissLoadingDialog();

                JHALogger.error("Payments Loader Ended OnComplete");

                List<AbstractPayment> payments = data.getPayments();
                FeatureSettings paymentFeatureSettings = new FeatureSettings();
                // Payment settings from the response are stored on every successful load, even
                // when there are no payments.
                paymentFeatureSettings.storePayementsSettings(data.getPaymentsSettings());

                // Only a non-empty list gets headers and the filter. An empty result still gets an
                // empty adapter, so setupListView and notifyDataSetChanged below have one to use.
                if (payments != null && payments.size() != 0) {
                    emptyView.setVisibility(TextView.GONE);
                    setupAdapterWithHeaders(payments);
                    defaultPaymentFilter();
                } else {
                    emptyView.setVisibility(TextView.VISIBLE);
                    adapter = new PaymentsListAdapter(frag, new ArrayList<AbstractPaymentWithHeader>());
                }

                setupListView();
                adapter.notifyDataSetChanged();
                // Reveals the layout that onCreateView hid before the first load.
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError(Loader<PaymentsResults> loader, GoDoughException exception) {
                // A disabled feature hides the tabs and replaces the content with the exception's
                // message; the cast assumes the host is a PaymentsTabsFragmentActivity.
                if (exception instanceof GoDoughFeatureDisabledException) {
                    ((PaymentsTabsFragmentActivity) getActivity()).showTabs(false);
                    String featureDisabledMsg = exception.getMessage();
                    FeatureLayoutUtil.setupFeatureMessageView((ViewGroup) layout, featureDisabledMsg);

                } else {
                    handleGeneralError(exception);
                }
                // Called in both branches, so the loading dialog is dismissed after any error.
                onLoadErrorHandled(loader, exception);
            }

            @Override
            public void onLoadErrorHandled(Loader<PaymentsResults> loader, GoDoughException exception) {
                JHALogger.error("Payments Loader OnErrorHandled");
                dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader<PaymentsResults> loader) {
            }
        };


        // initLoader reuses an existing loader with this id if there is one; otherwise it creates
        // one through onCreateLoader.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_PAYMENTS, null, paymentsCallback);
    }

    private void setupAdapterWithHeaders(List<AbstractPayment> payments) {
        ArrayList<AbstractPaymentWithHeader> headeredPayments = addHeaders(payments);
        // Copies the rows into a fresh list before handing it to the adapter.
        adapter = new PaymentsListAdapter(frag, new ArrayList<>(headeredPayments));
    }

    /**
     * Inserts header rows: an upcoming header (second argument false) first when the first payment
     * is not past, and a past header (second argument true) just before the first past payment.
     * Example: upcoming A, upcoming B, past C, past D gives upcoming header, A, B, past header, C,
     * D; past C, past D alone gives past header, C, D. An empty list gives an empty result. An
     * upcoming payment that comes after a past one gets no new header.
     */
    public ArrayList<AbstractPaymentWithHeader> addHeaders(List<AbstractPayment> payments) {
        ArrayList<AbstractPaymentWithHeader> returnPayments = new ArrayList<AbstractPaymentWithHeader>();
        if (payments.size() > 0) {
            boolean pastExists = false;

            AbstractPayment firstPayment = payments.get(0);
            // Header before upcoming payments, and another before the first past payment
            if (!firstPayment.isPast()) {
                returnPayments.add(new AbstractPaymentWithHeader(true, false));
            }
            for (AbstractPayment payment : payments) {
                if (payment.isPast() && pastExists == false) {
                    pastExists = true;
                    returnPayments.add(new AbstractPaymentWithHeader(true, true));
                }
                returnPayments.add(new AbstractPaymentWithHeader(payment));
            }
        }
        return returnPayments;
    }

    public void createNewPayment() {
        // Started for PAYMENTS_ADD_REQUEST; an OK result reloads the list.
        Intent addPaymentIntent = new Intent(GoDoughApp.getApp(), PaymentAddFragmentActivity.class);
        startActivityForResult(addPaymentIntent, PAYMENTS_ADD_REQUEST);
    }

    public void deletePaymentById(String paymentId, String paymentTimeframe) {
        // Dismissed by PaymentDeleteCallback in onSuccess or onError.
        showLoadingDialog(getString(R.string.ellipse_processing));

        // The reload action retries the same delete with the same id and timeframe.
        PaymentDeleteCallback taskCallback = new PaymentDeleteCallback(this, new AbstractActivity.SerializableRunnable() {

            @Override
            public void run() {
                deletePaymentById(paymentId, paymentTimeframe);
            }
        });

        // Kept in deleteTask; PaymentDeleteCallback.onError clears it.
        deleteTask = new PaymentDeleteTask(taskCallback, paymentId, paymentTimeframe);

        deleteTask.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Filter result: the new values replace the stored ones and refilter the current adapter
        // without a reload. A missing extra leaves that value null, and org.json removes a key
        // that is put with a null value, so the filter string then lacks that section.
        if (resultCode == Activity.RESULT_OK && requestCode == PAYMENTS_FILTER_REQUEST) {
            historicalFilterValue = data.getStringExtra(PaymentsFilterFragment.PAYMENTS_HISTORICAL_FILTER);
            scheduledFilterValue = data.getStringExtra(PaymentsFilterFragment.PAYMENTS_SCHEDULED_FILTER);

            JSONObject filter = new JSONObject();

            try {
                filter.put(PaymentsFilterFragment.PAYMENTS_HISTORICAL_FILTER, historicalFilterValue);
                filter.put(PaymentsFilterFragment.PAYMENTS_SCHEDULED_FILTER, scheduledFilterValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (adapter != null)
                adapter.getFilter().filter(filter.toString(), paymentFilterListener);
        }

        // An OK result from add, edit or detail may mean the data changed, so the loader restarts
        // and onLoadComplete rebuilds the list.
        if (resultCode == Activity.RESULT_OK && (requestCode == PAYMENTS_ADD_REQUEST || requestCode == PAYMENTS_EDIT_REQUEST || requestCode == PAYMENTS_DETAILS_REQUEST)) {
            showLoadingDialog();
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYMENTS, null, paymentsCallback);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called and adds the filter menu.
        setHasOptionsMenu(true);
        frag = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.action_bar_payees_filter, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.payments_fragment, container, false);

        listView = (RecyclerView) layout.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);

        emptyView = (TextView) layout.findViewById(R.id.empty_view);

        View addPaymentFAB = layout.findViewById(R.id.add_payement_fab);
        addPaymentFAB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createNewPayment();
            }
        });

        // An existing adapter means data is already loaded, so it is reattached without a new
        // load; otherwise the layout stays hidden until onLoadComplete.
        if (adapter == null) {
            layout.setVisibility(View.INVISIBLE);
            initLoaders();
        } else {
            setupListView();
        }

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Passes only the non-null selections; PaymentsFilterFragment defaults the others to "90".
        if (item.getItemId() == R.id.menu_filter_payees) {
            Intent intent = new Intent(GoDoughApp.getApp(), PaymentsFilterActivity.class);
            if (historicalFilterValue != null)
                intent.putExtra(PaymentsFilterFragment.PAYMENTS_HISTORICAL_FILTER, historicalFilterValue);
            if (scheduledFilterValue != null)
                intent.putExtra(PaymentsFilterFragment.PAYMENTS_SCHEDULED_FILTER, scheduledFilterValue);
            startActivityForResult(intent, PAYMENTS_FILTER_REQUEST);
            return true;
        }
        return false;
    }

    /**
     * Handles the edit and delete actions by menu item id; any other id does nothing.
     */
    public void onPaymentActionClicked(int menuItemId, final AbstractPayment payment) {

        if (menuItemId == R.id.menu_edit_payment) {
            Intent intent = new Intent(GoDoughApp.getApp(), PaymentEditFragmentActivity.class);
            intent.putExtra("PAYMENT_ID", payment.getPaymentId());
            startActivityForResult(intent, PAYMENTS_EDIT_REQUEST);
        } else if (menuItemId == R.id.menu_delete_payment) {
            List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();
            final String paymentId = payment.getPaymentId();
            // Captured before the dialog opens, so the click handler uses this payment's id and
            // timeframe.
            final String paymentType = payment.getPaymentTimeframe();
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
            buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_cancel)));
            DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.are_you_sure_title), getString(R.string.payment_are_you_sure_msg, payment.getPayeeDetails().getPayeeName()), buttons);
            params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {

                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonClicked) {
                    int buttonId = buttonClicked.getId();
                    // Only the OK button deletes; cancel does nothing here.
                    if (buttonId == DialogInterface.BUTTON_POSITIVE) {

                        deletePaymentById(paymentId, paymentType);
                    }

                }

            });
            AbstractActivity activity = (AbstractActivity) getActivity();
            activity.showDialog(params);
        }

    }

    public void onPaymentClicked(AbstractPayment payment) {
        // Started for PAYMENTS_DETAILS_REQUEST; an OK result reloads the list.
        Intent intent = new Intent(GoDoughApp.getApp(), PaymentDetailFragmentActivity.class);
        intent.putExtra("PAYMENT_ID", payment.getPaymentId());
        intent.putExtra("PAYMENT_TYPE", payment.getPaymentTimeframe());
        startActivityForResult(intent, PAYMENTS_DETAILS_REQUEST);
    }

    /**
     * Called after every load and whenever an existing adapter is reattached to a new view. The
     * list adapter is set first because the sticky header reads it back from listView and casts it
     * to HeaderIndexer, so the adapter class must implement that interface.
     */
    public void setupListView() {
        listView.setAdapter(adapter);

        stickyHeaderRecyclerView = (StickyHeaderRecyclerView) layout.findViewById(R.id.stickyListView);
        stickyHeaderRecyclerView.setIndexer((StickyHeaderRecyclerView.HeaderIndexer) listView.getAdapter());
        stickyHeaderRecyclerView.setRecyclerView(listView);
        stickyHeaderRecyclerView.setAdapter(adapter);

    }

    /**
     * Handles the delete task's result: a reported success shows a toast and restarts the payments
     * loader, and a reported failure shows the returned message.
     */
    private class PaymentDeleteCallback extends GoDoughSubmitTaskCallback<PaymentsStatus> {


        public PaymentDeleteCallback(Fragment fragment, AbstractActivity.SerializableRunnable reloadRunnable) {
            super(fragment, reloadRunnable);

        }

        @Override
        public void onSuccess(PaymentsStatus result) {
            dismissLoadingDialog();

            // The detached check comes after dismissLoadingDialog, so the dialog is closed either
            // way.
            if (result.isWasSuccessful()) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.payment_deleted), Toast.LENGTH_LONG).show();
                showLoadingDialog();
                getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYMENTS, null, paymentsCallback);
            } else {
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    String serverMsg = result.getMessage();
                    activity.showDialog(getString(R.string.dg_error_title), serverMsg);
                }
            }
        }

        @Override
        public boolean onError(GoDoughException e) {
            dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) getActivity();
            if (activity != null) {
                // The base class gets the first chance to handle the error; the message is shown
                // only when it does not handle it.
                boolean isQuestErrorHandled = super.onError(e);
                if (!isQuestErrorHandled) {
                    String serverMsg = e.getMessage();
                    activity.showDialog(getString(R.string.dg_error_title), serverMsg);
                }
                deleteTask = null;
            }
            // Reports the error as handled every time, even when the fragment is detached.
            return true;
        }

        @Override
        public void onProgressUpdate(Integer progress) {
        }

    }
}
