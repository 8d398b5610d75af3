/*
 * Hosts the credit card payment screen and takes its PaymentFragment from the inflated layout,
 * then hands it to the base transaction activity as the target. The back key and the toolbar home
 * arrow both check whether the fragment's form holds data. If it does, they show a yes/no warning
 * instead of leaving, and only the yes button finishes the activity. Missing from-account or
 * to-account data is reported as an error dialog, and resetting the fields delegates to the
 * fragment's payAnother.
 */
package com.telvatra.godough.core.cards.payment

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.telvatra.godough.core.GoDoughTransactionActivity
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.util.DialogUtil
import com.telvatra.godough.core.util.DialogUtil.ButtonInfo
import com.telvatra.godough.core.util.DialogUtil.DialogParams

class PaymentFragmentActivity : GoDoughTransactionActivity() {

    private var paymentFragment: PaymentFragment? = null

    override fun getTargetFragment(): Fragment?
        = paymentFragment

    override fun actionButtonClickHandler() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only an intent that carries EXTRA_ACCOUNT turns on the toolbar arrow, and the flag is
        // set before super.onCreate runs.
        if (intent.getSerializableExtra(EXTRA_ACCOUNT) != null) {
            setShowArrowOnToolbar(true)
        }
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.credit_card_payment_activity)
        this.title = getString(R.string.card_pay_credit_card)
        supportActionBar!!.setHomeButtonEnabled(true)

        // The lookup must follow setContentView, because the fragment exists only once the layout
        // is inflated; a missing fragment leaves the field null.
        paymentFragment = supportFragmentManager.findFragmentById(R.id.credit_card_payment_fragment) as PaymentFragment?
        setTransactionFragment(paymentFragment)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is intercepted only while no confirmation is showing, and returning true consumes
        // the key so the activity stays open behind the warning.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isConfirmationShowing) {
            val paymentFragment = targetFragment as PaymentFragment
            if (paymentFragment.formHasData()) {
                showBackButtonWarningDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNoData(accountInfo: Any) {
        var header = ""
        var message = ""

        // Any value other than the two PaymentFragment markers returns early, so no dialog is
        // shown.
        if (accountInfo == PaymentFragment.ACCOUNT_NO_FROM_DATA) {
            header = getString(R.string.dg_error_title)
            message = getString(R.string.card_credit_payment_from_acc)
        } else if (accountInfo == PaymentFragment.ACCOUNT_NO_TO_DATA) {
            header = getString(R.string.dg_error_title)
            message = getString(R.string.card_credit_payment_to_acc)
        } else {
            return
        }

        showDialog(header, message)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is intercepted only when the arrow was enabled in onCreate; otherwise it
        // passes straight to the base handling.
        if (showBackArrowOnToolbar() && item.itemId == android.R.id.home) {
            val paymentFragment = targetFragment as PaymentFragment
            if (paymentFragment.formHasData()) {
                showBackButtonWarningDialog()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun resetFields() {
        // Assumes onCreate found the fragment; a null field throws here.
        paymentFragment!!.payAnother()
    }

    fun showBackButtonWarningDialog() {
        // -1 confirms the cancellation, -2 keeps the user on the form
        val buttons = ArrayList<ButtonInfo>()
        buttons.add(ButtonInfo(-1, getString(R.string.card_payment_button_yes_cancel)))
        buttons.add(ButtonInfo(-2, getString(R.string.card_payment_button_no)))

        val dialogParams = DialogParams(getString(R.string.card_payment_cancel_title),
                getString(R.string.card_payment_cancel_message), buttons)

        dialogParams.setOnDialogButtonClick(object : DialogUtil.OnDialogButtonClicked {
            private val serialVersionUID = 1L

            override fun onDialogButtonClicked(buttonInfo: ButtonInfo) {
                // Any other button id, including -2, leaves the activity running with the form
                // intact.
                if (buttonInfo.id == -1) {
                    finish()
                }
            }
        })
        showDialog(dialogParams)
    }

    companion object {
        /**
         * onCreate checks only whether this extra is present and never reads its value.
         */
        val EXTRA_ACCOUNT = "EXTRA_ACCOUNT"
    }

}
