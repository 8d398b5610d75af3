/*
 * Shows a read-only summary of one credit card account. onCreate reads the account from the host
 * activity's intent under EXTRA_ACCOUNT and takes its accountInfo as the card details.
 * onCreateView then inflates the layout and fills each TextView from those two objects, using
 * FormatUtil for dates, dollar amounts and amount colors. onCreateView relies on both fields being
 * set, so onCreate must run first, and the host intent must carry a GoDoughAccount whose
 * accountInfo is a CreditCardDetails.
 */
package com.telvatra.godough.core.cards.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telvatra.godough.core.GoDoughFragment
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.cards.model.CreditCardDetails
import com.telvatra.godough.core.model.GoDoughAccount
import com.telvatra.godough.core.util.FormatUtil

class CreditCardDetailsFragment : GoDoughFragment() {

    /**
     * Root of the inflated layout; it is replaced on each onCreateView and every field lookup goes
     * through it.
     */
    private var baseLayout: View? = null
    private var goDoughAccount: GoDoughAccount? = null
    private var creditCardDetails: CreditCardDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the extra is absent or is not a GoDoughAccount, so the fragment can
        // only be hosted by an activity whose intent carries this key.
        goDoughAccount = activity!!.intent.getSerializableExtra(EXTRA_ACCOUNT) as GoDoughAccount
        // This fragment handles card accounts only; any other accountInfo type makes this cast
        // throw.
        creditCardDetails = goDoughAccount!!.accountInfo as CreditCardDetails
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        baseLayout = inflater.inflate(R.layout.credit_card_details_fragment, container, false)

        ((baseLayout!!.findViewById(R.id.card_name)) as TextView).text = creditCardDetails!!.product

        // One holder variable is reused for every field, and each findViewById result is cast on
        // the assumption that the id names a TextView.
        var holder = baseLayout!!.findViewById(R.id.current_balance) as TextView
        holder.text = goDoughAccount!!.currentBalanceFormatted
        holder.setTextColor(FormatUtil.amountColor(goDoughAccount!!.currentBalance))

        holder = baseLayout!!.findViewById(R.id.current_balance_label) as TextView
        // When the account has no label text, the text already in the layout stays in place.
        setBalanceLabel(holder, goDoughAccount!!.currentBalanceLabel)

        holder = baseLayout!!.findViewById(R.id.available_balance) as TextView
        holder.text = goDoughAccount!!.availableBalanceFormatted
        holder.setTextColor(FormatUtil.amountColor(goDoughAccount!!.availableBalance))

        holder = baseLayout!!.findViewById(R.id.available_balance_label) as TextView
        setBalanceLabel(holder, goDoughAccount!!.availableBalanceLabel)

        holder = baseLayout!!.findViewById(R.id.last_statement_date) as TextView
        holder.text = FormatUtil.format(creditCardDetails!!.lastStatementDate)

        holder = baseLayout!!.findViewById(R.id.last_statement_balance) as TextView
        holder.text = FormatUtil.formatToDollar(creditCardDetails!!.lastStatementBalance)
        holder.setTextColor(FormatUtil.amountColor(creditCardDetails!!.lastStatementBalance))

        holder = baseLayout!!.findViewById(R.id.card_num) as TextView
        holder.text = creditCardDetails!!.maskedNumber

        holder = baseLayout!!.findViewById(R.id.payment_due_date) as TextView
        holder.text = FormatUtil.format(creditCardDetails!!.nextPaymentDate)

        holder = baseLayout!!.findViewById(R.id.min_payment_amount) as TextView
        holder.text = FormatUtil.formatToDollar(creditCardDetails!!.minimumPaymentAmount)
        holder.setTextColor(FormatUtil.amountColor(creditCardDetails!!.minimumPaymentAmount))

        // Days Past Due section.
        baseLayout!!.findViewById<View>(R.id.days_past_due_section).visibility =
                if (creditCardDetails!!.daysPastDue > 0) View.VISIBLE else View.GONE

        // The past-due fields are filled only when the section is shown. For example, with
        // daysPastDue 0 the section is hidden and both fields keep their layout text.
        if (creditCardDetails!!.daysPastDue > 0) {
            holder = baseLayout!!.findViewById(R.id.days_past_due) as TextView
            holder.text = creditCardDetails!!.daysPastDue.toString()

            holder = baseLayout!!.findViewById(R.id.past_due_amount) as TextView
            holder.text = FormatUtil.formatToDollar(creditCardDetails!!.pastDueAmount)
        }

        holder = baseLayout!!.findViewById(R.id.credit_limit_amount) as TextView
        holder.text = FormatUtil.formatToDollar(creditCardDetails!!.lineOfCreditLimit)
        holder.setTextColor(FormatUtil.amountColor(creditCardDetails!!.lineOfCreditLimit))

        holder = baseLayout!!.findViewById(R.id.last_payment_date) as TextView
        holder.text = FormatUtil.format(creditCardDetails!!.lastPaymentDate)

        holder = baseLayout!!.findViewById(R.id.last_payment_amount) as TextView
        holder.text = FormatUtil.formatToDollar(creditCardDetails!!.lastPaymentAmount)
        holder.setTextColor(FormatUtil.amountColor(creditCardDetails!!.lastPaymentAmount))

        holder = baseLayout!!.findViewById(R.id.interest_ytd) as TextView
        holder.text = FormatUtil.formatToDollar(creditCardDetails!!.interestPaidYearToDate)
        holder.setTextColor(FormatUtil.amountColor(creditCardDetails!!.interestPaidYearToDate))

        holder = baseLayout!!.findViewById(R.id.apr) as TextView
        // The value goes through %s followed by a literal percent sign, so 19.99 is shown as
        // "19.99%". The !! throws if the card has no APR.
        holder.text = String.format("%s%%", creditCardDetails!!.annualPercentageRate!!)

        // The loyalty points section is always hidden.
        baseLayout!!.findViewById<View>(R.id.loyalty_section).visibility = View.GONE

        return baseLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only non-empty text replaces the label, but the secondaryText color is always applied.
     * activity!! requires the fragment to be attached.
     */
    private fun setBalanceLabel(labelField: TextView, balanceLabel: String?) {
        if (balanceLabel != null && balanceLabel.length > 0) {
            labelField.text = balanceLabel
        }
        labelField.setTextColor(ContextCompat.getColor(activity!!, R.color.secondaryText))
    }

    companion object {

        /**
         * Intent extra key the host activity must use for the account that onCreate reads.
         */
        val EXTRA_ACCOUNT = "EXTRA_ACCOUNT"
        val TAG = "CreditCardDetailsFragment"
    }

}
