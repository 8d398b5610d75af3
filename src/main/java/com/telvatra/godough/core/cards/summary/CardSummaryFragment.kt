/*
 * Shows a credit card's summary screen, reloading the card details, the account and the recent
 * transactions through a loader each time the fragment resumes. onCreate takes the account from
 * saved state or the host activity's intent, and onCreateView hides the root ScrollView. When a
 * load completes, the callbacks replace creditCardDetails, account and adapter, then fill the
 * balance, payment and statement fields and add the transaction rows, which makes the root
 * visible. The resetAdapter flag decides whether the existing loader is destroyed, so that the
 * next resume fetches fresh data instead of reusing the last result.
 */
package com.telvatra.godough.core.cards.summary

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.content.Loader
import com.telvatra.godough.core.AbstractActivity
import com.telvatra.godough.core.GoDoughApp
import com.telvatra.godough.core.GoDoughFragment
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.cards.details.CreditCardDetailsFragmentActivity
import com.telvatra.godough.core.cards.details.CreditCardDetailsLoader
import com.telvatra.godough.core.cards.model.CardSummary
import com.telvatra.godough.core.cards.model.CardTransaction
import com.telvatra.godough.core.cards.model.CreditCardDetails
import com.telvatra.godough.core.cards.payment.PaymentFragmentActivity
import com.telvatra.godough.core.cards.transactions.CardTransactionsFragmentActivity
import com.telvatra.godough.core.model.GoDoughAccount
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback
import com.telvatra.godough.core.util.FormatUtil
import com.telvatra.godough.error.GoDoughException

class CardSummaryFragment : GoDoughFragment() {
    companion object {
        val TAG = "CardTransactionsFragment"
        val EXTRA_ACCOUNT = "EXTRA_ACCOUNT"
        /**
         * Id under which this screen's loader is registered with the host activity's loader
         * manager, so a later resume can find the same loader again.
         */
        val DATA_LOADER = 1000
    }

    private lateinit var account: GoDoughAccount
    /**
     * Assigned only in onLoadComplete, which is the only caller of the code that reads it, so it
     * is never read before the first load succeeds.
     */
    private lateinit var creditCardDetails: CreditCardDetails
    private lateinit var adapter: CardSummaryAdapter
    private lateinit var layout: ScrollView
    /**
     * True at start and after the pay button is tapped, so the next loadData destroys the old
     * loader and fetches again; any other resume reattaches to the existing loader and its last
     * result.
     */
    private var resetAdapter = true

    /**
     * When the label is shown but null or empty, the view keeps whatever text it already had
     * instead of being cleared.
     */
    private fun setBalanceLabel(view: TextView, label: String?, show: Boolean) {
        if (show) {
            view.visibility = View.VISIBLE
            if (label.isNullOrEmpty()) return
            view.text = label
        } else {
            view.visibility = View.GONE
        }
    }

