/*
 * Endless, position-driven transaction list adapter that also carries the GoDoughAccount whose
 * transactions it lists. Both constructors forward a fixed true flag, the strategy and the
 * threshold to the base adapter; one also passes custom row and bottom-threshold layout ids.
 * Unlike CardSummaryAdapter, every row is enabled.
 */
package com.telvatra.godough.core.cards.transactions;

import android.content.Context;

import com.telvatra.android.commons.adapter.JhaPositionalAdapterStrategy;
import com.telvatra.android.commons.adapter.JhaPositionalEndlessAdapter;
import com.telvatra.godough.core.model.GoDoughAccount;

public final class CardTransactionAdapter<T> extends JhaPositionalEndlessAdapter<T> {

    /**
     * Not final: setGoDoughAccount can swap the account after construction.
     */
    private GoDoughAccount goDoughAccount;

    public CardTransactionAdapter(
            Context ctx,
            JhaPositionalAdapterStrategy<T> strategy,
            int threshold,
            GoDoughAccount goDoughAccount
    ) {
        // Both constructors pass the same fixed true flag to the base class.
        super(ctx, true, strategy, threshold);

        this.goDoughAccount = goDoughAccount;

    }

    public CardTransactionAdapter(
            Context ctx,
            int userTransactionLayoutId,
            int userBottomThreasholdLayoutId,
            JhaPositionalAdapterStrategy<T> strategy,
            int threshold,
            GoDoughAccount goDoughAccount
    ) {

        // Forwards the caller's layout ids so the base class uses them instead of its own default
        // rows.
        super(ctx, true, userTransactionLayoutId, userBottomThreasholdLayoutId, strategy, threshold);
        this.goDoughAccount = goDoughAccount;

    }

    /* (non-Javadoc)
   * @see android.widget.BaseAdapter#isEnabled(int)
   */
    @Override
    public boolean isEnabled(int position) {
        // Every position is enabled, so rows can receive clicks.
        return true;
    }

    public GoDoughAccount getGoDoughAccount() {
        return goDoughAccount;
    }

    public void setGoDoughAccount(GoDoughAccount goDoughAccount) {
        this.goDoughAccount = goDoughAccount;
    }

}
