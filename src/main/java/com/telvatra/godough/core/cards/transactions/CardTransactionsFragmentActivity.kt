/*
 * Hosts a CardTransactionsFragment in R.id.container with a back arrow on the toolbar. The account
 * extra is read here on each creation, and the fragment reads the same intent extra itself, since
 * both use the EXTRA_ACCOUNT key. The fragment is added only on a fresh start. After recreation
 * the fragment manager restores it, and the saved tag lets getTargetFragment find it again. The
 * title is left to the fragment, which sets it to the account name.
 */
package com.telvatra.godough.core.cards.transactions

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.telvatra.godough.core.AbstractActivity
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.model.GoDoughAccount

class CardTransactionsFragmentActivity : AbstractActivity() {

    private var currentFragmentTag: String? = null

    /**
     * Returns null when no fragment currently carries the saved tag.
     */
    override fun getTargetFragment(): Fragment? {
        val f = supportFragmentManager.findFragmentByTag(currentFragmentTag)
                ?: return null
        return f
    }

    private lateinit var transactionsFragment: CardTransactionsFragment
    internal lateinit var act: GoDoughAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setShowArrowOnToolbar(true)

        setContentView(R.layout.card_transactions_activity)
        // The cast throws if the extra is missing or is not a GoDoughAccount.
        act = intent.getSerializableExtra(EXTRA_ACCOUNT) as GoDoughAccount

        if (savedInstanceState == null) {
            transactionsFragment = CardTransactionsFragment()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, transactionsFragment, CardTransactionsFragment.TAG)
                    .commit()
            currentFragmentTag = CardTransactionsFragment.TAG
        } else {
            currentFragmentTag = savedInstanceState.getString(EXTRA_CURRENT_FRAGMENT_TAG)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar arrow arrives as android.R.id.home and simply finishes the activity.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stored so the tag survives recreation and onCreate can read it back.
        outState.putString(EXTRA_CURRENT_FRAGMENT_TAG, currentFragmentTag)
    }

    companion object {
        private const val serialVersionUID = 1L
        val EXTRA_ACCOUNT = CardTransactionsFragment.EXTRA_ACCOUNT
        private const val EXTRA_CURRENT_FRAGMENT_TAG = "EXTRA_CURRENT_FRAGMENT_TAG"
    }
}
