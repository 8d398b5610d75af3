/*
 * Shows one account's card transactions in a ListView backed by a CardTransactionAdapter and a
 * CardTransactionAdapterStrategy. The account comes from saved state when present, otherwise from
 * the host activity's intent. Every pause sets resetAdapter, so the following resume empties the
 * adapter and makes the strategy restart from record 0, unless onActivityResult cleared the flag
 * in between.
 */
package com.telvatra.godough.core.cards.transactions

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.telvatra.godough.core.GoDoughFragment
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.cards.model.CardTransaction
import com.telvatra.godough.core.model.GoDoughAccount

class CardTransactionsFragment : GoDoughFragment() {

    private lateinit var strategy: CardTransactionAdapterStrategy

    lateinit var listView: ListView
        private set

    private lateinit var account: GoDoughAccount

    private lateinit var adapter: CardTransactionAdapter<CardTransaction>

    /**
     * Starts true, so the first onResume triggers the initial load.
     */
    private var resetAdapter = true
    private lateinit var layout: LinearLayout

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Android delivers activity results before onResume, so a NO_REFRESH result for VIEW_CHECK
        // cancels the reload that onPause scheduled.
        if (resultCode == NO_REFRESH && requestCode == VIEW_CHECK)
            resetAdapter = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        account = (if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_ACCOUNT))
            savedInstanceState.getSerializable(EXTRA_ACCOUNT)
        else
            activity!!.getIntent().getSerializableExtra(EXTRA_ACCOUNT)) as GoDoughAccount

        strategy = CardTransactionAdapterStrategy(account, this)
        // Accounts that show balances (isShowBalance plus either available or current balance) use
        // the constructor without loading layouts; all others pass list_item_loading twice.
        if ((account.isShowAvailableBalance || account.isShowCurrentBalance) && account.isShowBalance) {
            adapter = CardTransactionAdapter(
                requireContext(),
                strategy,
                R.layout.list_item_transparent,
                account
            )
        } else {
            adapter = CardTransactionAdapter(
                requireContext(),
                R.layout.list_item_loading,
                R.layout.list_item_loading,
                strategy,
                R.layout.list_item_transparent,
                account
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The activity title becomes the account name.
        activity!!.setTitle(account.name)

        layout = inflater.inflate(
            R.layout.card_transactions_fragment,
            container,
            false
        ) as LinearLayout

        val empty = layout!!.findViewById<View>(android.R.id.empty)
        listView = layout!!.findViewById(R.id.list)
        listView.adapter = adapter
        // This empty view is also the TextView that transactionsDisabled reuses for its message.
        listView.emptyView = empty

        return layout!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        resetAdapter = true
    }

    override fun onResume() {
        super.onResume()

        if (resetAdapter) {
            adapter!!.clear()
            // Setting restartRecords makes the next cacheInBackground start at record 0 and reset
            // its header tracking.
            strategy!!.restartRecords = true
            adapter!!.restartAppending()
            adapter!!.notifyDataSetChanged()
            resetAdapter = false
        }
    }

    /**
     * Called by the strategy when the server reports the feature disabled; it hides the list and
     * shows the message in its place.
     */
    fun transactionsDisabled(message: String) {
        listView!!.visibility = View.GONE
        val tv = layout!!.findViewById<TextView>(android.R.id.empty)
        tv.text = message
        tv.visibility = View.VISIBLE
    }

    companion object {
        private const val serialVersionUID = 1L

        val EXTRA_ACCOUNT = "EXTRA_ACCOUNT"
        val TAG = "CardTransactionsFragment"
        /**
         * Result and request codes that onActivityResult compares.
         */
        val NO_REFRESH = 300
        val VIEW_CHECK = 100
    }
}
