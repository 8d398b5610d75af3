/*
 * Drives a screen that pays a credit card account from another of the user's accounts. onCreate
 * takes the card account and its CreditCardDetails from the host activity's intent. onCreateView
 * wires a from-account spinner, a pay-option spinner and a dollar amount field, and initLoaders
 * fills the from-account spinner through a loader whose callback keeps a placeholder row at
 * position 0. Choosing a pay option writes its amount into the field, while typing in the field
 * moves the selector to the editable option; detaching amountWatcher and the paySpinnerTouch and
 * abortAmountUpdate flags keep these two paths from triggering each other. The submit button
 * builds a CreditCardPayment that submitData sends through SubmitPaymentTask, and PaymentCallback
 * shows either an error dialog or a confirmation screen.
 */
package com.telvatra.godough.core.cards.payment

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.content.Loader
import com.telvatra.godough.core.AbstractActivity
import com.telvatra.godough.core.GoDoughApp
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment
import com.telvatra.godough.core.GoDoughTransactionActivity
import com.telvatra.godough.core.adapters.GoDoughAccountSpinnerArrayAdapter
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.cards.model.CreditCardDetails
import com.telvatra.godough.core.cards.model.CreditCardPayment
import com.telvatra.godough.core.cards.model.PaymentSelector
import com.telvatra.godough.core.cards.transactions.FromAccountsLoader
import com.telvatra.godough.core.model.GoDoughAccount
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback
import com.telvatra.godough.core.util.DialogUtil
import com.telvatra.godough.core.util.FormatUtil
import com.telvatra.godough.core.util.ThemeUtil
import com.telvatra.godough.core.widgets.ActionButton
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText
import com.telvatra.godough.error.GoDoughException

