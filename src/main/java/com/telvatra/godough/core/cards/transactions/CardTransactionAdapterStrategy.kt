/*
 * Supplies the paged card-transaction list with both its data and its rows: cacheInBackground
 * fetches one page from MobileApiCards starting at a record offset, and addContent fills a row for
 * each transaction. Section headers depend on pastHeaderSet, which persists across rows and pages
 * and is cleared only when restartRecords is set before the next fetch. Feature-disabled errors
 * are handed to a hosting CardTransactionsFragment so it can show the message in place of the
 * list.
 */
package com.telvatra.godough.core.cards.transactions

import android.app.Application
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telvatra.android.commons.adapter.CacheResults
import com.telvatra.godough.core.GoDoughApp
import com.telvatra.godough.core.adapters.GoDoughPositionalAdapterStrategy
import com.telvatra.godough.core.cards.MobileApiCards
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.cards.model.CardTransaction
import com.telvatra.godough.core.model.GoDoughAccount
import com.telvatra.godough.core.util.FormatUtil
import com.telvatra.godough.error.GoDoughFeatureDisabledException

class CardTransactionAdapterStrategy(private val account: GoDoughAccount, private val layoutID: Int, private var frag: Fragment?) : GoDoughPositionalAdapterStrategy<CardTransaction>(frag) {
    /**
     * Becomes true once the header for the first posted transaction has been placed, so later
     * posted rows get none.
     */
    private var pastHeaderSet: Boolean = false

    /**
     * Set by the host to reload from the first record; the next cacheInBackground consumes and
     * clears it.
     */
    var restartRecords = false

    /**
     * Returns false on both paths.
     */
    override fun onError(pendingView: View, e: Exception): Boolean {
        if (e is GoDoughFeatureDisabledException && frag is CardTransactionsFragment) {
            (frag as CardTransactionsFragment).transactionsDisabled(e.message ?: "")
        } else {
            handleGeneralError(e)
        }
        return false
    }

    /**
     * Uses the default transaction row layout.
     */
    constructor(account: GoDoughAccount, frag: Fragment) : this(account, R.layout.list_item_card_transactions, frag) {
        this.frag = frag
    }

    override fun addContent(inflater: LayoutInflater, parent: ViewGroup, ta: CardTransaction, transaction: CardTransaction?) {
        val convertView = inflater.inflate(layoutID, parent)

        val headerHolder = convertView.findViewById<View>(R.id.header_holder)

        // The first pending item and the first posted item start their own section
        if (transaction == null && ta.isPending) {
            ta.isHeader = true
        } else if (!pastHeaderSet && (transaction == null || transaction.isPending && !ta.isPending)) {
            ta.isHeader = true
            pastHeaderSet = true
        }

        // With rows pending, pending, posted, posted, the checks above flag the first and third
        // rows. A list whose first row is posted gets its header through the second check, because
        // transaction is null. Nothing here clears isHeader, so a transaction flagged once keeps
        // showing its header.
        headerHolder.visibility = if (ta.isHeader) View.VISIBLE else View.GONE
        if (ta.isHeader) {
            val headerView = headerHolder.findViewById<TextView>(R.id.trans_header)
            headerView.text = ta.getHeaderName(account)
        }

        val description = convertView.findViewById<TextView>(R.id.description)
        val amount = convertView.findViewById<TextView>(R.id.tv_amount)
        val balanceTV = convertView.findViewById<TextView>(R.id.tv_balance)

        description.text = ta.description

        var ref = ""
        // The reference is shown only when present and, once lowercased, different from the
        // not-available string; otherwise the field gets empty text.
        if (!TextUtils.isEmpty(ta.referenceNumber) && ta.referenceNumber!!.toLowerCase() != frag!!.getString(R.string.card_ref_num_not_available)) {
            ref = frag!!.getString(R.string.card_ref_number, ta.referenceNumber)
        }

        val referenceNumber = convertView.findViewById<TextView>(R.id.refNumber)
        referenceNumber.text = ref

        val dt = convertView.findViewById<TextView>(R.id.transdate)

        dt.text = ta.getPostDateFormatted()
        amount.text = ta.amountFormatted

        amount.setTextColor(FormatUtil.amountColor(ta.amount, ta.isCredit))
        val balanceString = ta.runningBalance.toString()

        // The balance is hidden for pending rows, when the account hides balances, or when the
        // value prints as "0".
        if (account.isShowBalance && !ta.isPending && balanceString != "0") {
            // Only a whole number with an optional minus sign, such as -125, counts as a real
            // balance. A string such as 12.5 shows the not-available label in black instead.
            val hasBal = Regex("(^-?[0-9]+\$)").matches(balanceString)
            val color: Int
            if (hasBal) {
                balanceTV.text = ta.getRunningBalanceFormatted()
                color = FormatUtil.amountColor(ta.runningBalance)
            } else {
                val app: Application = GoDoughApp.getApp()
                balanceTV.text = app.resources.getString(R.string.lbl_not_available)
                color = ContextCompat.getColor(GoDoughApp.getApp(), android.R.color.black)
            }
            // Either color is tinted by BALANCE_TINT, 0.5, before it is applied.
            balanceTV.setTextColor(FormatUtil.tintColor(color, BALANCE_TINT))
        } else {
            balanceTV.visibility = View.GONE
        }

    }

    @Throws(Exception::class)
    override fun cacheInBackground(startRecord: Int): CacheResults<CardTransaction> {
        // A negative start is clamped to 0, and a pending restart forces 0 whatever offset was
        // requested.
        var startRecord = startRecord
        if (restartRecords || startRecord < 0)
            startRecord = 0

        // Clearing pastHeaderSet lets the reloaded list place its posted-section header again.
        if (restartRecords) {
            restartRecords = false
            pastHeaderSet = false
        }

        // The response's more-records flag and next start record go into CacheResults to drive the
        // following page request.
        val results = MobileApiCards().getCreditCardTransactions(account.id, startRecord.toLong())
        return CacheResults(results.cardTransactions, results.isMoreRecords, results.nextStartRecord)
    }

    companion object {
        private const val BALANCE_TINT = 0.5f
    }
}
