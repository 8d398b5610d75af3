/*
 * Shows the user's cards in a list and lets them act on one. The list is fed by a
 * JhaEndlessAdapter driven by a CardAdapterStrategy. Tapping a row starts
 * CardActionsFragmentActivity for a result with the chosen card. When that activity returns
 * RESULT_OK, the adapter is emptied and set to load again, so the list shows updated card data. If
 * loading reports the feature as disabled, the strategy calls back into setFeatureDisabled to
 * replace the list with a message.
 */
package com.telvatra.godough.core.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.commons.adapter.JhaEndlessAdapter;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.features.FeatureLayoutUtil;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

public class ManageCardsFragment extends GoDoughFragment implements AdapterView.OnItemClickListener
{
    private static final long serialVersionUID = 1L;

    public static final String TAG = ManageCardsFragment.class.getSimpleName();

    /**
     * Request code tying the card actions activity's result back to onActivityResult.
     */
    private static final int GET_ACTIONS = 100;

    public static final String EXTRA_CARD = "EXTRA_CARD";

    private ViewGroup mLayout;
    private ListView mList;
    private JhaEndlessAdapter<Card> mAdapter;
    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView, so it is non-null
     * when initLoaders hands it to the strategy.
     */
    private ManageCardsFragment me;

    private void initLoaders()
    {
        // The adapter survives view recreation and is only built on first use. The new ListView is
        // pointed at it each time.
        if(mAdapter == null)
        {
            CardAdapterStrategy strategy = new CardAdapterStrategy(R.layout.manage_cards_list_item_2_line_status, me, false);

            mAdapter = new JhaEndlessAdapter<Card>(this.getActivity(), true, strategy);
        }

        mList.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        if(getActivity() != null && requestCode == GET_ACTIONS && resultCode == Activity.RESULT_OK)
        {
            // Re-enables appending and clears the loaded cards so the adapter fetches the list
            // again. The getActivity check skips this when the fragment is detached.
            mAdapter.restartAppending();
            mAdapter.setLoadingData(true);
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        me = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the appropriate layout for this fragment
        mLayout = (ViewGroup) inflater.inflate(R.layout.manage_cards_fragment, container, false);

        // loading list
        mList = (ListView) mLayout.findViewById(R.id.list);
        // The empty view is shown while the adapter holds no cards, including when the feature
        // check returns an empty list.
        mList.setEmptyView(mLayout.findViewById(android.R.id.empty));
        mList.setOnItemClickListener(this);

        initLoaders();

        return mLayout;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the adapter's loaded cards, so the item is cast straight to Card.
        Card selectedCard = (Card)mAdapter.getItem(position);
        Intent intent = new Intent(GoDoughApp.getApp(), CardActionsFragmentActivity.class);
        intent.putExtra(CardActionsFragmentActivity.EXTRA_CARD, selectedCard);
        startActivityForResult(intent, GET_ACTIONS);
    }

    public void setFeatureDisabled(GoDoughFeatureDisabledException disabledException)
    {
        // Needs mLayout from onCreateView, so it must only be called after the view has been
        // created.
        mLayout.setVisibility(View.INVISIBLE);
        FeatureLayoutUtil.setupFeatureMessageView(mLayout,disabledException.getMessage());
    }
}
