/*
 * Hosts a CardSummaryFragment in R.id.container under a toolbar with a back arrow, titled with the
 * accounts entry of the user's menu settings. The account is read from the launching intent on
 * every creation, but the fragment is added only on a fresh start. After recreation the fragment
 * manager restores the fragment, and only its tag is read back from the bundle that
 * onSaveInstanceState filled, so getTargetFragment can find it again.
 */
package com.telvatra.godough.core.cards.summary

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.telvatra.godough.core.AbstractActivity
import com.telvatra.godough.core.GoDoughApp
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.model.GoDoughAccount

class CardSummaryFragmentActivity : AbstractActivity() {

    private var currentFragmentTag: String? = null

    /**
     * Returns null when no fragment currently carries the saved tag.
     */
    override fun getTargetFragment(): Fragment? {
        val f = supportFragmentManager.findFragmentByTag(currentFragmentTag)
                ?: return null
        return f
    }

    private lateinit var transactionsFragment: CardSummaryFragment
    internal lateinit var act: GoDoughAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val menu = GoDoughApp.getUserSettings().userMenu
        title = menu.accounts.text

        setShowArrowOnToolbar(true)

        setContentView(R.layout.credit_card_summary_activity)

        // The cast throws if the extra is missing or is not a GoDoughAccount.
        act = intent.getSerializableExtra(EXTRA_ACCOUNT) as GoDoughAccount

        if (savedInstanceState == null) {
            transactionsFragment = CardSummaryFragment()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, transactionsFragment, CardSummaryFragment.TAG)
                    .commit()
            currentFragmentTag = CardSummaryFragment.TAG
        } else {
            currentFragmentTag = savedInstanceState.getString(EXTRA_CURRENT_FRAGMENT_TAG)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar arrow enabled in onCreate arrives as android.R.id.home and simply finishes
        // the activity.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(EXTRA_CURRENT_FRAGMENT_TAG, currentFragmentTag)
    }

    companion object {

        private const val serialVersionUID = 1L
        /**
         * Holds the same key value as the fragment's constant, so either constant can be used to
         * put the account into the intent.
         */
        val EXTRA_ACCOUNT = CardSummaryFragment.EXTRA_ACCOUNT
        private const val EXTRA_CURRENT_FRAGMENT_TAG = "EXTRA_CURRENT_FRAGMENT_TAG"

    }
}