class PaymentFragment : GoDoughFloatingActionButtonFragment(), View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    private var fragment: PaymentFragment? = null
    /**
     * Created by initLoaders and reused by payAnother to restart the same loader, so payAnother
     * needs initLoaders to have run first.
     */
    private var fromCallbacks: GoDoughLoaderCallback<List<GoDoughAccount>>? = null
    /**
     * Host activity captured in onCreateView; setupFromAccountAdapter uses it as the adapter
     * context, so that method must run after the capture.
     */
    private var act: Activity? = null
    private var paySpinner: Spinner? = null
    private var amountEditText: FeatureDollarAmountEditText? = null
    private var amountTv: TextView? = null
    private var paymentSelector: PaymentSelector? = null
    private var paySelectLbl: TextView? = null
    private var creditCardPayment: CreditCardPayment? = null
    /**
     * Card being paid, read from the intent in onCreate; its id becomes the payment's destination.
     */
    internal lateinit var creditCardAccount: GoDoughAccount
    private var submitButton: ActionButton? = null
    /**
     * Set by onTouch and cleared by onItemSelected, so only a selection that follows a real touch
     * rewrites the amount field.
     */
    private var paySpinnerTouch = false
    private lateinit var creditCardDetails: CreditCardDetails
    private var paySelectorAdapter: PaySelectorAdapter? = null
    /**
     * Stays null until a non-placeholder row is picked; the amount field, the pay selector and the
     * submit button all depend on it.
     */
    internal var paymentFromAccount: GoDoughAccount? = null
    /**
     * Must be assigned before initLoaders runs, because onCreateLoader dereferences it with !!.
     */
    internal var paymentFragment: PaymentFragment? = null
    internal var fromAdapter: GoDoughAccountSpinnerArrayAdapter<GoDoughAccount>? = null
    /**
     * Holds the placeholder at index 0 followed by the loaded accounts, so spinner position 0
     * never means a real account.
     */
    internal var accountFromList: MutableList<GoDoughAccount>? = ArrayList()
    /**
     * Raised while the amount watcher selects the pay spinner in code, so that onItemSelected does
     * not write a preset amount over typed text.
     */
    private var abortAmountUpdate = false
    internal var paymentFrom: Spinner? = null

    /**
     * Kept after execute so that onStart can deliver a result that finished while the fragment was
     * stopped; the callbacks set it back to null.
     */
    protected var submitTask: SubmitPaymentTask? = null

    /**
     * Built fresh on every read: the payment message, a CRLF, then the update notice in bold. It
     * is used both on this form and on the confirmation view.
     */
    private val paymentMessage: SpannableStringBuilder
        get() {
            val paymentMsg = SpannableStringBuilder(getString(R.string.credit_card_payment_msg))
            paymentMsg.append("\r\n")

            val noticeSpan = SpannableString(getString(R.string.card_payment_update_notice))
            noticeSpan.setSpan(StyleSpan(Typeface.BOLD), 0, noticeSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            paymentMsg.append(noticeSpan)

            return paymentMsg
        }
    /**
     * When true, onCreateView skips loading accounts and onStart shows the processing dialog;
     * payAnother sets it back to false.
     */
    private var mfaTaskRunning = false

    /**
     * Shows the loading dialog and registers the from-accounts loader; the callbacks below dismiss
     * the dialog on success or on error.
     */
    internal fun initLoaders() {
        showLoadingDialog()
        // Retry action handed to the loader callback; it posts initLoaders to a Handler so the
        // retry runs later instead of inside the failing call.
        val restart = object : AbstractActivity.SerializableRunnable {
            override fun run() {
                val handler = Handler()
                handler.post(object : Runnable {
                    override fun run() {
                        initLoaders()
                    }
                })
            }
        }

        fromCallbacks = object : GoDoughLoaderCallback<List<GoDoughAccount>>(paymentFragment, restart) {

            override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<List<GoDoughAccount>> {
                return FromAccountsLoader(paymentFragment!!.requireContext())
            }

            override fun onLoadComplete(loader: Loader<List<GoDoughAccount>>?, goDoughAccounts: List<GoDoughAccount>?) {

                // The delivered list is cast and kept by reference, so the insert below changes
                // the loader's own list.
                accountFromList = goDoughAccounts as MutableList<GoDoughAccount>?

                this@PaymentFragment.dismissLoadingDialog()

                // Refreshes the enabled state of the controls now that loading is over.
                updateTransferDate()
                if (goDoughAccounts == null || goDoughAccounts.isEmpty()) {
                    //No data!
                    (activity as GoDoughTransactionActivity).onNoData(ACCOUNT_NO_FROM_DATA)
                    return
                } else {
                    // Inserts the placeholder only when it is missing, so a list object that is
                    // delivered again, already holding one, does not get a second.
                    if (!goDoughAccounts[0].name.equals(getString(R.string.credit_choose_an_account))) {
                        val defaultItem = GoDoughAccount().apply {
                            name = getString(R.string.credit_choose_an_account)
                        }
                        accountFromList!!.add(0, defaultItem)
                    }
                    // Replaces the adapter contents with the new list; it is the same adapter that
                    // setupFromAccountAdapter created.
                    fromAdapter!!.clear()
                    fromAdapter!!.addAll(accountFromList!!)
                    fromAdapter!!.notifyDataSetChanged()
                    val position: Int
                    val spinner: Spinner?
                    if (creditCardAccount != null) {
                        // With no account chosen yet, the spinner stays on the placeholder.
                        if (paymentFromAccount == null) {
                            return
                        }
                        // Looks up the earlier choice in the refreshed list so the selection
                        // survives a reload.
                        position = fromAdapter!!.getPosition(paymentFromAccount)
                        spinner = paymentFrom
                    } else {
                        position = if (extraAccount == null) {
                            return
                        } else {
                            getAccountPosition(extraAccount!!, accountFromList)
                        }
                        if (position == 0) {
                            //Account not found!!
                            accountNotFoundDialog(activity as AbstractActivity?, "transfers", GoDoughApp.getUserSettings().userMenu.transfers.text)
                        }
                        paymentFromAccount = fromAdapter!!.getItem(position)
                        spinner = paymentFrom
                    }
                    // The selection change reaches onItemSelected, which sets paymentFromAccount
                    // again for any position above 0.
                    spinner!!.setSelection(position)
                }
            }

            override fun onLoadError(loader: Loader<List<GoDoughAccount>>, e: GoDoughException) {
                // Reports the error first, then dismisses the loading dialog through
                // onLoadErrorHandled.
                handleGeneralError(e)
                onLoadErrorHandled(loader, e)
            }

            override fun onLoadErrorHandled(loader: Loader<List<GoDoughAccount>>, e: GoDoughException) {
                this@PaymentFragment.dismissLoadingDialog()
            }

            override fun onLoaderReset(loader: Loader<List<GoDoughAccount>>) {

            }
        }
        // initLoader reuses a loader already registered under this id; payAnother uses
        // restartLoader to force a fresh load.
        activity!!.supportLoaderManager.initLoader(LOADER_ID_FROM, null, fromCallbacks!!)
    }

    private fun setupFromAccountAdapter() {

        // Builds the adapter only once; later calls, including the second one in onCreateView and
        // the one in payAnother, just reattach it.
        if (fromAdapter == null) {
            val blankOption = GoDoughAccount().apply {
                name = getString(R.string.credit_choose_an_account)
            }

            accountFromList = ArrayList<GoDoughAccount>()
            accountFromList!!.add(blankOption)
            fromAdapter = GoDoughAccountSpinnerArrayAdapter<GoDoughAccount>(act, accountFromList, true, blankOption)
            // The placeholder fills the closed spinner but is hidden from the drop-down list.
            fromAdapter!!.setHideFirstRowInList(true)
        }
        paymentFrom!!.adapter = fromAdapter
    }

    private fun updatePaySelect() {
        val selector = paySpinner!!.selectedItem as PaymentSelector
        // Position 0 is the minimum due option from getPaymentTypes. If that amount is 0 or less,
        // for example 0 cents due, selection moves to the first entry whose isShowAmount is false
        // and the field is set to 0.
        if (paySpinner!!.selectedItemPosition == 0 && selector.amount <= 0) {
            //Select is at adjusted amount but there is no adjusted amount; select the next option.
            for (i in 0 until paySelectorAdapter!!.count) {
                if (!paySelectorAdapter!!.getItem(i)!!.isShowAmount) {
                    paySpinner!!.setSelection(i)
                    // The watcher is detached so this setText does not move the selection again.
                    amountEditText!!.removeTextChangedListener(amountWatcher)
                    amountEditText!!.setText(Integer.toString(0))
                    amountEditText!!.addTextChangedListener(amountWatcher)
                    return
                }
            }
        }
    }

    private val amountWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateSectionState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Ignores text changes before resume, such as a restored field value, so that only
            // edits made afterwards move the selector.
            if (!isResumed) {
                return
            }
            // Without more details the selector section is hidden, so there is nothing to sync.
            if (!creditCardDetails.showMoreDetails()) {
                return
            }
            val paySelectCount = paySelectorAdapter!!.count
            for (i in 0 until paySelectCount) {
                val tempPayment = paySelectorAdapter!!.getItem(i)!!
                if (tempPayment.isEditable) {
                    // Moves the selector to the first editable entry. Both flags are cleared so
                    // the resulting onItemSelected leaves the typed amount alone.
                    if (paySpinner!!.selectedItemPosition != i) {
                        //if the user interacts with the amount field, move the selection on the pay select box
                        abortAmountUpdate = true
                        paySpinnerTouch = false
                        paySpinner!!.setSelection(i)
                        abortAmountUpdate = false
                        // Refreshes control states after the selection moves.
                        updateSectionState()
                    }
                    return
                }
            }
        }
    }

    /**
     * Enables the controls step by step: the pay selector needs a from account and
     * showMoreDetails, the amount field needs a from account, and submit also needs non-empty
     * amount text.
     */
    private fun updateSectionState() {

        val showMoreDetails: Boolean
        if (paymentFromAccount != null) {
            showMoreDetails = creditCardDetails.showMoreDetails()
        } else {
            showMoreDetails = false
        }
        ThemeUtil.toggleViewState(showMoreDetails, paySpinner, paySelectLbl)

        ThemeUtil.toggleViewState(paymentFromAccount != null, amountEditText, amountTv)

        // Stops touch focus on the amount field until a from account exists.
        amountEditText!!.isFocusableInTouchMode = paymentFromAccount != null

        // Checks only that the text is non-empty, so "$0.00" still enables submit;
        // getValidationString then reports "Amount" because the cents are 0.
        val fieldsFilled = paymentFromAccount != null && !TextUtils.isEmpty(amountEditText!!.text.toString())
        ThemeUtil.toggleViewState(fieldsFilled, submitButton!!)
    }

    internal fun updateTransferDate() {
        updateSectionState()
    }

    /**
     * Lists the labels of the fields that fail validation, or returns null when both pass.
     */
    override fun getValidationString(): ArrayList<String>?
        {
            val result = ArrayList<String>()
            if (paymentFromAccount == null) {
                result.add("From Account")
            }
            if (amountEditText!!.cents <= 0) {
                result.add("Amount")
            }

            return if (result.size == 0) null else result
        }

    /**
     * True once a from account has been chosen; the amount alone does not count.
     */
    fun formHasData(): Boolean {
        return paymentFromAccount != null
    }

    /**
     * The order sets the spinner positions: minimum due at 0, which updatePaySelect checks, then
     * last statement balance, current card balance, and a specific amount last.
     */
    fun getPaymentTypes(creditCardDetails: CreditCardDetails, goDoughAccount: GoDoughAccount): ArrayList<PaymentSelector> {
        val ci = creditCardDetails
        val paymentTypes = ArrayList<PaymentSelector>()
        paymentTypes.add(PaymentSelector(ci.minimumPaymentAmount, getString(R.string.card_pay_minimum_due)))
        paymentTypes.add(PaymentSelector(ci.lastStatementBalance, getString(R.string.card_pay_last_balance)))
        paymentTypes.add(PaymentSelector(goDoughAccount.currentBalance, getString(R.string.card_pay_current_balance)))
        paymentTypes.add(PaymentSelector(0L, getString(R.string.card_pay_specific_amount), false, true))
        return paymentTypes
    }

    override fun onClick(v: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && activity!!.intent != null) {
            // onCreateView reads both lateinit fields, so the host intent must carry the account
            // under EXTRA_ACCOUNT with CreditCardDetails as its accountInfo.
            creditCardAccount = activity!!.intent.getSerializableExtra(EXTRA_ACCOUNT) as GoDoughAccount
            creditCardDetails = creditCardAccount.accountInfo as CreditCardDetails
            paySelectorAdapter = PaySelectorAdapter(requireContext(), getPaymentTypes(creditCardDetails, creditCardAccount))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        fragment = this

        act = activity

        val v = inflater.inflate(R.layout.credit_card_payment_fragment, container, false)

        (v.findViewById<View>(R.id.card_name) as TextView).text = creditCardAccount.name

        paymentFragment = this

        amountTv = v.findViewById<View>(R.id.tv_amount) as TextView
        amountEditText = v.findViewById<View>(R.id.amount_edit) as FeatureDollarAmountEditText

        // Prefills the minimum payment before the watcher is attached, matching pay option 0.
        amountEditText!!.setText(FormatUtil.formatToDollar(creditCardDetails.minimumPaymentAmount))
        amountEditText!!.addTextChangedListener(amountWatcher)

        paymentFrom = v.findViewById<View>(R.id.pay_from) as Spinner
        paymentFrom!!.onItemSelectedListener = this

        setupFromAccountAdapter()

        paySpinner = v.findViewById<View>(R.id.pay_selector) as Spinner

        val paySelectSection = v.findViewById<View>(R.id.pay_selector_section)
        // The selector section is hidden and left unwired unless the card reports more details.
        paySelectSection.visibility = if (!creditCardDetails.showMoreDetails()) View.GONE else View.VISIBLE
        if (creditCardDetails.showMoreDetails()) {
            paySpinner!!.adapter = paySelectorAdapter
            paySpinner!!.onItemSelectedListener = this
            // The touch listener sets paySpinnerTouch, which lets the next selection write its
            // amount.
            paySpinner!!.setOnTouchListener(this)
        }

        paySelectLbl = v.findViewById<View>(R.id.pay_selector_lbl) as TextView

        val paymentDetails = v.findViewById<View>(R.id.payment_details) as TextView
        paymentDetails.text = paymentMessage

        submitButton = v.findViewById<View>(R.id.btn_transfer) as ActionButton
        submitButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fromAccountId = paymentFromAccount!!.id
                val toAccountId = creditCardAccount.id
                // Amount is taken in cents from the field; paymentFromAccount is non-null here
                // because submit is enabled only when it is set.
                val amount = amountEditText!!.cents

                creditCardPayment = CreditCardPayment(fromAccountId, toAccountId, amount)
                submitData()
            }
        })

        // Runs only on a fresh view, so a restored selection is not overridden.
        if (savedInstanceState == null) {
            if (creditCardDetails.showMoreDetails()) {
                updatePaySelect()
            }
        }
        setupFromAccountAdapter()
        // Loads accounts unless mfaTaskRunning is set, in which case only control states are
        // refreshed.
        if (!mfaTaskRunning) {
            initLoaders()
        } else {
            updateTransferDate()
        }

        updateSectionState()

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Both spinners share this listener and are told apart by view id. Position 0 on the from
        // spinner is the placeholder and leaves paymentFromAccount unchanged.
        if (parent.id == paymentFrom!!.id) {
            if (position > 0 && position < fromAdapter!!.count) {
                paymentFromAccount = fromAdapter!!.getItem(position)
            }
        }

        if (parent.id == paySpinner!!.id && creditCardDetails.showMoreDetails()) {
            if (position < paySelectorAdapter!!.count) {
                // Only a touch-driven selection that is not being aborted rewrites the amount
                // field.
                if (paySpinnerTouch && !abortAmountUpdate) {
                    paymentSelector = paySelectorAdapter!!.getItem(position)
                    if (paymentSelector != null) {
                        // The watcher is detached while writing, or onTextChanged would pull the
                        // selector back to the editable entry.
                        amountEditText!!.removeTextChangedListener(amountWatcher)
                        // A preset with a positive amount, for example 12,500 cents, is written as
                        // dollars. Otherwise, such as a zero last statement balance, the field
                        // shows zero dollars.
                        if (paymentSelector!!.isShowAmount && paymentSelector!!.amount > 0) {
                            // paySpinner being set to an actual amount
                            amountEditText!!.setText(FormatUtil.formatToDollar(paymentSelector!!.amount))
                        } else {
                            // paySpinner being set to some sort of custom amount
                            amountEditText!!.setText(R.string.card_zero_dollars)
                        }
                        amountEditText!!.addTextChangedListener(amountWatcher)
                    }
                }
            }
        }

        // Clears the touch flag after every selection on either spinner, so the next selection
        // made in code does not count as the user's.
        paySpinnerTouch = false
        updateSectionState()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    override fun onStart() {
        super.onStart()

        if (!mfaTaskRunning) {
            if (submitTask == null) {
                return
            }
            // If the stored task has already finished, its error or result goes to its callback; a
            // task still running only brings back the processing dialog.
            if (submitTask!!.isCallbackComplete) {
                if (submitTask!!.hasError()) {
                    submitTask!!.callback.onError(submitTask!!.error)
                } else {
                    submitTask!!.callback.onSuccess(submitTask!!.result)
                }
                return
            }
        }
        showLoadingDialog(getString(R.string.card_ellipse_processing))
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        this.paySpinnerTouch = true
        // Returns false so the spinner still handles the touch and opens normally.
        return false
    }

    /**
     * Resets the form for another payment and reloads the source accounts with restartLoader so
     * the list is fresh.
     */
    fun payAnother() {
        mfaTaskRunning = false
        extraAccount = null
        paymentFromAccount = null
        // The watcher is still attached, so if the fragment is resumed and the selector is shown,
        // this clear moves the selection to the editable entry.
        amountEditText!!.setText("")

        accountFromList = ArrayList()
        setupFromAccountAdapter()
        updateTransferDate()
        updateSectionState()

        activity!!.supportLoaderManager.restartLoader(LOADER_ID_FROM, null, fromCallbacks!!)
    }

    protected fun submitData() {
        showLoadingDialog(getString(R.string.card_ellipse_processing))
        // A retry resubmits the same creditCardPayment object and replaces submitTask.
        val retry = object : AbstractActivity.SerializableRunnable {
            override fun run() {
                submitData()
            }
        }
        val callback = PaymentCallback(this, retry)
        submitTask = SubmitPaymentTask(creditCardPayment, callback)
        submitTask!!.execute()

    }

    /**
     * Results are shown only while the fragment has an activity; otherwise submitTask is kept and
     * not cleared.
     */
    internal inner class PaymentCallback(act: Fragment, retry: AbstractActivity.SerializableRunnable) : GoDoughSubmitTaskCallback<CreditCardPayment>(act, retry) {

        override fun onSuccess(result: CreditCardPayment) {
            val callbackActivity = activity as PaymentFragmentActivity?
            dismissLoadingDialog()
            if (callbackActivity != null) {
                if (!result.status!!.isSuccessful) {
                    var exceptionMessage =  result.status?.message
                    // A null message, the literal text "null" or a blank message is replaced by a
                    // generic failure string.
                    if (result.status?.message == null || result.status?.message == "null" || result.status?.message?.trim()?.length == 0) {
                        exceptionMessage = resources.getString(R.string.card_credit_payment_failed_no_message)
                    }
                    callbackActivity.showDialog(DialogUtil.DialogParams(getString(R.string.dg_error_title), exceptionMessage))
                } else {
                    val paymentSubmitButtons = ArrayList<DialogUtil.ButtonInfo>()
                    paymentSubmitButtons.add(DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)))

                    // The view creator reads card name, confirmation number, source account and
                    // amount when the dialog builds its view, not when the callback runs.
                    val successDialog = DialogUtil.DialogParams(getString(R.string.card_title_payment_submitted),object : DialogUtil.ViewCreator{
                        override fun createView(): View {
                            val layoutInflater = LayoutInflater.from(context)
                            val paymentSubmittedView = layoutInflater.inflate(R.layout.credit_card_payment_submitted, RelativeLayout(activity), false)
                            (paymentSubmittedView.findViewById<View>(R.id.card_name) as TextView).text = creditCardAccount.name.trim()
                            (paymentSubmittedView.findViewById<View>(R.id.confirm_number) as TextView).text = result.status?.confirmationNumber
                            (paymentSubmittedView.findViewById<View>(R.id.payment_from) as TextView).text = paymentFromAccount!!.name.trim()
                            (paymentSubmittedView.findViewById<View>(R.id.amount) as TextView).text = FormatUtil.formatToDollar(result.amount)

                            (paymentSubmittedView.findViewById<View>(R.id.amount) as TextView).setTextColor(FormatUtil.amountColor(result.amount))
                            (paymentSubmittedView.findViewById<View>(R.id.payment_details) as TextView).text = paymentMessage

                            return paymentSubmittedView
                        }
                    }, paymentSubmitButtons)
                    callbackActivity.showConfirmationScreen(R.id.layout, successDialog)
                }

                submitTask = null
            }
        }

        override fun onError(e: GoDoughException): Boolean {
            val callbackActivity = activity as PaymentFragmentActivity?
            if (callbackActivity != null) {
                dismissLoadingDialog()
                // The base handler gets the first chance; the generic error dialog appears only if
                // it returns false.
                if (!super.onError(e)) {
                    callbackActivity.showDialog(DialogUtil.DialogParams(getString(R.string.dg_error_title), e.message))
                }
                submitTask = null
            }
            // Always reports the error as handled, even with no activity attached.
            return true
        }

        override fun onProgressUpdate(progress: Int?) {

        }
    }

    companion object {
        /**
         * Loader id for the from-accounts loader, shared by initLoader in initLoaders and
         * restartLoader in payAnother.
         */
        private const val LOADER_ID_FROM = 1

        /**
         * Intent key that onCreate reads to get the serialized card account.
         */
        val EXTRA_ACCOUNT = "EXTRA_ACCOUNT"

        /**
         * Passed to the host activity's onNoData when no source accounts load.
         */
        val ACCOUNT_NO_FROM_DATA = "ACCOUNT_NO_FROM_DATA"
        val ACCOUNT_NO_TO_DATA = "ACCOUNT_NO_TO_DATA"
    }
}