    private fun setupDetailsAndBalances(parent: View) {
        val btnViewAll = parent.findViewById<TextView>(R.id.btn_show_all_details)
        // The listeners read account when tapped, so the other screens get the account from the
        // latest completed load.
        btnViewAll.setOnClickListener {
            val intent = Intent(GoDoughApp.getApp(), CreditCardDetailsFragmentActivity::class.java)
            intent.putExtra(CreditCardDetailsFragmentActivity.EXTRA_ACCOUNT, account)
            startActivity(intent)
        }

        val viewAllTransactions = parent.findViewById<TextView>(R.id.btn_show_all_trans)
        viewAllTransactions.setOnClickListener {
            val intent = Intent(GoDoughApp.getApp(), CardTransactionsFragmentActivity::class.java)
            intent.putExtra(CardTransactionsFragmentActivity.EXTRA_ACCOUNT, account)
            startActivity(intent)
        }

        btnViewAll.visibility = if (creditCardDetails.showMoreDetails()) View.VISIBLE else View.GONE

        //payment button
        var btn = parent.findViewById<TextView>(R.id.btn_pay_card)
        btn.setOnClickListener {
            val intent = Intent(GoDoughApp.getApp(), PaymentFragmentActivity::class.java)
            intent.putExtra(PaymentFragmentActivity.EXTRA_ACCOUNT, account)
            // Set before leaving so that onResume, on return from the payment screen, forces a new
            // load with the updated balances.
            resetAdapter = true
            startActivity(intent)
        }
        btn.visibility = if (creditCardDetails.showPayCard()) View.VISIBLE else View.GONE

        // Finds the same pay button again, and this assignment sets its final visibility: it is
        // also shown when the user's manage-cards menu is enabled, even if showPayCard is false.
        btn = parent.findViewById(R.id.btn_pay_card)
        btn.visibility = if (creditCardDetails.showPayCard() || GoDoughApp.getUserSettings().userMenu.manageCards.isEnabled) View.VISIBLE else View.GONE


        val str = getString(R.string.card_summary_payment_due_date_header, FormatUtil.formatToDollar(creditCardDetails.minimumPaymentAmount), FormatUtil.format(creditCardDetails.nextPaymentDate))
        // Both headers take the same amount and date; with daysPastDue 0 the regular header is
        // used, and with 3 the past-due one.
        var msg = if (creditCardDetails.daysPastDue > 0) {
            getString(R.string.card_summary_payment_past_due_date_header, FormatUtil.formatToDollar(creditCardDetails.minimumPaymentAmount), FormatUtil.format(creditCardDetails.nextPaymentDate))
        } else {
            str
        }

        var textView = parent.findViewById<View>(R.id.payment_due_date) as TextView
        textView.text = msg

        textView = parent.findViewById(R.id.available_balance)
        textView.text = account.getAvailableBalanceFormatted()
        textView.setTextColor(FormatUtil.amountColor(account.getAvailableBalance()))

        textView = parent.findViewById(R.id.available_balance_label)
        // Falls back to the default available-credit text when the account supplies no label.
        msg = account.getAvailableBalanceLabel() ?: getString(R.string.card_summary_available_credit)
        textView.text = msg

        // When balances are hidden, the current balance views keep their layout defaults.
        if (account.isShowBalance()) {
            //current balance
            val currentBalLbl = parent.findViewById<View>(R.id.current_balance_label) as TextView
            setBalanceLabel(currentBalLbl, account.getCurrentBalanceLabel(), account.isShowCurrentBalance())

            val currentBal = parent.findViewById<View>(R.id.current_balance) as TextView
            currentBal.text = account.getCurrentBalanceFormatted()
        }
        var tv = parent.findViewById<TextView>(R.id.last_payment_date)
        tv.text = FormatUtil.format(creditCardDetails.lastPaymentDate)

        tv = parent.findViewById(R.id.last_payment_amount)
        tv!!.text = FormatUtil.formatToDollar(creditCardDetails.lastPaymentAmount)
        tv.setTextColor(FormatUtil.amountColor(creditCardDetails.lastPaymentAmount))

        tv = parent.findViewById(R.id.last_statement_date)
        tv!!.text = FormatUtil.format(creditCardDetails.lastStatementDate)

        tv = parent.findViewById(R.id.last_statement_balance)
        tv!!.text = FormatUtil.formatToDollar(creditCardDetails.lastStatementBalance)
        tv.setTextColor(FormatUtil.amountColor(creditCardDetails.lastStatementBalance))

        tv = parent.findViewById(R.id.card_short_title)
        tv!!.text = account.getName()
    }

