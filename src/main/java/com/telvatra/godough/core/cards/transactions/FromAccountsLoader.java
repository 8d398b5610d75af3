/*
 * Loader that fetches the accounts a card payment can be made from, running the cards API call in
 * the background via AbstractGoDoughLoader.
 */
package com.telvatra.godough.core.cards.transactions;

import android.content.Context;

import com.telvatra.godough.core.cards.MobileApiCards;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public final class FromAccountsLoader
extends AbstractGoDoughLoader<List<GoDoughAccount>> {

    public FromAccountsLoader(Context context) {
        super(context);

    }

    /* (non-Javadoc)
     * @see com.telvatra.godough.core.tasks.AbstractGoDoughLoader#onBackgroundLoad()
     */
    @Override
    protected List<GoDoughAccount> onBackgroundLoad() {
        // Uses a fresh MobileApiCards on each load and returns its list unchanged, whether null or
        // empty.
        return new MobileApiCards().getPaymentFromAccounts();
    }
}