    private fun setupTransactionView(parent: View) {
        // Reveals the root that onCreateView made invisible, so the screen appears only after data
        // has loaded.
        parent.visibility = View.VISIBLE
        val emptyView = parent.findViewById<View>(R.id.empty_recents)

        setupDetailsAndBalances(parent)
        val transactionHolder = parent.findViewById<LinearLayout>(R.id.trans_holder)
        val buttonSection = parent.findViewById<FrameLayout>(R.id.trans_button_section)

        if (!adapter.isEmpty) {
            buttonSection.visibility = View.VISIBLE
            transactionHolder.visibility = View.VISIBLE
            emptyView.visibility = View.GONE

            // Clears rows from an earlier load so that reloading on each resume does not add the
            // same transactions twice.
            transactionHolder.removeAllViews()
            var count = adapter.count
            for (pos in 0 until count) {
                // Each row is inflated fresh with no view to reuse; with 3 transactions rows 0 to
                // 2 are added and only row 2 has its divider hidden.
                val v = adapter.getView(pos, null, transactionHolder)
                transactionHolder.addView(v)
                if (pos == adapter.count - 1) {
                    val divider = v.findViewById<TextView>(R.id.divider1)
                    divider.visibility = View.GONE
                }
            }
        } else {
            buttonSection.visibility = View.GONE
            transactionHolder.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }

    protected fun loadData() {
        // Given to the callbacks as their retry action; running it posts a new loadData call to
        // the current thread's looper instead of calling it directly.
        val runnable = object : AbstractActivity.SerializableRunnable {
            override fun run() {
                Handler().post(Runnable { loadData() })
            }
        }

        val callbacks = CreditCardDetailsCallbacks(this, runnable)
        // Destroys the loader only when one exists and a reset was requested; initLoader then
        // builds a new one through onCreateLoader, or else attaches these new callbacks to the
        // existing loader.
        if (activity!!.supportLoaderManager.getLoader<CardSummary>(DATA_LOADER) != null && resetAdapter) {
            activity!!.supportLoaderManager.destroyLoader(DATA_LOADER)
        }
        resetAdapter = false
        activity!!.supportLoaderManager.initLoader(DATA_LOADER, null, callbacks)
    }

    private inner class CreditCardDetailsCallbacks(frag: Fragment, retry: AbstractActivity.SerializableRunnable) : GoDoughLoaderCallback<CardSummary>(frag, retry) {
        override fun onLoadComplete(loader: Loader<CardSummary>, data: CardSummary) {
            dismissLoadingDialog()
            // The details are assigned first because setAccountInfo and setupTransactionView both
            // read them.
            creditCardDetails = data.getCardDetails()
            // The account as freshly loaded (its balances after a payment) replaces the intent's;
            // the details and payment screens are handed this one.
            account = data.getAccount() ?: account
            account.setAccountInfo(creditCardDetails)
            // A new adapter is built for each result, so rows from earlier loads are not reused.
            adapter = CardSummaryAdapter(requireContext(), data.getRecentTransactions())
            setupTransactionView(layout)
        }

        /**
         * Reports the error, then shares the dialog dismissal with onLoadErrorHandled; if the
         * first load fails, the root stays invisible.
         */
        override fun onLoadError(loader: Loader<CardSummary>, e: GoDoughException) {
            handleGeneralError(e)
            onLoadErrorHandled(loader, e)
        }

        override fun onLoadErrorHandled(loader: Loader<CardSummary>, e: GoDoughException) {
            dismissLoadingDialog()
        }

        override fun onLoaderReset(loader: Loader<CardSummary>) {
            // Empties the current adapter when the loader is reset, such as when loadData destroys
            // it.
            adapter.clear()
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<CardSummary> {
            // The loading dialog appears only when a new loader is created and is dismissed on
            // completion or error, so attaching to an existing loader shows none.
            showLoadingDialog()
            // The loader is built with the account held at that moment, which after the first load
            // is the freshly loaded one.
            return CreditCardDetailsLoader(requireContext(), account)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prefers the account stored in the saved-state bundle; otherwise the intent extra is cast
        // directly, which throws if the extra is absent.
        account = if (savedInstanceState != null && savedInstanceState.containsKey(CardSummaryFragment.Companion.EXTRA_ACCOUNT)) {
            savedInstanceState.getSerializable(CardSummaryFragment.Companion.EXTRA_ACCOUNT) as GoDoughAccount
        } else {
            activity!!.intent.getSerializableExtra(CardSummaryFragment.Companion.EXTRA_ACCOUNT) as GoDoughAccount
        }
        // Starts with an empty adapter so that a loader reset before the first load has something
        // to clear.
        adapter = CardSummaryAdapter(requireContext(), ArrayList<CardTransaction>())
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.credt_card_summary_fragment, parent, false)
        // The cast requires the layout's root to be a ScrollView.
        layout = v as ScrollView
        layout.visibility = View.INVISIBLE
        return layout
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reloads on every resume, including the return from the details, transactions and payment
     * screens.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }


    /**
     * Needs onCreateView to have run, because layout is read here, and it expects the layout to
     * contain a TextView with the platform empty id.
     */
    fun transactionsDisabled(msg: String) {
        val emptyView = layout.findViewById<TextView>(android.R.id.empty)
        emptyView.text = msg
        emptyView.visibility = View.VISIBLE
    }


}
